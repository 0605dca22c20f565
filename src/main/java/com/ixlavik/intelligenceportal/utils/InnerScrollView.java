/*
 * A ScrollView for use inside another ScrollView. It caps its own height at maxHeight, and while a
 * touch on it is in progress it stops the outer view given to setParentScrollView from taking over
 * the gesture. With no parent set, touches behave as in a plain ScrollView.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * <p>Title: InnerScrollView.java</p>
 * <p>Description: 用于ScrollView中嵌套ScrollView滑动冲突的问题处理</p>
 */
public class InnerScrollView extends ScrollView {
    // 父ScrollView
    ScrollView parentScrollView;
    // 内部ScrollView最大高度
    private int maxHeight = 200;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView getParentScrollView() {
        return parentScrollView;
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //最大高度 >-1
        if (maxHeight > -1) {
            // Replaces the parent's constraint with AT_MOST maxHeight pixels, so even under an
            // EXACTLY spec the view is measured no taller than 200 by default; a maxHeight of -1
            // or less keeps the parent's spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On touch down the parent is told not to intercept, so the outer ScrollView cannot take
        // the drag; up or cancel hands control back, and move changes nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setParentScrollAble(false);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setParentScrollAble(true);
                break;
        }
        // super still decides whether this view intercepts for its own scrolling.
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * The flag is inverted before it is passed on: letting the parent scroll means not disallowing
     * its interception.
     */
    private void setParentScrollAble(boolean flag) {
        if (null != parentScrollView) {
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }
    }

}
