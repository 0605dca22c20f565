/*
 * Loads images for views by URL through a disk cache under CACHE_PATH, and offers static helpers
 * that mask bitmaps to rounded corners or a circle. setUrlImage decodes the cached file when a URL
 * is both on disk and in urlQueue. Otherwise it starts one HTTP request per URL, tracked in
 * urlDowningList until the body decodes, fails to decode or times out. A decoded download goes to
 * the caller's RefurbishImageView, is written as a JPEG and is then recorded through SQLiteUtils,
 * whose stored URLs refill urlQueue when an instance is built. Both lists are static and every
 * constructor call replaces them.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.db.SQLiteUtils;
import com.ixlavik.intelligenceportal.net.Http;
import com.ixlavik.intelligenceportal.net.HttpHandler;
import com.ixlavik.intelligenceportal.net.Request;
import com.ixlavik.intelligenceportal.net.Timer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageUtil {

    /**
     * Cache files sit directly in this directory, each named by url2FileName, so two URLs that end
     * in the same segment share one file.
     */
    public static final String CACHE_PATH = FileOperator.getBaseFilePath() + "/intelligence_image";

    /**
     * Set by the first getInstance call; later calls return it and ignore the context they pass.
     */
    private static ImageUtil instance = null;
    public static final String TAG = "ImageUtil";
    /**
     * urlExists reads the cache only when a URL is in this list and its file is also on disk.
     */
    private static ArrayList<String> urlQueue;//存放下载完成的url
    /**
     * setUrlImage skips a URL found here, so each URL is fetched by one request at a time; the URL
     * is removed on success, on an undecodable body and on timeout.
     */
    private static ArrayList<String> urlDowningList;//存放正在下载的url

    //上下文
    public Context mContext;

    /**
     * 构造方法获取上下文，同时初始化数据
     *
     * @param mContext
     */
    public ImageUtil(Context mContext) {
        // The context is kept for the database calls in initData and downingEnd.
        this.mContext = mContext;
        initData();
    }

    /**
     * 单例模式
     *
     * @param mContext
     * @return
     */
    public static ImageUtil getInstance(Context mContext) {
        if (instance == null) {
            instance = new ImageUtil(mContext);
        }
        return instance;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reassigning the static lists means a second instance discards the in-flight and
        // downloaded state held by the first.
        urlQueue = new ArrayList<String>();
        urlDowningList = new ArrayList<String>();

        Cursor c = SQLiteUtils.GetInstance().getAllTitles(mContext);
        // A null cursor returns at once, leaving both lists empty and skipping initDirectory.
        if (c == null) {
            return;
        }
        int columnCount = c.getColumnIndex("url");//获取此列名称在c中的下标
        String url;

        //如果切换到下一行就往里面放URL
        while (c.moveToNext()) {
            // Each stored row adds its URL, so urlQueue starts with every URL saved in earlier
            // sessions.
            url = c.getString(columnCount);
            urlQueue.add(url);
        }
        c.close();//关闭游标
        // The directory is ensured after the lists are filled and before any download writes to
        // it.
        initDirectory();
    }

    /**
     * 判断cache文件下载目录是否存在并创建
     */
    private void initDirectory() {
        File directory = new File(CACHE_PATH);
        if (!directory.exists()) {
            // mkdir creates only the last path level, so the base path from FileOperator must
            // already exist.
            directory.mkdir();
        }
    }

    /**
     * main
     * 需要实现的方法1 引用传过来RefurbishImageView 接口
     * 需要实现的方法2 把此控件的URL获取出来
     *
     * @param RefurbishImageView
     * @param url
     */

    public void setUrlImage(final RefurbishImageView RefurbishImageView, final String url) {
        // There are three cases. A recorded URL whose file is on disk is decoded now and handed to
        // the view on the calling thread; the bitmap may be null if the file no longer decodes. A
        // URL not in flight starts a download. A URL already in flight is only logged, so only the
        // view passed with the first request is called back.
        if (urlExists(url)) {//查看需求区图的URL是否已经被下载到urlQueue数组里
            // LogUtil.i writes only while its hasLogFile switch is on.
            LogUtil.i(TAG, url2FileName(url) + "\u5df2\u4e0b\u8f7d\u8fc7\u4e86");
            RefurbishImageView.callSetBitmap(getBitmapFile(url));
        } else if (!urlDowningList.contains(url)) {//urlDowningList里是否包含url这条网址，如果没有就下载
            startDowningImage(RefurbishImageView, url);
        } else {
            Log.e(TAG, url2FileName(url) + "\u6b63\u5728\u4e0b\u8f7d");
        }
    }

    private void startDowningImage(final RefurbishImageView RefurbishImageView, final String url) {
        // The URL is marked before the request goes out, so a second call for it during the wait
        // sends nothing.
        urlDowningList.add(url);
        HttpHandler httpHandler = new HttpHandler() {
            @Override//fire on server has response
            public void response(int statusCode, byte[] content, int startPosition) {
                Log.i(TAG, "imageview response......");
                // Success is judged by whether the body decodes as an image; statusCode is not
                // read.
                Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0,
                        content.length);
                if (bitmap == null) {
                    // Dropping the mark lets a later setUrlImage retry this URL, and the view is
                    // not called.
                    urlDowningList.remove(url);
                    return;
                }
                // The view gets the bitmap before it is saved, so it is shown even when saving
                // fails.
                RefurbishImageView.callSetBitmap(bitmap);//通知UI开始做事
                // The boolean result is ignored; if no file is written, urlExists stays false and
                // the next request for this URL downloads again.
                saveBitmap2file(bitmap, url);
                downingEnd(url);//下载完成后做的动作
            }
        };
        //网络超时时完成的动作
        Timer.TimerHandler timerHandler = new Timer.TimerHandler() {
            @Override
            public void timeoutHandle(Timer.TimerController timerController) {
                // Clearing the mark on timeout allows a retry on the next setUrlImage, and no
                // callback reaches the view.
                urlDowningList.remove(url);
            }
        };
        // Each request carries its own response and timeout handlers, both closing over this url
        // and view.
        Request request = new Request(url, httpHandler, timerHandler);
        //发送请求,协议
        Http.sendRequest(request);
    }

    /**
     * 把URL从urlDowningList集合里移除,然后放到数据库里,成功后加入urlQueue
     *
     * @param url
     */
    private void downingEnd(String url) {
        urlDowningList.remove(url);
        //将url插入到数据库
        boolean insertSuccess = SQLiteUtils.GetInstance().insertURL(mContext, url, "", 0) > 0;
        if (insertSuccess) {
            Log.i(TAG, "insertURL success");
            // Only a recorded URL joins urlQueue; when recording fails the file stays on disk, but
            // urlExists still reports false, so the URL is fetched again.
            urlQueue.add(url);
        } else {
            Log.i(TAG, "insertURL faile");
        }
    }

    /**
     * 查看此URL对应的缓存文件是否存在且已记录在urlQueue里
     *
     * @param url
     * @return
     */
    private boolean urlExists(String url) {
        // Null or empty URLs count as not cached.
        if (!TextUtils.isEmpty(url)) {
            String file = url2FileName(url);//获得url的名称
            File f = new File(CACHE_PATH + File.separator + file);
            // Both checks must pass, so a file with no record, or a record whose file was deleted,
            // leads to a new download.
            if (f.exists() && urlQueue.contains(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将下载过的图片以URL的名称转化为Bitmap对象
     *
     * @param url
     * @return
     */
    private Bitmap getBitmapFile(String url) {
        String file = url2FileName(url);
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(CACHE_PATH + File.separator + file);
    }

    /**
     * 取url最后一个"/"之后的部分作为文件名
     *
     * @param url
     * @return
     */
    private String url2FileName(String url) {
        int index = url.lastIndexOf("/");
        return url.substring(index + 1);
    }

    /**
     * 保存bitmap到本地文件
     *
     * @param bitmap
     * @param url
     */
    private boolean saveBitmap2file(Bitmap bitmap, String url) {
        boolean flag = false;
        String file = url2FileName(url);
        // JPEG keeps no alpha, so transparent areas are lost in the cached copy; 100 is the
        // highest quality setting.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(CACHE_PATH + File.separator + file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A target that cannot be opened, such as one in a missing cache directory, returns
            // false without compressing.
            return false;
        }
        try {
            flag = bitmap.compress(format, quality, stream);
        } finally {
            try {
                // The finally block closes the stream whether or not compress throws.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    //调这个接口实现了需求区里的图片从网络下载动作
    public interface RefurbishImageView {
        /**
         * 设置得到的bitmap对象
         *
         * @param bitmap
         */
        void callSetBitmap(Bitmap bitmap);
    }

    //处理Bitmap为圆角样式
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Null input returns null instead of drawing.
        if (bitmap == null) {
            return null;
        }
        float densityPixels = 5;
        // The corner radius is 5 times the value DensityUtil.getDisplayMetrics returns for the
        // application context; if that product is 0 or less, 12 is used below.
        densityPixels = ((densityPixels * DensityUtil.getDisplayMetrics(IpApplication.getInstance().getApplicationContext())));
        //创建空壳
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //建一个画板
        final Canvas canvas = new Canvas(output);

        final int color = 0xFF424242;
        //创建笔头
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = densityPixels <= 0 ? 12 : densityPixels;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so only the shape drawn next is opaque.
        canvas.drawARGB(0, 0, 0, 0);//抹去颜色
        paint.setColor(color);//设置笔头颜色

        // This rounded rectangle is the mask; under SRC_IN only its alpha matters, so the grey
        // colour never shows.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);//设置圆角

        // SRC_IN keeps source pixels only where the destination is already opaque, which clips the
        // picture to the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设置模式
        canvas.drawBitmap(bitmap, rect, rect, paint);//画上要的图片
        return output;
    }

    //圆形图片
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        // Crops to a square whose side is the shorter dimension and masks that square to its
        // inscribed circle.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output;
        Rect srcRect;
        Rect toRect;
        float circleX;
        float circleY;
        float radius;
        // Portrait or square input takes the top square: a 200x300 bitmap uses source
        // (0,0,200,200) and a radius of 100.
        if (width <= height) {//这里是图片要裁剪的高度
            //待裁剪的长宽比要算是正方形的。。
            radius = width / 2;
            circleY = width;
            circleX = width;
            srcRect = new Rect(0, 0, (int) circleX, (int) circleY);
            toRect = srcRect;
            output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        } else {
            // Landscape input takes the centred square: 300x200 gives source (50,0,250,200),
            // destination (0,0,200,200) and a 200x200 output.
            radius = height / 2;
            circleY = height;
            circleX = height;
            srcRect = new Rect((width - height) / 2, 0, width
                    - (width - height) / 2, height);
            toRect = new Rect(0, 0, (int) circleX, (int) circleY);
            output = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        RectF rectF = new RectF(toRect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // The circle is centred at (radius, radius), so it touches all four edges of the square
        // output.
        canvas.drawCircle(radius, radius, radius, paint);//画了一个圆
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, toRect, paint);
        return output;

    }

    //bitmap 转 圆角
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // Uses the same mask and SRC_IN steps as getRoundedCornerBitmap, but takes the caller's
        // radius in pixels with no fallback and draws the whole bitmap at its own size.
        Bitmap coner;
        Bitmap output;
        Rect rect;
        RectF rectF;
        Canvas canvas = null;
        Paint paint = null;

        //acquire bitmap width & height
        int bitmapWidth, bitmapHeight;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        //calculate bitmap display width & height
        int displayWidth, displayHeight;
        displayWidth = bitmapWidth;
        displayHeight = bitmapHeight;


        coner = bitmap;
        //create output bitmap
        output = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
        //create canvas
        canvas = new Canvas(output);
        //generate rect for drawing bitmap
        rect = new Rect(0, 0, displayWidth, displayHeight);
        //generate rectF for drawing round corners
        rectF = new RectF(rect);
        //get round corners size
        float roundPx = pixels;

        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

        left = 0;
        top = 0;
        right = displayWidth;
        bottom = displayHeight;

        dst_left = 0;
        dst_top = 0;
        dst_right = displayWidth;
        dst_bottom = displayHeight;
        //draw rect 0xff424242
        paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        // A pixels value of 0 gives square corners.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        //set Xfermode
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //set previous bitmap
        rect.left = (int) left;
        rect.top = (int) top;
        rect.right = (int) right;
        rect.bottom = (int) bottom;

        //set current bitmap
        rectF = new RectF();
        rectF.left = dst_left;
        rectF.top = dst_top;
        rectF.right = dst_right;
        rectF.bottom = dst_bottom;
        //draw bitmap
        canvas.drawBitmap(coner, rect, rectF, paint);

        return output;
    }
}
