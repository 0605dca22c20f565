/*
 * Reads the battery percentage from the sticky ACTION_BATTERY_CHANGED intent, and returns -1 when
 * there is no context, no intent, or no usable level and scale.
 */
package com.blueware.agent.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.blueware.agent.android.BlueWare;

/**
 * Battery level in percent, read from the sticky battery broadcast without registering a
 * receiver. -1 when unknown.
 */
public class DeviceBatteryUtil {

    public static int getBattertWithoutReceiver() {
        Context context = BlueWare.getApplicationContext();
        if (context == null) {
            return -1;
        }
        // With a null receiver this only returns the last sticky broadcast and registers nothing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Integer division truncates: level 37 at scale 50 gives 74, and level 1 at scale 3 gives
        // 33.
        return level * 100 / scale;
    }
}
