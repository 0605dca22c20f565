package com.blueware.agent.android.util.performance;

/**
 * What the agent does at the web view client's events.
 */
public interface PelrovoWebViewClientApi {

    boolean shouldOverrideUrlLoading(WebViewAdapter adapter, String url);

    void onPageFinished(WebViewAdapter adapter, String url);
}
