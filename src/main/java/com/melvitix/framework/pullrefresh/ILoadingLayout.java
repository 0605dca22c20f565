package com.melvitix.framework.pullrefresh;

/**
 * The header or footer shown while pulling: it follows the pull through its states.
 */
public interface ILoadingLayout {

	public enum State {
		/** Not set yet. */
		NONE,
		/** At rest. */
		RESET,
		/** Pulled, but not far enough to refresh when released. */
		PULL_TO_REFRESH,
		/** Pulled far enough: releasing refreshes. */
		RELEASE_TO_REFRESH,
		/** Refreshing. */
		REFRESHING,
		/** Loading more (footer). */
		LOADING,
		/** Nothing more to load (footer). */
		NO_MORE_DATA,
	}

	public void setState(State state);

	public State getState();

	/**
	 * Height in pixels the layout needs when fully shown.
	 */
	public int getContentSize();

	/**
	 * How far the layout is pulled out, as a share of its content size (1 = fully shown).
	 */
	public void onPull(float scale);

	public void setLastUpdatedLabel(CharSequence label);
}
