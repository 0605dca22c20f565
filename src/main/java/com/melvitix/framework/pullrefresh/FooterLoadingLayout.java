/*
 * Footer for a pull-to-refresh view that shows a spinning image and a hint line. It builds a
 * centered horizontal row holding the image and the hint text. Loading-state callbacks from
 * LoadingLayout turn these two views on or off and change the hint text.
 */
package com.melvitix.framework.pullrefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FooterLoadingLayout extends LoadingLayout {

	private ImageView mArrowImageView;
	private TextView mHintView;
	private Animation mRotateAnimation;

	/**
	 * Kept so getContentSize can report the measured row height.
	 */
	private LinearLayout container;

	public FooterLoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public FooterLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * mArrowImageView must already exist here, because createLoadingView has to run before init
	 * and setState may touch the views.
	 */
	private void init(Context context) {
		setState(ILoadingLayout.State.RESET);

		mArrowImageView.setScaleType(ImageView.ScaleType.CENTER);
		Bitmap bitmap = PullUtil.getAssetsZoomBitmap(context,"pull_rotate.png");
		// When the asset cannot be loaded the image view stays empty but the layout still works.
		if (null != bitmap) {
			mArrowImageView.setImageBitmap(bitmap);
		}

		mRotateAnimation = PullUtil.getRotateAnim();

	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		container = new LinearLayout(context);

		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setPadding(0, PullUtil.getDp(context,20), 0, PullUtil.getDp(context,20));
		container.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The horizontal margins are 5dp through getDp, while the vertical margins of 10 are raw
		// pixels.
		lp.setMargins(PullUtil.getDp(context,5), 10, PullUtil.getDp(context,5), 10);

		mArrowImageView = new ImageView(context);
		mHintView = new TextView(context);

		mArrowImageView.setLayoutParams(lp);
		mHintView.setLayoutParams(lp);
		mHintView.setTextSize(16);
		mHintView.setTextColor(Color.BLACK);

		container.addView(mArrowImageView);
		container.addView(mHintView);

		return container;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {

	}

	/**
	 * Reports the row's laid-out height, falling back to 40dp before the row exists; at density
	 * 2.0 the fallback is 80 pixels.
	 */
	@Override
	public int getContentSize() {
		if (null != container) {
			return container.getHeight();
		}
		return (int)(40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
	    // Both views are hidden before the base class handles the new state, so each handler below
	    // turns on only what it shows. The hint is INVISIBLE and keeps its space, while the image
	    // is GONE and takes none.
	    mArrowImageView.setVisibility(View.GONE);
        
		mHintView.setVisibility(View.INVISIBLE);

		super.onStateChanged(curState, oldState);
	}

	@Override
	protected void onReset() {
		// The text is set while the hint stays hidden, so it is ready when loading begins.
		mHintView.setText("正在加载中");
	}

	@Override
	protected void onPullToRefresh() {
		mHintView.setVisibility(View.VISIBLE);
		mHintView.setText("上拉可以刷新");
	}

	@Override
	protected void onReleaseToRefresh() {
		mHintView.setVisibility(View.VISIBLE);
		mHintView.setText("松开后刷新");
	}

	@Override
	protected void onRefreshing() {

		// Refreshing is the only state that shows the image and starts its rotation.
		mArrowImageView.setVisibility(View.VISIBLE);
		mArrowImageView.startAnimation(mRotateAnimation);

		mHintView.setVisibility(View.VISIBLE);
		mHintView.setText("正在加载中");
	}

	@Override
	protected void onNoMoreData() {
		mHintView.setVisibility(View.VISIBLE);
		mHintView.setText("已经到底啦");
	}

}
