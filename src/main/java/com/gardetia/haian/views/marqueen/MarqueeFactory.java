package com.gardetia.haian.views.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds one view per data item for a MarqueeView. Subclasses say how an item becomes a view.
 * Setting new data rebuilds the views and, once the factory is attached, refreshes the marquee.
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    protected List<T> mViews = new ArrayList<>();
    protected List<E> mDatas = new ArrayList<>();
    private MarqueeView<T, E> mMarqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    /**
     * Creates the view that shows data.
     */
    public abstract T generateMarqueeItemView(E data);

    /**
     * Replaces the items. A null list clears the marquee.
     */
    public void setData(List<E> datas) {
        mDatas = datas == null ? new ArrayList<E>() : new ArrayList<>(datas);
        mViews = new ArrayList<>();
        for (E data : mDatas) {
            mViews.add(generateMarqueeItemView(data));
        }
        if (mMarqueeView != null) {
            mMarqueeView.refreshChildViews();
        }
    }

    public List<T> getMarqueeViews() {
        return Collections.unmodifiableList(mViews);
    }

    public List<E> getData() {
        return Collections.unmodifiableList(mDatas);
    }

    void attachedToMarqueeView(MarqueeView<T, E> marqueeView) {
        mMarqueeView = marqueeView;
    }
}
