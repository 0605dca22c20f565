/*
 * Runs an authorization request through the payment SDK's AuthTask. getAuthInfo builds the
 * parameter string, and sign signs it with the RSA private key given to the constructor. auth
 * URL-encodes the signature, appends it, and calls the blocking authV2 on a new thread. The result
 * is posted to an internal Handler, which accepts it only when the status is "9000" and the result
 * code is "200". It then passes an AuthResult to the caller's Handler as RESULT_SUCCESS. A failure
 * only shows a toast.
 */
package com.ixlavik.intelligenceportal.activity.newregister.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.gardetia.haian.activities.register.AuthResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AlipayEntity {

    /**
     * The what value the caller's Handler receives when authorization succeeds. No message is sent
     * on failure.
     */
    public static final int RESULT_SUCCESS = 0;
    private static final int SDK_AUTH_FLAG = 1;
    /**
     * Replaced by getInstance on every call, so it holds only the most recently built instance.
     */
    private static AlipayEntity alipayEntity;

    // 商户的PID
    private  String pid = "";
    // 商户的 app_id
    private  String app_id = "";
    // 商户私钥
    private  String RSA_PRIVATE = "";

    private Activity mActivity;

    private Handler alipayhandler;

    public AlipayEntity(Activity context, String privateKey, String appId , String PID, Handler handler) {
        this.mActivity = context;
        this.RSA_PRIVATE = privateKey;
        this.app_id = appId;
        this.pid = PID;
        alipayhandler = handler;
    }

    public static AlipayEntity getInstance(Activity context, String privateKey, String appId , String PID, Handler handler) {

        alipayEntity = new AlipayEntity(context, privateKey , appId , PID , handler);
        return alipayEntity;
    }

    /**
     * A Handler built without a Looper binds to the creating thread's Looper, so this object must
     * be constructed on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();
                        Message message = new Message();
                        message.what = RESULT_SUCCESS;
                        message.obj = authResult;
                        // Calls the caller's handleMessage directly, so it runs at once on this
                        // Handler's thread rather than going through the caller's queue.
                        alipayhandler.handleMessage(message);

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(mActivity, "授权失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝授权总操作
     */
    public void auth() {
        final String authInfo = getAuthInfo();
        // The signature covers the whole parameter string, including the trailing "sign_type=RSA"
        // pair, so the string must not change between signing and sending.
        String sign = sign(authInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding failed, the unencoded signature would be appended. UTF-8 is always
            // supported, so this branch is not reached in practice.
            e.printStackTrace();
        }
        final String finalAuthInfo = authInfo + "&sign=" + sign;
        // authV2 blocks until the user finishes, which is why it runs off the caller's thread. Its
        // result returns through mHandler.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(mActivity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(finalAuthInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 获取授权信息
     *
     * @return
     */
    public String getAuthInfo() {
        String apiname = "com.alipay.account.auth";
        String method = "alipay.open.auth.sdk.code.get";
        String app_name = "mc";
        String biz_type = "openservice";
        String product_id = "APP_FAST_LOGIN";
        String scope = "kuaijie";
        String auth_type = "AUTHACCOUNT";
        String mTargetId = "gll123456780";

        // Produces unencoded key=value pairs joined by "&", for example
        // "apiname=...&app_id=...&...&sign_type=RSA". app_id and pid come from the constructor,
        // and all other values are fixed.
        StringBuilder sb = new StringBuilder();
        sb.append("apiname=").append(apiname).append("&");
        sb.append("app_id=").append(app_id).append("&");
        sb.append("method=").append(method).append("&");
        sb.append("app_name=").append(app_name).append("&");
        sb.append("auth_type=").append(auth_type).append("&");

        sb.append("biz_type=").append(biz_type).append("&");
        sb.append("pid=").append(pid).append("&");
        sb.append("product_id=").append(product_id).append("&");
        sb.append("scope=").append(scope).append("&");
        sb.append("target_id=").append(mTargetId).append("&");
        sb.append("sign_type=RSA");

        return sb.toString();
    }


    /**
     * 对数据信息进行签名
     *
     * @param content
     * @return
     */
    public String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * 获取签名日期
     *
     * @return
     */
    public String getSignDate() {
        // Formats the current time in the device's default locale and time zone, in the pattern
        // yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date());
    }

    /**
     * 获取签名类型
     *
     * @return
     */
    public String getSignType() {
        // The same pair that getAuthInfo appends last.
        return "sign_type=RSA";
    }
}
