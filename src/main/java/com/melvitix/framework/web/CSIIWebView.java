/*
 * Wraps Android's WebView for pages that exchange messages with native code. Construction sets the
 * hardware-acceleration flag on the host window, configures WebSettings, and installs a
 * WVJBWebViewClient and an inner WebChromeClient. The single-argument loadUrl first replaces the
 * stored cookies with the cookie held by Network for that URL. It then passes the URL's host to
 * the client as the realm name before loading. The callJs and callJsPlugin methods forward
 * messages to that same client, and showProgessView attaches a thin red progress bar that the
 * chrome client updates.
 */
package com.melvitix.framework.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.melvitix.core.interf.UIInterface;
import com.melvitix.core.util.LogUtil;
import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.core.WVJBWebViewClient;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.util.WebLog;
import com.melvitix.network.Network;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 通过Webview实现本地与js交互
 */
public class CSIIWebView extends WebView {

    public static final String ActionData = "Data";
    public static final String ActionUrl = "Url";
    public static final String ActionTitle = "Title";
    public static final String ActionId = "Id";

    private static final String TAG = "WebBridge-CIWebView";
    private Activity act;
    private WVJBWebViewClient webViewClient;

    private boolean is_gone = false;// 在onDetachedFromWindow判断是否释放WebView
    /**
     * 是否开启硬件加速
     */
    private boolean isHardwareAcceleration = true;
    private String actionId = "";// 当前WebView的id
    private String params = "";// 当前WebView获得或加载的参数
    private String errorUrl = "";// 当前html出错后的页面
    private UIInterface uiInterface;
    /**
     * Set by showProgessView; until then the chrome client ignores progress updates.
     */
    private boolean progressViewStatus = false;
    private ProgressBar progressbar;
    /**
     * Holds the URL last passed to the two-argument loadUrl; the single-argument overload does not
     * update it.
     */
    private String url = "";

    public CSIIWebView(Activity activity) {
        super(activity);
        init(activity);
    }

    public CSIIWebView(Context context) {
        super(context);
        // The cast throws ClassCastException when the context is not an Activity, and init needs
        // the Activity for its window and resources.
        init((Activity) context);
    }

