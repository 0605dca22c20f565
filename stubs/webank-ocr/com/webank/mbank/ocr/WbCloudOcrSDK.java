/*
 * Stand-in for the WeBank cloud OCR SDK (com.webank.mbank.ocr.WbCloudOcrSDK), a camera scanner
 * backed by a remote recognition service; neither is on Maven Central nor reachable here. init
 * checks the order parameters as the SDK does ("-20000" when one is missing) and logs in; a scan
 * has no camera or service to use, so it finishes with a failure code and leaves the results
 * empty.
 */
package com.webank.mbank.ocr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.Serializable;

public class WbCloudOcrSDK {

    /** Failure code of a scan that could not run. */
    public static final String CODE_SCAN_UNAVAILABLE = "-10001";

    private static WbCloudOcrSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loggedIn = false;
    private EXIDCardResult idCardResult = new EXIDCardResult();
    private EXBankCardResult bankCardResult = new EXBankCardResult();

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal,
        WBOCRSDKTypeFrontSide,
        WBOCRSDKTypeBackSide,
        WBOCRSDKTypeContinus,
        WBOCRSDKTypeBankSide,
        WBOCRSDKTypeVehicleLicenseNormal
    }

    public static synchronized WbCloudOcrSDK getInstance() {
        if (instance == null) {
            instance = new WbCloudOcrSDK();
        }
        return instance;
    }

    /**
     * Logs in with the order parameters in data ("inputData"). Answers on the main thread.
     */
    public void init(Context context, Bundle data, final OcrLoginListener listener) {
        final InputData input = data == null ? null : (InputData) data.getSerializable("inputData");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (input == null || !input.isComplete()) {
                    loggedIn = false;
                    listener.onLoginFailed("-20000", "参数为空");
                    return;
                }
                loggedIn = true;
                listener.onLoginSuccess();
            }
        });
    }

    /**
     * Starts a scan of the given kind; finishes with CODE_SCAN_UNAVAILABLE here.
     */
    public void startActivityForOcr(Context context, final IDCardScanResultListener listener, WBOCRTYPEMODE mode) {
        idCardResult = new EXIDCardResult();
        bankCardResult = new EXBankCardResult();
        final boolean ready = loggedIn;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onFinish("-20001", "未登录");
                } else {
                    listener.onFinish(CODE_SCAN_UNAVAILABLE, "识别服务不可用");
                }
            }
        });
    }

    public EXIDCardResult getResultReturn() {
        return idCardResult;
    }

    public EXBankCardResult getBankCardResult() {
        return bankCardResult;
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg);
    }

    /**
     * The order parameters of one OCR session.
     */
    public static class InputData implements Serializable {

        private static final long serialVersionUID = 1L;

        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final String ip;
        public final String gps;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                String openApiUserId, String openApiSign, String ip, String gps) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.ip = ip;
            this.gps = gps;
        }

        boolean isComplete() {
            return notEmpty(orderNo) && notEmpty(openApiAppId) && notEmpty(openApiAppVersion) && notEmpty(openApiNonce)
                    && notEmpty(openApiUserId) && notEmpty(openApiSign);
        }

        private static boolean notEmpty(String s) {
            return s != null && s.length() > 0;
        }
    }
}
