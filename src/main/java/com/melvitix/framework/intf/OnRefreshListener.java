package com.melvitix.framework.intf;

import android.view.View;

import com.melvitix.framework.pullrefresh.PullToRefreshBase;

/**
 * Called when the user released a pull far enough to refresh (down) or load more (up).
 */
public interface OnRefreshListener<V extends View> {
	public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

	public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
