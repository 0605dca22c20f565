/*
 * Draws the picture through three matrices. baseMatrix fits the drawable into the padded area,
 * suppMatrix holds the user's zoom and pan, and drawMatrix applies base first and then supp before
 * setImageMatrix shows it. Gestures only edit suppMatrix and then call applyMatrix, which shifts
 * the picture back so it stays centred on an axis it doesn't fill and gapless on an axis it
 * overflows. resetMatrix rebuilds the fit and drops the zoom when zooming is turned on, when a new
 * drawable is set and when the view changes size. getScale reads suppMatrix alone, so 1 means
 * fitted.
 */
package com.gardetia.haian.views.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for looking at a photo closely. After enable() the picture, fitted to the view at
 * first, can be pinched between 1x and 4x, double-tapped to 2.5x and back, and dragged while
 * zoomed; the picture never leaves a gap at an edge it covers. A single tap counts as a click.
 * Before enable() it behaves as a plain ImageView.
 */
public class PhotoView extends ImageView {

    /**
     * The scales are relative to the fitted size, not to the bitmap's pixels.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * Kept apart from View.isEnabled(); it only gates the zoom behaviour.
     */
    private boolean enabled;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                float factor = detector.getScaleFactor();
                // The requested scale is clamped and the factor is recomputed from it. Example:
                // current 3.5 with factor 1.5 gives 5.25, which is clamped to 4, so the factor
                // becomes 4/3.5 ≈ 1.143 and the scale lands exactly on 4.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                // Scaling about the gesture's focus keeps the point between the fingers in place.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the picture is not moved, and the drag is ignored. The distances are the
                // previous position minus the current one, so they are negated to follow the
                // finger.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: any zoom above 1 returns to 1, and otherwise the picture goes
                // to 2.5. Example: at 1.8 the factor is 1/1.8 ≈ 0.556, applied about the tapped
                // point.
                float target = getScale() > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap arrives only after the double-tap timeout, so a double
                // tap never also clicks.
                return performClick();
            }
        });
    }

    /** Turns on zooming and dragging. */
    public void enable() {
        enabled = true;
        // setImageMatrix only has an effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        resetMatrix();
    }

    /** Turns zooming off and shows the picture fitted again. */
    public void disable() {
        enabled = false;
        suppMatrix.reset();
        // FIT_CENTER ignores the image matrix, so a stale baseMatrix is harmless here.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public float getScale() {
        // suppMatrix only ever receives uniform scales and translations, so its X scale is the
        // zoom level.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (enabled) {
            // A new picture has new dimensions, so the fit is rebuilt and any zoom is lost.
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (enabled) {
            resetMatrix();
        }
    }

    private void resetMatrix() {
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a usable drawable or a laid-out size, baseMatrix stays the identity;
        // onSizeChanged resets again once the view has a size.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly until the whole picture fits, then centres it. Example: a
            // 2000×1000 image in a 1000×1000 area scales by 0.5 to 1000×500, with its top at 250.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies supp after base, so zoom focus points and pans are in view
        // coordinates.
        drawMatrix.postConcat(suppMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // rect now holds the picture's on-screen bounds.
            drawMatrix.mapRect(rect);
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // Example for a 1000 px wide area: a 2000 px picture with its left edge at 100 gets dx
            // = -100, and one spanning -1200 to 800 gets dx = 200.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction goes into suppMatrix, so the next gesture starts from the clamped
                // position.
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(suppMatrix);
            }
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // While zoomed in, a surrounding pager must not take the drag away from the picture.
        if (getParent() != null) {
            // This is recomputed on every event, so a parent such as a pager can take
            // single-finger drags again once the picture is back at 1x.
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed and super is skipped, so clicks come only through the single-tap
        // callback.
        return true;
    }
}
