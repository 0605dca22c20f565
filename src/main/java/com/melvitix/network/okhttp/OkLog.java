/*
 * Network logs go to Android's Log. d and i print only while the mutable static IsDebug is true,
 * while e prints regardless. String.valueOf turns a null message into "null".
 */
package com.melvitix.network.okhttp;

import android.util.Log;

/**
 * 网络模块日志：调试日志仅在 IsDebug 打开时输出，错误日志始终输出
 */
public class OkLog {

    public static boolean IsDebug = true;

    public static void d(String tag, String message) {
        if (IsDebug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        if (IsDebug) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
