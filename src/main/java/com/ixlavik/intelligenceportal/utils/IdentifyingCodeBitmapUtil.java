/*
 * Creates a four-character image code and draws it with noise lines and dots on a light grey
 * bitmap. The code is kept in the singleton so getCode can return it for comparison with user
 * input. Each call to createBitmap replaces the stored code, so getCode must be read after the
 * image it belongs to, and it returns "" before the first image.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图片验证码：生成随机字符并画成图片，记住最近一次的字符供输入比对
 */
public class IdentifyingCodeBitmapUtil {

	/** 去掉了容易混淆的0/O、1/I/l */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"
			.toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 4;
	private static final int POINT_NUMBER = 60;
	/** 图片大小（dp） */
	private static final int WIDTH_DP = 90;
	private static final int HEIGHT_DP = 36;

	private static IdentifyingCodeBitmapUtil instance;

	private final Random random = new Random();
	private String code = "";

	public static synchronized IdentifyingCodeBitmapUtil getInstance() {
		if (instance == null) {
			instance = new IdentifyingCodeBitmapUtil();
		}
		return instance;
	}

	/**
	 * 生成新的验证码并画成图片
	 */
	public Bitmap createBitmap(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp and converted with the screen density. For example, at density 2.0 the
		// bitmap is 180 by 72 pixels.
		int width = (int) (WIDTH_DP * density);
		int height = (int) (HEIGHT_DP * density);
		code = createCode();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(height * 0.6f);
		paint.setFakeBoldText(true);
		// Each character gets an equal cell across the width and is centred in it by its measured
		// width.
		float cell = (float) width / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor(160));
			String ch = String.valueOf(code.charAt(i));
			float x = cell * i + (cell - paint.measureText(ch)) / 2;
			// The baseline varies randomly by up to 10% of the height either way around 70% of the
			// height.
			float y = height * 0.7f + (random.nextFloat() - 0.5f) * height * 0.2f;
			canvas.save();
			// Each character is rotated by a random whole angle from -20 to 20 degrees about its
			// baseline centre, and save/restore keeps the rotation from affecting later drawing.
			canvas.rotate(random.nextInt(41) - 20, x + paint.measureText(ch) / 2, y);
			canvas.drawText(ch, x, y, paint);
			canvas.restore();
		}

		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The stroke width is one dp, so lines and dots scale with the density.
		linePaint.setStrokeWidth(density);
		for (int i = 0; i < LINE_NUMBER; i++) {
			linePaint.setColor(randomColor(200));
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), linePaint);
		}
		for (int i = 0; i < POINT_NUMBER; i++) {
			linePaint.setColor(randomColor(220));
			canvas.drawPoint(random.nextInt(width), random.nextInt(height), linePaint);
		}
		return bitmap;
	}

	/**
	 * 最近一次createBitmap画出的验证码
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return builder.toString();
	}

	/** 颜色各分量不超过max，保证在浅色背景上看得清 */
	private int randomColor(int max) {
		// Each channel is from 0 to max-1, so text (below 160) stays darker than the noise (below
		// 200 and 220) and the 238 grey background.
		return Color.rgb(random.nextInt(max), random.nextInt(max), random.nextInt(max));
	}
}
