/*
 * Draws a row of three small circles, filling those whose value is "1" and outlining the rest, so
 * that stacked rows can preview a gesture pattern. setComplete and setFillColor change state and
 * request a redraw. The measured size is three diameters plus two gaps plus padding, with 2px
 * added.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势图案预览的一行：三个小圆，对应值为"1"的圆用填充色实心显示，其余只画灰色圆圈。
 * 设置手势时用三行（上、中、下）显示第一次画的图案。
 */
public class CircleView extends View {

	private static final int COLOR_EMPTY = Color.parseColor("#CCCCCC");

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Flags for each circle. Only the exact string "1" counts as filled, and positions beyond the
	 * array's length are drawn empty.
	 */
	private String[] values = {"0", "0", "0"};
	private final float radius;
	private final float spacing;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 5 * density;
		spacing = 6 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.parseColor("#2B7BE5"));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(COLOR_EMPTY);
	}

	/**
	 * 选中圆的填充色
	 */
	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	/**
	 * @param complete 三个元素，"1"表示该位置的点已连上
	 */
	public void setComplete(String[] complete) {
		// Copies the array so later changes by the caller cannot alter the view without a redraw.
		// null resets all three circles to empty.
		values = complete != null ? complete.clone() : new String[]{"0", "0", "0"};
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (radius * 6 + spacing * 2 + getPaddingLeft() + getPaddingRight()) + 2;
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom()) + 2;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = radius * 6 + spacing * 2;
		// Centers the row in the full width. At density 2 the radius is 10 and the spacing 12, so
		// the row is 84px wide, and in a 100px view the centers fall at 18, 50 and 82.
		float left = (getWidth() - total) / 2 + radius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < 3; i++) {
			float cx = left + i * (radius * 2 + spacing);
			if (i < values.length && "1".equals(values[i])) {
				canvas.drawCircle(cx, cy, radius, fillPaint);
			} else {
				canvas.drawCircle(cx, cy, radius, strokePaint);
			}
		}
	}
}
