// Stand-in for the native liveness-detection engine (sdk.liveness.detect) that the CLLC liveness
// SDK uses; Maven Central does not serve it.
package sdk.liveness.detect.model;

/**
 * One step of a liveness run: the motion it asks for.
 */
public class DetectFrame {

    public static final int TYPE_BLINK = 0;
    public static final int TYPE_NOD = 1;
    public static final int TYPE_MOUTH = 2;
    public static final int TYPE_YAW = 3;

    private final int type;

    public DetectFrame(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
