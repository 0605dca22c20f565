// Stand-in for the logger of the Alipay identity-verification SDK
// (com.alipay.mobile.android.verify.logger), which Maven Central does not serve. It writes to
// Android's log under the tag the SDK uses.
package com.alipay.mobile.android.verify.logger;

import android.util.Log;

/**
 * Debug log of the verification SDK.
 */
public class Logger {

    private static final String TAG = "MPVerify";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
