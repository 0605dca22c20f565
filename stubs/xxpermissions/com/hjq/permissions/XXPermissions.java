// Stand-in for the XXPermissions library (com.hjq.permissions), which Maven Central does not serve.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Asks Android for runtime permissions and reports the outcome to an {@link OnPermission}.
 * Permissions the app already holds are reported at once; the others are requested from the
 * system through a headless fragment, and its answer is reported when it arrives.
 */
public final class XXPermissions {

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !mPermissions.contains(permission)) {
                    mPermissions.add(permission);
                }
            }
        }
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        if (permissions != null) {
            permission(permissions.toArray(new String[0]));
        }
        return this;
    }

    public void request(OnPermission callback) {
        if (callback == null) {
            return;
        }
        List<String> denied = getDenied(mActivity, mPermissions);
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mActivity == null
                || mActivity.isFinishing()) {
            report(mActivity, mPermissions, callback);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.setRequest(denied, mPermissions, callback);
        FragmentManager fm = mActivity.getFragmentManager();
        fm.beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static boolean isHasPermission(Context context, List<String> permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null || context == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (context.checkPermission(permission, android.os.Process.myPid(),
                    android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Reports the current state of all requested permissions: granted ones first, then the
     * denied ones.
     */
    private static void report(Activity activity, List<String> all, OnPermission callback) {
        List<String> denied = getDenied(activity, all);
        List<String> granted = new ArrayList<>(all);
        granted.removeAll(denied);
        if (denied.isEmpty()) {
            callback.hasPermission(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, false);
        }
        boolean quick = false;
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : denied) {
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    quick = true;
                    break;
                }
            }
        }
        callback.noPermission(denied, quick);
    }

    /**
     * Headless fragment that makes the system request and receives its result.
     */
    public static final class PermissionFragment extends Fragment {

        static final String TAG = "XXPermissions";
        private static final int REQUEST_CODE = 0x5850;

        private List<String> mRequest = Collections.emptyList();
        private List<String> mAll = Collections.emptyList();
        private OnPermission mCallback;

        void setRequest(List<String> request, List<String> all, OnPermission callback) {
            mRequest = new ArrayList<>(request);
            mAll = new ArrayList<>(all);
            mCallback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                remove();
                return;
            }
            requestPermissions(mRequest.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            OnPermission callback = mCallback;
            mCallback = null;
            report(getActivity(), mAll, callback);
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
