/*
 * First step of password recovery. The user types a mobile number, an ID-card number and the code
 * shown in a locally drawn captcha image. checkAccount validates these in a fixed order before
 * sendBackPassword signs and posts request 100005. Its reply, handled by the four-argument
 * onPostHandle, stores the returned body as userid and chains sendMessage (request 100006) for an
 * SMS code. That reply opens BackPasswordTelActivity with the account and userid. The other
 * onPostHandle overload routes request 40 by its resultFlag to the email or phone screen.
 * mPopupDialog stays up across the chained requests and is dismissed on the final reply or on an
 * error.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.CheckRule;
import com.ixlavik.intelligenceportal.utils.IdentifyingCodeBitmapUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;
import com.ixlavik.intelligenceportal_demo.idckeyboard.IdcKeyboardUtil;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BackPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title;
    private RelativeLayout btn_left;
    private EditText edit_account;
    private EditText edit_code;
    private EditText edit_sfz;
    private Button btn_next;
    private ImageView img_code;
    private RelativeLayout layoutRelate;
    /**
     * Holds the text of the captcha bitmap that was drawn last. It is re-read right after every
     * createBitmap call, so checkAccount compares the input against the image on screen.
     */
    private String identifyCode; //用于判断验证码是否输入正确的本地变量

    private TextView zjsy_backpassword_call;

    private IdcKeyboardUtil idcKeyboardUtil;
    /**
     * Filled from the body of the 100005 reply and forwarded in the intent once the 100006 reply
     * arrives.
     */
    private String userid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bakpas_first);
        initRes();
    }

    private void initRes() {

        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_code = (EditText) findViewById(R.id.edit_code);
        img_code = (ImageView) findViewById(R.id.img_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        layoutRelate = (RelativeLayout) findViewById(R.id.relate);

        edit_sfz = (EditText) findViewById(R.id.edit_sfz);

        zjsy_backpassword_call = (TextView) findViewById(R.id.zjsy_backpassword_call);
        // The customer-service number comes from the "service_tel" config entry and is shown as a
        // hint for users who have forgotten their account.
        String mobile=ConfigManager.getConfig(this,"service_tel");
        zjsy_backpassword_call.setText("如遗忘登录账号，请拨打客服热线："+mobile);

        idcKeyboardUtil = new IdcKeyboardUtil(this);
        // Attaches the ID-card input keyboard to the ID number field.
        idcKeyboardUtil.addIdcEditText(edit_sfz);

        layoutRelate.addView(FlowLine.getView(this, 3, 1, FlowLineMessage.getInstance().getBackPasswordMessage()));
        text_title.setText("找回密码");
        btn_next.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        img_code.setOnClickListener(this);

        img_code.setBackgroundDrawable(new BitmapDrawable(getResources(), IdentifyingCodeBitmapUtil.getInstance().createBitmap(this)));
        identifyCode = IdentifyingCodeBitmapUtil.getInstance().getCode();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Every click handler bails out without acting when OnClickUtil.isMostPosts()
                // returns true.
                if (OnClickUtil.isMostPosts()) {
                    return;
                }
                finish();
                break;
            case R.id.btn_next://调用接口
                if (OnClickUtil.isMostPosts()) {
                    return;
                }
                // No request is sent unless every field passes checkAccount.
                if (checkAccount()) {
                    sendBackPassword(edit_account.getText().toString());
                }
                break;
            case R.id.img_code:
                if (OnClickUtil.isMostPosts()) {
                    return;
                }
                // Tapping the image draws a new captcha and replaces the expected code, so the old
                // code no longer passes.
                img_code.setBackgroundDrawable(new BitmapDrawable(getResources(), IdentifyingCodeBitmapUtil.getInstance().createBitmap(this)));
                identifyCode = IdentifyingCodeBitmapUtil.getInstance().getCode();
                break;
        }

    }


    @Override
    protected void onPostHandle(int requestId, Object response, boolean isSuccess, int error_id) {
        super.onPostHandle(requestId, response, isSuccess, error_id);

        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }

        if (isSuccess) {
            switch (requestId) {
                // The reply is acted on only when error_id is 0. With flag 1, the account format
                // picks the next screen. An account that matches neither the email nor the phone
                // format does nothing: no screen opens and no toast shows.
                case 40: //判断账号是否存在

                    int result_flag;
                    String user_id;
                    String userstatus;

                    JSONObject result = (JSONObject) response;
                    result_flag = result.optInt("resultFlag");
                    user_id = result.optString("userId");
                    userstatus = result.optString("realNameState");

                    if (error_id == 0) {
                        //resultFlag  1:存在  0：不存在  2:没认证
                        if (result_flag == 1) {
                            if (CheckRule.checkMail(edit_account.getText().toString())) {
                                Intent intent = new Intent(this, BackPasswordEmailActivity.class);
                                intent.putExtra("account", edit_account.getText().toString());
                                intent.putExtra("userstatus", userstatus);
                                startActivity(intent);
                            } else if (CheckRule.checkTel(edit_account.getText().toString())) {
                                Intent intent = new Intent(this, BackPasswordTelActivity.class);
                                intent.putExtra("account", edit_account.getText().toString());
                                intent.putExtra("userstatus", userstatus);
                                startActivity(intent);
                            }
                        } else if (result_flag == 0) {
                            Toast.makeText(this, "用户不存在", Toast.LENGTH_LONG).show();
                        } else if (result_flag == 2) {
                            Toast.makeText(this, "用户未认证", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.login_backpassword_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        } else {
            // Any unsuccessful reply in this overload shows the generic network error, whatever
            // the request id.
            NetworkUtils.showNetWorkError(this);
        }
    }


    /**
     * 用户是否存在
     */
    private void sendBackPassword(String identifier) {
        // The loading dialog is shown only if it exists and is not already visible. It stays open
        // until the chained 100006 reply arrives or a request fails.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        HttpManger manger = new HttpManger(this,mHandler);
        Map<String, String> params = new HashMap<String,String>();
        // The ID number goes in only when it is valid, normalised by sfzToX. On the click path
        // checkAccount has already demanded a valid number, so the key is present there.
        if (CheckRule.checkShenfenzheng(edit_sfz.getText().toString())) {
            params.put("idcard", CheckRule.sfzToX(edit_sfz.getText().toString()));
        }

        params.put("phone", edit_account.getText().toString());
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        // The signature is computed over the map as it stands, including t and sign_type. Any
        // parameter added after this line would not be covered by the sign.
        params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));
        // The reply comes back through onPostHandle(int, Object, int, String) under request id
        // 100005.
        manger.zjsyHttpRequest(100005, params);
    }



    /**
     * 发送短信验证码
     */
    private void sendMessage() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }

        HttpManger manger = new HttpManger(this,mHandler,this);
        Map<String, String> params = new HashMap<String,String>();
        // Asks for an SMS code to the entered mobile number, signed the same way as
        // sendBackPassword.
        params.put("deviceId", ZjsyApplication.getInstance().getDeviceId_2());
        params.put("mobile", edit_account.getText().toString());
        params.put("smsUse","手持身份证认证");
        params.put("templateId","SMS_1");
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));
        manger.zjsyHttpRequest(100006, params);
    }

    @Override
    protected void onPostHandle(int requestId, Object json, int error_id, String msg) {
        // ZjsyNetUtil.isSuccess(error_id) decides the path; msg is used only on the failure
        // branch.
        if(ZjsyNetUtil.isSuccess(error_id)) {

            switch (requestId) {
                case 100005:
                    ZjsyParseResponse p = (ZjsyParseResponse)json;
                    JSONObject jsonObj =p.getJsonObj();
                    // The dialog is left open here because sendMessage immediately starts the
                    // second request.
                    userid=jsonObj.optString("body");
                    sendMessage();
                    System.out.println("----body-----"+userid);

                    break;
                case 100006:
                    // The 100006 reply ends the chain, so the dialog is closed before moving on.
                    if (mPopupDialog != null && mPopupDialog.isShowing()) {
                        mPopupDialog.dismiss();
                    }

                    p = (ZjsyParseResponse)json;
                    jsonObj =p.getJsonObj();
                    Intent intent = new Intent(this, BackPasswordTelActivity.class);
                    intent.putExtra("account", edit_account.getText().toString());
                    intent.putExtra("userid", ""+userid);
                    // This route sends an empty userstatus, unlike the request 40 route, which
                    // passes the server's realNameState.
                    intent.putExtra("userstatus", "");
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }else{
            // On failure the dialog is closed, and the server's message is shown only when it is
            // non-null and non-empty.
            if (mPopupDialog != null && mPopupDialog.isShowing()) {
                mPopupDialog.dismiss();
            }
            if(msg!=null&&!msg.equals("")){
                Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
            }
        }
        System.out.println("--backpassword--"+json);
        // The superclass handler runs after this handling, whether the request succeeded or
        // failed.
        super.onPostHandle(requestId, json, error_id, msg);
    }

    /*
     * 对手机号码、身份证及验证码的判断
	 */
    private boolean checkAccount() {

        // Checks run in order: empty account, empty ID number, empty code, then mobile format, ID
        // format, and finally the captcha. Only the first failure is toasted. The captcha match
        // ignores case, so an expected "aB3d" accepts "AB3D".
        boolean result = false;

        if (edit_account.getText() == null || "".equals(edit_account.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (edit_sfz.getText() == null || "".equals(edit_sfz.getText().toString())) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_LONG).show();
        } else if (edit_code.getText() == null || "".equals(edit_code.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkTel(edit_account.getText().toString())) {
            Toast.makeText(this, "输入的内容不符合手机格式", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkShenfenzheng(edit_sfz.getText().toString())) {
            Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_LONG).show();
        } else if (!identifyCode.equalsIgnoreCase(edit_code.getText().toString())) {
            Toast.makeText(this, "验证码输入有误", Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }

        return result;
    }

}
