package com.pelrovo.agent.android.core.utils.logs;

import android.util.Log;

/**
 * The agent's log, written to logcat under one tag. Debug lines are kept only while debug is on.
 */
public class AgentLog {

    private static final String TAG = "PelroVoAgent";
    private volatile boolean debugEnabled = false;

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void warning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public void error(String message, Throwable cause) {
        Log.e(TAG, String.valueOf(message), cause);
    }
}
