/*
 * Adds load-more to pull-to-refresh: when the user reaches the end of an inner ListView, a
 * listener is asked for more data. The ListView is found during layout. Two triggers lead to
 * loadData, and both first pass the same canLoadMore check: the list's scroll coming to rest, and
 * a finger lift after an upward drag. loadData sets isLoading before it calls the listener, so
 * later triggers are ignored until the caller passes false to setLoading. The only other shared
 * state is the touch positions recorded in dispatchTouchEvent.
 */
package com.gardetia.haian.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新 + 上拉加载更多. 包含一个 ListView, 当列表滑到最后一条、当前不在加载中、
 * 且已加载的条数不少于一页(setItemCount)时, 松手或停止滚动即回调 onLoadMore.
 * setLoading(true) 表示正在加载/已无更多, 期间不再触发加载.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    /**
     * Smallest upward drag, in pixels, that counts as a pull-up when the finger lifts; it comes
     * from the system touch slop for this context.
     */
    private final int mScaledTouchSlop;
    private ListView mListView;
    private OnLoadMoreListener mListener;
    /** 正在加载或已加载全部 */
    private boolean isLoading = false;
    /** 一页的条数, 列表条数不足一页时不加载更多 */
    private int mItemCount = 0;
    private float mDownY;
    private float mUpY;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children exist only once layout has run. After a ListView is found, later layouts skip
        // the search; while none is found, every layout searches again.
        if (mListView == null) {
            findListView();
        }
    }

    private void findListView() {
        mListView = findListView(this);
        if (mListView != null) {
            setListViewOnScroll();
        }
    }

    /**
     * Depth-first search in child order: each child is tested itself, then searched inside if it
     * is a ViewGroup, before the next sibling is tried. Returns null when the tree holds no
     * ListView.
     */
    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findListView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void setListViewOnScroll() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll coming to rest checks, because onScroll is left empty, so passing
                // the last row during a fling loads nothing until the list stops.
                if (scrollState == SCROLL_STATE_IDLE && canLoadMore()) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mUpY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mUpY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                mUpY = ev.getY();
                // 上拉超过触发距离并到达底部
                if (mDownY - mUpY >= mScaledTouchSlop && canLoadMore()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so refreshing and list scrolling behave as usual whether
        // or not a load was started.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否可以加载更多: 到达最后一条, 不在加载中, 不在刷新中, 已有至少一页数据
     */
    private boolean canLoadMore() {
        if (mListView == null || mListener == null || isLoading || isRefreshing()) {
            return false;
        }
        ListAdapter adapter = mListView.getAdapter();
        if (adapter == null) {
            return false;
        }
        int count = adapter.getCount();
        // When the ListView has header or footer rows, getAdapter returns its wrapping adapter, so
        // count includes them and the last visible position is compared against the last row of
        // all of them.
        boolean atBottom = count > 0 && mListView.getLastVisiblePosition() == count - 1;
        int dataCount = count - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        // With one header, no footer, 11 rows and a page size of 10, dataCount is 10 and the page
        // counts as full. With the default page size of 0, any list passes.
        boolean fullPage = dataCount >= mItemCount;
        return atBottom && fullPage;
    }

    private void loadData() {
        if (mListener != null) {
            // The flag is set before the callback. That way a listener that finishes at once and
            // calls setLoading(false) inside onLoadMore leaves it cleared, not overwritten.
            setLoading(true);
            mListener.onLoadMore();
        }
    }

    /**
     * @param loading true 正在加载(或已无更多数据), 期间不再触发加载; false 允许再次加载
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (!loading) {
            mDownY = 0;
            mUpY = 0;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 每页条数
     */
    public void setItemCount(int itemCount) {
        this.mItemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
