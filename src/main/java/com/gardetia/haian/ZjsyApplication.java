/*
 * Application singleton that sets up verification, crash logging, token handling and analytics
 * consent at start-up, and holds the state that screens share. Login data lives in
 * ZjsyDataDictionary under "user_" keys, and clearUserInfo, called by both logOut methods, resets
 * it along with the static moduleMap of feature modules. Weather-related strings persist in the
 * "data" SharedPreferences file: each getter re-reads the file and each setter commits at once.
 * handleSSLHandshake replaces the process-wide HttpsURLConnection defaults. AutoFitImageLoader, an
 * inner Volley loader, rescales each fetched bitmap to the device width.
 */
package com.gardetia.haian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alipay.mobile.android.verify.sdk.MPVerifyService;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.mobstat.StatService;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.exception.CrashHandler;
import com.gardetia.haian.model.main.city.AllInfo;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.TokenManger;
import com.gardetia.haian.utils.StringUtils;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Application类
 */
public class ZjsyApplication extends IpApplication {
    /**
     * 当前app对象
     */
    private static ZjsyApplication zjsyApplication;
    public static String registerId = "";
    /**
     * 功能列表模块
     */
    public static Map<String, ZjsyCityModuleEntity> moduleMap = new HashMap<String, ZjsyCityModuleEntity>();
    /**
     * 服务器版本
     */
    public static String serverVersion = "";
    /**
     * Holds an AllInfo object only in memory, through getMyMoreEntity and setMyMoreEntity, so it
     * is lost when the process ends.
     */
    public AllInfo myMoreEntity;

    @Override
    public void onCreate() {
        // The static reference is set before super.onCreate(), so getInstance() already returns
        // this object for any code reached during the parent's start-up.
        zjsyApplication = this;
        super.onCreate();
        MPVerifyService.setup(this);
        CrashHandler.init(this);//异常日志
        setInstance(this);
        TokenManger.getInstance();
        // Passes false as the authorization state to the Baidu statistics service.
        StatService.setAuthorizedState(this, false);//百度统计授权-

    }

    /**
     * Reads the stored user type and treats null or blank, as judged by StringUtils.isStrNull, as
     * missing; it then returns "1" and also saves "1", so later reads find a value.
     */
    public String getUserType() {
        String Type=ZjsyDataDictionary.getInstance(this).getDataDictionary("user_userType");
        if(StringUtils.isStrNull(Type)){

            Type="1";//给个默认值
            setUserType("1");
        }
        return Type;
    }

    /**
     * 通过模块名称获取模块
     *
     * @param name 模块名称
     * @return 模块
     */
    public ZjsyCityModuleEntity getZjsyModule(String name) {
        // Returns null both when moduleMap is null and when the name is not a key; a missing name
        // also prints the name and whether the map is empty.
        ZjsyCityModuleEntity entity = null;
        if (moduleMap == null) {
            return null;
        }
        if (moduleMap.containsKey(name)) {
            entity = moduleMap.get(name);
        } else {
            System.out.println("-----hasnomodule----------" + name + moduleMap.isEmpty());
        }
        return entity;
    }


    public void setUserType(String type) {
      ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_userType",type);
    }


    /**
     * Set by a screen that wants to hear about user-info changes; updateUserInfo posts to it.
     */
    private Handler userInfoHandler;


    public Handler getUserInfoHandler() {
        return userInfoHandler;
    }

    public void setUserInfoHandler(Handler userInfoHandler) {
        this.userInfoHandler = userInfoHandler;
    }

    public void updateUserInfo(){
        if (userInfoHandler!=null){
            // Sends an empty message with what = 0 to the handler's thread; when no handler is set
            // the call does nothing.
            userInfoHandler.obtainMessage(0).sendToTarget();
        }
    }


    public AllInfo getMyMoreEntity() {
        return myMoreEntity;
    }

