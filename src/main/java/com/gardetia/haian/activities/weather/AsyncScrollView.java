/*
 * A plain ScrollView: each of the three constructors only passes its arguments to the superclass,
 * so it behaves as ScrollView does and can be inflated from layout XML.
 */
package com.gardetia.haian.activities.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroll container of the weather screen.
 */
public class AsyncScrollView extends ScrollView {

    public AsyncScrollView(Context context) {
        super(context);
    }

    public AsyncScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
