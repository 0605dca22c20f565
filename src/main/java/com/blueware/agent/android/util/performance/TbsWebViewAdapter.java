/*
 * Adapts the com.tencent.smtt.sdk WebView to WebViewAdapter with the same steps as the native
 * adapter, except that evaluateJavascript has no API 19 check and DOM storage has no API 7 check.
 */
package com.blueware.agent.android.util.performance;

import android.os.Build;

import com.tencent.smtt.sdk.WebView;

/** 
 * TbsWebViewAdapter 类
 *
 *
 * class for tencent webview adapter
 *
 */
public class TbsWebViewAdapter extends AbstractWebViewAdapter<WebView> {
    public TbsWebViewAdapter(WebView from) {
        super(from);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        final WebView webView = getWebView();
        if (webView != null) {
            // Wraps the caller's callback in TbsJsCallback together with this adapter.
            webView.evaluateJavascript(script, new TbsJsCallback(this, callback));
        }

    }

    @Override
    public void initJavascript(Object object, String jsInterFaceName) {
        final WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        // The platform API level still gates these calls: the interface is added from API 17 and
        // searchBoxJavaBridge_ is removed from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(object, jsInterFaceName);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    @Override
    public void initSetting() {
        // JavaScript and DOM storage are both enabled whenever the view is present.
        WebView webView = getWebView();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
        }
    }

    @Override
    public void loadUrl(String url) {
        WebView webView = getWebView();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
