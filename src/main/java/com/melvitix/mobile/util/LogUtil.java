package com.melvitix.mobile.util;

import android.app.Activity;
import android.util.Log;

/**
 * Log of the mobile framework. debug lines are written only while DEBUG is on.
 */
public class LogUtil {

    public static boolean DEBUG = true;

    public static void debug(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /**
     * Notes a page's lifecycle step, such as "onCreate".
     */
    public static void logLifecycle(Activity activity, String step) {
        if (DEBUG && activity != null) {
            Log.d("Lifecycle", activity.getClass().getSimpleName() + "." + step);
        }
    }
}
