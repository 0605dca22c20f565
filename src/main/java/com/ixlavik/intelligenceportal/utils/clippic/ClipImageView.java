/*
 * Shows one image scaled to cover the padded content box and centered, then lets the user
 * pinch-zoom between 1x and 4x and drag it, while a single tap still counts as a click. The drawn
 * transform is baseMatrix, which resetMatrix recomputes whenever a bitmap is set or the size
 * changes, followed by drawMatrix, which collects the user's zoom and pan. Every change goes
 * through applyMatrix, which pushes the image back so that no gap opens between its edges and the
 * box, then hands the combined matrix to ImageView.
 */
package com.ixlavik.intelligenceportal.utils.clippic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 显示照片的框：图片按框居中缩放，超出部分裁掉；双指可放大（最多4倍）、单指拖动查看，单击仍触发点击事件。
 */
public class ClipImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Zoom stored in drawMatrix on top of the fitted base, kept within 1..MAX_SCALE. It is reset
	 * to 1 together with drawMatrix.
	 */
	private float userScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Clamps the running zoom and cuts the step to what is left. At userScale
						// 3 with a gesture factor of 2, the target is 4, so the matrix is scaled
						// by 4/3 only.
						float target = Math.max(1f, Math.min(MAX_SCALE, userScale * factor));
						factor = target / userScale;
						userScale = target;
						drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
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
				drawMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	/** 图片居中并缩放到填满框（centerCrop） */
	private void resetMatrix() {
		Drawable drawable = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || vw <= 0 || vh <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// The larger ratio makes the image cover both sides. A 100x200 box and a 400x400 image
		// give max(0.25, 0.5) = 0.5, so the image becomes 200x200, offset by -50 in x and 0 in y.
		float scale = Math.max((float) vw / dw, (float) vh / dh);
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		drawMatrix.reset();
		userScale = 1f;
		applyMatrix();
	}

	/** 拖动不超出图片边缘，再把矩阵交给ImageView */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(drawMatrix);
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0, dy = 0;
		// The zoom never drops below 1, so the mapped image is at least as large as the box, and
		// at most one edge per axis can show a gap. The correction is also added to drawMatrix, so
		// later gestures start from the corrected position.
		if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		if (dx != 0 || dy != 0) {
			drawMatrix.postTranslate(dx, dy);
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Every event goes to the pinch detector. Drags and taps are handled only while no pinch
		// is in progress, so a two-finger zoom does not also pan.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Stops a scrolling parent from taking over the drag once a touch starts on a loaded
		// image.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
