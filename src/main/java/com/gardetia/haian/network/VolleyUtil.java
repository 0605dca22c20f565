/*
 * Supplies the t timestamp for request parameters: the device clock in its default time zone, as
 * fourteen digits yyyyMMddHHmmss.
 */
package com.gardetia.haian.network;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 请求公共参数
 */
public class VolleyUtil {

    /**
     * 请求时间戳参数 t：当前时间，格式 yyyyMMddHHmmss
     */
    public static String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        return format.format(new Date());
    }
}
