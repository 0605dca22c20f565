// Stand-in for the CLLC liveness SDK of Chuanglan (com.chuanglan.cllc), which Maven Central does not
// serve. The SDK's callback bridge, listener.LivenessDetectCallback, is in the app's sources.
package com.chuanglan.cllc.net;

/**
 * Answer of an HttpPost2 request.
 */
public interface HttpCallback {

    void onFailure(String errorMsg);

    void onSuccess(String msg);
}
