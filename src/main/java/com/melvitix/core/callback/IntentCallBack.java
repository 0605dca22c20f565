package com.melvitix.core.callback;

import android.content.Intent;

/**
 * Receives the intent a page returned when it was opened for a result.
 */
public interface IntentCallBack {
	public void onIntent(Intent intent);
}
