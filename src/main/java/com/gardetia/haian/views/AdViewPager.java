/*
 * Shows a ViewPager that carries its own adapter. items holds the banner list, the inner adapter
 * builds one ImageView per item, and a main-thread handler runs the turn task. schedule is the one
 * place that posts turn, and it posts only while attached and with at least two items. schedule
 * runs after new data, after a touch ends, at the end of each turn and on attach; touch-down and
 * detach cancel the pending turn.
 */
package com.gardetia.haian.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.CityBanner;
import com.gardetia.haian.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An image banner: one page per banner item, turning to the next page every few seconds while
 * it has more than one page and the user is not touching it. A tap reports the item's index.
 */
public class AdViewPager extends ViewPager {

    /** Told which banner item was tapped. */
    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 4000;

    /**
     * The pager's own copy of the caller's list. setImagesUrl replaces its contents, so later
     * changes to the caller's list do not reach the pager.
     */
    private final List<CityBanner.CityBannerItem> items = new ArrayList<>();
    private OnBannerItemClickListener onBannerItemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between onAttachedToWindow and onDetachedFromWindow. schedule posts nothing while it is
     * false, so a detached banner keeps no pending turn.
     */
    private boolean attached;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // Wraps from the last page back to the first: with 3 items, page 2 turns to (2 +
                // 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % items.size(), true);
            }
            // Reposting from inside the task keeps the cycle going; schedule stops it once there
            // are fewer than two items.
            schedule();
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.loadImage(imageView, items.get(position).getImage_url(), R.drawable.banner_default, getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        // position is the page's index in items when the page was created,
                        // captured for the listener.
                        onBannerItemClickListener.onBannerItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a new list never shows images from the old one.
            return POSITION_NONE;
        }
    };

    public AdViewPager(Context context) {
        this(context, null);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.onBannerItemClickListener = listener;
    }

    /**
     * Shows the given banner items (a null list clears the banner) from the first page.
     */
    public void setImagesUrl(List<CityBanner.CityBannerItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (!items.isEmpty()) {
            // Jumps back to the first page without animation after each data change.
            setCurrentItem(0, false);
        }
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one pending turn, so repeated calls do not make pages turn
        // faster.
        handler.removeCallbacks(turn);
        if (attached && items.size() > 1) {
            handler.postDelayed(turn, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger on the banner stops the turning; ACTION_UP or ACTION_CANCEL starts a fresh
            // full interval.
            handler.removeCallbacks(turn);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Cancels the pending turn so the handler runs nothing for a view that has left the
        // window.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
