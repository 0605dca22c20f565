/*
 * Encodes bytes as a single-line Base64 string with no line breaks, and passes null through as
 * null.
 */
package com.ixlavik.intelligenceportal.utils.rsa;

import android.util.Base64;

/**
 * Base64编码（不换行）
 */
public class Base64Utils {

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
