package com.melvitix.mobile.util;

import android.app.Activity;

/**
 * The timers of a page's countdowns (such as the SMS button); the same as TimerHelper.
 */
public class CountdownHelper extends TimerHelper {

    public CountdownHelper(Activity activity) {
        super(activity);
    }
}
