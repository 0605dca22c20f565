/*
 * The marquee is a ViewFlipper whose children come from a MarqueeFactory. setMarqueeFactory links
 * the factory back to this view and fills the flipper; a later factory.setData calls
 * refreshChildViews again, which replaces the children. The constructor sets the flip interval and
 * a default slide animation, and setInAndOutAnim swaps that animation for resources. Each child
 * gets a click handler that reads the listener field at tap time, so a listener set after the
 * factory still receives taps.
 */
package com.gardetia.haian.views.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.gardetia.haian.views.marqueen.util.OnItemClickListener;

import java.util.List;

/**
 * A vertical news ticker: shows the views of its MarqueeFactory one at a time and flips to the
 * next every few seconds. A tap reports the line's view, data and index.
 */
public class MarqueeView<T extends View, E> extends ViewFlipper {

    /**
     * Passed to setFlipInterval, so it is in milliseconds: each line stays 3 s before the next.
     */
    private static final int DEFAULT_INTERVAL = 3000;
    private static final int DEFAULT_ANIM_DURATION = 500;

    private MarqueeFactory<T, E> factory;
    private OnItemClickListener<T, E> onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(DEFAULT_INTERVAL);
        // Until setInAndOutAnim is called the lines slide up from below.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        // Both halves run 500 ms, so the incoming line rises from one height below while the
        // outgoing one moves up by its own height.
        in.setDuration(DEFAULT_ANIM_DURATION);
        // The Y values go from 0 to -1 of the view's own height, so the old line leaves through
        // the top edge.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(DEFAULT_ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        this.factory = factory;
        // The link is made before the first fill, so a later setData on the factory refreshes this
        // marquee.
        factory.attachedToMarqueeView(this);
        refreshChildViews();
    }

    public void setInAndOutAnim(int inAnimResId, int outAnimResId) {
        // Resource ids are loaded against this view's context and replace the default slide
        // animations.
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Puts the factory's views in as children, detaching each from an earlier marquee first.
     */
    void refreshChildViews() {
        // Old children are dropped before the new ones are added, so the flipper never mixes lines
        // from two data sets.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (factory == null) {
            return;
        }
        // The view list and the data list line up by index because the factory builds one view per
        // item, in order.
        List<T> views = factory.getMarqueeViews();
        final List<E> datas = factory.getData();
        for (int i = 0; i < views.size(); i++) {
            final T view = views.get(i);
            final int position = i;
            // addView throws when a child already has a parent, so a view still held by another
            // group is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Each handler captures its own position. For example, the third line reports index 2
            // and datas.get(2).
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(view, datas.get(position), position);
                    }
                }
            });
            // Children are appended in order, so a child's index equals its data index.
            addView(view);
        }
    }
}
