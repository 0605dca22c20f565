/*
 * Builds the city home screen: a banner carousel, a news marquee, a top navigation grid, and a row
 * of radio-button tabs that drive a ViewPager of VpMoudleFragment pages, plus search, QR-scan
 * login and a pull-to-refresh header. Content comes from signed requests sent through HttpManager,
 * and replies come back into onPostHandle keyed by request code. Template and menu replies are
 * cached in DataDictionary, then reread by getCityTemp and getCityAllTemp, which also rebuild the
 * shared ZjsyApplication.moduleMap that the click handlers use to look modules up. The
 * isTempRefresh flag and the stored version strings decide when the tab pages are rebuilt.
 * postResult ends a pull-to-refresh only once both the banner and the news replies are in.
 */
package com.gardetia.haian.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.step.stepdb.DBManager;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.NewMainActivity;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.gardetia.haian.activities.searchservice.SearchServiceActivity;
import com.gardetia.haian.adapters.main.CityGridAdapter;
import com.gardetia.haian.adapters.main.CityGridAllAdapter;
import com.gardetia.haian.adapters.main.water.VpMoudleTypeInfo;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.CityBanner;
import com.gardetia.haian.model.main.city.CityInformation;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.TempBean;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.StatusBarUtil;
import com.gardetia.haian.utils.URLEncodeUtil;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.activities.reservation.MyGridView;
import com.gardetia.haian.utils.view.MyVp;
import com.gardetia.haian.views.banner.XBanner;
import com.gardetia.haian.views.banner.transformers.Transformer;
import com.gardetia.haian.views.capture.android.CaptureActivity;
import com.gardetia.haian.views.city.MyScrollView;
import com.gardetia.haian.views.city.ScrollViewListener;
import com.gardetia.haian.views.marqueen.ComplexViewMF;
import com.gardetia.haian.views.marqueen.MarqueeFactory;
import com.gardetia.haian.views.marqueen.MarqueeView;
import com.gardetia.haian.views.marqueen.util.OnItemClickListener;
import com.gardetia.haian.views.refresh.ClassicalHeader;
import com.gardetia.haian.views.refresh.JRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search bar and the scan button, and as the header's
 * VisiableImp so that the pull header can show or hide the top bar.
 */
public class CityFragment extends BaseFragment implements View.OnClickListener, ClassicalHeader.VisiableImp {
    private BaseActivity mActivity;
    private View v;
    private JRefreshLayout refreshLayout;
    private ClassicalHeader classicalHeader;
    private HttpManager http;
    private MyGridView gridView;
    private MyGridView gv_all;
    private MyScrollView scrollview;
    private MarqueeView<RelativeLayout, CityInformation.CityInfomationItem> marqueeView;
    private TextView textWeather;
    private TextView textAir;
    private XBanner mBanner;
    private List<CityBanner.CityBannerItem> bannerList;
    /**
     * Maps each tracked request code to whether its reply succeeded during the current
     * pull-to-refresh. It is cleared whenever a tracked reply arrives while no refresh is running,
     * or when a tracked reply fails.
     */
    private HashMap<Integer, Boolean> results = new HashMap<>();
    /**
     * The request codes that must all succeed before a pull-to-refresh is marked complete. These
     * are the codes sent by requestBanner and requestInfomation.
     */
    private int[] requests = {100003, 100004};
    /**
     * Screen width in pixels, filled in by setBaseInfo. It sets the banner height and is used to
     * centre the selected tab in hvChannel.
     */
    private int width;
    private CityGridAdapter adapter;
    private LinearLayout lin_top;
    private RelativeLayout rel_top;
    private RelativeLayout rel_search;
    private LinearLayout lin_scan;
    /**
     * Base id for the tab radio buttons. Tab i gets id _id + i, so a checked id minus _id is the
     * pager index, and onPageSelected maps back the other way.
     */
    private int _id = 1000;
    private List<RadioButton> radioButtonList;
    private RadioButton radio;
    private MyVp mViewPager;
    private RadioGroup myRadioGroup;
    /**
     * Horizontal position of the tab indicator after the last move. It is the start point of the
     * next TranslateAnimation and is reset to 0 whenever the tabs are rebuilt.
     */
    private float mCurrentCheckedRadioLeft;
    private FragmentViewPagerAdapter mAdapter;
    private ArrayList<VpMoudleFragment> mTabs;
    private HorizontalScrollView hvChannel;
    private LinearLayout layout;
    private ImageView mImageView;
    /**
     * Indicator width that refresh writes back into the indicator's layout params. It is set to
     * matrix_with when the first tab is built.
     */
    private int firstWith;
    /**
     * Width of the tab indicator in pixels, converted from 30dp in initView.
     */
    private int matrix_with;
    /**
     * 存放所有模块名称、key、背景图
     */
    List<ZjsyCityMainName> gridModuleList;
    /**
     * Items shown by the top navigation grid, rebuilt by parseGrid. The grid click handler indexes
     * this list by position, so it must stay in step with the adapter built from it.
     */
    List<ZjsyCityMainName> gridModuleListnav;
    private CityGridAllAdapter cityGridAllAdapter;
    private Gson gson;
    private String uuid;

    private LinearLayout titleLayout;


    private List<Map<String, String>> titleList = new ArrayList<Map<String, String>>();
    public static final int BANNER_REFRESHTIME = 2000;
    /**
     * True until the first setData call. Every later call removes the previous radio group before
     * building a new one.
     */
    private boolean isFisrt = true;

    /**
     * Step-count store; getToDayStep reads today's count from it.
     */
    DBManager mStepDBManager;
    /**
     * Loop thread started by stepThread(). It keeps polling while this field is non-null.
     */
    Thread stepThread;

    public static CityFragment newInstance() {
        return new CityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_city, null);
        // The HttpManager gets the fragment's handler so that replies reach onPostHandle. It has
        // to exist before initView, because initView sends the first requests.
        http = new HttpManager(getActivity(), mHandler);

        mStepDBManager = new DBManager(getActivity());

        // setBaseInfo must run before initView, because initView sizes the banner from width. In
        // the other order width is still 0 and the banner gets a height of 0.
        setBaseInfo();
        initView(v);
        initBanner();

