/*
 * Draws a row of five stars, rebuilding one shared path for each star. onMeasure sizes the view
 * from star size, gap and padding. setStarMark clamps the mark and invalidates. onDraw paints each
 * star grey, then paints its filled share on top through a clip rectangle.
 */
package com.gardetia.haian.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Read-only row of five stars showing a mark from 0 to 5. Whole stars are filled for each whole
 * point and the next star is filled in part for a fraction, so 3.5 shows three and a half stars.
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;

    /**
     * Stays within 0..5 after setStarMark; NaN and negative marks become 0.
     */
    private float starMark = 0;
    private final int starSize;
    private final int starSpace;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rebuilt for each star by buildStar, so onDraw allocates no path while drawing.
     */
    private final Path starPath = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        starSize = dp(16);
        starSpace = dp(4);
        fillPaint.setColor(Color.parseColor("#FFB400"));
        fillPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        emptyPaint.setStyle(Paint.Style.FILL);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Sets the mark shown, kept between 0 and 5.
     */
    public void setStarMark(float mark) {
        if (Float.isNaN(mark) || mark < 0) {
            mark = 0;
        }
        starMark = Math.min(mark, STAR_COUNT);
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 16 dp stars and 4 dp gaps, the content is 5*16 + 4*4 = 96 dp wide and 16 dp high,
        // plus padding. resolveSize then fits this into the parent's spec.
        int width = getPaddingLeft() + getPaddingRight() + starSize * STAR_COUNT + starSpace * (STAR_COUNT - 1);
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the stars vertically when the view is taller than one star plus its padding.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpace);
            buildStar(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // Star i is filled by the mark minus i, clamped to 0..1. For a mark of 3.5, stars 0-2
            // get 1, star 3 gets 0.5 and star 4 gets 0.
            float part = Math.max(0, Math.min(1, starMark - i));
            if (part > 0) {
                canvas.save();
                // The clip covers the left part of the star's box, so a 0.5 share on a 16 dp star
                // fills its left 8 dp.
                canvas.clipRect(left, top, left + starSize * part, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        // Ten vertices, 36 degrees apart, alternate between the outer radius and 0.4 of it.
        // Starting straight up at -90 degrees, they give five points.
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = (k % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
