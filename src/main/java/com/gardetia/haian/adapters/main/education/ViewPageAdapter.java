/*
 * Feeds a ViewPager banner in which every page is an ImageView built in instantiateItem and
 * removed in destroyItem. showBitmap loads each NewsEntity image through a Volley ImageLoader
 * backed by one static RequestQueue and the CacheManager bitmap cache, passing the bitmap through
 * BitmapOper before showing it. The banner_default drawable is shown when the list is empty, the
 * URL is missing, the load fails or no bitmap comes back. Tapping a page opens MoudleWebActivity
 * with the entry's url and title, or ZjsyNetUtil.openH5Module when the entry has a key.
 */
package com.gardetia.haian.adapters.main.education;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.education.NewsEntity;
import com.gardetia.haian.network.CacheManager;
import com.gardetia.haian.utils.BitmapOper;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.List;

/**
 * 轮播UI类
 */
public class ViewPageAdapter extends PagerAdapter {

    private BaseActivity mBaseActivity;
    private List<NewsEntity> listNews;

    /**
     * One Volley queue shared by all adapters, created on first construction and used by every
     * banner image request.
     */
    private static RequestQueue sSharedQueue;

    /**
     * Points at the shared queue, so every adapter instance sends its requests through one Volley
     * queue tied to the application context.
     */
    private RequestQueue requestQueue;

    public ViewPageAdapter(BaseActivity baseActivity, List<NewsEntity> listNews) {
        this.mBaseActivity = baseActivity;
        this.listNews = listNews;

        if (sSharedQueue == null) {
            sSharedQueue = Volley.newRequestQueue(mBaseActivity.getApplicationContext());
        }
        requestQueue = sSharedQueue;
    }

    @Override
    public int getCount() {
        // An empty list still reports one page so the pager can show the default banner;
        // showBitmap handles that page without indexing the list.
        return listNews.size() == 0 ? 1 : listNews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ImageView imageView = new ImageView(mBaseActivity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));

        showBitmap(position, imageView);

        ((ViewPager) container).addView(imageView);
        // The ImageView is both the added child and the key object, which is why isViewFromObject
        // compares the view with the object by identity.
        return imageView;
    }

    /**
     * 显示bitmap
     *
     * @param position
     * @param imageView
     */
    private void showBitmap(int position, final ImageView imageView) {

        // 设置默认广告页面
        if (listNews.size() == 0) {
            showDefaultAd(imageView);
        } else {
            String imageUrl;

            // 判断是否包含http
            if (listNews.get(position).getImgURL() != null && !listNews.get(position).getImgURL().contains("http")) {
                imageUrl = "https://m.portal.example:11111/" + listNews.get(position).getImgURL();
            } else {
                imageUrl = listNews.get(position).getImgURL();
            }

            // 通过网络获取广告图片
            if (imageUrl != null && !"".equals(imageUrl)) {
                // A new loader is made per page, but all share the static queue and the
                // CacheManager cache, so repeated URLs can be served from that cache.
                ImageLoader mImageLoader = new ImageLoader(requestQueue, CacheManager.getBitmapCacheInstance());
                mImageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showDefaultAd(imageView);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean b) {
                        // Volley's ImageLoader may first call this with a null bitmap while the
                        // request is still running, so the default shows until the real bitmap
                        // arrives and replaces it.
                        if (response.getBitmap() != null) {
                            Bitmap map = BitmapOper.getInstance(mBaseActivity).operBitmap(response.getBitmap());

                            BitmapDrawable drawable = new BitmapDrawable(map);
                            imageView.setBackgroundDrawable(drawable);
                        } else {
                            showDefaultAd(imageView);
                        }
                    }
                });
            } else {
                showDefaultAd(imageView);
            }

            // Captured as final locals so the click listener keeps this page's values even after
            // the adapter moves on to other positions.
            final String moduleKey = listNews.get(position).getKey();
            final String title = listNews.get(position).getTitle();
            final String url = listNews.get(position).getUrl();

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 防抖
                    if (OnClickUtil.isMostPosts()) {
                        return;
                    }
                    // With no key the entry opens the web activity only when it has a non-empty
                    // url; an entry with neither key nor url ignores taps. With a key, key, title
                    // and url all go to openH5Module.
                    if (moduleKey == null || moduleKey.equals("")) {
                        if (!"".equals(url) && url != null) {
                            Intent intent = new Intent(mBaseActivity, MoudleWebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            mBaseActivity.startActivity(intent);
                        }
                    } else {
                        ZjsyNetUtil.openH5Module(mBaseActivity, moduleKey, title, url);
                    }
                }
            });
        }
    }

    /**
     * @param imageView 显示默认广告界面
     */
    private void showDefaultAd(ImageView imageView) {
        imageView.setBackgroundDrawable(mBaseActivity.getResources().getDrawable(R.drawable.banner_default));
    }

    /**
     * Removes the same ImageView that instantiateItem added and returned as the key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
