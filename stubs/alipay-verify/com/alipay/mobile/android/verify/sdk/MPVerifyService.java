// Stand-in for the Alipay identity-verification SDK (com.alipay.mobile.android.verify.sdk), which
// Maven Central does not serve. The SDK talks to a remote verification service that cannot run
// here; this class only keeps the set-up and consent state the app hands it.
package com.alipay.mobile.android.verify.sdk;

import android.content.Context;

public final class MPVerifyService {

    private static volatile boolean sSetUp;
    private static volatile boolean sUserAgreedPrivacyPolicy;

    private MPVerifyService() {
    }

    /** Prepares the SDK for the application. */
    public static void setup(Context context) {
        sSetUp = context != null;
    }

    /** Records that the user accepted the privacy policy, after which the SDK may collect data. */
    public static void markUserAgreedPrivacyPolicy(Context context) {
        sUserAgreedPrivacyPolicy = true;
    }

    public static boolean isSetUp() {
        return sSetUp;
    }

    public static boolean isUserAgreedPrivacyPolicy() {
        return sUserAgreedPrivacyPolicy;
    }
}
