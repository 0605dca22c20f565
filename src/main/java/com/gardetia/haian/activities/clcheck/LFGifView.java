/*
 * Plays an animation decoded with android.graphics.Movie from a raw resource, looping it by the
 * clock and scaling it to fit, centered inside the padding. setMovieResource decodes the movie and
 * resets the start time; onMeasure sizes the view to the movie plus padding; onDraw picks the
 * frame from the time since the first drawn frame and schedules the next one while visible. A
 * resource that fails to decode or has zero size leaves mMovie null, so the view measures as a
 * plain View and draws nothing.
 */
package com.gardetia.haian.activities.clcheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 循环播放动作示范动画（raw 目录下的 GIF）。资源不能解码为 GIF 时不显示内容。
 */
public class LFGifView extends View {

    private Movie mMovie;
    /**
     * Uptime of the first drawn frame; 0 means not started, and onDraw sets it on its next call.
     */
    private long mMovieStart;

    public LFGifView(Context context) {
        super(context);
        init();
    }

    public LFGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LFGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie draws only in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 换成 raw 资源 movieResId 中的动画，从头播放。
     */
    public void setMovieResource(int movieResId) {
        Movie movie = null;
        InputStream is = null;
        try {
            is = getResources().openRawResource(movieResId);
            movie = Movie.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Dropping a zero-width or zero-height movie keeps onDraw from dividing by a zero
        // dimension.
        mMovie = movie != null && movie.width() > 0 && movie.height() > 0 ? movie : null;
        mMovieStart = 0;
        // Layout is requested because the measured size depends on the new movie's dimensions.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = resolveSize(mMovie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(mMovie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        if (duration <= 0) {
            // A movie reporting no duration is treated as one second long, so the modulo below
            // never divides by zero.
            duration = 1000;
        }
        // Elapsed time wraps at the duration: 2500 ms into a 1000 ms movie shows frame time 500.
        mMovie.setTime((int) ((now - mMovieStart) % duration));

        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio fits the whole movie: 100x50 in a 300x300 area scales by min(3, 6) =
        // 3, drawn 300x150 and shifted down 75 px to center it.
        float scale = Math.min(availableWidth / mMovie.width(), availableHeight / mMovie.height());
        if (scale <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft() + (availableWidth - mMovie.width() * scale) / 2,
                getPaddingTop() + (availableHeight - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (getVisibility() == VISIBLE) {
            // Redraws every animation frame only while visible; once hidden, the loop stops until
            // something invalidates the view again.
            postInvalidateOnAnimation();
        }
    }
}
