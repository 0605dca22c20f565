/*
 * Header layout built from an icon beside a column of two texts, a hint and a last-updated line.
 * The base class's state hooks set the hint. onPull turns the icon in step with the pull distance,
 * and onRefreshing spins it and stamps the current time into the last-updated line. Its content
 * height sets how far the header must be pulled before a release refreshes.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Header layout whose icon turns with the pull and spins while refreshing, above a hint and the
 * time of the last refresh.
 */
public class RotateLoadingLayout extends LoadingLayout {

	/**
	 * Degrees of turn per full header height. For example, scale 0.5 gives 90° and scale 1 gives
	 * 180°.
	 */
	private static final float ROTATION_PER_PULL = 180f;

	/**
	 * These fields have no initializers on purpose. createLoadingView assigns them during the
	 * superclass constructor, and an initializer would run afterwards and reset them to null.
	 */
	private LinearLayout container;
	private ImageView mArrowImageView;
	private TextView mHintView;
	private TextView mTimeView;
	private Animation mRotateAnimation;

	public RotateLoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public RotateLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * This runs after the base constructor has built the views. The final setState(RESET) moves
	 * the state from NONE, so onReset sets the first hint text.
	 */
	private void init(Context context) {
		mArrowImageView.setScaleType(ImageView.ScaleType.CENTER);
		// If the asset is missing, the icon simply stays empty.
		Bitmap bitmap = PullUtil.getAssetsZoomBitmap(context, "pull_rotate.png");
		if (null != bitmap) {
			mArrowImageView.setImageBitmap(bitmap);
		}
		mRotateAnimation = PullUtil.getRotateAnim();
		setState(ILoadingLayout.State.RESET);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);
		container.setPadding(0, PullUtil.getDp(context, 12), 0, PullUtil.getDp(context, 12));

		mArrowImageView = new ImageView(context);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageParams.rightMargin = PullUtil.getDp(context, 10);
		container.addView(mArrowImageView, imageParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHintView = new TextView(context);
		mHintView.setTextSize(15);
		mHintView.setTextColor(Color.BLACK);
		mTimeView = new TextView(context);
		mTimeView.setTextSize(12);
		mTimeView.setTextColor(Color.GRAY);
		mTimeView.setVisibility(View.GONE);
		texts.addView(mHintView);
		texts.addView(mTimeView);
		container.addView(texts);
		return container;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// A null or empty label hides the time line so it takes no space.
		mTimeView.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
		mTimeView.setText(label);
	}

	@Override
	public int getContentSize() {
		// Before the first layout the height is 0, so the method falls back to 60 dp. For example,
		// at density 3.0 that is 180 px.
		if (null != container && container.getHeight() > 0) {
			return container.getHeight();
		}
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void onPull(float scale) {
		// The pull scale is not clamped, so pulling past the threshold keeps turning the icon
		// beyond 180°.
		mArrowImageView.setRotation(scale * ROTATION_PER_PULL);
	}

	@Override
	protected void onReset() {
		// The spin animation must be cleared before the rotation is reset, otherwise it keeps
		// running after the refresh ends.
		mArrowImageView.clearAnimation();
		mArrowImageView.setRotation(0);
		mHintView.setText("下拉可以刷新");
	}

	@Override
	protected void onPullToRefresh() {
		mHintView.setText("下拉可以刷新");
	}

	@Override
	protected void onReleaseToRefresh() {
		mHintView.setText("松开后刷新");
	}

	@Override
	protected void onRefreshing() {
		// The rotation is zeroed so the spin starts from the upright position, not from the angle
		// the pull left it at.
		mArrowImageView.setRotation(0);
		mArrowImageView.startAnimation(mRotateAnimation);
		mHintView.setText("正在加载中");
		// The stamp uses the time the refresh begins, formatted month-day hour:minute.
		setLastUpdatedLabel("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}
}
