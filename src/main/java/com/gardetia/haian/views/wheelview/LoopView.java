/*
 * Draws a vertical picker whose position is a pixel offset, scrollY; item i sits in the middle
 * when scrollY equals i times itemHeight. Drags move scrollY directly through the GestureDetector,
 * while flings, taps and releases hand it to the OverScroller, and computeScroll copies the
 * scroller's position back each frame. The settling flag marks such an animation. If it ends
 * between rows, computeScroll starts a short snap; once aligned, it stores selectedIndex and calls
 * the listener. setItems and setInitPosition jump straight to an item and clear settling, so they
 * never report.
 */
package com.gardetia.haian.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a column of items turned by dragging or flinging, which always comes to rest
 * with one item in the middle band. The middle item is drawn dark with the unit from setLast
 * after it; the others fade towards the edges. When the wheel stops on an item the listener is
 * told its index.
 */
public class LoopView extends View {

    /**
     * Rows the view asks for in onMeasure; drawing shows whatever fits the height it actually
     * gets.
     */
    private static final int VISIBLE_COUNT = 5;

    private final List<String> items = new ArrayList<String>();
    private String last = "";
    private int selectedIndex = 0;
    /**
     * Pixel offset of the wheel: 0 puts item 0 in the middle, and a drag can push it half a row
     * past either end.
     */
    private int scrollY = 0;
    private int itemHeight;
    private OnItemSelectedListener listener;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * True while a fling or snap runs and its end has not yet been reported to the listener.
     */
    private boolean settling;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.parseColor("#313131"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setColor(Color.parseColor("#AFAFAF"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#D5D5D5"));
        linePaint.setStrokeWidth(1);
        // Row height scales with the text size. For example, 18sp at a density of 3 is 54px,
        // giving rows of 118px.
        itemHeight = (int) (textSize * 2.2f);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running animation and drops its pending report, so a caught
                // fling settles on release instead.
                scroller.forceFinished(true);
                settling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises scrollY and brings
                // later items to the middle. The bounds allow half a row of overscroll, which the
                // snap on release takes back.
                scrollY = clamp(scrollY + (int) distanceY, -itemHeight / 2, maxScroll() + itemHeight / 2);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // An upward fling has negative velocity but must raise scrollY, hence the
                // negation. The fling stops at the first and last item.
                scroller.fling(0, scrollY, 0, (int) -velocityY, 0, 0, 0, maxScroll());
                settling = true;
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap above or below the middle turns the wheel to the tapped item.
                int rows = (int) Math.floor((e.getY() - getHeight() / 2f + itemHeight / 2f) / itemHeight);
                // With rows of 100px in a 500px view, a tap at y=420 gives floor(2.2)=2 rows down,
                // y=260 gives 0 (the middle item) and y=180 gives -1. The target is clamped to the
                // item range.
                snapTo(clamp(currentIndex() + rows, 0, Math.max(0, items.size() - 1)));
                return true;
            }
        });
    }

    /** Unit drawn after the middle item, such as "km". */
    public void setLast(String last) {
        this.last = last == null ? "" : last;
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // The previous selection is kept if the new list is long enough; otherwise it is clamped
        // to the last item, and an empty list gives 0.
        setInitPosition(selectedIndex);
        requestLayout();
    }

    /** Puts the given item in the middle without telling the listener. */
    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        settling = false;
        selectedIndex = clamp(position, 0, Math.max(0, items.size() - 1));
        // scrollY lands exactly on a row, so the item shows centred without any snap.
        scrollY = selectedIndex * itemHeight;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    private int maxScroll() {
        // Offset of the last item; 0 for an empty or one-item list.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private int currentIndex() {
        // Nearest row to the middle: scrollY 150 with rows of 100 rounds 1.5 up to item 2.
        return clamp(Math.round(scrollY / (float) itemHeight), 0, Math.max(0, items.size() - 1));
    }

    private void snapTo(int index) {
        scroller.forceFinished(true);
        // Animates to the row's exact offset over 250 ms. A zero distance still runs, so tapping
        // the middle item still ends in a report.
        scroller.startScroll(0, scrollY, 0, index * itemHeight - scrollY, 250);
        settling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel takes no touches, so they fall through to the parent.
        if (items.isEmpty()) {
            return false;
        }
        // Stops a scrolling parent from taking over the drag once it has reached this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector handles ACTION_UP first, so a fling has already set settling and is left
        // alone here; a plain drag release snaps to the nearest item.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !settling) {
            snapTo(currentIndex());
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (settling) {
            int index = currentIndex();
            if (scrollY != index * itemHeight) {
                snapTo(index);
                return;
            }
            settling = false;
            selectedIndex = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is five rows plus padding; width is only the suggested minimum, so the parent's
        // measure spec decides it.
        int height = itemHeight * VISIBLE_COUNT + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, linePaint);

        // Range of items whose rows can reach the view, with one extra on each side; the max and
        // min keep it inside the list.
        int first = Math.max(0, (scrollY - (int) centerY) / itemHeight - 1);
        int lastIndex = Math.min(items.size() - 1, (scrollY + (int) centerY) / itemHeight + 1);
        int current = currentIndex();
        for (int i = first; i <= lastIndex; i++) {
            // Item i's centre moves up by scrollY. distance is 0 in the middle and 1 at the top or
            // bottom edge.
            float itemCenter = centerY + i * itemHeight - scrollY;
            float distance = Math.abs(itemCenter - centerY) / (centerY);
            boolean isCenter = i == current;
            Paint paint = isCenter ? centerPaint : outerPaint;
            // Opacity falls linearly with distance, down to a floor of 20%. In a five-row view, a
            // row one step away is at distance 0.4, giving 0.68 or alpha 173; at the edge, alpha
            // is 51.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.8f)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so this puts the middle of the glyphs on the row centre.
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
            String text = items.get(i);
            canvas.drawText(text, centerX, baseline, paint);
            if (isCenter && last.length() > 0) {
                float textWidth = paint.measureText(text);
                Paint.Align align = paint.getTextAlign();
                // The unit starts a sixth of a row to the right of the item's right edge, so it is
                // drawn left-aligned and the paint's alignment is then restored.
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(last, centerX + textWidth / 2f + itemHeight / 6f, baseline, paint);
                paint.setTextAlign(align);
            }
        }
        // Paints are shared across frames and their alpha was changed for each row, so both are
        // reset to opaque.
        centerPaint.setAlpha(255);
        outerPaint.setAlpha(255);
    }
}
