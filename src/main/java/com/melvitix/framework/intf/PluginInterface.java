package com.melvitix.framework.intf;

import android.app.Activity;

import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.web.CSIIWebView;

/**
 * A native plugin the web pages call through the bridge.
 */
public interface PluginInterface {

	public void initialize(CSIIWebView webView);

	public void initialize(Activity activity);

	/**
	 * Runs method of class className with params; the result goes to callback.
	 */
	public void exec(String className, String method, Object params, WVJBResponseCallback callback);
}
