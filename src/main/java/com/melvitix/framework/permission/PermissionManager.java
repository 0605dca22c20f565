package com.melvitix.framework.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.melvitix.framework.util.WebLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a piece of work once its runtime permissions are granted, asking for the missing ones
 * first. Pending requests are kept by request code until the page reports the answer through
 * handlePermissionsResult.
 */
public class PermissionManager {

	private static final String TAG = "PermissionManager";
	private static final int BASE_REQUEST_CODE = 0x2100;

	private static PermissionManager permissionManager;

	private final SparseArray<PendingRequest> pending = new SparseArray<PendingRequest>();
	private int nextRequestCode = BASE_REQUEST_CODE;

	public static synchronized PermissionManager getInstance() {
		if (permissionManager == null) {
			permissionManager = new PermissionManager();
		}
		return permissionManager;
	}

	public void checkPermission(ContextWrap contextWrap, String[] permissions, AsynMethodListener callback,
			Object... objects) {
		List<String> missing = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= 23 && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(contextWrap.getContext(), permission)
						!= PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		if (missing.isEmpty()) {
			if (callback != null) {
				callback.onPermissionGranted(objects);
			}
			return;
		}
		int requestCode;
		synchronized (pending) {
			requestCode = nextRequestCode++;
			// Codes stay in the low 16 bits that FragmentActivity accepts.
			if (nextRequestCode > 0xFFFF) {
				nextRequestCode = BASE_REQUEST_CODE;
			}
			pending.put(requestCode, new PendingRequest(callback, objects));
		}
		WebLog.d(TAG, "checkPermission---request:" + missing);
		contextWrap.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
	}

	/**
	 * Called from the page's onRequestPermissionsResult. Codes this manager did not issue are
	 * ignored.
	 */
	public void handlePermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		PendingRequest request;
		synchronized (pending) {
			request = pending.get(requestCode);
			pending.remove(requestCode);
		}
		if (request == null || request.listener == null) {
			return;
		}
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		// An interrupted request comes back with no permissions and counts as denied.
		if (denied.isEmpty() && permissions.length > 0) {
			request.listener.onPermissionGranted(request.objects);
		} else {
			WebLog.e(TAG, "handlePermissionsResult---denied:" + denied);
			request.listener.onPermissionDenied(denied.toArray(new String[denied.size()]));
		}
	}

	private static class PendingRequest {
		final AsynMethodListener listener;
		final Object[] objects;

		PendingRequest(AsynMethodListener listener, Object[] objects) {
			this.listener = listener;
			this.objects = objects;
		}
	}

	/**
	 * The work waiting for permissions, with the arguments it was queued with.
	 */
	public interface AsynMethodListener {
		public void onPermissionGranted(Object... objects);

		public void onPermissionDenied(String[] permissions);
	}
}