    public void setMyMoreEntity(AllInfo myMoreEntity) {
        this.myMoreEntity = myMoreEntity;
    }
    /**
     * 跳转到main界面
     */
    public void intentToMain(Activity activity) {
        Intent intent = new Intent(activity, NewMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public void intentToMainInputPassWrong(Activity activity) {
        Intent intent = new Intent(activity, NewMainActivity.class);
        // Key and value are the same string, so the receiving screen only needs to test whether
        // the extra is present.
        intent.putExtra("INPUT_PAS_WRONG","INPUT_PAS_WRONG");
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * 退出登录
     */
    public void logOut() {
        // The login screen is started from the main screen's instance only when that instance
        // exists; in any case the stored user data and token list are still cleared.
        if (NewMainActivity.getInstance() != null) {
            Intent intent = new Intent(NewMainActivity.getInstance(), LoginActivity.class);
            NewMainActivity.getInstance().startActivity(intent);
        }
        // Session data is cleared after the login screen is started, and the token list is cleared
        // last.
        clearUserInfo();
        killOtherActivities(LoginActivity.getInstance());
        TokenManger.getInstance().clearTokenItemList();
    }

    /**
     * Same steps as logOut(), but the login screen is started from the caller's context instead of
     * the main screen's instance.
     */
    public void logOut(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        clearUserInfo();
        killOtherActivities(LoginActivity.getInstance());
        TokenManger.getInstance().clearTokenItemList();
    }
    public void repa(Context context) {
        // Starts the main screen, then passes NewMainActivity.getInstance() to
        // killOtherActivities.
        Intent intent = new Intent(context, NewMainActivity.class);
        context.startActivity(intent);
        killOtherActivities(NewMainActivity.getInstance());
    }

    /**
     * Blanks each stored credential and gesture setting, while the user type goes back to "1", the
     * same default getUserType supplies.
     */
    public void clearUserInfo() {
        ZjsyDataDictionary.getInstance(getApplicationContext()).
                saveDataDictionary("user_gestureCipher", "");
        ZjsyDataDictionary.getInstance(getApplicationContext()).
                saveDataDictionary("user_openid", "");
        ZjsyDataDictionary.getInstance(getApplicationContext()).
                saveDataDictionary("user_expire", "");
        ZjsyDataDictionary.getInstance(getApplicationContext()).
                saveDataDictionary("user_accessToken", "");
        ZjsyDataDictionary.getInstance(getApplicationContext()).
                saveDataDictionary("user_tokenType", "");
        ZjsyDataDictionary.getInstance(getApplicationContext()).
                saveDataDictionary("user_gestureEnabled", "");
        ZjsyDataDictionary.getInstance(getApplicationContext()).
                saveDataDictionary("user_refreshToken", "");
        ZjsyDataDictionary.getInstance(getApplicationContext()).
                saveDataDictionary("user_userType", "1");
        ZjsyDataDictionary.getInstance(getApplicationContext()).
                saveDataDictionary("user_id", "");


        // Empties the module map in place, so getZjsyModule returns null for every name until
        // modules are loaded again.
        moduleMap.clear();
    }

    @Override
    public String getAppName() {
        // Reads the label that the package manager reports for this app and casts it to String.
        return (String) getPackageManager().getApplicationLabel(getApplicationInfo());
    }

    public static ZjsyApplication getInstance() {
        return zjsyApplication;
    }

    /**
     * Install the SSL socket factory using the system default certificate checks
     */
    public static void handleSSLHandshake() {
        // Any exception in this block is swallowed, so on failure the earlier defaults stay in
        // place and the caller gets no signal.
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // Each method of this trust manager forwards to the default one, so a certificate
            // chain is accepted only when the default manager accepts it.
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTm.checkClientTrusted(certs, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTm.checkServerTrusted(certs, authType);
                }
            }
            };
            SSLContext sc = SSLContext.getInstance("SSL");
            // The wrapped trust manager and a fresh SecureRandom go into the context; a null first
            // argument means no client key manager is set.
            sc.init(null, trustAllCerts, new SecureRandom());
            // Sets the default socket factory for every later HttpsURLConnection in the process,
            // not just one connection.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            // The installed verifier hands each hostname check to the verifier that was the
            // default before this call.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String arg0, SSLSession arg1) {
                    return defaultVerifier.verify(arg0, arg1);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * These fields only keep the value from the latest getter call; the getters always read
     * SharedPreferences again, so the fields are never the source of truth.
     */
    private String weather = " 海安 ";
    private String aqi = "";
    private String hour = "";
    private String sevenday = "";
    private String shuiwei = "";

    public String getWeather() {
        // When nothing is stored, the default label with its surrounding spaces is returned.
        weather = getSharedPreferences("data",
                MODE_PRIVATE).getString("weather", " 海安 ");
        return weather;
    }

    public void setWeather(String weather) {
        SharedPreferences.Editor sharedata = getSharedPreferences("data",
                MODE_PRIVATE).edit();
        sharedata.putString("weather", weather);
        // commit() writes synchronously and blocks the calling thread until the file is written.
        sharedata.commit();
    }

    public String getAQI() {
        aqi = getSharedPreferences("data",
                MODE_PRIVATE).getString("aqi", "");
        return aqi;
    }

    public void setAQI(String aqi) {
        SharedPreferences.Editor sharedata = getSharedPreferences("data",
                MODE_PRIVATE).edit();
        sharedata.putString("aqi", aqi);
        sharedata.commit();
    }


    public String getHour() {
        // The stored key is "24hour", not "hour", so any other code reading this value must use
        // that key.
        hour = getSharedPreferences("data",
                MODE_PRIVATE).getString("24hour", "");
        return hour;
    }

    public void setHour(String hour) {
        SharedPreferences.Editor sharedata = getSharedPreferences("data",
                MODE_PRIVATE).edit();
        sharedata.putString("24hour", hour);
        sharedata.commit();
    }


    public String getSevenDay() {
        sevenday = getSharedPreferences("data",
                MODE_PRIVATE).getString("sevenday", "");
        return sevenday;
    }

    public void setSevenDay(String sevenday) {
        SharedPreferences.Editor sharedata = getSharedPreferences("data",
                MODE_PRIVATE).edit();
        sharedata.putString("sevenday", sevenday);
        sharedata.commit();
    }

    public String getShuiWei() {
        shuiwei = getSharedPreferences("data",
                MODE_PRIVATE).getString("shuiwei", "");
        return shuiwei;
    }

    public void setShuiWei(String ShuiWei) {
        SharedPreferences.Editor sharedata = getSharedPreferences("data",
                MODE_PRIVATE).edit();
        sharedata.putString("shuiwei", ShuiWei);
        sharedata.commit();
    }
    /**
     * Non-static inner class: its constructor calls the outer Application's getSystemService, so
     * it can only be built through an ZjsyApplication instance.
     */
    class AutoFitImageLoader extends ImageLoader {
        public final static float DEFAULT_WIDTH = 1080f;
        /**
         * Works out to 1920, the height of a 1080 by 1920 reference screen.
         */
        public final static float DEFAULT_HEIGHT = DEFAULT_WIDTH * 1920f / 1080f;

        private int screenWidth;
        private int screenHeight;

        @SuppressWarnings("deprecation")
        public AutoFitImageLoader(RequestQueue queue, ImageCache imageCache) {
            super(queue, imageCache);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            // Screen size is taken once at construction; a later rotation or display change does
            // not update these fields.
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

        }

        @Override
        public ImageContainer get(String requestUrl, ImageListener imageListener) {
            return super.get(requestUrl, imageListener);
        }

        @Override
        protected void onGetImageSuccess(String cacheKey, Bitmap response) {
            // Each successful download is scaled before the parent's success handling runs, so
            // Volley's cache and the listeners get the scaled bitmap.
            response = operBitmap(response);
            super.onGetImageSuccess(cacheKey, response);
        }

        /**
         * 按屏幕宽度相对于1080的比例缩放图片
         */
        public  Bitmap operBitmap(Bitmap bitmap) {
            // The int width is compared with the float 1080, so a 1080-pixel-wide screen skips
            // scaling and returns the bitmap as it is.
            if (screenWidth != DEFAULT_WIDTH) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Float division keeps the fraction: on a 720-pixel-wide screen scale is 720 /
                // 1080 ≈ 0.667, so a 1080 by 600 bitmap becomes about 720 by 400.
                float scale = screenWidth / DEFAULT_WIDTH;
                Matrix m = new Matrix();
                m.postScale(scale, scale);
                // The same scale is applied to both axes, so the aspect ratio stays the same; true
                // turns on bitmap filtering for the resize.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
            }
            return bitmap;
        }
    }
}
