/*
 * Final wallet-opening step: collects the payment password twice, an SMS code and two consents. It
 * then sends everything to OpenAccount.do together with the identity and card values the previous
 * screens left in GlobalData. The SMS request stores GenMessage and GenPhone from its response,
 * and submit echoes them back, so they are filled only if a code was requested first. A countdown
 * keeps the send button disabled between requests, and both password fields are cleared and
 * released in onDestroy.
 */
package com.qualenex.directbank.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvitix.jsnx.user.client.util.TextViewUtil;
import com.melvitix.mobile.callback.RequestCallback;
import com.melvitix.mobile.data.GlobalData;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.LogUtil;
import com.melvitix.mobile.util.PEKeyboardUtil;
import com.melvitix.mobile.util.TimerHelper;
import com.melvitix.mobile.util.ToastUtil;
import com.melvitix.powerenter.PEEditText;
import com.qualenex.directbank.BaseFragmentActivity;
import com.qualenex.directbank.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpenWalletThirdActivity extends BaseFragmentActivity {
    private CheckBox agreementBox;
    private PEEditText confirmPwdInput;

    /**
     * Seconds left in the SMS countdown. It is decremented before display, so the first tick shows
     * 59, and it is reset to 60 when it reaches zero.
     */
    int countdownSeconds2 = 60;
    private TextView codeInput;
    /**
     * Set only by a successful SMS request, together with genPhone, and sent back unchanged with
     * OpenAccount.do; both are null until then.
     */
    private String genMessage;
    private String genPhone;
    private CheckBox riskAgreeBox;
    private PEEditText pwdInput;
    private TextView sendCodeButton;
    /**
     * Timers are keyed by view id; the countdown uses the send button's id so it can cancel
     * exactly that schedule.
     */
    TimerHelper smsTimer = new TimerHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_wallet_third);
        // Binds the views that isTranslucentActivity and clearFixedOrientation read, so it has to
        // run before the submit button can be clicked.
        initRequestClient();
        setupTitleBar("开通我的钱包", 0);
        findViewById(R.id.btSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isTranslucentActivity()){
                    clearFixedOrientation();
                }
            }
        });
    }

    /**
     * Checks stop at the first failure, in the order confirm password, password, SMS code,
     * agreement box, risk box. The two password fields are tested only for being non-empty.
     */
    private boolean isTranslucentActivity() {
        if (TextUtils.isEmpty(confirmPwdInput.getText().toString())) {
            ToastUtil.show(activity, "请输入支付密码");
            return false;
        }

        if (TextUtils.isEmpty(pwdInput.getText().toString())) {
            ToastUtil.show(activity, "请输银确认密码");
            return false;
        }

        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtil.show(activity, "请输入验证码");
            return false;
        }

        if (!agreementBox.isChecked()) {
            ToastUtil.show(activity, "请同意《示例银行个人人名币银行结算账户管理协议》");
            return false;
        }

        if (!riskAgreeBox.isChecked()) {
            ToastUtil.show(activity, "请同意本人已充分了解并知晓出租、出借、出售、购买账户的法律责任和惩罚措施，承诺依法依规开立和使用本人账户");
            return false;
        }

        return true;
    }


    /**
     * Reads Token, IdNo, RealName, GenPhone, ClnNo, BankName and BindCardNo from GlobalData. Each
     * must be present, because a missing one makes toString throw before the request is sent.
     */
    private void clearFixedOrientation() {
        final Map<String, String> params = new HashMap<>();
        params.put("Token", GlobalData.getData().get("Token").toString());
        params.put("IdNo", GlobalData.getData().get("IdNo").toString());
        params.put("IdType", "A");
        params.put("CifName", GlobalData.getData().get("RealName").toString());
        params.put("DeptId", "320621999");
        params.put("MobilePhoneNo", GlobalData.getData().get("GenPhone").toString());
        // Both password fields are read through getValue(timeStamp), while the SMS code is taken
        // as plain text from codeInput.
        params.put("TrsPassWord",  pwdInput.getValue(timeStamp));
        params.put("ConfirmTrsPassword",  confirmPwdInput.getValue(timeStamp));
        params.put("ClnNo", GlobalData.getData().get("ClnNo").toString());
        params.put("PayeeAwbkName", GlobalData.getData().get("BankName").toString());
        params.put("OppoAcctNo", GlobalData.getData().get("BindCardNo").toString());
        params.put("_pTokenName",  codeInput.getText().toString());
        // If no SMS request has succeeded, these two go into the map as null values.
        params.put("GenPhone", genPhone);
        params.put("GenMessage", genMessage);



        requestClient.request("OpenAccount.do", params, new RequestCallback<String>() {

            @Override
            public void onSuccess(String json) {
                LogUtil.log("tag", json);
                openPage(OpenResultActivity.class);

            }
        }, true);
    }


    private void initRequestClient() {
        pwdInput = (PEEditText) findViewById(R.id.etPassword);
        confirmPwdInput = (PEEditText) findViewById(R.id.etConfirm);
        codeInput = (TextView)findViewById(R.id.tvcode);
        sendCodeButton = (TextView) findViewById(R.id.send_tv);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap();
                params.put("Token", GlobalData.getData().get("Token").toString());
                params.put("TokenMessage", "000037");
                // The number comes from the GenPhone entry written by the previous screen, not
                // from any field on this one.
                params.put("MobileNo", GlobalData.getData().get("GenPhone").toString());
                requestSmsCode("GenPhoneTokenForPublic.do", sendCodeButton, params);
            }
        });

        // Attaches the secure keyboard to both password fields.
        PEKeyboardUtil.init(pwdInput,confirmPwdInput);


        agreementBox = (CheckBox)findViewById(R.id.cb_agree);
        riskAgreeBox = (CheckBox) findViewById(R.id.checkbox2);

        // A CheckBox toggles before its click listener runs, so each tap both flips the agreement
        // state and opens the agreement page.
        agreementBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map params = new HashMap();
                params.put("userName", GlobalData.getData().get("RealName"));
                openPage(AgreementWebActivity.class, params);
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Values are cleared before each field's onDestroy, and all of this happens before
        // super.onDestroy while the views are still attached.
        pwdInput.clear();
        confirmPwdInput.clear();
        pwdInput.onDestroy();
        confirmPwdInput.onDestroy();
        super.onDestroy();

    }

    private void requestSmsCode(String url ,final TextView sendButton, Map<String, String> params) {
        requestClient.request(url, params,
                new RequestCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject json) {
                        genMessage = JsonUtil.getString(json, "GenMessage");
                        genPhone = JsonUtil.getString(json, "GenPhone");
                        // Disabling the button here stops a second tap from starting another
                        // schedule while one is already counting down.
                        sendButton.setEnabled(false);
                        // 每秒倒计时一次，归零后恢复按钮
                        smsTimer.schedule(sendButton.getId(), 0L, 1000L, new TimerHelper.TickListener() {
                            @Override
                            public void onTick() {
                                countdownSeconds2--;
                                TextViewUtil.setText(sendButton, String.valueOf(countdownSeconds2), "秒");
                                // Example: 60 ticks take the counter from 60 to 0. The tick that
                                // reaches 0 cancels the timer, restores 60 for the next request
                                // and passes the button to resetSmsButton.
                                if (countdownSeconds2 <= 0) {
                                    smsTimer.cancel(sendButton.getId());
                                    countdownSeconds2 = 60;
                                    resetSmsButton(sendButton);
                                }
                            }
                        });
                    }
                }, true);
    }

}
