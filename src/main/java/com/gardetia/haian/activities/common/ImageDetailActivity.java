/*
 * Full-screen viewer that pages through the image URLs passed under "img_pic", one PhotoView per
 * page on a black background. An "index/total" counter follows the selected page. The ViewPager
 * creates and destroys pages on demand through the adapter set in initView. The back button and
 * the system back key both close the screen with no transition animation.
 */
package com.gardetia.haian.activities.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.views.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 图片展示ACT
 */

public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {
    private int position;
    private RelativeLayout btn_left;
    private TextView text_title;
    private TextView tv_num;
    private ArrayList<String> paths;
    private ViewPager bigImgVp;
    private ImageLoader imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        initView();
        bigImgVp.setOnClickListener(new View.OnClickListener() {//点击关闭页面
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Starts on the first image; the counter and setCurrentItem below both use this value.
        position = 0;

        imageLoader=ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ImageDetailActivity.this));
        paths = new ArrayList<>();
        // The extra must be present, because the counter line below calls paths.size() with no
        // null check, even though getCount allows null.
        paths = getIntent().getStringArrayListExtra("img_pic");

        bigImgVp = (ViewPager) findViewById(R.id.big_img_vp);

        tv_num = (TextView) findViewById(R.id.tv_num);
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);

        // The counter is one-based: with 4 images and position 0 it reads "1/4".
        tv_num.setText((position + 1) + "/" + paths.size());
        text_title.setText("全部");
        btn_left.setOnClickListener(this);

        bigImgVp.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return paths == null ? 0 : paths.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself, so each view is its own key.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages scrolled out of the ViewPager's offscreen range are removed here, so only
                // a few PhotoViews exist at a time.
                container.removeView((View) object);
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Inflated with a null parent and attached by addView below. The black background
                // matches the status bar colour set in setStatusBar.
                View view = LayoutInflater.from(ImageDetailActivity.this).inflate(R.layout.item_photoview, null);
                PhotoView flaw_img = (PhotoView) view.findViewById(R.id.flaw_img);
                flaw_img.enable();
                flaw_img.setBackgroundColor(getResources().getColor(R.color.black));
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.load_default)     //设置图片在下载期间显示的图片
                        .showImageOnFail(R.drawable.load_default)       //设置图片加载/解码过程中错误时候显示的图片
                        .showImageForEmptyUri(R.drawable.load_default)  //设置图片Uri为空或是错误的时候显示的图片
                        .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true)                         //设置下载的图片是否缓存在SD卡中
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();                                   //构建一个DisplayImageOption对象
                // Loads the URL for this page index, using the same placeholder and caching
                // options as the detail screen.
                if (paths.size()>0) {
                    imageLoader.displayImage(paths.get(position), flaw_img, options);
                }
                container.addView(view);
                return view;
            }
        });
        bigImgVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // arg0 is the zero-based page index, so selecting index 2 of 5 images shows "3/5".
                tv_num.setText((arg0 + 1) + "/" + paths.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        bigImgVp.setCurrentItem(position, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with no animation, matching the launch from the detail screen, which also passes
        // 0, 0.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);

    }
    @Override
    protected void setStatusBar() {
        // A black status bar blends with the black photo background.
        NewStatusBarUtil.setStatusBarColor(ImageDetailActivity.this, getResources().getColor(R.color.black),0);
    }
}
