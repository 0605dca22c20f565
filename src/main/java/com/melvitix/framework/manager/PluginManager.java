package com.melvitix.framework.manager;

import android.app.Activity;

import com.melvitix.framework.callback.PluginCallBack;
import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.intf.PluginInterface;
import com.melvitix.framework.util.PluginUtil;
import com.melvitix.framework.util.WebLog;

/**
 * Lets native code call the same plugins the web pages use: "CPNetwork" with command
 * "RequestPostForString" runs com.melvitix.framework.plugins.CPNetwork.RequestPostForString.
 */
public class PluginManager {

	private static final String TAG = "WebBridge-PluginManager";
	private static PluginManager pluginManager;

	public static PluginManager getInstance() {
		if (pluginManager == null) {
			pluginManager = new PluginManager();
		}
		return pluginManager;
	}

	/**
	 * handlerName is a plugin class name (prefixed with the plugin package when it has no dot).
	 * A plugin that cannot be created reports onField.
	 */
	public void callHandler(Activity activity, String handlerName, String command, String params,
			final PluginCallBack callBack) {
		String className = handlerName.contains(".") ? handlerName : PluginUtil.getInstance().getClassName(handlerName);
		PluginInterface plugin = PluginUtil.getInstance().getPluginInstance(activity, className);
		if (plugin == null) {
			WebLog.e(TAG, "callHandler---插件创建失败：" + className);
			if (callBack != null) {
				callBack.onField("插件创建失败：" + handlerName);
			}
			return;
		}
		plugin.exec(className, command, params, new WVJBResponseCallback() {
			@Override
			public void callback(Object data) {
				if (callBack != null) {
					callBack.onResult(data);
				}
			}
		});
	}
}
