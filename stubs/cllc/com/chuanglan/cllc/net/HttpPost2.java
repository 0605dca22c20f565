// Stand-in for the CLLC liveness SDK of Chuanglan (com.chuanglan.cllc), which Maven Central does not
// serve. The SDK's callback bridge, listener.LivenessDetectCallback, is in the app's sources.
// HttpPost2 posts to Chuanglan's verification service (api.253.com), a remote service that is not
// here: every request is answered on a background thread with onFailure, and nothing is sent.
package com.chuanglan.cllc.net;

import java.util.Map;

/**
 * Form POST to one address, answered on a background thread.
 */
public class HttpPost2 {

    private final String url;

    public HttpPost2(String url) {
        this.url = url;
    }

    public void post(Map<String, String> params, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure("服务不可用：" + url);
                }
            }
        }).start();
    }
}
