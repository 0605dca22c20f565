package com.melvitix.framework.callback;

/**
 * Result of a native plugin command: onResult on success, onField with the reason on failure.
 */
public interface PluginCallBack {
	public void onResult(Object result);

	public void onField(String errorMsg);
}
