/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.gardetia.haian;

public final class Manifest {

	public static final class permission {

		public static final java.lang.String JPUSH_MESSAGE = "com.gardetia.haian.permission.JPUSH_MESSAGE";
	}


}
