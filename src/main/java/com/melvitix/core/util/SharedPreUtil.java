/*
 * Reads and writes booleans, ints and strings in one private preferences file through a lazily
 * created singleton. Missing keys read as false, 0 or "". Writes use apply, so they reach memory
 * at once and disk later.
 */
package com.melvitix.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's preferences: boolean states and counters by key.
 */
public class SharedPreUtil {

	private static final String PREFS_NAME = "melvitix_core_prefs";
	private static SharedPreUtil instance;
	private final SharedPreferences prefs;

	private SharedPreUtil(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance whatever
	 * context they pass.
	 */
	public static synchronized SharedPreUtil getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to an Activity.
			instance = new SharedPreUtil(context.getApplicationContext());
		}
		return instance;
	}

	public boolean getState(String key) {
		return prefs.getBoolean(key, false);
	}

	public void setState(String key, boolean state) {
		// apply returns before the disk write finishes. A read right afterwards still sees the new
		// value.
		prefs.edit().putBoolean(key, state).apply();
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void setString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
