/*
 * Renders strings as Code 128 barcode bitmaps with ZXing's MultiFormatWriter, painting each matrix
 * cell as one pixel. creatBarcode either returns the plain barcode from encodeAsBitmap or, when
 * asked, renders the text through a hand-measured TextView in creatCodeBitmap and stacks the two
 * images with mixtureBitmap. encodeAsBitmapWithNoBorder passes the matrix through
 * CreateQRCode.deleteWhite and rescales it. CreateOneDCode draws a fixed 500 by 200 code on a
 * transparent background. Encoding failures are logged and yield a null bitmap.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class CreateBaCode {
    //创建条形码

    /**
     * 输入条码内容生成barcode图片
     * @param contents
     * @param desiredWidth
     * @param desiredHeight
     * @param isShowCodeContents
     * @return
     */
    public static Bitmap creatBarcode(Context ctx,String contents,int desiredWidth,
                                      int desiredHeight,boolean isShowCodeContents) {
      Bitmap ruseltBitmap = null;
      if(isShowCodeContents){
          // The barcode and the text image get the same width and height, and the text is placed
          // at y = desiredHeight so it sits below the barcode. If encoding fails, the barcode is
          // null, and so mixtureBitmap returns null.
          Bitmap barcodeBitmap = encodeAsBitmap(contents,BarcodeFormat.CODE_128,desiredWidth,desiredHeight);
          Bitmap codeBitmap = creatCodeBitmap(contents,desiredWidth+0,desiredHeight,ctx);
          ruseltBitmap = mixtureBitmap(barcodeBitmap,codeBitmap,new PointF(0,desiredHeight));
      }else{
          ruseltBitmap = encodeAsBitmap(contents,BarcodeFormat.CODE_128,desiredWidth,desiredHeight);
      }
      return ruseltBitmap;
    }

    /**
     * 生成barcode图片
     * @param contents
     * @param format
     * @param desiredWidth
     * @param desiredHeight
     * @return
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format,
                                        int desiredWidth, int desiredHeight) {
        // Light modules are white with alpha 0x33, so they are mostly see-through, while dark
        // modules are opaque black.
        final int WHITE  = 0x33FFFFFF;
        final int BLACK = 0xFF000000;
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            // For this format, ZXing may return a matrix wider than requested when the content
            // needs more modules; the bitmap takes the matrix size, not the requested one.
            result = writer.encode(contents, format, desiredWidth, desiredHeight, null);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Row-major layout: pixel (x, y) sits at y * width + x, which matches the stride
            // passed to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 生成条形码去除边空
     * @param contents
     * @param format
     * @param desiredWidth
     * @param desiredHeight
     * @return
     */
    public static Bitmap encodeAsBitmapWithNoBorder(String contents, BarcodeFormat format,
                                                    int desiredWidth, int desiredHeight) {
        final int WHITE  = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, null);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix is passed through CreateQRCode.deleteWhite before painting. The result is
        // then scaled back to the requested size with filtering, so module edges may be blended.
        result = CreateQRCode.deleteWhite(result);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        // ARGB_4444 keeps 4 bits per channel, which is enough for the pure black and opaque white
        // used here.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(bitmap,desiredWidth,desiredHeight,true);
    }
    /**
     * 生成显示barcode内容bitmap
     * @param rawResult
     * @param desiredWidth
     * @param desiredHeight
     * @param ctx
     * @return
     */
    public static Bitmap creatCodeBitmap(String rawResult,int desiredWidth,int desiredHeight,Context ctx){
        TextView tv = new TextView(ctx);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);
        tv.setText(rawResult);
        // setWidth and setHeight fix the view's size, so the UNSPECIFIED measure pass below still
        // yields a desiredWidth by desiredHeight layout; text size 30 is in scaled pixels.
        tv.setHeight(desiredHeight);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setWidth(desiredWidth);
        tv.setDrawingCacheEnabled(true);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(30);
        tv.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(),
                tv.getMeasuredHeight());

        // The view is never attached to a window, so measure and layout must be called by hand
        // before buildDrawingCache can draw it. The returned bitmap is the view's own drawing
        // cache.
        tv.buildDrawingCache();
        return tv.getDrawingCache();
    }

    /**
     * 合并generate barcode bitmap和 code content bitmap
     * @param first 生成的条码bitmap
     * @param second  显示可见码内容的bitmap
     * @param fromPoint 可见码内容起始位置
     * @return
     */
    protected static Bitmap mixtureBitmap(Bitmap first, Bitmap second,
                                          PointF fromPoint) {
        if (first == null || second == null || fromPoint == null) {
            return null;
        }
        // The canvas is 20 pixels wider than the wider input, because the barcode is drawn 20
        // pixels from the left. For example, a 300-wide barcode and 280-wide text give a 320-wide
        // canvas as tall as both heights added.
        int width = first.getWidth();
        int width1  = second.getWidth();
        if(width <= width1){
            width = width1;
        }
        Bitmap newBitmap = Bitmap.createBitmap(width + 20, first.getHeight()
                + second.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(first, 20, 0, null);
        cv.drawBitmap(second, fromPoint.x, fromPoint.y, null);
        cv.save();
        cv.restore();
        return newBitmap;
    }

    /**用zxing库中的方法生成条形码
     * @param content
     * @return
     */
    public static Bitmap CreateOneDCode(String content) {
// 生成条形码
        Bitmap bitmap = null;
        try {
            // 图像数据转换，使用了矩阵转换
            MultiFormatWriter writer = new MultiFormatWriter();
            // No hints are passed, so ZXing's default margin applies. Pixels left unset stay 0,
            // which is fully transparent, so only dark modules are painted.
            BitMatrix bm = writer.encode(content, BarcodeFormat.CODE_128, 500, 200);
            int w = bm.getWidth();
            int h = bm.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bm.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    }
                }
            }
            // 生成条形码图片的具体步骤
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
