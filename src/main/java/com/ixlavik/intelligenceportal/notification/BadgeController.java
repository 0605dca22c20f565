/*
 * Reports whether the launcher exposes the badge content provider; isSupport falls back to the
 * context stored by init when passed null, and returns false if neither is available.
 */
package com.ixlavik.intelligenceportal.notification;

import android.content.Context;

/**
 * ZUK 桌面角标：桌面通过 content://com.android.badge/badge 接收角标数（见 BadgeUtil.changeZUKBadge）
 */
public class BadgeController {

    private static final String BADGE_AUTHORITY = "com.android.badge";

    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application context stops the static field from holding an Activity alive.
        sContext = context.getApplicationContext();
    }

    /**
     * 桌面是否提供角标接口
     */
    public static boolean isSupport(Context context) {
        Context c = context != null ? context : sContext;
        if (c == null) {
            return false;
        }
        return c.getPackageManager().resolveContentProvider(BADGE_AUTHORITY, 0) != null;
    }
}
