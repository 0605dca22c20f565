// Stand-in for the CLLC liveness SDK of Chuanglan (com.chuanglan.cllc), which Maven Central does not
// serve. The SDK's callback bridge, listener.LivenessDetectCallback, is in the app's sources.
package com.chuanglan.cllc.util;

import android.util.Base64;

/**
 * Base64 text of image bytes.
 */
public class Base64Util {

    /** flags as android.util.Base64 (NO_WRAP: one line) */
    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
