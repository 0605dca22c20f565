/*
 * Gives the current time as a "yyyy-MM-dd HH:mm:ss" string using the default locale and time zone.
 */
package com.ixlavik.intelligenceportal.step.stepdb;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeHelp {

    /**
     * 当前时间, 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrent() {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }
}
