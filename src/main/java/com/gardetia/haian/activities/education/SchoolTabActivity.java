/*
 * Shows schools split into one swipeable page per school type. On creation it builds the tab strip
 * and pager from an empty type list, then requests the types from the server. When the response
 * carries a non-empty list, setData runs again and builds one RadioButton tab and one
 * SchoolInfoFragment page per type. Tabs and pages are linked through view ids: tab i gets id 1000
 * + i, checking a tab moves the pager to page id - 1000, and selecting a page clicks the tab with
 * id 1000 + page. Each tab change slides the underline image under the tab and scrolls the strip
 * to centre it.
 */
package com.gardetia.haian.activities.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.education.SchoolTabInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校信息：按学校类型分页展示
 */
public class SchoolTabActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout btn_left;
    private TextView text_title, tv_no_data;
    private LinearLayout lin_no_data;
    private FragmentPagerAdapter mAdapter;
    private HttpManager http;
    private ViewPager mViewPager;
    private Intent it;
    private Bundle bundle;
    private List<SchoolTabInfo> schoolTabInfoLsit;
    private Gson gson;
    private String categoryId = "";
    RadioGroup myRadioGroup;
    HorizontalScrollView hvChannel;
    /**
     * Screen width in pixels, used to centre the checked tab in the scroll strip.
     */
    private int width;
    private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离
    private ImageView mImageView;//下划线
    private RadioButton radio;
    private LinearLayout layout;
    private LinearLayout titleLayout;
    private LinearLayout lin_search;
    /**
     * Base for tab view ids; tab i gets _id + i, and subtracting _id turns a checked id back into
     * a page index.
     */
    private int _id = 1000;
    /**
     * One map per school type with a single "title" key, kept in the same order as
     * schoolTabInfoLsit so iniVariable can read both lists by the same index.
     */
    private List<Map<String, String>> titleList = new ArrayList<Map<String, String>>();
    private ArrayList<SchoolInfoFragment> mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schooltab);
        http = new HttpManager(this, mHandler);
        initView();
        setListener();
        // At this point schoolTabInfoLsit is empty, so this call adds an empty RadioGroup and a
        // pager with zero pages; the real tabs come from the second setData call in onPostHandle.
        setData();
        getSchoolType();
    }

    private void initView() {
        gson = new Gson();
        setBaseInfo();
        schoolTabInfoLsit = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getIntent().getStringExtra("title"));
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data);
        hvChannel = (HorizontalScrollView) findViewById(R.id.hvChannel);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
    }

    private void setBaseInfo() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
    }

    private void setData() {
        initDatas();
        titleLayout =
                (LinearLayout) findViewById(R.id.title_lay);
        layout = (LinearLayout) findViewById(R.id.lay);
        mImageView = (ImageView) findViewById(R.id.img1);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        //将radiogroup加入布局
        myRadioGroup = new RadioGroup(this);
        ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        myRadioGroup.setLayoutParams(layParams);
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        // Each call of setData adds a new RadioGroup to this layout.
        layout.addView(myRadioGroup);
        for (int i = 0; i < titleList.size(); i++) {
            Map<String, String> typeMap = titleList.get(i);
            radio = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_schooltab, null);
            // Replaces the radio circle with a plain white drawable so only the text shows.
            radio.setButtonDrawable(android.R.color.white);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 17
            );
            radio.setLayoutParams(lp);
            radio.setGravity(Gravity.CENTER);

            radio.setPadding(20, 20, 20, 20);
            // Example: the third type gets id 1000 + 2 = 1002, which onCheckedChanged maps back to
            // page 2.
            radio.setId(_id + i);
            radio.setText(typeMap.get("title"));
            radio.setTag(typeMap);
            // The first tab is checked before the listener is attached, so no change event fires
            // and the underline stays at left 0, matching the initial mCurrentCheckedRadioLeft.
            if (i == 0) {
                radio.setChecked(true);
                TextPaint pain = radio.getPaint();
                // The button has no layout position yet, so the underline width comes from the
                // measured text plus both paddings; a 120 px title gives 120 + 20 + 20 = 160 px, 4
                // px high.
                int textLength = (int) pain.measureText(typeMap.get("title"));
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(textLength + radio.getPaddingLeft() + radio.getPaddingRight(), 4));
            }
            myRadioGroup.addView(radio);
        }
        /**
         * RadioGroup中在选中一项时,另一项被选中时触发
         */
        myRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int i = group.getCheckedRadioButtonId();
                        // The tab is looked up in the activity because the RadioGroup sits inside
                        // its content view.
                        RadioButton radioButton = (RadioButton) findViewById(i);// 通过id找到当前被选中的RadioButton
                        //****************下划线点动画效果******************
                        TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft,// 起始位置marginleft的位置
                                radioButton.getLeft(),// 当前checked按钮的左侧x坐标
                                0f, 0f);
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(animation);
                        animationSet.setFillBefore(true);
                        animationSet.setFillAfter(true);
                        animationSet.setDuration(300);

                        mImageView.startAnimation(animationSet);
                        // Checked id minus the base gives the page index, e.g. 1002 - 1000 = 2;
                        // the page is switched without a scroll animation.
                        mViewPager.setCurrentItem((i - _id), false);
                        // Stored after the animation starts so the next tab change animates from
                        // this tab.
                        mCurrentCheckedRadioLeft = radioButton.getLeft();

                        // 当前按钮居于整个布局中间
                        int move = 0;
                        // Scroll offset that puts the tab's centre at the screen centre. Example:
                        // width 1080, tab left 600, tab width 200 gives 600 - (540 - 100) = 160,
                        // so the tab ends up at 440..640, centred on 540.
                        move = (int) mCurrentCheckedRadioLeft - (width / 2 - (radioButton.getRight() - radioButton.getLeft()) / 2);
                        hvChannel.smoothScrollTo(move, 0);

                        // From now on the underline matches the laid-out tab width, padding
                        // included, instead of the text-based first width.
                        mImageView.setLayoutParams(new LinearLayout.LayoutParams(radioButton.getRight() - radioButton.getLeft(), 4));
                    }
                });
        // Pages are built after the tabs so their counts come from the same titleList.
        iniVariable();
        //默认设置为第0项
        mViewPager.setCurrentItem(0);

    }

    /**
     * 初始化Pager的切换卡标题
     */
    private void initDatas() {
        //列表标题
        Map<String, String> map = new HashMap<String, String>();
        // Appends without clearing; the first call adds nothing because the list is empty then, so
        // after the first response titleList holds the fetched types.
        for (int k = 0; k < schoolTabInfoLsit.size(); k++) {
            map = new HashMap<String, String>();
            map.put("title", schoolTabInfoLsit.get(k).getSchoolTypeName());
            titleList.add(map);
        }
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        lin_search.setOnClickListener(this);
        // Relays swipes to the tabs so the tab strip follows the pager.
        mViewPager.addOnPageChangeListener(new MyPagerOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.lin_search://搜索
                it = new Intent(this, SearchSchoolActivity.class);
                // Opens the search screen with an empty title extra.
                it.putExtra("title", "");
                startActivity(it);
                break;

        }
    }

    private void getSchoolType() {
        Map<String, String> param = new HashMap<String, String>();
        // Request code 100046 with no parameters; the result comes back through onPostHandle with
        // the same code.
        http.httpRequest(100046, param);
        showWaitDialog(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostHandle(int methodCode, Object cls, int code,
                                String message) {
        super.onPostHandle(methodCode, cls, code, message);
        // The wait dialog is closed for every result before success is checked.
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(code)) {
            JSONArray array = null;
            JSONObject object = null;
            if (methodCode == 100046) {
                ZjsyParseResponse response = (ZjsyParseResponse) cls;
                object = (JSONObject) response.getData();
                try {
                    // getJSONArray throws JSONException when the key is missing or not an array;
                    // the catch below then shows the no-data panel.
                    array = object.getJSONArray("schoolTypeList");
                    if (array != null && array.length() > 0) {
                        // Gson maps each array element to a SchoolTabInfo and replaces the
                        // previous list.
                        schoolTabInfoLsit = gson.fromJson(
                                array.toString(),
                                new TypeToken<List<SchoolTabInfo>>() {
                                }.getType());
                        if (schoolTabInfoLsit.size() > 0) {
                            lin_no_data.setVisibility(View.GONE);
                            // Builds the real tabs and pages from the fetched types.
                            setData();
                        } else {
                            lin_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        lin_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    lin_no_data.setVisibility(View.VISIBLE);
                }

            }
        } else {
            if (methodCode == 100046) {
                // On a failed request the message tells a server failure apart from having no
                // network.
                if (NetworkUtils.isNetworkAvailable(SchoolTabActivity.this)) {
                    tv_no_data.setText("请求失败，请稍后再试");
                } else {
                    tv_no_data.setText("网络异常，请稍后再试");
                }
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化Tab页页
     */
    private void iniVariable() {
        // 实例化碎片存放集合对象
        mTabs = new ArrayList<SchoolInfoFragment>();

        for (int i = 0; i < titleList.size(); i++) {
            SchoolInfoFragment fragment = new SchoolInfoFragment();
            Bundle bundle = new Bundle();
            // Each page receives its type's serial number under the "SerialNumber" argument key.
            bundle.putString("SerialNumber", schoolTabInfoLsit.get(i).getSerialNumber());
            fragment.setArguments(bundle);
            mTabs.add(fragment);
        }

        // 页面适配器，管理Tab页面切换
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }
        };
        // 给viewpager设置适配器
        mViewPager.setAdapter(mAdapter);
        // 缓存的页面数量上限
        mViewPager.setOffscreenPageLimit(titleList.size());
    }

    /**
     * Pager页页面切换监听类，监听Tab页页切换过程中，动态改变mImageView控件的位置
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {// 页面切换后调用  arg0  新的页面位置
            ((RadioButton) findViewById(_id + arg0)).performClick();// 相当于点击了该下标的RadioButton
        }
    }

}
