/*
 * Thin wrapper over one private SharedPreferences file named "MySP". put stores a value under its
 * own type and commits at once, and the getters read it back. Each init call builds a new wrapper
 * over the application context, and every wrapper reads and writes the same file.
 */
package com.gardetia.haian.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 简单封装（文件 "MySP"）
 */
public class MySP {

    private static final String SP_NAME = "MySP";
    private final SharedPreferences sp;

    private MySP(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static MySP init(Context context) {
        return new MySP(context);
    }

    /**
     * 保存，值按类型存入：String、Boolean、Integer、Long、Float，其他类型存其字符串
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value deletes the key instead of storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Strings and every other type, e.g. a Double, are stored as toString text, so they
            // read back only through getString.
            editor.putString(key, value.toString());
        }
        // commit writes before returning, so a read right after sees the value.
        editor.commit();
    }

    public String getString(String key) {
        // A missing key reads as "".
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
