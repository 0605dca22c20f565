/*
 * Shows a face recognition web page, and sends the link that reopens this activity with the
 * haFaceLogin scheme to the server as a login result. onCreate inflates the layout and, only when
 * the launch did not use that scheme, loads the page from the "url" extra. onNewIntent rewrites
 * the scheme to http, keeps the result in params and calls sendZmxyResult, which shows the
 * progress dialog and starts request 100027. The answer returns through onPostHandle, which hides
 * the dialog and either starts LoginActivity with isFaceLogin set or shows the failure reason and
 * closes.
 */
package com.gardetia.haian.activities;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;
import com.ixlavik.intelligenceportal.zmxy.ZmxyUtil;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：        1、应用外人脸识别登录
 *           2、应用内自动化认证页面
 */
public class FaceLoginActivity extends BaseActivity implements View.OnClickListener{

    private TextView text_title;
    private RelativeLayout btn_left,relate;

    private WebView webView;
    private WebSettings webSettings;
    private String zmxyUrl;
    private LinearLayout linearSomething;
    private LinearLayout linearNothing;

    private HttpManager http;
    /**
     * Stays empty until onNewIntent receives a haFaceLogin link; it is the only data handed to
     * HttpManager for the face request.
     */
    private String params = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zmxywebregister);
        initRes();     // 初始化数据
        // A launch through the haFaceLogin scheme loads no page here; that scheme is acted on only
        // in onNewIntent.
        if (!"haFaceLogin".equals(getIntent().getScheme())) {
            zmxyUrl = getIntent().getStringExtra("url");
            // A missing or empty extra leaves the WebView blank.
            if (zmxyUrl != null && !zmxyUrl.equals("")) {
                loadUrl();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 接口回调
        if ("haFaceLogin".equals(intent.getScheme())) {
            // String.replace swaps every occurrence of haFaceLogin for http, so the link's scheme
            // becomes http before it is stored.
            String tokenString = intent.getDataString().replace("haFaceLogin", "http");
            params = tokenString;
            sendZmxyResult();
        }
    }

    // 初始化数据
    private void initRes(){
        text_title =  (TextView)findViewById(R.id.text_title);
        btn_left =  (RelativeLayout)findViewById(R.id.btn_left);
        relate = (RelativeLayout)findViewById(R.id.relate);
        webView = (WebView) findViewById(R.id.webView);
        linearSomething = (LinearLayout)findViewById(R.id.linearSomething);
        linearNothing = (LinearLayout)findViewById(R.id.linearNothing);
        text_title.setText("人脸识别登录");

        relate.addView(FlowLine.getView(this, 3, 1, FlowLineMessage.getInstance().getChinaUniconMessage()));
        // The flow line view is added to the layout but starts hidden.
        relate.setVisibility(View.GONE);
        btn_left.setOnClickListener(this);
    }

    // 控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                FaceLoginActivity.this.finish();
                break;
            default:
                break;
        }
    }

    // 请求人脸识别结果
    private void sendZmxyResult() {
        // Shows the dialog only when it exists and is not already visible, so a repeated callback
        // does not show it twice; onPostHandle dismisses it.
        if (null != mPopupDialog && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        // A new HttpManager is built per request with params, and the request map stays empty, so
        // the callback link reaches it only through the constructor.
        http = new HttpManager(this, mHandler, params);
        HashMap<String, String> httpParams = new HashMap<String, String>();
        // The request code must match the case handled in onPostHandle.
        http.httpRequest(100027, httpParams);
    }

    // 加载WEBView
    @SuppressWarnings("deprecation")
    private void loadUrl() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 自适应
        webSettings.setLoadWithOverviewMode(true);
        // 设置这个属性后，就能够让webview支持javascript的window.open方法了
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and later, plain http resources inside an https page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient());
        // The string from the extra is given to the WebView as HTML content with no base URL.
        webView.loadDataWithBaseURL(null, zmxyUrl, "text/html", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {
            // 加载拦截
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When ZmxyUtil reports that it handled the URL outside the app, this activity
                // closes; otherwise the URL loads in the same WebView. Returning true in both
                // cases keeps the system from opening another app for it.
                if (ZmxyUtil.getInstance().intentOutApp(FaceLoginActivity.this, url)) {
                    finish();
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }
            // 加载错误
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error swaps the page area for the empty-state layout.
                linearNothing.setVisibility(View.VISIBLE);
                linearSomething.setVisibility(View.GONE);
            }

            // SSL证书错误时中止加载
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on every certificate error.
                handler.cancel();
            }
        });
    }

    @Override
    protected void onPostHandle(int requestCode, Object httpResult, int resultCode, String method) {
        super.onPostHandle(requestCode, httpResult, resultCode, method);
        // The dialog is dismissed before branching, so it is hidden on both success and failure.
        if (null != mPopupDialog && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // A transport-level failure shows an error and keeps the activity open; a reply whose
        // success field is not "true" shows failedReason and finishes.
        if (ZjsyNetUtil.isSuccess(resultCode)) {
            switch (requestCode) {
                case 100027:        // 人脸识别接口回调
                    JSONObject jsonObject = ((ZjsyParseResponse) httpResult).getJsonObj();
                    // optString turns a JSON boolean true into "true", so both a boolean and a
                    // string value pass this check.
                    if ("true".equals(jsonObject.optString("success"))) {
                        jsonObject.optJSONObject("body");
                        Intent intent = new Intent(FaceLoginActivity.this, LoginActivity.class);
                        intent.putExtra("isFaceLogin", true);
                        // On success this activity is not finished; LoginActivity is started on
                        // top of it.
                        startActivity(intent);
                    } else {
                        ZjsyNetUtil.showNetworkError(FaceLoginActivity.this, requestCode, resultCode,  jsonObject.optString("failedReason"));
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }else{
            ZjsyNetUtil.showNetworkError(FaceLoginActivity.this, requestCode, resultCode, method);
        }
    }
}
