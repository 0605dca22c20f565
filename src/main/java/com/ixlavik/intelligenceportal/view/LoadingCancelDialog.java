/*
 * Shows a modal loading dialog with a message, an animated progress image and a cancel text whose
 * clicks go to a listener supplied by the caller. The constructors only store the message and the
 * listener. onCreate, which Dialog runs on the first show, inflates the layout and applies them.
 * show starts the animation once the views exist, dismiss clears it, and both ignore any
 * exception.
 */
package com.ixlavik.intelligenceportal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

public class LoadingCancelDialog extends AlertDialog {

    Context mContext;

    private String str;

    private String calcelString = "";

    private View.OnClickListener onClickListener;

    TextView contentV;

    private TextView textCancel;

    public LoadingCancelDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public LoadingCancelDialog(Context context, String strInfo) {
        super(context);
        this.mContext = context;
        this.str = strInfo;
    }
    
    public LoadingCancelDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.mContext = context;
        this.onClickListener = listener;
        // Dialogs built with a listener are not closed by touches outside them, so they close
        // through the cancel text or the back key; the constructors without a listener keep the
        // platform default.
        setCanceledOnTouchOutside(false);
    }

    public LoadingCancelDialog(Context context, String strInfo,
            View.OnClickListener listener) {
        super(context);
        this.mContext = context;
        this.str = strInfo;
        this.onClickListener = listener;
        setCanceledOnTouchOutside(false);
    }
    
    public String getCalcelString() {
        return calcelString;
    }

    /**
     * Before onCreate has run, textCancel is still null, so the value is only stored and applied
     * later in onCreate; after that the view is updated at once.
     */
    public void setCalcelString(String calcelString) {
        this.calcelString = calcelString;
        if(textCancel!=null){
            textCancel.setText(calcelString);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_cancel_dialog);
        contentV = (TextView) findViewById(R.id.progress_text);
        textCancel= (TextView) findViewById(R.id.textcancel);
        if (str != null && !"".equals(str)) {
            contentV.setText(str);
        }
        if (calcelString != null && !"".equals(calcelString)) {
            textCancel.setText(calcelString);
        }
        // With the first two constructors the listener is null, so clicking the cancel text does
        // nothing.
        textCancel.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        try {
            // super.show() triggers onCreate on the first call, so the image view can only be
            // found after it; the animation is loaded fresh on each show.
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
            super.dismiss();
            findViewById(R.id.progress_in).clearAnimation();
        } catch (Exception e) {
        }
    }

}
