/*
 * Keeps a static list of activities in the order they were added, and opens pages after handing
 * them a parameter map. The map reaches the target through PageManager and GlobalData before the
 * Intent is built. To get a result back, the caller adds a ResultFragment with no view; it starts
 * the page from its onCreate and removes itself once the result has been delivered. The list is
 * guarded by the class lock. finishAbove copies the pages it needs under that lock and finishes
 * them outside it.
 */
package com.melvitix.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvitix.mobile.data.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The open pages, oldest first, and opening pages with parameters. Parameters (a Map) become the
 * new page's PageManager.getParams() and are merged into GlobalData.
 */
public class ActivityStack {

    /**
     * Ordered oldest to newest, and it holds no duplicates because addActivity refuses an activity
     * that is already listed.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Forgets the newest page of class cls.
     */
    public static synchronized void removeActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Matches the exact class only, so an instance of a subclass does not match.
            if (activities.get(i).getClass() == cls) {
                activities.remove(i);
                return;
            }
        }
    }

    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes the pages above the newest page of class cls.
     */
    static void finishAbove(Class<?> cls) {
        List<Activity> above = new ArrayList<Activity>();
        synchronized (ActivityStack.class) {
            int index = -1;
            // Searching from the end finds the newest instance when a class is open more than
            // once. For example, with [A, B, A, C] and cls A the index is 2, so only C is
            // finished.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).getClass() == cls) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return;
            }
            // subList is only a view of the list, so it is copied here; the loop below then runs
            // without the lock and is not affected by later changes to the list.
            above.addAll(activities.subList(index + 1, activities.size()));
        }
        // Pages are finished newest first.
        for (int i = above.size() - 1; i >= 0; i--) {
            above.get(i).finish();
        }
    }

    public static void startActivity(Activity from, Class<?> cls, Object params) {
        from.startActivity(prepare(from, cls, params));
    }

    /**
     * Opens cls and tells listener the result it returns.
     */
    public static void startActivity(Activity from, Class<?> cls, Object params, OnResultListener listener) {
        Intent intent = prepare(from, cls, params);
        // Without a listener, or when the caller is not a FragmentActivity, the page opens
        // normally and its result is not delivered.
        if (listener != null && from instanceof FragmentActivity) {
            ResultFragment.start((FragmentActivity) from, intent, listener);
        } else {
            from.startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static Intent prepare(Activity from, Class<?> cls, Object params) {
        Map<String, Object> map;
        // Any params that are not a Map, null included, give an empty map. A Map is copied, so
        // later changes to the caller's map do not reach the stored parameters.
        if (params instanceof Map) {
            map = new HashMap<String, Object>((Map<String, Object>) params);
        } else {
            map = new HashMap<String, Object>();
        }
        // Parameters are stored under the class name, so opening the same class again replaces its
        // earlier parameters.
        PageManager.setParams(cls, map);
        // The same keys are also merged into GlobalData, overwriting any existing values under
        // those keys.
        GlobalData.getData().putAll(map);
        return new Intent(from, cls);
    }

    public interface OnResultListener {
        void onResult(int resultCode, Intent data);
    }

    /**
     * A fragment without a view that opens a page for a result and hands it to the listener.
     */
    public static class ResultFragment extends Fragment {

        private static final String TAG = "ActivityStack.ResultFragment";
        /**
         * Checked in onActivityResult, so results that belong to other requests are ignored.
         */
        private static final int REQUEST_CODE = 0x5A5;
        private OnResultListener listener;
        private Intent pending;

        static void start(FragmentActivity activity, Intent intent, OnResultListener listener) {
            ResultFragment fragment = new ResultFragment();
            fragment.listener = listener;
            fragment.pending = intent;
            FragmentManager manager = activity.getSupportFragmentManager();
            // commitAllowingStateLoss lets the add go ahead even after the activity has saved its
            // state. The page itself is started later, in the fragment's onCreate.
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pending != null) {
                startActivityForResult(pending, REQUEST_CODE);
                // Cleared once the page is started, so this instance starts it only once.
                pending = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE) {
                if (listener != null) {
                    listener.onResult(resultCode, data);
                }
                // The fragment removes itself from its activity once the result has been handed
                // over.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
