/*
 * Turns a cumulative step counter reading into daily totals stored through DBManager. It keeps the
 * last accepted reading as a baseline, along with the time it was taken, in a SharedPreferences
 * file. Each value there is AES-encrypted under a device-derived key and stored under MD5-hashed
 * names. For each reading, updateStep checks the baseline: on a first run or a new day it stores
 * the reading and only makes sure today's row exists. Otherwise it adds the increase to today's
 * row, and a reading below the baseline is added whole. The static currentStep drops readings
 * lower than the last one accepted in this process.
 */
package com.ixlavik.intelligenceportal.step.stepdb;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StepChange {
    private static StepChange counter;
    private static final String SHAREED_STEPCOUNTER = MD5
            .getMD5("stepcounter");// 记录当前登陆用户的初始步数
    private static final String FIRSTSTEPS = MD5.getMD5("firststeps");
    private static final String FIRSTSTEPS_DATETIME = MD5
            .getMD5("firststeps_datetime"); // 记录最近的更新步数时的初始步数在什么时间
    private static final String FIRSTSTEPS_POWERON_DATETIME = MD5
            .getMD5("firststeps_poweron_datetime");
    private static final String NEWESTSTEPS = MD5.getMD5("neweststeps");
    private static final String NEWESTEPS_DATETIME = MD5
            .getMD5("neweststeps_datetime");
    private static final String NEWESTSTEPS_POWERON_DATETIME = MD5
            .getMD5("neweststeps_poweron_datetime");

    /**
     * Key for AesUtil, hashed twice from a fixed text plus the device id, so it stays the same for
     * a device across restarts.
     */
    private static final String KEY = MD5.getMD5(MD5
            .getMD5("stepcounter"
                    + IpApplication.getInstance().getDeviceId_2()));

    /**
     * Cached copies of the stored values; each getter rereads and decrypts the preferences, so
     * these fields only hold the last value read or written.
     */
    private int firstSteps;
    private int newestSteps;
    private String firstStepsDateTime;
    private String firstStepsPoweronDatetime;
    private String newestStepsDateTime;
    private String newestStepsPoweronDatetime;
    /**
     * Static, so every instance shares it; -1 means no reading has been accepted yet in this
     * process.
     */
    private static int currentStep = -1;
    private DBManager mDBManager;

    private SharedPreferences share;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public StepChange(Context context) {
        init(context);
    }

    /**
     * The first context passed builds the instance, and contexts passed later are ignored.
     */
    public static StepChange getInstance(Context context) {
        if (counter == null) {
            counter = new StepChange(context);
        }
        return counter;
    }

    private String encrypt(String value) {
        return AesUtil.encrypt(value, KEY);
    }

    private String decrypt(String value) {
        return AesUtil.decrypt(value, KEY);
    }

    private void init(Context context) {
        share = context.getSharedPreferences(SHAREED_STEPCOUNTER,
                Context.MODE_PRIVATE);
        mDBManager = new DBManager(context);
    }

    public int getFirstSteps() {
        // Stored as an encrypted string and parsed back to int; a value that does not decrypt to a
        // number makes parseInt throw, which updateStep turns into a full reset.
        firstSteps = Integer.parseInt(decrypt(share.getString(FIRSTSTEPS, "0")));
        return firstSteps;
    }

    public void setFirstSteps(int firstSteps) {
        SharedPreferences.Editor editor = share.edit();
        // commit writes synchronously, so the new value is stored before updateStep reads it back.
        editor.putString(FIRSTSTEPS, encrypt(firstSteps + ""));
        editor.commit();
        this.firstSteps = firstSteps;

    }

    public String getFirstStepsDateTime() {
        firstStepsDateTime = decrypt(share.getString(FIRSTSTEPS_DATETIME, ""));
        return firstStepsDateTime;
    }

    public void setFirstStepsDateTime(String firstStepsDateTime) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(FIRSTSTEPS_DATETIME, encrypt(firstStepsDateTime + ""));
        editor.commit();

        this.firstStepsDateTime = firstStepsDateTime;
    }

    public String getFirstStepsPoweronDatetime() {
        firstStepsPoweronDatetime = decrypt(share.getString(
                FIRSTSTEPS_POWERON_DATETIME, ""));
        return firstStepsPoweronDatetime;
    }

    public void setFirstStepsPoweronDatetime(String firstStepsPoweronDatetime) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(FIRSTSTEPS_POWERON_DATETIME,
                encrypt(firstStepsPoweronDatetime + ""));
        editor.commit();

        this.firstStepsPoweronDatetime = firstStepsPoweronDatetime;
    }

    public int getNewestSteps() {
        newestSteps = Integer.parseInt(decrypt(share.getString(NEWESTSTEPS, "")));
        return newestSteps;
    }

    public void setNewestSteps(int newestSteps) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(NEWESTSTEPS, encrypt(newestSteps + ""));
        editor.commit();
        this.newestSteps = newestSteps;

    }

    public String getNewestStepsDateTime() {
        newestStepsDateTime = decrypt(share.getString(NEWESTEPS_DATETIME, ""));
        return newestStepsDateTime;
    }

    public void setNewestStepsDateTime(String newestStepsDateTime) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(NEWESTEPS_DATETIME, encrypt(newestStepsDateTime + ""));
        editor.commit();
        this.newestStepsDateTime = newestStepsDateTime;
    }

    public String getNewestStepsPoweronDatetime() {
        newestStepsPoweronDatetime = decrypt(share.getString(
                NEWESTSTEPS_POWERON_DATETIME, ""));
        return newestStepsPoweronDatetime;
    }

    public void setNewestStepsPoweronDatetime(String newestStepsPoweronDatetime) {
        SharedPreferences.Editor editor = share.edit();
        editor.putString(NEWESTSTEPS_POWERON_DATETIME,
                encrypt(newestStepsPoweronDatetime + ""));
        editor.commit();
        this.newestStepsPoweronDatetime = newestStepsPoweronDatetime;
    }

    /*
     * 重置步数记录
     */
    public void resetStep() {

        // Overwrites all six stored entries with zero counts and empty times.
        setFirstSteps(0);
        setFirstStepsDateTime("");
        setFirstStepsPoweronDatetime("");
        setNewestSteps(0);
        setNewestStepsDateTime("");
        setNewestStepsPoweronDatetime("");
    }

    public void updateStep(int newStep) {
        try {
            // The first reading in a process is always accepted; after that, a reading below the
            // last accepted one is dropped.
            if (currentStep == -1) {
                currentStep = newStep;
            } else {
                if (currentStep > newStep) {
                    /**
                     * 步数信息不会回退；
                     */
                    return;
                }
            }

            System.out.println("----updateStep-----" + newStep);
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            boolean isNewDateBool = false;
            // Only the day matters: the stored yyyy-MM-dd HH:mm:ss time is parsed, then it and now
            // are both reformatted as yyyy-MM-dd, so readings at 08:00 and 23:00 on one day
            // compare equal.
            String firstStepsDateTime = getFirstStepsDateTime();
            if (!isNull(firstStepsDateTime)) {
                Date DBdate = timeFormat.parse(firstStepsDateTime);
                String starttime = dateFormat.format(date);
                String dt = dateFormat.format(DBdate);
                // compareDate is a plain string comparison, so any nonzero result starts a new
                // day, including a clock set back to an earlier day.
                if (compareDate(starttime, dt) != 0) {
                    isNewDateBool = true;
                } else {
                    isNewDateBool = false;
                }
            }

            if (isNull(getFirstStepsDateTime()) || isNewDateBool) {
                /**
                 * 若在存储文件中未取到初始步数
                 */
                // 进行重置步数信息
                setFirstSteps(newStep);
                // On a first run or a new day the reading becomes today's baseline and
                // getCurrentSteps(0) only makes sure today's row exists, so steps counted before
                // the day's first reading are not credited.
                setFirstStepsDateTime(timeFormat.format(date));
                // 记录到数据库
                getCurrentSteps(0);
            } else {
                // 底层固件小于本地记录的步数，判断为是否更换使用者或者的重置过步数信息
                if (newStep < getFirstSteps()) {
                    // 记录到数据库
                    setFirstSteps(newStep);
                    // A reading below the baseline is taken as a counter that restarted from zero,
                    // so the whole reading is added: baseline 1000 and reading 40 add 40 and move
                    // the baseline to 40. Since currentStep already drops readings below the last
                    // accepted one, this branch is mostly reached while currentStep is still -1 at
                    // the start of a process.
                    getCurrentSteps(newStep);
                    setFirstStepsDateTime(timeFormat.format(date));
                } else {
                    // Normal case: the increase since the baseline is added and the baseline moves
                    // up, so baseline 1000 and reading 1250 add 250 and store 1250, and the next
                    // reading counts from there.
                    getCurrentSteps(newStep - getFirstSteps());
                    setFirstSteps(newStep);
                    setFirstStepsDateTime(timeFormat.format(date));
                }
            }
            // Set only after the database and preferences are updated; an exception skips it.
            currentStep = newStep;

        } catch (Exception e) {
            // Any failure, such as a stored value that will not parse, wipes all six stored
            // entries and appends the message to steplog.txt.
            resetStep();
            recordStepNew("error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private boolean isNewDate() {
        String firstStepsDateTime = getFirstStepsDateTime();
        // Starts true, so an exception while parsing the stored time still reports a new day after
        // the reset below.
        boolean isNewDate = true;
        try {
            boolean isNewDateBool = false;
            if (!isNull(firstStepsDateTime)) {
                Calendar c = Calendar.getInstance();
                Date date = c.getTime();
                Date DBdate = timeFormat.parse(firstStepsDateTime);
                String starttime = dateFormat.format(date);
                String dt = dateFormat.format(DBdate);
                if (compareDate(starttime, dt) != 0) {
                    isNewDateBool = true;
                } else {
                    isNewDateBool = false;
                }
            }
            // Also counts as new when the power-on time is empty, which is what resetStep writes.
            if (isNull(getFirstStepsPoweronDatetime())
                    || isNull(getFirstStepsDateTime()) || isNewDateBool) {
                isNewDate = true;
            } else {
                isNewDate = false;
            }
        } catch (Exception e) {
            // 报错则算初次启动
            resetStep();
            e.printStackTrace();
        }
        return isNewDate;
    }

    public static void recordStepNew(String msg) {
        System.out.println("--------recordStep----------" + msg);
        FileOutputStream o = null;
        try {
            // Appends one line per call with the thread id, a yyyy-MM-dd HH:mm:ss time and the
            // message; any exception is swallowed so the caller carries on.
            String filename = FileOperator.getBaseFilePath() + "/steplog.txt";
            File file = new File(filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            o = new FileOutputStream(file, true);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String time = simpleDateFormat.format(new Date());
            msg = Thread.currentThread().getId() + " " + time + " " + msg
                    + "\n";
            o.write(msg.getBytes());
        } catch (Exception e) {

        } finally {
            if (o != null) {
                try {
                    o.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public int getCuurentStepInCounter() {
        // Both branches read the same database count, and a new day only clears the stored
        // baseline first; -1 comes back when today has no row.
        if (isNewDate()) {
            // 强制回退
            resetStep();
            return mDBManager.queryTodayStep();
        } else {
            return mDBManager.queryTodayStep();
        }
    }

    /**
     * 将新增步数累加到数据库中今天的记录，今天没有记录时新建一条
     */

    public void getCurrentSteps(int newSteps) {
        // Adds newSteps to today's row, or inserts a row when the query returns -1: a row of 300
        // plus 50 becomes 350. The query caps at maxStep, so a row above 100000 is read as 100000
        // before the addition.
        int stepDBCounter = mDBManager.queryTodayStep();
        if (stepDBCounter == -1) {
            mDBManager.addSteps("new", newSteps);
        } else {
            mDBManager.updateStep("new", stepDBCounter + newSteps);
        }

    }

    public static boolean isNull(String str) {
        return str == null || "".equals(str);
    }

    public static int compareDate(String d1, String d2) {
        // Lexical comparison, which gives date order only because both sides share the zero-padded
        // yyyy-MM-dd form.
        return d1.compareTo(d2);
    }

    public boolean compareDate1(String time1, String time2) {
        boolean falg = true;
        try {
            // 如果想比较日期则写成"yyyy-MM-dd"就可以了
            // 将字符串形式的时间转化为Date类型的时间
            Date a = timeFormat.parse(time1);
            Date b = timeFormat.parse(time2);
            // True when the two times are more than 3000 ms apart, so two times two seconds apart
            // give false; a parse failure leaves the result true.
            long steptime = Math.abs(a.getTime() - b.getTime());
            System.out.println("steptime" + steptime);
            if (steptime > 3000) {
                falg = true;
            } else {
                falg = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return falg;
    }

    public int getCurTodayCount() {

        // Returns -1 when today has no row, unlike DBManager.queryCurTodayStep, which returns 0.
        return mDBManager.queryTodayStep();
    }
}
