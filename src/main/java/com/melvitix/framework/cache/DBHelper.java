/*
 * A SQLite helper at schema version 1. When a database file is first created, it builds both cache
 * tables: CacheTab01 (path to zip) and CacheTab02 (zip details). Each instance then reads and
 * writes only the table named by tblName. Each of the two Sql*Util classes builds a new helper for
 * every operation against its own database file.
 */
package com.melvitix.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    private static String CREATE_TBL1 = "create table CacheTab01(FilePath text,ZipName text)";
    private static String CREATE_TBL2 = "create table CacheTab02(ZipName text,ZipLength text,ZipMD5 text,ZipPassword text,ZipVersion text)";
    private String dbName = "";
    private String tblName = "";
    private String CreateTb = "";

    public DBHelper(Context context, String db_name, String tbl_name, String CreateTable) {
        // onUpgrade is empty, so changing the create statements has no effect on a database file
        // that already exists.
        super(context, db_name, null, 1);
        this.dbName = db_name;
        this.tblName = tbl_name;
        this.CreateTb = CreateTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        db.execSQL(CREATE_TBL1);
        db.execSQL(CREATE_TBL2);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //每次db版本升级的时候执行
    }

    /**
     * Each insert opens the database and closes it again when done.
     */
    public void insert(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(tblName, null, values);
        db.close();
    }

    public void insert(List<ContentValues> values) {
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < values.size(); i++) {
            db.insert(tblName, null, values.get(i));
        }
        db.close();
    }

    /**
     * Returns every row and column of tblName with no ordering. The caller must close the cursor.
     */
    public Cursor query() {//第三个参数：选择的列名 第四个参数，和第三个参数对应 当是占位符的时候可以防止sql语句注入
        SQLiteDatabase db = getWritableDatabase();//返回游标
        return db.query(tblName, null, null, null, null, null, null);
    }

    /**
     * value is bound as a query argument, while key is inserted into the SQL text as a column
     * name.
     */
    public void delete(String key, String value) {
        if (db == null) {
            db = getWritableDatabase();
        }
        db.delete(tblName, key + "=?", new String[]{value});
        db.close();
    }

    public void Update(ContentValues values, String key, String value) {
        if (db == null) {
            db = getWritableDatabase();
        }
        db.update(tblName, values, key + "=?", new String[]{value});
        db.close();
    }
}
