/*
 * Per-WebView bridge that registers a proxy object as the JavaScript interface __PelroVoInterface
 * and, when a page finishes, injects the agent's script and schedules its start. The constructor
 * enables settings, registers the interface and creates a PageTimingSummary for the view id.
 * onPageFinished loads the script, then posts a WebViewInitTask to the main looper 1.5 seconds
 * later. onDestroy stops later injections, and a webview switch gates both steps, read from
 * HarvestConfigHolder at construction and from HarvestConfigStore on each finished page.
 */
package com.blueware.agent.android.util.performance;

import android.os.Handler;
import android.os.Looper;

import com.blueware.agent.android.extension.PageTimingSummary;
import com.blueware.agent.android.harvest.HarvestConfigHolder;
import com.blueware.agent.android.util.OneapmWebViewClientProxy;
import com.blueware.agent.android.util.WebViewScripts;
import com.pelrovo.agent.android.core.service.HarvestConfigStore;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

/**
 * PelrovoWebViewClientApiImpl 类
 *
 * injects the PelroVo JavaScript bridge into a WebView
 *
 */
public class PelrovoWebViewClientApiImpl implements PelrovoWebViewClientApi {

    private static final String JS_INTERFACE_NAME = "__PelroVoInterface";

    protected WebViewAdapter adapter;
    protected OneapmWebViewClientProxy clientProxy;

    private boolean destroyed;
    private boolean ready;

    /**
     * Public, and set to true together in onPageFinished.
     */
    public boolean mIsInjectedJS = false;
    public boolean mExecutedJs = false;

    /**
     * Bound to the main looper so the delayed init task runs on the UI thread, where WebView calls
     * are made.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so enableLogging affects every instance; it starts out true.
     */
    private static boolean loggingEnabled = true;

    /**
     * Reuses the adapter's tag when it already holds a PelrovoWebViewClientApi, otherwise builds a
     * new one without storing it in the tag; a null adapter gives null.
     */
    public static PelrovoWebViewClientApi newApi(WebViewAdapter adapter) {
        if (adapter == null) {
            return null;
        }

        PelrovoWebViewClientApi api = null;
        Object tag = adapter.getTag();
        if (tag instanceof PelrovoWebViewClientApi) {
            api = (PelrovoWebViewClientApi) tag;
        }

        if (api == null) {
            api = new PelrovoWebViewClientApiImpl(adapter);
        }

        return api;
    }

    /**
     * The proxy is always created, but with the webview switch off the constructor returns before
     * storing the adapter, changing settings or registering the interface.
     */
    public PelrovoWebViewClientApiImpl(WebViewAdapter adapter) {
        clientProxy = new OneapmWebViewClientProxy();
        if (!HarvestConfigHolder.getHarvestConfiguration().isWebview_switch()) {
            return;
        }

        destroyed = false;
        ready = false;

        this.adapter = adapter;

        adapter.initSetting();

        adapter.initJavascript(clientProxy, JS_INTERFACE_NAME);

        AgentLogs.getAgentLog().info("pelrovo webview javascript interface :__PelroVoInterface add !");

        PageTimingSummary.newInstance(adapter.getWebViewId());

    }

    /**
     * Messages longer than 500 characters are cut to their first 500 and end in [...]; for
     * example, a 620-character message is logged as 500 characters plus that marker. A null
     * message is logged as "null".
     */
    void logWebConsole(String method, Object message) {
        if (!PelrovoWebViewClientApiImpl.loggingEnabled) {
            return;
        }
        int maxStampLen = 500;
        String messageString = String.valueOf(message);
        if (messageString.length() > maxStampLen) {
            AgentLogs.getAgentLog().info(method + "Web Console: " + messageString.substring(0, maxStampLen) + " [...]");
        } else {
            AgentLogs.getAgentLog().info(method + "Web Console: " + messageString);
        }
    }

    public void enableLogging() {
        PelrovoWebViewClientApiImpl.loggingEnabled = true;
    }

    public void onDestroy() {
        this.destroyed = true;
        this.logWebConsole("onDestroy", "onDestroy webview will not execute");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewAdapter adapter, String url) {
        // Returning false leaves every URL load to the WebView.
        return false;
    }

    @Override
    public void onPageFinished(WebViewAdapter adapter, String url) {
        AgentLogs.getAgentLog().warning(" onPageFinished callled");
        // Checks the adapter passed in, not the stored one; a destroyed bridge never injects
        // again.
        if (adapter == null || this.destroyed) {
            return;
        }

        if (!HarvestConfigStore.getInstance().getHarvestConfiguration().isWebview_switch()) {
            AgentLogs.getAgentLog().warning(" isWebview_switch == faslse ! return  ");
            return;
        }

        // The script string is handed to loadUrl, the same way WebViewInitTask runs its
        // javascript: calls.
        adapter.loadUrl(WebViewScripts.getJsStr());

        AgentLogs.getAgentLog().debug(" js file inject function executed ! ");

        this.mIsInjectedJS = true;

        // The 1500 ms delay lets the injected script load before its init and start calls; each
        // finished page posts its own task.
        uiHandler.postDelayed(new WebViewInitTask(this, adapter), 1500L);

        this.mExecutedJs = true;
    }

}
