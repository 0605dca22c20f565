package com.gardetia.haian.views.wheelview;

/**
 * Told which item a LoopView settled on after the user turned it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
