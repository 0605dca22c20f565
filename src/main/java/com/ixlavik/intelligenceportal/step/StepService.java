/*
 * Counts steps in a long-running Android service and keeps daily totals through DBManager.
 * onCreate first puts the service in the foreground, then picks a step source. Device models
 * listed in the "stepCounterDevice" config feed accelerometer events to a StepDetector. Other
 * devices register the service itself for sensor type 19 when the step-counter feature is
 * reported, or for the accelerometer through SimpleStepDetector. Detected steps reach
 * StepDisplayer, whose listener adds to today's database count and pushes the total to the one
 * ICallback a client registers through StepBinder. The running total mSteps is saved to the
 * "state" preferences in onDestroy and read back in onCreate.
 */
package com.ixlavik.intelligenceportal.step;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.step.stepdb.DBManager;
import com.ixlavik.intelligenceportal.step.stepdb.StepChange;
import com.ixlavik.intelligenceportal.step.stepdb.TimeHelp;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.ServiceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 后台服务执行类
 *
 */
public class StepService extends Service implements SensorEventListener {
    /**
     * True only when onCreate found the step-counter system feature on an API level above 18. It
     * selects the branch that onSensorChanged and reRegisterSensor take.
     */
    private boolean isSupportStepCount = false;
    DBManager mDBManager;
    /**
     * Last raw reading from the sensor in the step-counter branch; 0 means no reading has arrived
     * since the service started.
     */
    int preRecordSteps = 0;

    int threeStepCount = 0;
    long threeStepTime = 0;

    private SimpleStepDetector simpleStepDetector;
    /** 判断是否用旧的计步方式 */
    private boolean isUseOldMethod = false;
    private Sensor mSensor;
    private SensorManager mSensorManager;

