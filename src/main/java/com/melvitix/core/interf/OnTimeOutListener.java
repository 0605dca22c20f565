package com.melvitix.core.interf;

import android.app.Dialog;

/**
 * Called when a loading dialog reaches its timeout while still showing.
 */
public interface OnTimeOutListener {
	public void onTimeOut(Dialog dialog);
}
