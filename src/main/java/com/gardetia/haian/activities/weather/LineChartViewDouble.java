/*
 * Stores the highs and lows passed to the setters. On each draw it finds one min and max across
 * both arrays, reserves room for labels above and below, and splits the width into as many columns
 * as the longer array has entries. drawLine then maps each value to a point in its column, joins
 * the points into a path and adds dots and labels. Measuring takes the full offered width and a
 * default height of 150dp.
 */
package com.gardetia.haian.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two temperature lines over the seven forecast columns: the day highs above and the night lows
 * below. Each value sits in the middle of its column, marked by a dot with its temperature
 * written next to it. Both lines share one scale, so the gap between them is the day's range.
 */
public class LineChartViewDouble extends View {

    private static final int COLOR_DAY = Color.parseColor("#FFD36B");
    private static final int COLOR_NIGHT = Color.parseColor("#8FD3FF");

    private int[] tempDay;
    private int[] tempNight;

    private Paint linePaint;
    private Paint pointPaint;
    private Paint textPaint;

    public LineChartViewDouble(Context context) {
        this(context, null);
    }

    public LineChartViewDouble(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartViewDouble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(context, 2));
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtil.sp2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Highs, one per column from today on. Call invalidate() to redraw. */
    public void setTempDay(int[] tempDay) {
        // The array is kept by reference, so later changes to it show at the next draw.
        this.tempDay = tempDay;
    }

    /** Lows, one per column from today on. Call invalidate() to redraw. */
    public void setTempNight(int[] tempNight) {
        this.tempNight = tempNight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Without an exact height it uses 150dp, capped by an AT_MOST limit. At density 2 that
            // is 300px, or 200px under a 200px limit.
            height = DisplayUtil.dip2px(getContext(), 150);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both lines share this column count, so the line of a shorter array ends early instead of
        // stretching.
        int count = Math.max(tempDay == null ? 0 : tempDay.length, tempNight == null ? 0 : tempNight.length);
        if (count == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int[] temps : new int[][]{tempDay, tempNight}) {
            if (temps == null) {
                continue;
            }
            for (int t : temps) {
                max = Math.max(max, t);
                min = Math.min(min, t);
            }
        }
        // Equal values would make max - min zero. If every value is 20°, min becomes 19 and max
        // 21, and the points sit at mid-height.
        if (max == min) {
            max++;
            min--;
        }
        // Text height plus 6dp is kept free above the top line and below the bottom one, so the
        // labels stay inside the view.
        float textSpace = textPaint.getTextSize() + DisplayUtil.dip2px(getContext(), 6);
        float top = getPaddingTop() + textSpace;
        float bottom = getHeight() - getPaddingBottom() - textSpace;
        // With 700px, no padding and 7 columns, each column is 100px wide and the points sit at x
        // 50, 150, 250 and so on.
        float columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;

        drawLine(canvas, tempDay, COLOR_DAY, true, count, columnWidth, top, bottom, min, max);
        drawLine(canvas, tempNight, COLOR_NIGHT, false, count, columnWidth, top, bottom, min, max);
    }

    private void drawLine(Canvas canvas, int[] temps, int color, boolean labelAbove, int count,
                          float columnWidth, float top, float bottom, int min, int max) {
        if (temps == null || temps.length == 0) {
            return;
        }
        float radius = DisplayUtil.dip2px(getContext(), 3);
        float textGap = DisplayUtil.dip2px(getContext(), 6);
        linePaint.setColor(color);
        pointPaint.setColor(color);
        Path path = new Path();
        int n = Math.min(count, temps.length);
        for (int i = 0; i < n; i++) {
            float x = getPaddingLeft() + columnWidth * (i + 0.5f);
            // Min maps to bottom and max maps to top. With top 40, bottom 260, min 10 and max 30,
            // a value of 20° lands at 260 - 220 * 10 / 20 = 150.
            float y = bottom - (bottom - top) * (temps[i] - min) / (float) (max - min);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // The line is stroked before the dots so that the dots cover its joints.
        canvas.drawPath(path, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < n; i++) {
            float x = getPaddingLeft() + columnWidth * (i + 0.5f);
            float y = bottom - (bottom - top) * (temps[i] - min) / (float) (max - min);
            canvas.drawCircle(x, y, radius, pointPaint);
            // Above the dot, the text's descent ends textGap over it; below the dot, its ascent
            // starts textGap under it.
            float baseline = labelAbove ? y - textGap - fm.descent : y + textGap - fm.ascent;
            canvas.drawText(temps[i] + "°", x, baseline, textPaint);
        }
    }
}
