package com.melvitix.framework.callback;

/**
 * Receives a text result, such as the date chosen in a date picker.
 */
public interface CallBackString {
	public void onResult(String result);
}
