/*
 * Shows a loading dialog built from the loading_readcard layout, with an optional message and an
 * animated progress image, using the default dialog theme. The message given at construction is
 * applied in onCreate, which runs on the first show. show then finds the image and starts a linear
 * animation, and dismiss stops it.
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

public class LoadingReadCard extends AlertDialog {

    Context mContext;

    private String str;

    TextView contentV;

    public LoadingReadCard(Context context) {
        super(context);
        this.mContext = context;
    }

    public LoadingReadCard(Context context, String strInfo) {
        super(context);
        this.mContext = context;
        this.str = strInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_readcard);
        contentV = (TextView) findViewById(R.id.progress_text);
        // A null or empty message leaves the layout's own text in place.
        if (str != null && !"".equals(str)) {
            contentV.setText(str);
        }
    }

    @Override
    public void show() {
        try{
            super.show();
            ImageView imageView = (ImageView) this
                    .findViewById(R.id.progress_in);
            Animation operatingAnim= AnimationUtils.loadAnimation(mContext, R.anim.progress_in);
            // With fill-after off, the image goes back to its original state when the animation
            // ends instead of holding the last frame.
            operatingAnim.setFillAfter(false);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            imageView.startAnimation(operatingAnim);
        }catch(Exception e){

        }

    }

    @Override
    public void dismiss() {
        
        try {
            //隐藏动画
            super.dismiss();
            findViewById(R.id.progress_in).clearAnimation();
        } catch (Exception e) {
        }
    }
}
