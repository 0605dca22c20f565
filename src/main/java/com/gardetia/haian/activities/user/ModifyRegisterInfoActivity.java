/*
 * Shows the signed-in user's stored profile, plus optional party-member details and a personal QR
 * code, and lets the user open an address page or send a request under event id 100108. Every
 * displayed value is read from ZjsyDataDictionary by key. onCreate builds the HttpManager with the
 * base activity's handler before initView, so the response later arrives in onPostHandle. initView
 * fills the base info and shows the member section only when "user_isPm" equals "1". The QR code
 * starts from the application's stored QR string; getQrUrl inserts RSA-encrypted user fields into
 * it, and RSAEncrypt Base64- and URL-encodes them.
 */
package com.gardetia.haian.activities.user;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.rsa.Base64Utils;
import com.ixlavik.intelligenceportal.utils.rsa.RSAUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.utils.StringUtils;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.capture.encode.CodeCreator;
import com.gardetia.haian.views.marqueen.util.Util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实 现 描 述：个人信息类
 */
public class ModifyRegisterInfoActivity extends BaseActivity implements View
        .OnClickListener {

    // 显示产品名称
    private TextView text_title;
    // 返回我的
    private RelativeLayout btn_left;
    private Button btn_commit;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_idcard;
    private TextView tv_politicsStatus;
    private TextView tv_workUnit;
    private TextView tv_joinDateTime;
    private TextView tv_partyOrganizationName;
    private TextView tv_pmtime;

    private LinearLayout lin_qrcode;
    private LinearLayout lin_isPm;
    private ImageView img_qrcode;

    private RelativeLayout rel_address;

    private HttpManager http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyuserinfo);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN);
        // Created before the views and listeners are set up, since the commit button's handler,
        // modifyDepartment, sends its request through this field.
        http = new HttpManager(this, mHandler);
        initView();
        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_politicsStatus = (TextView) findViewById(R.id.tv_politicsStatus);
        tv_workUnit = (TextView) findViewById(R.id.tv_workUnit);
        tv_joinDateTime = (TextView) findViewById(R.id.tv_joinDateTime);
        tv_partyOrganizationName = (TextView) findViewById(R.id
                .tv_partyOrganizationName);
        tv_pmtime = (TextView) findViewById(R.id.tv_pmtime);

        text_title.setText("修改注册信息");
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);

        rel_address = (RelativeLayout) findViewById(R.id.rel_address);

        lin_isPm = (LinearLayout) findViewById(R.id.lin_isPm);
        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        lin_qrcode = (LinearLayout) findViewById(R.id.lin_qrcode);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        setBaseInfo();
        // Putting the literal first means a missing "user_isPm" value hides the member section,
        // just like any value other than "1".
        if ("1".equals((ZjsyDataDictionary.getInstance(this)
                .getDataDictionary("user_isPm")))) {
            lin_isPm.setVisibility(View.VISIBLE);
            setPmInfo();
        } else {
            lin_isPm.setVisibility(View.GONE);
        }
    }

    /**
     * 设置View监听
     */
    private void setListener() {
        btn_left.setOnClickListener(this);
        rel_address.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    /**
     * 设置个人基础信息
     */
    private void setBaseInfo() {
        // Name, phone and ID card pass through StringUtils formatters before display, while the
        // member fields in setPmInfo are shown exactly as stored.
        tv_name.setText(StringUtils.getUserName(ZjsyDataDictionary
                .getInstance(this).getDataDictionary("user_name")));
        tv_phone.setText(StringUtils.getPhone(ZjsyDataDictionary
                .getInstance(this).getDataDictionary("user_phone")));
        tv_idcard.setText(StringUtils.getIdCard(ZjsyDataDictionary
                .getInstance(this).getDataDictionary("user_idcard")));
        String qrcode = IpApplication.getInstance().getQrCode();
        try {
            // With an empty or null QR string nothing is drawn and lin_qrcode keeps the visibility
            // the layout gives it; a WriterException is printed and leaves it the same way.
            if (!TextUtils.isEmpty(qrcode)) {
                // 以地址生成二维码
                Bitmap bitmap = CodeCreator.createQRCode(getQrUrl(qrcode),
                        Util.getWindowWidth(this) * 4 / 7, Util.getWindowWidth
                                (this) * 4 / 7, null);
                BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                img_qrcode.setImageDrawable(bd);
                lin_qrcode.setVisibility(View.VISIBLE);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置个人党员信息
     */
    private void setPmInfo() {
        tv_politicsStatus.setText(ZjsyDataDictionary.getInstance(this)
                .getDataDictionary("user_politicsStatus"));
        tv_workUnit.setText(ZjsyDataDictionary.getInstance(this)
                .getDataDictionary("user_workUnit"));
        tv_joinDateTime.setText(ZjsyDataDictionary.getInstance(this)
                .getDataDictionary("user_joinDateTime"));
        tv_partyOrganizationName.setText(ZjsyDataDictionary.getInstance(this)
                .getDataDictionary("user_partyOrganizationName"));
        tv_pmtime.setText(ZjsyDataDictionary.getInstance(this)
                .getDataDictionary("user_partyAge"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*
             * 返回我的
			 */
            case R.id.btn_left:
                finish();
                break;
            case R.id.rel_address:
                // 进入地址管理
                ZjsyNetUtil.openH5Module(this, "about",
                        "我的地址", ConfigManager.getConfig(this,
                                "my_address"));
                break;
            case R.id.btn_commit:
                modifyDepartment();
                break;

            default:
                break;
        }
    }

    /**
     * 获取可替换的二维码token
     */
    private String getQrUrl(String qrcode) {
        // Collects name, phone, ID card and user id under short keys; the resulting JSON text is
        // what gets encrypted.
        JSONObject obj = new JSONObject();
        try {
            obj.put("un", ZjsyDataDictionary.getInstance(this)
                    .getDataDictionary("user_name"));
            obj.put("umb", ZjsyDataDictionary.getInstance(this)
                    .getDataDictionary("user_phone"));
            obj.put("uin", ZjsyDataDictionary.getInstance(this)
                    .getDataDictionary("user_idcard"));
            obj.put("uid", ZjsyDataDictionary.getInstance(this)
                    .getDataDictionary("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only strings containing the marker are changed, and String.replace substitutes every
        // occurrence, placing the encrypted text right after each "qrjson="; otherwise the input
        // is returned unchanged and no encryption runs.
        if (qrcode.contains("qrjson=")) {
            qrcode = qrcode.replace("qrjson=", "qrjson=" + RSAEncrypt(obj
                    .toString()));
        }
        return qrcode;
    }

    /**
     * Encrypts the UTF-8 bytes of the JSON with the embedded public key, then Base64-encodes and
     * URL-encodes the result so characters such as '+', '/' and '=' survive inside a query string.
     * Any exception is printed and the method returns null, which the caller's string
     * concatenation turns into the text "null".
     */
    private String RSAEncrypt(String resultJSON) {

        String qrjson = null;

        try {
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCURmfjqD" +
                    "jZhXKb+6uIG7FDPytRhUM8fgFwQtG/5C1Kr27bfZyeCWkr945HEfOSOyCUkUencfngd3NLzF" +
                    "XKSwuat7X3huoq8ekFIIUtXBoqc7q9ZiZpY5WPo/fcAjzREjnWi7RvgVnbqpXBfxjnJaJFWYDu5" +
                    "A0vTEOpeFsNczFCgwIDAQAB";
            byte[] encryptByte = RSAUtils.encryptByPublicKey(resultJSON.getBytes
                    ("UTF-8"), publicKey);
            qrjson = URLEncoder.encode(Base64Utils.encode(encryptByte), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return qrjson;
    }

    /**
     * 获取科室信息
     */
    private void modifyDepartment() {
        // The request carries only the stored user id; none of the fields shown on this screen are
        // sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", ZjsyDataDictionary.getInstance(this).getDataDictionary("user_id"));
        http.httpRequest(100108,
                params);
        // The wait dialog opens once the request is queued and is dismissed at the top of
        // onPostHandle.
        showWaitDialog(true);
    }

    @Override
    protected void onPostHandle(int eventId, Object eventData, int operCode,
                                String errMsg) {
        // Dismissing first closes the dialog for every event id and outcome, before the base class
        // handles the response.
        dismissWaitDialog();
        super.onPostHandle(eventId, eventData, operCode, errMsg);
        // In both branches, event 100108 is reported through ZjsyNetUtil.showNetworkError with the
        // server's code and message, which on success shows the returned message; other event ids
        // are ignored here.
        if (ZjsyNetUtil.isSuccess(operCode)) {
            switch (eventId) {
                case 100108:
                    // 网络请求成功，提示返回信息
                    ZjsyNetUtil.showNetworkError(this, eventId, operCode,
                            errMsg);
                    break;

                default:
                    break;
            }
        } else {
            switch (eventId) {
                case 100108:
                    // 网络请求失败
                    ZjsyNetUtil.showNetworkError(this, eventId, operCode,
                            errMsg);
                    break;
            }

        }
    }
}
