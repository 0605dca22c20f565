/*
 * A modal message box with one retry button, built entirely in code: a white rounded card holding
 * the message, a thin divider and a centered button, 280 dp wide on a transparent window. The text
 * is kept in mMsg so setMsg works before or after onCreate, which copies it into the view. Tapping
 * the button dismisses the dialog first and then passes the clicked view to the listener.
 */
package com.gardetia.haian.activities.clcheck;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 检测中断提示框：一行提示和“重新检测”按钮。点按钮关闭提示框并回调 listener；提示框不能被返回键或点外部关闭。
 */
public class OcrAlertDialog extends Dialog {

    private final OcrAlertDialogListener mListener;
    private String mMsg;
    /**
     * Null until onCreate builds the views, so setMsg before the first show only stores the text.
     */
    private TextView mMsgView;

    public OcrAlertDialog(Context context, String msg, OcrAlertDialogListener listener) {
        super(context);
        mMsg = msg;
        mListener = listener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 20 dp of padding on every side of the message, 55 px at density 2.75.
        int padding = DisplayUtils.dp2px(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayUtils.dp2px(context, 8));
        root.setBackground(background);

        mMsgView = new TextView(context);
        mMsgView.setTextColor(Color.parseColor("#333333"));
        mMsgView.setTextSize(16);
        mMsgView.setGravity(Gravity.CENTER);
        mMsgView.setPadding(padding, padding, padding, padding);
        mMsgView.setText(mMsg);
        root.addView(mMsgView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The divider is 1 px high, not 1 dp, so it stays a hairline at every density.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        TextView button = new TextView(context);
        button.setText("重新检测");
        button.setTextColor(Color.parseColor("#2f7cf6"));
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs; with a null listener the
                // tap only closes it.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(context, 48)));

        setContentView(root, new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 280),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // Clearing the window's own background lets only the rounded card show, with no frame
            // behind its corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 换提示文字（提示框显示中也可）。
     */
    public void setMsg(String msg) {
        mMsg = msg;
        if (mMsgView != null) {
            mMsgView.setText(msg);
        }
    }
}
