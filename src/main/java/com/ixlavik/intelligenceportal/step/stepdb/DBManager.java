/*
 * Keeps one step total per day in the stepinfo SQLite table, with each row keyed by a yyyy-MM-dd
 * date string, using the shared database opened through DatabaseHelper. Inserts and updates take
 * today's date from the system clock. Queries read back today's count, or the counts for today and
 * the five days before it, and cap each value at maxStep. A caller such as StepChange first asks
 * queryTodayStep for today's count, then calls addSteps when it gets -1 and updateStep otherwise.
 */
package com.ixlavik.intelligenceportal.step.stepdb;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DBManager {
    private SQLiteDatabase db;
    int hour;
    int minute;
    int week;
    int month;
    int year;
    int meanValue = 5;
    /**
     * Upper bound on every count the queries return; a stored 150000 is reported as 100000.
     */
    public static int maxStep = 100000;
    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SharedPreferences mState;
    String loginUserId;

    public DBManager(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        db = helper.getWritableDatabase();
        mState = context.getSharedPreferences("hastepsstate",
                Context.MODE_PRIVATE);
        loginUserId = "88888888";
    }

    /**
     * Inserts a row dated today from the clock, not from currentTime, and passes a null _id so
     * AUTOINCREMENT picks the key; calling it twice on one day adds a second row, and the queries
     * then report whichever row they read last.
     */
    public void addSteps(String currentTime, int steps) {
        Date d = new Date();
        String text = formatDate.format(d);
        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO stepinfo VALUES(null,?, ?)", new Object[]{steps, text});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    public void updateStep(String currenttime, int Step) {
        Date d = new Date();
        String text = formatDate.format(d);
        ContentValues values = new ContentValues();
        values.put("steps", Step);
        // Rewrites steps in every row whose curdate equals today's date; with no such row nothing
        // changes, which is why callers check queryTodayStep for -1 first.
        db.update("stepinfo", values, "curdate = '" + text + "'", null);

    }

    public void deleteInfo(String currenttime, int Step) {
        // Matches curdate exactly, so currenttime must be in the yyyy-MM-dd form that the inserts
        // write.
        db.delete("stepinfo", "curdate = ?", new String[]{currenttime});

    }

    public int queryTodayStep() {
        Date d = new Date();
        String text = formatDate.format(d);
        // -1 means today has no row; the check below only clamps values under -1, so this marker
        // reaches the caller.
        int stepcounts = -1;
        Cursor cursor = db.rawQuery("select * from stepinfo where curdate = '" + text + "'", null);
        while (cursor.moveToNext()) {
            stepcounts = cursor.getInt(cursor.getColumnIndex("steps"));
        }
        cursor.close();
        if (stepcounts < -1) {
            stepcounts = 0;
        }
        if (stepcounts > maxStep) {
            return maxStep;
        }
        return stepcounts;
    }

    //查询前几日的步数
    public ArrayList<String> queryPre6Step() {
        ArrayList<String> lisSteps = new ArrayList<String>();
        int i = 0;
        // i runs from 0 down to -5, giving six entries: index 0 is today and index 5 is five days
        // back, and a day with no row adds an empty string.
        for (i = 0; i > -6; i--) {
            String text = getAddDayDate(i);
            int stepcounts = -1;
            Cursor cursor = db.rawQuery("select * from stepinfo where curdate = '" + text + "'", null);
            String steps = "";
            while (cursor.moveToNext()) {
                stepcounts = cursor.getInt(cursor.getColumnIndex("steps"));
                if (stepcounts < 0) {
                    stepcounts = 0;
                }
                if (stepcounts > maxStep) {
                    steps=String.valueOf(maxStep);
                }else {
                    steps=String.valueOf(stepcounts);
                }
            }
            cursor.close();
            System.out.println("steps = " + steps);
            lisSteps.add(steps);
        }
        return lisSteps;

    }

    public int queryCurTodayStep() {
        Date d = new Date();
        String text = formatDate.format(d);
        // Starts at 0 instead of -1, so a missing row for today reads as zero steps.
        int stepcounts = 0;
        Cursor cursor = db.rawQuery("select * from stepinfo where curdate = '" + text + "'", null);
        while (cursor.moveToNext()) {
            stepcounts = cursor.getInt(cursor.getColumnIndex("steps"));

        }
        cursor.close();
        if (stepcounts < 0) {
            stepcounts = 0;
        }
        if (stepcounts > maxStep) {
            return maxStep;
        }
        return stepcounts;
    }

    public String getAddDayDate(int intervals) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR carries into month and year, so -1 on the first of January yields
        // the last day of the year before.
        calendar.add(Calendar.DAY_OF_YEAR, intervals);
        return formatDate.format(calendar.getTime());
    }

    public void deleteTable() {
        db.execSQL("DROP TABLE stepinfo");
    }

    public void closeDB() {
        db.close();
    }
}
