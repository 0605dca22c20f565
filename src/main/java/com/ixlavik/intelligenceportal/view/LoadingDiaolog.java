/*
 * Shows a loading dialog in the MyViewDialogStyle theme, with an optional message and an animated
 * progress image. The constructor keeps the message and onCreate applies it. show starts the image
 * animation once the layout exists, dismiss clears it, and any exception thrown by either is
 * ignored.
 */
package com.ixlavik.intelligenceportal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

public class LoadingDiaolog extends AlertDialog {

    Context mContext;

    private String str;

    TextView contentV;

    public LoadingDiaolog(Context context) {
        // Both constructors pass the MyViewDialogStyle theme to the dialog window.
        super(context, R.style.MyViewDialogStyle);
        this.mContext = context;
    }

    public LoadingDiaolog(Context context, String strInfo) {
        super(context, R.style.MyViewDialogStyle);
        this.mContext = context;
        this.str = strInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        contentV = (TextView) findViewById(R.id.progress_text);
        if (str != null && !"".equals(str)) {
            contentV.setText(str);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            ImageView imageView = (ImageView) this
                    .findViewById(R.id.progress_in);
            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.progress_in);
            operatingAnim.setFillAfter(false);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            imageView.startAnimation(operatingAnim);
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // If the dialog was never shown, onCreate has not run and findViewById returns null;
            // the exception that follows is caught after the dialog is already dismissed.
            super.dismiss();
            findViewById(R.id.progress_in).clearAnimation();
        } catch (Exception e) {
        }
    }
}
