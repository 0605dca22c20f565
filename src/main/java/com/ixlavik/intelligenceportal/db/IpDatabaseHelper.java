/*
 * Manages a second SQLite file, separate from the ORMLite one, holding four tables built from raw
 * SQL: contacts, cached image paths, alarm reminders and location uploads. onCreate issues the
 * CREATE statements, and onUpgrade drops three of the tables and then reruns onCreate.
 */
package com.ixlavik.intelligenceportal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作
 */
public class IpDatabaseHelper extends SQLiteOpenHelper
{

  // 缓存图片数据库创建
  private static final String DATABASE_CREATE = "create table if not exists "
      + DbUrl.TABLE_NAME_IMAGE + " ("
      + // 占用当前主键作为自增长主键
      "_id integer primary key autoincrement, " + DbUrl.KEY_URL + " text, "
      + DbUrl.KEY_PATH + " text, " + DbUrl.KEY_CATEGORY + " integer);";

  // 定位上传数据库创建
  private static final String DATABASE_CREATE_LOCATIONUPLOAD = "create table if not exists "
      + DbUrl.TABLE_NAME_LOCATIONUPLOAD
      + " ("
      + // 占用当前主键作为自增长主键
      DbUrl.LOCATION_ID
      + "  "
      + "integer primary key autoincrement,"
      + DbUrl.LOCATION_UUID
      + " "
      + "text,"
      + DbUrl.LOCATION_LATITUTE
      + " "
      + "text,"
      + DbUrl.LOCATION_LONGITUDE
      + " "
      + "text,"
      + DbUrl.LOCATION_CREATETIME
      + " "
      + "text,"
      + DbUrl.LOCATION_UPLOADSTATUS
      + " "
      + "text,"
      + DbUrl.LOCATION_USERID
      + " "
      + "text,"
      + DbUrl.LOCATION_MOUDLEKEY
      + " "
      + "text,"
      + DbUrl.LOCATION_UPLOADTYPE
      + " "
      + "text" + ");";

  /**
   * Uses DbUrl's file name and version, so DbUrl.DATABASE_VERSION decides when onUpgrade runs.
   */
  public IpDatabaseHelper(Context context)
  {
    super(context, DbUrl.DATABASE_NAME, null, DbUrl.DATABASE_VERSION);
  }

  public IpDatabaseHelper(Context context, String databaseName,
      SQLiteDatabase.CursorFactory factory, int databaseVersion)
  {
    super(context, databaseName, factory, databaseVersion);
  }

  @Override
  public void onCreate(SQLiteDatabase sqliteDatabase)
  {

    // Every CREATE here uses if not exists, so rerunning onCreate from onUpgrade skips any table
    // that was not dropped.
    sqliteDatabase
        .execSQL("create table if not exists mycontactslocal(openId varchar(100),displayName varchar(100),version varchar(100), _id INTEGER PRIMARY KEY AUTOINCREMENT)");
    sqliteDatabase.execSQL(DATABASE_CREATE);

    //闹钟数据库创建
    sqliteDatabase.execSQL("create table if not exists table_ring(taskId varchar(100),createTime varchar(100),remindTime varchar(100),content varchar(100),isRing varchar(4))");

    sqliteDatabase.execSQL(DATABASE_CREATE_LOCATIONUPLOAD);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Any upgrade discards the rows of the image, contact and location tables. table_ring is not
    // dropped, so its rows survive, and its existing layout is kept even if its CREATE text
    // changes.
    db.execSQL("DROP TABLE IF EXISTS " + DbUrl.TABLE_NAME_IMAGE);

    db.execSQL("DROP TABLE IF EXISTS " + DbUrl.TABLE_NAME);

    db.execSQL("DROP TABLE IF EXISTS " + DbUrl.TABLE_NAME_LOCATIONUPLOAD);
    onCreate(db);
  }

}
