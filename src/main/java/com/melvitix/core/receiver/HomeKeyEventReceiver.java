/*
 * Turns the system's close-dialogs broadcast into home-key and recent-apps callbacks. onReceive
 * reads the "reason" extra and logs it. It then calls the listener set through setHomeKeyListener
 * for only the two reasons handled. Any other reason, a missing reason or an unset listener ends
 * after the log line.
 */
package com.melvitix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvitix.core.util.LogUtil;

/**
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and tells a listener when the home or recent-apps key
 * was pressed.
 */
public class HomeKeyEventReceiver extends BroadcastReceiver {

	private static final String TAG = "HomeKeyEventReceiver";
	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";
	private static final String SYSTEM_RECENT_APPS = "recentapps";

	/**
	 * May stay null; onReceive checks it before every call.
	 */
	private HomeKeyListener listener;

	public HomeKeyEventReceiver() {
	}

	public void setHomeKeyListener(HomeKeyListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Guards against other actions delivered to this receiver, since only the close-dialogs
		// broadcast carries the reason extra.
		if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			return;
		}
		String reason = intent.getStringExtra(SYSTEM_REASON);
		LogUtil.d(TAG, "close system dialogs, reason:" + reason);
		// Reason is logged before this check, so missing reasons still show up in the log.
		if (listener == null || reason == null) {
			return;
		}
		if (SYSTEM_HOME_KEY.equals(reason)) {
			listener.onHomePressed();
		} else if (SYSTEM_RECENT_APPS.equals(reason)) {
			listener.onRecentAppsPressed();
		}
	}

	public interface HomeKeyListener {
		public void onHomePressed();

		public void onRecentAppsPressed();
	}
}
