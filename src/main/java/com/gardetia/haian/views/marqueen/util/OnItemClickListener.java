package com.gardetia.haian.views.marqueen.util;

import android.view.View;

/**
 * Tap on one marquee line: the line's view, the data it shows and its index in the data list.
 */
public interface OnItemClickListener<V extends View, E> {
    void onItemClickListener(V mView, E mData, int mPosition);
}
