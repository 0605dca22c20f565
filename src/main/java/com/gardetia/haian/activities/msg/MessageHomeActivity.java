/*
 * Hosts four message tabs in a ViewPager, each tab a fragment, with a row of title TextViews and a
 * sliding cursor image below them. Tapping a title moves the pager. Any page change, whether by
 * tap or swipe, slides the cursor and recolors the old and new titles in onPageSelected.
 * initImageView sets lineWidth before setListener builds the page listener that reads it, so
 * onCreate has to keep initView before setListener.
 */
package com.gardetia.haian.activities.msg;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;

public class MessageHomeActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vPager = null;
    private ImageView cursor = null;
    private TextView text_title, tv_yysx, tv_shgg, tv_xwjd, tv_qtxx;
    /**
     * Static, so it is shared by every instance. Because the cursor is exactly one tab wide, it
     * always computes to 0.
     */
    private static int offset = 0; // 动画图片偏移量
    /**
     * Index of the tab selected last. It is the cursor animation's start and the title whose color
     * gets reset.
     */
    private int current_index = 0;
    private RelativeLayout btn_left;
    private static final int TAB_COUNT = 4;// tablayout 数量
    /**
     * Cursor width in pixels, one quarter of the screen width, set in initImageView.
     */
    private static int lineWidth;//底部滚动条宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_home);
        initView();
        setListener();
    }

    private void initView() {
        text_title = (TextView)findViewById(R.id.text_title);
        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        text_title.setText("消息中心");
        vPager = (ViewPager) this.findViewById(R.id.vPager);
        tv_yysx = (TextView)findViewById(R.id.tv_yysx);
        tv_shgg = (TextView)findViewById(R.id.tv_shgg);
        tv_xwjd = (TextView)findViewById(R.id.tv_xwjd);
        tv_qtxx = (TextView)findViewById(R.id.tv_qtxx);
        initImageView();
    }

    private void setListener() {
        btn_left.setOnClickListener(this);

        // Indexed by page position, so this order must match the adapter's getItem cases and the
        // textListener indices.
        final TextView[] titles = {tv_yysx, tv_shgg, tv_xwjd, tv_qtxx};
        tv_yysx.setOnClickListener(new textListener(0));
        tv_shgg.setOnClickListener(new textListener(1));
        tv_xwjd.setOnClickListener(new textListener(2));
        tv_qtxx.setOnClickListener(new textListener(3));

        // getItem makes a new fragment for each position from 0 to 3; the null return is never
        // reached because getCount is TAB_COUNT.
        vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new MessageAppFragment();
                    case 1:
                        return new MessageLifeFragment();
                    case 2:
                        return new MessageNewsFragment();
                    case 3:
                        return new MessageOtherFragment();
                }
                return null;
            }

            @Override
            public int getCount() {
                return TAB_COUNT;
            }
        });

        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            Animation animation = null;
            // 一个偏移量为四倍的偏移加上图片本身宽度
            int one = offset * 4 + lineWidth;

            //滑动时
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //滑动后
            public void onPageSelected(int position) {
                // The cursor moves one = offset * 4 + lineWidth pixels per tab, captured when the
                // listener is built. Example: a 1080 px wide screen gives lineWidth 270 and offset
                // 0, so going from tab 0 to tab 2 animates from x 0 to x 540.
                animation = new TranslateAnimation(one * current_index, one * position, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(200);
                cursor.startAnimation(animation);
                titles[current_index].setTextColor(getResources().getColor(R.color.color_3));
                titles[position].setTextColor(Color.parseColor("#2B8EFC"));
                current_index = position;
            }

            //状态改变时
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // A limit of four keeps every tab within range of the current one, so all four fragments
        // are created up front and kept while swiping.
        vPager.setOffscreenPageLimit(TAB_COUNT);
    }

    /**
     * Each tab's width is dm.widthPixels / TAB_COUNT. The layout params are cast to
     * LinearLayout.LayoutParams, so the cursor must sit in a LinearLayout or this throws
     * ClassCastException. offset = (screenW - lineWidth) / 4 is 0 since lineWidth equals screenW,
     * leaving the matrix shift at zero.
     */
    private void initImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //每个标签的宽度
        int screenW = dm.widthPixels / TAB_COUNT;
        //设置图片宽度为屏幕TAB_COUNT分之一
        lineWidth = screenW;
        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        para.width = lineWidth;
        cursor.setLayoutParams(para);
        //图片偏移
        offset = (screenW - lineWidth) / 4;//居中
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; title taps go through textListener.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * Click listener fixed to one tab index. Switching to a different tab fires onPageSelected,
     * which moves the cursor and recolors the titles.
     */
    public class textListener implements View.OnClickListener {
        private int index = 0;

        public textListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            vPager.setCurrentItem(index);
        }
    }
}
