/*
 * Builds a horizontal step indicator. getView wraps the settings in a FlowLineView that fills the
 * parent's width. That view splits its width into equal cells, one per step, draws a numbered
 * circle in each cell with connecting lines between the circles, and puts the step name below each
 * circle. Steps numbered up to and including step are drawn in the highlight color.
 */
package com.ixlavik.intelligenceportal.utils.flow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流程步骤条：一排带序号的圆点，点下方是步骤名，点之间连线。当前步及之前的步骤高亮。
 */
public class FlowLine {

	/**
	 * @param context  上下文
	 * @param total    步骤总数
	 * @param step     当前步骤，从1开始
	 * @param messages 各步骤名称，按顺序
	 */
	public static View getView(Context context, int total, int step, String[] messages) {
		FlowLineView view = new FlowLineView(context, total, step, messages);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	private static class FlowLineView extends View {
		private static final int COLOR_DONE = Color.parseColor("#2B7BE5");
		private static final int COLOR_TODO = Color.parseColor("#CCCCCC");
		private static final int COLOR_TEXT_TODO = Color.parseColor("#999999");

		private final int total;
		private final int step;
		private final String[] messages;
		private final float density;
		private final float radius;
		private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		FlowLineView(Context context, int total, int step, String[] messages) {
			super(context);
			// Clamped to at least 1 so the cell width in onDraw never divides by zero. step is not
			// clamped, so 0 or less highlights nothing and a value above total highlights
			// everything.
			this.total = Math.max(total, 1);
			this.step = step;
			this.messages = messages != null ? messages : new String[0];
			density = context.getResources().getDisplayMetrics().density;
			radius = 10 * density;
			linePaint.setStrokeWidth(2 * density);
			numberPaint.setColor(Color.WHITE);
			numberPaint.setTextSize(12 * density);
			numberPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(12 * density);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Height is a 12dp top margin, the circle diameter, a 6dp gap, one line of label text
			// and a 12dp bottom margin.
			int height = (int) (12 * density + radius * 2 + 6 * density
					+ (fm.descent - fm.ascent) + 12 * density);
			setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Example: 300px wide with 3 steps gives 100px cells and circle centers at 50, 150 and
			// 250.
			float cell = (float) getWidth() / total;
			float cy = 12 * density + radius;
			// 连线：通往已到达步骤的线段高亮
			for (int i = 1; i < total; i++) {
				// Segment i runs from the right edge of circle i-1 to the left edge of circle i.
				// It is highlighted once step reaches i+1, the number of the circle it leads into,
				// so with step 2 only the first segment is highlighted.
				float startX = cell * (i - 1) + cell / 2 + radius;
				float endX = cell * i + cell / 2 - radius;
				linePaint.setColor(i + 1 <= step ? COLOR_DONE : COLOR_TODO);
				canvas.drawLine(startX, cy, endX, cy, linePaint);
			}
			Paint.FontMetrics nfm = numberPaint.getFontMetrics();
			Paint.FontMetrics tfm = textPaint.getFontMetrics();
			// Sets the label baseline so the top of the text sits 6dp under the circle. ascent is
			// negative, so subtracting it moves the baseline down.
			float textY = cy + radius + 6 * density - tfm.ascent;
			for (int i = 0; i < total; i++) {
				float cx = cell * i + cell / 2;
				boolean reached = i + 1 <= step;
				circlePaint.setColor(reached ? COLOR_DONE : COLOR_TODO);
				canvas.drawCircle(cx, cy, radius, circlePaint);
				// Subtracting half of ascent plus descent centers the digits vertically on the
				// circle.
				canvas.drawText(String.valueOf(i + 1), cx,
						cy - (nfm.ascent + nfm.descent) / 2, numberPaint);
				// Missing or null names are skipped, so messages may be shorter than total.
				if (i < messages.length && messages[i] != null) {
					textPaint.setColor(reached ? COLOR_DONE : COLOR_TEXT_TODO);
					canvas.drawText(messages[i], cx, textY, textPaint);
				}
			}
		}
	}
}
