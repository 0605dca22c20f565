/*
 * Static helpers draw text, shapes and bitmap regions onto an Android Canvas, placed by anchor bit
 * flags. Text and shape calls all read and change the one shared paint, so a colour, font, style
 * or text alignment set by one call stays in effect for later calls until changed. Bitmap drawing
 * goes through drawClipImg, drawClipMatrix or drawRegion: each cuts a source rectangle, may flip,
 * rotate or scale it with a Matrix, shifts it by the anchor, and draws with Macro.paint. The panel
 * and dialog routines tile slices of one skin bitmap, and connectBitmap2one composes bitmaps
 * through the shared tempg canvas.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

public class MyGraphics
{
   /**
    * Shared by every text and shape helper; its colour, style, typeface, size and alignment
    * persist between calls.
    */
   public static Paint paint = new Paint();
   /**
    * Reused off-screen canvas; connectBitmap2one rebinds it to each new bitmap, and it stays bound
    * to the last one afterwards.
    */
   public static Canvas tempg = new Canvas();
   
   /**
    * The byte parameter limits the size to 127.
    */
   public static void setTextHeight(byte textHeight){
	   MyGraphics.paint.setTextSize(textHeight);
   }
   /**
	 * 按锚点输出String
	 * 锚点: 0x10 顶部, 0x20 底部, 2 垂直居中, 4 左, 8 右, 1 水平居中
	 * 
	 * @param s
	 *            源字符串
	 * @param x
	 *            X坐标
	 * @param y
	 *            Y坐标
	 */
	public static void drawString(Canvas g, String s, int x, int y, int anchor) {
		// The y argument is treated as a text top or centre and converted to the baseline drawText
		// expects, e.g. size 20, y 100: top anchor gives baseline 120, vertical centre gives 110,
		// and bottom (0x20) leaves 100.
		if ((anchor & 0x10) != 0) {
			y += MyGraphics.paint.getTextSize();
		} else if ((anchor & 0x20) == 0 && (anchor & 2) != 0) {
			y += MyGraphics.paint.getTextSize() / 2;
		}

		// If none of the horizontal bits is set, the alignment left on the shared paint by an
		// earlier call is used, and any alignment set here persists for later calls.
		if ((anchor & 4) != 0) {
			MyGraphics.paint.setTextAlign(Paint.Align.LEFT);
		} else if ((anchor & 8) != 0) {
			MyGraphics.paint.setTextAlign(Paint.Align.RIGHT);
		} else if ((anchor & 1) != 0) {
			MyGraphics.paint.setTextAlign(Paint.Align.CENTER);
		}
		g.drawText(s, x, y, MyGraphics.paint);
	}

  /**
   * Uses whatever alignment, colour and font the shared paint currently holds.
   */
  public static void drawString(Canvas g,String s,int x,int y){
	  g.drawText(s, x, y, MyGraphics.paint);
  }
   
	public static void setColor(int color) {
		// The alpha byte is dropped and Color.rgb makes the colour fully opaque, e.g. 0x80FF0000
		// becomes opaque red.
		paint.setColor(Color.rgb((color & 0xff0000) >> 16, (color & 0x00ff00) >> 8, color & 0x0000ff));
	}

	public static void fillRect(Canvas g, int x, int y, int w, int h) {
		// The FILL style stays set on the shared paint, so a following drawRoundRect-free call
		// such as drawLine or drawString inherits it.
		MyGraphics.paint.setStyle(Paint.Style.FILL);
		g.drawRect(x, y, x + w, y + h, MyGraphics.paint);
	}
	
	public static void drawRect(Canvas g, int x, int y, int w, int h) {
		MyGraphics.paint.setStyle(Paint.Style.STROKE);
		g.drawRect(x, y, x + w, y + h, MyGraphics.paint);
	}
	
	public static void drawRoundRect(Canvas g, int x, int y, int w, int h,
			int x1, int y1) {
		RectF oval = new RectF(x, y, x + w, y + h);
		MyGraphics.paint.setStyle(Paint.Style.STROKE);
		// x1 and y1 are passed to Canvas.drawRoundRect as the corner radii along x and y.
		g.drawRoundRect(oval, x1, y1, MyGraphics.paint);
	}

	public static void fillRoundRect(Canvas g, int x, int y, int w, int h,
			int x1, int y1) {
		RectF oval = new RectF(x, y, x + w, y + h);
		MyGraphics.paint.setStyle(Paint.Style.FILL);
		g.drawRoundRect(oval, x1, y1, MyGraphics.paint);
	}

	public static void drawLine(Canvas g, int x, int y, int x1, int y1) {
		g.drawLine(x, y, x1, y1, MyGraphics.paint);
	}

	public static void setClip(Canvas g, int x, int y, int w, int h) {
		// Each setClip call pushes a save, so the caller must pair it with restore to remove the
		// clip.
		g.save();// 保存画布
		g.clipRect(x, y, w + x, h + y);// 设置画图区域 这样就可以做一些局部刷新的功能了 清除画面等
	}
	
	public static void restore(Canvas g){
		g.restore();
	}
	
	public static void save(Canvas g){
		g.save();
	}

	public static void setAlphaColor(int color) {
		paint.setARGB((color & 0xff000000) >> 24,
				(color & 0x00ff0000) >> 16, (color & 0x0000ff00) >> 8,
				color & 0x000000ff);
	}

	/**
	 * With rotate 0 the region w by h at (x1, y1) is copied unscaled; otherwise it is cut out and
	 * transformed by a Matrix before drawing at the anchored point.
	 */
	public static void drawClipImg(Canvas g, Bitmap imgsrc, int x, int y,
			int x1, int y1, int w, int h, int rotate, int anchor) {
		Bitmap newBitmap = imgsrc;
		if (rotate == 0) {
			Rect src = new Rect(x1, y1, x1 + w, y1 + h);// 设置没源图片的位置
			Rect dst = new Rect(x, y, x + w, y + h);// 设置目标图片的位置
			if ((anchor & 0x20) != 0) {
				dst.top = y - h;
				dst.bottom = y;
			} else if ((anchor & 2) != 0) {
				// Splitting as h/2 and h - h/2 keeps the full height for odd sizes, e.g. h 5 at y
				// 10 gives top 8 and bottom 13.
				dst.top = y - h / 2;
				dst.bottom = y + h - h / 2;
			}

			if ((anchor & 8) != 0) {
				dst.left = x - w;
				dst.right = x;
			} else if ((anchor & 1) != 0) {
				dst.left = x - w / 2;
				dst.right = x + w - w / 2;
			}

			g.drawBitmap(imgsrc, src, dst, Macro.paint);
		} else {
			Matrix m = new Matrix();
			// Codes 99, 100 and 80 are matched exactly before the bit tests, and among the bits
			// the first match in the order 1, 2, 0x10, 4, 8 wins, so rotate 3 only flips.
			if (rotate == 99) {
				newBitmap = Bitmap.createBitmap(imgsrc, x1, y1, w, h);
				float scalex = ((float) Macro.SCREEN_WIDTH / (float) newBitmap
						.getWidth());
				// Uniform scale so the region's width fills Macro.SCREEN_WIDTH; code 100 below
				// scales width and height independently to the screen size.
				m.postScale(scalex, scalex);
			} else if (rotate == 100) {
				newBitmap = Bitmap.createBitmap(imgsrc, x1, y1, w, h);
				float scalex = ((float) Macro.SCREEN_WIDTH / (float) newBitmap
						.getWidth());
				float scaley = ((float) Macro.SCREEN_HEIGHT / (float) newBitmap
						.getHeight());
				m.postScale(scalex, scaley);
			} else if (rotate == 80) {
				float n1 = 0.6f;
				int n2 = y1;
				int n3 = imgsrc.getHeight();
				// Horizontal squeeze that narrows further down the source, around the region's
				// horizontal centre, e.g. y1 0 on a 99-pixel image gives 0.595 and y1 99 gives
				// 0.1.
				n1 = n1 - (float) (n2 + 1) / (n3 + 1) * 0.5f;
				newBitmap = Bitmap.createBitmap(imgsrc, x1, y1, w, h);
				m.setScale(n1, 1, (newBitmap.getWidth()) / 2f, 0);
			} else if ((rotate & 1) != 0) {
				newBitmap = Bitmap.createBitmap(imgsrc, x1, y1, w, h);
				m.setScale(1, -1);
			} else if ((rotate & 2) != 0) {// 顺时针旋转90度
				newBitmap = Bitmap.createBitmap(imgsrc, x1, y1, w, h);
				m.setRotate((float) 90);
			} else if ((rotate & 0x10) != 0) {// 先旋转180度再上下翻转
				Bitmap temp = Bitmap.createBitmap(imgsrc, x1, y1, w, h);
				m.setRotate(180);
				// The 180 degree turn is baked into newBitmap here, then the matrix is replaced by
				// a vertical flip that the shared createBitmap call below applies.
				newBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
						temp.getHeight(), m, true);
				m.setScale(1, -1);
			} else if ((rotate & 4) != 0) {// 顺时针旋转180度
				newBitmap = Bitmap.createBitmap(imgsrc, x1, y1, w, h);
				m.setRotate((float) 180);
			} else if ((rotate & 8) != 0) {// 顺时针旋转270度
				newBitmap = Bitmap.createBitmap(imgsrc, x1, y1, w, h);
				m.setRotate(270);
			}
			newBitmap = Bitmap.createBitmap(newBitmap, 0, 0,
					newBitmap.getWidth(), newBitmap.getHeight(), m, true);
			// These offsets use the untransformed w and h, not the size of the rotated or scaled
			// bitmap.
			if ((anchor & 0x20) != 0) {
				y -= h;
			} else if ((anchor & 2) != 0) {
				y -= h / 2;
			}

			if ((anchor & 8) != 0) {
				x -= w;
			} else if ((anchor & 1) != 0) {
				x -= w / 2;
			}
			g.drawBitmap(newBitmap, x, y, Macro.paint);// 画出来~~
		}

	}
	
	/**
	 * Stretches the w by h source region into a w1 by h1 destination; anchor offsets use the
	 * destination size.
	 */
	public static void drawFillClipImg(Canvas g, Bitmap imgsrc, int x, int y,
			int x1, int y1, int w, int h,int w1,int h1, int rotate, int anchor) {
		if (rotate == 0) {
			Rect src = new Rect(x1, y1, x1 + w, y1 + h);// 设置没源图片的位置
			Rect dst = new Rect(x, y, x + w1, y + h1);// 设置目标图片的位置
			if ((anchor & 0x20) != 0) {
				dst.top = y - h1;
				dst.bottom = y;
			} else if ((anchor & 2) != 0) {
				dst.top = y - h1 / 2;
				dst.bottom = y + h1 - h1 / 2;
			}

			if ((anchor & 8) != 0) {
				dst.left = x - w1;
				dst.right = x;
			} else if ((anchor & 1) != 0) {
				dst.left = x - w1 / 2;
				dst.right = x + w1 - w1 / 2;
			}

			g.drawBitmap(imgsrc, src, dst, Macro.paint);
		} 

	}
	
	/**
	 * The anchored dst rectangle is computed first; transform 0 draws the region into it unscaled,
	 * any other code draws the transformed bitmap from dst's top-left corner.
	 */
	public static void drawClipMatrix(Canvas g, Bitmap srcimg,int destx,int desty,int srcx,int srcy,int w,int h,int transform,int anchor,float scalex,float scaley){
		Bitmap newBitmap = srcimg;
		Rect src = new Rect(srcx, srcy, srcx + w, srcy + h);// 设置没源图片的位置
		Rect dst = new Rect(destx, desty, destx + w, desty + h);// 设置目标图片的位置
		if ((anchor & 0x20) != 0) {
			dst.top = desty - h;
			dst.bottom = desty;
		} else if ((anchor & 2) != 0) {
			dst.top = desty - h / 2;
			dst.bottom = desty + h - h / 2;
		}

		if ((anchor & 8) != 0) {
			dst.left = destx - w;
			dst.right = destx;
		} else if ((anchor & 1) != 0) {
			dst.left = destx - w / 2;
			dst.right = destx + w - w / 2;
		}
		if(transform ==0){
			g.drawBitmap(newBitmap, src, dst, Macro.paint);
		}else{
			Matrix m = new Matrix();
			if (transform == 100) {
				newBitmap = Bitmap.createBitmap(srcimg, srcx, srcy, w, h);
				// Code 100 here scales by the caller's factors instead of by screen size.
				m.postScale(scalex, scaley);
			} else if (transform == 80) {
				float n1 = 0.6f;
				int n2 = srcy, n3 = srcimg.getHeight();
				n1 = n1 - (float) (n2 + 1) / (n3 + 1) * 0.5f;
				newBitmap = Bitmap.createBitmap(srcimg, srcx, srcy, w, h);
				m.setScale(n1, 1, newBitmap.getWidth() / 2f, 0);
			} else if ((transform & 1) != 0) {
				newBitmap = Bitmap.createBitmap(srcimg, srcx, srcy, w, h);
				m.setScale(1, -1);
			} else if ((transform & 2) != 0) {// 顺时针旋转90度
				newBitmap = Bitmap.createBitmap(srcimg, srcx, srcy, w, h);
				m.setRotate((float) 90);
			} else if ((transform & 0x10) != 0) {// 先旋转180度再上下翻转
				Bitmap temp = Bitmap.createBitmap(srcimg, srcx, srcy, w, h);
				m.setRotate(180);
				newBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
						temp.getHeight(), m, true);
				m.setScale(1, -1);
			} else if ((transform & 4) != 0) {// 顺时针旋转180度
				newBitmap = Bitmap.createBitmap(srcimg, srcx, srcy, w, h);
				m.setRotate((float) 180);
			} else if ((transform & 8) != 0) {// 顺时针旋转270度
				newBitmap = Bitmap.createBitmap(srcimg, srcx, srcy, w, h);
				m.setRotate(270);
			}
			newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap
					.getWidth(), newBitmap.getHeight(), m, true);
			g.drawBitmap(newBitmap, dst.left, dst.top, Macro.paint);// 画出来~~
		}
	}

	public static void drawImage(Canvas g, Bitmap img, int x, int y,
			int anchor) {
		drawClipImg(g, img, x, y, 0, 0, img.getWidth(), img.getHeight(),
				0, anchor);
	}

	/**
	 * The whole image is scaled into w by h from (x, y), but anchor shifts use the image's own
	 * size, e.g. imgw 40, anchor 8, x 200 gives left 160 and right 200 regardless of w.
	 */
	public static void drawFillImage(Canvas g, Bitmap img, int x, int y, int w,
			int h, int anchor) {
		int imgw = img.getWidth();
		int imgh = img.getHeight();
		Rect src = new Rect(0, 0, imgw, imgh);// 设置没源图片的位置
		Rect dst = new Rect(x, y, x + w, y + h);// 设置目标图片的位置
		if ((anchor & 0x20) != 0) {
			dst.top = y - imgh;
			dst.bottom = y;
		} else if ((anchor & 2) != 0) {
			dst.top = y - imgh / 2;
			dst.bottom = y + imgh - imgh / 2;
		}

		if ((anchor & 8) != 0) {
			dst.left = x - imgw;
			dst.right = x ;
		} else if ((anchor & 1) != 0) {
			dst.left = x - imgw / 2;
			dst.right = x + imgw - imgw / 2;
		}
		g.drawBitmap(img, src, dst, Macro.paint);
	}
	
	public static void drawBigIcon(Canvas g,Bitmap srcimg,int x,int y,int anchor,float scalex,float scaley){		
		// Centres the scaled image on (x, y), e.g. a 40 by 20 image at scale 2 on (100, 100) gives
		// left 60 and top 80, so the 80 by 40 result spans 60 to 140 and 80 to 120.
		int left=(int) (x-(srcimg.getWidth()/2f)*scalex);
		int top=(int) (y-(srcimg.getHeight()/2f)*scaley);
		MyGraphics.drawClipMatrix(g, srcimg, left, top, 0, 0, srcimg.getWidth(), srcimg.getHeight(), 100, anchor, scalex, scaley);
	}
	
	/**
	 * 获取字符串宽度
	 * 
	 * @param s
	 *            字符串
	 * @return 字符串宽度
	 */
	public static int stringWidth(String s) {
		// Measured with the shared paint's current font and size, and truncated to an int.
		return (int) MyGraphics.paint.measureText(s);
	}
	
	/**
	 * 设置字体
	 * 
	 */
	public static void setFont(float size, int sty) {
		// Typeface.create picks the closest available match for the named family and the requested
		// style.
		Typeface font = Typeface.create("宋体", sty);
		paint.setAntiAlias(true);
		paint.setTypeface(font);
		paint.setTextSize(size);
	}

	public static void setFont(float size) {
		// This overload always requests the bold style.
		Typeface font = Typeface.create("宋体", Typeface.BOLD);
		paint.setAntiAlias(true);
		paint.setTypeface(font);
		paint.setTextSize(size);
	}

	public static void drawRGB(Canvas g, int[] rgbData, int x, int y,
			int width, int height) {
		// Only rgbData[0] is used, as an ARGB fill for the whole rectangle; the saved colour is
		// then reapplied through setColor, which makes it opaque.
		int gColor = MyGraphics.paint.getColor();
		int tempc = rgbData[0];
		setAlphaColor(tempc);
		fillRect(g, x, y, width, height);
		MyGraphics.setColor(gColor);
	}

	public static void drawRegion(Canvas g, Bitmap src, int xSrc, int ySrc,
			int width, int height, int rotate, int x, int y, int anchor) {

		// Unlike the other helpers, vertical centre (2) is tested before bottom (0x20) here.
		if ((anchor & 2) != 0) {
			y-=(height/2);
		} else if ((anchor & 0x20) != 0) {
			y-=(height);
		}

		if ((anchor & 8) != 0) {
			x-=(width);
		} else if ((anchor & 1) != 0) {
			x-=(width / 2);
		}

		Matrix m = new Matrix();
		Matrix vm = new Matrix();
		// vm negates x, mirroring the region about x = 0 so it spans -width to 0 before the final
		// translate.
		float[] data = new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
		vm.setValues(data);

		// Rotations pivot on the region's centre; codes 3, 5 and 9 mirror first and then rotate,
		// and any other code leaves the identity matrix.
		switch (rotate) {
		case 1:
			m.postConcat(vm);
			break;
		case 2:
			m.setRotate(90, width / 2f, height / 2f);// 90
			break;
		case 3:
			m.postConcat(vm);
			m.postRotate(90, width / 2f, height / 2f);// 90
			break;
		case 4:
			m.setRotate(180, width / 2f, height / 2f);// 180
			break;
		case 5:
			m.postConcat(vm);
			m.postRotate(180, width / 2f, height / 2f);// 180
			break;
		case 8:
			m.setRotate(270, width / 2f, height / 2f);// 270
			break;
		case 9:
			m.postConcat(vm);
			m.postRotate(270, width / 2f, height / 2f);// 270
			break;
		}
		m.postTranslate(x, y);
		g.drawBitmap(Bitmap.createBitmap(src, xSrc, ySrc, width, height),
				m, Macro.paint);
	}

	/**
	 * Returns a new ARGB_8888 bitmap; the input is only read.
	 */
	public static Bitmap setAlpha(Bitmap bmpColor, int alpha) {
		int color, r, g, b, a;

		int[] data = new int[bmpColor.getWidth() * bmpColor.getHeight()];

		bmpColor.getPixels(data, 0, bmpColor.getWidth(), 0, 0, bmpColor
				.getWidth(), bmpColor.getHeight());

		for (int i = 0; i < data.length; i++) {
			// Pixels whose whole ARGB value is zero are left as they are.
			if (data[i] == 0x000000) {
				continue;
			}
			color = data[i];
			a = color >>> 24;// alpha主要决定图片的透明程度

			if (a == 0) {
				// Pixels with zero alpha get alpha read as a percentage, e.g. 50 gives 127; other
				// pixels have their alpha halved, e.g. 255 becomes 127.
				a = alpha * 254 / 100;
				r = color & 0x00ff0000;// rgb主要决定图片的颜色
				g = color & 0x0000ff00;
				b = color & 0x000000ff;
				color = r | g | b;
				color = color | (a << 24);
				data[i] = color;
			} else {
				r = color & 0x00ff0000;// rgb主要决定图片的颜色
				g = color & 0x0000ff00;
				b = color & 0x000000ff;
				color = r | g | b;
				color = color | ((a / 2) << 24);
				data[i] = color;
			}
		}
		return Bitmap.createBitmap(data, bmpColor.getWidth(),
				bmpColor.getHeight(), Bitmap.Config.ARGB_8888);
	}

	static Bitmap tempconnectBit = null;

	public static Bitmap connectBitmap2one(Bitmap[] bitArray, int x, int y,
			int width, int height) {
		tempconnectBit = null;

		Bitmap newBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// Every image is drawn top-left anchored onto the new bitmap, spaced 30 pixels apart
		// starting at x.
		MyGraphics.tempg.setBitmap(newBitmap);
		for (int j = 0; j < bitArray.length; j++) {
			drawImage(MyGraphics.tempg, bitArray[j], 30 * j + x, y,0);
			
		}
		return newBitmap;
	}
	
	public static Bitmap connectBitmap2one(Bitmap[] bitArray, int x, int y,
			int width, int height, int[] stepX) {
		tempconnectBit = null;

		Bitmap newBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		MyGraphics.tempg.setBitmap(newBitmap);
		for (int j = 0; j < bitArray.length; j++) {
			drawImage(MyGraphics.tempg, bitArray[j], x, y,0);
			// stepX must have at least as many entries as bitArray, one advance per image.
			x += stepX[j];
		}
		return newBitmap;
	}
	
	//搜索底部panel描画
	public static void drawSearchPanel(Canvas g, Bitmap bmp, int dx, int dy,
			int w, int h) {
		// The skin is read as three equal columns: left cap, repeatable middle, right cap, e.g.
		// width 30 gives mcw 10; with w 55, n is 3 full tiles and m a 5-pixel remainder, so the
		// right cap lands at dx + 45.
		int mcw = bmp.getWidth() / 3;
		int rcw = mcw * 2;
		int n = (w - rcw) / mcw;
		int m = (w - rcw) % mcw;
		drawClipImg(g, bmp, dx, dy, 0, 0, mcw, h, 0, 0);
		drawClipImg(g, bmp, dx + w - mcw, dy, rcw, 0, mcw, h, 0, 0);
		for (int i = 0; i < n; i++) {
			drawClipImg(g, bmp, dx + mcw + i * mcw, dy, mcw, 0, mcw, h, 0, 0);
		}
		if (m != 0)
			drawClipImg(g, bmp, dx + mcw + n * mcw, dy, mcw, 0, m, h, 0, 0);
	}
	//对话框描画
	public static void drawDialog(Canvas g, Bitmap bmp,
			int dx, int dy, int w, int h) {
		// Nine-slice drawing over a 3 by 3 grid of the skin: corners once, edges and centre tiled,
		// and partial tiles of m or k pixels fill the leftovers, e.g. a 30 by 30 skin with w 45
		// and h 35 gives n 2, m 5, j 1, k 5.
		int cw = bmp.getWidth() / 3;
		int ch = bmp.getHeight() / 3;
		int pw = 2 * cw;
		int ph = 2 * ch;
		// If w is below 2 * cw or h below 2 * ch the counts are zero or negative, so the loops
		// draw nothing and only the corners appear.
		int n = (w - pw) / cw;
		int m = (w - pw) % cw;
		int j = (h - ph) / ch;
		int k = (h - ph) % ch;

		drawClipImg(g, bmp, dx, dy, 0, 0, cw, ch, 0, 0);
		drawClipImg(g, bmp, dx + w - cw, dy, pw, 0, cw, ch, 0, 0);
		drawClipImg(g, bmp, dx, dy + h - ch, 0, ph, cw, ch, 0, 0);
		drawClipImg(g, bmp, dx + w - cw, dy + h - ch, pw, ph, cw, ch, 0, 0);

		for (int i = 0; i < j; i++) {
			drawClipImg(g, bmp, dx, dy + ch + i * ch, 0, ch, cw, ch, 0, 0);
			drawClipImg(g, bmp, dx + w - cw, dy + ch + i * ch, pw, ch, cw, ch, 0, 0);
		}
		if (k != 0) {
			drawClipImg(g, bmp, dx, dy + ch + j * ch, 0, ch, cw, k, 0, 0);
			drawClipImg(g, bmp, dx + w - cw, dy + ch + j * ch, pw, ch, cw, k, 0, 0);
		}

		for (int x = 0; x < n; x++) {
			drawClipImg(g, bmp, dx + cw + x * cw, dy, cw, 0, cw, ch, 0, 0);
			drawClipImg(g, bmp, dx + cw + x * cw, dy + h - ch, cw, ph, cw, ch, 0, 0);
			for (int y = 0; y < j; y++) {
				drawClipImg(g, bmp, dx + cw + x * cw, dy + ch + y * ch, cw, ch, cw, ch, 0, 0);
			}
			if (k != 0) {
				drawClipImg(g, bmp, dx + cw + x * cw, dy + ch + j * ch, cw, ch, cw, k, 0, 0);
			}
		}
		if (m != 0) {
			drawClipImg(g, bmp, dx + cw + n * cw, dy, cw, 0, m, ch, 0, 0);
			drawClipImg(g, bmp, dx + cw + n * cw, dy + h - ch, cw, ph, m, ch, 0, 0);
			for (int y = 0; y < j; y++) {
				drawClipImg(g, bmp, dx + cw + n * cw, dy + ch + y * ch, cw, ch, m, ch, 0, 0);
			}
			if (k != 0) {
				drawClipImg(g, bmp, dx + cw + n * cw, dy + ch + j * ch, cw, ch, m, k, 0, 0);
			}
		}
	}
	/**
	 * 绘制焦点动画
	 * 
	 * @param g
	 *            Canvas 对象
	 * @param x
	 *            动画起始坐标
	 */
	public static void drawAnimation(Canvas g, int x, int y, int w, int h,
			boolean isAnis, int i, int j) {
		// The fill is inset 6 pixels on every side, e.g. w 100 fills 88 pixels wide.
		int temp = 6;
		if (isAnis) {
			setAlphaColor((0 << 24) | (((20 - j) / 2) * 16 << 24));
			fillRect(g, x + temp, y + temp, w - temp * 2, h - temp * 2);
		} else {
			// The fill is black with alpha taken from i, e.g. i 4 gives (4 / 2) * 16 = 32.
			setAlphaColor((0x0 << 24) | (((i / 2) * 16) << 24));
			fillRect(g, x + temp, y + temp, w - temp * 2, h - temp * 2);
		}
	}
	/**
	 * 输出含阴影的String(根据控制字符串)
	 */
	public static void drawString(Canvas g, String s, int x, int y, int major,
			int minor, int font, int anchor, byte pos) {
		// pos 0 puts the shadow one pixel up-left, pos 1 one pixel down-right; other values draw
		// nothing, and the font is always set bold via setFont(float).
		switch (pos) {
		case 0:
			setFont(font);
			// 输出阴影
			MyGraphics.setColor(minor);
			MyGraphics.drawString(g, s, x - 1, y - 1, anchor);
			// 输出主文本
			MyGraphics.setColor(major);
			MyGraphics.drawString(g, s, x, y, anchor);
			break;
		case 1:
			setFont(font);
			MyGraphics.setColor(minor);
			MyGraphics.drawString(g, s, x + 1, y + 1, anchor);
			MyGraphics.setColor(major);
			MyGraphics.drawString(g, s, x, y, anchor);
			break;
		}

	}
	public static Bitmap decodeBitmapFromRes(Context c, int res){
		// The resource must resolve to a BitmapDrawable, otherwise the cast throws
		// ClassCastException.
		return ((BitmapDrawable)c.getResources().getDrawable(res)).getBitmap() ;
	}	
}
