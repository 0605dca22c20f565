package com.melvitix.core.interf;

import java.util.ArrayList;

/**
 * A list of observers of type T. Subclasses walk mObservers while holding its lock.
 */
public abstract class Observable<T> {

	protected final ArrayList<T> mObservers = new ArrayList<T>();

	public void registerObserver(T observer) {
		if (observer == null) {
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (mObservers) {
			// An observer is kept once, so a second registration changes nothing.
			if (!mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	public void unregisterObserver(T observer) {
		if (observer == null) {
			return;
		}
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	public void unregisterAll() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}
}
