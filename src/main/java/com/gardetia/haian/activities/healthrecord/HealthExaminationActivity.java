/*
 * Hosts two swipeable tabs, examination info and health assessment, under a title taken from the
 * launching intent. Tapping a tab label moves the ViewPager. Each page change slides a cursor
 * image under the selected label and recolours the labels. initView must run before setListener,
 * because initImageView computes offset and lineWidth, which the page listener reads once when it
 * is created.
 */
package com.gardetia.haian.activities.healthrecord;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;

public class HealthExaminationActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title, tv_jkpj, tv_tjxx;
    private RelativeLayout btn_left;

    private ViewPager vPager = null;
    private ImageView cursor = null;

    /**
     * Index of the selected tab. It is read as the animation's start position and as the label to
     * grey out.
     */
    private int current_index = 0;
    private final static int TAB_COUNT = 2;
    /**
     * Left margin that centres the cursor bitmap within one tab's width; it is set in
     * initImageView.
     */
    private static int offset = 0;
    private static int lineWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_examination);
        initView();
        setListener();
    }

    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        text_title.setText(getIntent().getStringExtra("title"));
        vPager = (ViewPager) findViewById(R.id.vPager);
        tv_tjxx = (TextView) findViewById(R.id.tv_tjxx);
        tv_jkpj = (TextView) findViewById(R.id.tv_jkpj);
        initImageView();
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        // Same order as the pages: index 0 is the examination info label, 1 the assessment label.
        final TextView[] titles = {tv_tjxx, tv_jkpj};
        tv_tjxx.setOnClickListener(new textListener(0));
        tv_jkpj.setOnClickListener(new textListener(1));
        vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {

                    case 0:
                        return new ExaminationInfoFragment();

                    case 1:
                        return new HealthAppraiseFragment();


                }
                // Only positions 0 and 1 are ever requested, since getCount returns TAB_COUNT.
                return null;
            }

            @Override
            public int getCount() {
                return TAB_COUNT;
            }
        });
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Distance between tab centres, equal to one tab width. For example, a 1080 px screen
            // and a 100 px line give offset 220, so one = 2*220 + 100 = 540.
            int one = offset * 2 + lineWidth;// 页卡1 -> 页卡2 偏移量

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageSelected(int page) {
                // Moves the cursor from the old tab's slot to the new one, relative to the
                // starting matrix offset. fillAfter keeps the image there, because the animation
                // does not move the view itself.
                Animation animation = new TranslateAnimation(one * current_index, one * page, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(200);
                cursor.startAnimation(animation);


                titles[current_index].setTextColor(Color.parseColor("#333333"));
                titles[page].setTextColor(Color.parseColor("#4d7bfe"));
                // Updated last, because the lines above still need the old index.
                current_index = page;

            }
        });
    }

    private void initImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.line_matrix);
        lineWidth = bmp.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Half the space left in one tab beside the line, (screenW/2 - lineWidth)/2, so the line
        // starts centred under the first tab.
        offset = (int) (((float) screenW / ((float) TAB_COUNT + 0) - lineWidth) / 2);
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    public class textListener implements View.OnClickListener {
        private int index = 0;

        public textListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // setCurrentItem fires onPageSelected when the page changes, so the cursor and label
            // colours follow a label tap too.
            vPager.setCurrentItem(index);
        }
    }
}
