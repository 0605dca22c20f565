/*
 * Keeps two dark-mode switches, "follow system" and "dark", in the private SharedPreferences file
 * "night_mode", reached through the application instance. initNightMode turns the pair into
 * AppCompat's default night mode, and follow-system wins over dark. restartApp relaunches the app
 * from its launch activity in a cleared task, so screens are built again under the new mode.
 */
package com.gardetia.haian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.gardetia.haian.ZjsyApplication;

/**
 * 深色模式设置: "跟随系统"与"深色"两个开关存在 SharedPreferences 中,
 * initNightMode 按设置切换 AppCompat 的默认夜间模式, restartApp 重启应用使其生效.
 */
public class NightModeUtil {
    private static final String SP_NAME = "night_mode";
    private static final String KEY_SYSTEM_MODE = "system_mode";
    private static final String KEY_NIGHT_MODE = "night_mode";

    private static SharedPreferences getSp() {
        return ZjsyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 是否跟随系统(默认跟随)
     */
    public static boolean getSystemMode() {
        // Defaults to true, so a fresh install follows the system.
        return getSp().getBoolean(KEY_SYSTEM_MODE, true);
    }

    public static void setSystemMode(boolean systemMode) {
        // commit writes before returning, so a restart right after sees the new value.
        getSp().edit().putBoolean(KEY_SYSTEM_MODE, systemMode).commit();
    }

    /**
     * 是否深色(不跟随系统时有效)
     */
    public static boolean getNightMode() {
        // Defaults to false; it matters only when follow-system is off.
        return getSp().getBoolean(KEY_NIGHT_MODE, false);
    }

    public static void setNightMode(boolean nightMode) {
        getSp().edit().putBoolean(KEY_NIGHT_MODE, nightMode).commit();
    }

    /**
     * 按设置切换夜间模式
     *
     * @param systemMode 跟随系统
     * @param nightMode  深色
     */
    public static void initNightMode(boolean systemMode, boolean nightMode) {
        if (systemMode) {
            // The dark switch is ignored here, so initNightMode(true, true) still follows the
            // system.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else if (nightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * 重启应用: 清空任务栈后重新打开启动页
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Null when the package has no launch activity; nothing is restarted then.
        if (intent == null) {
            return;
        }
        // CLEAR_TASK together with NEW_TASK removes every activity in the task before the launch
        // activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
