package com.gardetia.haian.exception;

import com.gardetia.haian.ZjsyApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static void init(ZjsyApplication runApp) {		
		// Becomes the default for every thread without its own handler; any earlier default
		// handler is not called.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		throwable.printStackTrace();
		long id = thread.getId();
		String message = throwable.getMessage();
		StackTraceElement[] stackTrace = throwable.getStackTrace();
		System.out.println("--->>---" +id +"message:"+message);
	}
}
