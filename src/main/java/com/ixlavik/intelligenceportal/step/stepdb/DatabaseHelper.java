/*
 * Opens the SQLite database step.db at schema version 3, which holds one stepinfo table of
 * auto-numbered rows, each with a step count and a date string; getInstance gives every caller one
 * shared helper.
 */
package com.ixlavik.intelligenceportal.step.stepdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    static DatabaseHelper mInstance;
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "step.db";

    /**
     * Synchronized so two first calls cannot each build their own helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS stepinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,steps INTEGER,curdate VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so all stored step history is
        // lost.
        db.execSQL("DROP TABLE stepinfo");
        db.execSQL("CREATE TABLE IF NOT EXISTS stepinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,steps INTEGER,curdate VARCHAR)");
    }
}
