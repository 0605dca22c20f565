/*
 * Receives callbacks from a liveness detection SDK and relays progress, errors, interruptions and
 * timeouts to a LivenessListener on the main thread. On success it wraps each captured image in a
 * CLLCImageResult and sends the first one on for verification. configure must run first: it
 * supplies the credentials, person details, expected frame list and listener, and the later
 * network steps read those fields. With hackCheck set, a hack-detection request runs first and
 * only a passing score leads to the identity check with hack flag 2. Without it, the identity
 * check runs directly with flag 1, and all network outcomes reach the listener through
 * verifyResult with numeric codes.
 */
package com.chuanglan.cllc.listener;

import sdk.liveness.detect.image.ImageFile;
import sdk.liveness.detect.model.DetectError;
import sdk.liveness.detect.model.DetectFrame;
import sdk.liveness.detect.callback.DetectCallback;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.chuanglan.cllc.net.HttpCallback;
import com.chuanglan.cllc.net.HttpPost2;
import com.chuanglan.cllc.util.Base64Util;
import com.chuanglan.cllc.util.ResultCode;
import com.chuanglan.cllc.modle.CLLCImageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessDetectCallback implements DetectCallback {

    /**
     * Stays null until configure runs. Each notify helper checks it twice, once before posting and
     * again inside the runnable, because configure can replace it before a posted runnable
     * executes.
     */
    private LivenessListener listener = null;
    /**
     * Expected sequence of detection steps. It is refilled in place by configure rather than
     * replaced, and onFrame reports a step's position within it.
     */
    private ArrayList<DetectFrame> frames = new ArrayList<>();

    private String appId, appKey, userName, idNumber, apiUrl;
    private boolean hackCheck;

    /**
     * The notify helpers all follow the same pattern: capture the arguments as finals, then
     * deliver them through runOnMainThread so listener methods always run on the main looper.
     */
    private void notifyTimeout() {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.detectTimeout();
                    }
                }
            });
        }
    }

    private void notifyInterrupt(final int code) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.detectInterrupt(code);
                    }
                }
            });
        }
    }

    private void notifyDetect(final int code, final int index,
                              final CLLCImageResult results[]) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLivenessDetect(code, index, results);
                    }
                }
            });
        }
    }

    private void notifyError(final int code, final String msg) {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Posts the first image, base64-encoded without line breaks, to the hack-detection endpoint.
     * Code "200000" with a score of at most 0.98 continues to verifyIdCard with hack 2; a score of
     * 0.97 continues, but 0.99 gives 1104. A missing score also gives 1104, another code gives
     * 1102 with the server message, an unparsable body gives 1103 and a transport failure gives
     * 1101. These results go straight to the listener on whatever thread HttpPost2 delivers them,
     * not through runOnMainThread.
     */
    private void checkHack(final CLLCImageResult detectResult) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("appKey", appKey);
        params.put("base64File", Base64Util.encode(detectResult.image, Base64.NO_WRAP));
        new HttpPost2("https://api.253.com/open/wool/hack-detect").post(params, new HttpCallback() {

            @Override
            public void onFailure(String errorMsg) {
                if (listener != null) {
                    listener.verifyResult(1101, errorMsg);
                }
            }

            @Override
            public void onSuccess(String msg) {

                Log.e("asdsadasdasdsadasd", "sddsadas----------1---->");
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("code").equals("200000")) {
                        JSONObject data = object.getJSONObject("data");
                        if (data.has("score")) {
                            if (data.getDouble("score") <= 0.98) {
                                verifyIdCard(detectResult, 2);
                            } else {
                                listener.verifyResult(1104,
                                        "hack====" + data.toString());
                            }
                        } else {
                            listener.verifyResult(1104,
                                    "hack====" + data.toString());
                        }
                    } else {
                        listener.verifyResult(1102,
                                "hack====" + object.getString("message"));
                    }
                } catch (Exception e) {
                    listener.verifyResult(1103, "hack结果解析失败");
                }
            }
        });

    }

    /**
     * Sends name, id number and image to the identity-check endpoint. The hack argument records
     * the path taken: 1 means no hack check ran, 2 means one ran and passed.
     */
    private void verifyIdCard(final CLLCImageResult detectResult, final int hack) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("appKey", appKey);
        params.put("name", userName);
        params.put("id_number", idNumber);
        params.put("image", Base64Util.encode(detectResult.image, Base64.NO_WRAP));
        String reqServer = "https://api.253.com/open/wool/rxzh";
        // Any apiUrl starting with "http" overrides the default endpoint, and that prefix also
        // covers "https". A null or non-http value keeps the default.
        if (apiUrl != null && (apiUrl.startsWith("https") || apiUrl.startsWith("http"))) {
            reqServer = apiUrl;

        }
        new HttpPost2(reqServer).post(params, new HttpCallback() {

            @Override
            public void onFailure(String errorMsg) {
                if (listener != null) {
                    // The hack digit is prefixed to the error text, so a failure after a passed
                    // hack check with error "timeout" arrives as "2timeout".
                    listener.verifyResult(1105, hack + errorMsg);
                }
            }

            @Override
            public void onSuccess(String msg) {

                Log.e("asdsadasdasdsadasd", "sddsadas----------2---->");
                if (listener != null) {
                    try {
                        // A JSON body gets a "hack" field added before delivery with code 1000. A
                        // body that is not JSON is delivered unchanged, because msg is only
                        // reassigned after the put succeeds.
                        JSONObject object = new JSONObject(msg);
                        object.put("hack", hack);
                        msg = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.verifyResult(1000, msg);
                }
            }
        });
    }

    /**
     * Runs inline when already on the main looper, so delivery order is preserved there; otherwise
     * it queues the runnable on a main-looper Handler.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public void onFrameInvalid(DetectFrame detectFrame) {
        // An invalid frame is reported with the fixed index 1 and no images.
        notifyDetect(ResultCode.getCode(5001), 1, null);

    }

    @Override
    public void onFrame(DetectFrame detectFrame, float v) {
        // Finds the last position in frames whose type matches, or 0 when there is none. For
        // frames [A, B, A] and an incoming A, curIndex ends at 2.
        int curIndex = 0;
        if (frames != null && frames.size() > 0) {
            for (int i = 0; i < frames.size(); i++) {
                if (frames.get(i).getType() == detectFrame.getType()) {
                    curIndex = i;
                }
            }
        }
        notifyDetect(ResultCode.getCode(detectFrame.getType()), curIndex, null);
    }

    @Override
    public void onDetectError(DetectFrame detectFrame, DetectError detectError, float v) {
        notifyError(detectError.getCode(), detectError.getMessage());
    }

    public void configure(String appId, String appKey, boolean hackCheck, String userName, String idNumber, String apiUrl, ArrayList<DetectFrame> frames, LivenessListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.hackCheck = hackCheck;
        this.userName = userName;
        this.idNumber = idNumber;
        this.apiUrl = apiUrl;
        // Clearing before addAll makes a repeated configure replace the expected frames rather
        // than append to them.
        if (this.frames.size() != 0) {
            this.frames.clear();
        }
        this.frames.addAll(frames);
        this.listener = listener;
    }

    @Override
    public void onDetectSuccess(ImageFile[] imageFile) {

        // Each result holds the raw image bytes and their length.
        final CLLCImageResult result[] = new CLLCImageResult[imageFile.length];
        for (int i = 0; i < imageFile.length; i++) {
            CLLCImageResult ret = new CLLCImageResult();
            ret.image = imageFile[i].getData();
            ret.length = imageFile[i].getData().length;
            result[i] = ret;
        }
        // The success notice and startVerify are queued before any network call starts, so the
        // listener sees them before any verifyResult.
        notifyDetect(ResultCode.getCode(-2044447951), 0, result);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.startVerify();
                }
            }
        });
        // Only result[0] is sent onward, whichever path is chosen.
        if (hackCheck) {
            checkHack(result[0]);
        } else {
            verifyIdCard(result[0], 1);
        }

    }

    @Override
    public void detectInterrupt(int i) {
        notifyInterrupt(i);
    }

    @Override
    public void detectTimeout() {
        notifyTimeout();
    }

}
