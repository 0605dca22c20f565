package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

/**
 * Converts between dp and pixels with the screen density of the given context.
 */
public class DensityUtil {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = getDisplayMetrics(context);
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same as dip2px; the pull-to-refresh code spells it with a capital P.
     */
    public static int dip2Px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * pixels to dp, rounded to the nearest dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = getDisplayMetrics(context);
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The display density: 1.0 on a 160 dpi screen, 2.0 on 320 dpi.
     */
    public static float getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