    /**
     * Accelerometer branch: passes the event timestamp and the three axis values to
     * SimpleStepDetector, and ignores events from any other sensor type.
     */
    private void oneIdea(SensorEvent event) {
        // 默认sensor传回
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            simpleStepDetector.updateAccel(event.timestamp,
                    event.values[0], event.values[1], event.values[2]);

        }
    }

    int cur = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (isSupportStepCount) {
            // In this branch values[0] is handled as a running total, not as a count for this
            // event alone.
            int currentStep = (int) event.values[0];
            System.out.println("-------onSensorChanged---steps--" + currentStep);
            // Readings of zero or less are dropped before anything is stored.
            if (currentStep <= 0) {
                return;
            }
            // Every positive reading goes to StepChange before the difference logic, so the first
            // reading after start is forwarded as well.
            StepChange.getInstance(getApplicationContext()).updateStep(currentStep);
            // The first reading only sets the baseline. For example, readings 1200 and then 1205
            // store 1200, then give diffSteps 5 and a new baseline of 1205.
            if (preRecordSteps == 0) {
                preRecordSteps = (int) event.values[0];
                return;
            } else {
                int diffSteps = (int) event.values[0] - preRecordSteps;
                preRecordSteps = (int) event.values[0];
                if (diffSteps > 0) {
                    System.out.println("-------onSensorChanged-----" + diffSteps);
                }
            }
        } else {
            oneIdea(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Appends one line to systemstep.txt under FileOperator's base path: thread id, time and step,
     * separated by four spaces. The file is created if it is missing, and any exception is
     * swallowed, so callers never see a failure.
     */
    public static void recordStep(int currentStep) {
        System.out.println("--------recordStep----------" + currentStep);
        try {
            String baseFilePath = FileOperator.getBaseFilePath();
            String filename = baseFilePath + "/systemstep.txt";
            File file = new File(filename);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Append mode keeps earlier lines. The finally block closes the stream even when the
            // write throws.
            FileOutputStream outputStream = new FileOutputStream(file, true);
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = simpleDateFormat.format(new Date());
                outputStream.write((Thread.currentThread().getId() + "    " + time + "    " + currentStep + "\n").getBytes());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Receives step totals. The service holds at most one, because registerCallback replaces the
     * previous one.
     */
    public static interface ICallback {
        public void stepsChanged(int value);
    }

    /**
     * Latest total returned by getCurrentSteps. onDestroy saves it under "steps", and onCreate
     * uses it to seed StepDisplayer.
     */
    private int mSteps;

    /**
     * onBind returns this so a client in the same process can cast the binder and call the service
     * directly, as StepUtils does.
     */
    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }


    @SuppressWarnings("rawtypes")
    @Override
    public void onCreate() {
        super.onCreate();
        // API 26 and later go through ServiceUtils. Older versions use the reflection-based
        // sendFront, which onDestroy undoes with stopForegroundCompat(1).
        if (Build.VERSION.SDK_INT >= 26) {
            ServiceUtils.startForeGround(this);
        } else {
            sendFront();
        }
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        mPedometerSettings = new PedometerSettings(mSettings);
        mState = getSharedPreferences("state", 0);
        System.out.println("stepservice  " + isOldMethod());
        // Listener chain for listed models: accelerometer to StepDetector to StepDisplayer to
        // mStepListener. mSensorManager must be set before registerDetector uses it.
        if (isOldMethod()) {
            mStepDetector = new StepDetector();
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            registerDetector();
            mStepDisplayer = new StepDisplayer(mPedometerSettings);
            // Restores the count that onDestroy saved, 0 on first run, and keeps mSteps equal to
            // the displayer's starting value.
            mStepDisplayer.setSteps(mSteps = mState.getInt("steps", 0));
            mStepDisplayer.addListener(mStepListener);
            mStepDetector.addStepListener(mStepDisplayer);
            // Runs after mStepDetector exists so the sensitivity for this device model is applied
            // to it.
            reloadSettings();
        } else {
            PackageManager pm = getPackageManager();
            // At API 18 and below the feature is not queried, so isSupportStepCount stays false
            // and the accelerometer fallback is used.
            if (Build.VERSION.SDK_INT > 18) {
                isSupportStepCount = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
            }
            System.out.println("stepservice isSupportStepCount  " + isSupportStepCount);

            // Chooses between sensor type 19 and the accelerometer based on isSupportStepCount.
            reRegisterSensor();
        }

    }

    private void reRegisterSensor() {
        System.out.println("-----reRegisterSensor--------" + isSupportStepCount);
        if (!isSupportStepCount) {
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // SENSOR_DELAY_GAME delivers faster than the UI delay used elsewhere. Events arrive in
            // onSensorChanged and are routed through oneIdea.
            mSensorManager.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_GAME);

            simpleStepDetector = new SimpleStepDetector();

            mStepDisplayer = new StepDisplayer(mPedometerSettings);
            mStepDisplayer.setSteps(mSteps = mState.getInt("steps", 0));
            mStepDisplayer.addListener(mStepListener);
            // SimpleStepDetector feeds a StepDisplayer seeded from the saved count, with the same
            // listener as the StepDetector branch.
            simpleStepDetector.registerListener(mStepDisplayer);

        } else {

            mSensorManager = (SensorManager) this
                    .getSystemService(Context.SENSOR_SERVICE);
            // The four-argument form sets a maximum report latency of 0, which asks for events to
            // be delivered without batching delay.
            mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(19),
                    SensorManager.SENSOR_DELAY_UI, 0);

        }
    }

    /**
     * Re-reads the default preferences. Only in the StepDetector branch, where mStepDetector is
     * set, it also picks a sensitivity by device model. It then lets StepDisplayer reload its own
     * settings.
     */
    public void reloadSettings() {
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);

        if (mStepDetector != null) {
            String devModuleID = getDevModuleID(this);
            devModuleID = devModuleID.toUpperCase();
            // Prefixes are checked in order against the upper-cased model. For example, a model
            // starting with "mi" becomes "MI…" and gets 4.9f, and a model matching no prefix gets
            // the default 5.0f.
            if (devModuleID.startsWith("MI")) {
                mStepDetector.setSensitivity(4.9f);
            } else if (devModuleID.startsWith("HUAWEI")) {
                mStepDetector.setSensitivity(3.5f);
            } else if (devModuleID.startsWith("SC")) {
                mStepDetector.setSensitivity(5.0f);
            } else if (devModuleID.startsWith("VIVO")) {
                mStepDetector.setSensitivity(4.0f);
            } else if (devModuleID.startsWith("COOLPAD")) {
                mStepDetector.setSensitivity(4.5f);
            } else {
                mStepDetector.setSensitivity(5.0f);
            }
        }
        if (mStepDisplayer != null) {
            mStepDisplayer.reloadSettings();
        }
    }

    public static String devModuleID = "";

    /**
     * Caches Build.MODEL in the static devModuleID on the first call and returns the cache
     * afterwards unless isEmpty rejects it. ctx is not used.
     */
    public static String getDevModuleID(Context ctx) {
        if (!isEmpty(devModuleID)) {
            return devModuleID;
        }
        new Build();
        devModuleID = Build.MODEL;
        return devModuleID;
    }

    /**
     * Treats the literal text "null" and whitespace-only strings as empty, as well as null.
     */
    public static boolean isEmpty(String s) {
        return ((s == null) || (s.trim().length() == 0) || s.equals("null"));
    }

    public void resetValues() {

        // Resets only the displayer's count. mSteps and the database row are left unchanged.
        mStepDisplayer.setSteps(0);
    }

    @Override
    public void onDestroy() {
        System.out.println("------SensorEventListener-onDestroy------");
        super.onDestroy();
        // Below API 26, removes the notification with id 1, the id sendFront posted.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            stopForegroundCompat(1);
        }
        // Uses the same isOldMethod check as onCreate to choose which listener to unregister.
        if (isOldMethod()) {
            mSensorManager.unregisterListener(mStepDetector);
        } else {
            mSensorManager.unregisterListener(this);
        }
        // commit writes synchronously, so the count is stored before the service goes away.
        mStateEditor = mState.edit();
        mStateEditor.putInt("steps", mSteps);
        mStateEditor.commit();
        stopForeground(true);
    }

    private void showNotification() {
    }

    private StepDetector mStepDetector;
    private StepDisplayer mStepDisplayer;
    private NotificationManager mNM;
    private ICallback mCallback;
    private SharedPreferences mSettings;
    private PedometerSettings mPedometerSettings;
    private SharedPreferences mState;
    private SharedPreferences.Editor mStateEditor;

    @SuppressWarnings({"unchecked"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * StepDetector branch only: the detector itself is the sensor listener, at the UI delay.
     */
    private void registerDetector() {
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(mStepDetector, mSensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void unregisterDetector() {
        mSensorManager.unregisterListener(mStepDetector);
    }

    public void registerCallback(ICallback callback) {
        mCallback = callback;
    }

    public void unRegisterCallback(ICallback callback) {
        mCallback = null;
    }

    /**
     * The value StepDisplayer passes is not used. Each notification instead adds one to today's
     * database count through getCurrentSteps and forwards the new total.
     */
    private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {
        public void stepsChanged(int value) {
            mSteps = getCurrentSteps();
            passValue();
        }

        public void passValue() {
            // With no bound client, the total is kept only in mSteps and the database.
            if (mCallback != null) {
                mCallback.stepsChanged(mSteps);
            }
        }
    };

    private final IBinder mBinder = new StepBinder();

    /**
     * Adds one step to today's row, tagged "old". A result of -1 from queryTodayStep is taken to
     * mean there is no row yet, so a row with 0 is added; otherwise a count of 99 becomes 100. It
     * returns a fresh query rather than the computed value.
     */
    public int getCurrentSteps() {
        mDBManager = new DBManager(this);
        String current = TimeHelp.getCurrent();
        int currentStep = mDBManager.queryTodayStep();
        System.out.println("currentStep=" + currentStep);
        if (currentStep == -1) {
            mDBManager.addSteps("old", 0);
        } else {
            currentStep = currentStep + 1;
            mDBManager.updateStep("old", currentStep);
        }
        return mDBManager.queryTodayStep();
    }

    /**
     * Same as getCurrentSteps() but adds n and tags the row "new". For example, today's 100 with n
     * = 5 gives 105, and a missing row is created holding n.
     */
    public int getCurrentSteps(int n) {
        mDBManager = new DBManager(this);
        String current = TimeHelp.getCurrent();
        int currentStep = mDBManager.queryTodayStep();
        System.out.println("currentStep=" + currentStep);
        if (currentStep == -1) {
            mDBManager.addSteps("new", n);
        } else {
            currentStep = currentStep + n;
            mDBManager.updateStep("new", currentStep);
        }
        return mDBManager.queryTodayStep();
    }

    /**
     * Methods that sendFront looks up. null means the lookup failed, and the compat helpers then
     * fall back to NotificationManager.
     */
    private Method mStartForeground;
    private Method mStopForeground;
    /**
     * Parameter types for startForeground(int, Notification) and stopForeground(boolean). The
     * argument arrays below are reused on every call.
     */
    private static final Class[] mStartForegroundSignature = new Class[]{
            int.class, Notification.class};
    private static final Class[] mStopForegroundSignature = new Class[]{boolean.class};
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];

    /**
     * Reads a "$"-separated list of models, so "A$B" splits into "A" and "B". It reports true when
     * the app's device model equals one entry exactly. A true result is kept in isUseOldMethod, so
     * later calls also return true.
     */
    private boolean isOldMethod() {
        String modules = "";
        if (IpApplication.configMap != null && IpApplication.configMap.containsKey("stepCounterDevice")) {
            modules = IpApplication.configMap.get("stepCounterDevice").getValue();
        }
        String model = IpApplication.getInstance().getDeviceModel();
        String[] split = modules.split("\\$");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(model)) {
                isUseOldMethod = true;
                break;
            }
        }
        return isUseOldMethod;
    }

    /**
     * Enters the foreground on older APIs with notification id 1 and a blank Notification.
     * onDestroy later stops it with the same id.
     */
    private void sendFront() {
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        try {
            mStartForeground = StepService.class.getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = StepService.class.getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            mStartForeground = mStopForeground = null;
        }
        startForegroundCompat(1, new Notification());
    }

    /**
     * Calls startForeground reflectively when it was found. Exceptions are printed and the method
     * still returns. Without the method it only posts the notification.
     */
    private void startForegroundCompat(int id, Notification notification) {
        if (mStartForeground != null) {
            // If we have the new startForeground API, then use it.
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            try {
                mStartForeground.invoke(this, mStartForegroundArgs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return;
        }
        mNM.notify(id, notification);
    }

    /**
     * Passes true to stopForeground so the notification is removed too. If the method was not
     * found, it cancels the notification with that id instead.
     */
    private void stopForegroundCompat(int id) {
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            try {
                mStopForeground.invoke(this, mStopForegroundArgs);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return;
        }
        mNM.cancel(id);
    }
}
