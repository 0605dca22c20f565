/*
 * Drives the app's launch screen. It gates startup on privacy consent, then sets up third-party
 * SDKs, shows a cached splash-ad image with a skip button and a countdown, and sends config,
 * splash-ad and auto-login requests through HttpManager. Replies come back to onPostHandle, which
 * stores tokens and config and decides which screen follows. Every route out of the screen (skip,
 * ad click, countdown end, login reply) goes through one MSG_OPENMAIN message on mDelayHandler.
 * That handler opens exactly one of NewMainActivity or LoginActivity and finishes this screen.
 */
package com.gardetia.haian.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConfigMethod;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.net.image.AdImageDownLoader;
import com.ixlavik.intelligenceportal.step.StepUtils;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.ixlavik.intelligenceportal_extends.recorddb.UploadClientLog;
import com.jstv.mystat.JStatService;
import com.tencent.smtt.sdk.QbSdk;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.PrivacyDialog;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launch screen. startInit must run only after consent, because it starts network requests and
 * SDK-backed services that initSDK has to prepare first.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Used both as the ad animation length and as the delay for MSG_OPENMAIN, so at 0 the main
     * screen opens on the next handler pass.
     */
    private final static long AD_DURATION = 0; // 播放开屏广告的时长
    /**
     * Start value of the on-screen countdown; MSG_UPDATECOUNT opens the next screen when
     * TOTAL_COUNT - count reaches 1.
     */
    public static final int TOTAL_COUNT = 3;
    /**
     * Start and end alpha are equal, so the animation never changes how the ad looks; it only
     * supplies start and end callbacks.
     */
    private final static float AD_FROMALPHA = 1.0f; // 广告透明度渐变动画开始值
    private final static float AD_TOALPHA = 1.0f; // 广告透明度渐变动画结束值
    /**
     * Set only after a successful login reply or for a guest user; while it is null, MSG_OPENMAIN
     * chooses between LoginActivity and guest mode.
     */
    private Intent intentOpenMain = null;
    private HttpManager http;
    /**
     * Set when the ad area is tapped. It lets a later login reply open the main screen at once,
     * and it stops MSG_STARTTIMER from showing the countdown.
     */
    private boolean  isAdClicked = false; // 广告是否被点击
    /**
     * Guard that makes MSG_OPENMAIN act once, even though the skip button, the countdown, the ad
     * tap and the login reply can all send it.
     */
    private boolean isMainOpened = false;
    /**
     * Milliseconds the ad is meant to stay up; the login handlers subtract the time elapsed since
     * `time` from it.
     */
    private final static int SHOWADTIME = 3000;
    /**
     * Posts countdown ticks from its own background thread. It is cancelled and nulled once the
     * next screen opens or the activity is destroyed.
     */
    private Timer mTimer = new Timer();
    private StepUtils stepUtils;
    /**
     * Number of countdown ticks seen so far; each MSG_UPDATECOUNT adds one.
     */
    private int count = 0;
    private RelativeLayout background;//底部layout
    private LinearLayout lin_skip;//跳转layout
    private TextView tv_time;//时间
    private LinearLayout layoutAdButton;
    /**
     * Wall-clock time when startInit finished setup; the base for the SHOWADTIME remaining-time
     * calculation.
     */
    private long time;
    /**
     * Message codes handled by mDelayHandler.
     */
    private static final int MSG_OPENMAIN = 1, MSG_UPDATECOUNT = 2, MSG_STARTTIMER = 3;

    /**
     * True once the login attempt has ended in either outcome, or at once for a guest; an ad tap
     * opens the main screen right away only when this is set.
     */
    private boolean isLoginFinished = false;
    /**
     * True only when the cached ad file decoded into a Drawable. Without a picture the countdown
     * is skipped and the login result opens the next screen directly.
     */
    private boolean hasPicture;
    private PrivacyDialog dialog;
    /**
     * Lets the layout draw under a transparent status bar, then either shows the privacy dialog
     * or, if consent was already stored, initialises SDKs and continues straight into startInit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解决状态栏遮盖
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // Keeps the default left, right and bottom system insets but zeroes the top one, so
            // content is not pushed below the now-transparent status bar.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(
                        View view, WindowInsets windowInsets) {
                    WindowInsets defaultInsets = view.onApplyWindowInsets(windowInsets);
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this,
                    android.R.color.transparent));
        }
        // Consent is remembered as the literal string "true" under haprivacy_accepted; any other
        // value, including none, shows the dialog again.
        String isAccept = DataDictionary.newInstance(this).getDataDictionary("haprivacy_accepted");
        if (!"true".equals(isAccept)) {
            setPrivacy();
        } else {
            //自动打开
            StatService.setAuthorizedState(this, true);
            initSDK();
            setPermission();
        }
    }

    /**
     * Pass-through to startInit; both the stored-consent path and the dialog's confirm path enter
     * startup here.
     */
    private void setPermission() {
        startInit();
    }

    /**
     * If another task already holds the app's root activity, this instance just finishes.
     * Otherwise it builds the splash layout, applies the cached ad, fires the config and ad
     * requests and starts the animation that triggers login.
     */
    private void startInit(){
        // 不是任务栈的根时直接关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // The field initialiser normally supplies the timer; this covers the case where it was
        // cancelled and nulled earlier.
        if (mTimer == null){
            mTimer = new Timer();
        }
        setContentView(R.layout.zjsy_splash);
        http = new HttpManager(this, mHandler);

        background = (RelativeLayout) findViewById(R.id.background);
        lin_skip = (LinearLayout) findViewById(R.id.lin_skip);
        tv_time = (TextView) findViewById(R.id.tv_time);
        layoutAdButton = (LinearLayout) findViewById(R.id.button);
        // An empty string means no ad list has been cached yet, and the layout's own background
        // stays in place.
        String json = Constants.getAdDownloadPic(this);
        if (!"".equals(json)) {
            AdImageDownLoader.AdImage image = AdImageDownLoader.getShowPic(json);
            if (image != null && image.getImage_url() != null) {
                String url = image.getImage_url();
                String image_name = "";
                // The local file name is the last path segment of the image URL, for example
                // ".../ads/a.png" gives "a.png". A URL with no "/" leaves the name empty.
                if (url.contains("/")) {
                    String[] temp = url.split("/");
                    image_name = temp[temp.length - 1];
                }
                final String moduleId = image.getMenu_key();
                final String sp_url = image.getRedirect_url();
                final String title = image.getTitle();
                String adPicPath = Constants.getAdPicPath(image_name);
                Drawable images = Drawable.createFromPath(adPicPath);
                if (images != null) {
                    hasPicture = true;
                    background.setBackgroundDrawable(images);
                } else {
                    // 图片无法解析，则删除文件
                    File file = new File(adPicPath);
                    // An unreadable file is deleted so the same bad file is not tried on every
                    // launch.
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // The ad area becomes tappable only when it has a module key or a redirect URL to
                // open.
                if (!"".equals(moduleId) || !"".equals(sp_url)) {
                    layoutAdButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAdModule(moduleId, sp_url, title);
                        }
                    });
                }

            }
        }

        // Skipping hides the button and opens the next screen at once; isMainOpened stops a later
        // countdown tick or login reply from opening it twice.
        lin_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_skip.setVisibility(View.GONE);
                mDelayHandler.obtainMessage(MSG_OPENMAIN).sendToTarget();
            }
        });
        //启动计步服务
        stepUtils = new StepUtils(this);
        // The step counter starts here and is stopped in onDestroy.
        stepUtils.startStep();
        // The config (100091) and splash-ad (100085) requests run in parallel with the login
        // started by the animation; onPostHandle handles each reply by its request code.
        requestConfig();
        sendShanpic();
        RecordManager.getInstance(this).addRecord("openApp", "", "");
        // 准备监听广告状态
        loadAdAnimation();
        // Records the start time for the SHOWADTIME arithmetic and clears the ad-tap flag used by
        // those login handlers.
        time = System.currentTimeMillis();
        isClick = false;
        new UploadClientLog(this);
    }

    // 加载广告的透明度渐变动画
    private void loadAdAnimation() {
        // With AD_DURATION at 0 the animation finishes almost immediately. Its start callback
        // begins the login or guest path, and its end callback starts the countdown when a picture
        // is shown.
        AlphaAnimation animation = new AlphaAnimation(AD_FROMALPHA, AD_TOALPHA);
        animation.setDuration(AD_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // User type "1" is the guest mode set by MSG_OPENMAIN when no account is stored.
                // Guests skip the login request and go straight to NewMainActivity.
                if ("1".equals(ZjsyApplication.getInstance()
                        .getUserType())) {
                    isLoginFinished = true;
                    IpApplication.isBack = true;
                    intentOpenMain = new Intent(SplashActivity.this, NewMainActivity.class);
                    // With an ad picture showing and no tap, opening is left to the countdown;
                    // otherwise the guest opens the main screen right away.
                    if (isAdClicked || !hasPicture)
                        mDelayHandler.sendEmptyMessageDelayed(MSG_OPENMAIN, AD_DURATION);
                    return;
                } else {
                    //采用登陆的方式进行打开
                    requestLogin(ZjsyDataDictionary.getInstance(
                                                getApplicationContext()).getDataDictionary(
                                                "user_account"),
                                        ZjsyDataDictionary.getInstance(
                                                getApplicationContext()).getDataDictionary(
                                                "user_password"));
                    RecordManager.getInstance(SplashActivity.this)
                            .addRecord("autoLogin", "", "");
                }
            }

            // 动画重复
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // 动画结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // 结束动画后，判断是否已打开MainActivity
                if (isMainOpened)
                    return;
                // Without a picture there is no countdown, so the login reply or guest path is the
                // only thing that opens the next screen.
                if (hasPicture) {
                    mDelayHandler.obtainMessage(MSG_STARTTIMER).sendToTarget();
                }
            }
        });
        // 启动动画
        background.startAnimation(animation);
    }
    /**
     * Tap flag read by the login handlers' remaining-time check; reset in startInit and set in
     * openAdModule.
     */
    private boolean isClick;
    /**
     * Stores the ad's module key, redirect URL and title on IpApplication for the next screen to
     * read. It opens the main screen now if login is already done; otherwise isAdClicked makes the
     * login reply open it.
     */
    private void openAdModule(String moduleKey, String url,
                              String title) {
        IpApplication.getInstance().setAdModuleKey(moduleKey);
        IpApplication.getInstance().setSp_url(url);
        IpApplication.getInstance().setTitle(title);
        isClick = true;
        // Stops the ad animation once the user has chosen the ad.
        background.clearAnimation();
        if (isLoginFinished) {
            mDelayHandler.sendEmptyMessageDelayed(MSG_OPENMAIN, AD_DURATION);
        }

        isAdClicked = true;
    }
    /**
     * Sends the stored credentials as a password-grant login, request code 100002. Both success
     * and failure are handled in onPostHandle.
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
        mapParam.put("sign_type",
                "md5");
        // The sign is computed over every entry already in the map, so it has to be added last;
        // any parameter added after it would not be covered.
        mapParam.put("sign",
                MD5.getMD5(ParamUtils.getSign(mapParam)));
        http.httpRequest(100002, mapParam);
    }
    /**
     * Config request under code 100001, signed the same way as the other requests. onPostHandle
     * has no branch for 100001.
     */
    private void requestGetconfig() {
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("device_type", "1");
        mapParam.put("t", VolleyUtil.getDate());
        mapParam.put("sign_type",
                "md5");
        mapParam.put("sign",
                MD5.getMD5(ParamUtils.getSign(mapParam)));
        http.httpRequest(100001, mapParam);
    }

    /**
     * Fetches key/value configuration for device type "1"; the 100091 reply replaces the stored
     * config through saveConfig.
     */
    private void requestConfig() {
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("device_type", "1");
        mapParam.put("t", VolleyUtil.getDate());
        mapParam.put("sign_type",
                "md5");
        mapParam.put("sign",
                MD5.getMD5(ParamUtils.getSign(mapParam)));
        http.httpRequest(100091, mapParam);
    }

    /**
     * Asks for the splash-ad list, signed over only the timestamp and sign type. On success the
     * list is handed to ConfigMethod; on error code 50011 the cached ad is cleared.
     */
    private void sendShanpic() {
        //获取闪屏广告
        Map<String, Object> mapParam = new HashMap<String, Object>();
        mapParam.put("t", VolleyUtil.getDate());
        mapParam.put("sign_type", "md5");
        mapParam.put("sign", MD5.getMD5(ParamUtils.getSign(mapParam)));
        http.httpRequest(100085, mapParam);
    }
    
    /**
     * Only the login, config and splash-ad codes are handled. A login reply, whether success or
     * failure, marks login as finished and may open the next screen at once.
     */
    @Override
    protected void onPostHandle(int what, Object src, int rCode, String errorMsg) {
        super.onPostHandle(what, src, rCode, errorMsg);
        if (ZjsyNetUtil.isSuccess(rCode)) {
            Gson gson = new Gson();
            switch (what) {
                case 100002:// 登录
                    ZjsyParseResponse parse1 = (ZjsyParseResponse) src;
                    // When the reply has a JSON body, each token field is copied into
                    // ZjsyDataDictionary under a "user_" key. A missing field is stored as an
                    // empty string because optString falls back to "".
                    if (parse1.getJsonObj() != null) {
                        JSONObject bodyData = parse1.getJsonObj().optJSONObject(
                                "body");
                        ZjsyDataDictionary.getInstance(getApplicationContext())
                                .saveDataDictionary(
                                        "user_gestureCipher",
                                        bodyData.optString("gestureCipher"));
                        ZjsyDataDictionary.getInstance(getApplicationContext())
                                .saveDataDictionary(
                                        "user_openid",
                                        bodyData.optString("openid"));
                        ZjsyDataDictionary.getInstance(getApplicationContext())
                                .saveDataDictionary(
                                        "user_expire",
                                        bodyData.optString("expire"));
                        ZjsyDataDictionary.getInstance(getApplicationContext())
                                .saveDataDictionary(
                                        "user_accessToken",
                                        bodyData.optString("accessToken"));
                        ZjsyDataDictionary.getInstance(getApplicationContext())
                                .saveDataDictionary(
                                        "user_tokenType",
                                        bodyData.optString("tokenType"));
                        ZjsyDataDictionary.getInstance(getApplicationContext())
                                .saveDataDictionary(
                                        "user_gestureEnabled",
                                        bodyData.optString("gestureEnabled"));
                        ZjsyDataDictionary.getInstance(getApplicationContext())
                                .saveDataDictionary(
                                        "user_refreshToken",
                                        bodyData.optString("refreshToken"));
                        ZjsyDataDictionary.getInstance(this).saveDataDictionary(
                                "user_id",
                                bodyData.optString("userId"));
                        // The user id is read back from the dictionary right after saving so that
                        // IpApplication holds the same value.
                        IpApplication.getInstance().setUserId(
                                ZjsyDataDictionary.getInstance(this).getDataDictionary("user_id"));
                        ConstRegister.From_Back = true;
                        IpApplication.isBack = true;

                    }
                    // Everything from here on runs even when the reply had no JSON body, so a
                    // successful code alone is enough to route to NewMainActivity with the
                    // msg_login extra.
                    RecordManager.getInstance(this).addRecord("loginSuccess", "", "");
                    intentOpenMain = new Intent(this, NewMainActivity.class);
                    intentOpenMain.putExtra("msg_login", true);
                    ZjsyApplication.getInstance().setUserType("0");
                    isLoginFinished = true;
                    // As in the guest path, the main screen opens now only if the ad was tapped or
                    // there is no picture; otherwise the countdown opens it.
                    if (isAdClicked || !hasPicture) {
                        mDelayHandler.sendEmptyMessageDelayed(MSG_OPENMAIN, AD_DURATION);
                    }
                    //计算时间
                    long time2 = SHOWADTIME - (System.currentTimeMillis() - time);
                    if (time2 > 0 && !isClick) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, time2);
                    }
                    break;
                case 100091:
                    // The data array replaces the stored config entirely; see saveConfig.
                    JSONArray array = ((ZjsyParseResponse) src).getJsonObj().optJSONArray("data");
                    saveConfig(array);
                    break;
                // The raw data array is handed over as a JSON string for ConfigMethod to parse and
                // cache.
                case 100085:
                    String str = ((ZjsyParseResponse) src).getJsonObj().optJSONArray("data").toString();
                    ConfigMethod.getInstance(this).loadGuideList(str);
                    break;
                default:
                    break;
            }
        }else {
            switch (what) {
                case 100002:// 登录
                    // Logs the server's error text when there is one, otherwise a fixed failure
                    // message.
                    if (errorMsg != null && !errorMsg.equals("")) {
                        RecordManager.getInstance(this).addRecord("loginFail", "", errorMsg);
                    } else {
                        RecordManager.getInstance(this).addRecord("loginFail", "", "登录失败");
                    }
                    // intentOpenMain stays as it was, so when MSG_OPENMAIN runs it picks
                    // LoginActivity if an account and password are stored and guest mode if not.
                    isLoginFinished = true;
                    long tempDelayTime = SHOWADTIME - (System.currentTimeMillis() - time);
                    System.out.println("----->>--loginfail--delay" + tempDelayTime);
                    if (isAdClicked || !hasPicture) {
                        mDelayHandler.sendEmptyMessageDelayed(MSG_OPENMAIN, AD_DURATION);
                    }
                    if (tempDelayTime > 0 && !isClick) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, tempDelayTime);
                    }
                    break;
                case 100085:
                    // Code 50011 clears the cached ad JSON, so the next launch finds an empty
                    // string in startInit and shows no ad.
                    if ("50011".equals(""+((ZjsyParseResponse)src).getCode())) {
                        Constants.setAdDownloadPic(this, "");
                    }
                    break;
            }
        }
    }

    /**
     * A null array returns before anything is cleared, so the old config survives. Otherwise all
     * stored config is wiped first, then each item's key and value is saved. An item that is
     * missing or has no key or value throws inside the try and is skipped, and the rest still
     * load.
     */
    private void saveConfig(JSONArray jsonArray) {
        if (jsonArray == null)
            return;
        ZjsyDataDictionary.getInstance(this).clearDataDictionaryConfig();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = jsonArray.optJSONObject(i);
                ConfigManager.saveConfig(this, obj.getString("key"), obj.getString("value"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 延迟跳转
    private Handler mDelayHandler = new Handler() {
        // Runs on the main thread and handles navigation plus the countdown. The Timer's
        // background thread only posts MSG_UPDATECOUNT here, so all view updates happen on the UI
        // thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_OPENMAIN) {
                if (isMainOpened)
                    return;
                // 将isMainOpened设为true
                isMainOpened = true;

                // A prepared intent exists after a successful login or for a guest, and it goes to
                // NewMainActivity.
                if (intentOpenMain != null) {
                    startActivity(intentOpenMain);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    // Because && binds tighter than ||, this reads as (account and password both
                    // stored) or login not finished. So a user with stored credentials whose login
                    // failed, or any user arriving before login ends, goes to LoginActivity, and
                    // only a finished login with no stored credentials falls through to guest
                    // mode.
                    if (!"".equals(ZjsyDataDictionary.getInstance(getApplicationContext())
                            .getDataDictionary("user_account"))
                            && ! "".equals(ZjsyDataDictionary.getInstance(getApplicationContext())
                            .getDataDictionary("user_password")) || !isLoginFinished) {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        // 没有保存的账号：以游客身份打开首页
                        ZjsyApplication.getInstance().setUserType("1");
                        // Guest type "1" is also what the animation start checks on the next
                        // launch to skip the login request.
                        startActivity(new Intent(SplashActivity.this, NewMainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                }
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            } else if (msg.what == MSG_UPDATECOUNT) {
                // 更新倒计时
                count++;
                // Traced with TOTAL_COUNT 3: "3" shows when the timer starts; the first tick
                // (count 1) shows "2"; the second tick (count 2) leaves 1, so it shows "1", opens
                // the next screen and stops the timer. The ad therefore stays about two seconds
                // after the countdown starts.
                if ((TOTAL_COUNT - count) > 0 && (TOTAL_COUNT - count) != 1) {
                    tv_time.setText((TOTAL_COUNT - count) + "");
                } else {
                    mDelayHandler.obtainMessage(MSG_OPENMAIN).sendToTarget();
                    tv_time.setText((TOTAL_COUNT - count) + "");
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            } else if (msg.what == MSG_STARTTIMER) {
                if (isAdClicked)
                    return;
                // 显示跳转布局，并启动时间线程
                lin_skip.setVisibility(View.VISIBLE);
                // The first tick arrives one second after this, then every second after that. If
                // MSG_OPENMAIN has already nulled the timer, no countdown is scheduled.
                tv_time.setText(TOTAL_COUNT + "");
                if (mTimer != null) {
                    mTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            mDelayHandler.obtainMessage(MSG_UPDATECOUNT).sendToTarget();
                        }
                    }, 1000, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stops any pending countdown ticks and the step counter started in startInit.
     */
    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (stepUtils != null) {
            stepUtils.stopStep();
        }
        super.onDestroy();
    }

    /**
     * Shows at most one consent dialog. Confirming initialises SDKs, stores consent and continues
     * startup; declining sends the task to the back and ends the process.
     */
    private void  setPrivacy() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new PrivacyDialog(this, "用户协议与隐私保护");
            dialog.show();
            dialog.setPClicklistener(new PrivacyDialog.PClickListenerInterface() {
                @Override
                public void doConfirm() {
                    // Consent is saved before startup continues, so any later launch skips the
                    // dialog.
                    StatService.setAuthorizedState(SplashActivity.this, true);
                    initSDK();
                    DataDictionary.newInstance(SplashActivity.this).saveDataDictionary("haprivacy_accepted","true");
                    setPermission();
                    dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    // The process is killed so the app cannot go on running without consent.
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            });
        }
    }

    /**
     * Records privacy consent with the location and route-search SDKs, starts the X5 WebView core
     * in the background and stores the app's versionCode on IpApplication. It then sets up the
     * cache, the default HTTPS socket factory, the statistics service and the verify service. It
     * runs only after consent, from onCreate or the dialog.
     */
    private void initSDK() {
        // These consent calls come before any use of the location client; the map screens build on
        // that consent.
        AMapLocationClient.updatePrivacyShow(this.getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(this.getApplicationContext(), true);
        // The route search SDK (map screens' distances) keeps its own consent.
        ServiceSettings.updatePrivacyShow(this.getApplicationContext(), true, true);
        ServiceSettings.updatePrivacyAgree(this.getApplicationContext(), true);
        // The callback only logs whether the X5 core loaded; startup does not wait for it.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            /**
             * x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
             */
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        try {
            // If the package lookup fails, versionCode keeps its previous value and startup goes
            // on.
            IpApplication.versionCode = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CacheManager.initInstace(this);
        handleSSLHandshake();
        JStatService.init(this, "YOUR_JSTAT_APP_KEY", "YOUR_JSTAT_APP_SECRET");
        MPVerifyService.markUserAgreedPrivacyPolicy(getApplicationContext());
    }

    /**
     * Sets the process-wide default socket factory for HttpsURLConnection. Passing null key and
     * trust managers makes the context use the platform's default certificate checks. If anything
     * throws, the existing default factory stays in place.
     */
    public static void handleSSLHandshake() {
        try {
            // 使用系统默认的证书校验
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Page-time statistics start here and end in onPause, both under the same page label.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"启动页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"启动页");
    }

    /**
     * Back is consumed so the user cannot leave the splash screen with it; other keys return false
     * here without reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }

    /**
     * Left empty so whatever BaseActivity does in setStatusBar does not run for this screen; the
     * transparent status bar is set in onCreate instead.
     */
    @Override
    protected void setStatusBar() {

    }
}
