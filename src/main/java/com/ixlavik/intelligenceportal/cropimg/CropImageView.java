/*
 * Displays a bitmap through one Matrix under a centred square frame whose side is 80% of the
 * view's shorter edge, and draws a dark mask outside the frame with a white outline around it.
 * One-finger drags from onTouchEvent and pinches from the ScaleGestureDetector both post changes
 * to that shared matrix, then call keepCovering so the picture is never smaller than the frame or
 * shifted off it. The matrix is built lazily: setImageBitmap clears initialized, and
 * onSizeChanged, onDraw or getCroppedBitmap rebuild it through initMatrix once the view has a
 * width. Cropping maps the frame back through the inverse matrix into bitmap pixels.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture under a square crop frame. The picture can be moved with one finger and zoomed
 * with two; it always covers the frame. {@link #getCroppedBitmap(int)} returns the part inside the
 * frame.
 */
public class CropImageView extends View {

    /**
     * The limit is relative to the cover scale: zoom stops at five times minScale(), not five
     * times the bitmap's own pixel size.
     */
    private static final float MAX_ZOOM = 5f;

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates; only uniform scales and translations are ever
     * posted, so currentScale can read MSCALE_X alone as the zoom.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Pointer position from the previous event, used to turn ACTION_MOVE into a drag delta.
     */
    private float lastX;
    private float lastY;
    /**
     * Stays false until initMatrix runs with a bitmap and a non-zero width, so drawing and
     * cropping retry the setup.
     */
    private boolean initialized;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Only the upper bound is clamped here. Example: cover scale 0.5 gives a cap of
                // 2.5; at current 2.0 with factor 1.5 the target is 2.5, so the post-scale is
                // 1.25. Shrinking below cover is undone by keepCovering.
                float target = Math.min(current * factor, minScale() * MAX_ZOOM);
                // Scaling about the gesture focus keeps the point between the fingers fixed on
                // screen.
                matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                keepCovering();
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        initialized = false;
        invalidate();
    }

    private void updateFrame() {
        // Example: a 1080x1920 view gives side 864, left 108, top 528.
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        frame.set(left, top, left + side, top + side);
    }

    private float minScale() {
        // Returns 1 before layout, when the frame is still empty, and when there is no bitmap.
        if (bitmap == null || frame.width() == 0) {
            return 1f;
        }
        // The larger ratio makes both sides cover the frame. Example: 864 frame, 4000x3000 bitmap:
        // max(0.216, 0.288) = 0.288, so the height fills the frame exactly and the width (1152)
        // overflows it.
        return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
    }

    private float currentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Centres the picture, scaled just to cover the frame. */
    private void initMatrix() {
        updateFrame();
        // The frame is refreshed before the early return; with width 0, initialized stays false
        // and onDraw tries again later.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = minScale();
        matrix.reset();
        matrix.postScale(scale, scale);
        // Puts the centre of the scaled bitmap on the frame centre.
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f,
                frame.centerY() - bitmap.getHeight() * scale / 2f);
        initialized = true;
    }

    /** Scales up and moves the picture back so that it covers the frame again. */
    private void keepCovering() {
        if (bitmap == null) {
            return;
        }
        float min = minScale();
        float current = currentScale();
        if (current < min) {
            // Scaling about the frame centre keeps the crop area roughly where the user placed it.
            matrix.postScale(min / current, min / current, frame.centerX(), frame.centerY());
        }
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Gives the bitmap's bounds in view coordinates. Since the scale is now at least the cover
        // scale, at most one side per axis can lie inside the frame. Example: r.left 150 with
        // frame.left 108 gives dx = -42.
        matrix.mapRect(r);
        float dx = 0;
        float dy = 0;
        if (r.left > frame.left) {
            dx = frame.left - r.left;
        } else if (r.right < frame.right) {
            dx = frame.right - r.right;
        }
        if (r.top > frame.top) {
            dy = frame.top - r.top;
        } else if (r.bottom < frame.bottom) {
            dy = frame.bottom - r.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The detector sees every event first, including pointer downs, so isInProgress is correct
        // in the switch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags are ignored during a pinch or with several fingers, but the last position
                // is still updated so the next one-finger drag does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Keeps tracking the finger that stays: if pointer 0 is lifting, read index 1,
                // otherwise index 0.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Covers a bitmap set after layout, when onSizeChanged will not run again.
        if (!initialized) {
            initMatrix();
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four rectangles mask everything outside the frame: a full-width strip above, the strips
        // to the left and right, and a full-width strip below.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        // A 2dp outline, converted to pixels with the screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xffffffff);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The part of the picture inside the frame, as a square of at most maxSide pixels; null
     * without a picture.
     */
    public Bitmap getCroppedBitmap(int maxSide) {
        if (bitmap == null) {
            return null;
        }
        if (!initialized) {
            initMatrix();
        }
        Matrix inverse = new Matrix();
        // The inverse takes view coordinates back to bitmap pixels.
        matrix.invert(inverse);
        RectF src = new RectF(frame);
        // The frame is empty only before layout; the fallback is the largest centred square of the
        // bitmap.
        if (src.isEmpty()) {
            float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            src.set((bitmap.getWidth() - side) / 2f, (bitmap.getHeight() - side) / 2f,
                    (bitmap.getWidth() + side) / 2f, (bitmap.getHeight() + side) / 2f);
        } else {
            inverse.mapRect(src);
        }
        // Rounding and mapping can land slightly outside the bitmap, so the start is clamped to 0
        // and the size to what remains.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
        // The smaller side makes the result square; the minimum of 1 keeps createBitmap from
        // getting a zero size.
        int side = Math.max(1, Math.min(width, height));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, side, side);
        // Only downscales. Example: side 3000 with maxSide 640 gives a 640x640 bitmap; a side of
        // 500 is returned as is.
        if (side > maxSide) {
            cropped = Bitmap.createScaledBitmap(cropped, maxSide, maxSide, true);
        }
        return cropped;
    }
}
