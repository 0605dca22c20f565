/*
 * Second step of password recovery: shows the account's phone number, runs a resend countdown and
 * checks the SMS code the user types. onCreate reads account, userstatus and userid from the
 * launching Intent and starts the countdown at once. The send area requests a new SMS with request
 * code 100006, and the next button submits the code with userid as 100007. Replies come back
 * through the onPostHandle overrides, which dismiss mPopupDialog, restart the countdown after a
 * successful send, and open BackPasswordThirdActivity with userid after a successful check. The
 * Timer, recLen and minLen are shared between downTime and its task, and onDestroy cancels the
 * timer.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.SmsContent;
import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码第二步：短信验证码校验
 */
public class BackPasswordTelActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title, text_tel, text_send;
    private RelativeLayout btn_left, layoutRelate;
    private EditText edit_code, edit_sfz;
    private Button btn_next;
    private LinearLayout linear_send;
    private HttpManger httpManger;// http管理类
    /**
     * Replaced on each downTime call; the task's own cancel and onDestroy both act on whichever
     * Timer this field holds at that moment.
     */
    private Timer timer;
    private int recLen;// 倒计时秒
    private int minLen;// 倒计时分
    /**
     * Filled from Intent extras in onCreate; account is shown in text_tel and sent as mobile or
     * phone, and userid is sent with the code and passed on to the third step.
     */
    private String account, userstatus, userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backpassword_second_tel);
        account = getIntent().getStringExtra("account");
        userstatus = getIntent().getStringExtra("userstatus");
        userid = getIntent().getStringExtra("userid");
        httpManger = new HttpManger(this, this.mHandler, this);
        initRes();
        // The ID-card field is hidden, so only the SMS code is collected here, and checkAll checks
        // edit_code alone.
        edit_sfz.setVisibility(View.GONE);
        // The countdown starts immediately, so the resend area is disabled until it runs out.
        downTime();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the TimerTask from posting further view updates once the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initRes() {
        text_title = (TextView)findViewById(R.id.text_title);
        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        text_tel = (TextView)findViewById(R.id.text_tel);
        edit_code = (EditText)findViewById(R.id.edit_code);
        edit_sfz = (EditText)findViewById(R.id.edit_sfz);
        btn_next = (Button)findViewById(R.id.btn_next);
        linear_send = (LinearLayout)findViewById(R.id.linear_send);
        text_send = (TextView)findViewById(R.id.text_send);
        layoutRelate = (RelativeLayout)this.findViewById(com.ixlavik.intelligenceportal.R.id.relate);
        text_title.setText("找回密码");
        // register_tel_message is formatted with account as its argument.
        text_tel.setText(getString(R.string.register_tel_message, account));
        btn_left.setOnClickListener(this);
        linear_send.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        layoutRelate
                .addView(FlowLine.getView(
                    BackPasswordTelActivity.this,
                    3,
                    2,
                    FlowLineMessage.getInstance().getBackPasswordMessage()));
    }

    /**
     * <pre>
     * 接口统一回调
     * @param what       请求码
     * @param object    请求码所匹配的参数
     * @param errorCode  错误码
     * @param errorMsg   错误信息
     * </pre>
     */
    @Override
    protected void onPostHandle(final int what,
            final Object object, final int errorCode,final String errorMsg) {
        // The progress dialog shown by sendMessage or sendSMSAndRealname is closed on every reply,
        // whether it succeeded or not.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (ZjsyNetUtil.isSuccess(errorCode)) {

            switch (what) {
                // A new SMS went out, so downTime makes a fresh Timer and restarts the countdown
                // from its full length.
                case 100006:
                    ZjsyParseResponse parseObj = (ZjsyParseResponse) object;
                    downTime();
                    break;
                case 100007:
                    Intent intent = null;
                        // The typed code is not forwarded; only userid goes to the third step,
                        // which sends it with the password reset request.
                        intent = new Intent(BackPasswordTelActivity.this, BackPasswordThirdActivity.class);
                        intent.putExtra("userid", userid);
                        startActivity(intent);
                    break;
            }
        } else {
            // Both request codes and any other code end in the same error display, so the switch
            // does not change the outcome.
            switch (what) {
                case 100006:
                case 100007:
                    ZjsyNetUtil.showNetworkError(BackPasswordTelActivity.this, what, errorCode, errorMsg);
                    break;
                default:
                    ZjsyNetUtil.showNetworkError(BackPasswordTelActivity.this, what, errorCode, errorMsg);
                    break;
            }
        }
        // The base class handler runs after this activity's own handling.
        super.onPostHandle(what, object, errorCode, errorMsg);
    }

    
    
    
    
    
    @Override
    protected void onPostHandle(int what, Object data, boolean isLoadMore, int errorCode) {
        super.onPostHandle(what, data, isLoadMore, errorCode);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // When isLoadMore is false, only the generic network error is shown.
        if (isLoadMore) {
            switch (what) {
                case 507:
                    if (errorCode == 0) {
                        // retflag picks the outcome: 1 opens the third step with the typed code as
                        // smsIdCode, 0 reports a wrong code, and 2 reports that the ID-card number
                        // does not match the phone. A missing key reads as 0 through optInt.
                        int falg = ((JSONObject)data).optInt("retflag");
                        if(falg==1){
                            Intent intent_code = new Intent(BackPasswordTelActivity.this, BackPasswordThirdActivity.class);
                            intent_code.putExtra("smsIdCode", edit_code.getText().toString());
                            startActivity(intent_code);
                        }if (falg==0) {
                            Toast.makeText(BackPasswordTelActivity.this, "验证码不正确", Toast.LENGTH_LONG).show();
                        }
                        else if(falg==2){
                            Toast.makeText(BackPasswordTelActivity.this, "身份证号码与手机号码不匹配。", Toast.LENGTH_LONG).show();
                        }
                    }

                    break;

                default:
                    break;
            }
        } else {
            NetworkUtils.showNetWorkError(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Each button first asks OnClickUtil.isMostPosts(), and the click is dropped when
                // it returns true.
                if (OnClickUtil.isMostPosts()) {
                    return;
                }
                    finish();
                break;
            case R.id.linear_send:
                if (OnClickUtil.isMostPosts()) {
                    return;
                }
                sendMessage();
                break;
            case R.id.btn_next:
                if (OnClickUtil.isMostPosts()) {
                    return;
                }
                // The verification request is sent only when checkAll passes.
                if (checkAll()) {
                    sendSMSAndRealname();
                }
                break;

        }

    }

    /**
     * Counts down about three minutes. With recLen 60 and minLen 2, the first tick (delay 0)
     * decrements to 59 and shows 02分59秒. When recLen reaches -1 while minLen is above 0, minLen
     * drops by one and recLen resets to 59, so 02分00秒 is followed by 01分59秒. After 00分00秒, the
     * next tick sees recLen -1 with minLen 0, cancels the timer and re-enables linear_send with
     * the resend text.
     */
    private void downTime() {
        // Shown only until the first tick's text replaces it.
        text_send.setText("00:59");
        timer = new Timer();
        recLen = 60;
        minLen = 2;
        TimerTask task = new TimerTask() {
            public void run() {
                // A TimerTask runs on the Timer's background thread, so every field and view
                // update is posted to the UI thread.
                runOnUiThread(new Runnable() {// UI thread
                            @Override
                            public void run() {
                                recLen--;
                                // The end test comes before the minute rollover, so recLen -1 with
                                // minLen 0 ends the countdown instead of rolling minLen down to
                                // -1.
                                if (recLen < 0 && minLen == 0) {
                                    timer.cancel();
                                    text_send.setText("重新发送验证码");
                                    text_send.setGravity(Gravity.CENTER);
                                    linear_send.setBackgroundResource(R.drawable.selector_send_message);
                                    linear_send.setEnabled(true);
                                } else {
                                    if (recLen == -1) {
                                        minLen--;
                                        recLen = 59;
                                    }
                                    String time = null;
                                    // Minutes and seconds are zero-padded to two digits, for
                                    // example minLen 1 and recLen 5 give 01分05秒.
                                    if (minLen < 10) {
                                        time = "0" + minLen + "分";
                                    } else {
                                        time = minLen + "分";
                                    }
                                    if (recLen < 10) {
                                        time = time + "0" + recLen + "秒后" + "\n可重新发送验证码";
                                    } else {
                                        time = time + recLen + "秒后" + "\n可重新发送验证码";
                                    }
                                    text_send.setGravity(Gravity.CENTER);
                                    text_send.setText(time);
                                    linear_send.setBackgroundResource(R.drawable.yanzhengma_xuanzhong);
                                    // Disabled on every tick, so the resend area can't be clicked
                                    // until the countdown finishes.
                                    linear_send.setEnabled(false);
                                }
                            }
                        });
            }
        };
        // Fires immediately and then every 1000 ms.
        timer.schedule(task, 0, 1 * 1000);
    }

    /**
     * 判断所有控件的内容不为空
     */
    private boolean checkAll() {

        // Only emptiness is checked; any non-empty text, spaces included, passes.
        if (edit_code.getText() == null || "".equals(edit_code.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void sendMessage() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        // The signature is computed from the map before sign is put in, so it covers only the six
        // entries added above it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", ZjsyApplication.getInstance().getDeviceId_2());
        params.put("mobile", account);
        params.put("smsUse", "手持身份证认证");
        params.put("templateId", "SMS_1");
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));
        // 100006 is the request code that the four-argument onPostHandle matches for the send
        // reply.
        httpManger.zjsyHttpRequest(100006, params);
    }
    
    
    /**
     * <pre>
     * 接口统一回调 
     * @param what       请求码
     * @param object    请求码所匹配的参数
     * @param isLoadMore  请求是否成功
     * @param errorCode  错误码
     * @param errorMsg   错误信息
     * </pre>
     */
    @Override
    protected void onPostHandle(final int what,
            final Object object, final boolean isLoadMore,final int errorCode,final String errorMsg) {
        super.onPostHandle(what, object, isLoadMore, errorCode, errorMsg);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isLoadMore) {
            // A successful 503 reply restarts the countdown, as 100006 does in the four-argument
            // overload.
            if (what == 503 && errorCode == 0) {
                downTime();
            }
        } else {
            NetworkUtils.showNetWorkError(this);
        }
    }
    private void sendSMSAndRealname() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("code", edit_code.getText().toString());
        // The +"" turns a null device ID into the text "null" instead of a null value.
        paramMap.put("deviceId", ZjsyApplication.getInstance().getDeviceId_2()+"");
        paramMap.put("phone", account);
        paramMap.put("userId", userid);
        paramMap.put("t", VolleyUtil.getDate());
        paramMap.put("sign_type", "md5");
        // As in sendMessage, sign covers only the entries added before it: code, deviceId, phone,
        // userId, t and sign_type.
        paramMap.put("sign", MD5.getMD5(ParamUtils.getSign(paramMap)));
        // 100007 is matched in onPostHandle, which opens the third step on success.
        httpManger.zjsyHttpRequest(100007, paramMap);
    }

    //注册短信监听广播
    void registerSMSContentObserver()
    {
        SmsContent smsContent=new SmsContent(BackPasswordTelActivity.this,smsHandler);
        //此处根据需求调用，也可以使用广播监听接下来的短信
        getContentResolver().registerContentObserver(Uri.parse("content://sms"),
                                                     true,smsContent);
    }

    /**
     * 收到验证短信时自动填入验证码
     */
    private final Handler smsHandler =new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The handler is created with the activity on the main thread, so setText here runs on
            // the UI thread.
            switch (msg.what)
            {

                case 1:
                	String str = (String) msg.obj;
                	// Only messages that contain the sms_auto_check text are used. The code is
                	// taken as the six characters at indexes 10 to 15, so the text must hold at
                	// least 16 characters or substring throws.
                	if(str.contains(getResources().getString(R.string.sms_auto_check))){
                		edit_code.setText(str.substring(10, 16));
                	}
                    break;
                default:
                    break;
            }
        }
    };
    }
