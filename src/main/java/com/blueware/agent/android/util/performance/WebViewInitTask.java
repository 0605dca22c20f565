/*
 * Runnable posted by onPageFinished that loads the init script for the adapter's view id on the
 * main thread, then calls window._PelroVoBridge.start() in the page.
 */
package com.blueware.agent.android.util.performance;

import com.blueware.agent.android.util.WebViewScripts;
import com.pelrovo.agent.android.core.service.HarvestConfigStore;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

/**
 * WebViewInitTask 类.
 *
 * initializes and starts the injected JS bridge
 *
 */
class WebViewInitTask implements Runnable {

    final PelrovoWebViewClientApiImpl apiImpl;
    final WebViewAdapter adapter;

    WebViewInitTask(PelrovoWebViewClientApiImpl apiImpl, WebViewAdapter adapter1) {
        this.apiImpl = apiImpl;
        adapter = adapter1;
    }

    @Override
    public void run() {
        // Both boolean flags are passed as true; the ajax switch is read when the task runs, not
        // when it was posted.
        adapter.loadUrl(WebViewScripts.getInitStr(adapter.getWebViewId(), true, true, HarvestConfigStore.getInstance().getHarvestConfiguration().getAjaxSwitch()));

        adapter.loadUrl("javascript:window._PelroVoBridge.start();");

        AgentLogs.getAgentLog().debug("  js init and start  ");

    }
}
