package com.melvitix.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvitix.framework.callback.onAlertClickListener;

/**
 * The framework's alert: a title, a message, a confirming button and an optional second one.
 */
public class CSIIAlertDialog {

	/**
	 * leftButton confirms and calls onPositive; rightButton calls onNegative and is left out when
	 * empty. A null title or message is shown as no title or no message.
	 */
	public static Dialog createAlertDialog(Context context, String title, String message, String leftButton,
			String rightButton, Boolean cancelable, final onAlertClickListener onClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		String positive = (leftButton == null || "".equals(leftButton)) ? "确定" : leftButton;
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (onClick != null) {
					onClick.onPositive();
				}
			}
		});
		if (rightButton != null && !"".equals(rightButton)) {
			builder.setNegativeButton(rightButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (onClick != null) {
						onClick.onNegative();
					}
				}
			});
		}
		boolean canCancel = cancelable != null && cancelable;
		builder.setCancelable(canCancel);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