        return v;
    }

    private void initView(View view) {
        // Indicator width is 30dp in pixels; for example, 90 px at a density of 3.
        matrix_with = DensityUtil.dip2px(getActivity(),30);
        // Blanking both stored versions makes the first template and menu requests go out with
        // empty version values. getCityTemp, getCityAllTemp and the reply handlers write the
        // versions again later.
        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("templateVersion", "");
        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", "");
        gson = new Gson();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mBanner = view.findViewById(R.id.banner);
        gridModuleList = new ArrayList<>();
        gridModuleListnav = new ArrayList<>();
        bannerList = new ArrayList<>();
        mTabs = new ArrayList<VpMoudleFragment>();
        radioButtonList = new ArrayList<>();
        gridView = view.findViewById(R.id.zjsy_city_gridview);
        gv_all = view.findViewById(R.id.gv_all);
        textWeather = view.findViewById(R.id.zjsy_city_weather);
        textAir = view.findViewById(R.id.zjsy_city_air);
        scrollview = view.findViewById(R.id.scrollview);
        marqueeView = view.findViewById(R.id.marqueeView);

        rel_top = view.findViewById(R.id.rel_top);
        rel_search = view.findViewById(R.id.rel_search);
        mViewPager  = view.findViewById(R.id.pager);
        hvChannel = view.findViewById(R.id.hvChannel);
        lin_top = view.findViewById(R.id.lin_top);


        lin_scan = view.findViewById(R.id.lin_scan);
        classicalHeader = view.findViewById(R.id.header_layout);
        // Copies the top bar's current params and adds a top margin equal to the status bar
        // height, so the bar sits below the status bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rel_top.getLayoutParams());
        lp.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        rel_top.setLayoutParams(lp);

        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        gv_all.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        mViewPager.addOnPageChangeListener(new MyPagerOnPageChangeListener());
        rel_search.setOnClickListener(this);
        lin_scan.setOnClickListener(this);
        classicalHeader.setVisiable(this);
        refreshLayout.setRefreshEnable(true);
        // The fading overlay is 50dp tall plus the status bar height, so it also covers the area
        // under the status bar.
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lin_top.getLayoutParams();
        lp2.height = DensityUtil.dip2px(getActivity(), 50) + NewStatusBarUtil.getStatusBarHeight(getActivity());
        lin_top.setLayoutParams(lp2);
        // Banner height is width * 38 / 75 in integer arithmetic; for example, a width of 1080
        // gives 41040 / 75 = 547 px.
        mBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 38 / 75));
        mBanner.setPageTransformer(Transformer.Default);
        // On pull-to-refresh, the listener waits 400 ms on the UI thread and then refetches
        // banner, news, menu and template. It rebuilds the nav grid from the cache and stops the
        // marquee. The marquee starts flipping again only when a new news reply reaches
        // initmarqueeView.
        refreshLayout.setJRefreshListener(new JRefreshLayout.JRefreshListener() {
            @Override
            public void onRefresh(JRefreshLayout refreshLayout) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestBanner();
                                requestInfomation();
                                requestMenu();
                                requestTemplate();
                                parseGrid(getCityTemp());
                                marqueeView.stopFlipping();
                            }
                        },400);

                    }
                });

            }
        });
        // Opens the tapped nav item. Keys with no entry in the application's module map are
        // ignored.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZjsyCityMainName bean = gridModuleListnav.get(position);
                ZjsyCityModuleEntity menu = ZjsyApplication.getInstance().getZjsyModule(gridModuleListnav.get(position).getKey());
                if (menu != null){
                    // Passes true for verification when the module's isPassword is "1", and hands
                    // over the tapped view's id.
                    VerifyManager.getInstance().openModuleWithVerify("1".equals(menu.getIsPassword()), bean.getKey(), view.getId(), getActivity());
                }
            }
        });
        // Sets up focus handling first, then loads the page. The nav grid and the tabs are built
        // at once from the cache, or from the built-in defaults, so the page shows content before
        // any reply arrives.
        scrollviewMove();
        // 初始化模块
        requestBanner();
        requestInfomation();
        requestTemplate();
        requestMenu();
        parseGrid(getCityTemp());
        // Builds the tabs and pages from the cached or default full-module template. Network
        // replies may call setData again later.
        setData(getCityAllTemp());
        ScrollViewListener scrollViewListener = new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY) {
                // While the top bar has not been laid out, its height is 0; returning here avoids
                // dividing by zero.
                if (lin_top.getHeight() == 0){
                    return;
                }
                if (y < 0){
                    y = 0;
                }
                // Alpha grows linearly with scroll offset until the offset passes the bar height,
                // then stays at 1. For example, a height of 150 and y = 75 give 0.5, and y = 200
                // gives 1.0.
                float alpha = lin_top.getHeight() - y < 0 ? 1.0f : (float) y/lin_top.getHeight();
                lin_top.setAlpha(alpha);

            }
        };

        // The overlay starts fully transparent and becomes visible only as the user scrolls.
        lin_top.setAlpha(0.0f);
        scrollview.setScrollViewListener(scrollViewListener);
    }

    /**
     * Sets the banner click and image-loading callbacks once. Banner data is supplied later by the
     * banner reply in onPostHandle.
     */
    private void initBanner() {
        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object obj, View view, int position) {
                // Indexes bannerList by position, so taps before any banner data has arrived are
                // ignored.
                if(bannerList!=null&&bannerList.size()>0){
                    CityBanner.CityBannerItem item= bannerList.get(position);
                    String url = item.getRedirect_url();
                    String name = item.getTitle();
                    // A banner with a menu key that names a known module opens that module with
                    // verification. A banner with no key, or an unknown key, opens its redirect
                    // URL as an H5 page under the "ha_city_banner" key.
                    if (item.getMenu_key()!=null&&!"".equals(item.getMenu_key())){
                        ZjsyCityModuleEntity menu = ZjsyApplication.getInstance().getZjsyModule(item.getMenu_key());
                        if (menu != null){
                            VerifyManager.getInstance().openModuleWithVerify("1".equals(menu.getIsPassword()), item.getMenu_key(), view.getId(), getActivity());
                        }else {
                            ZjsyNetUtil.openH5Module(getActivity(),"ha_city_banner", name, url);
                        }
                    }else {
                        ZjsyNetUtil.openH5Module(getActivity(),"ha_city_banner", name, url);
                    }
                }
            }
        });
        // Each banner page view is an ImageView, stretched with FIT_XY and filled asynchronously
        // by showBitmap.
        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView imageView = (ImageView)view;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                showBitmap(imageView, (CityBanner.CityBannerItem)model);
            }
        });
    }

    /**
     * Loads the banner image through the application's Volley ImageLoader. Volley can call
     * onResponse at once with a null bitmap when the image is not cached yet; that first call
     * shows the default picture, and a later call sets the real bitmap.
     */
    private void showBitmap(final ImageView imageView, CityBanner.CityBannerItem item) {

        IpApplication.getInstance().getDefaultImageLoader().get(item.getImage_url(), new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showDefaultAd(imageView);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer container,
                                   boolean isImmediate) {
                if (null != imageView) {
                    if (container.getBitmap() != null) {
                        imageView.setImageBitmap(container.getBitmap());
                    } else {
                        showDefaultAd(imageView);
                    }
                }
            }
        });
    }

    /**
     * Sets the placeholder as the background, not the image, so a bitmap set later by
     * setImageBitmap draws over it.
     */
    private void showDefaultAd(ImageView imageView) {
        imageView.setBackgroundResource(R.drawable.banner_default);
    }

    /**
     * Reads the screen width in pixels from the default display's metrics into width.
     */
    private void setBaseInfo() {
        WindowManager systemService = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // 获取屏幕宽度
        systemService.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
    }

    /**
     *根据tab栏设置数据内容
     * @param
     */
    private void setData(JSONArray jsonArray){
        // Clears the pending-refresh flag first, so onResume will not rebuild the tabs again until
        // a new template reply sets it back to "true". The method then parses the tab titles,
        // builds one radio button per array entry, wires them to the pager and builds the pages.
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("isTempRefresh","false");

        if(!isFisrt){
            // On a rebuild, it drops the old radio buttons and their group from the tab row and
            // resets the indicator position, so ids _id + i can be reused without duplicates.
            if (myRadioGroup!= null) {
                myRadioGroup.removeAllViews();
                layout.removeView(myRadioGroup);
                radioButtonList.clear();
                mCurrentCheckedRadioLeft=0;
            }
        }else {
            isFisrt =false;
        }
        //解析tab栏
        initDatas(jsonArray);
        // Looks up the tab row views again from the root on every call; layout must be assigned
        // before the next rebuild can remove the group from it.
        titleLayout = (LinearLayout) v.findViewById(R.id.title_lay);
        layout = (LinearLayout) v.findViewById(R.id.lay);
        mImageView = (ImageView) v.findViewById(R.id.img1);
        mViewPager  = (MyVp) v.findViewById(R.id.pager);
        //添加到LinearLayout
        myRadioGroup = new RadioGroup(getActivity());
        myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(myRadioGroup);
        //添加radiobutton
        for (int i = 0; i < jsonArray.length(); i++) {
            Map<String, String> titleMap = titleList.get(i);
            radio = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.item_schooltab, null);
            // Replaces the radio circle with a plain white drawable, so each tab shows only its
            // text.
            radio.setButtonDrawable(android.R.color.white);//设置按钮的样式
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17);
            radio.setLayoutParams(params);
            // The id encodes the tab index: the first tab is 1000, the second 1001, and so on.
            radio.setId(_id + i);
            radio.setText(titleMap.get("title"));
            radio.setTextSize(14);
            radio.setGravity(Gravity.CENTER);
            radio.setPadding(DensityUtil.dip2px(getActivity(), 15), DensityUtil.dip2px(getActivity(), 20), DensityUtil.dip2px(getActivity(), 15), DensityUtil.dip2px(getActivity(), 5));
            // Stores the title map on the button as its tag.
            radio.setTag(titleMap);
            // Only the first tab starts checked. The indicator is centred under its text:
            // leftMargin = (textWidth + paddingLeft + paddingRight - matrix_with) / 2. For
            // example, text 56 px, padding 45 px each side and an indicator of 90 px give (56 + 90
            // - 90) / 2 = 28.
            if (i == 0) {
                radio.setChecked(true);
                radio.setTextSize(14);
                int textWidth = (int) radio.getPaint().measureText(titleMap.get("title"));
                LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                para1.width = matrix_with;
                para1.height = 8;
                para1.leftMargin = (textWidth+radio.getPaddingLeft()+radio.getPaddingRight() - matrix_with) / 2;
                firstWith =  matrix_with;
                mImageView.setLayoutParams(para1);
            }
            myRadioGroup.addView(radio);
            radioButtonList.add(radio);
        }

        // When a tab is checked, the listener animates the indicator from its last position to the
        // centre of the new tab, switches the pager to that tab's index without a page animation,
        // and scrolls the tab strip to bring the tab toward the middle of the screen.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                for (int i = 0; i < radioButtonList.size(); i++) {
                    radioButtonList.get(i).setTextSize(14);
                }
                int curRadioId = group.getCheckedRadioButtonId();
                RadioButton curRadio = (RadioButton)v.findViewById(curRadioId);
                curRadio.setTextSize(14);
                AnimationSet set = new AnimationSet(true);
                // The end x is the tab's left edge plus half the space its width leaves around the
                // indicator. For example, left 300, width 200 and indicator 90 give 300 + 55 =
                // 355.
                TranslateAnimation animation = new TranslateAnimation(
                        mCurrentCheckedRadioLeft,
                        curRadio.getLeft() + (curRadio.getWidth()-matrix_with)/2, 0f, 0f);

                set.addAnimation(animation);
                // Fill before and after keep the indicator at the end point once the 300 ms
                // animation is over, so the next animation can start from
                // mCurrentCheckedRadioLeft.
                set.setFillBefore(true);
                set.setFillAfter(true);
                set.setDuration(300);
                int textWidth = (int) curRadio.getPaint().measureText(curRadio.getText().toString());
                mImageView.startAnimation(set);
                // Checked id minus _id gives the pager index; for example, id 1002 selects page 2.
                mViewPager.setCurrentItem(curRadioId - _id,false);
                mCurrentCheckedRadioLeft = curRadio.getLeft() + (textWidth+curRadio.getPaddingLeft()+curRadio.getPaddingRight() - matrix_with) / 2;
                //滑动控件使选中的tab居中显示
                int halfWidth = width / 2;
                int layoutMiddleWidth = (curRadio.getWidth() - matrix_with) / 2;
                hvChannel.smoothScrollTo((int) mCurrentCheckedRadioLeft- halfWidth + layoutMiddleWidth, 0);
                // Resets the indicator params to a fresh 30dp × 8 px box with no left margin,
                // because the animation now carries the horizontal position.
                LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(matrix_with,8);
                mImageView.setLayoutParams(para1);
            }
        });
        // Pages are built after the radio buttons, from the same array, so tab i and page i refer
        // to the same entry.
        iniVariable(jsonArray);
        mViewPager.setCurrentItem(0);
        // Moves the indicator and the pager back to the first tab after a rebuild.
        refresh();//定位到默认选中的tab
    }

    /**
     * Fills titleList with one map per array entry, holding that entry's "classify" value under
     * "title". optString yields an empty string when the field is missing.
     */
    private void initDatas(JSONArray jsonArray) {
        titleList.clear();
        Map<String,String> map=new HashMap<String,String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            map =new HashMap<String,String>();
            JSONObject jo = jsonArray.optJSONObject(i);
            map.put("title",jo.optString("classify"));
            titleList.add(map);
        }
    }

    /**
     * Lets the scroll view take focus before its children, and requests focus on each touch.
     * Returning false keeps the touch flowing to normal scrolling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void scrollviewMove() {
        scrollview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollview.setFocusable(true);
        scrollview.setFocusableInTouchMode(true);
        // 上面两个和RequestFocus一起保证点击EditText点不出键盘
        scrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
    }

    /**
     * 把message中的内容更新到marqueeview上
     *
     * @param informationList
     */
    private void initmarqueeView(List<CityInformation.CityInfomationItem> informationList) {
        // Puts the news items into a new ComplexViewMF, sets the click handler and the in/out
        // animations, and starts flipping. Each news reply replaces the factory.
        MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> mf2 = new ComplexViewMF(getActivity());
        mf2.setData(informationList);
        marqueeView.setOnItemClickListener(new OnItemClickListener<RelativeLayout, CityInformation.CityInfomationItem>() {
            @Override
            public void onItemClickListener(RelativeLayout mView, CityInformation.CityInfomationItem mData, int mPosition) {
                // A tapped news item opens its URL in MoudleWebActivity under the "ha_city_news"
                // key.
                String url = mData.getUrl();
                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                intent.putExtra("key", "ha_city_news");
                intent.putExtra("url", ""+url);
                String title = mData.getSourceLabel();
                // The page title is the source label cut to its first 8 characters, with "..."
                // always added. For example, "ABCDEFGHIJ" becomes "ABCDEFGH...", and "ABC" becomes
                // "ABC...".
                if (title.length() > 8){
                    title = title.substring(0, 8);
                }
                intent.putExtra("title", title+"...");
                startActivity(intent);
            }
        });
        marqueeView.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
        marqueeView.setMarqueeFactory(mf2);
        marqueeView.startFlipping();
    }

    /**
     * 获取导航栏模块
     *
     * @return
     */
    public JSONArray getCityTemp() {

        // Returns the navigation template as a JSONArray. It uses the cached "navigationgrid"
        // string, or a built-in list when that is empty. If a menu is cached, it also rebuilds
        // ZjsyApplication.moduleMap so that parseGrid can resolve keys. Any exception, such as
        // malformed JSON, is printed and leads to a null return, which parseGrid treats by hiding
        // the grid.
        Gson gson = new Gson();
        JSONArray jsonArray = null;
        try {
            /**
             * 获取模版
             */
            String response = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("navigationgrid"); // 获取模版
            String responseMenu = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menu"); // 获取模块
            if (response == null || response.equals("")) { // 如果没有模版数据，则取默认数据
                response = "[{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_city_12139\",\"name\":\"城管随手拍\"},{\"key\":\"ha_city_bmrx\",\"name\":\"便民热线\"},{\"key\":\"ha_city_zhly\",\"name\":\"畅游海安\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_csfw\",\"name\":\"慈善服务\"}]";
            }

            /**
             * 获取模块数据
             */
            if (responseMenu != null && !responseMenu.equals("")) {
                // Rebuilds the module map from the cached menu: it stores the menu version, then
                // clears the map and fills it keyed by menu code, but only when the menu has at
                // least one module.
                MenuBean menuEntity = gson.fromJson(responseMenu.toString(), MenuBean.class);
                DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", menuEntity.getMenuVersion());
                List<ZjsyCityModuleEntity> menuEntityList = menuEntity.getZjsyCityModuleEntities();
                int moudleNum = menuEntityList.size();
                if (moudleNum > 0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int index = 0; index < moudleNum; index++) {
                        ZjsyApplication.moduleMap.put(menuEntityList.get(index).getMenuCode(), menuEntityList.get(index));
                    }
                }
            }

            /**
             * 模版缓存
             */
            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("navigationgrid",response.toString()); // 缓存城市模版数据
            jsonArray = new JSONArray(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 获取所有模块
     *
     * @return
     */
    public JSONArray getCityAllTemp() {

        // Works like getCityTemp, but for the full tab template cached under "citytemp". Its
        // built-in default is an array of tab objects, each with a "classify" title and a "vpList"
        // of module groups. It returns null on any exception.
        Gson gson = new Gson();
        JSONArray jsonArray = null;
        try {
            /**
             * 获取模版
             */
            String response=DataDictionary.newInstance(getActivity()).getDataDictionaryUser("citytemp");
            String responseMenu=DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menu");
            if(response==null||response.equals("")){
                response="[{\"classify\":\"政务\",\"vpList\":[{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_flfw\",\"name\":\"法律服务\",\"content\":\"依法办事遇事找法\"},{\"key\":\"ha_city_wjw\",\"name\":\"警务服务\",\"content\":\"为民服务\"},{\"key\":\"ha_city_shzzcx\",\"name\":\"社会组织查询\",\"content\":\"信用信息公示系统\"},{\"key\":\"ha_city_bsdt\",\"name\":\"办税地图\",\"content\":\"导航办税服务点\"}]}]},{\"classify\":\"便民\",\"vpList\":[{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\",\"content\":\"一键导航附近公厕\"},{\"key\":\"ha_city_bmsdd\",\"name\":\"便民疏导点\",\"content\":\"有序规范便民摊点\"},{\"key\":\"ha_city_wygl\",\"name\":\"小区物业\",\"content\":\"物业服务零距离\"},{\"key\":\"ha_city_hydj\",\"name\":\"婚姻登记\",\"content\":\"预约结婚登记\"}]},{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_tdgg\",\"name\":\"停电公告\",\"content\":\"停电信息及时通知\"},{\"key\":\"ha_city_tsgg\",\"name\":\"水质监测\",\"content\":\"水质情况天天公示\"},{\"key\":\"ha_city_bdtq\",\"name\":\"本地天气\",\"content\":\"一周天气状况\"},{\"key\":\"ha_city_zhhb\",\"name\":\"空气质量\",\"content\":\"污染指数准时报\"}]}]},{\"classify\":\"交通\",\"vpList\":[{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_gjcx\",\"name\":\"公交出行\",\"content\":\"市内交通，方便出行\"},{\"key\":\"ha_city_jkmnks\",\"name\":\"驾考模拟\",\"content\":\"最新题库助你通关\"},{\"key\":\"ha_city_hbcx\",\"name\":\"航班查询\",\"content\":\"实时在线购票\"},{\"key\":\"ha_city_cjjsq\",\"name\":\"车检计算器\",\"content\":\"爱车安全技术检验\"}]}]},{\"classify\":\"健康\",\"vpList\":[{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_jjsc\",\"name\":\"急救手册\",\"content\":\"普及急救知识\"},{\"key\":\"ha_city_ybyp\",\"name\":\"医保药品\",\"content\":\"更多药品常识\"},{\"key\":\"ha_city_ybddcx\",\"name\":\"医保定点机构\",\"content\":\"医保定点机构名单\"},{\"key\":\"ha_city_fyjk\",\"name\":\"妇幼健康\",\"content\":\"推进妇幼健康服务\"}]}]}]";
            }
            /**
             * 获取模块数据
             */
            if (responseMenu != null && !responseMenu.equals("")) {
                MenuBean menuEntity = gson.fromJson(responseMenu.toString(), MenuBean.class);
                DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", menuEntity.getMenuVersion());
                List<ZjsyCityModuleEntity> menuEntityList = menuEntity.getZjsyCityModuleEntities();
                int moudleNum = menuEntityList.size();
                if (moudleNum > 0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int index = 0; index < moudleNum; index++) {
                        ZjsyApplication.moduleMap.put(menuEntityList.get(index).getMenuCode(), menuEntityList.get(index));
                    }
                }
            }
            /**
             * 模版缓存
             */
            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citytemp", response.toString()); // 缓存城市模版数据
            jsonArray = new JSONArray(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
    /**
     * 解析接口得到模块
     *
     * @param array
     */
    private void parseGrid(JSONArray array) {
        // Builds one grid item per template entry. A key found in the module map takes its code,
        // name, link, nav icon, type and id from the menu entry; an unknown key keeps the
        // template's key and name with empty fields and the default icon. The grid height is then
        // set to fit. A null array hides the grid.
        gridModuleListnav.clear();
        try {
            if (array == null) {
                gridView.setVisibility(View.GONE);
                return;
            }

            for (int index = 0; index < array.length(); index++) {
                String key = array.optJSONObject(index).optString("key");
                ZjsyCityModuleEntity menu = ZjsyApplication.getInstance().getZjsyModule(key);
                if (menu ==  null){
                    ZjsyCityMainName bean = new ZjsyCityMainName(key, R.drawable.all_icon_default, array.optJSONObject(index).optString("name"));
                    bean.setMoudleUrl("");
                    bean.setMoudlePicUrl("");
                    bean.setMoudleType("");
                    bean.setCityClassid("");
                    gridModuleListnav.add(bean);
                }else {
                    ZjsyCityMainName bean = new ZjsyCityMainName(menu.getMenuCode(), R.drawable.all_icon_default, menu.getMenuName());
                    bean.setMoudleUrl(menu.getMenuHref());
                    bean.setMoudlePicUrl(menu.getAndroidNav());
                    bean.setMoudleType(menu.getMenuType());
                    bean.setCityClassid(menu.getId());
                    gridModuleListnav.add(bean);
                }
            }
            adapter = new CityGridAdapter(getActivity(), gridModuleListnav);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            // The height is computed over array.length() items, which equals the number of items
            // just added.
            setGridViewHeight(gridView, adapter, array.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 解析接口得到模块
     *
     * @param array
     */
    private void parseGridAll(JSONArray array) {
        // Like parseGrid, but reads only the first 15 entries, uses the Android icon field, adds a
        // "更多功能" item with key "ha_city_all", and pads the list with empty items to a multiple of
        // 4.
        gridModuleList.clear();
        try {
            if (array == null) {
                gv_all.setVisibility(View.GONE);
                return;
            }
            // Caps the entries at 15; with the extra item that makes at most 16, which is already
            // a multiple of 4.
            for (int index = 0; index < (array.length() > 15 ? 15 : array.length()); index++) {
                String key = array.optJSONObject(index).optString("key");
                ZjsyCityModuleEntity menu = ZjsyApplication.getInstance().getZjsyModule(key);
                if (menu ==  null){
                    ZjsyCityMainName bean = new ZjsyCityMainName(key, R.drawable.all_icon_default, array.optJSONObject(index).optString("name"));
                    bean.setMoudleUrl("");
                    bean.setMoudlePicUrl("");
                    bean.setMoudleType("");
                    bean.setCityClassid("");
                    gridModuleList.add(bean);
                }else {
                    ZjsyCityMainName bean = new ZjsyCityMainName(menu.getMenuCode(), R.drawable.all_icon_default, menu.getMenuName());
                    bean.setMoudleUrl(menu.getMenuHref());
                    bean.setMoudlePicUrl(menu.getAndroidIcon());
                    bean.setMoudleType(menu.getMenuType());
                    bean.setCityClassid(menu.getId());
                    gridModuleList.add(bean);
                }

            }
            ZjsyCityMainName bean1 = new ZjsyCityMainName("ha_city_all", R.drawable.icon_more, "更多功能");
            bean1.setMoudleUrl("");
            bean1.setMoudlePicUrl("");
            bean1.setMoudleType("");
            bean1.setCityClassid("");
            gridModuleList.add(bean1);

            if (gridModuleList.size()%4 != 0){
                // The loop bound is recomputed after each addition, so the list fills up to the
                // next multiple of 4. For size 6: 6%4 = 2, add → 7; 7%4 = 3 and index 1 < 3, add →
                // 8; 8%4 = 0, stop. For size 5 the list grows to 8 in three steps.
                for (int index = 0; index < gridModuleList.size()%4; index++) {
                    ZjsyCityMainName bean = new ZjsyCityMainName("", R.drawable.all_icon_default, "");
                    bean.setMoudleUrl("");
                    bean.setMoudlePicUrl("");
                    bean.setMoudleType("");
                    bean.setCityClassid("");
                    gridModuleList.add(bean);
                }
            }

            cityGridAllAdapter = new CityGridAllAdapter(getActivity(), gridModuleList);
            gv_all.setAdapter(cityGridAllAdapter);
            gv_all.setVisibility(View.VISIBLE);
            setGridViewHeight(gv_all, cityGridAllAdapter, cityGridAllAdapter.getCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only once every code in requests has an entry in results. Success or failure
     * does not matter here, because failures are cleared before this is checked.
     */
    private boolean isPostFinished() {
        boolean flag = false;
        for (int i = 0; i < requests.length; i++) {
            if (!results.containsKey(requests[i]))
                return flag;

        }

        return true;
    }

    /**
     * Returns true if requestCode is one of the tracked refresh codes.
     */
    private boolean isInRequest(int requestCode) {
        boolean flag = false;
        for (int i = 0; i < requests.length; i++) {
            if (requests[i] == requestCode)
                flag = true;
        }
        return flag;
    }

    /**
     * Tracks refresh progress. Untracked codes are ignored. Replies that arrive while no refresh
     * is running only clear the map. A failure of a tracked code clears the map and ends the
     * refresh with false. Otherwise the refresh ends with true once both tracked codes have
     * replied.
     */
    private void postResult(int requestCode, boolean result) {
        if (!isInRequest(requestCode)) {
            return;
        }
        if (!refreshLayout.isRefreshing()) {
            results.clear();
            return;
        }
        results.put(requestCode, result);
        if (!result) {
            // Since isInRequest has already passed, this loop always finds a match, so any tracked
            // failure ends the refresh.
            for (int i = 0; i < requests.length; i++) {
                if (requests[i] == requestCode) {
                    results.clear();
                    refreshLayout.refreshComplete(false);
                    return;
                }
            }
        }
        if (isPostFinished()) {
            refreshLayout.refreshComplete(true);
        }
    }

    /**
     * Sets the list height to the sum of the measured heights of the first size items. Measuring
     * with spec 0 (UNSPECIFIED) lets each row take its natural height.
     */
    private void setListViewHeight(ListView listView, BaseAdapter listAdapter,
                                   int size) {
        int totalHeight = 0;
        for (int i = 0; i < size; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Sets the grid height to the sum of the measured heights of the first size item views, each
     * obtained from the adapter and measured with an UNSPECIFIED spec. The grid then sits inside
     * the scroll view without scrolling on its own.
     */
    private void setGridViewHeight(GridView listView, BaseAdapter listAdapter,
                                   int size) {
        int totalHeight = 0;
        for (int i = 0; i < size; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }



    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * On each return to the screen, it refetches menu and template and rebuilds the nav grid from
     * the cache. The tabs are rebuilt only when a template reply has left isTempRefresh at "true".
     * Last, it handles any pending ad or deep-link target.
     */
    @Override
    public void onResume() {
        requestMenu();
        requestTemplate();
        parseGrid(getCityTemp());
        String isTempRefresh = ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("isTempRefresh");
        if("true".equals(isTempRefresh)){
            setData(getCityAllTemp());
        }
        super.onResume();
        openAdModule();

    }
    /**
     * Consumes a pending target held by IpApplication. A module key opens that module, after
     * switching the main tab to "0" for the "城市生活" menu type and to "1" otherwise. With no key, a
     * stored URL opens in MoudleWebActivity. Blanking the stored values makes each target open
     * only once.
     */
    private void openAdModule() {
        String moduleKey = IpApplication.getInstance().getAdModuleKey();
        String sp_URL = IpApplication.getInstance().getSp_url();
        String title = IpApplication.getInstance().getTitle();
        System.out.println("---openAdModule0-------"+moduleKey);
        if (moduleKey != null&&!"".equals(moduleKey)){
            IpApplication.getInstance().setAdModuleKey("");
            IpApplication.getInstance().setSp_url("");

            ZjsyCityModuleEntity menu = ZjsyApplication.getInstance().getZjsyModule(moduleKey);
            // An unknown module key is still consumed, but nothing opens.
            if (menu != null){
                if ("城市生活".equals(menu.getMenuType())){
                    IpApplication.getInstance().setTabId("0");
                    NewMainActivity.getInstance().switchTab();
                }else {
                    IpApplication.getInstance().setTabId("1");
                    NewMainActivity.getInstance().switchTab();
                }
                VerifyManager.getInstance().openModuleWithVerify("1".equals(menu.getIsPassword()), moduleKey, 200, getActivity());
            }
        }else if (moduleKey == null ||moduleKey.equals("")){
            if (sp_URL != null&&!"".equals(sp_URL)){
                IpApplication.getInstance().setSp_url("");
                Intent intent = new Intent(getActivity(),
                        MoudleWebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url",sp_URL);
                startActivity(intent);
            }



        }



    }



    /**
     * @category 请求资讯消息内容
     */
    private void requestInfomation() {
        // Requests the news items. The signature is the MD5 of ParamUtils.getSign over the map,
        // computed before "sign" is added, so the signature does not cover itself. The same
        // pattern is used by requestBanner, requestUserInfo, requestWeather, requestTemplate and
        // requestMenu.
        Map<String, String> param = new HashMap<>();
        param.put("t", VolleyUtil.getDate());

        param.put("sign_type", "md5");
        String str = ParamUtils.getSign(param);
        param.put("sign", MD5.getMD5(str));
        http.httpRequest(100004, param);
    }

    /**
     * @category 请求banner信息
     */
    private void requestBanner() {
        // The banner reply code is one of the two tracked by postResult.
        Map<String, String> param = new HashMap<>();
        // 普通公共访问，不需要包含用户信息
        param.put("t", VolleyUtil.getDate());
        param.put("sign_type", "md5");
        String str = ParamUtils.getSign(param);
        param.put("sign", MD5.getMD5(str));
        http.httpRequest(100003, param);
    }

    /**
     * Requests the user profile; the reply is stored by setDataUserInfo.
     */
    private void requestUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        String str = ParamUtils.getSign(params);
        params.put("sign", MD5.getMD5(str));
        http.httpRequest(100009, params);
    }
    /**
     * Requests the weather for a fixed, URL-encoded city name; the reply fills the weather and air
     * texts.
     */
    private void requestWeather() {
        Map<String, String> params = new HashMap<>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        params.put("city", URLEncodeUtil.encodeURIComponent("南京"));
        String str = ParamUtils.getSign(params);
        params.put("sign", MD5.getMD5(str));
        http.httpRequest(100028, params);
    }
    /**
     * Sends the stored template version along with the user id and openid. The reply case in
     * onPostHandle refreshes the caches and decides whether the tabs must be rebuilt.
     */
    private void requestTemplate() {
        Map<String, String> params = new HashMap<>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        params.put("userId", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id"));
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        params.put("templateVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser("templateVersion")); // 模板版本号，查询模板时需加上，方便判断模版id是否一致
        String str = ParamUtils.getSign(params);
        params.put("sign", MD5.getMD5(str));
        http.httpRequest(100032, params);
    }
    /**
     * Sends the stored menu version and the openid. The reply rebuilds the module map and both
     * grids.
     */
    private void requestMenu() {
        Map<String, String> params = new HashMap<>();
        params.put("t", VolleyUtil.getDate());
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        params.put("menuVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menuVersion")); // 模版版本号，查询模版时需加上，方便判断模版id是否一致
        params.put("sign_type", "md5");
        String str = ParamUtils.getSign(params);
        params.put("sign", MD5.getMD5(str));
        http.httpRequest(100031, params);
    }

    /**
     * Dispatches HttpManager replies by request code. On success, each code updates its own part
     * of the screen or cache. On failure, postResult is told, and the three scan-login codes show
     * a "连接失败" toast.
     */
    @Override
    protected void onPostHandle(int requestCode, Object object, int statuCode,
                                String statuMessage) {
        super.onPostHandle(requestCode, object, statuCode, statuMessage);
        if (ZjsyNetUtil.isSuccess(statuCode)) {
            switch (requestCode) {
                case 100003:
                    postResult(requestCode, true);
                    bannerList = ((CityBanner) ((ZjsyParseResponse) object)
                            .getData()).getBannerItemList();
                    // With a single banner, auto-play and the page dots are turned off.
                    mBanner.setAutoPlayAble(bannerList.size()>1);
                    mBanner.setPointsIsVisible(bannerList.size()>1);
                    mBanner.setBannerData(bannerList);
                    break;
                case 100004:
                    postResult(requestCode, true);
                    CityInformation cityInformationForGrid = (CityInformation) ((ZjsyParseResponse) object)
                            .getData();
                    // Replaces the marquee content and restarts the flipping stopped by the
                    // refresh listener.
                    initmarqueeView(cityInformationForGrid.getInformationList());
                    break;
                // 获取模版
                case 100032:
                    ZjsyParseResponse zjsyTemplate = (ZjsyParseResponse) object;
                    String zjsytempJsonApp = ((JSONObject) zjsyTemplate.getData()).optString("value");
                    String templateVersion = ((JSONObject) zjsyTemplate.getData()).optString("templateVersion"); // 模板版本号
                    // An empty "value" leaves every cache unchanged. Otherwise, the parsed
                    // template is split into four JSON arrays: three are cached straight away, and
                    // the city template is compared with the cached copy.
                    if (!"".equals(zjsytempJsonApp)) {
                        TempBean tempEntity = gson.fromJson(zjsytempJsonApp.toString(), TempBean.class);

                        JsonArray navigationArray = new Gson()
                                .toJsonTree(tempEntity.getNavigation(), new TypeToken<List<TempBean.City.LT>>() {
                                }.getType()).getAsJsonArray();
                        JsonArray moretempArray = new Gson().toJsonTree(tempEntity.getMoretemp(), new TypeToken<List<TempBean.City.LT>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray myhomeArray = new Gson().toJsonTree(tempEntity.getMyhome(), new TypeToken<List<List<TempBean.Myhome>>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray citytempArray = new Gson().toJsonTree(tempEntity.getCitytemp(), new TypeToken<List<TempBean.CityTemp>>() {
                        }.getType()).getAsJsonArray();

                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("navigationgrid",navigationArray.toString()); // 缓存默认城市模版数据
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citygrid",moretempArray.toString()); // 缓存默认城市模版数据
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("homelist",myhomeArray.toString()); // 缓存默认城市模版数据
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("templateVersion", templateVersion); // 模板版本号

                        String citytemp = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("citytemp");
                        // The tabs are rebuilt only when the new city template differs from the
                        // cached string. The flag set here lets onResume repeat the rebuild, and
                        // setData clears it again.
                        if (!citytemp.equals(citytempArray.toString())) {
                            ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("isTempRefresh","true");
                            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citytemp",citytempArray.toString()); // 缓存默认城市模版数据
                            setData(getCityAllTemp());
                        }
                        // The nav grid is rebuilt on every non-empty template reply, because
                        // "navigationgrid" was just overwritten.
                        parseGrid(getCityTemp());
                    }
                    break;
                // 获取菜单
                case 100031:
                    ZjsyParseResponse zjsyCityMenu = (ZjsyParseResponse) object;
                    MenuBean menuEntity = gson.fromJson(zjsyCityMenu.getData().toString(), MenuBean.class);
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion",menuEntity.getMenuVersion()); // 模版版本号
                    List<ZjsyCityModuleEntity> menuEntityList = menuEntity.getZjsyCityModuleEntities();
                    Gson gson = new Gson();
                    // Serializes the parsed menu back to JSON, so getCityTemp and getCityAllTemp
                    // can reparse it from the "menu" cache.
                    JsonObject response = gson.toJsonTree(menuEntity, new TypeToken<MenuBean>(){}.getType()).getAsJsonObject();
                    int moudleNum = menuEntityList.size();
                    // An empty module list leaves the cached menu, the module map and both grids
                    // as they were; only the menu version is stored.
                    if (moudleNum > 0) {
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menu", response.toString());
                        ZjsyApplication.moduleMap.clear();
                        for (int index = 0; index < moudleNum; index++) {
                            ZjsyApplication.moduleMap.put(menuEntityList.get(index).getMenuCode(), menuEntityList.get(index));
                        }
                        parseGrid(getCityTemp());
                        setData(getCityAllTemp());
                    }
                    break;
                case 100028:
                    postResult(requestCode, true);
                    ZjsyParseResponse zjsyResponse = (ZjsyParseResponse) object;
                    JSONObject zjsyjObject = null;
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(zjsyResponse.getData().toString());
                        zjsyjObject = jObject.getJSONObject("temperature");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Builds "温度" followed by the night and day temperatures joined by "~", and
                    // "空气质量" followed by the aqi value.
                    String weatherStr = "温度"+zjsyjObject.optString("nightTemper")+"~"+zjsyjObject.optString("dayTemper")+"℃";
                    String airStr = "空气质量 "+jObject.optString("aqi");
                    textWeather.setText(weatherStr);
                    textAir.setText(airStr);
                    break;
                case 100009:
                    postResult(requestCode, true);
                    setDataUserInfo(((ZjsyParseResponse) object).getJsonObj().optJSONObject("body"));

                    break;
                case 100026:
                    // Stores the returned avatar URL and has the application refresh its user
                    // info.
                    String iconUrl = ((ZjsyParseResponse) object).getJsonObj().optString("body");
                    ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_avatorurl", iconUrl);
                    ZjsyApplication.getInstance().updateUserInfo();

                    break;

                case 100034:
                    ZjsyParseResponse zjsyCityInfo = (ZjsyParseResponse) object;
                    try {
                        JSONObject scanResult = new JSONObject(zjsyCityInfo.getData().toString());
                        boolean result = scanResult.optBoolean("result");
                        // A true "result" for the scanned code opens the confirm popup; its
                        // buttons send scanLogin or cancelLogin using the stored uuid.
                        if (result){
                            showPopupWindow();
                        }else {
                            if ((scanResult.has("data_type_cache"))){
                                scanResult.remove("data_type_cache");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100035:
                    JSONObject okResult = (JSONObject) ((ZjsyParseResponse)object).getData();
                    if ((okResult.has("data_type_cache"))){
                        okResult.remove("data_type_cache");
                    }
                    break;
                case 100036:
                    JSONObject failResult = (JSONObject) ((ZjsyParseResponse)object).getData();
                    if ((failResult.has("data_type_cache"))){
                        failResult.remove("data_type_cache");
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Failures are reported to postResult first, so a failed banner or news reply ends an
            // ongoing refresh with false.
            postResult(requestCode, false);
            switch (requestCode) {
                case 100034:
                case 100035:
                case 100036:
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", false);
                        jsonObject.put("message", "连接失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Stores the profile fields in ZjsyDataDictionary, then reads three of them back into
     * IpApplication, so the application gets whatever the store returns for those keys.
     */
    private void setDataUserInfo(JSONObject jObj) {

        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_name", jObj.optString("name"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_idcard", jObj.optString("idcard"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_phone", jObj.optString("phone"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_avatorurl", jObj.optString("avatar"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_roleId", jObj.optString("roleId"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_id", jObj.optString("id"));
        IpApplication.getInstance().setIdNumber(ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_idcard"));
        IpApplication.getInstance().setUserName(ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_name"));
        IpApplication.getInstance().setUserId(ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id"));

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The scan button first asks for camera permission; setPermission then starts the
            // scanner.
            case R.id.lin_scan:
                setPermission();
                break;
            case R.id.rel_search:
                startActivity(new Intent(getActivity(), SearchServiceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Requests the camera permission. When granted, it starts CaptureActivity with request code
     * 200, which onActivityResult checks. When denied, it shows a toast, a different one if the
     * denial is permanent.
     */
    private void setPermission() {
        XXPermissions.with(getActivity())
                .permission(Permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent,200);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if(quick) {
                            Toast.makeText(getActivity(), "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                        } else {
                            PermissionUtils.showPermissionDeniedToast(getActivity(), denied);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描结果回调
        if (resultCode == -1&&requestCode == 200) {
            String scanResult = data.getStringExtra("scanResult");
            if (scanResult.contains("qrcodeType") && scanResult.contains("scanType")){
                try {
                    JSONObject json = new JSONObject(scanResult.toString());
                    // Only scanType "0" is handled. Its uuid is kept in the field so that the
                    // later login or cancel request can send it.
                    if ("0".equals(json.optString("scanType"))){
                        //pc端扫描
                        uuid = json.optString("uuid");
                        scanQrcode(uuid, json.optString("qrcodeType"));
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else if (scanResult.contains("http")){
                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                intent.putExtra("key", "");
                intent.putExtra("url", ""+scanResult);
                intent.putExtra("title", getResources().getString(R.string.app_name));
                startActivity(intent);
            }else {
                Toast.makeText(getActivity(), data.getStringExtra("scanResult"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the scanned uuid and code type. The reply (100034) decides whether the confirm popup
     * is shown.
     */
    private void scanQrcode(String uuid,String qrcodeType) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("qrcodeType", qrcodeType);
        http.httpRequest(100034, params);
    }
    /**
     * Confirms the login for the stored uuid, sending the user id and the stored name, id card and
     * phone.
     */
    private void scanLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("userId", IpApplication.getInstance().getUserId_2());
        params.put("userName", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_name"));
        params.put("idCard", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_idcard"));
        params.put("mobile", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_phone"));
        http.httpRequest(100035, params);
    }
    /**
     * Sends the stored uuid to cancel the pending login.
     */
    private void cancelLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        http.httpRequest(100036, params);
    }

    /**
     * Shows a full-screen, focusable popup anchored to the bottom of the activity's root content
     * view. Each of its three buttons sends the login or cancel request before dismissing.
     */
    private void showPopupWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.scan_login, null);
        final PopupWindow mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(contentView);
        Button btnLogin = (Button) contentView.findViewById(R.id.btn_login);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        TextView tvClose = (TextView)contentView.findViewById(R.id.tv_close);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLogin();
                mPopWindow.dismiss();
            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanLogin();
                mPopWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLogin();
                mPopWindow.dismiss();
            }
        });

        // A background drawable together with outside-touchable lets touches outside the popup
        // dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);

        //显示popupWindow
        mPopWindow.setAnimationStyle(R.style.popu_updown);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View rootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void refershStep(){

    }

    /**
     * Posts today's step count, read from the step database, to stepHandler as message 0. Database
     * errors are printed and nothing is posted.
     */
    public void getToDayStep(){
        try {
            Message msg =new Message();
            msg.what = 0;
            msg.obj = mStepDBManager.queryCurTodayStep();
            stepHandler.sendMessage(msg);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Message 1 calls refershStep and then schedules itself again after 10000 ms. Removing pending
     * 1s first keeps only one scheduled at a time.
     */
    public Handler stepHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    int step =(int)msg.obj;
                    break;
                case 1:
                    refershStep();
                    stepHandler.removeMessages(1);
                    stepHandler.sendEmptyMessageDelayed(1,10000);
                    break;
                default:
            }
        }
    };

    /**
     * Starts a background loop that posts today's step count every 10 seconds for as long as the
     * stepThread field is non-null. An interrupt ends the loop.
     */
    private void stepThread(){
        stepThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    while (stepThread != null ){
                        getToDayStep();
                        Thread.sleep(10000);

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        stepThread.start();
    }

    /**
     * Builds one VpMoudleFragment per tab from the same array, passing its VpMoudleTypeInfo under
     * "moudleTypeInfo". listInfo and titleList have the same length because both come from
     * jsonArray.
     */
    private void iniVariable(JSONArray jsonArray) {
        List<String> stringlist=new ArrayList<String>();
        List<VpMoudleTypeInfo> listInfo = gson.fromJson(jsonArray.toString(), new TypeToken<List<VpMoudleTypeInfo>>(){}.getType());


        mTabs = new ArrayList<VpMoudleFragment>();
        mTabs.clear();
        for (int i = 0; i < titleList.size(); i++) {
            VpMoudleFragment mHomeFragment = new VpMoudleFragment();
            Bundle bundle = new Bundle();

            VpMoudleTypeInfo info = listInfo.get(i);
            bundle.putSerializable("moudleTypeInfo", (Serializable) info);
            mHomeFragment.setArguments(bundle);
            mTabs.add(mHomeFragment);
        }
        // The new adapter replaces the previous pages. The offscreen limit equals the tab count,
        // so every page stays alive once it is created.
        mAdapter=new FragmentViewPagerAdapter(getChildFragmentManager(),mViewPager,mTabs);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(titleList.size());
    }

    @Override
    public void setvisiable(boolean show) {
        // Called by the pull header to show or hide the top bar.
        if(show){
            rel_top.setVisibility(View.VISIBLE);
        }else{
            rel_top.setVisibility(View.GONE);
        }
    }
    /**
     * 选中tab自定居中
     */
    private void refresh() {
        // Moves the indicator and the pager back to the first tab. Id 1000 equals _id, so this is
        // tab 0 and the pager index is 1000 - _id = 0. The left margin is recomputed with the same
        // centring formula used in setData, using the first title's text width.
        RadioButton checkRadio = (RadioButton) v.findViewById(1000);
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(
                mCurrentCheckedRadioLeft, checkRadio.getLeft(), 0f, 0f);

        set.addAnimation(animation);
        set.setFillBefore(true);
        set.setFillAfter(true);
        set.setDuration(300);
        int textWidth = (int) checkRadio.getPaint().measureText(titleList.get(0).get("title"));
        mImageView.startAnimation(set);
        mViewPager.setCurrentItem(1000 - _id,false);
        mCurrentCheckedRadioLeft = checkRadio.getLeft() + (checkRadio.getPaddingLeft()+textWidth+checkRadio.getPaddingRight() - matrix_with) / 2;
        LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        para1.width = firstWith;
        para1.height = 8;
        para1.leftMargin = (textWidth + checkRadio.getPaddingLeft()+checkRadio.getPaddingRight() - matrix_with) / 2;
        mImageView.setLayoutParams(para1);
    }


    /**
     * Keeps the tabs in step when the user swipes pages. Only page selection is handled.
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * Clicking radio _id + position checks it. That fires the group's listener, which moves
         * the indicator and scrolls the tab strip to match the swiped page.
         */
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) v.findViewById(_id+position)).performClick();
        }
    }

}
