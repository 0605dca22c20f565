/*
 * Shows a progress dialog with an optional custom message and a spinning image. onCreate inflates
 * the layout and swaps in the message; show() restarts a linear animation on the image each time
 * the dialog appears, and dismiss() stops it.
 */
package com.gardetia.haian.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.haian.R;

public class LoadingDiaolog extends AlertDialog {

	Context mContext;
	TextView contentV;

	private String str;

	public LoadingDiaolog(Context context) {
		super(context, R.style.MyViewDialogStyle);
		mContext = context;
	}

	public LoadingDiaolog(Context context, String content){
		super(context, R.style.MyViewDialogStyle);
		mContext = context;
		this.str = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zjsy_progress_dialog);
		contentV=(TextView)findViewById(R.id.zjsy_progress_text);
		// Null or empty text keeps whatever the layout already shows; the one-argument constructor
		// leaves str null, so it always takes this path.
		if(str != null && !"".equals(str)){
			contentV.setText(str);
		}
	}

	@Override
	public void show() {
		// super.show() must run first because it triggers onCreate on the first show, which sets
		// the content view that the image lookup needs; any exception thrown here is caught and
		// dropped.
		try {
			super.show();
			ImageView progreInImageView = (ImageView) findViewById(R.id.zjsy_progress_in);
			Animation progreInAnimation = AnimationUtils.loadAnimation(mContext,R.anim.zjsy_progress_in);
			progreInAnimation.setFillAfter(false);
			progreInAnimation.setInterpolator(new LinearInterpolator());
			progreInImageView.startAnimation(progreInAnimation);
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
			findViewById(R.id.zjsy_progress_in).clearAnimation();
		} catch (Exception e) {
		}
	}
}
