/*
 * Stores and reads a grayscale-mode flag as the boolean "isGray" in the private preferences file
 * "data", defaulting to false when never saved.
 */
package com.gardetia.haian.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonUtil {

    /**
     * 保存灰色模式
     * @param context
     * @param isgray
     */
    public static void setIsGray(Context context, boolean isgray) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("isGray", isgray);
        // commit writes synchronously, so a following isGray call sees the new value.
        editor.commit();
    }

    /**
     * 是否为灰度模式
     * @param context
     * @return
     */
    public static boolean isGray(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "data", Context.MODE_PRIVATE);
        return mySharedPreferences.getBoolean("isGray", false);
    }
}
