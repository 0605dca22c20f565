package com.blueware.agent.android.util.performance;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Base of the adapters: holds the web view weakly, so the agent does not keep closed pages
 * alive.
 */
public abstract class AbstractWebViewAdapter<T extends View> implements WebViewAdapter {

    private final WeakReference<T> webViewRef;
    private final String webViewId;

    public AbstractWebViewAdapter(T webView) {
        webViewRef = new WeakReference<T>(webView);
        webViewId = webView.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(webView));
    }

    /**
     * The web view, or null once it was collected.
     */
    public T getWebView() {
        return webViewRef.get();
    }

    @Override
    public Object getTag() {
        T webView = getWebView();
        return webView == null ? null : webView.getTag();
    }

    @Override
    public String getWebViewId() {
        return webViewId;
    }
}
