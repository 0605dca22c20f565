/*
 * Displays the signed-in user's stored real-name profile, an optional party-member section and a
 * personal QR code, with a link to an address-management web page. All values are read by key from
 * ZjsyDataDictionary. initView looks up the views and fills them right away, so setBaseInfo and
 * setPmInfo depend on the view fields assigned just above the calls. The QR code is drawn from the
 * application's stored QR string after getQrUrl inserts the RSA-encrypted user fields that
 * RSAEncrypt produces.
 */
package com.gardetia.haian.activities.user;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.gardetia.haian.utils.StringUtils;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.capture.encode.CodeCreator;
import com.gardetia.haian.views.marqueen.util.Util;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实 现 描 述：个人信息类
 */
public class UserInfoActivity extends BaseActivity implements View
        .OnClickListener {

    // 显示产品名称
    private TextView text_title;
    // 返回我的
    private RelativeLayout btn_left;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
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

        text_title.setText("实名信息");
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);

        rel_address = (RelativeLayout) findViewById(R.id.rel_address);

        lin_isPm = (LinearLayout) findViewById(R.id.lin_isPm);
        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        lin_qrcode = (LinearLayout) findViewById(R.id.lin_qrcode);
        // Must run after every findViewById above, since it writes into tv_name, tv_phone,
        // tv_idcard, img_qrcode and lin_qrcode.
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
    }

    /**
     * 设置个人基础信息
     */
    private void setBaseInfo() {
        // Name, phone and ID card go through StringUtils formatters, unlike the member fields in
        // setPmInfo, which are shown as stored.
        tv_name.setText(StringUtils.getUserName(ZjsyDataDictionary
                .getInstance(this).getDataDictionary("user_name")));
        tv_phone.setText(StringUtils.getPhone(ZjsyDataDictionary
                .getInstance(this).getDataDictionary("user_phone")));
        tv_idcard.setText(StringUtils.getIdCard(ZjsyDataDictionary
                .getInstance(this).getDataDictionary("user_idcard")));
        String qrcode = IpApplication.getInstance().getQrCode();
        try {
            // An empty or null QR string skips drawing, and lin_qrcode keeps its layout
            // visibility; a WriterException is printed and has the same result.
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

            default:
                break;
        }
    }

    /**
     * 获取可替换的二维码token
     */
    private String getQrUrl(String qrcode) {
        // Builds the JSON of name, phone, ID card and user id under short keys; this text is what
        // RSAEncrypt encrypts.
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
        // String.replace puts the encrypted text after every "qrjson=" marker; a string without
        // the marker comes back unchanged and nothing is encrypted.
        if (qrcode.contains("qrjson=")) {
            qrcode = qrcode.replace("qrjson=", "qrjson=" + RSAEncrypt(obj
                    .toString()));
        }
        return qrcode;
    }

    /**
     * Encrypts the UTF-8 JSON bytes with the embedded public key, Base64-encodes them and
     * URL-encodes that text for use in a query string. Any exception is printed and null is
     * returned, which the caller's concatenation writes into the QR string as "null".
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
}
