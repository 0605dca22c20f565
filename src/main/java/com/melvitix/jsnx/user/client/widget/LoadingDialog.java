/*
 * Builds a modal progress dialog entirely in code. The constructor lays out a rounded, translucent
 * vertical box holding a spinner and a caption, sets it as the content, and turns off both ways of
 * cancelling it. All sizes are given in dp and converted to pixels with the screen density.
 */
package com.melvitix.jsnx.user.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark box with a spinner and "加载中..." over a dimmed page; Back does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView below; this leaves only the
        // box in the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Converts dp to pixels: at density 3.0 the 20dp padding becomes 60px.
        int padding = (int) (20 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        box.setBackground(background);

        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, (int) (10 * density), 0, 0);
        box.addView(text);

        setContentView(box);
        // Since neither Back nor an outside touch closes the dialog, the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Makes the default window frame transparent, so only the rounded box is visible
            // around its corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
