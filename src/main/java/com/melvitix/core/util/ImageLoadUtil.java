/*
 * Wraps a shared ImageLoader: the first getInstance call initialises it with a fixed
 * configuration, and each load method builds display options from a placeholder resource.
 * Foreground loads hand the ImageView to the loader directly. Background loads first show the
 * placeholder, then fetch a Bitmap with no target view and set it as the background in the
 * completion callback. Radio-button styling chains two such fetches and builds the background only
 * when both bitmaps arrive.
 */
package com.melvitix.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melvitix.imageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.melvitix.imageloader.control.AuthImageDownloader;
import com.melvitix.imageloader.control.DisplayImageOptions;
import com.melvitix.imageloader.control.ImageLoader;
import com.melvitix.imageloader.control.ImageLoaderConfiguration;
import com.melvitix.imageloader.core.assist.FailReason;
import com.melvitix.imageloader.core.assist.ImageLoadingListener;
import com.melvitix.imageloader.core.assist.ImageScaleType;
import com.melvitix.imageloader.core.assist.QueueProcessingType;
import com.melvitix.imageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

public class ImageLoadUtil {

	private static final String TAG = "ImageLoadUtil";
	private static ImageLoadUtil imageLoadUtil = null;

	/**
	 * Later calls ignore their context, so the loader stays configured with the application
	 * context of the first caller.
	 */
	public static ImageLoadUtil getInstance(Context context) {
		if (imageLoadUtil == null){
			imageLoadUtil = new ImageLoadUtil(context.getApplicationContext());
		}
		return imageLoadUtil;
	}

	private ImageLoadUtil(Context context) {
		ImageLoaderConfiguration config = getConfiguration(context);
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 加载图片
	 *@param imageView
	 *@param imageUriStr
	 *@param resourceId
	 */
	public void loadImage(final ImageView imageView,String imageUriStr, int resourceId) {
		// Shows the placeholder at once; the options also show it for an empty URI, on failure and
		// while loading.
		imageView.setImageResource(resourceId);
		ImageLoader.getInstance().displayImage(imageUriStr, imageView, getListOptions(resourceId) );
	}

	/**
	 * 加载图片
	 *@param imageView
	 *@param imageUriStr
	 *@param resourceId
	 */
	public void loadImageBg(final View imageView,String imageUriStr, int resourceId) {
		imageView.setBackgroundResource(resourceId);
		// No target view is passed, so on failure or cancellation the placeholder background set
		// above stays in place.
		ImageLoader.getInstance().loadImage(imageUriStr, getListOptions(resourceId),new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				imageView.setBackgroundDrawable(FormatTools.getInstance().Bitmap2Drawable(loadedImage));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * 加载图片并提供图片改变状态
	 *@param imageView
	 *@param imageUriStr
	 *@param resourceId
	 */
	public void loadImageBgByEffect(final View imageView,String imageUriStr, int resourceId) {
		imageView.setBackgroundResource(resourceId);
		ImageLoader.getInstance().loadImage(imageUriStr, getListOptions(resourceId),new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				// The result goes through ImageUtil's state-list wrapper; a null bitmap or
				// drawable leaves the placeholder in place.
				if(loadedImage!=null){
					Drawable drawable=FormatTools.getInstance().Bitmap2Drawable(loadedImage);
					if(drawable!=null)
						imageView.setBackgroundDrawable(ImageUtil.getInstance().getStateListDrawable(drawable));
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	/**
	 * The listener is called only on completion, after the background is set; failure and
	 * cancellation do not notify it.
	 */
	public void loadImageBg(final View imageView,String imageUriStr, int resourceId,final ImageLoadListener listener) {
		imageView.setBackgroundResource(resourceId);
		ImageLoader.getInstance().loadImage(imageUriStr, getListOptions(resourceId),new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				imageView.setBackgroundDrawable(FormatTools.getInstance().Bitmap2Drawable(loadedImage));
				listener.onLoadFinish();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	/**
	 * 加载RadioButton Style
	 * @param rButton
	 * @param normalUrl
	 * @param pressUrl
	 */
	public void loadImageRadioButton(final RadioButton rButton,final String normalUrl,final String pressUrl){
		loadImageByUrl(normalUrl, new BitmapCallBack() {
			
			@Override
			public void onBitmap(final Bitmap normalBt) {
				// The pressed image is requested only after the normal one finishes, so the two
				// loads run one after the other rather than in parallel.
				loadImageByUrl(pressUrl, new BitmapCallBack() {
					
					@Override
					public void onBitmap(Bitmap checkedBt) {
						
						if(normalBt!=null && checkedBt!=null)
							rButton.setBackgroundDrawable(ImageUtil.getInstance().getRadioButtonBg(
								FormatTools.getInstance().Bitmap2Drawable(normalBt),
								FormatTools.getInstance().Bitmap2Drawable(checkedBt)));
						else
							LogUtil.e(TAG, "loadImageRadioButton----获取图片失败！");
					}
				});
			}
		});
	}
	
	/**
	 * callBack fires only from onLoadingComplete, so on failure or cancellation it is never called
	 * and a chained caller stops there.
	 */
	private void loadImageByUrl(String url,final BitmapCallBack callBack){
		ImageLoader.getInstance().loadImage(url, getListOptions(0), new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				callBack.onBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			
		});
	}

	public ImageLoaderConfiguration getConfiguration(Context context) {

		// Cache files go under the app's private data directory at
		// /data/data/<package>/ImageCache, capped at 100 files by FileCountLimitedDiscCache.
		File cacheDir = new File("/data/data/"+context.getPackageName()+ "/ImageCache" );

		// Bitmaps kept in memory are bounded to 480x800, and disc copies are saved as PNG at
		// quality 100. Five worker threads run at priority NORM_PRIORITY - 2 = 3, tasks start in
		// FIFO order, and the downloader gets two timeouts of 30 * 1000 = 30000.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800,Bitmap.CompressFormat.PNG, 100, null)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.discCacheFileCount(100)
				.discCache(new FileCountLimitedDiscCache(cacheDir, 100))
				.imageDownloader(new AuthImageDownloader(context,30 * 1000,30 * 1000))
				.build();

		return config;

	}

	public DisplayImageOptions getListOptions(int resourceId) {
		// Uses resourceId for the empty-URI, failure and stub images. RGB_565 drops alpha and
		// halves memory per pixel compared with ARGB_8888. Each load waits 100 before it starts
		// and fades in over 100.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(resourceId).showImageOnFail(resourceId)
				.showStubImage(resourceId).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
				.resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(100)).build();
		return options;
	}

	public interface ImageLoadListener{
		public void onLoadFinish();
	}
	
	public interface BitmapCallBack{
		public void onBitmap(Bitmap bitmap);
	}
}
