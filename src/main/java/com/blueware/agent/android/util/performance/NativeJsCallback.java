/*
 * Adapts the agent's ValueCallback to the system WebView's ValueCallback and keeps the adapter the
 * script ran on. With a null callback the result is ignored.
 */
package com.blueware.agent.android.util.performance;

/**
 * Passes a system WebView's script result on to the agent's callback.
 */
public class NativeJsCallback implements android.webkit.ValueCallback<String> {

    private final WebViewAdapter adapter;
    private final ValueCallback<String> callback;

    public NativeJsCallback(WebViewAdapter adapter, ValueCallback<String> callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    public WebViewAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onReceiveValue(String value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
