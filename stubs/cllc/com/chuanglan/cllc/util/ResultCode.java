// Stand-in for the CLLC liveness SDK of Chuanglan (com.chuanglan.cllc), which Maven Central does not
// serve. The SDK's callback bridge, listener.LivenessDetectCallback, is in the app's sources.
package com.chuanglan.cllc.util;

import sdk.liveness.detect.model.DetectFrame;

/**
 * Turns the engine's codes into the step codes a LivenessListener gets in onLivenessDetect:
 * 0 blink, 1 nod, 2 mouth, 3 yaw, 4 all motions done, 5 target lost.
 */
public class ResultCode {

    /** Engine code of a frame without a usable face */
    public static final int FRAME_INVALID = 5001;
    /** Engine code of a finished run */
    public static final int DETECT_SUCCESS = -2044447951;

    public static int getCode(int engineCode) {
        switch (engineCode) {
            case DetectFrame.TYPE_BLINK:
                return 0;
            case DetectFrame.TYPE_NOD:
                return 1;
            case DetectFrame.TYPE_MOUTH:
                return 2;
            case DetectFrame.TYPE_YAW:
                return 3;
            case DETECT_SUCCESS:
                return 4;
            case FRAME_INVALID:
                return 5;
            default:
                return engineCode;
        }
    }
}
