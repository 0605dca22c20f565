/*
 * Hosts a WebView on AppConfig.WEB_URL and links its JavaScript to native code in both directions.
 * Pages call the app through JsBridge, which is exposed as window.android. Native code calls back
 * by building javascript: expressions, passing data arguments through toJsString, which
 * runJavascript evaluates or which are loaded directly. Every link stays in the same view, a
 * loading dialog follows page starts and finishes, and any SSL error stops the load.
 */
package com.qualenex.directbank.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvitix.jsnx.user.client.config.AppConfig;
import com.melvitix.jsnx.user.client.widget.LoadingDialog;
import com.melvitix.mobile.util.LogUtil;
import com.melvitix.mobile.util.ToastUtil;
import com.qualenex.directbank.BaseFragmentActivity;
import com.qualenex.directbank.R;

import org.json.JSONObject;

public class WebActivity extends BaseFragmentActivity {
    private LoadingDialog loadingDialog;
    private WebView webView;


    /**
     * Calls functionName(data) in the page, and nothing when the message names no function. Only
     * data is escaped, through toJsString.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String functionName = bundle.getString("functionName");
            String data = bundle.getString("data");
            if (functionName != null) {
                runJavascript(webView, "javascript:".concat(functionName).concat("(").concat(toJsString(data)).concat(")"));
            }
        }
    };

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
    private Message buildMessage(Bundle bundle, int msgNo) {
        // Message.obtain takes a Message from the shared pool instead of allocating a new one each
        // call.
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = msgNo;
        return msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.webView);
        // Settings, the bridge and the client are all in place before loadUrl, so the first page
        // already sees window.android and triggers the loading callbacks.
        isTranslucentActivity();
        clearFixedOrientation();

        webView.loadUrl(AppConfig.WEB_URL);

    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void isTranslucentActivity() {
        loadingDialog = new LoadingDialog(activity);

        //WebSettings属性设置
        webView.getSettings().setDatabaseEnabled(true);
        // Geolocation data is kept in the app's private database directory.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); //设置地理数据库路径
        webView.getSettings().setGeolocationEnabled(true);  //开启定位
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);   //设置不使用缓存
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false); //js中的window.open不再执行
        webView.getSettings().setDomStorageEnabled(true);

        // Exposes JsBridge to pages as window.android; only its methods marked
        // @JavascriptInterface can be called from script.
        webView.addJavascriptInterface(new JsBridge(), "android");
        // Color value 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);
    }

    private void clearFixedOrientation() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //当点击链接时,在当前WebView中打开而不是打开新窗口
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //开始载入页面时显示加载框
                loadingDialog.show();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载结束时关闭加载框
                loadingDialog.hide();
            }
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时中止加载
                handler.cancel();
            }
        });
    }


    // 供页面JS调用的接口
    private class JsBridge {
        @JavascriptInterface
        public void AppModel(String img,String url,String title,final String token) {
            LogUtil.log("tag", "1111111");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("tag", "22222");
                    webView.loadUrl("javascript:applyNow1(" + toJsString(token) + ")");
                }
            });
        }

        @JavascriptInterface
        public void goods_sn_main(String json) {
            // The bundle carries no functionName, so messageHandler runs no script for this
            // message and never reads what=1; the visible effect is the toast of json.
            Bundle bundle = new Bundle();
            messageHandler.sendMessage(buildMessage(bundle, 1));

            ToastUtil.show(activity,json);
        }


    }

    /**
     * On KitKat and later the script is posted to the view's queue and run with
     * evaluateJavascript, which must be called on the UI thread. Earlier versions load it as a
     * javascript: URL, which returns no result.
     */
    public void runJavascript(WebView webView, final String script){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            handleResult((String) value);
                        }
                        public void handleResult(String value){

                        }
                    });
                }
            });

        } else {
            webView.loadUrl(script);
        }
    }

}
