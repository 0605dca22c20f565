// Stand-in for the native liveness-detection engine (sdk.liveness.detect) that the CLLC liveness
// SDK uses; Maven Central does not serve it.
package sdk.liveness.detect.callback;

import sdk.liveness.detect.image.ImageFile;
import sdk.liveness.detect.model.DetectError;
import sdk.liveness.detect.model.DetectFrame;

/**
 * What the engine reports while it checks the camera frames for the requested motions.
 */
public interface DetectCallback {

    /** A frame without a usable face */
    void onFrameInvalid(DetectFrame detectFrame);

    /** A frame of the motion now asked for, with the engine's progress (0..1) */
    void onFrame(DetectFrame detectFrame, float progress);

    void onDetectError(DetectFrame detectFrame, DetectError detectError, float progress);

    /** All motions done: the captured images */
    void onDetectSuccess(ImageFile[] imageFile);

    /** The run was broken off: 0 the face left the frame, 1 several faces */
    void detectInterrupt(int reason);

    /** The motion was not made in time */
    void detectTimeout();
}
