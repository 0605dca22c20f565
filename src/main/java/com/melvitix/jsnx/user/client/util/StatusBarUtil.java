package com.melvitix.jsnx.user.client.util;

import android.content.Context;

/**
 * Size of the system status bar.
 */
public class StatusBarUtil {

    /**
     * Height in pixels; 25dp when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
