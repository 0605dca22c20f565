/*
 * ImageView that clips its drawing to the largest circle fitting inside its padded content area,
 * so pictures show as round avatars.
 */
package com.gardetia.haian.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按控件的内切圆裁剪所显示的图片（医生头像等）。
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when the padding fills the view, it draws normally without clipping.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // For example, a 100×80 content area gives radius 40, centred 50 and 40 pixels in from the
        // left and top padding.
        float radius = Math.min(width, height) / 2f;
        clipPath.reset();
        clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius,
                Path.Direction.CW);
        // Restoring to this save count removes the clip, so nothing drawn after this method is
        // clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
