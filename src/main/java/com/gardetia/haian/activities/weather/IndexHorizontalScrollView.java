package com.gardetia.haian.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.gardetia.haian.model.main.city.weather.HourForecastBean;

import java.util.List;

/**
 * Horizontal scroller that hosts Today24HourView. It hands the forecast to the view, tells it the
 * scroll position so the floating label follows the user, and keeps the max/min temperature
 * labels pinned to its left edge.
 */
public class IndexHorizontalScrollView extends HorizontalScrollView {

    private Today24HourView today24HourView;
    private boolean hasList;

    public IndexHorizontalScrollView(Context context) {
        super(context);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives the forecast to the hourly view (which must be this scroller's content) and updates
     * it with the current scroll position.
     */
    public void setToday24HourView(Today24HourView today24HourView, List<HourForecastBean> list) {
        this.today24HourView = today24HourView;
        today24HourView.setList(list);
        hasList = true;
        post(new Runnable() {
            @Override
            public void run() {
                updateOffset();
            }
        });
        invalidate();
    }

    private void updateOffset() {
        if (today24HourView != null && hasList) {
            int offset = computeHorizontalScrollOffset();
            int maxOffset = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
            if (maxOffset < 0) {
                maxOffset = 0;
            }
            today24HourView.setScrollOffset(Math.min(offset, maxOffset), maxOffset);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateOffset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (today24HourView != null && hasList) {
            // The canvas is already shifted by the scroll, so adding the offset keeps the labels
            // at the visible left edge.
            today24HourView.drawLeftTempText(canvas, computeHorizontalScrollOffset());
        }
    }
}
