/*
 * Rejects repeated taps by comparing the current time with postTime, the time of the last accepted
 * tap, which both methods share.
 */
package com.ixlavik.intelligenceportal.utils;

public class OnClickUtil {

    static long postTime;

    /**
     * 防止多次点击
     *
     * @return
     */
    public static boolean isMostPost() {

        long d_time = System.currentTimeMillis();
        // 如果2次点击时间<=500
        if ((d_time - postTime >= 0) && (d_time - postTime) <= 500) {
            return true;
        } else {
            postTime = d_time;
        }
        return false;

    }

    public static boolean isMostPosts() {

        long d_time = System.currentTimeMillis();
        System.out.println("--post>---" + (d_time - postTime));
        // 如果2次点击时间<=1000
        if ((d_time - postTime >= 0) && (d_time - postTime) <= 1000) {
            return true;
        } else {
            postTime = d_time;
        }
        return false;
    }
}
