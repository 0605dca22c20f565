package com.melvitix.core.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the framework's open pages, oldest first.
 */
public class ActivityUtil {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The page opened last that is still open, or null when none is.
	 */
	public static synchronized Activity getTopActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	public static synchronized void finishAll() {
		// A copy is walked, since finishing may remove pages from the list.
		List<Activity> copy = new ArrayList<Activity>(activities);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (!copy.get(i).isFinishing()) {
				copy.get(i).finish();
			}
		}
		activities.clear();
	}
}
