/*
 * Maps resource paths to the zip that holds them, stored as rows of CacheTab01 in cache01.db.
 * update replaces all rows of one zip with a new path list. query returns the zip for one path,
 * which CacheUtil.getNativeCacheFile uses to choose an archive. Like SqlFileInfoUtil, it keeps the
 * last Context given and builds a new DBHelper for each call.
 */
package com.melvitix.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melvitix.framework.util.WebLog;

import java.util.ArrayList;
import java.util.List;

public class SqlFilePathUtil {

    private static final String DB_NAME = "cache01.db";
    private static final String TBL_NAME = "CacheTab01";

    public static final String DB_KEY_FILEPATH = "FilePath";
    public static final String DB_KEY_ZIPNAME = "ZipName";

    private static final String CREATE_TBL = "create table " + TBL_NAME + "(" + DB_KEY_FILEPATH
            + " text," + DB_KEY_ZIPNAME + " text" + ")";

    private static final String TAG = "WebBridge-SqlFilePathUtil";
    private DBHelper helper = null;

    private static SqlFilePathUtil util = null;

    /**
     * This is overwritten on every getInstance call, and every DBHelper built here uses it.
     */
    private static Context context = null;

    public static SqlFilePathUtil getInstance(Context c) {
        context = c;
        if (util == null) {
            util = new SqlFilePathUtil();
        }
        return util;
    }

    public void insert(List<ContentValues> valuesList) {
        helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
        helper.insert(valuesList);
        helper.close();
    }

    /**
     * Writes one row per path, all with the same zipName, in list order.
     */
    public void insert(List<String> list, String zipName) {
        helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
        helper.insert(getFileValues(list, zipName));
        helper.close();
    }

    public void delete(String zipName) {
        helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
        helper.delete(DB_KEY_ZIPNAME, zipName);
        helper.close();
    }

    /**
     * Reads rows until the first one whose path equals filePath. When no row matches, it returns
     * "", which CacheUtil treats as not cached. If several zips list the same path, the row the
     * cursor yields first wins.
     */
    public synchronized String query(String filePath) {
        String zipName = "";
        helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
        Cursor cursor = helper.query();
        while (cursor.moveToNext()) {
            String FilePath = getString(cursor, DB_KEY_FILEPATH);
            String ZipName = getString(cursor, DB_KEY_ZIPNAME);
            if (filePath.equals(FilePath)) {
                zipName = ZipName;
                WebLog.d(TAG, "query--查找到数据-FilePath:" + FilePath + "---ZipName:" + ZipName);
                break;
            }
        }
        cursor.close();
        helper.close();

        return zipName;
    }

    private String getString(Cursor cursor, String column) {
        if (cursor.getColumnIndex(column) != -1) {
            return cursor.getString(cursor.getColumnIndex(column));
        } else {
            return "";
        }
    }

    /**
     * For example, update([a.js, b.css], "pkg.zip") removes every earlier pkg.zip row and then
     * adds two rows. The delete and the insert each open their own database, with no transaction
     * around them.
     */
    public synchronized void update(List<String> list, String zipName) {
        //存在则先删除再插入（若该文件存在，则删除该记录）
        delete(zipName);
        insert(list, zipName);
    }

    public List<ContentValues> getFileValues(List<String> list, String zipName) {
        List<ContentValues> valuesList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(DB_KEY_FILEPATH, list.get(i));
            values.put(DB_KEY_ZIPNAME, zipName);
            valuesList.add(values);
        }
        return valuesList;
    }
}
