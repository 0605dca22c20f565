/*
 * Shows a modal one-button message from the res_tip_pop_one layout over a translucent theme
 * without a title. One lazily created instance is shared, and it keeps no state between calls.
 */
package com.ixlavik.intelligenceportal.utils.tipdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

public class TipDialog {

	private static TipDialog mTipDialog;

	public static TipDialog getInstance() {
		if (mTipDialog == null) {
			mTipDialog = new TipDialog();
		}
		return mTipDialog;
	}
	public void TipOneClick(Context context, String tip, String btnName,
			View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.res_tip_pop_one, null);
		dialog.setContentView(view);
		TextView textTips = (TextView) view.findViewById(R.id.textTips);
		Button btnOk = (Button) view.findViewById(R.id.btnOk);

		btnOk.setText(btnName);

		textTips.setText(tip);

		// With no listener, the button only closes the dialog. A given listener replaces that, so
		// the dialog stays open unless the listener closes it.
		if (listener != null) {
			btnOk.setOnClickListener(listener);
		} else {
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}
}
