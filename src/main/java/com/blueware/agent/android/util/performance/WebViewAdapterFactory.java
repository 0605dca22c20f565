/*
 * Picks the WebViewAdapter that matches a view's concrete type. A platform WebView gets
 * NativeWebViewAdapter, a com.tencent.smtt.sdk WebView gets TbsWebViewAdapter, and any other view,
 * or null, raises IllegalArgumentException.
 */
package com.blueware.agent.android.util.performance;

import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * WebViewAdapterFactory 类
 *
 * Adapter factory to support diff webviews
 *
 */
public class WebViewAdapterFactory {

    /**
     * Looks the library class up by name first, so the answer is false when that class cannot be
     * found.
     */
    private static <T extends View> boolean isTencentWebView(T view) {
        boolean isTencent = false;
        try {
            Class tencentWebViewClz = Class.forName("com.tencent.smtt.sdk.WebView");
            if (tencentWebViewClz != null) {
                isTencent = view instanceof WebView;
            }
        } catch (ClassNotFoundException e) {
        }
        return isTencent;
    }

    public static <T extends View> WebViewAdapter newWebViewAdapter(T view) {
        if (view == null) {
            throw new IllegalArgumentException("params is Null");
        }

        AbstractWebViewAdapter webViewAdapter = null;

        // The platform check runs first, so a view that matches it never reaches the library
        // check.
        if (view instanceof android.webkit.WebView) {
            webViewAdapter = new NativeWebViewAdapter((android.webkit.WebView)view);
        } else if (isTencentWebView(view)) {
            webViewAdapter = new TbsWebViewAdapter((WebView)view);
        }

        if (webViewAdapter == null) {
            throw new IllegalArgumentException();
        }

        return webViewAdapter;
    }
}
