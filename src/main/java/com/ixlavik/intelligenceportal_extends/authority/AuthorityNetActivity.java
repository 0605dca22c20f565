/*
 * Receives an encrypted authorization request from another app through a custom URL scheme and
 * checks the requester's callback scheme against a configured allow list. It then hands the user's
 * name, mobile and ID number to AuthorityWebView, either at once for an existing session or after
 * a login form. onCreate runs getAppInfo before either branch, so appName, callBackScheme and the
 * three status fields are filled before the login or the web view reads them. A login answered in
 * onPostHandle (request code 37) and an existing session both end in intentAuthorityWebView.
 * Backing out or a failed scheme check goes through callback, which sends an encrypted empty
 * payload to the callback scheme and exits.
 */
package com.ixlavik.intelligenceportal_extends.authority;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConfigMethod;
import com.ixlavik.intelligenceportal.constants.ConstConfig;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.CheckRule;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.tipdialog.TipPopuWindow;
import com.ixlavik.intelligenceportal.view.LoadingDiaolog;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthorityNetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same key decrypts the incoming request here and encrypts every callback payload here and in
     * AuthorityWebView, so both sides must agree on it.
     */
    public static final String AESPAS = "mynj1234"; // AES加密秘钥固定

    /**
     * Static, so the prefix is fixed from the two IpApplication checks, tested in this order, when
     * the class is first loaded.
     */
    public static String SchemeName = IpApplication.getInstance().isGaoChun() ? "mygcAccredit" : IpApplication.getInstance().isPuKou() ? "mypkAccredit" : "mynjAccredit";
    /**
     * Keys are matched by substring against each decrypted pair in getAppInfo; the three status
     * keys also serve as intent extra names for AuthorityWebView.
     */
    public static final String APPNAME = "appName";
    public static final String CallBackScheme = "callBackScheme";
    public static final String MynjNameStatus = "mynjNameStatus";
    public static final String MynjMobileStatus = "mynjMobileStatus";
    public static final String MynjIdNumberStatus = "mynjIdNumberStatus";
    public static final String VALUE_NECESSARY = "1";
    public static final String VALUE_OPTIONAL = "2";
    public static final String VALUE_NOTNECESSARY = "3";

    private String schemeName;
    /**
     * Raw data string of the launching intent, or the saved authority data when the activity is
     * reopened.
     */
    private String dataInfo;
    private String appName;
    private String callBackScheme;
    private String mynjNameStatus;
    private String mynjMobileStatus;
    private String mynjIdNumberStatus;

    /**
     * Values last handed to the web view; setAuthorityType(true) reads name to show on the
     * signed-in panel.
     */
    private String name;
    private String mobile;
    private String idNumber;

    /*控件*/
    private RelativeLayout btn_left;
    private TextView text_title;
    private RelativeLayout unloginXml;
    private LinearLayout loginXml;
    private AutoCompleteTextView edit_name;
    private ImageButton btn_clearusername;
    private EditText edit_password;
    private ImageButton btn_clearpassword;
    private Button btn_login;

    private TextView textName;//登录后的用户名

    private PopupWindow serviceTipWindow;//温馨提示弹出窗

    private Dialog loginDialog;

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initRes looks up views, and listeners can only be
        // attached after that.
        setContentView(R.layout.authoritynet);
        initRes();
        setLinstener();

        // Parses the request first, so appName is set before the login is recorded below.
        getAppInfo();

        //授权登录埋点
        RecordManager.getInstance(this).add3PartLogin(appName);

        //判断登录状态，设置对应界面
        if (booleanLogin()) {
            // Existing session: values come from IpApplication and the login form is never shown.
            name = IpApplication.getInstance().getUserName();
            mobile = IpApplication.getInstance().getTelPhone();
            idNumber = IpApplication.getInstance().getIdNumber();
            intentAuthorityWebView(name, mobile, idNumber);
        } else {
            setAuthorityType(false);
        }
        // Config errors are only printed, so they cannot abort the authorization screen.
        try {
            ConfigMethod.getInstance(this).loadConfigList(ConstConfig.getInstance().getConfigList(this));
            checkUpdateAppByAllQueryConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否登录，设置对应授权界面
     * @param flag false为没登陆，true为登陆了
     */
    private void setAuthorityType(boolean flag) {
        // Callers must set name before passing true; intentAuthorityWebView does so.
        if (flag) {
            text_title.setText("我的南京授权");
            unloginXml.setVisibility(View.GONE);
            loginXml.setVisibility(View.VISIBLE);
            textName.setText(name);
        } else {
            text_title.setText("登录-智慧南京");
            unloginXml.setVisibility(View.VISIBLE);
            loginXml.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initRes() {
        // Each cast must match the view type declared in the layout, or a ClassCastException is
        // thrown.
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        text_title = (TextView) findViewById(R.id.text_title);
        unloginXml = (RelativeLayout) findViewById(R.id.unloginXml);
        loginXml = (LinearLayout) findViewById(R.id.loginXml);
        edit_name = (AutoCompleteTextView) findViewById(R.id.edit_name);
        btn_clearusername = (ImageButton) findViewById(R.id.btn_clearusername);
        edit_password = (EditText) findViewById(R.id.edit_password);
        btn_clearpassword = (ImageButton) findViewById(R.id.btn_clearpassword);
        btn_login = (Button) findViewById(R.id.btn_login);

        textName = (TextView) findViewById(R.id.textName);
    }

    /**
     * 设置界面监听事件
     */
    private void setLinstener() {
        btn_left.setOnClickListener(this);
        btn_clearusername.setOnClickListener(this);
        btn_clearpassword.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        /**对编辑框进行监听，当有文字时显示清除按钮，没有时则不显示**/
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    btn_clearusername.setVisibility(View.GONE);
                } else {
                    if (edit_name.isFocused()) {
                        btn_clearusername.setVisibility(View.VISIBLE);
                    } else {
                        btn_clearusername.setVisibility(View.GONE);
                    }
                }
            }
        });

        edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    btn_clearpassword.setVisibility(View.GONE);
                } else {
                    if (edit_password.isFocused()) {
                        btn_clearpassword.setVisibility(View.VISIBLE);
                    } else {
                        btn_clearpassword.setVisibility(View.GONE);
                    }
                }
            }
        });

        /**对编辑框焦点进行监听，当编辑框有焦点并且内容不为空时显示清除按钮，没有时则不显示**/
        edit_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Editable txtName = edit_name.getText();
                    if (txtName != null && txtName.length() != 0) {
                        btn_clearusername.setVisibility(View.VISIBLE);
                    } else {
                        btn_clearusername.setVisibility(View.GONE);
                    }
                } else {
                    btn_clearusername.setVisibility(View.GONE);
                }
            }
        });

        edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Editable txtName = edit_password.getText();
                    if (txtName != null && txtName.length() != 0) {
                        btn_clearpassword.setVisibility(View.VISIBLE);
                    } else {
                        btn_clearpassword.setVisibility(View.GONE);
                    }
                } else {
                    btn_clearpassword.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and onBackPressed decline with an empty payload and close the app.
        switch (v.getId()) {
            case R.id.btn_left:
                callback(true,"","","");
                break;
            case R.id.btn_login:
                // A null or empty field shows a toast and no request is sent; the name check runs
                // first.
                if (edit_name.getText() == null || "".equals(edit_name.getText().toString())) {
                    Toast.makeText(AuthorityNetActivity.this, getResources().getString(R.string.login_name_notnull), Toast.LENGTH_LONG)
                            .show();
                } else if (edit_password.getText() == null || "".equals(edit_password.getText().toString())) {
                    Toast.makeText(AuthorityNetActivity.this, getResources().getString(R.string.login_password_notnull),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The name goes through CheckRule.sfzToX and the password through
                    // MD5.getMD5ForSso before being sent.
                    sendLogin(CheckRule.sfzToX(edit_name.getText().toString()), MD5.getMD5ForSso(edit_password.getText().toString()));
                }
                break;
            case R.id.btn_clearusername:
                edit_name.setText("");
                break;
            case R.id.btn_clearpassword:
                edit_password.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * 跳转回调地址，带回加密后的用户信息，然后退出应用
     * @param flag true时带回空的用户信息
     */
    private void callback(boolean flag,String name,String mobile,String idNumber) {
        // Builds callBackScheme + "://" + AES of the URL-encoded query. For "A", "1", "2" the
        // query "mynjName=A&mynjMobile=1&mynjIdNumber=2" is encoded to
        // "mynjName%3DA%26mynjMobile%3D1%26mynjIdNumber%3D2" and then encrypted. When flag is true
        // the arguments are ignored and empty values are sent.
        try {
            String url = null;
            if (flag) {
                url = callBackScheme +
                        "://" + AesUtil.encrypt(URLEncoder.encode("mynjName=&mynjMobile=&mynjIdNumber=", "utf-8"), AESPAS);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Brings an existing instance of the target to the front and clears activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AuthorityNetActivity.this.startActivity(intent);
            } else {
                url = callBackScheme +
                        "://" + AesUtil.encrypt(URLEncoder.encode("mynjName=" + name + "&mynjMobile=" + mobile + "&mynjIdNumber=" + idNumber, "utf-8"), AESPAS);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AuthorityNetActivity.this.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after either branch or a caught failure, so this screen always closes and the app
        // exits.
        super.finish();
        IpApplication.getInstance().exit();
    }

    /**
     * @param message 提示信息
     * 确认提示框，确定后拨打客服电话
     */
    private void showConfirmDialog(String message) {
        // serviceTipWindow is assigned when TipTwo returns, before the window is shown, so both
        // click handlers can dismiss it.
        serviceTipWindow = TipPopuWindow.getInstance().TipTwo(this, message, "确定", " 取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                serviceTipWindow.dismiss();
                // The flag is set before the call screen starts.
                ConstRegister.isShowGrid = true;
                // ACTION_CALL dials at once rather than opening the dialer, using the number from
                // resources.
                Intent intent_phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + getResources().getString(R.string.service_call_num)));
                AuthorityNetActivity.this.startActivity(intent_phone);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                serviceTipWindow.dismiss();
            }
        });

        // Centred over the view with id whole.
        serviceTipWindow.showAtLocation((View) AuthorityNetActivity.this.findViewById(R.id.whole), Gravity.CENTER, 0, 0);
    }

    /**
     * 判断系统是否已经是登录状态：
     * 登陆状态：realNameState 0 && userName不为空
     */
    private boolean booleanLogin() {
        // Signed in means real-name state "0" and a non-empty user name; any other state counts as
        // signed out even when a name is stored.
        if ("0".equals(IpApplication.getInstance().getRealNameState())) {
            if (IpApplication.getInstance().getUserName() != null && !"".equals(IpApplication.getInstance().getUserName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解密外部工程跳转过来的url，得到对方app的各项信息进行校验
     */
    private void getAppInfo() {
        // 获得这个Activity的协议
        schemeName = this.getIntent().getScheme();
        // 获取URL
        dataInfo = this.getIntent().getDataString();
        // 重新打开时使用保存的授权数据
        Intent intent = getIntent();
        // On reopen, both schemeName and dataInfo are replaced with the saved authority data from
        // ConstRegister.
        if (intent.getBooleanExtra("reopen", false)) {
            schemeName = ConstRegister.getInstance(AuthorityNetActivity.this).getAuthorityDataInfo();
            dataInfo = ConstRegister.getInstance(AuthorityNetActivity.this).getAuthorityDataInfo();
        }
        try {
            // 加密字符串
            String aesString = dataInfo.split(SchemeName + "://")[1];
            // 解密字符串
            String aesOri = AesUtil.decryptCode(aesString, AESPAS);
            String decodeAesOri = URLDecoder.decode(aesOri, "utf-8");
            // Each pair is sorted by the first key it contains, in this if-chain order. Its value
            // is the text between the first and second "=". For "appName=X&callBackScheme=demo",
            // appName becomes "X" and callBackScheme becomes "demo". A pair with no "=" throws and
            // stops parsing, but the fields already set are kept.
            String[] tmp = decodeAesOri.split("&");
            for (int i = 0; i < tmp.length; i++) {
                if (tmp[i].contains(APPNAME)) {
                    appName = tmp[i].split("=")[1];
                } else if (tmp[i].contains(CallBackScheme)) {
                    callBackScheme = tmp[i].split("=")[1];
                } else if (tmp[i].contains(MynjNameStatus)) {
                    mynjNameStatus = tmp[i].split("=")[1];
                } else if (tmp[i].contains(MynjMobileStatus)) {
                    mynjMobileStatus = tmp[i].split("=")[1];
                } else if (tmp[i].contains(MynjIdNumberStatus)) {
                    mynjIdNumberStatus = tmp[i].split("=")[1];
                }
            }
        } catch (Exception e) {
        }
        // 校验失败（无数据、无法解密或参数不全时回调地址同样须在列表中）
        boolean checkScheme = checkSchemeAuthority(callBackScheme);
        if (!checkScheme) {
            callback(true, "", "", "");
        }
    }

    /**
     * 校验回调scheme是否在authLoginKey配置的列表中
     */
    private boolean checkSchemeAuthority(String callBackScheme) {
        // An empty or missing scheme is rejected before the allow list is read.
        if (callBackScheme == null || callBackScheme.equals("")) {
            return false;
        }
        String authLoginKey = DataDictionary.newInstance(AuthorityNetActivity.this).getDataDictionary("authLoginKey");
        if (authLoginKey == null || authLoginKey.equals("")) {
            return false;
        }
        // The allow list is split on "|" and matched exactly, case-sensitive. For "appa|appb",
        // "appb" passes but "app" does not. An empty list rejects every scheme.
        String[] tmp = authLoginKey.split("\\|");
        for (int i = 0; i < tmp.length; i++) {
            if (callBackScheme.equals(tmp[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求服务器
     */
    private void sendLogin(String name, String psd) {
        // Kept in a field so onPostHandle can dismiss it when the response arrives.
        loginDialog = new LoadingDiaolog(AuthorityNetActivity.this, "登录中...");
        loginDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("loginName", name);
        map.put("password", psd);
        map.put("loginType", "7");
        // Request code 37 is what onPostHandle matches to route the login reply; loginType "7" is
        // sent with it.
        new HttpManger(this, mHandler, this).httpRequest(37, map);
    }

    @Override
    protected void onPostHandle(int resultCode, Object response, boolean isSuccess, int resultFlag) {
        super.onPostHandle(resultCode, response, isSuccess, resultFlag);
        // Dismissed first, so every outcome, including ignored ones, clears the loading dialog.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (isSuccess) {
            if (resultCode == 37) {
                JSONObject info = (JSONObject) response;
                String message = info.optString("retMessage");
                // In single-demo mode a response with data_type_cache 2 is dropped, with no toast
                // and no navigation.
                if (IpApplication.getInstance().isSingleDemo()) {
                    int dataTypeCache = info.optInt("data_type_cache", -1);
                    if (dataTypeCache == 2) {
                        return;
                    }
                }
                // Runs for every handled login reply, before resultFlag is checked.
                IpApplication.getInstance().setUserIdStr(IpApplication.getInstance().getUserId_2());
                // optInt gives 0 when the flag is missing, which falls through to the message
                // branches.
                int jsonResultFlag = info.optInt("resultFlag");

                if (jsonResultFlag == 2) {
                    Toast.makeText(AuthorityNetActivity.this, getResources().getString(R.string.login_user_not), Toast.LENGTH_LONG)
                            .show();
                } else if (jsonResultFlag == 3) {
                    Toast.makeText(AuthorityNetActivity.this, getResources().getString(R.string.login_password_not),
                            Toast.LENGTH_LONG).show();
                } else if (jsonResultFlag == 4) {// not activate
                    Toast.makeText(AuthorityNetActivity.this, getResources().getString(R.string.login_not_activated),
                            Toast.LENGTH_LONG).show();
                } else if (jsonResultFlag == 5) {// server error
                    Toast.makeText(AuthorityNetActivity.this, getResources().getString(R.string.login_system_error),
                            Toast.LENGTH_LONG).show();
                } else if (jsonResultFlag == 1) {// success
                    // Success path; optString yields "" for any missing field.
                    intentAuthorityWebView(info.optString("userName"), info.optString("mobile"), info.optString("idNumber"));
                } else if (message == null || message.equals("")) {
                    Toast.makeText(AuthorityNetActivity.this, getResources().getString(R.string.login_other), Toast.LENGTH_LONG)
                            .show();
                } else { // 其他错误，接服务器返回错误信息
                    Toast.makeText(AuthorityNetActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A failed login request shows nothing; failures of other requests show the network
            // error.
            if (resultCode == 37) {
            } else {
                NetworkUtils.showNetWorkError(AuthorityNetActivity.this);
            }
        }
    }

    /**
     * Fields and the signed-in panel are updated before the web view starts. This activity stays
     * open, so returning from the web view shows that panel. Extra names must match those
     * AuthorityWebView reads, including "mynjIdNumber" for the value.
     */
    private void intentAuthorityWebView(String userName, String mobile, String idNumber) {
        this.name = userName;
        this.mobile = mobile;
        this.idNumber = idNumber;
        setAuthorityType(true);
        Intent intent = new Intent(this, AuthorityWebView.class);
        intent.putExtra(MynjNameStatus, mynjNameStatus);
        intent.putExtra(MynjMobileStatus, mynjMobileStatus);
        intent.putExtra(MynjIdNumberStatus, mynjIdNumberStatus);
        intent.putExtra("mynjNameValue", userName);
        intent.putExtra("mynjMobileValue", mobile);
        intent.putExtra("mynjIdNumber", idNumber);
        intent.putExtra(CallBackScheme, callBackScheme);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with the same decline path as the back arrow.
        callback(true,"","","");
    }
}
