/*
 * Converts dp to whole pixels by screen density, rounded to nearest: 10 dp at density 2.75 gives
 * 28 px.
 */
package com.gardetia.haian.activities.clcheck;

import android.content.Context;

/**
 * dp / px 换算。
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
