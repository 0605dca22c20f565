/*
 * Installs a process-wide uncaught-exception handler. It prints the throwable's stack trace and a
 * line with the thread id and message, then kills the current process.
 */
package com.gardetia.haian.exception;

import android.content.Context;

import com.gardetia.haian.ZjsyApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	/**
	 * Lazily creates one shared handler; synchronized so concurrent first calls get the same
	 * instance.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Installs this handler as the default one (IpApplication.onCreate).
	 */
	public void init(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Installs a new handler rather than the shared instance; the runApp argument is not read.
	 */
	public static void init(ZjsyApplication runApp) {		
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		throwable.printStackTrace();
		long id = thread.getId();
		String message = throwable.getMessage();
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		System.out.println("--->>---" +id +"message:"+message);
		// Setting the default handler replaces any earlier one rather than chaining to it, so this
		// kill is what ends the app after a crash.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
