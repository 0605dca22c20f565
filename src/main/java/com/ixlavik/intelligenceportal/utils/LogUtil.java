/*
 * Wraps android.util.Log so each message is prefixed with the simple class name, method and line
 * number read from stack frame 3. The log tag falls back to that class name when no tag is given.
 * The static hasLogFile switch gates v, d, i and w, which write nothing while it is false, while
 * both e overloads always write. Every method repeats the same steps: read the frame, build the
 * prefix, pick the tag and call the matching Log method.
 */
package com.ixlavik.intelligenceportal.utils;

import android.util.Log;

public class LogUtil {
    //日志开关变量
    private static final boolean WRITE_LOG = false;
    //日志输出开关变量
    private static boolean hasLogFile;
    /**
     * Tag for this class's own "log error" message, written when building the prefix fails.
     */
    private static String TAG = "LogUtil";

    /**
     * The private constructor leaves only the static methods for use.
     */
    private LogUtil() {

    }

    /**
     * 写入LOG
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        // className starts null, is filled from the stack frame and is replaced by tag when tag is
        // non-empty.
        String className = null;
        if (hasLogFile) {
            try {
                // Frame 3 of the current thread's stack trace is read, and its class name is cut
                // after the last dot, so com.ixlavik.intelligenceportal.utils.ImageUtil becomes
                // ImageUtil.
                className = Thread.currentThread().getStackTrace()[3]
                        .getClassName();
                className = className.substring(className.lastIndexOf(".") + 1);
                msg = className + ":"
                        + Thread.currentThread().getStackTrace()[3]
                        .getMethodName()
                        + "() line("
                        + Thread.currentThread().getStackTrace()[3]
                        .getLineNumber() + "):" + msg;
            } catch (Exception e) {
                // If the stack is too short or any step throws, one error is logged under this
                // class's tag and msg keeps its original text, because it is reassigned only after
                // every read succeeds.
                Log.e(TAG, "log error");
                className = tag;
            }
            // A non-empty tag always wins, so the frame's class name becomes the tag only when tag
            // is null or ""; the message carries the prefix either way.
            if (tag != null && !"".equals(tag)) {
                className = tag;
            }
            // If tag is null and reading the frame failed, className is null here and is passed to
            // Log as the tag.
            Log.v(className, msg);
        }
    }

    /**
     * Same steps as the two-argument v; Log.v also prints the stack trace of tr.
     */
    public static void v(String tag, String msg, Throwable tr) {
        String className = null;
        if (hasLogFile) {
            try {
                className = Thread.currentThread().getStackTrace()[3]
                        .getClassName();
                className = className.substring(className.lastIndexOf(".") + 1);
                msg = className + ":"
                        + Thread.currentThread().getStackTrace()[3]
                        .getMethodName()
                        + "() line("
                        + Thread.currentThread().getStackTrace()[3]
                        .getLineNumber() + "):" + msg;
            } catch (Exception e) {
                Log.e(TAG, "log error");
                className = tag;
            }
            if (tag != null && !"".equals(tag)) {
                className = tag;
            }
            Log.v(className, msg, tr);
        }
    }

    /**
     * Debug-level copy of v, under the same hasLogFile gate.
     */
    public static void d(String tag, String msg) {
        String classname = null;
        if (hasLogFile) {
            try {
                classname = Thread.currentThread().getStackTrace()[3]
                        .getClassName();
                classname = classname.substring(classname.lastIndexOf(".") + 1);
                msg = classname + ":"
                        + Thread.currentThread().getStackTrace()[3]
                        .getMethodName()
                        + "() line("
                        + Thread.currentThread().getStackTrace()[3]
                        .getLineNumber() + "):" + msg;
            } catch (Exception e) {
                Log.e(TAG, "log error");
                classname = tag;
            }
            if (tag != null && !"".equals(tag)) {
                classname = tag;
            }
            Log.d(classname, msg);
        }
    }

    /**
     * Debug level with a throwable written after the message.
     */
    public static void d(String tag, String msg, Throwable tr) {
        String classname = null;
        if (hasLogFile) {
            try {
                classname = Thread.currentThread().getStackTrace()[3]
                        .getClassName();
                classname = classname.substring(classname.lastIndexOf(".") + 1);
                msg = classname + ":"
                        + Thread.currentThread().getStackTrace()[3]
                        .getMethodName()
                        + "() line("
                        + Thread.currentThread().getStackTrace()[3]
                        .getLineNumber() + "):" + msg;
            } catch (Exception e) {
                Log.e(TAG, "log error");
                classname = tag;
            }
            if (tag != null && !"".equals(tag)) {
                classname = tag;
            }
            Log.d(classname, msg, tr);
        }
    }

