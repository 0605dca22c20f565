// Stand-in for the CLLC liveness SDK of Chuanglan (com.chuanglan.cllc), which Maven Central does not
// serve. The real SDK runs a native engine over the camera frames and reports each motion it sees.
// That engine is not here: a started detection sees no motion, and when the time allowed for the
// motion runs out it reports detectTimeout. A run never reaches onDetectSuccess.
package com.chuanglan.cllc;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.cllc.listener.LivenessListener;
import com.chuanglan.cllc.modle.CLLCParameter;

import sdk.liveness.detect.callback.DetectCallback;

/**
 * Holds the settings and the listener of the current liveness run and starts / stops detection.
 */
public class CLLCSDKManager {

    /** Time allowed for a motion when the parameters name none, in seconds */
    private static final int DEFAULT_TIME = 10;

    private static CLLCSDKManager instance;

    private CLLCParameter parameter;
    private LivenessListener listener;
    private String apiUrl;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DetectCallback detectCallback;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            DetectCallback callback = detectCallback;
            detectCallback = null;
            if (callback != null) {
                callback.detectTimeout();
            }
        }
    };

    public static synchronized CLLCSDKManager getInstance() {
        if (instance == null) {
            instance = new CLLCSDKManager();
        }
        return instance;
    }

    public void setCLLCParameter(CLLCParameter parameter) {
        this.parameter = parameter;
    }

    public CLLCParameter getCLLCParameter() {
        return parameter;
    }

    /**
     * apiUrl: the verification address to use instead of the SDK's own (null keeps the SDK's).
     */
    public void setLivenessListener(LivenessListener listener, String apiUrl) {
        this.listener = listener;
        this.apiUrl = apiUrl;
    }

    public LivenessListener getLivenessListener() {
        return listener;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * Starts checking the camera frames for the parameters' motions; results go to callback.
     */
    public void startDetect(DetectCallback callback) {
        stopDetect();
        detectCallback = callback;
        int seconds = parameter != null && parameter.getTime() > 0 ? parameter.getTime() : DEFAULT_TIME;
        handler.postDelayed(timeout, seconds * 1000L);
    }

    public void stopDetect() {
        handler.removeCallbacks(timeout);
        detectCallback = null;
    }
}
