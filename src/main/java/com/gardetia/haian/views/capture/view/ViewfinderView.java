/*
 * Draws the scanning overlay. getFrame works out a centred square from the view's current size,
 * and onDraw dims everything outside it and marks its four corners. The frame is recomputed on
 * every call, so it follows size changes.
 */
package com.gardetia.haian.views.capture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's overlay: the screen dimmed around a centred square frame with marked corners.
 */
public class ViewfinderView extends View {

    /**
     * Shared by all drawing; onDraw sets the style and colour before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by getFrame on every call, so callers all get this one object, overwritten each time.
     */
    private final Rect frame = new Rect();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The square the code should be held in, in this view's coordinates. */
    public Rect getFrame() {
        // The side is three fifths of the shorter side; a 1080 x 1920 view gives side 648, left
        // 216 and top 636.
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect f = getFrame();
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Four bands (above, left, right, below) cover all of the view outside the frame without
        // overlapping.
        canvas.drawRect(0, 0, w, f.top, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, w, f.bottom, paint);
        canvas.drawRect(0, f.bottom, w, h, paint);
        paint.setColor(0xff2b7be5);
        float density = getResources().getDisplayMetrics().density;
        // Corner marks are 18 dp long and 3 dp thick, which is 54 by 9 pixels at density 3.
        int len = (int) (18 * density);
        int thick = (int) (3 * density);
        // Each corner is two bars meeting at the corner point, one horizontal and one vertical,
        // both drawn inside the frame.
        canvas.drawRect(f.left, f.top, f.left + len, f.top + thick, paint);
        canvas.drawRect(f.left, f.top, f.left + thick, f.top + len, paint);
        canvas.drawRect(f.right - len, f.top, f.right, f.top + thick, paint);
        canvas.drawRect(f.right - thick, f.top, f.right, f.top + len, paint);
        canvas.drawRect(f.left, f.bottom - thick, f.left + len, f.bottom, paint);
        canvas.drawRect(f.left, f.bottom - len, f.left + thick, f.bottom, paint);
        canvas.drawRect(f.right - len, f.bottom - thick, f.right, f.bottom, paint);
        canvas.drawRect(f.right - thick, f.bottom - len, f.right, f.bottom, paint);
    }
}
