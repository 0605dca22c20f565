package com.melvitix.powerenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Root of the secure keyboard panel (include_pekeyboardview): the key view with its bars. Touches
 * on the panel stay in it instead of reaching the page below.
 */
public class PEKeyboardContainer extends LinearLayout {

    public PEKeyboardContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PEKeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PEKeyboardContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
