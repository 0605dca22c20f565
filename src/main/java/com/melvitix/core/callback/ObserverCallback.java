package com.melvitix.core.callback;

/**
 * Receives the result of a notification, command or action.
 */
public interface ObserverCallback {
	public void setResult(Object result);
}
