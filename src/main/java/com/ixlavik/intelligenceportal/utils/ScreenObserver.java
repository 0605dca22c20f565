/*
 * Tracks screen on and off events with a receiver registered at runtime and forwards each one to
 * the current listener. Screen on/off broadcasts are delivered only to receivers registered this
 * way. The registered flag makes requestScreenStateUpdate safe to call again and
 * stopScreenStateUpdate a no-op when nothing is registered. Calls must come in pairs on the same
 * context.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 监听屏幕点亮与熄灭
 */
public class ScreenObserver {

    private final Context mContext;
    private final ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
    private ScreenStateListener mScreenStateListener;
    private boolean registered;

    public ScreenObserver(Context context) {
        mContext = context;
    }

    /**
     * 开始监听
     */
    public void requestScreenStateUpdate(ScreenStateListener listener) {
        // A repeated call only swaps the listener; the receiver stays registered once.
        mScreenStateListener = listener;
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            if (Build.VERSION.SDK_INT >= 33) {
                // 只接收系统广播
                mContext.registerReceiver(mScreenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mScreenReceiver, filter);
            }
            registered = true;
        }
    }

    /**
     * 停止监听
     */
    public void stopScreenStateUpdate() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards it.
        if (registered) {
            mContext.unregisterReceiver(mScreenReceiver);
            registered = false;
        }
        mScreenStateListener = null;
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast already queued when stopScreenStateUpdate ran can still arrive, and the
            // null listener makes it a no-op.
            if (mScreenStateListener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
