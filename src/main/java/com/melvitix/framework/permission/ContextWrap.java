/*
 * Wraps exactly one of an Activity or a Fragment, whichever factory was used, so permission code
 * can get a Context and ask for permissions the same way for both.
 */
package com.melvitix.framework.permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

/**
 * The page a permission request comes from: an Activity or a Fragment.
 */
public class ContextWrap {

	private final Activity activity;
	private final Fragment fragment;

	private ContextWrap(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public static ContextWrap of(Activity activity) {
		return new ContextWrap(activity, null);
	}

	public static ContextWrap of(Fragment fragment) {
		return new ContextWrap(null, fragment);
	}

	public Context getContext() {
		// For a Fragment this is its host Activity, which is null while the Fragment is not
		// attached.
		return activity != null ? activity : fragment.getActivity();
	}

	public void requestPermissions(String[] permissions, int requestCode) {
		if (activity != null) {
			ActivityCompat.requestPermissions(activity, permissions, requestCode);
		} else {
			// A Fragment's own request sends the answer to that Fragment's
			// onRequestPermissionsResult, not the Activity's.
			fragment.requestPermissions(permissions, requestCode);
		}
	}
}
