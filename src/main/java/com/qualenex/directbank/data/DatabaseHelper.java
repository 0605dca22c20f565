/*
 * Opens the local SQLite database, which has one table of form data. The composite primary key on
 * form id and mode is what lets DataManager's replace-on-conflict insert overwrite a form's
 * earlier record.
 */
package com.qualenex.directbank.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The wallet's local database: form data saved while a flow is filled in.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "directbank.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_FORM = "form_data";
    public static final String COL_FORM_ID = "form_id";
    public static final String COL_MODE = "mode";
    public static final String COL_DATA = "data";
    public static final String COL_FLOW_ID = "flow_id";
    public static final String COL_UPDATE_TIME = "update_time";

    public DatabaseHelper(Context context) {
        // Holding the application context keeps the helper from retaining an activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both key columns are NOT NULL, which is why DataManager stores an empty string for a
        // null form id or mode.
        db.execSQL("CREATE TABLE " + TABLE_FORM + " (" + COL_FORM_ID + " TEXT NOT NULL, " + COL_MODE
                + " TEXT NOT NULL, " + COL_DATA + " TEXT, " + COL_FLOW_ID + " TEXT, " + COL_UPDATE_TIME
                + " INTEGER, PRIMARY KEY (" + COL_FORM_ID + ", " + COL_MODE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
