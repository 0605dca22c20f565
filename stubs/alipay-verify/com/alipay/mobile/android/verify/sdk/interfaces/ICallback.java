// Stand-in for the Alipay identity-verification SDK (com.alipay.mobile.android.verify.sdk), which
// Maven Central does not serve. Receives the result of one verification run.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {

    /** The map holds "resultStatus" ("9000" passed, "9001" still running, "6001" cancelled,
     * "6002" network error, "4000" failure) and, when known, "certifyId" and "errorCode". */
    void onResponse(Map<String, String> response);
}
