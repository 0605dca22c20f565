/*
 * Loads an image from a URL into an ImageView through the application's default Volley
 * ImageLoader, falling back to a local resource when the URL is null or empty or the request
 * fails. loadImage puts the result into the view's background, while loadImageSrc sets it as the
 * view's image content.
 */
package com.gardetia.haian.views;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ixlavik.intelligenceportal.IpApplication;

public class ImageUtils {

    public static void loadImage(final ImageView imageview, final String url, final int id) {
        System.out.println("------ImageUtils-----------loadImage---start---"+url);
        // Null or empty URLs skip the network and show the fallback at once.
        if(url!=null&&!url.equals("")){
            IpApplication.getInstance().getDefaultImageLoader().get(url, new ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("------ImageUtils-----------loadImage---error---"+url+" msg:"+error.getMessage());
                    imageview.setBackground(ContextCompat.getDrawable(IpApplication.getInstance(),id));

                }

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    // Volley can call onResponse immediately with no bitmap when the image is not
                    // cached, then again once it arrives, so a null bitmap is ignored and the view
                    // keeps its current background.
                    if (container.getBitmap() != null) {
                        System.out.println("------ImageUtils-----------loadImage---success---"+url);
                        imageview.setBackground(new BitmapDrawable(IpApplication.getInstance().getResources(),container.getBitmap()));
                    }
                }
            });
        }else
            imageview.setBackground(ContextCompat.getDrawable(IpApplication.getInstance(),id));
    }
    
    public static void loadImageSrc(final ImageView imageview, final String url, final int id) {
        if(url!=null&&!url.equals("")){
            IpApplication.getInstance().getDefaultImageLoader().get(url, new ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // BitmapFactory decodes the fallback, so id must name a bitmap resource,
                    // unlike loadImage, which accepts any drawable through ContextCompat.
                    imageview.setImageBitmap(BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), id));

                }

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    if (container.getBitmap() != null) {
                        imageview.setImageBitmap(container.getBitmap());
                    }
                }
            });
        }else
            imageview.setImageBitmap(BitmapFactory.decodeResource(IpApplication.getInstance().getResources(), id));
    }
}
