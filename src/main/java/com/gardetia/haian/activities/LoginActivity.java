/*
 * Lets a user sign in with account and password and sends the token request. On success it stores
 * the returned tokens together with the account and the MD5 of the password, then opens the main
 * screen. Launch extras decide the prefilled account and the tip: gridtype "0", gridtype "1" and
 * isFaceLogin each show their own text. onCreate and onNewIntent both go through showIntent. login
 * checks the input and calls requestLogin, whose reply returns through onPostHandle under request
 * code 100002.
 */
package com.gardetia.haian.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页：账号密码登录（100002 /oauth/token，与启动页自动登录的参数和签名相同）。
 * 登录成功后保存令牌和账号密码（启动页下次用它们自动登录），进入首页。
 * <p/>
 * 启动参数：gridtype "0" 忘记手势密码，"1" 切换账号；isFaceLogin 人脸识别完成后回到登录页。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so an
     * older instance being destroyed never clears a newer one.
     */
    private static LoginActivity instance;

    private RelativeLayout btn_left;
    private TextView text_title;
    private TextView text_tip;
    private EditText edit_account;
    private EditText edit_password;
    private Button btn_login;

    private HttpManager http;
    private String gridtype;
    private boolean isFaceLogin;
    /** 本次登录提交的账号和密码（MD5），成功后保存 */
    private String loginAccount;
    private String loginPassword;

    /**
     * 存活的登录页，没有时为null
     */
    public static LoginActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.zjsy_login);
        http = new HttpManager(this, mHandler);
        initView();
        // Reads the launch extras after initView, because showIntent writes into the views.
        showIntent(getIntent());
    }

    /**
     * 已有登录页时再次打开（如退出登录、切换账号）按新的启动参数刷新
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 基类onCreate在setContentView之前也会调用本方法，此时控件尚未初始化
        if (edit_account == null) {
            return;
        }
        // setIntent makes later getIntent calls see the new extras. The password is cleared so a
        // new account or mode never reuses a typed password.
        setIntent(intent);
        edit_password.setText("");
        showIntent(intent);
    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        text_title = (TextView) findViewById(R.id.text_title);
        text_tip = (TextView) findViewById(R.id.text_tip);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_password = (EditText) findViewById(R.id.edit_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        text_title.setText("登录");
        // The phone input type shows a numeric keypad, and the password field masks its text.
        edit_account.setInputType(InputType.TYPE_CLASS_PHONE);
        edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btn_left.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    private void showIntent(Intent intent) {
        gridtype = intent.getStringExtra("gridtype");
        isFaceLogin = intent.getBooleanExtra("isFaceLogin", false);

        // 切换账号时GridInputActivity已清空user_account，其余情况带出上次登录（或刚注册）的账号
        String account = ZjsyDataDictionary.getInstance(this).getDataDictionary("user_account");
        // The account is prefilled only outside account switching and only when a stored account
        // is non-empty. Focus then moves to the password field.
        if (!"1".equals(gridtype) && account != null && !"".equals(account)) {
            edit_account.setText(account);
            edit_account.setSelection(account.length());
            edit_password.requestFocus();
        } else {
            edit_account.setText("");
        }

        // The first match wins, so a return from face login shows its tip even when gridtype is
        // also set.
        if (isFaceLogin) {
            text_tip.setText("人脸识别已完成，请输入密码登录");
            text_tip.setVisibility(View.VISIBLE);
        } else if ("0".equals(gridtype)) {
            text_tip.setText("忘记手势密码，请使用登录密码登录");
            text_tip.setVisibility(View.VISIBLE);
        } else if ("1".equals(gridtype)) {
            text_tip.setText("请登录其他账号");
            text_tip.setVisibility(View.VISIBLE);
        } else {
            text_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_login:
                // When OnClickUtil.isMostPosts reports true, the tap is ignored and no request is
                // sent.
                if (OnClickUtil.isMostPosts()) {
                    return;
                }
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        // Only the account is trimmed; spaces in the password are kept and count as input.
        String account = edit_account.getText().toString().trim();
        String password = edit_password.getText().toString();
        if ("".equals(account)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNetWorkError(this);
            return;
        }
        // Kept in fields because onLoginSuccess runs later and must save exactly the values that
        // were sent.
        loginAccount = account;
        // 与其他密码接口一致，密码以MD5提交；启动页原样重发保存的值
        loginPassword = MD5.getMD5(password);
        // Dismissed in onPostHandle for request 100002, on success and on failure alike.
        showWaitDialog(false);
        requestLogin(loginAccount, loginPassword);
    }

    /**
     * 与SplashActivity.requestLogin相同的参数和签名
     */
    private void requestLogin(String username, String pass) {
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("client_id", "YOUR_CLIENT_ID");
        mapParam.put("client_secret", "YOUR_CLIENT_SECRET");
        mapParam.put("grant_type", "password");
        mapParam.put("password", pass);
        mapParam.put("username", username);
        mapParam.put("registId", ZjsyApplication.registerId);
        mapParam.put("t", VolleyUtil.getDate());
        mapParam.put("sign_type", "md5");
        // The sign is computed once every other parameter is in the map and is then added itself,
        // so it covers the map as it stands here. A parameter changed after this line would not
        // match the sign.
        mapParam.put("sign", MD5.getMD5(ParamUtils.getSign(mapParam)));
        http.httpRequest(100002, mapParam);
    }

    @Override
    protected void onPostHandle(int what, Object src, int rCode, String errorMsg) {
        super.onPostHandle(what, src, rCode, errorMsg);
        // Replies to other request codes are left to the base class.
        if (what != 100002) {
            return;
        }
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(rCode)) {
            onLoginSuccess((ZjsyParseResponse) src);
        } else {
            // 显示服务器返回的原因，并记录loginFail
            ZjsyNetUtil.showNetworkError(this, what, rCode, errorMsg);
        }
    }

    private void onLoginSuccess(ZjsyParseResponse parse) {
        ZjsyDataDictionary dictionary = ZjsyDataDictionary.getInstance(getApplicationContext());
        String gestureEnabled = "";
        // 与启动页登录成功时保存的内容相同
        if (parse.getJsonObj() != null) {
            // A reply without a body object is treated as an empty body, so each saved field
            // becomes "".
            JSONObject bodyData = parse.getJsonObj().optJSONObject("body");
            if (bodyData == null) {
                bodyData = new JSONObject();
            }
            gestureEnabled = bodyData.optString("gestureEnabled");
            dictionary.saveDataDictionary("user_gestureCipher", bodyData.optString("gestureCipher"));
            dictionary.saveDataDictionary("user_openid", bodyData.optString("openid"));
            dictionary.saveDataDictionary("user_expire", bodyData.optString("expire"));
            dictionary.saveDataDictionary("user_accessToken", bodyData.optString("accessToken"));
            dictionary.saveDataDictionary("user_tokenType", bodyData.optString("tokenType"));
            dictionary.saveDataDictionary("user_gestureEnabled", gestureEnabled);
            dictionary.saveDataDictionary("user_refreshToken", bodyData.optString("refreshToken"));
            dictionary.saveDataDictionary("user_id", bodyData.optString("userId"));
            // The application's user id is read back from the dictionary, so it is the userId just
            // stored.
            IpApplication.getInstance().setUserId(dictionary.getDataDictionary("user_id"));
        }
        // 启动页自动登录读取的账号和密码
        dictionary.saveDataDictionary("user_account", loginAccount);
        // The stored password is the MD5 value, not the typed text, and the account is the trimmed
        // input.
        dictionary.saveDataDictionary("user_password", loginPassword);
        ZjsyApplication.getInstance().setUserType("0");
        RecordManager.getInstance(this).addRecord("loginSuccess", "", "");

        // 刚输入过密码，本次不再弹出手势/密码校验；首页据fromLogin检查版本
        ConstRegister.From_Back = false;
        IpApplication.isBack = false;
        IpApplication.fromLogin = true;

        Intent intentMain = new Intent(this, NewMainActivity.class);
        intentMain.putExtra("msg_login", true);
        startActivity(intentMain);
        // 忘记手势密码：登录后重新设置手势
        if ("0".equals(gridtype) && "true".equals(gestureEnabled)) {
            // Runs only when the server sent gestureEnabled as the string "true". Any other value,
            // including "" when the reply had no JSON, skips the gesture setup.
            Intent intentGrid = new Intent(this, SetGirdPasswordActivity.class);
            intentGrid.putExtra("fromLogin", "1");
            intentGrid.putExtra("isSet", true);
            startActivity(intentGrid);
        }
        // Finishing after the next screens are started removes the login page from the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
