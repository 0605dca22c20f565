/*
 * Routes the framework's log lines to Android's Log, or to standard output through out, under a
 * tag given directly or taken from a Context's class name. Every method except the two e overloads
 * checks IsDebug on each call, so a change to the flag at run time takes effect at once.
 */
package com.melvitix.framework.util;

import android.content.Context;
import android.util.Log;

/**
 * Log of the web framework. Debug, info and verbose lines are written only while IsDebug is on;
 * errors always are.
 */
public class WebLog {

	public static boolean IsDebug = true;

	/**
	 * A null context gives the tag WebLog; otherwise, for example, a context of class MainActivity
	 * gives the tag MainActivity.
	 */
	private static String tagOf(Context context) {
		return context == null ? "WebLog" : context.getClass().getSimpleName();
	}

	/**
	 * Lets a null message be written as the text null.
	 */
	private static String text(String message) {
		return message == null ? "null" : message;
	}

	public static void e(Context context, String message) {
		Log.e(tagOf(context), text(message));
	}

	public static void e(String tag, String message) {
		Log.e(tag, text(message));
	}

	public static void i(Context context, String message) {
		if (IsDebug) {
			Log.i(tagOf(context), text(message));
		}
	}

	public static void i(String tag, String message) {
		if (IsDebug) {
			Log.i(tag, text(message));
		}
	}

	public static void v(Context context, String message) {
		if (IsDebug) {
			Log.v(tagOf(context), text(message));
		}
	}

	public static void d(Context context, String message) {
		if (IsDebug) {
			Log.d(tagOf(context), text(message));
		}
	}

	public static void d(String tag, String message) {
		if (IsDebug) {
			Log.d(tag, text(message));
		}
	}

	/**
	 * Prints to standard output, for runs without logcat.
	 */
	public static void out(Context context, String message) {
		out(tagOf(context), message);
	}

	public static void out(String tag, String message) {
		if (IsDebug) {
			System.out.println(tag + ": " + text(message));
		}
	}
}
