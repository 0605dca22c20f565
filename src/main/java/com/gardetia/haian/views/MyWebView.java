/*
 * A WebView that decides, on each touch, whether its grandparent view may take over the gesture,
 * so an enclosing scroller moves only once the page is dragged past its top or bottom edge. Each
 * move compares the current scroll offset with the one saved in y on the previous move, and the
 * event is always passed on to WebView afterwards.
 */
package com.gardetia.haian.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {
    private int y;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with y = 0 and getScrollY() still 0 at the top, moveY is true, so isEnd
                // is true and the grandparent is allowed to intercept.
                boolean isEnd = isTop() && moveY() || isBottom() && moveYY(); // 在顶部或底部继续拖拽时，允许webview的父parent的父parent拦截
                requestDisallowInterceptTouchEvent(isEnd);
                this.getParent().getParent().requestDisallowInterceptTouchEvent(!isEnd);
                // Saved after the decision so the next move compares against this offset; it
                // starts at 0.
                y = getScrollY();
                break;
            case MotionEvent.ACTION_UP:
                this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }
    private boolean isBottom() {// 内容发生变化时，contentHeight会变化，会重新赋值，所以要每次都重新计算--
        // Content height is scaled to view pixels, e.g. 1000 × 2.0 = 2000; with a height of 800 at
        // scrollY 1200 the visible bottom is 2000, so this returns true.
        int webViewContentHeight = (int)(getContentHeight() * getScale());
        int webViewHeight = getMeasuredHeight();
        int scrollY = getHeight()+getScrollY(); // 可见区域底部的位置
        Log.d("MyWebView", webViewContentHeight + ", "+ webViewHeight +", "+ getHeight() + ", "+ getScrollY());
        return scrollY >= webViewContentHeight;
    }
    private boolean isTop() {
        return getScrollY() == 0;
    }
    private boolean moveY(){
        return getScrollY() - y >= 0;
    }
    private boolean moveYY(){
        return getScrollY() - y <= 0;
    }

}
