package com.gardetia.haian.utils;

import android.content.Context;

/**
 * Status bar measurements for screens that draw under a transparent status bar.
 */
public class StatusBarUtil {

    /**
     * The status bar height in pixels from the system dimension "status_bar_height", or 0 when
     * the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
