package com.melvitix.framework.callback;

/**
 * Answers a message of the JavaScript bridge; the data goes back to the page.
 */
public interface WVJBResponseCallback {
	public void callback(Object data);
}
