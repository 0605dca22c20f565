/*
 * Static helpers that open a private SharedPreferences file by name on each call and read or write
 * one key. Writes go through apply, so they return before the change reaches disk.
 */
package com.pelrovo.agent.android.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named preference file.
 */
public class SharedPrefs {

    private static SharedPreferences prefs(Context context, String fileName) {
        // MODE_PRIVATE lets only this app's user id read the file.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return prefs(context, fileName).getInt(key, defValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return prefs(context, fileName).getString(key, defValue);
    }

    /**
     * Removes every key in the file, not just one.
     */
    public static void clear(Context context, String fileName) {
        prefs(context, fileName).edit().clear().apply();
    }
}
