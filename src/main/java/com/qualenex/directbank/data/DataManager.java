package com.qualenex.directbank.data;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Saves and reads the form data of a flow, one record per form and mode.
 */
public class DataManager {

    private final DatabaseHelper helper;

    public DataManager(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Stores formData for formId in mode, replacing what was stored there. Returns false when the
     * database refused it.
     */
    public boolean save(Activity activity, String formId, String mode, String formData, String flowId) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COL_FORM_ID, formId == null ? "" : formId);
        values.put(DatabaseHelper.COL_MODE, mode == null ? "" : mode);
        values.put(DatabaseHelper.COL_DATA, formData);
        values.put(DatabaseHelper.COL_FLOW_ID, flowId);
        values.put(DatabaseHelper.COL_UPDATE_TIME, System.currentTimeMillis());
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.insertWithOnConflict(DatabaseHelper.TABLE_FORM, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * The data stored for formId in mode, or null.
     */
    public String get(String formId, String mode) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DatabaseHelper.TABLE_FORM, new String[] { DatabaseHelper.COL_DATA },
                DatabaseHelper.COL_FORM_ID + " = ? AND " + DatabaseHelper.COL_MODE + " = ?",
                new String[] { formId == null ? "" : formId, mode == null ? "" : mode }, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
