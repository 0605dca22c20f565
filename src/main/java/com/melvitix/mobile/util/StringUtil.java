package com.melvitix.mobile.util;

/**
 * Text checks.
 */
public class StringUtil {

    /**
     * True for null, "" and text of only blanks.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
