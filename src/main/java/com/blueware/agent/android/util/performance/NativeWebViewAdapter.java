/*
 * Adapts android.webkit.WebView to the agent's WebViewAdapter calls. Each method first gets the
 * view from getWebView() and does nothing when it is null, then runs the underlying WebView method
 * only on API levels that provide it.
 */
package com.blueware.agent.android.util.performance;

import android.os.Build;
import android.webkit.WebView;

/**
 * NativeWebViewAdapter 类
 *
 * class for native webview adapter
 *
 */
public class NativeWebViewAdapter extends AbstractWebViewAdapter<WebView> {
    public NativeWebViewAdapter(WebView webView) {
        super(webView);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        final WebView webView = getWebView();
        if (webView != null) {
            // Below API 19 the script is not run and the callback never fires; NativeJsCallback
            // wraps the caller's callback together with this adapter.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(script, new NativeJsCallback(this, callback));
            }
        }
    }

    @Override
    public void initJavascript(Object object, String jsInterfaceName) {
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }

        // The interface is added only from API 17 on, so on older devices the object is not
        // exposed to page scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(object, jsInterfaceName);
        }
        // Separately from the step above, from API 11 on any interface registered as
        // searchBoxJavaBridge_ is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    @Override
    public void initSetting() {
        // Enables JavaScript, which the injected scripts and bridge calls need, and DOM storage
        // from API 7.
        WebView webView = getWebView();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                webView.getSettings().setDomStorageEnabled(true);
            }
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
