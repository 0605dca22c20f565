/*
 * Wraps one shared SQLite connection, opened through IpDatabaseHelper, behind a lazily created
 * singleton. Every operation calls initialize first, which closes whatever helper and database the
 * previous call left open and opens a fresh one. The operations store and list image-cache rows,
 * add, clear and query location rows, and delete local users. deleteAllLocalUser, addLocation and
 * clearAllLocation close the connection in finally. The other methods leave it open until the next
 * initialize.
 */
package com.ixlavik.intelligenceportal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavik.intelligenceportal.model.LocationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class SQLiteUtils {
	/**
	 * These are static, so every instance and call share one helper and one connection. initialize
	 * replaces them and close clears them.
	 */
	private static IpDatabaseHelper mDbHelper;
	private static SQLiteDatabase mDatabase;
	private static SQLiteUtils instance;

	// 时间格式
	private SimpleDateFormat dateformat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static SQLiteUtils GetInstance() {
		if (instance == null)
			instance = new SQLiteUtils();
		return instance;
	}

	/**
	 * Always tears down the previous database and helper before opening new ones, so any database
	 * reference taken in an earlier call is closed. writable chooses getWritableDatabase,
	 * otherwise getReadableDatabase is used.
	 */
	public void initialize(Context context, boolean writable) {
		if (mDatabase != null) {
			if (mDatabase.isOpen())
				mDatabase.close();
			mDatabase = null;
		}

		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}

		if (writable) {
			mDbHelper = new IpDatabaseHelper(context);
			mDatabase = mDbHelper.getWritableDatabase();
		} else {
			mDbHelper = new IpDatabaseHelper(context);
			mDatabase = mDbHelper.getReadableDatabase();
		}
	}

	/**
	 * Performs the same teardown as the start of initialize. It is used by the try/finally
	 * methods.
	 */
	private void close() {
		if (mDatabase != null) {
			if (mDatabase.isOpen())
				mDatabase.close();
			mDatabase = null;
		}

		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	/**
	 * A null where clause deletes every row of mycontactslocal. The method returns false if
	 * opening or deleting throws.
	 */
	public synchronized boolean deleteAllLocalUser(final Context context) {
		boolean isSuccessful = true;
		try {
			initialize(context, true);
			mDatabase.delete("mycontactslocal", null,
					null);
		} catch (Exception e) {
			isSuccessful = false;
		} finally {
			close();
		}
		return isSuccessful;
	}

	/**
	 * 只以可写方式打开数据库，不保存任何用户信息
	 * 
	 * @param context
	 * @param userId
	 * @param userPassword
	 * @param hasLogonQ
	 * @param autoLogonQ
	 */
	public synchronized boolean insertUserInfo(final Context context,
			String userId, String userPassword, boolean hasLogonQ,
			boolean autoLogonQ) {
		// Only opens the shared connection writable and leaves it open. The arguments are not
		// stored, and the result is always true.
		initialize(context, true);
		return true;
	}

	/************************** 缓存图片信息开始 *********************************/
	/**
	 * 插入图片缓存信息
	 * 
	 * @param context
	 * @param content
	 * @param name
	 * @param category
	 * @return
	 */
	public synchronized long insertURL(final Context context, String content,
			String name, int category) {
		// 把地址、名称、分类放入库中
		initialize(context, true);
		// Returns the new row id, or -1 as SQLiteDatabase.insert reports when the row is not
		// inserted. The connection stays open afterwards.
		ContentValues cv = new ContentValues();
		cv.put("url", content);
		cv.put("path", name);
		cv.put("category", category);
		return mDatabase.insert("cache_image", null, cv);
	}

	/**
	 * 获得所有信息
	 * 
	 * @param context
	 * @return
	 */
	public Cursor getAllTitles(Context context) {
		// The returned Cursor is backed by the shared mDatabase, which the next initialize or
		// close call closes, so read it before calling again.
		initialize(context, false);
		return mDatabase.query("cache_image", null, null, null, null, null,
				null);
	}
	
	/**
	 * 增加地理位置信息
	 * 
	 * @param context
	 * @param latitute
	 * @param longitude
	 * @param userid
	 * @param moduleKey
	 * @param uploadType
	 * @return
	 */
	public synchronized boolean addLocation(final Context context, final String latitute,
			final String longitude, final String userid,
			final String moduleKey,final String uploadType) {
		try {
			// YYYY-MM-DD HH:MM:SS
			Calendar c = Calendar.getInstance();
			// createtime uses the zero-padded "yyyy-MM-dd HH:mm:ss" pattern, so text order matches
			// time order, for example "09:05:00" sorts before "10:00:00". queryAllLocation relies
			// on this for its newest-first order.
			String currentDate = dateformat.format(c.getTime());
			// 产生uuid
			UUID uuid = UUID.randomUUID();
			final String realUUID = uuid.toString();

			initialize(context, true);
			ContentValues values = new ContentValues();
			values.put("uuid", realUUID);
			values.put("latitute", latitute);
			values.put("longitude", longitude);
			values.put("userid", userid);
			values.put("createtime", currentDate);
			values.put("moudlekey", moduleKey);
			values.put("uploadtype", uploadType);
			// The row id from insert is discarded. True only means that no exception was thrown
			// while opening or inserting.
			mDatabase.insert("location_info", null, values);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			close();
		}
		
	}
	
	/**
	 * 清空地理位置信息
	 * 
	 * @param context
	 * @return
	 */
	public synchronized boolean clearAllLocation(final Context context
			) {
		try {
			initialize(context, true);
			// A null where clause removes every location row.
			mDatabase.delete("location_info", null,
					null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			close();
		}
		
	}
	
	/**
	 * 查询最近的10条地理坐标数据
	 * 
	 * @param context
	 * @return
	 */
	public synchronized List<LocationInfo> queryAllLocation(final Context context
			) {
		List<LocationInfo> movies = new ArrayList<LocationInfo>();
		initialize(context, false);

		// The LIMIT rides in the orderBy argument and is appended after ORDER BY. With 15 stored
		// rows, this yields the 10 with the latest createtime text.
		Cursor cursor = mDatabase.query("location_info", null, null, null, null, null,
				"createtime DESC LIMIT 10");
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			String latitude = cursor.getString(cursor.getColumnIndex("latitute"));
			String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
			String userid= cursor.getString(cursor.getColumnIndex("userid"));
			String createtime = cursor.getString(cursor
					.getColumnIndex("createtime"));
			String mk = cursor.getString(cursor.getColumnIndex("moudlekey"));
			String ut = cursor.getString(cursor.getColumnIndex("uploadtype"));
			LocationInfo locationInfo = new LocationInfo();
			locationInfo.set_id(id);
			locationInfo.setUuid(uuid);
			locationInfo.setLatitude(latitude);
			locationInfo.setLongitude(longitude);
			locationInfo.setUserid(userid);
			locationInfo.setCreateTime(createtime);
			locationInfo.setMoudlekey(mk);
			locationInfo.setUploadType(ut);
			movies.add(locationInfo);
		}
		// Only the cursor is closed here; the database stays open until the next initialize.
		cursor.close();
		System.out.println("----location----size:" + movies.size());
		return movies;
	}
}
