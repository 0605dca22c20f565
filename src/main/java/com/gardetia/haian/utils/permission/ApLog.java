/*
 * Passes log calls to android.util.Log under one shared tag, but only while a static switch is on.
 * The switch starts off, so nothing is logged until setEnable(true) is called. Each level v, i, d,
 * w and e has message, throwable and message-plus-throwable overloads.
 */
package com.gardetia.haian.utils.permission;

import android.util.Log;

/**
 * @describle 日志输出类
 */

public class ApLog {
    private static boolean sEnable = false;
    /**
     * Defaults to "AndPermission"; because it is static, setTag changes the tag for every later
     * call from anywhere in the app.
     */
    private static String sTag = "AndPermission";

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void v(String message) {
        if (sEnable)
            Log.v(sTag, message);
    }

    /**
     * A throwable on its own is logged with an empty message, so Log still prints its stack trace.
     */
    public static void v(Throwable e) {
        if (sEnable)
            Log.v(sTag, "", e);
    }

    public static void v(String message, Throwable e) {
        if (sEnable)
            Log.v(sTag, message, e);
    }

    public static void i(String message) {
        if (sEnable)
            Log.i(sTag, message);
    }

    public static void i(Throwable e) {
        if (sEnable)
            Log.i(sTag, "", e);
    }

    public static void i(String message, Throwable e) {
        if (sEnable)
            Log.i(sTag, message, e);
    }

    public static void d(String message) {
        if (sEnable)
            Log.d(sTag, message);
    }

    public static void d(Throwable e) {
        if (sEnable)
            Log.d(sTag, "", e);
    }

    public static void d(String message, Throwable e) {
        if (sEnable)
            Log.d(sTag, message, e);
    }

    public static void w(String message) {
        if (sEnable)
            Log.w(sTag, message);
    }

    public static void w(Throwable e) {
        if (sEnable)
            Log.w(sTag, "", e);
    }

    public static void w(String message, Throwable e) {
        if (sEnable)
            Log.w(sTag, message, e);
    }

    public static void e(String message) {
        if (sEnable)
            Log.e(sTag, message);
    }

    public static void e(Throwable e) {
        if (sEnable)
            Log.e(sTag, "", e);
    }

    public static void e(String message, Throwable e) {
        if (sEnable)
            Log.e(sTag, message, e);
    }
}
