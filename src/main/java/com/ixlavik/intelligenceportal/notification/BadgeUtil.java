package com.ixlavik.intelligenceportal.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.ixlavik.intelligenceportal.R;

import java.util.List;

public class BadgeUtil {
    private static int mLimitCount = 165535;
    public static void setmLimitCount(int mLimitCount) {
        BadgeUtil.mLimitCount = mLimitCount;
    }

    public static int getmLimitCount() {
        return mLimitCount;
    }

    public static boolean isSupportBadge(final Context context) {
        boolean isSupport = false;
        if (Build.MANUFACTURER.equalsIgnoreCase("ZUK")) {
            isSupport = true;
            BadgeController.init(context);
            BadgeController.isSupport(context);
        }
        if (!isSupport) {
            return isSupport;
        } else {
            if (islenovoLanucher(context, "com.lenovo.launcher")) {
                isSupport = true;
            } else if (isQQLanucher(context)) {
                isSupport = true;
            } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                isSupport = true;
            } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                isSupport = true;
            } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                isSupport = true;
            } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                isSupport = true;
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                isSupport = true;
            }
            return isSupport;
        }
    }

    /**
     * QQ桌面的角标
     *
     * @param context
     * @param badgeCount
     */
    public static void setQQLauncherBadges(final Context context, int badgeCount) {
        if(badgeCount>mLimitCount){
            badgeCount=mLimitCount;
        }
        Intent intent = new Intent("com.tencent.qlauncher.action.ACTION_UPDATE_SHORTCUT");
        intent.putExtra("webappId", "YOUR_QQ_LAUNCHER_WEBAPP_ID");
        intent.putExtra("info_tips", String.valueOf(badgeCount));
        context.sendBroadcast(intent);
    }


    public static void setLenovoBadge(final Context context, int count) {
        Cursor c = null;
        ContentValues cv = new ContentValues();
        String launcherClassName = BadgeUtil.getLauncherClassName(context);
        try {
            cv.put("package", context.getPackageName());
            cv.put("class", launcherClassName);
            cv.put("badgecount", count);
            cv.put("extraData", "");
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges");
            String packageName = context.getPackageName();
            c = contentResolver.query(uri, new String[]{"package", "class", "badgecount", "extraData"}, "package=?", new String[]{packageName}, null);
            if ((c == null) || (c.getCount() <= 0)) {
                context.getContentResolver().insert(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"), cv);
                return;
            }
            if (c.moveToFirst()) {
                context.getContentResolver().update(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"), cv, "package=?", new String[]{context.getPackageName()});
            }
        } catch (Throwable ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 联想角标是否显示
     *
     * @param context
     * @param packageString
     * @return
     */
    public static boolean islenovoLanucher(final Context context, String packageString) {
        boolean isSupport = false;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 15)
            return isSupport;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageString, 0);
            float versionCode = Float.valueOf(packageInfo.versionName.substring(0, 3));
            if (versionCode >= 6.7f) {
                isSupport = true;
            }
        } catch (Exception e) {
            isSupport = false;
        }
        return isSupport;
    }

    public static boolean isQQLanucher(final Context context) {
        return false;
    }

    /**
     * 如果想支持腾讯的QQ手机管家, 你可以这样写:
     */
    public static String[] sQQLuancherPackageNames = {"com.tencent.qlauncher.lite", "com.tencent.qlauncher",
            "com.tencent.qqlauncher", "com.tencent.launcher"};
    /**
     * ZUK 的角标是否显示
     *
     * @param context
     * @param badgeCount
     */
    public static void changeZUKBadge(final Context context, int badgeCount) {
        try {

            Bundle extra = new Bundle();
            extra.putStringArrayList("app_shortcut_custom_id", null);
            extra.putInt("app_badge_count", badgeCount);
            context.getContentResolver().call(
                    Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", null, extra);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * OPPO 的角标是否显示
     * @param context
     * @param badgeCount
     */
    public static void changeOPPOBadge(final Context context, int badgeCount){

        if(badgeCount>mLimitCount){
            badgeCount=mLimitCount;
        }

        try {
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", badgeCount);
            context.getContentResolver().call(
                    Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", null, extra);
        } catch (Throwable e) {
        }

    }

    public static void setBadge(Context context, int count) {
        setBadge(context, count, false);
    }

    /**
     * 设置角标的
     * @param context
     * @param count
     * @param notify
     */
    public static void setBadge(Context context, int count, boolean notify) {
        if (Build.MANUFACTURER.equalsIgnoreCase("ZUK")) {
            changeZUKBadge(context, count);
        } else if (islenovoLanucher(context, "com.lenovo.launcher")) {
            setLenovoBadge(context, count);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            changeMIBadge(context, count);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            setSamsungBadge(context, count);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            setHuaweiBadge(context, count);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            changeOPPOBadge(context, count);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            changeVivoBadge(context, count);
        }
    }

    /** 是否是MIUI6版本
     *
     * @return true 或者false
     */
    public static boolean isMIUI6() {
        return false;
    }

    /**
     * 小米角标是否显示
     * @param context
     * @param badgeCount
     */
    public static void changeMIBadge(final Context context, int badgeCount){
        if(badgeCount > mLimitCount){
            badgeCount = mLimitCount;
        }
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentTitle("我的南京")
                    .setContentText("共有"+badgeCount+"条未读消息").setSmallIcon(R.drawable.ic_launcher);
            Notification notification = builder.build();
            Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(miuiNotification,badgeCount);
            manager.notify(0, notification);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(
                        "android.intent.action.APPLICATION_MESSAGE_UPDATE");
                intent.putExtra(
                        "android.intent.extra.update_application_component_name",
                        context.getPackageName()
                                + "/"
                                + getLauncherClassName(context));
                intent.putExtra(
                        "android.intent.extra.update_application_message_text",
                        badgeCount + "");
                context.sendBroadcast(intent);
                e.printStackTrace();
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }

    /**
     * 三星角标是否显示
     * @param context
     * @param badgeCount 通知数量
     */
    public static void setSamsungBadge(final Context context, int badgeCount) {
        if(badgeCount > mLimitCount){
            badgeCount = mLimitCount;
        }
        boolean isShow;
        Uri uri = Uri.parse("content://com.sec.badge/apps");
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        if (c == null) {
            isShow = false;
        } else {
            isShow = true;
        }

        if (isShow) {
            String className = getLauncherClassName(context);
            Intent intent = new Intent(
                    "android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", className);

            context.sendBroadcast(intent);
        }

    }

    /**
     * Huawei角标是否显示
     *
     * @param context
     * @param badgeCount
     */
    public static void setHuaweiBadge(final Context context, int badgeCount) {
        try {
            if(badgeCount>mLimitCount){
                badgeCount=mLimitCount;
            }
            String launcherClassName = getLauncherClassName(context);
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launcherClassName);
            extra.putInt("badgenumber", badgeCount);
            Uri uri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            context.getContentResolver().call(uri ,"change_badge", null , extra);
        } catch (Throwable e) {

        }
    }


    public static void changeVivoBadge(final Context context, int badgeCount) {
        if(badgeCount>mLimitCount){
            badgeCount=mLimitCount;
        }
        String className = getLauncherClassName(context);
        Intent intent = new Intent(
                "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", className);
        intent.putExtra("notificationNum", badgeCount);
        context.sendBroadcast(intent);
    }


    public static String getLauncherClassName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        try {
            List<ResolveInfo> resolves = packageManager.queryIntentActivities(resolveIntent, 0);
            for (ResolveInfo ri : resolves) {
                if (ri.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                    return ri.activityInfo.name;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }
}
