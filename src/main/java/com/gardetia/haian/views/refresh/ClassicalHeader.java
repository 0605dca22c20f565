/*
 * Follows JRefreshLayout's callbacks by switching the spinner and the status text. The
 * topBarHidden flag pairs the VisiableImp calls: false is sent once, on the first real pull or
 * when a refresh starts, and true is sent once on reset, however many onPull calls come in
 * between.
 */
package com.gardetia.haian.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.utils.DensityUtil;

/**
 * The classic pull-to-refresh header: a spinner with a status line. While the header is
 * pulled open it asks its {@link VisiableImp} to hide the screen's top bar, and shows it again
 * once the header has closed.
 */
public class ClassicalHeader extends LinearLayout implements JRefreshLayout.JRefreshHeader {

    /** The screen whose top bar gives way to the header. */
    public interface VisiableImp {
        void setvisiable(boolean show);
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private VisiableImp visiable;
    private boolean topBarHidden;

    public ClassicalHeader(Context context) {
        this(context, null);
    }

    public ClassicalHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // JRefreshLayout measures the header with an unspecified height, so this minimum becomes
        // the header height, which is also the pull distance needed to start a refresh.
        int h = DensityUtil.dip2px(context, 60);
        setMinimumHeight(h);
        progressBar = new ProgressBar(context);
        int size = DensityUtil.dip2px(context, 20);
        LayoutParams pl = new LayoutParams(size, size);
        pl.rightMargin = DensityUtil.dip2px(context, 8);
        addView(progressBar, pl);
        textView = new TextView(context);
        // An opaque grey, as an ARGB value.
        textView.setTextColor(0xff999999);
        textView.setTextSize(14);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The spinner is shown only while a refresh runs.
        progressBar.setVisibility(GONE);
        textView.setText("下拉刷新");
    }

    public void setVisiable(VisiableImp visiable) {
        this.visiable = visiable;
    }

    private void hideTopBar() {
        // The guard makes repeated hide calls harmless during a long pull.
        if (!topBarHidden) {
            topBarHidden = true;
            if (visiable != null) {
                visiable.setvisiable(false);
            }
        }
    }

    @Override
    public void onPull(JRefreshLayout layout, float fraction) {
        // A fraction of 0 means the header has been dragged fully closed again, so the top bar is
        // not hidden for it.
        if (fraction > 0) {
            hideTopBar();
        }
        progressBar.setVisibility(GONE);
        // The text switches at fraction 1, when the pull equals the header height, which is the
        // point where releasing starts a refresh.
        textView.setText(fraction >= 1 ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onRefreshing(JRefreshLayout layout) {
        // A refresh always follows a pull, so the guard normally makes this call a no-op.
        hideTopBar();
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在刷新...");
    }

    @Override
    public void onComplete(JRefreshLayout layout, boolean success) {
        // The spinner stops while the outcome stays on screen; the layout waits before closing the
        // header.
        progressBar.setVisibility(GONE);
        textView.setText(success ? "刷新成功" : "刷新失败");
    }

    @Override
    public void onReset(JRefreshLayout layout) {
        progressBar.setVisibility(GONE);
        textView.setText("下拉刷新");
        // A release with no pull also ends here, and then the flag stops a needless
        // setvisiable(true).
        if (topBarHidden) {
            topBarHidden = false;
            if (visiable != null) {
                visiable.setvisiable(true);
            }
        }
    }
}
