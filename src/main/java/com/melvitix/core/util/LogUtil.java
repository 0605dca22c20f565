/*
 * Forwards each log call to WebLog under the same level name; only isDebug also touches OkLog.
 */
package com.melvitix.core.util;

import android.content.Context;

import com.melvitix.framework.util.WebLog;
import com.melvitix.network.okhttp.OkLog;

/**
 * Log工具类
 */
public class LogUtil {

	/**
	 * 打印调试日志
	 */
	public static void isDebug(boolean isDebug){
		// Sets the debug flag on both OkLog and WebLog, so one call switches output for both
		// loggers together.
		OkLog.IsDebug = isDebug;
		WebLog.IsDebug = isDebug;
	}
	
	public static void e(Context context,String message){
		WebLog.e(context, message);
	}
	
	/**
	 * Tag-based overload for callers that have no Context.
	 */
	public static void e(String tag,String message){
		WebLog.e(tag, message);
	}
	
	public static void i(Context context,String message){
		WebLog.i(context, message);
	}
	
	public static void v(Context context,String message){
		WebLog.v(context, message);
	}
	
	public static void d(Context context,String message){
		WebLog.d(context, message);
	}
	
	public static void d(String tag,String message){
		WebLog.d(tag, message);
	}

	public static void out(Context context,String message){
		WebLog.out(context, message);
	}
	
	@SuppressWarnings("unused")
	private static void out(String tag,String message){
		WebLog.out(tag, message);
	}
}
