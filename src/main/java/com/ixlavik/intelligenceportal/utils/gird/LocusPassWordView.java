/*
 * Implements a 3x3 gesture lock. Touches are mapped to grid points and collected in order in
 * selected, then drawn as connected lines. When the finger lifts, the indices are joined with
 * commas and passed to the listener. verifyPassword compares a pattern string with the one stored
 * in the data dictionary and, on a mismatch, turns the drawing red until the next touch or
 * clearPassword.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：3x3的点按0-8编号（从左到右、从上到下），手指划过的点依次连成图案，抬手时以
 * "0,4,8"的形式交给OnCompleteListener。比对的手势保存在ZjsyDataDictionary的user_gestureCipher。
 */
public class LocusPassWordView extends View {

	/** 设置新图案时最少要连的点数 */
	public static final int MIN_POINTS = 4;

	private static final int COLOR_NORMAL = Color.parseColor("#D0D0D0");
	private static final int COLOR_SELECTED = Color.parseColor("#2B7BE5");
	private static final int COLOR_ERROR = Color.parseColor("#F44336");

	public interface OnCompleteListener {
		/**
		 * @param password 连过的点的编号，以逗号分隔，如"0,4,8"
		 */
		void onComplete(String password);
	}

	/**
	 * Centers of the nine points, where index = row*3 + column, filled in onSizeChanged.
	 */
	private final float[][] points = new float[9][2];
	private float pointRadius;
	private final List<Integer> selected = new ArrayList<Integer>();
	/**
	 * Last touch position, used for the line that trails from the last selected point to the
	 * finger.
	 */
	private float moveX, moveY;
	/**
	 * True between a DOWN and the matching UP; MOVE and UP add points only while it is set.
	 */
	private boolean drawing;
	private boolean error;
	/** true：正在设置新图案，少于MIN_POINTS个点的图案不接受 */
	private boolean newPatternMode;
	private OnCompleteListener onCompleteListener;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = context.getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2 * density);
		dotPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.onCompleteListener = listener;
	}

	/**
	 * @param newPattern true表示正在绘制新的手势（设置、修改），图案至少要连MIN_POINTS个点
	 */
	public void setMode(boolean newPattern) {
		this.newPatternMode = newPattern;
	}

	/**
	 * 是否还没有保存过手势密码
	 */
	public boolean isPasswordEmpty() {
		return GridStringUtil.isEmpty(getSavedPassword());
	}

	/**
	 * 与保存的手势比对；不一致时图案显示为错误色，直到clearPassword
	 */
	public boolean verifyPassword(String password) {
		String saved = getSavedPassword();
		// A missing or empty saved pattern never matches. Only a mismatch changes error; a match
		// leaves the current color as it is.
		boolean match = !GridStringUtil.isEmpty(saved) && saved.equals(password);
		if (!match) {
			error = true;
			invalidate();
		}
		return match;
	}

	/**
	 * 清除已画的图案
	 */
	public void clearPassword() {
		selected.clear();
		drawing = false;
		error = false;
		invalidate();
	}

	private String getSavedPassword() {
		return ZjsyDataDictionary.getInstance(getContext()).getDataDictionary("user_gestureCipher");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int size;
		// With no height limit the view is square at full width. With an exact height it takes
		// both given sizes and centers the grid inside. Otherwise the height is capped at the
		// width.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			size = width;
		} else if (heightMode == MeasureSpec.EXACTLY) {
			size = Math.min(width, height);
			setMeasuredDimension(width, height);
			return;
		} else {
			size = Math.min(width, height);
		}
		setMeasuredDimension(width, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid fills the largest centered square. For 600x800 that gives a side of 600, cells
		// of 200, a top offset of 100, point 4 at (300, 400) and a point radius of 50.
		float side = Math.min(w, h);
		float cell = side / 3;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		pointRadius = cell / 4;
		for (int i = 0; i < 9; i++) {
			points[i][0] = left + cell * (i % 3) + cell / 2;
			points[i][1] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch always starts a fresh pattern and clears any error color.
				selected.clear();
				error = false;
				drawing = true;
				// Keeps a scrolling parent from intercepting the drag while the pattern is being
				// drawn.
				getParent().requestDisallowInterceptTouchEvent(true);
				addPointAt(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (drawing) {
					addPointAt(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (drawing) {
					addPointAt(x, y);
					drawing = false;
					finishPattern();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				clearPassword();
				break;
			default:
				break;
		}
		moveX = x;
		moveY = y;
		invalidate();
		return true;
	}

	/**
	 * 手指落在某点的圆内时连上该点；从一点直接划到隔一个的点时，中间的点一并连上
	 */
	private void addPointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// Points already connected are skipped, so each point appears at most once in a
			// pattern.
			if (selected.contains(i)) {
				continue;
			}
			// The hit area is 1.5 times the drawn radius, and only the first point hit is added
			// per event.
			if (GridRoundUtil.checkInRound(points[i][0], points[i][1], pointRadius * 1.5f, x, y)) {
				if (!selected.isEmpty()) {
					int last = selected.get(selected.size() - 1);
					int middle = middlePoint(last, i);
					if (middle >= 0 && !selected.contains(middle)) {
						selected.add(middle);
					}
				}
				selected.add(i);
				return;
			}
		}
	}

	/** 两点连线正好穿过的中间点，没有时返回-1 */
	private int middlePoint(int a, int b) {
		int ax = a % 3, ay = a / 3, bx = b % 3, by = b / 3;
		// A point lies exactly halfway only when both the column sum and the row sum are even. 0
		// to 8 gives point 4 and 0 to 2 gives point 1, while 0 to 5 has an odd row sum and gives
		// -1.
		if ((ax + bx) % 2 == 0 && (ay + by) % 2 == 0) {
			int middle = (ay + by) / 2 * 3 + (ax + bx) / 2;
			return middle == a || middle == b ? -1 : middle;
		}
		return -1;
	}

	private void finishPattern() {
		if (selected.isEmpty()) {
			return;
		}
		// In new-pattern mode, a pattern of fewer than MIN_POINTS points is thrown away with a
		// toast and never reaches the listener; an empty gesture was already dropped above.
		if (newPatternMode && selected.size() < MIN_POINTS) {
			Toast.makeText(getContext(), "至少连接" + MIN_POINTS + "个点，请重新绘制",
					Toast.LENGTH_SHORT).show();
			clearPassword();
			return;
		}
		StringBuilder builder = new StringBuilder();
		// Joins the indices in connection order, so [0, 4, 8] becomes "0,4,8".
		for (int i = 0; i < selected.size(); i++) {
			if (i > 0) {
				builder.append(",");
			}
			builder.append(selected.get(i));
		}
		if (onCompleteListener != null) {
			onCompleteListener.onComplete(builder.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int activeColor = error ? COLOR_ERROR : COLOR_SELECTED;
		linePaint.setColor(activeColor);
		for (int i = 1; i < selected.size(); i++) {
			float[] from = points[selected.get(i - 1)];
			float[] to = points[selected.get(i)];
			canvas.drawLine(from[0], from[1], to[0], to[1], linePaint);
		}
		if (drawing && !selected.isEmpty()) {
			float[] last = points[selected.get(selected.size() - 1)];
			// 手指离最后一个点较远时才画跟随线
			if (GridMathUtil.distance(last[0], last[1], moveX, moveY) > pointRadius) {
				canvas.drawLine(last[0], last[1], moveX, moveY, linePaint);
			}
		}
		// Circles are drawn after the lines so they cover the line ends. Each selected point takes
		// the error or highlight color.
		for (int i = 0; i < 9; i++) {
			boolean isSelected = selected.contains(i);
			ringPaint.setColor(isSelected ? activeColor : COLOR_NORMAL);
			canvas.drawCircle(points[i][0], points[i][1], pointRadius, ringPaint);
			dotPaint.setColor(isSelected ? activeColor : COLOR_NORMAL);
			canvas.drawCircle(points[i][0], points[i][1], pointRadius / 3, dotPaint);
		}
	}
}
