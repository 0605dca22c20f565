/*
 * Loads images into an ImageView from a URL, with a resource id to fall back on. The two
 * Volley-based methods fetch through the application's shared ImageLoader at no more than 1404 by
 * 560 pixels. They show the drawableId resource when the URL is null or empty or the request
 * fails. loadImage puts the result in the view background and loadImageSrc in its image content,
 * while loadRoundImage hands the whole job to Glide.
 */
package com.gardetia.haian.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixlavik.intelligenceportal.IpApplication;

public class ImageUtils {

    public static void loadImage(final ImageView imageView, final String url, final int drawableId, Context context) {
        System.out.println("------ImageUtils-----------loadImage---start---" + url);
        // A null or empty URL skips the network request and shows the fallback drawable at once.
        if (url != null && !url.equals("")) {
            // The last two arguments are Volley's maximum width and height, so a larger image is
            // scaled down to fit within 1404 by 560 before the listener gets it.
            IpApplication.getInstance().getDefaultImageLoader().get(url,
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                            // Volley may call onResponse with a null bitmap while the request is
                            // still running, so only a real bitmap is applied and the view keeps
                            // its previous background until then.
                            if (container.getBitmap() != null) {
                                System.out.println("------ImageUtils-----------loadImage---success---" + url);
                                imageView.setBackground(new BitmapDrawable(IpApplication.getInstance().getResources(), container.getBitmap()));
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println("------ImageUtils-----------loadImage---error---" + url + " msg:" + error.getMessage());
                            // On failure the background becomes the drawableId resource, the same
                            // result as an empty URL.
                            imageView.setBackground(ContextCompat.getDrawable(IpApplication.getInstance(), drawableId));
                        }
                    }, 1404, 560);
        } else {
            imageView.setBackground(ContextCompat.getDrawable(IpApplication.getInstance(), drawableId));
        }
    }

    public static void loadImageSrc(final ImageView imageView, final String url, final int drawableId) {
        if (url != null && !url.equals("")) {
            IpApplication.getInstance().getDefaultImageLoader().get(url,
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                            if (container.getBitmap() != null) {
                                // Unlike loadImage, the bitmap is set as the image content, so the
                                // view's scale type applies to it.
                                imageView.setImageBitmap(container.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The fallback resource is decoded into a bitmap here rather than set
                            // as a drawable, matching how the success path sets its result.
                            imageView.setImageBitmap(BitmapFactory.decodeResource(IpApplication.getInstance().getResources(),
                            		drawableId));
                        }
                    }, 1404, 560);
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeResource(IpApplication.getInstance().getResources(),
            		drawableId));
        }
    }

    public static void loadRoundImage(ImageView imageView, String url, int drawableId, Context context) {
        RequestOptions requestOptions;
        // A drawableId of -1 means there is no placeholder: the image is cropped to a circle and
        // cached neither in memory nor on disk, so every call downloads it again. Any other id is
        // shown while loading and on failure, with no circle crop and Glide's default disk
        // caching.
        if (drawableId == -1) {
            requestOptions = new RequestOptions()
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        } else {
            requestOptions = new RequestOptions()
                    .placeholder(drawableId)
                    .error(drawableId)
                    .skipMemoryCache(true);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }
    }
}