    public CSIIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init((Activity) context);
    }

    /**
     * Runs once per constructor: window flag first, then settings and clients.
     * isHardwareAcceleration is already true here because its initialiser runs before the
     * constructor body calls init.
     */
    private void init(Activity act) {
        this.act = act;
        if (isHardwareAcceleration)
            this.act.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setWebView();
    }

    /**
     * 设置WebView，
     */
    private void setWebView() {
        // 设置WebView属性，能够执行Javascript脚本
        setup();
        // The bar is created here but only joins the view hierarchy in showProgessView; it sits at
        // the top-left, full width, 4 dp tall after conversion by dip2px.
        progressbar = new ProgressBar(act, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dip2px(act, 4), 0, 0));
        // The ClipDrawable reveals the red colour from the left in proportion to the level the
        // ProgressBar sets, giving a flat red fill instead of the themed bar.
        Drawable drawable = new ClipDrawable(new ColorDrawable(Color.RED),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressbar.setProgressDrawable(drawable);

        // The client is given this view, and every bridge call, realm setting and cache switch
        // below goes through this one instance.
        webViewClient = new WVJBWebViewClient(this);
        setWebViewClient(webViewClient);
        setWebChromeClient(new MyWebChromeClient());
    }

    @SuppressWarnings("deprecation")
    private void setup() {
        // 使用默认缩放
        this.setInitialScale(0);
        // 不显示垂直滚动条
        this.setVerticalScrollBarEnabled(false);
        // Takes focus even in touch mode, which a plain requestFocus would not do.
        this.requestFocusFromTouch();

        final WebSettings appSettings = this.getSettings();

        // 启用或禁用WebView执行JavaScript脚本
        appSettings.setJavaScriptEnabled(true);
        // 设置WebView支持使用JS打开新窗口
        appSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        appSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        // A wide viewport lets the page's viewport meta tag decide the layout width, while the
        // initial scale of 0 leaves the starting zoom to the WebView default.
        appSettings.setUseWideViewPort(true);

        // api版本11之前，通过反射调用setNavDump
        try {
            // The lookup runs on every API level, but the call is made only below 11; where the
            // method no longer exists, the NoSuchMethodException branch just logs.
            Method method = WebSettings.class.getMethod("setNavDump",
                    boolean.class);
            if (Build.VERSION.SDK_INT < 11) {
                method.invoke(appSettings, true);
            }
        } catch (NoSuchMethodException ex) {
            WebLog.d(TAG,
                    "We are on a modern version of Android, we will deprecate HTC 2.3 devices in 2.8");
        } catch (IllegalArgumentException ex) {
            WebLog.d(TAG, "Doing the NavDump failed with bad arguments");
        } catch (IllegalAccessException ex) {
            WebLog.d(TAG,
                    "This should never happen: IllegalAccessException means this isn't Android anymore");
        } catch (InvocationTargetException ex) {
            WebLog.d(TAG,
                    "This should never happen: InvocationTargetException means this isn't Android anymore.");
        }

        // 是否保存表单数据. 是否保存密碼
        appSettings.setSaveFormData(false);
        appSettings.setSavePassword(false);

        // 在4.1以上版本才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Keeping these calls in a nested class confines the API 16 methods to devices that
            // have them; both universal and file-URL access from file pages are switched off.
            Level16Apis.enableUniversalAccess(appSettings);
        }

        // 数据库/虚拟目录路径
        String database = act.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // 11以下版本支持
        if (Build.VERSION.SDK_INT < 11) {
            // 确保通过JavaScript API，WebView database is enabled
            appSettings.setDatabaseEnabled(true);
            appSettings.setDatabasePath(database);

        }
        // The same private app directory serves as the geolocation database path and, below, as
        // the app cache path.
        appSettings.setGeolocationDatabasePath(database);
        // 启用或禁用DOM的存储API
        appSettings.setDomStorageEnabled(false);
        // 启动HTML5的地理定位服务
        appSettings.setGeolocationEnabled(true);
        // 显式地设置在应用缓存的最大容量
        appSettings.setAppCacheMaxSize(1024L * 1024L * 5L);
        // 设置应用缓存路径
        appSettings.setAppCachePath(act.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath());
        // With the cap set above at 1024 × 1024 × 5 = 5,242,880 bytes, the application cache lives
        // in the same private directory as the databases.
        appSettings.setAppCacheEnabled(true);
        getSettings().getUserAgentString();
    }

    /**
     * webview主动同步instance的cookie
     *
     * @param context
     * @param webView_url
     * @param cookie
     */
    public void syncCookie(Context context, String webView_url,
                           String cookie) {
        // Clears the WebView's session and persistent cookies, then stores the given cookie string
        // for the URL, adding domain and path attributes when missing. The sync at the end pushes
        // the in-memory cookies to storage.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager
                    .getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();// 移除
            cookieManager.removeAllCookie();
            cookieManager.getCookie(webView_url);
            WebLog.d(TAG, "http-cookie received");
            URL originURL = new URL(webView_url);
            StringBuilder origincookie_tmp = new StringBuilder();
            origincookie_tmp.append(cookie);
            if (!cookie.contains("domain")) {
                origincookie_tmp.append(";domain=" + originURL.getHost());
            }
            if (!cookie.contains("path")) {
                origincookie_tmp.append(";path=/");
            }
            cookieManager.setCookie(webView_url, origincookie_tmp.toString());
            CookieSyncManager.getInstance().sync();
            LogUtil.d(TAG, "webview-cookie synced");
        } catch (Exception e) {
            // A malformed URL or a null cookie is only logged here, and by then the earlier
            // removal calls have already run.
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * load url, and set the listener called when loading finished
     *
     * @param url
     */
    public void loadUrl(String url,
                        OnLoadUrlFinishListener onLoadUrlFinishListener) {
        // Stores the URL and loads through the overridden single-argument loadUrl, so cookie and
        // realm setup happen too. Only after that is the listener handed to the client.
        this.url = url;
        loadUrl(url);
        webViewClient.setLoadUrlFinishListener(onLoadUrlFinishListener);
    }

    @SuppressLint("NewApi")
    @Override
    public void loadUrl(String url) {
        // 根据url同步cookie
        syncCookie(act.getApplicationContext(), url,
                Network.getInstance(act.getApplicationContext()).getCookie());
        try {
            URL originURL = new URL(url);
            webViewClient.setRealmName(originURL.getHost());
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, "URL解析失败，无法开启域名校验（url转URL失败）");
            LogUtil.e(TAG, e.getMessage());
            webViewClient.setRealmCheck(false);
        }

        // Calls WebView's own loadUrl; calling this.loadUrl here would recurse.
        super.loadUrl(url);
    }

    /**
     * Sets the realm from the URL host as loadUrl does, but without loading or syncing cookies.
     * Unlike loadUrl, a parse failure leaves realm checking unchanged.
     */
    public void addAuthUrl(String url) {
        // 添加校验的域名
        try {
            URL originURL = new URL(url);
            webViewClient.setRealmName(originURL.getHost());
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, "");
            LogUtil.e(TAG, e.getMessage());
        }

    }

    public void setRealmCheck(boolean isCheck) {
        webViewClient.setRealmCheck(isCheck);
    }

    public void setIsLog(boolean IsLog) {
        // IsDebug is static, so this changes logging for every CSIIWebView in the process, not
        // just this one.
        WebLog.IsDebug = IsLog;
    }

    /**
     * 获得WebView所加载的Activity
     *
     * @return
     */
    public Activity getActivity() {
        return act;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public void setBgTransparent() {
        // 透明背景
        setBackgroundColor(0);
    }

    /**
     * The field is already true from construction, so this reapplies the window flag whenever it
     * is called after an Activity is set.
     */
    public void setHardwareAcceleration() {
        isHardwareAcceleration = true;
        if (act != null) {
            act.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * Call handler method defined in js.
     *
     * @param methodName method name defined in js
     */
    public void callJsPlugin(final String methodName) {
        checkNull(webViewClient);
        webViewClient.callHandler(methodName);
    }

    /**
     * Call handler method defined in js with data.
     *
     * @param methodName method name defined in js
     */
    public void callJsPlugin(final String methodName, final String data) {
        checkNull(webViewClient);
        webViewClient.callHandler(methodName, data);
    }

    /**
     * Call handler method and callback the callback method. If don't need to
     * callback, just invoke {@link #callJsPlugin(String, String)}
     *
     * @param methodName
     * @param data
     * @param callback
     */
    public void callJsPlugin(final String methodName, final String data,
                             final WVJBResponseCallback callback) {
        checkNull(webViewClient);
        // Forwards to the client's handler call with a callback for the JavaScript reply; the two
        // shorter overloads leave out the callback, or both data and callback.
        webViewClient.callHandler(methodName, data, callback);
    }

    public void callJs(final String data, final WVJBResponseCallback callback) {
        checkNull(webViewClient);
        // Unlike callJsPlugin, send passes data without naming a handler.
        webViewClient.send(data, callback);

    }

    public void callJs(final String data) {
        checkNull(webViewClient);
        webViewClient.send(data);
    }


    private void checkNull(Object result) {
        if (result == null)
            WebLog.e(TAG, result + "is null!");
    }


    /**
     * 从窗口移除时，若is_gone为true则销毁WebView
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view is destroyed only when is_gone is true. Exceptions from destroy are swallowed,
        // so detaching itself does not throw.
        if (is_gone) {
            try {
                destroy();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        // A null argument keeps the previous value, so params stays non-null.
        if (params != null)
            this.params = params;
    }

    /**
     * Unlike syncCookie, this adds the Network cookie for the URL without clearing existing
     * cookies and without appending domain or path attributes.
     */
    public void setCookie(String url) {
        CookieSyncManager.createInstance(act);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url,
                Network.getInstance(act.getApplicationContext()).getCookie());
        CookieSyncManager.getInstance().sync();
    }

    private static class Level16Apis {
        static void enableUniversalAccess(WebSettings settings) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
    }

    public UIInterface getUiInterface() {
        return uiInterface;
    }

    public void setUiInterface(UIInterface uiInterface) {
        this.uiInterface = uiInterface;
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url,
                                            String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

            // Grants twice the estimated size, so an estimate of 3 MB yields a 6 MB quota, and
            // passes that quota to the superclass as the current one.
            long newQuota = estimatedSize * 2;
            quotaUpdater.updateQuota(newQuota);
            super.onExceededDatabaseQuota(url, databaseIdentifier,
                    newQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again and sets the fill, so 40 fills
            // 40% with the default maximum of 100.
            if (progressViewStatus) {
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() == View.GONE)
                        progressbar.setVisibility(View.VISIBLE);

                    progressbar.setProgress(newProgress);
                }
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 展示进度条
     *
     */
    public void showProgessView() {
        // Both enables progress handling in the chrome client and attaches the bar created in
        // setWebView as a child view.
        progressViewStatus = true;
        addView(progressbar);
    }

    /**
     * dip转为px
     *
     * @param activity
     * @param dipValue
     * @return
     */
    private int dip2px(Activity activity, float dipValue) {
        // Rounds to the nearest pixel: 4 dp at density 2.75 gives 4 × 2.75 + 0.5 = 11.5, which
        // truncates to 11.
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public WVJBWebViewClient getWebViewClient_2() {
        return webViewClient;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnect = super.onCreateInputConnection(outAttrs);
        // Only number fields change: a TYPE_CLASS_NUMBER input gains the decimal flag, and any
        // other variation or flag it carried, such as signed, is replaced. TYPE_NULL fields are
        // left alone.
        if ((outAttrs.inputType != InputType.TYPE_NULL)
                && (outAttrs.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
            // 数字输入时改为允许小数的数字键盘
            outAttrs.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_CLASS_NUMBER;
        }

        return inputConnect;

    }

    /**
     * 是否允许本地native缓存
     *
     * @param isAllow true允许
     */
    public void setNativeCacheSwitch(boolean isAllow) {
        webViewClient.setAllowNativeCache(isAllow);
    }

    /**
     * 设置拦截器
     *
     * @param httpRequestIntercept 请求拦截器
     */
    public void setHttpRequestIntercept(WVJBWebViewClient.HttpRequestIntercept httpRequestIntercept) {
        webViewClient.setHttpRequestIntercept(httpRequestIntercept);
    }
}