    /**
     * Info-level copy under the hasLogFile gate; ImageUtil logs its cache hits through this
     * method.
     */
    public static void i(String tag, String msg) {
        String classname = null;
        if (hasLogFile) {
            try {
                classname = Thread.currentThread().getStackTrace()[3]
                        .getClassName();
                classname = classname.substring(classname.lastIndexOf(".") + 1);
                msg = classname + ":"
                        + Thread.currentThread().getStackTrace()[3]
                        .getMethodName()
                        + "() line("
                        + Thread.currentThread().getStackTrace()[3]
                        .getLineNumber() + "):" + msg;
            } catch (Exception e) {
                Log.e(TAG, "log error");
                classname = tag;
            }
            if (tag != null && !"".equals(tag)) {
                classname = tag;
            }
            Log.i(classname, msg);
        }
    }

    /**
     * Info level with a throwable, also gated.
     */
    public static void i(String tag, String msg, Throwable tr) {
        String classname = null;
        if (hasLogFile) {
            try {
                classname = Thread.currentThread().getStackTrace()[3]
                        .getClassName();
                classname = classname.substring(classname.lastIndexOf(".") + 1);
                msg = classname + ":"
                        + Thread.currentThread().getStackTrace()[3]
                        .getMethodName()
                        + "() line("
                        + Thread.currentThread().getStackTrace()[3]
                        .getLineNumber() + "):" + msg;
            } catch (Exception e) {
                Log.e(TAG, "log error");
                classname = tag;
            }
            if (tag != null && !"".equals(tag)) {
                classname = tag;
            }
            Log.i(classname, msg, tr);
        }
    }

    /**
     * Error level with a throwable; unlike the other levels there is no hasLogFile check, so it
     * always writes.
     */
    public static void e(String tag, String msg, Throwable tr) {
        String classname = null;
        try {
            classname = Thread.currentThread().getStackTrace()[3]
                    .getClassName();
            classname = classname.substring(classname.lastIndexOf(".") + 1);
            // getStackTrace is called again for the method name and line; each call comes from
            // this same method, so index 3 names the same frame.
            msg = classname + ":"
                    + Thread.currentThread().getStackTrace()[3].getMethodName()
                    + "() line("
                    + Thread.currentThread().getStackTrace()[3].getLineNumber()
                    + "):" + msg;
        } catch (Exception e) {
            Log.e(TAG, "log error");
            classname = tag;
        }
        if (tag != null && !"".equals(tag)) {
            classname = tag;
        }
        Log.e(classname, msg, tr);
    }

    /**
     * Error level without a throwable; it also writes whatever hasLogFile holds.
     */
    public static void e(String tag, String msg) {
        String classname = null;
        try {
            classname = Thread.currentThread().getStackTrace()[3]
                    .getClassName();
            classname = classname.substring(classname.lastIndexOf(".") + 1);
            msg = classname + ":"
                    + Thread.currentThread().getStackTrace()[3].getMethodName()
                    + "() line("
                    + Thread.currentThread().getStackTrace()[3].getLineNumber()
                    + "):" + msg;
        } catch (Exception e) {
            Log.e(TAG, "log error");
            classname = tag;
        }
        if (tag != null && !"".equals(tag)) {
            classname = tag;
        }
        Log.e(classname, msg);
    }

    /**
     * Warning-level copy gated by hasLogFile.
     */
    public static void w(String tag, String msg) {
        String classname = null;
        if (hasLogFile) {
            try {
                classname = Thread.currentThread().getStackTrace()[3]
                        .getClassName();
                classname = classname.substring(classname.lastIndexOf(".") + 1);
                msg = classname + ":"
                        + Thread.currentThread().getStackTrace()[3]
                        .getMethodName()
                        + "() line("
                        + Thread.currentThread().getStackTrace()[3]
                        .getLineNumber() + "):" + msg;
            } catch (Exception e) {
                Log.e(TAG, "log error");
                classname = tag;
            }
            if (tag != null && !"".equals(tag)) {
                classname = tag;
            }
            Log.w(classname, msg);
        }
    }

    /**
     * Warning level with a throwable, also gated.
     */
    public static void w(String tag, String msg, Throwable tr) {
        String classname = null;
        if (hasLogFile) {
            try {
                classname = Thread.currentThread().getStackTrace()[3]
                        .getClassName();
                classname = classname.substring(classname.lastIndexOf(".") + 1);
                msg = classname + ":"
                        + Thread.currentThread().getStackTrace()[3]
                        .getMethodName()
                        + "() line("
                        + Thread.currentThread().getStackTrace()[3]
                        .getLineNumber() + "):" + msg;
            } catch (Exception e) {
                Log.e(TAG, "log error");
                classname = tag;
            }
            if (tag != null && !"".equals(tag)) {
                classname = tag;
            }
            Log.w(classname, msg, tr);
        }
    }

}
