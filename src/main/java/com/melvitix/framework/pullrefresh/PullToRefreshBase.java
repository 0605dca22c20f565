/*
 * Stacks header, wrapped content and footer vertically and moves the whole layout through scrollY:
 * negative values bring the header into view, positive values the footer, and zero shows only the
 * content. onInterceptTouchEvent takes a gesture once the content is at an edge and the finger has
 * moved past the slop. onTouchEvent then scrolls by a damped distance and updates the header or
 * footer state. On release it either starts a refresh or load, whose listener call is posted
 * later, or scrolls back. Callers close an open header or footer with onPullDownRefreshComplete or
 * onPullUpRefreshComplete.
 */
package com.melvitix.framework.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melvitix.framework.intf.OnRefreshListener;

/**
 * A view of type T with a header that is pulled out above it (pull down to refresh) and a footer
 * pulled out below it (pull up to load more). The layout scrolls itself to show them; the header
 * and footer sit in its negative top and bottom padding while hidden.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Touch movement is divided by this, so the header follows the finger with resistance. */
	private static final float OFFSET_RADIO = 2.5f;
	/**
	 * Length in ms of every smoothScrollTo animation, and also the delay before the listener is
	 * called.
	 */
	private static final int SCROLL_DURATION = 200;

	protected T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mRefreshListener;

	private int mHeaderHeight;
	private int mFooterHeight;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mInterceptEventEnable = true;
	/**
	 * True once this layout owns the gesture. It is cleared on down, up and cancel, and when a
	 * move finds neither edge ready.
	 */
	private boolean mIsHandledTouchEvent = false;
	/**
	 * In the intercept path this only advances after the slop is passed, so the slop is measured
	 * from the down point, not per event.
	 */
	private float mLastMotionY = -1;
	private final int mTouchSlop;
	private final Scroller mScroller;

	/**
	 * Here these take only RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING; a running
	 * footer load is also marked REFRESHING, not LOADING.
	 */
	private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
	private ILoadingLayout.State mPullUpState = ILoadingLayout.State.NONE;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context, new DecelerateInterpolator());

		// Header and footer are built before the content view. Each LoadingLayout builds its own
		// content inside its constructor.
		mHeaderLayout = createHeaderLoadingLayout(context, attrs);
		mFooterLayout = createFooterLoadingLayout(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView == null) {
			throw new NullPointerException("Refreshable view can not be null.");
		}

		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A height of 10 is only a start value; onSizeChanged replaces it with this layout's full
		// height.
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is at its top, so a downward pull shows the header. */
	protected abstract boolean isReadyForPullDown();

	/** True when the content is at its bottom, so an upward pull shows the footer. */
	protected abstract boolean isReadyForPullUp();

	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new RotateLoadingLayout(context);
	}

	protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		return new FooterLoadingLayout(context);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled && mHeaderLayout != null;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled && mFooterLayout != null;
	}

	public void setInterceptEventEnable(boolean enabled) {
		mInterceptEventEnable = enabled;
	}

	public boolean isPullRefreshing() {
		return mPullDownState == ILoadingLayout.State.REFRESHING;
	}

	public boolean isPullLoading() {
		return mPullUpState == ILoadingLayout.State.REFRESHING;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * Ends a pull-down refresh: the header closes and returns to rest.
	 */
	public void onPullDownRefreshComplete() {
		// Acts only while refreshing, so a repeated call, or a call after the header was already
		// reset, does nothing.
		if (isPullRefreshing()) {
			mPullDownState = ILoadingLayout.State.RESET;
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
	}

	/**
	 * Ends a pull-up load: the footer closes and returns to rest.
	 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mPullUpState = ILoadingLayout.State.RESET;
			mFooterLayout.setState(ILoadingLayout.State.RESET);
			smoothScrollTo(0);
		}
	}

	/**
	 * Opens the header and starts refreshing as if the user had pulled.
	 */
	public void doPullRefreshing() {
		if (isPullRefreshing() || !isPullRefreshEnabled()) {
			return;
		}
		// The scroll animates over SCROLL_DURATION while the state switches to REFRESHING at once.
		smoothScrollTo(-mHeaderHeight);
		startRefreshing();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshLoadingViewsSize();
		// The content fills the visible height; header and footer lie outside it.
		final ViewGroup.LayoutParams lp = mRefreshableViewWrapper.getLayoutParams();
		// The content gets the whole visible height, so the header and footer always lie outside
		// the view until scrolled in. For example, with h = 800 the wrapper becomes 800 tall.
		if (lp.height != h) {
			lp.height = h;
			// The request is posted so the new height is laid out in a later pass, not during the
			// current size change.
			post(new Runnable() {
				@Override
				public void run() {
					mRefreshableViewWrapper.requestLayout();
				}
			});
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		refreshLoadingViewsSize();
	}

	private void refreshLoadingViewsSize() {
		int headerHeight = mHeaderLayout != null ? mHeaderLayout.getContentSize() : 0;
		int footerHeight = mFooterLayout != null ? mFooterLayout.getContentSize() : 0;
		// Thresholds use the content size, while the padding uses the measured height. Negative
		// sizes count as 0.
		mHeaderHeight = Math.max(headerHeight, 0);
		mFooterHeight = Math.max(footerHeight, 0);
		int headerPadding = mHeaderLayout != null ? mHeaderLayout.getMeasuredHeight() : 0;
		int footerPadding = mFooterLayout != null ? mFooterLayout.getMeasuredHeight() : 0;
		// Negative top and bottom padding equal to the header and footer heights push them just
		// outside the view. Setting it only on a change avoids a new padding call on every layout
		// pass.
		if (getPaddingTop() != -headerPadding || getPaddingBottom() != -footerPadding) {
			setPadding(getPaddingLeft(), -headerPadding, getPaddingRight(), -footerPadding);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With both pulls disabled, or interception turned off, every touch goes to the content
		// view.
		if (!mInterceptEventEnable || (!isPullLoadEnabled() && !isPullRefreshEnabled())) {
			return false;
		}
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		// Once taken, every later move of the gesture comes here without being tested again.
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - mLastMotionY;
			final float absDiff = Math.abs(deltaY);
			// While refreshing or loading the slop is skipped, so a header or footer that is
			// already out can be dragged at once.
			if (absDiff > mTouchSlop || isPullRefreshing() || isPullLoading()) {
				mLastMotionY = event.getY();
				if (isPullRefreshEnabled() && isReadyForPullDown()) {
					// A header already out keeps the gesture; otherwise only a downward move takes it.
					mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
				} else if (isPullLoadEnabled() && isReadyForPullUp()) {
					// This mirrors the header case: an upward move gives a negative deltaY.
					mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY < -0.5f);
				}
			}
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (isPullRefreshEnabled() && isReadyForPullDown()) {
				// Dividing by 2.5 damps the drag. For example, a 50 px downward finger move gives
				// delta 20, so scrollY goes from 0 to -20.
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else if (isPullLoadEnabled() && isReadyForPullUp()) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else {
				// Neither edge is ready, so the gesture is given up and the coming up event starts
				// nothing.
				mIsHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				// startRefreshing must come before resetHeaderLayout. It sets REFRESHING, so the
				// reset parks the header open instead of closing it and clearing the state.
				if (isReadyForPullDown() && getScrollY() < 0) {
					if (mPullRefreshEnabled && mPullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
						startRefreshing();
						handled = true;
					}
					resetHeaderLayout();
				} else if (isReadyForPullUp() && getScrollY() > 0) {
					if (isPullLoadEnabled() && mPullUpState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
						startLoading();
						handled = true;
					}
					resetFooterLayout();
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}

	private void pullHeaderLayout(float delta) {
		int oldScrollY = getScrollY();
		// This stops an upward drag at 0 instead of crossing into the footer side. For example,
		// with oldScrollY -10 and delta -15, -10 + 15 = 5 ≥ 0, so the view snaps to 0.
		if (delta < 0 && (oldScrollY - delta) >= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		if (mHeaderHeight != 0) {
			mHeaderLayout.onPull(scrollY / (float) mHeaderHeight);
		}
		if (isPullRefreshEnabled() && !isPullRefreshing()) {
			// Release arms only past the full header height. With mHeaderHeight 150, scrollY must
			// exceed 150, which is more than 375 px of finger travel at the 2.5 damping.
			mPullDownState = scrollY > mHeaderHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH;
			mHeaderLayout.setState(mPullDownState);
		}
	}

	private void pullFooterLayout(float delta) {
		int oldScrollY = getScrollY();
		// This mirrors the header clamp. A downward drag stops at 0 instead of pulling the header
		// into view.
		if (delta > 0 && (oldScrollY - delta) <= 0) {
			scrollTo(0, 0);
			return;
		}
		scrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollY());
		if (mFooterHeight != 0) {
			mFooterLayout.onPull(scrollY / (float) mFooterHeight);
		}
		if (isPullLoadEnabled() && !isPullLoading()) {
			mPullUpState = scrollY > mFooterHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH;
			mFooterLayout.setState(mPullUpState);
		}
	}

	private void resetHeaderLayout() {
		final int scrollY = Math.abs(getScrollY());
		final boolean refreshing = isPullRefreshing();
		// A refresh that is running but only partly pulled out is scrolled fully closed. The
		// REFRESHING state is kept.
		if (refreshing && scrollY <= mHeaderHeight) {
			smoothScrollTo(0);
			return;
		}
		// Not refreshing: the header scrolls shut and both the tracked state and the layout return
		// to RESET.
		smoothScrollTo(refreshing ? -mHeaderHeight : 0);
		if (!refreshing) {
			mPullDownState = ILoadingLayout.State.RESET;
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	private void resetFooterLayout() {
		final int scrollY = Math.abs(getScrollY());
		final boolean loading = isPullLoading();
		if (loading && scrollY <= mFooterHeight) {
			smoothScrollTo(0);
			return;
		}
		// A running load parks the footer fully shown at +mFooterHeight, the positive side of the
		// scroll.
		smoothScrollTo(loading ? mFooterHeight : 0);
		if (!loading) {
			mPullUpState = ILoadingLayout.State.RESET;
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	private void startRefreshing() {
		// This guard keeps a second release or doPullRefreshing from posting the listener twice.
		if (isPullRefreshing()) {
			return;
		}
		mPullDownState = ILoadingLayout.State.REFRESHING;
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			// Posted after the scroll back, so the listener sees the header settled.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	private void startLoading() {
		if (isPullLoading()) {
			return;
		}
		mPullUpState = ILoadingLayout.State.REFRESHING;
		mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	private void smoothScrollTo(int newScrollY) {
		// Cancelling any running animation first makes the new scroll start from the current
		// position, not from a stale target.
		mScroller.forceFinished(true);
		int oldScrollY = getScrollY();
		mScroller.startScroll(0, oldScrollY, 0, newScrollY - oldScrollY, SCROLL_DURATION);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's next Y and asks for another draw until the animation
		// ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}
}
