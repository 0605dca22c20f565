// Stand-in for the Alipay identity-verification SDK (com.alipay.mobile.android.verify.sdk), which
// Maven Central does not serve. The real service hands the run to the Alipay app, which checks
// the user's face with the camera against Alipay's records. Neither the Alipay app nor that remote
// service exists here, so every run ends as a failure ("4000", SYSTEM_ERROR): a verification is
// never reported as passed.
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static ServiceFactory create(Context context) {
        return new ServiceFactory();
    }

    public IService build() {
        return new VerifyService();
    }

    private static final class VerifyService implements IService {

        @Override
        public void startService(Map<String, Object> params, final ICallback callback) {
            if (callback == null) {
                return;
            }
            final Map<String, String> result = new HashMap<String, String>();
            result.put("resultStatus", "4000");
            result.put("errorCode", "SYSTEM_ERROR");
            Object certifyId = params != null ? params.get("certifyId") : null;
            if (certifyId != null) {
                result.put("certifyId", String.valueOf(certifyId));
            }
            // The real SDK answers on the main thread after its own screens close.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(result);
                }
            });
        }
    }
}
