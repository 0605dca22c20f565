/*
 * Records messages and exceptions to logcat and appends them, with a timestamp, level and tag, to
 * error.log in the log directory. The three public methods differ only in level and tag. All of
 * them funnel into a synchronized write that creates the directory on demand and swallows any
 * failure.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 错误记录：写入logcat，并追加到日志文件 FILEPATH_LOG/error.log
 */
public class ErrorTracker {

    private static final String TAG = "ErrorTracker";
    private static final String LOG_FILE = "error.log";

    /**
     * 记录一般错误
     *
     * @param where 出错的类
     * @param msg   说明
     */
    public static void e(Throwable e, Class<?> where, String msg) {
        // A null class falls back to the shared tag.
        String tag = where == null ? TAG : where.getSimpleName();
        Log.e(tag, msg, e);
        write("E", tag, msg, e);
    }

    /**
     * 记录处理应答时发生的异常（界面不退出）
     */
    public static void e_crash(Throwable e, Context context, String msg) {
        Log.e(TAG, "crash: " + msg, e);
        write("CRASH", TAG, msg, e);
    }

    /**
     * 记录信息
     */
    public static void i(String title, Class<?> where, String msg) {
        String tag = where == null ? TAG : where.getSimpleName();
        Log.i(tag, title + ": " + msg);
        write("I", tag, title + ": " + msg, null);
    }

    /**
     * Synchronizing on the class keeps entries from concurrent threads from interleaving in the
     * file.
     */
    private static synchronized void write(String level, String tag, String msg, Throwable e) {
        try {
            File dir = new File(com.gardetia.haian.utils.FileOperator.FILEPATH_LOG);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            StringBuilder sb = new StringBuilder();
            // Each entry looks like "2020-01-01 12:00:00 E/MainActivity: message". When there is
            // an exception, its full stack trace follows on the next lines.
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
                    .append(' ').append(level).append('/').append(tag).append(": ").append(msg)
                    .append('\n');
            if (e != null) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                sb.append(sw).append('\n');
            }
            // The true flag opens the file in append mode, and the finally block closes it even
            // when the write fails.
            FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true);
            try {
                writer.write(sb.toString());
            } finally {
                writer.close();
            }
        } catch (Throwable ignored) {
            // 日志文件不可写时只保留logcat输出
        }
    }
}
