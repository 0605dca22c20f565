/*
 * Stand-in for the WeBank cloud OCR SDK's logger (com.webank.normal.tools.WLogger), which is not
 * on Maven Central. Writes to logcat.
 */
package com.webank.normal.tools;

import android.util.Log;

public class WLogger {

    public static void d(String tag, String msg) {
        Log.d(tag == null || tag.length() == 0 ? "WLogger" : tag, String.valueOf(msg));
    }
}
