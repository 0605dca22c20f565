package com.blueware.agent.android.util.performance;

/**
 * The calls the agent makes on a web view, independent of the web view class (system or TBS).
 */
public interface WebViewAdapter {

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void initJavascript(Object object, String jsInterfaceName);

    void initSetting();

    void loadUrl(String url);

    /** The web view's tag (where the agent keeps its client api). */
    Object getTag();

    /** A name for the web view that stays the same for its lifetime. */
    String getWebViewId();
}
