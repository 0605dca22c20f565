package com.melvitix.framework.callback;

import android.content.Intent;

/**
 * Receives the intent a page returned to a CSIIActivity.
 */
public interface CallBackIntent {
	public void onResult(Intent intent);
}
