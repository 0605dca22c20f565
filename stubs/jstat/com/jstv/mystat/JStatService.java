// Stand-in for the JStat analytics SDK (com.jstv.mystat), which Maven Central does not serve. The
// SDK reports usage to a remote statistics service that cannot run here; this class only keeps
// the key the app initialises it with and sends nothing.
package com.jstv.mystat;

import android.content.Context;

public final class JStatService {

    private static volatile String sAppKey;
    private static volatile boolean sInitialised;

    private JStatService() {
    }

    /** Starts statistics for the application with its key and secret. */
    public static void init(Context context, String appKey, String appSecret) {
        sAppKey = appKey;
        sInitialised = context != null;
    }

    public static boolean isInitialised() {
        return sInitialised;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
