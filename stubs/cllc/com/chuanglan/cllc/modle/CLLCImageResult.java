// Stand-in for the CLLC liveness SDK of Chuanglan (com.chuanglan.cllc), which Maven Central does not
// serve. The SDK's callback bridge, listener.LivenessDetectCallback, is in the app's sources.
package com.chuanglan.cllc.modle;

/**
 * One captured image (JPEG bytes) and its length.
 */
public class CLLCImageResult {
    public byte[] image;
    public int length;
}
