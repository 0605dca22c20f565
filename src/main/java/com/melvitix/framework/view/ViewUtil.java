/*
 * Builds plain views in code for download prompts: a horizontal progress bar, and a vertical panel
 * that stacks a title, an optional content view such as that bar, and an optional button. The
 * panel is returned unattached, so the caller must place it in a dialog or window.
 */
package com.melvitix.framework.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 代码构建的通用视图
 */
public class ViewUtil {

    /**
     * 横向进度条，进度 0~100
     */
    public static ProgressBar getProgressBar(Context context) {
        // The third argument selects the horizontal bar style; without it the constructor gives a
        // spinning indicator.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, a value passed to setProgress reads directly as a percentage.
        progressBar.setMax(100);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return progressBar;
    }

    /**
     * 下载提示框内容：标题、内容区、可选按钮（按钮文字为空时不显示）
     *
     * @param title      标题
     * @param content    内容区，如进度条
     * @param buttonText 按钮文字
     * @param listener   按钮点击
     */
    public static View getDownLoadView(Context context, String title, View content,
                                       String buttonText, View.OnClickListener listener) {
        // One 16dp measure serves both as the panel's inner padding and as the gap above the
        // content view.
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (content != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = padding;
            root.addView(content, params);
        }

        // A null or empty text leaves the panel without a button, and listener is then never
        // attached.
        if (buttonText != null && !"".equals(buttonText)) {
            Button button = new Button(context);
            button.setText(buttonText);
            button.setOnClickListener(listener);
            root.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private static int dp(Context context, int value) {
        // Unlike the action sheet's rounding, the cast here truncates: 16dp at density 2.625 gives
        // 42.0, and 5dp at density 1.33 gives 6.65, which becomes 6.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
