// Stand-in for the Alipay identity-verification SDK (com.alipay.mobile.android.verify.sdk), which
// Maven Central does not serve. Starts one verification run for a certifyId issued by the server.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface IService {

    /** params holds "certifyId" and "bizCode" (e.g. "FACE_SDK"); the result goes to callback. */
    void startService(Map<String, Object> params, ICallback callback);
}
