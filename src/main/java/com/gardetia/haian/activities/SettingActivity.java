/*
 * Drives the settings screen. onCreate binds the rows and buttons to one click handler and sets
 * each row's starting state from stored flags. onClick then opens other screens, shows confirm
 * dialogs or sends requests through the shared HttpManager. Replies come back in onPostHandle
 * keyed by request id, where 100090 logs out, 100024 opens gesture-password editing and 100015
 * flips the gesture flag. The stored "user_gestureEnabled" value is shared by onCreate, onClick,
 * onPostHandle and onActivityResult, and the switch image and the modify-gesture row must stay in
 * step with it.
 */
package com.gardetia.haian.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.activity.setting.SettingModPswActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingModPhoneActivity;
import com.ixlavik.intelligenceportal.utils.FileUtils;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.MarketUtils;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.history.LoginHistoryActivity;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.activities.user.ModifyRegisterInfoActivity;
import com.gardetia.haian.activities.user.UserInfoActivity;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.utils.NightModeUtil;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.CustomDialog;
import com.gardetia.haian.views.PswDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener itself, so a single onClick dispatches on view id for every row bound
 * in onCreate, including the sheet rows' own listeners, which route into selectSkin.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Button btnLogout;
    private RelativeLayout layoutAbout;
    private RelativeLayout layoutBack;
    private RelativeLayout layoutModifyMobile;
    private RelativeLayout layoutRecommend;
    private RelativeLayout layoutDiscuss;
    private RelativeLayout layoutCorporation;
    private RelativeLayout layoutRegistUser, layoutGuest;
    private RelativeLayout layoutLogin;
    private TextView textTitle;
    private RelativeLayout rel_userinfo, rel_loginhistory, layoutModifyPassword, layoutModifyPatternPwd, rel_modifyuserinfo, rel_ayms, rel_clear, rel_tzdw,rel_cancellation;
    private LinearLayout layoutModifyPatternPwdLayout;
    private ImageView imgPatternSwitch;
    /**
     * Holds the request sender built in onCreate; each httpRequest carries a request id that
     * onPostHandle later switches on.
     */
    private HttpManager http;
    private Button btn_cancellation;
    private TextView tv_cache, tv_skin;
    private int[] skinMode = new int[]{1, 2, -1};
    /**
     * Cancellation module entry looked up once in onCreate; when it is null the cancellation row
     * is hidden, so the rel_cancellation click branch that dereferences it only runs when it is
     * non-null.
     */
    private ZjsyCityModuleEntity module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjsy_settings);
        // Built with the base activity's mHandler so replies are delivered to onPostHandle; it
        // must exist before any click can send a request.
        http = new HttpManager(this, mHandler);
        btnLogout = (Button) findViewById(R.id.zjsy_settings_logout);
        btn_cancellation = (Button) findViewById(R.id.btn_cancellation);
        layoutAbout = (RelativeLayout) findViewById(R.id.zjsy_settings_about);
        layoutBack = (RelativeLayout) findViewById(R.id.zjsy_itemtop_back);

        textTitle = (TextView) findViewById(R.id.zjsy_itemtop_title);
        textTitle.setText(getIntent().getStringExtra("title"));

        layoutModifyMobile = (RelativeLayout) findViewById(R.id.zjsy_settings_modifymobile);
        layoutModifyPassword = (RelativeLayout) findViewById(R.id.zjsy_settings_modifypassword);
        layoutModifyPatternPwd = (RelativeLayout) findViewById(R.id.zjsy_settings_modifypatternpwd);
        layoutRecommend = (RelativeLayout) findViewById(R.id.zjsy_settings_recommend);
        layoutDiscuss = (RelativeLayout) findViewById(R.id.zjsy_settings_discuss);
        layoutCorporation = (RelativeLayout) findViewById(R.id.zjsy_settings_corporation);
        imgPatternSwitch = (ImageView) findViewById(R.id.zjsy_my_patternpwdswitchbutton);
        layoutModifyPatternPwdLayout = (LinearLayout) findViewById(R.id.zjsy_modify_patternpwd_layout);
        layoutGuest = (RelativeLayout) findViewById(R.id.zjsy_settings_guestlayout);
        layoutRegistUser = (RelativeLayout) findViewById(R.id.zjsy_settings_registuserlayout);
        layoutLogin = (RelativeLayout) findViewById(R.id.zjsy_settings_login);
        rel_userinfo = (RelativeLayout) findViewById(R.id.rel_userinfo);
        rel_loginhistory = (RelativeLayout) findViewById(R.id.rel_loginhistory);
        rel_modifyuserinfo = (RelativeLayout) findViewById(R.id.zjsy_settings_modifyuserinfo);
        rel_ayms = (RelativeLayout) findViewById(R.id.rel_ayms);
        rel_clear = (RelativeLayout) findViewById(R.id.rel_clear);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        rel_tzdw = (RelativeLayout) findViewById(R.id.rel_tzdw);
        tv_skin = (TextView) findViewById(R.id.tv_skin);
        rel_cancellation = (RelativeLayout) findViewById(R.id.rel_cancellation);
        // Every listener is this activity, so adding a row means binding it here and adding an id
        // branch in onClick.
        layoutModifyMobile.setOnClickListener(this);
        layoutModifyPassword.setOnClickListener(this);
        layoutModifyPatternPwd.setOnClickListener(this);
        layoutRecommend.setOnClickListener(this);
        layoutDiscuss.setOnClickListener(this);
        layoutCorporation.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btn_cancellation.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        imgPatternSwitch.setOnClickListener(this);
        layoutLogin.setOnClickListener(this);
        rel_userinfo.setOnClickListener(this);
        rel_loginhistory.setOnClickListener(this);
        rel_modifyuserinfo.setOnClickListener(this);
        rel_clear.setOnClickListener(this);
        rel_tzdw.setOnClickListener(this);
        rel_ayms.setOnClickListener(this);
        rel_cancellation.setOnClickListener(this);
        // System mode takes priority over the night flag: the label reads follow system when
        // getSystemMode is true, otherwise dark or light from getNightMode, matching the three
        // choices written by selectSkin.
        if (NightModeUtil.getSystemMode()) {
            tv_skin.setText("跟随系统");
        } else {
            if (NightModeUtil.getNightMode()) {
                tv_skin.setText("深色");
            } else {
                tv_skin.setText("浅色");
            }
        }
        // User type "1" shows the guest section and hides the registered-user section; any other
        // value, null included, shows the registered section.
        if ("1".equals(ZjsyApplication.getInstance().getUserType())) {
            layoutGuest.setVisibility(View.VISIBLE);
            layoutRegistUser.setVisibility(View.GONE);
        } else {
            layoutRegistUser.setVisibility(View.VISIBLE);
            layoutGuest.setVisibility(View.GONE);
        }

        // 设置手势密码的开关
        String gesturestring = ZjsyDataDictionary.getInstance(this).getDataDictionary(
                "user_gestureEnabled");
        // Only the exact string "true" counts as enabled; any other stored value, missing
        // included, shows the unchecked image and hides the modify-gesture row.
        if ("true".equals(gesturestring)) {
            imgPatternSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_checked);
            layoutModifyPatternPwdLayout.setVisibility(View.VISIBLE);
        } else {
            imgPatternSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_unchecked);
            layoutModifyPatternPwdLayout.setVisibility(View.GONE);
        }
        // The cache size label is also refreshed after clearing in the rel_clear branch.
        tv_cache.setText(FileUtils.getCachedFileSize(this));

        //注销
        module = ZjsyApplication.getInstance().getZjsyModule("ha_cancellation");
        // Visibility is fixed here for the life of the screen; the module is not looked up again.
        if (module != null) {
            rel_cancellation.setVisibility(View.VISIBLE);
        } else {
            rel_cancellation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one bound view id; ids with no branch do nothing.
        int i = v.getId();
        if (i == R.id.zjsy_settings_modifymobile) {
            Intent intentModifyMobile = new Intent(this, SettingModPhoneActivity.class);
            startActivity(intentModifyMobile);
        } else if (i == R.id.zjsy_settings_modifypassword) {
            Intent intentModifyPassword = new Intent(this, SettingModPswActivity.class);
            startActivity(intentModifyPassword);
        } else if (i == R.id.zjsy_settings_recommend) {
            // When the config key is missing the tap does nothing, with no message.
            if (ConfigManager.haveConfig(this, "share_friend_url")) {
                ZjsyNetUtil.openH5Module(this, "config", "推荐给好友", ConfigManager.getConfig(this, "share_friend_url"));
            }
        } else if (i == R.id.zjsy_settings_discuss) {
            Intent intent = MarketUtils.getIntent(this);
            boolean hasNoMarket = MarketUtils.judge(this, intent);
            // The market intent is started only when MarketUtils.judge returns false.
            if (!hasNoMarket) {
                startActivity(intent);
            }
        } else if (i == R.id.zjsy_settings_corporation) {
            if (ConfigManager.haveConfig(this, "cooperation_page_url")) {
                ZjsyNetUtil.openH5Module(this, "config", "诚邀合作", ConfigManager.getConfig(this, "cooperation_page_url"));
            }
        } else if (i == R.id.zjsy_settings_about) {
            Intent intentAbout = new Intent(this, AboutActivity.class);
            startActivity(intentAbout);
        } else if (i == R.id.zjsy_itemtop_back) {
            finish();
        } else if (i == R.id.zjsy_settings_logout) {
            final CustomDialog dialog = new CustomDialog(this, "退出", "确定退出应用吗？", "确定", "取消");
            dialog.show();
            dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    dialog.dismiss();
                    deleteRegistId();
                    ZjsyApplication.getInstance().logOut(SettingActivity.this);
                    RecordManager.getInstance(SettingActivity.this).addRecord("logout", "", "");
                    finish();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
        } else if (i == R.id.btn_cancellation) {
            final CustomDialog dialog = new CustomDialog(this, "提示", "确定注销用户吗？", "确定", "取消");
            dialog.show();
            dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    dialog.dismiss();
                    // Only sends the request; the local logout happens later, in the 100090
                    // success branch of onPostHandle.
                    getcancellation();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
        } else if (i == R.id.zjsy_my_patternpwdswitchbutton) {
            String strPattern = ZjsyDataDictionary.getInstance(this).getDataDictionary("user_gestureCipher");
            // The string "null" or an empty string means no gesture exists yet, so the switch
            // opens the pattern setter with isSet and request code 200 instead of calling the
            // server, and onActivityResult flips the flag.
            if ("null".equals(strPattern) || "".equals(strPattern)) {

                Intent i1 = new Intent(this, SetGirdPasswordActivity.class);
                i1.putExtra("isSet", true);
                startActivityForResult(i1, 200);

            } else {
                String gesturestringflag = ZjsyDataDictionary.getInstance(this).getDataDictionary(
                        "user_gestureEnabled");
                // Asks for the opposite of the current state: "true" sends "0", any other value
                // sends "1"; the local flag changes only after 100015 succeeds.
                if ("true".equals(gesturestringflag)) {
                    requstModifyPatternPassword("0");

                } else {
                    requstModifyPatternPassword("1");
                }

            }
        } else if (i == R.id.zjsy_settings_login) {
            // This row belongs to the guest section shown for user type "1".
            ZjsyApplication.getInstance().logOut(SettingActivity.this);
        } else if (i == R.id.zjsy_settings_modifypatternpwd) {
            // Changing the pattern first requires the login password; a 100024 success then opens
            // the pattern editor.
            loginDialog();
        } else if (i == R.id.rel_userinfo) {
            startActivity(new Intent(this, UserInfoActivity.class));
        } else if (i == R.id.rel_loginhistory) {
            startActivity(new Intent(this, LoginHistoryActivity.class));
        } else if (i == R.id.zjsy_settings_modifyuserinfo) {
            startActivity(new Intent(this, ModifyRegisterInfoActivity.class));
        } else if (i == R.id.rel_clear) {
            final CustomDialog dialogclear = new CustomDialog(this, "提示", "将清除使用过程中的图片、文件等相关缓存", "确定", "取消");
            dialogclear.show();
            dialogclear.setClicklistener(new CustomDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    dialogclear.dismiss();
                    // Failures while clearing are only printed, and the size label is refreshed
                    // either way, so it shows whatever is left.
                    try {
                        NetworkUtils.clearCookies();
                        FileUtils.clearCacheFiles(SettingActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_cache.setText(FileUtils.getCachedFileSize(SettingActivity.this));

                }

                @Override
                public void doCancel() {
                    dialogclear.dismiss();
                }
            });
        } else if (i == R.id.rel_tzdw) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 9 and later open the system app-details screen for this package via a package
            // URI; older levels target the settings app's InstalledAppDetails component with the
            // package name as an extra.
            if (Build.VERSION.SDK_INT >= 9) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
            }
            startActivity(intent);
        } else if (i == R.id.rel_ayms) {
            // Bottom sheet with three rows that map to selectSkin 0, 1 and 2; choosing one opens a
            // restart dialog but does not dismiss the sheet here.
            BottomView bv = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_skin_layout);
            bv.setAnimation(R.style.BottomToTopAnim);
            bv.setWrap(true);
            bv.showBottomView(true);
            LinearLayout lin_qs = (LinearLayout) bv.getView().findViewById(R.id.lin_qs);
            LinearLayout lin_ss = (LinearLayout) bv.getView().findViewById(R.id.lin_ss);
            LinearLayout lin_sys = (LinearLayout) bv.getView().findViewById(R.id.lin_sys);
            lin_qs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSkin(0);
                }
            });
            lin_ss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSkin(1);
                }
            });
            lin_sys.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSkin(2);
                }
            });
        } else if (i == R.id.rel_cancellation) {
            // An isPassword value of "1" asks VerifyManager to verify before opening the module;
            // the view id is passed along with the module key.
            VerifyManager.getInstance().openModuleWithVerify("1".equals(module.getIsPassword()),
                    "ha_cancellation", v.getId(), this);
        }
    }

    /**
     * Called only with 0 (light: system off, night off), 1 (dark: system off, night on) or 2
     * (follow system: system on, night off). Nothing is written until the user confirms, and
     * cancel leaves both flags as they were.
     */
    private void selectSkin(final int selectSkin) {
        final CustomDialog dialog = new CustomDialog(SettingActivity.this, "提示", "新的设置需要重启应用才能生效", "确定", "取消");
        dialog.show();
        dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                if (selectSkin == 0) {
                    NightModeUtil.setSystemMode(false);
                    NightModeUtil.setNightMode(false);
                } else if (selectSkin == 1) {
                    NightModeUtil.setSystemMode(false);
                    NightModeUtil.setNightMode(true);
                } else if (selectSkin == 2) {
                    NightModeUtil.setSystemMode(true);
                    NightModeUtil.setNightMode(false);
                }
                // After 300 ms the stored pair is read back, applied through initNightMode and the
                // app is restarted, as the dialog text says the change needs a restart.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NightModeUtil.initNightMode(NightModeUtil.getSystemMode(), NightModeUtil.getNightMode());
                        NightModeUtil.restartApp(SettingActivity.this);
                    }
                }, 300);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onPostHandle(int requestId, Object object, int errorCode, String state) {
        super.onPostHandle(requestId, object, errorCode, state);
        // Success branches are chosen by request id. On failure, every id except 100083 shows a
        // network error, so only the logout-time registId call fails silently.
        if (ZjsyNetUtil.isSuccess(errorCode)) {
            if (requestId == 100090) {
                // Cancellation succeeded: the saved account is cleared before logOut, then the
                // screen closes.
                ZjsyDataDictionary.getInstance(getApplicationContext()).saveDataDictionary("user_account", "");
                ZjsyApplication.getInstance().logOut(this);
                finish();
            } else if (requestId == 100024) {
                // Password check passed: opens the pattern setter in modify mode; isMod is sent as
                // the String "1", unlike the boolean isSet used for first-time setup.
                Intent intent = new Intent(this, SetGirdPasswordActivity.class);
                intent.putExtra("isMod", "1");
                startActivity(intent);
            } else if (requestId == 100015) {
                String gesturestring2 = ZjsyDataDictionary.getInstance(this).getDataDictionary(
                        "user_gestureEnabled");
                // Mirrors the value sent by requstModifyPatternPassword: stored "true" becomes
                // "false" with VerifyType "0", otherwise "true" with VerifyType "1", and the image
                // and row visibility follow.
                if ("true".equals(gesturestring2)) {
                    ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_gestureEnabled", "false");
                    SettingSharedPreferUtil.setParam(this, "VerifyType", "0");
                    imgPatternSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_unchecked);
                    layoutModifyPatternPwdLayout.setVisibility(View.GONE);
                } else {
                    ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_gestureEnabled", "true");
                    SettingSharedPreferUtil.setParam(this, "VerifyType", "1");
                    imgPatternSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_checked);
                    layoutModifyPatternPwdLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestId != 100083) {
            ZjsyNetUtil.showNetworkError(this, requestId, errorCode, state);
        }
    }

    /**
     * Shows the stored phone as the login name. An empty or null password shows a toast, no
     * network shows another, and otherwise requestCheckPwd sends 100024. The dialog is dismissed
     * before these checks, so a retry needs a new tap on the row.
     */
    private void loginDialog() {
        final PswDialog dg = new PswDialog(this, "请输入登录密码",
                "登录名:" + ZjsyDataDictionary.getInstance(this).getDataDictionary("user_phone"),
                "确定", "取消");
        dg.show();
        dg.setClicklistener(new PswDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dg.dismiss();
                if (dg.getLogin_psw() == null || "".equals(dg.getLogin_psw())) {
                    Toast.makeText(SettingActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                } else {
                    if (NetworkUtils.isNetworkAvailable(SettingActivity.this)) {
                        requestCheckPwd(dg.getLogin_psw());
                    } else {
                        Toast.makeText(SettingActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void doCancel() {
                dg.dismiss();
            }
        });
    }

    /*
     * 校验登录密码
     */
    private void requestCheckPwd(String password) {
        // The password is MD5-hashed before it is sent, never in plain form.
        Map<String, String> map = new HashMap<String, String>();
        map.put("password", MD5.getMD5(password));
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        // sign is computed from the map before it is added, so it covers password, t and sign_type
        // but not itself; putting it any earlier would change what is signed.
        map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
        http.httpRequest(100024, map);
    }

    private void getcancellation() {
        // Sends only the stored user id; nothing changes locally until the 100090 success branch
        // runs.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", ZjsyDataDictionary.getInstance(SettingActivity.this).getDataDictionary(
                "user_id"));
        http.httpRequest(100090, map);
    }

    private void deleteRegistId() {
        Map<String, String> map = new HashMap<>();
        // Reads the stored access token under the refresh_token key, the user id and the static
        // registerId; any of them may be null if not stored.
        map.put("refresh_token", ZjsyDataDictionary.getInstance(getApplicationContext())
                .getDataDictionary("user_accessToken"));
        map.put("userId", ZjsyDataDictionary.getInstance(SettingActivity.this)
                .getDataDictionary("user_id"));
        map.put("registId", ZjsyApplication.registerId);
        http.httpRequest(100083, map);
    }

    private void requstModifyPatternPassword(String gestureFlag) {
        // gestureFlag is "0" to turn the gesture off and "1" to turn it on, chosen in onClick from
        // the current flag.
        Map<String, String> map = new HashMap<String, String>();
        map.put("gestureFlag", gestureFlag);
        map.put("openid", ZjsyDataDictionary.getInstance(this)
                .getDataDictionary("user_openid"));
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        // Signed the same way as requestCheckPwd: the sign covers gestureFlag, openid, t and
        // sign_type, and is added last.
        map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
        http.httpRequest(100015, map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {

                String gesturestring3 = ZjsyDataDictionary.getInstance(this).getDataDictionary(
                        "user_gestureEnabled");
                if ("true".equals(gesturestring3)) {
                    ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_gestureEnabled", "false");
                    SettingSharedPreferUtil.setParam(this, "VerifyType", "0");
                    imgPatternSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_unchecked);
                    layoutModifyPatternPwdLayout.setVisibility(View.GONE);
                } else {
                    ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_gestureEnabled", "true");
                    SettingSharedPreferUtil.setParam(this, "VerifyType", "1");
                    imgPatternSwitch.setBackgroundResource(R.drawable.zjsy_checkbutton_checked);
                    layoutModifyPatternPwdLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
