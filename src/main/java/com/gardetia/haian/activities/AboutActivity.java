/*
 * Drives an about screen: onCreate binds six rows to one click handler, shows the service phone
 * from ConfigManager and sets the version label from the cached static
 * ZjsyApplication.serverVersion. A click closes the screen, opens a configured web page through
 * ZjsyNetUtil, places a call after a runtime permission request, or sends request 100033 through
 * HttpManager. The reply arrives asynchronously in onPostHandle, which stores versionNum in the
 * same static field and repaints the label with the same rule onCreate uses, so a later open shows
 * the last result without a new request.
 */
package com.gardetia.haian.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.VersionCompareUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout layoutBack;
    private RelativeLayout layoutTel;
    private RelativeLayout layoutAgreement;
    private RelativeLayout layoutPrivacy;
    private RelativeLayout layoutCheckVersion;
    private RelativeLayout layoutAbout;

    private TextView textTitle;
    private TextView textTel;

    /**
     * Built with the activity's mHandler, so request results come back through onPostHandle rather
     * than as return values.
     */
    private HttpManager http;
    private TextView tv_version;
    private TextView tv_appversion;
    /**
     * Local version, read once here and only used for the displayed text; the comparisons below
     * read IpApplication again.
     */
    private String appV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjsy_about);
        // Must exist before any click, since checkversion uses it without a null check.
        http = new HttpManager(this, this.mHandler);

        appV = IpApplication.getInstance().getAppVersion();

        layoutBack = findViewById(R.id.zjsy_itemtop_back);
        layoutCheckVersion = findViewById(R.id.zjsy_about_checkversion);
        layoutAbout = findViewById(R.id.zjsy_about_about);
        layoutAgreement = findViewById(R.id.zjsy_about_agreement);
        layoutPrivacy = findViewById(R.id.zjsy_about_privacy);
        layoutTel = findViewById(R.id.zjsy_about_tel);
        textTitle = findViewById(R.id.zjsy_itemtop_title);
        textTel = findViewById(R.id.zjsy_about_teltext);
        tv_version = findViewById(R.id.tv_version);
        tv_appversion = findViewById(R.id.tv_appversion);

        layoutCheckVersion.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutAgreement.setOnClickListener(this);
        layoutPrivacy.setOnClickListener(this);
        layoutTel.setOnClickListener(this);
        textTitle.setText("关于");

        layoutBack.setOnClickListener(this);
        String avalue = ConfigManager.getConfig(this, "service_tel");
        textTel.setText(avalue);
        tv_appversion.setText("V" + appV);

        // If either version is missing or empty, for example before any check has run in this
        // process, the label keeps whatever the layout gives it.
        if (ZjsyApplication.serverVersion != null
                && IpApplication.getInstance().getAppVersion() != null
                && !"".equals(ZjsyApplication.serverVersion)
                && !"".equals(IpApplication.getInstance().getAppVersion())) {
            // Server version is the first argument and the local one second; only a result of 1
            // selects the find_newversion text in update_red, and any other result shows the
            // up-to-date text.
            if (VersionCompareUtil.compareVersion(ZjsyApplication.serverVersion, IpApplication.getInstance().getAppVersion()) == 1) {
                tv_version.setText(R.string.find_newversion);
                tv_version.setTextColor(getResources().getColor(R.color.update_red));
            } else {
                tv_version.setText(R.string.isnewversion);
                tv_version.setTextColor(getResources().getColor(R.color.zjsy_maincolor_seconddesciption));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every registered row goes through this one switch on the view id.
        switch (v.getId()) {
            case R.id.zjsy_itemtop_back:
                this.finish();
                break;
            case R.id.zjsy_about_checkversion:
                checkversion();
                break;
            case R.id.zjsy_about_about:
                // Unlike the two agreement rows, this URL has no fallback, so whatever the config
                // returns is passed on as is.
                String H5moudle = ConfigManager.getConfig(this, "introduction_page_url");
                ZjsyNetUtil.openH5Module(this,"about","功能介绍",H5moudle);
                break;
            case R.id.zjsy_about_agreement:
                String agreementUrl = ConfigManager.getConfig(this, "use_agreement_url");
                // The built-in address is used when the config value is null or empty.
                if (TextUtils.isEmpty(agreementUrl)) {
                    agreementUrl = "http://portal.example/yszc/index.html#/agreement/userService";
                }
                ZjsyNetUtil.openH5Module(this,"about","使用协议",agreementUrl);
                break;
            case R.id.zjsy_about_privacy:
                String privacyUrl = ConfigManager.getConfig(this, "use_privacy_url");
                if (TextUtils.isEmpty(privacyUrl)) {
                    privacyUrl = "https://agreement-drcn.hispace.dbankcloud.cn/index.html?lang=zh&agreementId=1658751488882649600";
                }
                ZjsyNetUtil.openH5Module(this,"about","隐私协议",privacyUrl);
                break;
            case R.id.zjsy_about_tel:
                // CALL_PHONE is requested on each tap; the call is placed only inside the
                // callback, after the user has answered the request.
                XXPermissions.with(this)
                        .permission(Manifest.permission.CALL_PHONE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                try {
                                    String tel = ConfigManager.getConfig(AboutActivity.this,
                                            "service_tel");
                                    // With a null or empty number, nothing happens and no message
                                    // is shown.
                                    if (tel != null && !tel.equals("")) {
                                        // This shared static flag is set before the call screen
                                        // takes over.
                                        ConstRegister.isShowGrid = true;
                                        //自动拨号
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:" + tel);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(AboutActivity.this, "无法拨打电话", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // When quick is true, the toast asks the user to grant the
                                // permission by hand; otherwise PermissionUtils builds the message
                                // from the denied list.
                                if (quick) {
                                    Toast.makeText(AboutActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionUtils.showPermissionDeniedToast(AboutActivity.this, denied);
                                }
                            }
                        });
                break;
        }
    }

    private void checkversion() {
        // The only parameter is the timestamp from VolleyUtil.getDate; id 100033 must match the
        // check in onPostHandle.
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", VolleyUtil.getDate());
        http.httpRequest(100033, params);
    }


    @Override
    protected void onPostHandle(int what, Object result, int statusCode,
                                String errorString) {
        // The base class handles the response first, then this method only reacts to request
        // 100033.
        super.onPostHandle(what, result, statusCode, errorString);
        if (ZjsyNetUtil.isSuccess(statusCode)) {
            if (what == 100033) {
                ZjsyParseResponse response = (ZjsyParseResponse) result;
                // Data that prints as "null", such as a JSON null, counts as no version info and
                // shows the up-to-date text.
                if (!response.getData().toString().equals("null")) {
                    JSONObject jData = (JSONObject) response.getData();
                    // optString yields an empty string when versionNum is absent, and that empty
                    // value is cached, so onCreate on a later open leaves the label untouched.
                    ZjsyApplication.serverVersion = jData.optString("versionNum");
                    // Same rule as in onCreate: only 1 means the server version is newer.
                    if (VersionCompareUtil.compareVersion(ZjsyApplication.serverVersion, IpApplication.getInstance().getAppVersion()) == 1) {
                        tv_version.setText(R.string.find_newversion);
                        tv_version.setTextColor(getResources().getColor(R.color.update_red));
                    } else {
                        tv_version.setText(R.string.isnewversion);
                        tv_version.setTextColor(getResources().getColor(R.color.zjsy_maincolor_seconddesciption));
                    }
                } else {
                    tv_version.setText(R.string.isnewversion);
                    tv_version.setTextColor(getResources().getColor(R.color.zjsy_maincolor_seconddesciption));
                }
            }
        } else {
            // A failed request for 100033 shows the same up-to-date text as a successful reply
            // with no update, so the label cannot tell the two apart.
            if (what == 100033) {
                tv_version.setText(R.string.isnewversion);
                tv_version.setTextColor(getResources().getColor(R.color.zjsy_maincolor_seconddesciption));
            }
        }
    }
}
