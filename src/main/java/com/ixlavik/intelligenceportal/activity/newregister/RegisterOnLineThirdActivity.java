/*
 * Runs the SMS-code step of a multi-screen registration flow. onCreate reads the registration
 * details from the launching Intent, builds the step indicator and title for the given
 * registerType, and at once requests a code (request 100006). The next button sends either a
 * signed code check (100007) or, for NFC card binding, a combined check-and-login (506) that
 * chains into login request 37. The onPostHandle overloads take the responses: they move to the
 * next screen, start or stop the resend countdown, or show errors. The countdown Timer is shared
 * by downTime, the success handlers and onDestroy, which each cancel it.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.gardetia.haian.activities.LoginActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.model.login.LoginUtils;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.SmsContent;
import com.ixlavik.intelligenceportal.utils.UtilSoftKeyBoard;
import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;
import com.ixlavik.intelligenceportal.utils.gird.GridStringUtil;
import com.ixlavik.intelligenceportal.utils.register.RegisterType;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterOnLineThirdActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relate;
    private int registerType;
    private RelativeLayout btn_left;
    private TextView text_title;
    private Button btn_next;
    private String registerTel;
    private EditText edit_code;
    private TextView text_tel;
    private LinearLayout linear_send;
    private TextView text_send;
    private Timer timer;
    /**
     * Seconds part of the resend countdown, decremented once per Timer tick by downTime.
     */
    private int recLen;
    /**
     * Minutes part of the resend countdown; it drops by one each time the seconds part wraps below
     * zero.
     */
    private int minLen;
    private String bindType;
    /**
     * The launching Intent is kept so later handlers can read extras that onCreate does not copy
     * into fields, such as REGISTER_SOCIAL_NUM and the offline-registration name and password.
     */
    private Intent data;
    private HttpManger httpManger;
    private int nfcType;
    private String id;
    private String activeCode;
    private String accountIdNumber;
    String fileName = FileOperator.filePath10;

    /**
     * Message 10000 shows a success toast, sets ConstRegister.ToMain to FromRenzheng and opens the
     * tip screen; 10001 only shows the avatar-upload failure toast.
     */
    Handler hadler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    Toast.makeText(RegisterOnLineThirdActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    ConstRegister.ToMain = ConstRegister.FromRenzheng;
                    Intent intent = new Intent(RegisterOnLineThirdActivity.this, RegisetrUnderTipActivity.class);
                    startActivity(intent);
                    break;
                case 10001:
                    Toast.makeText(RegisterOnLineThirdActivity.this, "头像上传失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register_third);
        IpApplication.isRegister = true;
        // Requests made through this manager report back through mHandler into the onPostHandle
        // overloads below.
        httpManger = new HttpManger(this, mHandler, this);
        data = getIntent();
        registerType = data.getIntExtra("register_type", 0);
        registerTel = data.getStringExtra("register_tel");
        bindType = data.getStringExtra("register_bind_type");
        nfcType = data.getIntExtra("nfctype", 0);
        id = data.getStringExtra("id");
        activeCode = data.getStringExtra("activeCode");
        accountIdNumber = data.getStringExtra("accountIdNumber");
        // Views must be bound before sendMessage, because its success response calls downTime,
        // which writes to text_send.
        initRes();
        // The first code is requested automatically, so the countdown starts without the user
        // tapping resend.
        sendMessage();
    }

    private void initRes() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        text_tel = (TextView) findViewById(R.id.text_tel);
        btn_next = (Button) findViewById(R.id.btn_next);
        edit_code = (EditText) findViewById(R.id.edit_code);
        relate = (RelativeLayout) findViewById(R.id.relate);
        linear_send = (LinearLayout) findViewById(R.id.linear_send);
        text_send = (TextView) findViewById(R.id.text_send);
        // registerType selects which step list FlowLine draws and the position passed with it; NFC
        // with nfcType 0 and the types 14 to 17, 10 and the default all pass 2, while type 8 and
        // NFC binding pass 3.
        if (registerType == 8) {
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage.getInstance().getUnderRegisterMessage()));
        } else if (registerType == 7) {

            if (nfcType == 0) {
                relate.addView(FlowLine.getView(this, 3, 2, FlowLineMessage.getInstance().getNFCMessage()));
            } else {
                relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage.getInstance().getNFCMessage()));
            }
        } else if (registerType == 14 || registerType == 15
                || registerType == 16
                || registerType == 17) {
            relate.addView(FlowLine.getView(this, 3, 2, FlowLineMessage.getInstance().getChinaUniconMessage()));
        } else if (registerType == 10) {
            relate.addView(FlowLine.getView(this, 3, 2, FlowLineMessage.getInstance().getActAccount()));
        } else {
            relate.addView(FlowLine.getView(this, 3, 2, FlowLineMessage.getInstance().getRegisterMessage()));
        }
        // The phone number from the Intent is formatted into the prompt string, so a missing
        // register_tel extra shows as null text.
        text_tel.setText(getString(R.string.register_tel_message, registerTel));
        setTheme();
        btn_next.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        linear_send.setOnClickListener(this);
    }

    private void setTheme() {
        // Types 0 to 6 take their title from the RegisterType list indexed by the type itself;
        // types 7 and 8 also relabel the next button; any type without a case, such as 9, keeps
        // the layout's default title.
        switch (registerType) {
            case 0:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                break;
            case 1:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                break;
            case 2:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                break;
            case 3:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                break;
            case 4:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                break;
            case 5:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                break;
            case 6:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                break;
            case 7:
                if (nfcType == 0) {
                    text_title.setText("市民卡NFC认证");
                } else {
                    text_title.setText("市民卡绑定");
                }
                btn_next.setText("下一步");
                break;
            case 8:
                text_title.setText("手持身份证照片认证");
                btn_next.setText("提交");
                break;
            case 17:
                text_title.setText("移动实名认证");
                break;
            case 14:
                text_title.setText("联通实名认证");
                break;
            case 15:
                text_title.setText("电信实名认证");
                break;
            case 13:
                text_title.setText("银联卡实名认证");
                break;
            case 16:
                text_title.setText("支付宝实名认证");
                break;
            case 10:
                text_title.setText("邀请码认证");
                break;
            case 18:
                text_title.setText("人脸识别认证");
                break;
            case 100:
                text_title.setText(getResources().getString(R.string.register_operator));
                break;
            default:
                break;

        }
    }


    @Override
    public void onClick(View view) {
        // 规定某一时间段 只能进行一次操作
        if (OnClickUtil.isMostPosts()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_left:
                UtilSoftKeyBoard.hideSoftKeyBoard(this);
                finish();
                break;
            case R.id.btn_next:
                // The network check comes before reading the code, so with no connection the user
                // sees only the network toast.
                if (!NetworkUtils.checkNetwork(this)) {
                    Toast.makeText(this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edit_code.getText() == null || "".equals(edit_code.getText().toString())) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
                } else {
                    // Only NFC card binding (type 7 with nfcType 1) uses the combined
                    // verify-and-login request; every other type, type 8 included, goes through
                    // sendCheckRandom.
                    if (registerType == 7 && nfcType == 1) {
                        sendSMSAndLogin();
                    } else if (registerType == 8) {

                        sendCheckRandom();
                    } else {
                        sendCheckRandom();
                    }
                }
                break;
            case R.id.linear_send:
                // Resend is only reachable while linear_send is enabled; the countdown disables it
                // until the timer runs out or a send fails.
                sendMessage();
                break;
            default:
                break;
        }
    }

    /**
     * 接口请求失败或者成功执行的操作
     *
     * @param mRequstId 请求标识
     * @param result    请求结果
     */
    @Override
    protected void onPostHandle(int mRequstId, Object result,
                                boolean isSuccess, int mRequstResult, String message) {
        // Handles the older numeric request ids 501, 502, 503 and 506; the loading dialog is
        // dismissed before any branch so it never stays on screen after a response.
        super.onPostHandle(mRequstId, result, isSuccess, mRequstResult);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            switch (mRequstId) {
                case 501:// 注册
                    // A result code of 0 is the only success value checked here; any other value
                    // with isSuccess true still counts as a failed registration.
                    if (mRequstResult == 0) {
                        Intent intent = new Intent(this, RegisetrUnderTipActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "注册失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 502:// 验证短信验证码
                    if (mRequstResult == 0) {
                        // Type 8 continues to the offline registration screen and passes on the
                        // name and password it received; type 10 passes the invitation code and ID
                        // number instead of the bind type.
                        if (registerType == 8) {
                            Intent intent = new Intent(this, RegisterUnderlineActivity.class);
                            intent.putExtra("register_type", registerType);
                            intent.putExtra("register_tel", registerTel);
                            intent.putExtra("register_bind_type", bindType);
                            intent.putExtra("register_underline_name", data.getStringExtra("register_underline_name"));
                            intent.putExtra("register_underline_pass", data.getStringExtra("register_underline_pass"));
                            startActivity(intent);
                        } else if (registerType == 10) {
                            Intent intent = new Intent(this, RegisterOnLineFourthActivity.class);
                            intent.putExtra("register_type", registerType);
                            intent.putExtra("register_tel", registerTel);
                            intent.putExtra("activeCode", activeCode);
                            intent.putExtra("accountIdNumber", accountIdNumber);
                            startActivity(intent);
                        } else {
                            // Stopping the timer first keeps the next tick from overwriting the
                            // "verified" text set just below.
                            if (timer != null) {
                                timer.cancel();
                            }
                            text_send.setText("您已验证成功");
                            linear_send.setBackgroundResource(R.drawable.yanzhengma_xuanzhong);
                            linear_send.setEnabled(false);
                            Intent intent = new Intent(this, RegisterOnLineFourthActivity.class);
                            intent.putExtra("register_type", registerType);
                            intent.putExtra("register_tel", registerTel);
                            intent.putExtra("register_bind_type", bindType);
                            // The social number is forwarded only when bindType is "0"; other bind
                            // types do not carry it.
                            if ("0".equals(bindType)) {
                                intent.putExtra("REGISTER_SOCIAL_NUM", data.getStringExtra("REGISTER_SOCIAL_NUM"));
                            }
                            startActivity(intent);
                        }
                    }
                    break;
                case 503:// 再次获取短信验证码
                    if (mRequstResult == 0) {
                        downTime();
                    }
                    break;
                case 506:// 验证短信验证码并登录
                    if (mRequstResult == 0) {
                        // Success of the SMS check leads straight into login with the stored
                        // credentials; the login response arrives as request 37 in the
                        // four-argument overload.
                        sendLogin(ConstRegister.getInstance(this).getUserName(),
                                ConstRegister.getInstance(this).getPassword());
                    } else {
                        // sendSMSAndLogin replaced the application's user id with the NFC mail
                        // value before the request, so on failure the saved current user id is put
                        // back, unless it is empty.
                        if (!"".equals(Constants.CurUserId)) {
                            IpApplication.getInstance().setUserId(Constants.CurUserId);
                        }
                    }
                    break;

                default:
                    break;
            }
        } else {
            // A failed registration (501) shows a generic retry toast when the server gives no
            // message; every other request falls back to the shared network-error display.
            if (mRequstId == 501) {
                if (message == null || "".equals(message)) {
                    Toast.makeText(this, "亲，网络不给力，请再试一次！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else {
                if (message == null || "".equals(message)) {
                    NetworkUtils.showNetWorkError(this);
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    protected void onPostHandle(int mRequstId, Object result,
                                boolean isSuccess, int mRequstResult) {
        // Handles the login response (request 37), which is sent by sendLogin with its own
        // HttpManger.
        super.onPostHandle(mRequstId, result, isSuccess, mRequstResult);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            switch (mRequstId) {
                case 37:// 登陆
                    // Login status is saved before the target Intent is built, because
                    // GridStringUtil.setIntent reads the real-name state and user id from
                    // IpApplication.
                    LoginUtils.saveLoginStatus(this, result);
                    Intent intent = GridStringUtil.setIntent(
                            getApplicationContext(),
                            IpApplication.getInstance()
                                    .getRealNameState(), false,
                            IpApplication.getInstance()
                                    .getUserId_2(), true);
                    // Marks that the main screen is reached from real-name verification, as
                    // opposed to the FromRenzheng flag set by the hadler handler.
                    ConstRegister.ToMain = ConstRegister.FromRealName;
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        } else {
            // Any failure, not only a login failure, restores the saved current user id that
            // sendSMSAndLogin may have replaced.
            if (!"".equals(Constants.CurUserId)) {
                IpApplication.getInstance().setUserId(Constants.CurUserId);
            }
            switch (mRequstId) {

                case 37:// 登陆
                    // A failed automatic login sends the user to the login screen to sign in by
                    // hand.
                    startActivity(new Intent(this, LoginActivity.class));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sends the entered code with the device id, phone and user id as request 100007; its response
     * is handled by the errorMessage overload.
     */
    private void sendCheckRandom() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", edit_code.getText().toString());
        map.put("deviceId", ZjsyApplication.getInstance().getDeviceId_2());
        map.put("phone", registerTel);
        map.put("userId", id);
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        // The sign is computed over the map before the sign key is added, so it covers every other
        // parameter but not itself; adding parameters after this line would leave them unsigned.
        map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
        httpManger.httpRequest(100007, map);
    }

    private void sendMessage() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        // The SMS purpose text defaults to the invitation-code wording; types 8, 16 and 18
        // override it, and type 10 sets the same text as the default.
        String smsUse = "注册邀请码";
        if (registerType == 8) {
            smsUse = "手持身份证认证";
        } else if (registerType == 10) {
            smsUse = "注册邀请码";
        } else if (registerType == 16) {
            smsUse = "支付宝注册";
        } else if (registerType == 18) {
            smsUse = "人脸识别";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceId", ZjsyApplication.getInstance().getDeviceId_2());
        map.put("mobile", registerTel);
        map.put("smsUse", smsUse);
        map.put("templateId", "SMS_1");
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        // Signed in the same way as sendCheckRandom: the sign entry has to be the last one put
        // into the map.
        map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
        httpManger.httpRequest(100006, map);
    }

    @Override
    protected void onPostHandle(int mRequstId, Object result, int mRequstResult, String errorMessage) {
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        super.onPostHandle(mRequstId, result, mRequstResult, errorMessage);
        if (ZjsyNetUtil.isSuccess(mRequstResult)) {
            switch (mRequstId) {
                case 100006:
                    // The countdown starts only after the server accepts the send request; a
                    // failed send never disables the resend button.
                    downTime();
                    break;
                case 100007:
                    // For type 8 a correct code finishes the flow on the tip screen, while the
                    // older 502 path sends type 8 to the offline registration screen.
                    if (registerType == 8) {
                        Intent intent = new Intent(RegisterOnLineThirdActivity.this, RegisetrUnderTipActivity.class);
                        startActivity(intent);
                    } else if (registerType == 10) {
                        Intent intent = new Intent(this, RegisterOnLineFourthActivity.class);
                        intent.putExtra("register_type", registerType);
                        intent.putExtra("register_tel", registerTel);
                        intent.putExtra("activeCode", activeCode);
                        intent.putExtra("accountIdNumber", accountIdNumber);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } else {
                        // For type 100 the timer is left running, while the button is still set to
                        // the verified state below.
                        if (registerType != 100 && timer != null) {
                            timer.cancel();
                        }
                        text_send.setText("您已验证成功");
                        linear_send.setBackgroundResource(R.drawable.yanzhengma_xuanzhong);
                        linear_send.setEnabled(false);
                        Intent intent = new Intent(this,
                                RegisterOnLineFourthActivity.class);
                        intent.putExtra("register_type", registerType);
                        intent.putExtra("register_tel", registerTel);
                        intent.putExtra("register_bind_type", bindType);
                        intent.putExtra("id", id);
                        if ("0".equals(bindType)) {
                            intent.putExtra("REGISTER_SOCIAL_NUM", data.getStringExtra("REGISTER_SOCIAL_NUM"));
                        }
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (mRequstId) {
                case 100007:
                    ZjsyNetUtil.showNetworkError(this, mRequstId, mRequstResult, errorMessage);
                    break;
                case 100006:
                    // A failed send puts the resend button back to its enabled, centred state so
                    // the user can try again at once.
                    text_send.setText("重新发送验证码");
                    text_send.setGravity(Gravity.CENTER);
                    linear_send.setBackgroundResource(R.drawable.selector_send_message);
                    linear_send.setEnabled(true);
                    ZjsyNetUtil.showNetworkError(this, mRequstId, mRequstResult, errorMessage);
                    break;
                default:
                    ZjsyNetUtil.showNetworkError(this, mRequstId, mRequstResult, errorMessage);
                    break;
            }
        }
    }

    /**
     * Sends the code with the stored user name, password, ID number and NFC card number as request
     * 506; the response is handled by the five-argument overload.
     */
    private void sendSMSAndLogin() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        // Changes the application-wide user id before the request; both failure paths restore it
        // from Constants.CurUserId.
        IpApplication.getInstance().setUserId(ConstRegister.getInstance(this).getNfcmail());
        Map<String, String> map = new HashMap<String, String>();
        map.put("smsIdCode", edit_code.getText().toString());
        map.put("userName", ConstRegister.getInstance(this).getUserName());
        map.put("password", ConstRegister.getInstance(this).getPassword());
        map.put("idNumber", ConstRegister.getInstance(this).getIdNumber());
        map.put("citizenCard", ConstRegister.getInstance(this).getNfcCard());
        httpManger.httpRequest(506, map);
    }

    /**
     * Starts a countdown of about three minutes; the first tick fires at once, so the "00:59" text
     * is replaced almost immediately.
     */
    private void downTime() {
        text_send.setText("00:59");
        timer = new Timer();
        recLen = 60;
        minLen = 2;
        // Ticks run on the Timer thread but hand all work to the UI thread, so recLen, minLen and
        // the views are only changed on the main thread.
        timer.schedule(new TimerTask() {
            String time = null;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        recLen--;
                        // Trace: the first tick shows 02分59秒; after tick 60 shows 02分00秒, tick 61
                        // wraps to 01分59秒; tick 121 wraps to 00分59秒; tick 181 finds recLen -1 with
                        // minLen 0 and re-enables resend, 180 seconds after the start.
                        if (recLen < 0 && minLen == 0) {
                            timer.cancel();
                            text_send.setText("重新发送验证码");
                            text_send.setGravity(Gravity.CENTER);
                            linear_send.setBackgroundResource(R.drawable.selector_send_message);
                            linear_send.setEnabled(true);
                        } else {
                            // The wrap happens only at exactly -1, so the seconds run from 59 down
                            // to 0 within each minute.
                            if (recLen == -1) {
                                minLen -= 1;
                                recLen = 59;
                            }

                            // Minutes and seconds are zero-padded to two digits, for example
                            // minLen 1 and recLen 5 give "01分05秒".
                            time = new StringBuilder().append(minLen < 10 ? "0" + minLen : minLen).append("分")
                                    .append(recLen < 10 ? "0" + recLen : recLen).append("秒后\n" + "可重新发送验证码").toString();
                            text_send.setGravity(Gravity.CENTER);
                            text_send.setText(time);
                            linear_send.setBackgroundResource(R.drawable.yanzhengma_xuanzhong);
                            linear_send.setEnabled(false);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Builds an offline registration request (501) with regType forced to "2", the password taken
     * from the register_underline_pass extra and the typed SMS code; its result is handled in the
     * five-argument overload.
     */
    private void sendRegisterUserNew() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        // regType is stored in ConstRegister first and then read back, so the shared registration
        // state also holds "2" after this call.
        ConstRegister.getInstance(this).setRegType("2");
        paramsMap.put("regType", ConstRegister.getInstance(this).getRegType());
        paramsMap.put("bindType", bindType);
        paramsMap.put("userName", ConstRegister.getInstance(this).getUserName());
        paramsMap.put("password", data.getStringExtra("register_underline_pass")); // 线下注册的密码
        paramsMap.put("idNumber", "");
        paramsMap.put("citizenCard", ""); // 市民卡号（NFC）
        paramsMap.put("realNameState", "1");
        paramsMap.put("registerId", "");
        paramsMap.put("registerChannel", "2");

        paramsMap.put("agreement", "0"); // 是否同意协议
        paramsMap.put("smsIdCode", edit_code.getText().toString());
        paramsMap.put("underLinePicId", data.getStringExtra("underLinePicId"));

        httpManger.httpRequest(501, paramsMap);
    }

    /**
     * Records the login name in IpApplication before sending, then sends request 37 with the
     * password hashed by MD5.getMD5ForSso.
     */
    private void sendLogin(String userName, String password) {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        IpApplication.getInstance().setLoginName(userName);
        paramsMap.put("loginName", userName); // 登录名
        paramsMap.put("password", MD5.getMD5ForSso(password)); // 密码
        paramsMap.put("loginType", "3");
        // This local HttpManger hides the field of the same name; its response still reaches this
        // activity through mHandler.
        HttpManger httpManger = new HttpManger(RegisterOnLineThirdActivity.this, mHandler, RegisterOnLineThirdActivity.this);
        httpManger.httpRequest(37, paramsMap);
    }

    /**
     * Fills the code box from an incoming SMS passed in by SmsContent. Only messages containing
     * the sms_auto_check text are used, and the code is taken from characters 10 to 15, so such a
     * message must be at least 16 characters long.
     */
    private final Handler mH = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (((String) msg.obj).contains(getResources().getString(R.string.sms_auto_check))) {
                        edit_code.setText(((String) msg.obj).substring(10, 16));
                    }
                    break;
            }
        }
    };

    void registerSMSContentObserver() {
        SmsContent contentObserver = new SmsContent(RegisterOnLineThirdActivity.this, mH);
        getContentResolver().registerContentObserver(Uri.parse("content://sms"),
                true, contentObserver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the activity has started to finish, just as the back button
        // in the title bar does.
        UtilSoftKeyBoard.hideSoftKeyBoard(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops pending ticks from touching the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
