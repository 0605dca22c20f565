// Stand-in for the CLLC liveness SDK of Chuanglan (com.chuanglan.cllc), which Maven Central does not
// serve. The SDK's callback bridge, listener.LivenessDetectCallback, is in the app's sources.
package com.chuanglan.cllc.listener;

import com.chuanglan.cllc.modle.CLLCImageResult;

/**
 * What a liveness screen hears from the SDK: detection progress, interruptions and the result of
 * the face / ID verification.
 */
public interface LivenessListener {

    /** Detection done, verification request sent */
    void startVerify();

    /** Verification answer: 1000 with the service's JSON, other codes with an error text */
    void verifyResult(int code, String msg);

    void onError(int code, String msg);

    /** step 0-3 the motion asked for (result: its index), 4 done (images), 5 target lost, 8 ready */
    void onLivenessDetect(int step, int result, CLLCImageResult[] images);

    void detectTimeout();

    /** 0 the face left the frame, 1 several faces */
    void detectInterrupt(int reason);
}
