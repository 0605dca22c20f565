package com.gardetia.haian.activities.education;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardetia.haian.framework.BaseFragment;

/**
 * Fragment for pager pages that loads its data only once the page is first shown to the user
 * and its view exists, so pages kept off screen send no request until they are opened.
 * Network replies reach onPostHandle through mHandler, as in BaseFragment.
 */
public abstract class LazyBaseFragment extends BaseFragment {

	private boolean isViewCreated;
	private boolean isLoaded;

	/**
	 * Called once, the first time the page is both visible and created.
	 */
	protected abstract void loadData();

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isViewCreated = true;
		tryLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		tryLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		tryLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewCreated = false;
		isLoaded = false;
	}

	private void tryLoad() {
		if (isViewCreated && !isLoaded && getUserVisibleHint() && !isHidden()) {
			isLoaded = true;
			loadData();
		}
	}
}
