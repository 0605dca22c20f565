package com.gardetia.haian.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding as JavaScript's encodeURIComponent does it.
 */
public class URLEncodeUtil {

    /**
     * UTF-8 percent-encoding that, like encodeURIComponent, keeps A-Z a-z 0-9 - _ . ! ~ * ' ( )
     * and writes a space as %20 rather than "+". A null value gives "".
     */
    public static String encodeURIComponent(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
