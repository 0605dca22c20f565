package com.melvitix.framework.intf;

import android.app.Activity;
import android.content.Intent;

import com.melvitix.framework.permission.PermissionManager;

/**
 * What a page hosting web plugins offers them: a mask dialog, returning a result, and permission
 * checks.
 */
public interface ActivityInterface {

	/**
	 * Sets intent as this page's result and closes the page.
	 */
	public void setActivityResultCallback(Intent intent);

	public void showMaskDialog();

	public void hideMaskDialog();

	/**
	 * Runs callback with objects once every permission is granted.
	 */
	public void checkPermission(String[] permissions, PermissionManager.AsynMethodListener callback, Object... objects);

	public Activity getActivity();
}
