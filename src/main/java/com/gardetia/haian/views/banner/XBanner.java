/*
 * Places a ViewPager and a bottom row of point views in a RelativeLayout, with models as the
 * shared data. pagerAdapter creates an ImageView for each model and hands it to the caller's
 * XBannerAdapter. buildPoints makes one point per model, and updatePoints recolours them after
 * every page change. The autoPlay task posts at most one turn at a time, and only while attached,
 * with auto-play on and more than one model. Pages created before an XBannerAdapter is set stay
 * empty until loadImage rebuilds them.
 */
package com.gardetia.haian.views.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardetia.haian.views.banner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one ImageView page per data item, filled by the caller's {@link XBannerAdapter}.
 * With auto-play on and more than one item it turns to the next page every few seconds (and
 * wraps to the first), pausing while touched. A row of points marks the current page unless
 * hidden. A tap reports the page's item and index.
 */
public class XBanner extends RelativeLayout {

    /** Tap on a page. */
    public interface OnItemClickListener {
        /**
         * model is the entry given to setBannerData, and position is its index.
         */
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    /** Fills a page's view (an ImageView) with its item. */
    public interface XBannerAdapter {
        /**
         * Called each time the pager creates a page, so it can run again for the same position
         * after that page is destroyed and rebuilt.
         */
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long AUTO_PLAY_INTERVAL = 5000;

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    private final List<Object> models = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private XBannerAdapter bannerAdapter;
    /**
     * Together with attached and a model count above one, decides whether scheduleAutoPlay posts a
     * turn.
     */
    private boolean autoPlayAble = true;
    /**
     * Kept so that buildPoints can reapply the chosen visibility after it rebuilds the points.
     */
    private boolean pointsVisible = true;
    private boolean attached;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                // Wraps to the first page: with 4 items, page 3 turns to (3 + 1) % 4 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size(), true);
            }
            scheduleAutoPlay();
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final Object model = models.get(position);
            if (bannerAdapter != null) {
                // Without an adapter the page stays an empty ImageView until loadImage recreates
                // the pages.
                bannerAdapter.loadBanner(XBanner.this, model, imageView, position);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // model and position are captured when the page is created, so they always
                        // match that page.
                        onItemClickListener.onItemClick(XBanner.this, model, v, position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Forces every page to be recreated on notifyDataSetChanged; both setBannerData and
            // loadImage rely on this to reload images.
            return POSITION_NONE;
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Gives the inner pager its own view id, which the framework needs to save and restore its
        // state.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(pagerAdapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pins the row of points to the bottom edge over the pager, 8 dp above it.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(pointContainer, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change, by swipe or by auto-play, recolours the points.
                updatePoints();
            }
        });
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: at density 2.75, 6 dp becomes 16.5 + 0.5 = 17 pixels.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPageTransformer(Transformer transformer) {
        // Default is the pager's own slide, which needs no transformer.
        viewPager.setPageTransformer(false, null);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        this.bannerAdapter = adapter;
        // Rebuilding the pages lets those created before an adapter was set get their images now.
        pagerAdapter.notifyDataSetChanged();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        // Rescheduling makes the change take effect at once: off cancels the pending turn, on
        // starts a new interval.
        scheduleAutoPlay();
    }

    public void setPointsIsVisible(boolean visible) {
        this.pointsVisible = visible;
        pointContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the given items from the first page. A null list empties the banner.
     */
    public void setBannerData(List<?> data) {
        models.clear();
        if (data != null) {
            models.addAll(data);
        }
        pagerAdapter.notifyDataSetChanged();
        if (!models.isEmpty()) {
            viewPager.setCurrentItem(0, false);
        }
        buildPoints();
        scheduleAutoPlay();
    }

    public int getRealCount() {
        return models.size();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void buildPoints() {
        pointContainer.removeAllViews();
        // A single page, or none, needs no indicator, so the row is left empty.
        if (models.size() <= 1) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            pointContainer.addView(point, lp);
        }
        updatePoints();
        // After a rebuild, the row's visibility follows the saved flag.
        pointContainer.setVisibility(pointsVisible ? VISIBLE : GONE);
    }

    private void updatePoints() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            // The point at the current page's index is opaque white and the others
            // half-transparent white. Points are built one per model in order, so the indices
            // match.
            pointContainer.getChildAt(i).setBackgroundColor(i == current ? 0xffffffff : 0x80ffffff);
        }
    }

    private void scheduleAutoPlay() {
        // Removing before posting keeps at most one pending turn.
        handler.removeCallbacks(autoPlay);
        if (attached && autoPlayAble && models.size() > 1) {
            handler.postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger on the banner pauses auto-play; lifting it or a cancel starts a fresh full
            // interval.
            handler.removeCallbacks(autoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Cancels the pending turn so nothing runs while the banner is off screen.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
