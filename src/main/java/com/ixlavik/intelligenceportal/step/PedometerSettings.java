/*
 * Wraps a SharedPreferences instance to keep two values: a running flag and the time it was last
 * written. isNewStart compares that time with the clock, and clearServiceRunning zeroes it.
 */
package com.ixlavik.intelligenceportal.step;

import android.content.SharedPreferences;

/**
 * 计步服务的运行状态, 存在默认 SharedPreferences 中
 */
public class PedometerSettings {
    private static final String KEY_SERVICE_RUNNING = "step_service_running";
    private static final String KEY_LAST_SEEN = "step_service_last_seen";
    /** 超过该时长未见到服务, 视为重新启动 */
    private static final long NEW_START_INTERVAL = 10 * 60 * 1000L;

    private SharedPreferences mSettings;

    public PedometerSettings(SharedPreferences settings) {
        mSettings = settings;
    }

    /**
     * 上次记录时服务是否在运行
     */
    public boolean isServiceRunning() {
        return mSettings.getBoolean(KEY_SERVICE_RUNNING, false);
    }

    /**
     * 距上次记录服务状态已超过10分钟(或从未记录), 即为一次新的启动
     */
    public boolean isNewStart() {
        long lastSeen = mSettings.getLong(KEY_LAST_SEEN, 0);
        // A start counts as new when the stored time is more than 10 minutes old. A missing or
        // cleared time of 0 always qualifies. For example, a time written 11 minutes ago is a new
        // start, and one written 5 minutes ago is not.
        return lastSeen < System.currentTimeMillis() - NEW_START_INTERVAL;
    }

    public void saveServiceRunningWithTimestamp(boolean running) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(KEY_SERVICE_RUNNING, running);
        editor.putLong(KEY_LAST_SEEN, System.currentTimeMillis());
        // commit() writes synchronously, so a following read sees the new flag and time.
        editor.commit();
    }

    /**
     * 清除运行标志, 同时清掉时间戳, 下次启动按新启动处理
     */
    public void clearServiceRunning() {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(KEY_SERVICE_RUNNING, false);
        editor.putLong(KEY_LAST_SEEN, 0);
        editor.commit();
    }
}
