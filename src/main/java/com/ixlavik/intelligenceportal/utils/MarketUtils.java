/*
 * Builds and launches view intents for an app-store details page or for any URI, and checks
 * whether any activity can handle an intent.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class MarketUtils {

    /**
     * 跳转到应用市场
     *
     * @param context
     * @return
     */
    public static Intent getIntent(Context context) {
        Uri uri = Uri.parse("market://details?id=" + "com.ixlavik.intelligenceportal");
        // This only builds the intent; check it with judge before starting it, since a device
        // without a store app cannot handle it.
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void start(Context context, String name) {
        Uri uri = Uri.parse(name);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a non-activity context, such as a service, start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断是否没有可处理该intent的应用
     *
     * @param context
     * @param intent
     * @return
     */
    public static boolean judge(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 32);
        // The result is inverted: true means a null or empty list, meaning no handler.
        if (list != null && list.size() > 0) {
            return false;
        } else {
            return true;

        }
    }
}
