package com.melvitix.core.interf;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;

/**
 * An observer registered with Controller; it receives every notification sent through
 * Controller.sendNotification.
 */
public interface ControlObserver {
	public void execute(BaseActivity activity, String noticeId, String params, ObserverCallback callback);
}
