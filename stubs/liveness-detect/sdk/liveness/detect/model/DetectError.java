// Stand-in for the native liveness-detection engine (sdk.liveness.detect) that the CLLC liveness
// SDK uses; Maven Central does not serve it.
package sdk.liveness.detect.model;

/**
 * An engine error: its code and text.
 */
public class DetectError {

    private final int code;
    private final String message;

    public DetectError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
