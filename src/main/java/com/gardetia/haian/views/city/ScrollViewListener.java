package com.gardetia.haian.views.city;

/**
 * Told of every scroll of a {@link MyScrollView}, with the new and the old scroll position.
 */
public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
