/*
 * Stores per-zip details (length, MD5, name, password, version) in CacheTab02 of cache02.db
 * through DBHelper. Passwords are encrypted with DESUtils in update before the insert, and
 * decrypted in both query methods. The singleton keeps the last Context handed to getInstance and
 * builds a new DBHelper for every operation. Lookups read every row and compare names in Java
 * rather than in SQL.
 */
package com.melvitix.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.util.DESUtils;
import com.melvitix.framework.util.WebLog;

import java.util.ArrayList;
import java.util.List;

public class SqlFileInfoUtil {

    private static final String DB_NAME = "cache02.db";
    private static final String TBL_NAME = "CacheTab02";

    public static final String DB_KEY_ZIPLENGTH = "ZipLength";
    public static final String DB_KEY_ZIPMD5 = "ZipMD5";
    public static final String DB_KEY_ZIPNAME = "ZipName";
    public static final String DB_KEY_ZIPPassword = "ZipPassword";
    public static final String DB_KEY_ZIPVERSION = "ZipVersion";

    private static final String TAG = "WebBridge-SqlFileInfoUtil";

    private static String CREATE_TBL = "create table CacheTab02(ZipLength text,ZipName text,ZipMD5 text,ZipPassword text,ZipVersion text)";

    private DBHelper helper = null;

    private static SqlFileInfoUtil util = null;

    /**
     * This is overwritten on every getInstance call, and every DBHelper built here uses it.
     */
    private static Context context = null;

    public static SqlFileInfoUtil getInstance(Context c) {
        context = c;
        if (util == null) {
            util = new SqlFileInfoUtil();
        }
        return util;
    }

    /**
     * The password is stored exactly as given. update encrypts it first, so a direct caller must
     * pass it already encrypted to match what query decrypts.
     */
    public synchronized void insert(CacheFileInfo fileInfo) {//zipName作为唯一标志uuid
        helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
        helper.insert(getFileValues(fileInfo));
        helper.close();
    }

    public void delete(String zipName) {
        helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
        helper.delete(DB_KEY_ZIPNAME, zipName);
    }

    /**
     * The loop does not stop at a match, so if several rows share zipName, the last one read is
     * returned. Returns null when no row matches, and throws on a null zipName.
     */
    public synchronized CacheFileInfo query(String zipName) {
        CacheFileInfo fileInfo = null;
        helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
        Cursor cursor = helper.query();
        while (cursor.moveToNext()) {
            String FileLength = getString(cursor, DB_KEY_ZIPLENGTH);
            String FileMD5 = getString(cursor, DB_KEY_ZIPMD5);
            String FileName = getString(cursor, DB_KEY_ZIPNAME);
            String FilePassword = getString(cursor, DB_KEY_ZIPPassword);
            String FileVersion = getString(cursor, DB_KEY_ZIPVERSION);
            WebLog.d(TAG, "query--文件名：" + zipName + "--数据：FileLength:" + FileLength + "---FileMD5:" + FileMD5 + "---FileName:" + FileName + "---FileVersion:" + FileVersion);
            if (zipName.equals(FileName)) {
                fileInfo = new CacheFileInfo();
                fileInfo.setFileLenth(FileLength);
                fileInfo.setFileMD5(FileMD5);
                fileInfo.setFileName(FileName);

                String filePassword = DESUtils.decrypt(FilePassword);
                WebLog.d(TAG, "query--查找到数据-FileLength:" + FileLength + "---FileMD5:" + FileMD5 + "---FileName:" + FileName + "---FileVersion:" + FileVersion);
                fileInfo.setFilePassword(filePassword);
                fileInfo.setFileVersion(FileVersion);
            }
        }
        cursor.close();
        helper.close();
        return fileInfo;
    }

    /**
     * A missing column yields "" rather than an error.
     */
    private String getString(Cursor cursor, String column) {
        if (cursor.getColumnIndex(column) != -1) {
            return cursor.getString(cursor.getColumnIndex(column));
        } else {
            return "";
        }
    }

    /**
     * Returns one entry per row with the password decrypted. An empty table gives an empty list.
     */
    public synchronized List<CacheFileInfo> query() {
        List<CacheFileInfo> fileInfoList = new ArrayList<CacheFileInfo>();
        helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
        Cursor cursor = helper.query();
        while (cursor.moveToNext()) {
            CacheFileInfo fileInfo = new CacheFileInfo();
            String FileLength = getString(cursor, DB_KEY_ZIPLENGTH);
            String FileMD5 = getString(cursor, DB_KEY_ZIPMD5);
            String FileName = getString(cursor, DB_KEY_ZIPNAME);
            String FilePassword = getString(cursor, DB_KEY_ZIPPassword);
            String FileVersion = getString(cursor, DB_KEY_ZIPVERSION);
            fileInfo.setFileLenth(FileLength);
            fileInfo.setFileMD5(FileMD5);
            fileInfo.setFileName(FileName);

            fileInfo.setFilePassword(DESUtils.decrypt(FilePassword));
            fileInfo.setFileVersion(FileVersion);
            fileInfoList.add(fileInfo);
        }
        cursor.close();
        helper.close();
        return fileInfoList;
    }

    /**
     * Replaces by name: the old rows for zipName are removed, then fileInfo is inserted. The
     * password field on the caller's fileInfo is changed to its encrypted form and stays that way.
     */
    public void update(CacheFileInfo fileInfo, String zipName) {
        helper = new DBHelper(context, DB_NAME, TBL_NAME, CREATE_TBL);
        //存在则先删除再插入（若该文件存在，则删除该记录）
        CacheFileInfo queryInfo = query(zipName);
        if (queryInfo != null) {
            delete(zipName);
        }
        //密码加密
        String filePwd = fileInfo.getFilePassword();
        fileInfo.setFilePassword(DESUtils.encrypt(filePwd));
        insert(fileInfo);
    }

    /**
     * Each field is put under its column name, with the password copied as it is held in fileInfo.
     */
    public ContentValues getFileValues(CacheFileInfo fileInfo) {
        ContentValues values = new ContentValues();
        values.put(DB_KEY_ZIPLENGTH, fileInfo.getFileLenth());
        values.put(DB_KEY_ZIPNAME, fileInfo.getFileName());
        values.put(DB_KEY_ZIPMD5, fileInfo.getFileMD5());
        values.put(DB_KEY_ZIPPassword, fileInfo.getFilePassword());
        values.put(DB_KEY_ZIPVERSION, fileInfo.getFileVersion());
        return values;
    }
}
