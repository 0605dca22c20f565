/*
 * Keeps one shared instance tied to the application context and writes debug messages to the
 * Android log under the tag TTSManager, in the form "[type] msg".
 */
package com.ixlavik.intelligenceportal.utils.tts;

import android.content.Context;
import android.util.Log;

/**
 * 导航语音播报管理；debugLog 记录播报过程
 */
public class TTSManager {

    private static final String TAG = "TTSManager";
    private static TTSManager instance;

    private final Context mContext;

    private TTSManager(Context context) {
        // Keeping the application context instead of the caller's keeps the singleton from holding
        // on to an Activity. The context passed on the first call is the one kept.
        mContext = context.getApplicationContext();
    }

    public static synchronized TTSManager getInstance(Context context) {
        if (instance == null) {
            instance = new TTSManager(context);
        }
        return instance;
    }

    /**
     * 记录调试信息
     *
     * @param type 类别，如 "navigation"
     * @param msg  内容
     */
    public void debugLog(String type, String msg) {
        Log.d(TAG, "[" + type + "] " + msg);
    }
}
