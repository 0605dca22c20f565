/*
 * All movement is held in offset, the number of pixels the content is pushed down with the header
 * drawn just above it. Every change goes through setOffset, which relayouts. onInterceptTouchEvent
 * decides when a downward drag at the content's top belongs to the layout. onTouchEvent turns
 * finger movement into offset and, on release, either calls startRefresh or animates back to 0.
 * refreshComplete shows the outcome, waits, animates closed, then clears the refreshing and
 * completing flags and resets the header. A single ValueAnimator drives every animated change, and
 * starting a new one cancels the old, whose end action then does not run.
 */
package com.gardetia.haian.views.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container. It holds a header (a child implementing {@link JRefreshHeader};
 * a {@link ClassicalHeader} is added when the layout has none) and one content view. Pulling
 * the content down while it is scrolled to its top drags it down at half the finger's speed;
 * letting go past the header's height starts a refresh and calls the listener, which ends it with
 * {@link #refreshComplete(boolean)}.
 */
public class JRefreshLayout extends ViewGroup {

    /** Told when the user starts a refresh. */
    public interface JRefreshListener {
        void onRefresh(JRefreshLayout refreshLayout);
    }

    /** A header view that follows the states of the pull. */
    public interface JRefreshHeader {
        /** The content is pulled; fraction is the pull distance over the header height. */
        void onPull(JRefreshLayout layout, float fraction);

        /** The refresh has started. */
        void onRefreshing(JRefreshLayout layout);

        /** The refresh has ended, with or without success; the header is about to close. */
        void onComplete(JRefreshLayout layout, boolean success);

        /** The header is closed again. */
        void onReset(JRefreshLayout layout);
    }

    /**
     * Each pixel of finger travel moves the content half a pixel. Example: a 120 px drag gives a
     * 60 px offset.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 250;
    /**
     * Milliseconds the outcome stays visible before the header closes.
     */
    private static final int COMPLETE_DELAY = 600;

    private View headerView;
    private View contentView;
    private JRefreshListener listener;
    private boolean refreshEnable = true;
    private boolean refreshing;
    /**
     * Set from the first refreshComplete call until the header has closed, so repeated calls are
     * ignored.
     */
    private boolean completing;
    /**
     * Never negative: the header's bottom edge sits at padding top plus offset.
     */
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * The minimum travel before a drag counts as a pull.
     */
    private final int touchSlop;
    private ValueAnimator animator;

    public JRefreshLayout(Context context) {
        this(context, null);
    }

    public JRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    /**
     * The first JRefreshHeader child becomes the header and the first other child becomes the
     * content. Any later child, even a second header, is measured and laid out like content but is
     * neither.
     */
    private void findChildren() {
        headerView = null;
        contentView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerView == null && child instanceof JRefreshHeader) {
                headerView = child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        if (headerView == null) {
            ClassicalHeader header = new ClassicalHeader(getContext());
            // Index 0 makes the default header the first child. The onViewAdded call this triggers
            // skips it because it implements JRefreshHeader.
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            headerView = header;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Picks up content that is added in code rather than inflated; header views are never
        // taken as content.
        if (contentView == null && child != headerView && !(child instanceof JRefreshHeader)) {
            contentView = child;
        }
    }

    public void setJRefreshListener(JRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends a running refresh: the header shows the outcome briefly, then closes. Does nothing
     * when no refresh is running.
     */
    public void refreshComplete(boolean success) {
        // Does nothing without a refresh or while one is already completing.
        if (!refreshing || completing) {
            return;
        }
        completing = true;
        header().onComplete(this, success);
        // refreshing stays true through the delay and the close, so both touch handlers ignore
        // pulls meanwhile.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateOffsetTo(0, new Runnable() {
                    @Override
                    public void run() {
                        // The flags are cleared only when the close finishes. If another animation
                        // cancels this one, this action does not run, whereas ending the animation
                        // on detach runs it.
                        refreshing = false;
                        completing = false;
                        header().onReset(JRefreshLayout.this);
                    }
                });
            }
        }, COMPLETE_DELAY);
    }

    private JRefreshHeader header() {
        if (headerView == null) {
            // Covers layouts built in code that are asked for their header before inflation or
            // measuring.
            findChildren();
        }
        return (JRefreshHeader) headerView;
    }

    private int headerHeight() {
        int h = headerView == null ? 0 : headerView.getMeasuredHeight();
        // The fallback of 60 dp applies before the header has been measured; at density 3 it is
        // 180 px.
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (headerView == null) {
            findChildren();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int measuredHeight = 0;
        if (contentView != null && contentView.getVisibility() != GONE) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            // The layout's own height comes from the content only; the header lies above it and
            // shows only once offset pushes it into view.
            measuredHeight = contentView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        // The header gets exactly the padded width and its natural height.
        headerView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != contentView && child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        // resolveSize keeps an exact size from the parent and caps the size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) {
                int h = child.getMeasuredHeight();
                // Example: a 180 px header at offset 90 spans from 90 above the padding top to 90
                // below it, so half of it shows; at offset 0 it lies wholly above.
                child.layout(left, top + offset - h, left + child.getMeasuredWidth(), top + offset);
            } else {
                // Every non-header child is shifted down by the same offset.
                child.layout(left, top + offset, left + child.getMeasuredWidth(),
                        top + offset + child.getMeasuredHeight());
            }
        }
    }

    private boolean canContentScrollUp() {
        // canScrollVertically(-1) is true while the content is not at its top, and then the
        // content keeps the drag.
        return contentView != null && contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The layout never takes a gesture while a refresh runs or without content.
        if (!refreshEnable || refreshing || !isEnabled() || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the down point, and only downward. Example: with a
                // 24 px slop, 30 px down while the list is at its top starts the pull.
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !canContentScrollUp()) {
                    dragging = true;
                    // lastY is reset here, so the first move in onTouchEvent does not jump by the
                    // slop distance.
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Once this returns true, later events go to onTouchEvent and the child receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh, touches fall through to the plain View behaviour.
        if (!refreshEnable || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                // Claiming the down lets the layout receive the rest of a gesture that no child
                // took.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // Each move adds the change since the last move, scaled and truncated, and the
                // result is floored at 0. Example: offset 50 plus 30 px down gives 65; dragging
                // back above the start closes the header but never pushes the content up.
                int newOffset = Math.max(0, offset + (int) ((y - lastY) * DRAG_RATE));
                lastY = y;
                setOffset(newOffset);
                // Example: offset 90 with a 180 px header reports 0.5.
                header().onPull(this, offset / (float) headerHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The refresh threshold equals the header height, the same point where the
                // header's fraction reaches 1.
                if (offset >= headerHeight()) {
                    startRefresh();
                } else if (offset > 0) {
                    animateOffsetTo(0, new Runnable() {
                        @Override
                        public void run() {
                            header().onReset(JRefreshLayout.this);
                        }
                    });
                } else {
                    // Already closed, so only the header state is reset.
                    header().onReset(this);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        refreshing = true;
        header().onRefreshing(this);
        // Holds the header fully open for the whole refresh; there is no end action.
        animateOffsetTo(headerHeight(), null);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void setOffset(int newOffset) {
        // Skips the relayout when the offset has not changed.
        if (newOffset != offset) {
            offset = newOffset;
            requestLayout();
        }
    }

    private void animateOffsetTo(int target, final Runnable end) {
        // Cancelling sets the old animation's cancelled flag, so its end action is skipped.
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current offset lets the animation continue from where the finger left
        // the content.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            // The Animator framework calls onAnimationEnd even after a cancel, so this
            // per-animation flag is what tells the two apart.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isRunning()) {
            // end() jumps to the final value and fires onAnimationEnd without a cancel, so a
            // pending end action, such as finishing a refresh, still runs.
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}
