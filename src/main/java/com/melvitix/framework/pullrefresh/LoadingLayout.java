/*
 * Base class for header and footer views. The constructor asks the subclass for its content view
 * and adds it full-width. Every setState call that changes the state records the previous one and
 * runs exactly one hook for the new state, so subclasses override only the hooks they need.
 */
package com.melvitix.framework.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the header and footer layouts: holds the view built by createLoadingView and turns
 * state changes into the onReset/onPullToRefresh/... hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContainer;
	private State mCurState = State.NONE;
	private State mPreState = State.NONE;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This runs inside the superclass constructor, before the subclass constructor body.
		// Subclass fields assigned here survive only if they have no initializer, and must not be
		// used by the subclass until its own constructor runs.
		mContainer = createLoadingView(context, attrs);
		if (mContainer == null) {
			throw new NullPointerException("Loading view can not be null.");
		}
		addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected abstract View createLoadingView(Context context, AttributeSet attrs);

	/**
	 * Shows or hides the content while keeping this layout's own size.
	 */
	public void show(boolean show) {
		if (show == (mContainer.getVisibility() == View.VISIBLE)) {
			return;
		}
		// INVISIBLE rather than GONE keeps the content's height, so the parent's padding and
		// scroll thresholds stay valid.
		mContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public void setState(State state) {
		// Repeated states are ignored. Because the start state is NONE, a first setState(RESET)
		// still fires onReset.
		if (mCurState != state) {
			mPreState = mCurState;
			mCurState = state;
			onStateChanged(state, mPreState);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	public State getPreState() {
		return mPreState;
	}

	@Override
	public void onPull(float scale) {
	}

	@Override
	public abstract int getContentSize();

	protected void onStateChanged(State curState, State oldState) {
		switch (curState) {
		case RESET:
			onReset();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case REFRESHING:
		// A footer load and a header refresh share the same hook.
		case LOADING:
			onRefreshing();
			break;
		case NO_MORE_DATA:
			onNoMoreData();
			break;
		default:
			break;
		}
	}

	protected void onReset() {
	}

	protected void onPullToRefresh() {
	}

	protected void onReleaseToRefresh() {
	}

	protected void onRefreshing() {
	}

	protected void onNoMoreData() {
	}
}
