/*
 * Reports the device's available memory in whole megabytes from ActivityManager, or 0 when the
 * context or the service is missing.
 */
package com.blueware.agent.android.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory the device still has free, in MB.
 */
public class DeviceMemoryUtil {

    public static long getDeviceUsableMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Truncates, so 1.5 MB free reports as 1.
        return info.availMem / (1024 * 1024);
    }
}
