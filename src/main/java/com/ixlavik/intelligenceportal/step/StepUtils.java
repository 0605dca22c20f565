/*
 * Starts and binds StepService from a Context and relays its step totals to the app. startStep
 * reads the flags in PedometerSettings to decide whether to start and bind, only bind, or do
 * nothing. Once bound, mConnection registers mCallback. The callback posts STEPS_MSG to
 * stepHandler, which repacks the value for mainHandler. stopStep removes the callback and the
 * binding, and static helpers read totals from DBManager or check for the sensor service.
 */
package com.ixlavik.intelligenceportal.step;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import com.ixlavik.intelligenceportal.step.stepdb.DBManager;

import java.util.ArrayList;

public class StepUtils {
    private boolean mQuitting = false;

    private boolean mIsRunning;

    private boolean mIsBound;

    private StepService mService;

    private PedometerSettings mPedometerSettings;
    private SharedPreferences mSettings;

    private static final int STEPS_MSG = 1;

    private Handler mainHandler;
    private Context mContext;

    public StepUtils(Context context) {
        this.mContext = context;
    }


    /**
     * 启动计步服务
     */
    public void startStep() {

        // Read from preferences whether the service was running
        mSettings = PreferenceManager.getDefaultSharedPreferences(mContext);
        mPedometerSettings = new PedometerSettings(mSettings);
        mIsRunning = mPedometerSettings.isServiceRunning();
        // A new start with no running service starts and binds it. A running service is only
        // bound, and otherwise nothing happens. The running flag is cleared afterwards in every
        // case.
        if (!mIsRunning && mPedometerSettings.isNewStart()) {
            startStepService();
            bindStepService();
        } else if (mIsRunning) {
            bindStepService();
        }

        mPedometerSettings.clearServiceRunning();
    }

    /**
     * 开启计步
     */
    private void startStepService() {
        // Sets the flag before startService so a second call on the same instance does not start
        // the service again.
        if (!mIsRunning) {
            try {
                mIsRunning = true;
                Intent intent = new Intent(mContext, StepService.class);
                mContext.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定计步服务
     */
    private void bindStepService() {
        Intent intent = new Intent(mContext, StepService.class);
        // The two flags are distinct bits, so adding them equals OR-ing them. The result is kept
        // so stopStep only unbinds a binding that succeeded.
        mIsBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE
                + Context.BIND_DEBUG_UNBIND);
    }

    private void unbindStepService() {
        mContext.unbindService(mConnection);
    }

    /**
     * 解绑计步服务
     */
    public void stopStep() {
        if (mService != null) {
            mService.unRegisterCallback(mCallback);
        }
        // unbindService throws for a connection that is not registered, so the unbind runs only
        // when mIsBound is set.
        if (mIsBound) {
            unbindStepService();
            mIsBound = false;
        }
        mService = null;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast relies on StepService returning its local StepBinder from onBind.
            mService = ((StepService.StepBinder) service).getService();
            mService.registerCallback(mCallback);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    private StepService.ICallback mCallback = new StepService.ICallback() {
        // Runs on whatever thread the service calls from. Sending through stepHandler moves the
        // value to stepHandler's Looper thread.
        public void stepsChanged(int value) {
            if (stepHandler != null) {
                stepHandler.sendMessage(stepHandler.obtainMessage(STEPS_MSG, value, 0));
            }
        }
    };

    public static int getCurSteps(Context context) {
        DBManager dbManager = new DBManager(context);
        return dbManager.queryTodayStep();
    }

    /**
     * Joins the list with commas and no trailing comma, so ["10","20","30"] gives "10,20,30" and
     * an empty list gives "".
     */
    public static String getPre6Steps(Context context) {
        DBManager dbManager = new DBManager(context);
        ArrayList<String> temp_list = dbManager.queryPre6Step();
        int n = temp_list.size();
        String stepsStr = "";
        for (int i = 0; i < n; i++) {
            if (i != n - 1) {
                stepsStr = stepsStr + temp_list.get(i) + ",";
            } else {
                stepsStr = stepsStr + temp_list.get(i);
            }
        }
        return stepsStr;
    }

    /**
     * The no-argument constructor ties this handler to the Looper of the thread that constructs
     * StepUtils. Each message is resent with what 0 and the count boxed in obj, and nothing is
     * sent while mainHandler is null.
     */
    public Handler stepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STEPS_MSG:
                    Message message = new Message();
                    message.what = 0;
                    message.obj = msg.arg1;
                    if (mainHandler != null) {
                        mainHandler.sendMessage(message);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 判断是否存在传感器
     */
    public static String isExistSensor(Context context) {

        // Returns "1" whenever the sensor service exists, without checking for any particular
        // sensor, and "0" only when it is null.
        SensorManager mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            /** 不存在传感器 */
            return "0";
        }
        /** 存在传感器 */
        return "1";

    }

}
