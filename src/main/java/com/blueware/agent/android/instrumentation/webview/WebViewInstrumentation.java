package com.blueware.agent.android.instrumentation.webview;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.util.performance.PelrovoWebViewClientApi;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapter;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;

public class WebViewInstrumentation {

    /**
     * A null view or client returns without calling the real setter, so the view keeps its
     * previous client.
     */
    public static void setWebChromeClient(WebView webView, WebChromeClient webChromeClient) {
        if (webView == null || webChromeClient == null) {
            return;
        }

        boolean isInject = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        // A non-null value under key -1 marks the bridge as already set up, which keeps repeated
        // setter calls from registering the JavaScript interface again.
        if (isInject && webView.getTag(-1) == null) {
            WebViewAdapter adapter = WebViewAdapterFactory.newWebViewAdapter(webView);
            webView.setTag(-1, new PelrovoWebViewClientApiImpl(adapter));
        }

        webView.setWebChromeClient(webChromeClient);

    }

    /**
     * Same steps as setWebChromeClient; newWebViewAdapter throws for unknown view types, but a
     * platform WebView argument always maps to the native adapter.
     */
    public static void setWebViewClient(WebView webView, WebViewClient webViewClient) {
        if (webView == null || webViewClient == null) {
            return;
        }

        boolean isInject = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        if (isInject && webView.getTag(-1) == null) {
            WebViewAdapter adapter = WebViewAdapterFactory.newWebViewAdapter(webView);
            PelrovoWebViewClientApi pelrovoWebViewClientApiImpl = new PelrovoWebViewClientApiImpl(adapter);
            webView.setTag(-1, pelrovoWebViewClientApiImpl);
        }

        webView.setWebViewClient(webViewClient);

    }

}
