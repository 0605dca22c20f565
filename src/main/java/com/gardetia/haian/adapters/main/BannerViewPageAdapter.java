/*
 * Shows banner images in a ViewPager, with one ImageView per page created in instantiateItem and
 * removed in destroyItem. getCount reports one page more than there are banners, and showBitmap
 * maps that extra last page to the first banner. Each page's bitmap comes from the application's
 * Volley ImageLoader, with a default drawable when the load fails or returns no bitmap. Tapping a
 * page opens the banner's redirect URL through ZjsyNetUtil.openH5Module. With an empty list the
 * single page shows only the default image and has no click listener.
 */
package com.gardetia.haian.adapters.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.CityBanner;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告Adapter
 * 
 *
 */
public class BannerViewPageAdapter extends PagerAdapter {
    private Context mContext;
    private List<CityBanner.CityBannerItem> bannerItemList = new ArrayList<CityBanner.CityBannerItem>();

    public BannerViewPageAdapter(Context context, List<CityBanner.CityBannerItem> list) {
        mContext = context;
        bannerItemList = list;
    }

    //页数比广告数多一个，多出的一页显示第一个广告
    @Override
    public int getCount() {
        // For example, 3 banners give 4 pages at positions 0 to 3, and position 3 shows banner 0
        // again. An empty list still gives 1 page, which shows the default image.
        return (bannerItemList.size() + 1);
    }

    public List<CityBanner.CityBannerItem> getBannerItemList() {
        return bannerItemList;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the pager to pick up the new
     * list.
     */
    public void setBannerItemList(List<CityBanner.CityBannerItem> bannerItemList) {
        this.bannerItemList = bannerItemList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView that instantiateItem returns, so a page matches
        // only its own view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片填充控件
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showBitmap(position, imageView);
        container.addView(imageView);
        return imageView;
    }

    private void showBitmap(int position, final ImageView imageView) {
        if (bannerItemList.size() == 0) {
            showDefaultAd(imageView);
        } else {
            final CityBanner.CityBannerItem clickItem;
            // Any position past the last banner, which is only the extra page, shows banner 0.
            if (position < bannerItemList.size()) {
                clickItem = bannerItemList.get(position);
            } else {
                clickItem = bannerItemList.get(0);
            }

            // Volley answers at once, with a null bitmap when the image is not cached, so the
            // default shows until the later response delivers the real bitmap.
            IpApplication.getInstance().getDefaultImageLoader()
                    .get(clickItem.getImage_url(), new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            showDefaultAd(imageView);
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                            if (imageView != null) {
                                if (imageContainer.getBitmap() != null) {
                                    imageView.setImageBitmap(imageContainer.getBitmap());
                                } else {
                                    showDefaultAd(imageView);
                                }
                            }
                        }
                    });

            // clickItem is captured per page, so the extra last page opens the first banner's
            // link.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = clickItem.getRedirect_url();
                    String title = clickItem.getTitle();
                    ZjsyNetUtil.openH5Module(mContext, "ctiybanner", title, url);
                }
            });
        }
    }

    private void showDefaultAd(ImageView imageView) {
        // The default is set as the background, not the image, so a bitmap that arrives later is
        // drawn on top of it.
        imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.banner_default));
    }

    class ViewHolder {
        ImageView imageView;
    }

}
