/*
 * Asks an already known user to re-enter a password and sends it, MD5 hashed and signed, as
 * request 100024. On success, onlyVerify mode returns RESULT_OK to the caller. Otherwise the
 * screen finishes and the application's verify handler receives the verifyId extra. The gesture
 * checkbox decides whether a gesture-input screen opens next, or whether gesture login is switched
 * on through request 100015, whose success flips the stored user_gestureEnabled flag. The base
 * class delivers responses to two onPostHandle overloads: one keyed by request code and status
 * code, the other handling request 37 by its resultFlag.
 */
package com.ixlavik.intelligenceportal_extends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.ImageUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridStringUtil;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：密码验证
 * <p/>
 * 使用说明：
 * 输入密码,点击登录按钮，调用login请求
 * 点击找回密码，退出登录
 */
public class PasswordVerifyActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 登录按钮
     */
    private Button btn_login;
    /**
     * 找回密码等文本
     */
    private TextView text_backpassword, login_toast, textGesture,textOther;
    /**
     * 输入框
     */
    private EditText edit_password;
    /**
     * 启用手势密码
     */
    private CheckBox checkBoxGesture;

    private int blnRemindPas, blnAutoLogin = 1;

    /**
     * isInput is reset to false at creation and on failed logins. onlyVerify, read from the
     * intent, chooses between handing a result back and continuing the normal flow.
     */
    private boolean isInput, onlyVerify;

    private SharedPreferences sp;

    /**
     * Built while the object is constructed, so IpApplication must already be set up before this
     * activity is instantiated.
     */
    String fileName = FileOperator.filePath + "/"
            + IpApplication.getInstance().getUserId_2() + "/user.jpg";

    private ImageView head_image;

    private String gridtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.passwordverify);
        // A missing extra means false, which selects the full login flow rather than the
        // verify-only flow.
        onlyVerify = getIntent().getBooleanExtra("onlyVerify", false);
        isInput = false;
        sp = getSharedPreferences("spName", Context.MODE_PRIVATE);
        // Views must be bound first, because the listener setup and showInfo both use these
        // fields.
        initRes();
        setLinstener();
        showInfo();
    }

    private void initRes() {
        head_image = (ImageView) findViewById(R.id.head_image);
        login_toast = (TextView) findViewById(R.id.login_toast);
        checkBoxGesture = (CheckBox) findViewById(R.id.checkBoxGesture);
        textGesture = (TextView) findViewById(R.id.textGesture);
        btn_login = (Button) findViewById(R.id.btn_login);
        text_backpassword = (TextView) findViewById(R.id.text_backpassword);
        textOther = (TextView) findViewById(R.id.textOther);
        edit_password = (EditText) findViewById(R.id.edit_password);
        // Starts unchecked every time, so gesture setup happens only if the user ticks it on this
        // screen.
        checkBoxGesture.setChecked(false);
    }

    private void setLinstener() {
        btn_login.setOnClickListener(this);
        text_backpassword.setOnClickListener(this);
        textOther.setOnClickListener(this);
        checkBoxGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only the label colour tracks the checkbox. Its checked state is read later,
                    // when the login response arrives.
                    textGesture.setTextColor(getResources().getColor(R.color.verify_blue));
                } else {
                    textGesture.setTextColor(getResources().getColor(R.color.color_6));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_backpassword:
                // The forgot-password link logs out but keeps the stored user_account.
                ZjsyApplication.getInstance().logOut(this);
                IpApplication.getInstance().clearOpenModuleExtraParams();
                break;
            case R.id.textOther:
                // The "other account" link clears the stored user_account before logging out.
                ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_account", "");
                ZjsyApplication.getInstance().logOut(this);
                IpApplication.getInstance().clearOpenModuleExtraParams();
                break;
            case R.id.btn_login:
                sendLogin();
                break;
        }
    }

    private void showInfo() {
        String username = getSharedPreferences("spName", Context.MODE_PRIVATE).getString("username", "");
        String userName = ZjsyDataDictionary.getInstance(this).getDataDictionary("user_name");
        // The name stored in the data dictionary takes priority. If it is null or empty, the
        // "username" value from the spName preferences is shown instead, and that is empty when it
        // was never saved.
        if (userName != null && !userName.equals("")) {
            login_toast.setText(userName);
        } else {
            login_toast.setText(username);
        }
        loadHeadIcon(head_image);
    }

    private void loadHeadIcon(final ImageView imgHeadIcon) {
        String avatorUrl = ZjsyDataDictionary.getInstance(this).getDataDictionary("user_avatorurl");
        // Skips the request for a null or empty URL or the literal text "null", leaving the image
        // from the layout.
        if (avatorUrl != null && !avatorUrl.equals("") && !avatorUrl.equals("null")) {
            ImageLoader imageLoader = ZjsyApplication.getInstance().getAutofitImageLoader();
            imageLoader.get(avatorUrl,
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            imgHeadIcon.setImageDrawable(getResources().getDrawable(R.drawable.mynj_transparent));
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer,
                                               boolean isImmediate) {
                            // Volley's ImageLoader can call onResponse with a null bitmap before
                            // the image is loaded, so only a real bitmap is rounded and shown.
                            if (imageContainer.getBitmap() != null) {
                                imgHeadIcon.setImageBitmap(ImageUtil.getRoundBitmap(imageContainer.getBitmap()));
                            }
                        }
                    });
        }
    }

    private void sendLogin() {
        String password = edit_password.getText().toString();
        // An empty password gets a toast and no request is made.
        if ((password != null) && (!"".equals(password))) {
            // The dialog is shown only if it exists and is not already visible. Both onPostHandle
            // overloads dismiss it.
            if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                mPopupDialog.show();
            }
            HttpManger httpManger = new HttpManger(PasswordVerifyActivity.this, mHandler, this);
            Map<String, String> par = new HashMap<String, String>();
            // The password is sent only as its MD5 hash.
            par.put("password", MD5.getMD5(password));
            par.put("t", VolleyUtil.getDate());
            par.put("sign_type", "md5");
            // The sign is computed over all the other parameters, including t and sign_type, and
            // is added last so that it is not part of its own input.
            String strs = ParamUtils.getSign(par);
            String sign = MD5.getMD5(strs);
            par.put("sign", sign);
            // The response for code 100024 is handled in the onPostHandle overload that takes a
            // status code.
            httpManger.zjsyHttpRequest(100024, par);
        } else {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostHandle(int what, Object msg, int code, String errorMsg) {
        super.onPostHandle(what, msg, code, errorMsg);
        // The dialog is dismissed first, so it closes on both success and failure.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (ZjsyNetUtil.isSuccess(code)) {
            // The gesture-flag response toggles the stored flag. Only the switch to "true" also
            // sets VerifyType to "1".
            if (what == 100015) {
                if ("true".equals(ZjsyDataDictionary.getInstance(PasswordVerifyActivity.this).getDataDictionary("user_gestureEnabled"))) {
                    ZjsyDataDictionary.getInstance(PasswordVerifyActivity.this).saveDataDictionary("user_gestureEnabled", "false");
                } else {
                    ZjsyDataDictionary.getInstance(PasswordVerifyActivity.this).saveDataDictionary("user_gestureEnabled", "true");
                    SettingSharedPreferUtil.setParam(PasswordVerifyActivity.this, "VerifyType", "1");
                }
            } else if (what == 100024) {
                if (onlyVerify) {
                    ConstRegister.From_Back = false;
                    IpApplication.isBack = false;
                    if (checkBoxGesture.isChecked()) {
                        SettingSharedPreferUtil.setParam(PasswordVerifyActivity.this, "VerifyType", "1");
                        SharedPreferences sp = getSharedPreferences("setting_date_" + IpApplication.getInstance().getSessionLoginName(), Context.MODE_PRIVATE);
                        // With no stored user_gestureCipher, the gesture-input screen is opened to
                        // create one. Either way the caller receives RESULT_OK.
                        if (GridStringUtil.isEmpty(ZjsyDataDictionary.getInstance(PasswordVerifyActivity.this).getDataDictionary("user_gestureCipher"))) {
                            startActivity(new Intent(PasswordVerifyActivity.this, GridInputActivity.class));
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    ConstRegister.From_Back = false;
                    IpApplication.isBack = false;
                    if (checkBoxGesture.isChecked()) {
                        // Without a stored cipher, the gesture-input screen opens and VerifyType
                        // is set to "0". With a cipher, VerifyType becomes "1" and request 100015
                        // is sent to enable gestures on the server.
                        if (GridStringUtil.isEmpty(ZjsyDataDictionary.getInstance(PasswordVerifyActivity.this).getDataDictionary("user_gestureCipher"))) {
                            startActivity(new Intent(PasswordVerifyActivity.this, GridInputActivity.class));
                            SettingSharedPreferUtil.setParam(PasswordVerifyActivity.this, "VerifyType", "0");
                        } else {
                            SettingSharedPreferUtil.setParam(PasswordVerifyActivity.this, "VerifyType", "1");
                            requestModifyGridEnabled();
                        }
                    }
                    // The screen finishes, then the verify handler is messaged with the verifyId
                    // extra (0 if absent), then this class's entries are removed from the
                    // application's activity list.
                    finish();
                    IpApplication.getInstance().getVerifyHandler().sendEmptyMessage(getIntent().getIntExtra("verifyId", 0));
                    setActivity(PasswordVerifyActivity.class);
                }
            }
        } else {
            // Non-success codes show an error and leave the screen open for another try.
            ZjsyNetUtil.showNetworkError(PasswordVerifyActivity.this, what, code, errorMsg);
        }
    }


    /**
     * 从活动列表中移除指定类的实例
     */
    private void setActivity(Class cls) {
        // Removes every entry whose class matches. The i-- after a removal re-checks the index
        // that the next element shifted into. For example, with [A, P, P, B] and P matching, both
        // P entries go and [A, B] remains. Any exception is printed and swallowed.
        try {
            List<Activity> activityList = IpApplication.getInstance().getActivityList();
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i).getClass().equals(cls)) {
                    IpApplication.getInstance().getActivityList().remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestModifyGridEnabled() {
        // Sent only when the flag is not already "true", because the 100015 handler flips the
        // flag, and sending it when enabled would turn it back to "false".
        if (!"true".equals(ZjsyDataDictionary.getInstance(PasswordVerifyActivity.this).getDataDictionary("user_gestureEnabled"))) {
            HttpManger httpManger = new HttpManger(PasswordVerifyActivity.this, mHandler, this);
            Map<String, String> par = new HashMap<String, String>();
            par.put("gestureFlag", "1");
            // The request carries gestureFlag "1" and the stored openid, and is signed the same
            // way as the login request.
            par.put("openid", ZjsyDataDictionary.getInstance(PasswordVerifyActivity.this).getDataDictionary("user_openid"));
            par.put("t", VolleyUtil.getDate());
            par.put("sign_type", "md5");
            String strs = ParamUtils.getSign(par);
            String sign = MD5.getMD5(strs);
            par.put("sign", sign);
            httpManger.zjsyHttpRequest(100015, par);
        }
    }

    @Override
    protected void onPostHandle(int requestCode, Object response, boolean success, int other) {
        super.onPostHandle(requestCode, response, success, other);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // On failure of request 37, the user id is restored from getUserIdStr before the network
        // error is shown.
        if (!success) {
            if (requestCode == 37) {
                IpApplication.getInstance().setUserId(
                        IpApplication.getInstance().getUserIdStr());
            }
            NetworkUtils.showNetWorkError(this);
            return;
        }
        switch (requestCode) {
            case 37:
                JSONObject obj = (JSONObject) response;

                // optInt gives 0 when resultFlag is missing, which matches no branch, so nothing
                // happens.
                int resultFlag = obj.optInt("resultFlag");

                if (resultFlag == 2) {//用户登录名不存在
                    isInput = false;
                    Toast.makeText(
                            this,
                            this.getResources().getString(
                                    R.string.login_user_not),
                            Toast.LENGTH_LONG).show();
                } else if (resultFlag == 3) {//登录失败
                    isInput = false;
                    Toast.makeText(
                            this,
                            this.getResources().getString(
                                    R.string.login_register_fail),
                            Toast.LENGTH_LONG).show();
                } else if (resultFlag == 1) {
                    // 1、将会话信息放到SP中
                    // 密码验证成功后,token就置为NO
                    if (onlyVerify) {
                        // On success the token status is set to NO, and the returned token and
                        // userId are stored. SimiyunInterface later passes on that "verifyToken"
                        // value.
                        IpApplication
                                .getInstance()
                                .setCurTokenStatus(
                                        IpApplication.TokenStatus_NO);
                        IpApplication.getInstance().setSPData("verifyToken", obj.optString("token"));
                        IpApplication.getInstance().setUserId(obj.optString("userId"));
                        ConstRegister.From_Back = false;
                        if (checkBoxGesture.isChecked()) {
                            SettingSharedPreferUtil.setParam(PasswordVerifyActivity.this, "VerifyType", "1");
                            SharedPreferences sp = getSharedPreferences("setting_date_" + IpApplication.getInstance().getSessionLoginName(), Context.MODE_PRIVATE);
                            // This path looks for an existing gesture in "gridpassword" under the
                            // per-login-name preferences "setting_date_" + login name, not in the
                            // data dictionary key that the 100024 handler checks.
                            if (GridStringUtil.isEmpty(sp.getString("gridpassword", ""))) {
                                startActivity(new Intent(PasswordVerifyActivity.this, GridInputActivity.class));
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } else {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } else {
                        IpApplication
                                .getInstance()
                                .setCurTokenStatus(
                                        IpApplication.TokenStatus_NO);
                        IpApplication.getInstance().setSPData("verifyToken", obj.optString("token"));
                        IpApplication.getInstance().setUserId(obj.optString("userId"));
                        ConstRegister.From_Back = false;
                        if (checkBoxGesture.isChecked()) {
                            SettingSharedPreferUtil.setParam(PasswordVerifyActivity.this, "VerifyType", "1");
                            SharedPreferences sp = getSharedPreferences("setting_date_" + IpApplication.getInstance().getSessionLoginName(), Context.MODE_PRIVATE);
                            Intent intent;
                            // With no stored gesture, gesture input opens. Otherwise the main
                            // activity starts in a new task.
                            if (GridStringUtil.isEmpty(sp.getString("gridpassword", ""))) {
                                intent = new Intent(PasswordVerifyActivity.this, GridInputActivity.class);
                            } else {
                                intent = new Intent(PasswordVerifyActivity.this, NewMainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            startActivity(intent);
                        }
                        finish();
                        IpApplication.getInstance().getVerifyHandler().sendEmptyMessage(getIntent().getIntExtra("verifyId", 0));
                        // This write comes after the one above, so this path always ends with
                        // VerifyType "0", even when the checkbox set it to "1".
                        SettingSharedPreferUtil.setParam(PasswordVerifyActivity.this, "VerifyType", "0");
                        setActivity(PasswordVerifyActivity.class);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Verify-only callers receive RESULT_CANCELED. Otherwise back goes to the main screen
        // instead of the previous activity. Both paths clear the module extra params.
        if (onlyVerify) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            ZjsyApplication.getInstance().intentToMain(this);
        }
        IpApplication.getInstance().clearOpenModuleExtraParams();
    }

    @Override
    protected void setStatusBar() {
        NewStatusBarUtil.setStatusBar(this, getResources().getColor(R.color.color_e));
    }
}
