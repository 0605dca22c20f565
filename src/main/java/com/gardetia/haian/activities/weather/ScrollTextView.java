/*
 * Splits the text into lines and shows the one at index. A posted nextLine runnable fires after
 * SHOW_TIME, and slide() animates offset from 0 to the text height over SLIDE_TIME. When that
 * animation ends, index advances and the next round is posted. onDraw paints the current line
 * raised by offset and the following line a full height below it, clipped to the padded area.
 * Attaching restarts the timer; detaching stops both the timer and the animation.
 */
package com.gardetia.haian.activities.weather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line banner for weather warnings. The text given to setScrollText is split at its line
 * breaks and shown one line at a time; every few seconds the current line slides up and the next
 * one comes in from below, round and round. A single line simply stays.
 */
public class ScrollTextView extends TextView {

    private static final long SHOW_TIME = 3000;
    private static final long SLIDE_TIME = 500;

    private final List<String> lines = new ArrayList<String>();
    private int index = 0;
    /**
     * Pixels the current line has moved up; it is reset to 0 whenever index changes.
     */
    private float offset = 0;
    private ValueAnimator animator;

    private final Runnable nextLine = new Runnable() {
        @Override
        public void run() {
            slide();
        }
    };

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the lines shown and starts again from the first. Empty lines are skipped.
     */
    public void setScrollText(String text) {
        // Stopping first keeps a pending timer or a running slide from advancing index over the
        // new lines.
        stop();
        lines.clear();
        index = 0;
        offset = 0;
        if (text != null) {
            // Carriage returns become breaks, so a\r\nb splits into a, an empty piece and b, and
            // the empty piece is dropped.
            for (String line : text.replace("\r", "\n").split("\n")) {
                if (line.trim().length() > 0) {
                    lines.add(line);
                }
            }
        }
        setText(lines.isEmpty() ? "" : lines.get(0));
        start();
        invalidate();
    }

    private void start() {
        // Nothing is scheduled for a single line or while the view is detached; onAttachedToWindow
        // calls this again.
        if (lines.size() > 1 && isAttachedToWindow()) {
            postDelayed(nextLine, SHOW_TIME);
        }
    }

    private void stop() {
        removeCallbacks(nextLine);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void slide() {
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is 0, so the slide is put off for another SHOW_TIME.
        if (lines.size() < 2 || height <= 0) {
            start();
            return;
        }
        animator = ValueAnimator.ofFloat(0, height);
        animator.setDuration(SLIDE_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancelling an animator also calls onAnimationEnd, so this flag keeps stop() from
            // advancing the line.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || lines.isEmpty()) {
                    return;
                }
                // Wraps around: with three lines, index 2 goes back to 0.
                index = (index + 1) % lines.size();
                offset = 0;
                invalidate();
                start();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stop();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With fewer than two lines, the TextView draws the text set in setScrollText.
        if (lines.size() < 2) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.setTextAlign(Paint.Align.LEFT);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text box in the padded height: top padding plus half the spare space, minus
        // the ascent, which is negative.
        float baseline = getPaddingTop() + (height - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        float x = getPaddingLeft();
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawText(lines.get(index), x, baseline - offset, paint);
        // As offset runs from 0 to height, this line rises into the current line's place.
        // Resetting offset and advancing index then shows the same picture.
        canvas.drawText(lines.get((index + 1) % lines.size()), x, baseline - offset + height, paint);
        canvas.restore();
    }
}
