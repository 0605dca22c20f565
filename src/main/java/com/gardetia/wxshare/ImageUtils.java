/*
 * Downloads an image over HTTP and reduces it to a 150 by 150 thumbnail bitmap. It decodes the
 * bytes twice, first for size only and then downsampled, before scaling. Any exception is caught
 * and printed, so callers get null on failure.
 */
package com.gardetia.wxshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    public static Bitmap getThumbImage(String imageURL){
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With this flag the first decode fills outWidth and outHeight without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            //下载图片
            URL url = new URL(imageURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setUseCaches(true);
            conn.connect();
            conn.getResponseCode();
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The whole body is buffered in memory because the stream cannot be read twice, and
            // both decode passes need the bytes.
            while((n = is.read(buf)) != -1){
                bos.write(buf, 0, n);
            }
            byte[] data = bos.toByteArray();
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inJustDecodeBounds = false;
            int width = options.outWidth/150;
            // The sample size comes from height alone. A 600 pixel tall image gives 4 and is
            // decoded at a quarter size, while anything under 150 pixels tall gives 0 and stays at
            // 1.
            int height = options.outHeight/150;
            int inSimpleSize = 1;
            if(height>0){
                inSimpleSize = height;
            }
            options.inSampleSize = inSimpleSize;
            // The result is forced to a square 150 by 150, so the aspect ratio is not kept.
            bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, options), 150, 150, true);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Disconnecting in finally releases the connection whether the download succeeded or
            // threw.
            if(conn!=null){
                try{
                    conn.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

}
