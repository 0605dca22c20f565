package com.gardetia.haian.views.marqueen.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measurements used to size banners and tiles.
 */
public class Util {

    /**
     * The screen width in pixels.
     */
    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * The screen height in pixels.
     */
    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
