package com.melvitix.core.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.melvitix.core.callback.IntentCallBack;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.control.Controller;
import com.melvitix.core.interf.ControlObserver;
import com.melvitix.core.util.ActivityUtil;
import com.melvitix.core.util.SharedPreUtil;

/**
 * Base of the framework's own pages. Each page is kept in ActivityUtil's stack and registered
 * with Controller, so notifications reach it through noticeReceiver.
 */
public abstract class BaseActivity extends FragmentActivity implements ControlObserver {

	private static final int REQUEST_CODE_FOR_RESULT = 0x1157;

	/** This page, for use inside anonymous classes. */
	protected BaseActivity baseAt;
	/** Framework preferences (favourites, first-start flag). */
	protected SharedPreUtil sharedPreUtil;

	private IntentCallBack intentCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseAt = this;
		sharedPreUtil = SharedPreUtil.getInstance(getApplicationContext());
		ActivityUtil.addActivity(this);
		Controller.registerObserver(this);
	}

	@Override
	protected void onDestroy() {
		Controller.unregisterObserver(this);
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Notifications arrive here from Controller.sendNotification.
	 */
	@Override
	public void execute(BaseActivity activity, String noticeId, String params, ObserverCallback callback) {
		noticeReceiver(activity, noticeId, params, callback);
	}

	public abstract void noticeReceiver(BaseActivity activity, String noticeId, String params,
			ObserverCallback callback);

	public void StartActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Opens cls for a result. The callback gets the returned intent (null when the page closed
	 * without one) once the page finishes.
	 */
	public void startAcForResult(Class<?> cls, Bundle bundle, IntentCallBack callBack) {
		this.intentCallBack = callBack;
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, REQUEST_CODE_FOR_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_FOR_RESULT && intentCallBack != null) {
			IntentCallBack callBack = intentCallBack;
			intentCallBack = null;
			callBack.onIntent(data);
		}
	}

	/**
	 * Closes every framework page still open.
	 */
	public void FinishActivity() {
		ActivityUtil.finishAll();
	}
}
