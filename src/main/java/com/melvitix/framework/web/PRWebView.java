/*
 * Places a CSIIWebView inside a pull-to-refresh container with a rotating header layout. Pull-down
 * is allowed only when the page is scrolled to the very top. Pull-up is allowed only once the
 * visible bottom has reached the end of the scaled content.
 */
package com.melvitix.framework.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.melvitix.framework.intf.OnRefreshListener;
import com.melvitix.framework.pullrefresh.LoadingLayout;
import com.melvitix.framework.pullrefresh.PullToRefreshBase;
import com.melvitix.framework.pullrefresh.RotateLoadingLayout;

/**
 * 封装的支持下拉刷新的CSIIWebView
 */
public class PRWebView extends PullToRefreshBase<CSIIWebView> {

    public PRWebView(Context context) {
        this(context, null);
    }

    public PRWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PRWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnRefreshListener(
            OnRefreshListener<CSIIWebView> listener) {
        super.setOnRefreshListener(listener);
    }

    @Override
    public CSIIWebView getRefreshableView() {
        return super.getRefreshableView();
    }

    @Override
    protected CSIIWebView createRefreshableView(Context context,
                                                                   AttributeSet attrs) {
        // Always uses the single-Context constructor and drops attrs, and CSIIWebView casts that
        // context to Activity.
        return new CSIIWebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(
            Context context, AttributeSet attrs) {
        LoadingLayout loadingLayout = new RotateLoadingLayout(context);
        // 使用Rotate效果的LoadingLayout
        return loadingLayout;
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean isReadyForPullUp() {
        // Content height is scaled to screen pixels and floored. For example, content 1000 at
        // scale 1.5 gives 1500, so a 600-pixel-tall view is ready once scrollY reaches 900.
        float exactContentHeight = (float) Math.floor((float) mRefreshableView
                .getContentHeight() * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView
                .getHeight());
    }

}
