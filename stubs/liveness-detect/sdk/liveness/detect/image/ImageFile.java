// Stand-in for the native liveness-detection engine (sdk.liveness.detect) that the CLLC liveness
// SDK uses; Maven Central does not serve it.
package sdk.liveness.detect.image;

/**
 * One image the engine captured (JPEG bytes).
 */
public class ImageFile {

    private final byte[] data;

    public ImageFile(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
