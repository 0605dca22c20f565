package com.melvitix.framework.intf;

/**
 * Told when a CSIIWebView page finished loading, or failed.
 */
public interface OnLoadUrlFinishListener {
	public void onSuccess();

	public void onFailure();
}
