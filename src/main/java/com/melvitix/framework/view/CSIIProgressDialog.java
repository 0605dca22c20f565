package com.melvitix.framework.view;

import android.app.Dialog;
import android.content.Context;

import com.melvitix.core.view.AlertDialog;

/**
 * The mask shown while a page works: the framework's loading dialog, closing itself after the
 * given time.
 */
public class CSIIProgressDialog extends AlertDialog {

	public CSIIProgressDialog(Context context, String title) {
		super(context, title);
	}

	/**
	 * The dialog cannot be cancelled with Back. A zero time means it never closes on its own.
	 */
	public static Dialog createProgressDialog(Context context, long time, final OnTimeOutListener listener) {
		CSIIProgressDialog dialog = new CSIIProgressDialog(context, "");
		if (time != 0L) {
			dialog.setTimeOut(time, new com.melvitix.core.interf.OnTimeOutListener() {
				@Override
				public void onTimeOut(Dialog d) {
					if (listener != null) {
						listener.onTimeOut(d);
					}
				}
			});
		}
		dialog.setCancelable(false);
		return dialog;
	}

	public interface OnTimeOutListener {
		public void onTimeOut(Dialog dialog);
	}
}
