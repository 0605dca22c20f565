/*
 * Draws count dots in a centred row and highlights the one at current. setCount and setCurrent
 * update that state and schedule a redraw. onMeasure sizes the view to the row, so wrap_content
 * fits it exactly.
 */
package com.gardetia.haian.views.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a banner; the dot of the current page is drawn in the selected colour.
 */
public class BannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    /**
     * Dot radius and the gap between dots, fixed at 3 dp and 8 dp when the view is constructed.
     */
    private final float radius;
    private final float gap;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    /** Sets the number of dots. */
    public void setCount(int count) {
        this.count = Math.max(0, count);
        // Keeps current inside the new range; if the count shrinks past it, the first dot becomes
        // current.
        if (current >= this.count) {
            current = 0;
        }
        // requestLayout is needed because the measured width depends on count.
        requestLayout();
        invalidate();
    }

    /** Marks the dot of page position (taken modulo the count). */
    public void setCurrent(int position) {
        if (count > 0) {
            // Adding count before the second modulo maps negatives into range: position -1 with 4
            // dots gives ((-1 % 4) + 4) % 4 = 3. With no dots the call is ignored.
            current = ((position % count) + count) % count;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 dots at density 2 need 3 x 12 + 2 x 16 = 68 px, plus the horizontal
        // padding.
        int w = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * gap;
        // Centre of the first dot, placed so the whole row is centred in the view's full width.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xff2b7be5 : 0x80ffffff);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
