package com.ixlavik.intelligenceportal_extends.recorddb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlavik.intelligenceportal.IpApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用户行为记录（打开应用、登录、进出模块、切前后台等），保存在本地数据库 recorddb，
 * 由 UploadClientLog 上传后删除。
 */
public class RecordManager {

    private static final String DB_NAME = "recorddb";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "record";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_EVENT = "event";
    static final String COLUMN_MODULE_KEY = "moduleKey";
    static final String COLUMN_MESSAGE = "message";
    static final String COLUMN_USER_ID = "userId";
    static final String COLUMN_TIME = "time";

    private static RecordManager instance;

    private final RecordDbHelper dbHelper;

    private RecordManager(Context context) {
        dbHelper = new RecordDbHelper(context.getApplicationContext());
    }

    public static synchronized RecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecordManager(context);
        }
        return instance;
    }

    /**
     * 记录一次行为
     *
     * @param event     行为，如 openApp、loginSuccess、moduleIn、moduleOut、toBack
     * @param moduleKey 相关模块，没有时为""
     * @param message   附加信息，没有时为""
     */
    public synchronized void addRecord(String event, String moduleKey, String message) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT, event == null ? "" : event);
        values.put(COLUMN_MODULE_KEY, moduleKey == null ? "" : moduleKey);
        values.put(COLUMN_MESSAGE, message == null ? "" : message);
        values.put(COLUMN_USER_ID, currentUserId());
        values.put(COLUMN_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        try {
            dbHelper.getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录登录状态的变化（登录、退出）
     *
     * @param event   如 "logout"
     * @param message 说明，如 "退出"
     */
    public void addLogin(String event, String message) {
        addRecord(event, "", message);
    }

    /**
     * 记录第三方应用的授权登录（授权登录埋点）
     *
     * @param appName 请求授权的应用
     */
    public void add3PartLogin(String appName) {
        addRecord("3PartLogin", "", appName);
    }

    /**
     * 按保存顺序读出最早的至多 limit 条记录，每条为 列名→值
     */
    synchronized List<Map<String, String>> getRecords(int limit) {
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null,
                    COLUMN_ID + " ASC", String.valueOf(limit));
            while (cursor.moveToNext()) {
                Map<String, String> record = new HashMap<String, String>();
                record.put(COLUMN_ID, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                record.put(COLUMN_EVENT, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EVENT)));
                record.put(COLUMN_MODULE_KEY, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MODULE_KEY)));
                record.put(COLUMN_MESSAGE, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE)));
                record.put(COLUMN_USER_ID, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USER_ID)));
                record.put(COLUMN_TIME, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TIME)));
                records.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * 删除id不大于maxId的记录（已上传）
     */
    synchronized void deleteRecords(long maxId) {
        try {
            dbHelper.getWritableDatabase().delete(TABLE, COLUMN_ID + " <= ?",
                    new String[]{String.valueOf(maxId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String currentUserId() {
        IpApplication app = IpApplication.getInstance();
        return app == null ? "" : app.getUserId_2();
    }

    private static class RecordDbHelper extends SQLiteOpenHelper {

        RecordDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_EVENT + " TEXT, "
                    + COLUMN_MODULE_KEY + " TEXT, "
                    + COLUMN_MESSAGE + " TEXT, "
                    + COLUMN_USER_ID + " TEXT, "
                    + COLUMN_TIME + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
