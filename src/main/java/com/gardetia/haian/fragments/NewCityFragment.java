/*
 * Builds and refreshes the home "city" screen: a banner carousel, a news ticker, a navigation
 * grid, a paged module area, a central-area image, a supply-platform strip and an unread-message
 * dot. Data is requested through HttpManager with numeric request codes, and every reply, success
 * or failure, comes back into onPostHandle keyed by the same code. Menu and template replies are
 * cached in DataDictionary and then re-read by getCityTemp and getCityAllTemp, which feed
 * parseGrid and setData. ZjsyApplication.moduleMap and the getZjsyModule lookups decide whether a
 * tapped key opens a verified module or falls back to another action. Pull-to-refresh finishes
 * once the banner and information requests have both succeeded, or as soon as one of them fails. A
 * QR scan runs through camera permission, CaptureActivity, onActivityResult and then either an H5
 * login page, a scan-login popup whose requests share the uuid field, a web page or a toast.
 */
package com.gardetia.haian.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.step.stepdb.DBManager;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.NewAllActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.msg.MessageHomeActivity;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.gardetia.haian.activities.searchservice.SearchServiceActivity;
import com.gardetia.haian.adapters.main.CityGridAdapter;
import com.gardetia.haian.adapters.main.CityGridAllAdapter;
import com.gardetia.haian.adapters.main.MoudleTypeInfo;
import com.gardetia.haian.adapters.main.water.VpMoudleTypeInfo;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.CityBanner;
import com.gardetia.haian.model.main.city.CityInformation;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.SupplyPlatform;
import com.gardetia.haian.model.main.city.TempBean;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.CommonUtil;
import com.gardetia.haian.utils.ImageUtils;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.StatusBarUtil;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;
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
import com.gardetia.haian.views.marqueen.util.Util;
import com.gardetia.haian.views.refresh.ClassicalHeader;
import com.gardetia.haian.views.refresh.JRefreshLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the top-bar and section views, and as the refresh header's
 * visibility callback (setvisiable), which shows or hides rel_top while the header is shown.
 */
public class NewCityFragment extends BaseFragment implements View.OnClickListener, ClassicalHeader.VisiableImp {

    /**
     * Root view inflated in onCreateView; addDoc looks up the page-dot container in it later, so
     * it must be set before any setData call.
     */
    private View v;
    /**
     * Screen width in pixels, filled by setBaseInfo; the banner height in initView is derived from
     * it, so it reads 0 if setBaseInfo has not run first.
     */
    private int width;
    private List<SupplyPlatform> supplyPlatformList;
    private MyGridView gridView;
    private LinearLayout lin_supply, lin_moresupply, lin_bg, mGallery,lin_msg,lin_scan;
    private TextView tv_mark,tv_website;
    private RelativeLayout rel_search,rel_top;
    private ImageView img_edit, img_centralarea,img_msg_read;
    private MyScrollView scrollview;
    private MarqueeView<RelativeLayout, CityInformation.CityInfomationItem> marqueeView;

    private MyVp vp_moudle;
    private FragmentViewPagerAdapter mAdapter;
    /**
     * Pages of the module ViewPager, rebuilt from scratch on every iniVariable call, one
     * NewMoudleTempFragment per module type.
     */
    private ArrayList<NewMoudleTempFragment> mTabs;
    private List<MoudleTypeInfo> moudleTypeInfoList;
    private List<ImageView> listdoc;
    private LinearLayout lin_dot;
    /**
     * Kept so that iniVariable can detach the previous page listener before adding a new one,
     * leaving exactly one listener after repeated rebuilds.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    List<ZjsyCityMainName> gridModuleList;
    /**
     * Items shown in the navigation grid, in adapter order; the grid click handler indexes it by
     * position, so it has to stay the list the current CityGridAdapter was built from.
     */
    List<ZjsyCityMainName> gridModuleListnav;
    private CityGridAdapter adapter;
    /**
     * Central-area entries parsed from the cached "centralarea" JSON; only the first entry is
     * used, both for the image and for the click target.
     */
    private List<TempBean.Centralarea> centralareaList;

    private Gson gson;
    private LayoutInflater mInflater;
    private CityGridAllAdapter cityGridAllAdapter;
    private HttpManager http;
    private JRefreshLayout refreshLayout;   //刷新
    private ClassicalHeader classicalHeader;
    private LinearLayout lin_top;

    /**
     * Request codes whose results gate the end of a pull-to-refresh: the banner (100003) and
     * information (100004) requests.
     */
    private int[] requests = {100003, 100004};
    /**
     * Per-refresh outcome of each code in requests, keyed by request code; postResult clears it
     * whenever a refresh ends or no refresh is running.
     */
    private HashMap<Integer, Boolean> results = new HashMap<Integer, Boolean>();
    /**
     * Id taken from a scanned login QR code; scanLogin and cancelLogin send it back, so it must be
     * set by onActivityResult before the popup buttons are used.
     */
    private String uuid;

    private XBanner mBanner;
    /**
     * Banner items from the last banner reply; click positions from XBanner index into it, so it
     * is replaced together with the data passed to setBannerData.
     */
    private List<CityBanner.CityBannerItem> bannerList;

    public static NewCityFragment newInstance() {
        return new NewCityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // HttpManager needs mHandler (from BaseFragment) and must exist before initView, because
        // initView already fires requests through http.
        v = inflater.inflate(R.layout.fragment_city_new, null);
        http = new HttpManager(getActivity(), mHandler);
        mStepDBManager = new DBManager(getActivity());
        // setBaseInfo runs before initView so that width is set when the banner height is
        // computed.
        setBaseInfo();
        initView(v);
        initBanner();
        // In gray mode a zero-saturation color matrix is applied through a hardware layer paint on
        // the root view, so everything inside it is drawn in grayscale.
        if (CommonUtil.isGray(getActivity())) {
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter protectFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(protectFilter);
            v.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
        return v;
    }

    private void initView(View v) {
        // Clearing both versions makes the first requestTemplate and requestMenu below send an
        // empty version; the requests read these values when they are built, before getCityTemp
        // re-saves menuVersion from the cache.
        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("templateVersion", "");
        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", "");
        gson = new Gson();
        refreshLayout = (JRefreshLayout) v.findViewById(R.id.refreshLayout);
        mBanner = v.findViewById(R.id.banner);
        centralareaList = new ArrayList<>();
        gridModuleList = new ArrayList<>();
        gridModuleListnav = new ArrayList<>();
        bannerList = new ArrayList<>();
        moudleTypeInfoList = new ArrayList<>();
        supplyPlatformList = new ArrayList<>();
        gridView = (MyGridView) v.findViewById(R.id.zjsy_city_gridview);
        scrollview = (MyScrollView) v.findViewById(R.id.scrollview);
        marqueeView = (MarqueeView) v.findViewById(R.id.marqueeView);
        rel_top = (RelativeLayout) v.findViewById(R.id.rel_top);
        rel_search = (RelativeLayout) v.findViewById(R.id.rel_search);
        lin_top = (LinearLayout) v.findViewById(R.id.lin_top);
        classicalHeader = (ClassicalHeader) v.findViewById(R.id.header_layout);
        vp_moudle = (MyVp) v.findViewById(R.id.vp_moudle);
        tv_mark = v.findViewById(R.id.tv_mark);
        img_edit = (ImageView) v.findViewById(R.id.img_edit);
        // Multiplies the image colors with img_top_color; the same tint is applied to the
        // central-area image and to each banner image.
        img_edit.setColorFilter(getResources().getColor(R.color.img_top_color), PorterDuff.Mode.MULTIPLY);
        lin_supply = v.findViewById(R.id.lin_supply);
        img_centralarea = v.findViewById(R.id.img_centralarea);
        img_centralarea.setColorFilter(getResources().getColor(R.color.img_top_color), PorterDuff.Mode.MULTIPLY);
        lin_moresupply = v.findViewById(R.id.lin_moresupply);
        lin_bg = v.findViewById(R.id.lin_bg);
        mGallery = v.findViewById(R.id.gallery_id);
        tv_website = v.findViewById(R.id.tv_website);
        lin_msg = v.findViewById(R.id.lin_msg);
        img_msg_read = v.findViewById(R.id.img_msg_read);
        lin_scan = v.findViewById(R.id.lin_scan);
        mInflater = LayoutInflater.from(getActivity());
        // Pushes the top bar below the status bar by adding the status-bar height as a top margin.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(rel_top.getLayoutParams());
        layoutParams1.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        rel_top.setLayoutParams(layoutParams1);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rel_search.setOnClickListener(this);
        img_edit.setOnClickListener(this);
        img_centralarea.setOnClickListener(this);
        lin_moresupply.setOnClickListener(this);
        tv_website.setOnClickListener(this);
        classicalHeader.setVisiable(this);
        refreshLayout.setRefreshEnable(true);
        lin_msg.setOnClickListener(this);
        lin_scan.setOnClickListener(this);

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) lin_top.getLayoutParams();
        // Overlay height is 50dp plus the status bar, e.g. at density 3 with a 72px status bar:
        // 150 + 72 = 222px.
        linearParams.height = DensityUtil.dip2px(getActivity(),50) + NewStatusBarUtil.getStatusBarHeight(getActivity());
        lin_top.setLayoutParams(linearParams);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) lin_bg.getLayoutParams();
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height keeps a 1065:140 ratio to the window width minus 30dp, e.g. a 1080px window at
        // density 3: (1080 − 90) × 140 / 1065 = 130px after integer division.
        params1.height = (Util.getWindowWidth(getActivity()) - DensityUtil.dip2px(getActivity(),30))*140/1065;
        lin_bg.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img_centralarea.getLayoutParams();
        params2.width = Util.getWindowWidth(getActivity()) - DensityUtil.dip2px(getActivity(),30);
        // Same base width with an 80/355 ratio: 990 × 80 / 355 = 223px for the example above.
        params2.height = (Util.getWindowWidth(getActivity()) - DensityUtil.dip2px(getActivity(),30))*80/355;
        img_centralarea.setLayoutParams(params2);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_edit.getLayoutParams();
        // Both sizes scale with the window width on a 375 base: for 1080px, 1080 × 151 / 375 = 434
        // wide and 1080 × 26 / 375 = 74 high.
        params.width = Util.getWindowWidth(getActivity())*151/375;
        params.height = Util.getWindowWidth(getActivity())*26/375;
        img_edit.setLayoutParams(params);
        // Banner height is width × 38 / 75, e.g. 1080 × 38 / 75 = 547px.
        mBanner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 38 / 75));
        mBanner.setPageTransformer(Transformer.Default);
        // On pull-to-refresh, re-requests all sections after a 400ms delay on the UI thread; only
        // the banner and information replies end the refresh, through postResult.
        refreshLayout.setJRefreshListener(new JRefreshLayout.JRefreshListener() {
            @Override
            public void onRefresh(JRefreshLayout refreshLayout) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created inside runOnUiThread, so the delayed Runnable
                        // also runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestAllAboriginal();
                                requestBanner();
                                requestInfomation();
                                requestMenu();
                                requestTemplate();
                                // The unread-message count is only requested for user type "0";
                                // onResume and setUserVisibleHint use the same check.
                                if (ZjsyApplication.getInstance().getUserType().equals("0")) {
                                    findMsgCount();
                                }
                                // Redraws the grid at once from the cached navigation data; the
                                // menu and template replies redraw it again when they arrive.
                                parseGrid(getCityTemp());
                                // The ticker stops here and starts again in initmarqueeView when
                                // the information reply arrives.
                                marqueeView.stopFlipping();
                            }
                        }, 400);

                    }
                });
            }
        });
        // Looks up the tapped key in the module registry: a known module opens through
        // VerifyManager, which asks for a password when isPassword is "1"; an unknown key does
        // nothing unless it is the appended "ha_city_more" item.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZjsyCityMainName bean = gridModuleListnav.get(position);
                ZjsyCityModuleEntity moudleBean = ZjsyApplication.getInstance().getZjsyModule(gridModuleListnav.get(position).getKey());
                if (moudleBean != null) {
                    boolean needPsw = "1".equals(moudleBean.getIsPassword()) ? true : false;
                    VerifyManager.getInstance().openModuleWithVerify(needPsw, bean.getKey(), view.getId(), getActivity());
                } else {
                    // The "ha_city_more" item turns off edit mode in NewAllFragment and switches
                    // the main activity to tab 1.
                    if ("ha_city_more".equals(gridModuleListnav.get(position).getKey())) {
                        NewAllFragment.newInstance();
                        NewAllFragment.setEdit(false);
                        ((NewMainActivity) getActivity()).switchCurrentTab(1);
                    }
                }
            }
        });
        // Initial load: every section is requested, then the grid and the module pager are drawn
        // from cached or built-in data so the screen is filled before any reply comes in.
        requestAllAboriginal();
        requestBanner();
        requestInfomation();
        requestTemplate();
        requestMenu();
        parseGrid(getCityTemp());
        setData(getCityAllTemp());

        // Fades the top overlay in while scrolling: alpha is the scroll offset divided by the
        // overlay height, capped at 1.
        ScrollViewListener scrollViewListener = new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 顶部栏透明度随滑动距离变化
                if (lin_top.getHeight() == 0) {
                    return;
                }
                // Overscroll can report negative offsets; they are clamped so alpha never drops
                // below 0.
                if (y < 0) {
                    y = 0;
                }
                float value;
                // e.g. with a 222px overlay, y = 111 gives alpha 0.5 and y = 300 gives 1.
                if (lin_top.getHeight() - y < 0) {
                    value = 1;
                } else {
                    value = (float) y / lin_top.getHeight();
                }
                lin_top.setAlpha(value);
            }
        };
        // The overlay starts fully transparent, matching scroll offset 0.
        lin_top.setAlpha(0);
        scrollview.setScrollViewListener(scrollViewListener);
    }

    /**
     * Sets how banner items are opened and drawn; the data itself arrives later through
     * setBannerData in the banner reply.
     */
    private void initBanner() {
        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Empty or missing menu_key opens the redirect URL as an H5 page; a menu_key known
                // to the module registry opens that module with verification; an unknown key falls
                // back to the H5 page.
                if (bannerList != null & bannerList.size() > 0) {
                    CityBanner.CityBannerItem bannerBean = bannerList.get(position);
                    String url = bannerBean.getRedirect_url();
                    String title = bannerBean.getTitle();
                    if (bannerBean.getMenu_key() == null || "".equals(bannerBean.getMenu_key())) {
                        ZjsyNetUtil.openH5Module(getActivity(), "ha_city_banner", title, url);
                    } else {
                        ZjsyCityModuleEntity moudleBean = ZjsyApplication.getInstance().getZjsyModule(bannerBean.getMenu_key());
                        if (moudleBean != null) {
                            boolean needPsw = "1".equals(moudleBean.getIsPassword()) ? true : false;
                            VerifyManager.getInstance().openModuleWithVerify(needPsw, bannerBean.getMenu_key(), view.getId(), getActivity());
                        } else {
                            ZjsyNetUtil.openH5Module(getActivity(), "ha_city_banner", title, url);
                        }
                    }
                }
            }
        });
        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(getResources().getColor(R.color.img_top_color), PorterDuff.Mode.MULTIPLY);
                // FIT_XY stretches the image to the banner's fixed height set in initView.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                CityBanner.CityBannerItem bannerBean = (CityBanner.CityBannerItem) model;
                showBitmap(imageView, bannerBean);
            }
        });
    }

    /**
     * Loads the banner image URL, showing banner_default as the placeholder or fallback.
     */
    private void showBitmap(ImageView imageView, CityBanner.CityBannerItem bannerBean) {
        String url = bannerBean.getImage_url();
        ImageUtils.loadImage(imageView, url, R.drawable.banner_default,getActivity());
    }

    /**
     * 显示默认广告
     *
     * @param imageview
     */
    private void showDefaultAd(ImageView imageview) {
        // Shows the default banner as a background resource, without loading any image.
        imageview.setBackgroundResource(R.drawable.banner_default);
    }


    /**
     * Reads the display width in pixels through WindowManager and stores it in width.
     */
    private void setBaseInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
    }

    /**
     * Rebuilds the horizontal supply-platform strip: it removes the old children and inflates one
     * item per entry, sized in proportion to the window width.
     */
    private void setGridView(List<SupplyPlatform> supplyPlatformList) {
        int SIZE = supplyPlatformList.size();
        int windosWidth = Util.getWindowWidth(getActivity());

        //动态的添加子视图
        mGallery.removeAllViews();
        for (int i = 0; i < SIZE; i++) {
            View view = mInflater.inflate(R.layout.item_supplyplatform, null);
            LinearLayout.LayoutParams lp = null;
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.grid_layout);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtil.dip2px(getActivity(), 2), 0, DensityUtil.dip2px(getActivity(), 2), 0);
            // The first item gets a 12/375 left margin, every other item 3/375, and all items a
            // 4/375 right margin of the window width; the dp margins set just above are always
            // overwritten.
            if (i == 0) {
                lp.setMargins(windosWidth*12/375, 0, windosWidth*4/375, 0);
            } else {
                if (i == SIZE - 1) {
                    lp.setMargins(windosWidth*3/375, 0, windosWidth*4/375, 0);
                } else {
                    lp.setMargins(windosWidth*3/375, 0, windosWidth*4/375, 0);
                }
            }
            // Item width is 176/375 of the window, e.g. 1080 × 176 / 375 = 506px, so a little over
            // two items fit on screen at once.
            lp.width = windosWidth*176/375;
            lp.height = DensityUtil.dip2px(getActivity(), 60);
            linearLayout.setLayoutParams(lp);

            ImageView gridImg = (ImageView) view.findViewById(R.id.img_status);
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            SupplyPlatform supplyPlatform = supplyPlatformList.get(i);
            textView.setText(supplyPlatform.getGoodsTitle());
            setLoadImage(gridImg, supplyPlatform.getHeadIcon());
            mGallery.addView(view);
            // Each click opens the entry in MoudleWebActivity with goodsTags as title and
            // supplyPlatformInfo as URL; the listener captures this iteration's supplyPlatform.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                    intent.putExtra("title", "" + supplyPlatform.getGoodsTags());
                    intent.putExtra("url", "" + supplyPlatform.getSupplyPlatformInfo());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置图片
     */
    private void setLoadImage(ImageView imageView, String imageUrl) {
        ImageUtils.loadImage(imageView, imageUrl, R.drawable.city_grid_default,getActivity());

    }

    /**
     * Converts the module-area JSON into VpMoudleTypeInfo with Gson and rebuilds the pager from
     * it.
     */
    private void setData(JSONObject object) {
        // Resetting the flag means onResume rebuilds the pager only after a later template reply
        // has changed the cached layout again.
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("isTempRefresh", "false");
        iniVariable(gson.fromJson(object.toString(), new TypeToken<VpMoudleTypeInfo>() {
        }.getType()));
    }


    /**
     * Gives the scroll view focus before its children and asks for focus on every touch.
     */
    private void scrollviewMove() {
        scrollview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollview.setFocusable(true);
        scrollview.setFocusableInTouchMode(true);
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false lets the touch go on to normal scroll handling after focus is
                // requested.
                return false;
            }
        });
    }

    /**
     * Loads the information items into a new ComplexViewMF factory and starts the ticker.
     */
    private void initmarqueeView(List<CityInformation.CityInfomationItem> infomationList) {
        MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> marqueeFactory = new ComplexViewMF(getActivity());
        marqueeFactory.setData(infomationList);

        marqueeView.setOnItemClickListener(new OnItemClickListener<RelativeLayout, CityInformation.CityInfomationItem>() {
            @Override
            public void onItemClickListener(RelativeLayout rel, CityInformation.CityInfomationItem data, int position) {
                // Every ticker item opens the same "ha_news" module regardless of which item was
                // tapped, and does nothing if that module is not in the registry.
                ZjsyCityModuleEntity moudleBean = ZjsyApplication.getInstance().getZjsyModule("ha_news");
                if (moudleBean != null) {
                    boolean needPsw = "1".equals(moudleBean.getIsPassword()) ? true : false;
                    VerifyManager.getInstance().openModuleWithVerify(needPsw, "ha_news", rel.getId(), getActivity());
                }
            }
        });
        marqueeView.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
        marqueeView.setMarqueeFactory(marqueeFactory);
        // Flipping restarts here after the refresh handler stopped it.
        marqueeView.startFlipping(); // start view flipping
    }


    /**
     * 民便生活数据
     */
    public JSONArray getCityTemp() {
        // Result is null if anything in the try block throws, such as malformed cached JSON, and
        // parseGrid then hides the grid.
        JSONArray jsonArray = null;
        Gson gson = new Gson();
        try {
            String cityTempAndMenu = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("navigationgrid");
            String cityMenus = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menu");
            // Without a cached navigation list a built-in default list of module keys and names is
            // used, and it is saved back below.
            if (cityTempAndMenu == null || cityTempAndMenu.equals("")) {
                cityTempAndMenu = "[{\"key\":\"ha_city_gjcx\",\"name\":\"公交车\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12139\",\"name\":\"随手拍\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_zzyc_new\",\"name\":\"自助移车\"}]";
            }
            // A cached menu rebuilds ZjsyApplication.moduleMap keyed by menu code and restores
            // menuVersion, so lookups work before any menu reply arrives; an empty menu list
            // leaves the map untouched.
            if (cityMenus != null && !cityMenus.equals("")) {
                MenuBean menuList = gson.fromJson(cityMenus.toString(), MenuBean.class);
                DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", menuList.getMenuVersion());
                List<ZjsyCityModuleEntity> moudleBeanList = menuList.getZjsyCityModuleEntities();
                int length = moudleBeanList.size();
                if (length > 0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < length; i++) {
                        ZjsyApplication.moduleMap.put(moudleBeanList.get(i).getMenuCode(), moudleBeanList.get(i));
                    }
                }
            }
            // Writes the chosen navigation JSON back, so a default becomes the cached value.
            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("navigationgrid", cityTempAndMenu.toString());
            jsonArray = new JSONArray(cityTempAndMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 全部数据
     */
    public JSONObject getCityAllTemp() {
        // Starts as an empty object, so a parse failure returns {} and the pager is left unbuilt
        // instead of throwing.
        JSONObject jsonObject = new JSONObject();
        Gson gson = new Gson();
        try {
            String cityTempAndMenu = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("citytemp");
            String cityMenus = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menu");
            // Falls back to a built-in module-area layout with one type-A page of two modules when
            // nothing is cached under "citytemp".
            if (cityTempAndMenu == null || cityTempAndMenu.equals("")) {
                cityTempAndMenu = "{ \"classify\":\"智慧办理\", \"vpList\":[ { \"moudleType\":\"A\", \"moduleList\":[ { \"key\":\"ha_city_cyha_7\", \"name\":\"畅游海安\", \"content\":\"提供更好地服务环节\" }, { \"key\":\"ha_city_jtcx_7\", \"name\":\"交通出行\", \"content\":\"提供交通引导与便捷\" } ] } ] }";
            }
            if (cityMenus != null && !cityMenus.equals("")) {
                MenuBean menuList = gson.fromJson(cityMenus.toString(), MenuBean.class);
                DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", menuList.getMenuVersion());
                List<ZjsyCityModuleEntity> moudleBeanList = menuList.getZjsyCityModuleEntities();
                int length = moudleBeanList.size();
                if (length > 0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < length; i++) {
                        ZjsyApplication.moduleMap.put(moudleBeanList.get(i).getMenuCode(), moudleBeanList.get(i));
                    }
                }
            }
            // Saves the layout back under "citytemp"; the template reply compares against this
            // value to decide whether the pager needs rebuilding.
            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citytemp", cityTempAndMenu.toString());
            jsonObject = new JSONObject(cityTempAndMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Turns the navigation JSON into grid items, appends a "ha_city_more" item and sizes the grid;
     * a null array hides the grid.
     */
    private void parseGrid(JSONArray jsonArray) {
        // Cleared before parsing so repeated calls from resume, refresh and replies do not stack
        // items.
        gridModuleListnav.clear();
        try {
            if (jsonArray == null) {
                gridView.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String key = jsonArray.optJSONObject(i).optString("key");
                    ZjsyCityModuleEntity moudleBean = ZjsyApplication.getInstance().getZjsyModule(key);
                    // Keys missing from the registry keep the name from the navigation JSON and
                    // empty URL and type fields; known keys take name, link, icon, type and id
                    // from the registry entry.
                    if (moudleBean == null) {
                        ZjsyCityMainName bean = new ZjsyCityMainName(key, R.drawable.all_icon_default, jsonArray.optJSONObject(i).optString("name"));
                        bean.setMoudleUrl("");
                        bean.setMoudlePicUrl("");
                        bean.setMoudleType("");
                        bean.setCityClassid("");
                        gridModuleListnav.add(bean);
                    } else {
                        ZjsyCityMainName bean = new ZjsyCityMainName(moudleBean.getMenuCode(), R.drawable.all_icon_default, moudleBean.getMenuName());
                        bean.setMoudleUrl(moudleBean.getMenuHref());
                        bean.setMoudlePicUrl(moudleBean.getAndroidIcon());
                        bean.setMoudleType(moudleBean.getMenuType());
                        bean.setCityClassid(moudleBean.getId());
                        gridModuleListnav.add(bean);
                    }
                }
                // The extra "all" item is always appended last, with its own edit icon.
                ZjsyCityMainName bean = new ZjsyCityMainName("ha_city_more", R.drawable.edit_icon, "全部");
                bean.setMoudleUrl("");
                bean.setMoudlePicUrl("");
                bean.setMoudleType("");
                bean.setCityClassid("");
                gridModuleListnav.add(bean);
                adapter = new CityGridAdapter(getActivity(), gridModuleListnav);
                gridView.setAdapter(adapter);
                gridView.setVisibility(View.VISIBLE);
                // Height is the sum of the measured heights of the first jsonArray.length() items,
                // e.g. 7 items of 80px give 560px, and the appended item is not counted.
                setGridViewHeight(gridView, adapter, jsonArray.length());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when every code in requests has a recorded result, e.g. after both 100003 and
     * 100004 have reported.
     */
    private boolean isPostFinished() {
        for (int i = 0; i < requests.length; i++) {
            if (!results.containsKey(requests[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when posCode is one of the refresh-gating codes.
     */
    private boolean isInRequest(int posCode) {
        boolean result = false;
        for (int i = 0; i < requests.length; i++) {
            if (requests[i] == posCode) {
                result = true;
            }

        }
        return result;
    }

    /**
     * Ends a pull-to-refresh from request outcomes: codes outside requests are ignored, and
     * outcomes that arrive with no refresh running clear the record.
     */
    private void postResult(int posCode, boolean success) {
        if (!isInRequest(posCode)) {
            return;
        }
        // Replies to requests fired outside a refresh, such as on create or resume, must not leave
        // entries that would end a later refresh early.
        if (!refreshLayout.isRefreshing()) {
            results.clear();
            return;
        }
        int[] keys = requests;
        // e.g. banner succeeds → {100003:true}, not finished yet; information then succeeds → both
        // present, the record is cleared and the refresh completes with success.
        results.put(posCode, success);
        // A tracked failure ends the refresh at once as failed, without waiting for the other
        // request.
        if (!success) {
            boolean flag = false;
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == posCode) {
                    flag = true;
                }
            }
            if (flag) {
                results.clear();
                refreshLayout.refreshComplete(false);
                return;
            }

        } else {
            if (isPostFinished()) {
                results.clear();
                refreshLayout.refreshComplete(true);
            }
        }
    }

    /**
     * Sets the list height to the sum of the measured heights of the first length items, each
     * built through the adapter with no convert view and measured unconstrained.
     */
    private void setListViewHeight(ListView listView, BaseAdapter adapter, int length) {
        int totalHeight = 0;
        for (int i = 0; i < length; i++) {
            View listItm = adapter.getView(i, null, listView);
            listItm.measure(0, 0); //计算子项View的宽高
            totalHeight += listItm.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    //动态设置GridView的高度
    private void setGridViewHeight(GridView gridView, BaseAdapter adapter, int length) {
        // Measures each item unconstrained with measure(0, 0) and adds the heights, so the
        // fixed-height grid can sit inside the scroll view without its own scrolling.
        int totalHeight = 0;
        for (int i = 0; i < length; i++) {
            View listItem = adapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each time the fragment resumes, menu, supply and template data are re-requested and the grid
     * and central area are redrawn from cache; the pager is rebuilt only when the template reply
     * has flagged a changed layout.
     */
    @Override
    public void onResume() {
        requestMenu();
        requestAllAboriginal();
        requestTemplate();
        setCentralareaAdapter();
        parseGrid(getCityTemp());
        if ("true".equals(ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("isTempRefresh"))) {
            setData(getCityAllTemp());
        }
        if (ZjsyApplication.getInstance().getUserType().equals("0")) {
            findMsgCount();
        }
        super.onResume();
        // Pending ad navigation runs after super.onResume, with the fragment fully resumed.
        openAdModule();
    }

    // 打开广告模块
    private void openAdModule() {
        // Ad key, URL and title are read from IpApplication, where another part of the app stores
        // a pending navigation request.
        String adModuleKey = IpApplication.getInstance().getAdModuleKey();
        String sp_url = IpApplication.getInstance().getSp_url();
        String title = IpApplication.getInstance().getTitle();
        System.out.println("---openAdModule0-------" + adModuleKey);

        // A pending module key wins over a pending URL; both are cleared before opening, so the
        // same target opens only once.
        if (adModuleKey != null && !"".equals(adModuleKey)) {
            IpApplication.getInstance().setAdModuleKey("");
            IpApplication.getInstance().setSp_url("");
            // 打开相应模块
            ZjsyCityModuleEntity moudleBean = ZjsyApplication.getInstance().getZjsyModule(adModuleKey);
            if (moudleBean != null) {
                // Modules whose menu type is "城市生活" switch to tab "0", any other type to tab "1",
                // before the module is opened with verification.
                if ("城市生活".equals(moudleBean.getMenuType())) {
                    IpApplication.getInstance().setTabId("0");
                    NewMainActivity.getInstance().switchTab();
                } else {// 其他分类都打开民生生活tab
                    IpApplication.getInstance().setTabId("1");
                    NewMainActivity.getInstance().switchTab();
                }
                boolean needPsw = "1".equals(moudleBean.getIsPassword()) ? true : false;
                // 200 is passed as the view id to openModuleWithVerify, since there is no clicked
                // view here.
                VerifyManager.getInstance().openModuleWithVerify(needPsw, adModuleKey, 200, getActivity());
            }

        } else if (adModuleKey == null || adModuleKey.equals("")) {// 通过sp_url打开一个网页
            // With no module key, a pending URL opens as a web page using the stored title and is
            // cleared first.
            if (sp_url != null && !"".equals(sp_url)) {
                IpApplication.getInstance().setSp_url("");
                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", sp_url);
                startActivity(intent);
            }
        }
    }

    /**
     * Requests the news-ticker items under code 100004, which is one of the codes gating refresh
     * completion.
     */
    private void requestInfomation() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        // The signature is computed over t and sign_type before "sign" is added, so the sign does
        // not cover itself; the other signed requests use the same order.
        String sign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", sign);
        http.httpRequest(100004, params);
    }

    private void requestBanner() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        String sign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", sign);
        // Banner request, code 100003, the other code gating refresh completion.
        http.httpRequest(100003, params);
    }

    private void requestUserInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        String sign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", sign);
        http.httpRequest(100009, params);
    }

    /**
     * Unsigned request with no parameters under code 100028; onPostHandle has no case for this
     * code.
     */
    private void requestWeather() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        http.httpRequest(100028, params);
    }

    /**
     * Requests the supply-platform entries with no parameters; the reply is handled under 100104.
     */
    private void requestAllAboriginal() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        http.httpRequest(100104, params);
    }

    /**
     * Sends the cached templateVersion along with user id and openid; the reply's "value" holds
     * the whole layout template.
     */
    public void requestTemplate() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        params.put("userId", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id"));
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        params.put("templateVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser("templateVersion"));
        String sign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", sign);
        http.httpRequest(100032, params);
    }

    /**
     * Sends the cached menuVersion with the openid; the reply under 100031 rebuilds the module
     * registry.
     */
    private void requestMenu() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("t", VolleyUtil.getDate());
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        params.put("menuVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menuVersion"));
        params.put("sign_type", "md5");
        String sign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", sign);
        http.httpRequest(100031, params);
    }

    /**
     * Unread-message count request; the reply toggles img_msg_read.
     */
    private void findMsgCount() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id"));
        http.httpRequest(100093, params);
    }


    /**
     * Dispatches each reply by request code; successful replies update the matching section and
     * failures are reported to postResult before any code-specific handling.
     */
    @Override
    protected void onPostHandle(int posCode, Object response, int resultCode, String message) {
        super.onPostHandle(posCode, response, resultCode, message);
        if (ZjsyNetUtil.isSuccess(resultCode)) {
            Gson gson = new Gson();
            switch (posCode) {
                case 100003:
                    postResult(posCode, true);
                    // Autoplay and page dots are turned on only when there is more than one
                    // banner.
                    bannerList = ((CityBanner) ((ZjsyParseResponse) response).getData()).getBannerItemList();
                    mBanner.setAutoPlayAble(bannerList.size() > 1);
                    mBanner.setPointsIsVisible(bannerList.size() > 1);
                    mBanner.setBannerData(bannerList);
                    break;
                case 100004:
                    postResult(posCode, true);
                    List<CityInformation.CityInfomationItem> infomationList = ((CityInformation) ((ZjsyParseResponse) response).getData()).getInformationList();
                    initmarqueeView(infomationList);
                    break;
                case 100009:
                    postResult(posCode, true);
                    JSONObject object = ((ZjsyParseResponse) response).getJsonObj().optJSONObject("body");
                    setDataUserInfo(object);
                    break;
                case 100026:
                    String avatar = ((ZjsyParseResponse) response).getJsonObj().optString("body");
                    ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_avatorurl", avatar);
                    ZjsyApplication.getInstance().updateUserInfo();
                    break;
                case 100031:
                    // Menu reply: saves menuVersion, then, when the module list is non-empty,
                    // caches the menu JSON, rebuilds moduleMap and redraws the grid and pager so
                    // keys resolve against the new registry.
                    MenuBean menuList = gson.fromJson(((ZjsyParseResponse) response).getData().toString(), MenuBean.class);
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", menuList.getMenuVersion());
                    List<ZjsyCityModuleEntity> list = menuList.getZjsyCityModuleEntities();
                    JsonObject menuObject = new Gson().toJsonTree(menuList, new TypeToken<MenuBean>() {
                    }.getType()).getAsJsonObject();
                    int length100031 = list.size();
                    // An empty module list leaves the cached menu, the registry and the screen as
                    // they were, though menuVersion is already saved.
                    if (length100031 > 0) {
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menu", menuObject.toString());
                        ZjsyApplication.moduleMap.clear();
                        for (int i = 0; i < length100031; i++) {
                            ZjsyApplication.moduleMap.put(list.get(i).getMenuCode(), list.get(i));
                        }
                        parseGrid(getCityTemp());
                        setData(getCityAllTemp());
                    }
                    break;
                case 100032:
                    ZjsyParseResponse parseResponse100032 = (ZjsyParseResponse) response;
                    // Template reply: an empty "value" changes nothing, not even the saved
                    // templateVersion.
                    String tlValue = ((JSONObject) parseResponse100032.getData()).optString("value");
                    String templateVersion = ((JSONObject) parseResponse100032.getData()).optString("templateVersion");
                    // The template is split into six parts, each cached under its own key for the
                    // screens that read them.
                    if (!"".equals(tlValue)) {
                        TempBean TempBean = gson.fromJson(tlValue.toString(), TempBean.class);
                        JsonArray centralareaObj = new Gson().toJsonTree(TempBean.getCentralarea(), new TypeToken<List<TempBean.Centralarea>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray navigationObj = new Gson().toJsonTree(TempBean.getNavigation(), new TypeToken<List<TempBean.City.LT>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray personalObj = new Gson().toJsonTree(TempBean.getPersonalcenter(), new TypeToken<List<TempBean.City.LT>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray gridObj = new Gson().toJsonTree(TempBean.getMoretemp(), new TypeToken<List<TempBean.MoreTemp>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray listObj = new Gson().toJsonTree(TempBean.getMyhome(), new TypeToken<List<List<TempBean.Myhome>>>() {
                        }.getType()).getAsJsonArray();
                        JsonObject temptempObj = new Gson().toJsonTree(TempBean.getCitytemp(), new TypeToken<TempBean.CityTemp>() {
                        }.getType()).getAsJsonObject();
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("centralarea", centralareaObj.toString());
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("navigationgrid", navigationObj.toString());
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("personalcenter", personalObj.toString());
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citygrid", gridObj.toString());
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("homelist", listObj.toString());
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("templateVersion", templateVersion);
                        // The pager is rebuilt only when the city template differs from the cached
                        // copy; isTempRefresh tells onResume the same thing, and setData resets it
                        // to "false".
                        if (!DataDictionary.newInstance(getActivity()).getDataDictionaryUser("citytemp").equals(temptempObj.toString())) {
                            ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("isTempRefresh", "true");
                            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citytemp", temptempObj.toString());
                            setData(getCityAllTemp());
                        }
                        // The grid and central area are redrawn from the fresh cache on every
                        // non-empty template.
                        parseGrid(getCityTemp());

                        setCentralareaAdapter();
                    }
                    break;

                case 100034:
                    ZjsyParseResponse parseResponse100034 = (ZjsyParseResponse) response;
                    try {
                        JSONObject jsonobject1 = new JSONObject(parseResponse100034.getData().toString());
                        // Scan query reply: result true opens the scan-login popup; otherwise
                        // nothing is shown.
                        if (jsonobject1.optBoolean("result")) {
                            showPopupWindow();
                        } else {
                            if (jsonobject1.has("data_type_cache")) {
                                jsonobject1.remove("data_type_cache");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100035:
                    JSONObject jsonobject2 = (JSONObject) ((ZjsyParseResponse) response).getData();
                    if (jsonobject2.has("data_type_cache")) {
                        jsonobject2.remove("data_type_cache");
                    }
                    break;
                case 100036:
                    JSONObject jsonobject3 = (JSONObject) ((ZjsyParseResponse) response).getData();
                    if (jsonobject3.has("data_type_cache")) {
                        jsonobject3.remove("data_type_cache");
                    }
                    break;
                case 100093:
                    // More than zero unread messages shows the dot; otherwise it is made
                    // INVISIBLE, keeping its layout space.
                    int unreaMsgCount = ((JSONObject) ((ZjsyParseResponse) response).getData()).optInt("unreaMsgCount");
                    if (unreaMsgCount > 0) {
                        img_msg_read.setVisibility(View.VISIBLE);
                    } else {
                        img_msg_read.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 100104:
                    ZjsyParseResponse parseResponse100104 = (ZjsyParseResponse) response;
                    try {
                        // A missing "supplyPlatform" array throws JSONException, which is logged
                        // and leaves the section as it was.
                        JSONArray jsonArraySupply = parseResponse100104.getJsonObj().getJSONArray("supplyPlatform");
                        if (jsonArraySupply.length() > 0) {
                            supplyPlatformList = gson.fromJson(jsonArraySupply.toString(), new TypeToken<List<SupplyPlatform>>() {
                            }.getType());
                            lin_supply.setVisibility(View.VISIBLE);
                            setGridView(supplyPlatformList);
                        } else {
                            // An empty array hides the whole supply section.
                            lin_supply.setVisibility(View.GONE);
                        }
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // Failed reply: refresh tracking is updated first, then the scan-login codes show a
            // connection-failure toast.
            postResult(posCode, false);
            switch (posCode) {
                case 100034:
                case 100035:
                case 100036:
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result", false);
                        json.put("message", "连接失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Copies the user profile fields into ZjsyDataDictionary, then pushes id card, name and user
     * id into IpApplication, read back from the dictionary just written.
     */
    private void setDataUserInfo(JSONObject object) {
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_name", object.optString("name"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_idcard", object.optString("idcard"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_phone", object.optString("phone"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_avatorurl", object.optString("avatar"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_roleId", object.optString("roleId"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_id", object.optString("id"));
        IpApplication.getInstance().setIdNumber(ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_idcard"));
        IpApplication.getInstance().setUserName(ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_name"));
        IpApplication.getInstance().setUserId(ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id"));
    }

    /**
     * Click dispatch for the views registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_edit:
                //更多操作
                startActivity(new Intent(getActivity(), NewAllActivity.class));
                break;
            case R.id.img_centralarea:
                //中心区域
                if (centralareaList.size() > 0) {
                    // Only the first central-area entry counts; an empty or missing key, or a key
                    // not in the registry, makes the click do nothing.
                    String key = centralareaList.get(0).getKey();
                    if (key == null || "".equals(key)) {
                        return;
                    } else {
                        ZjsyCityModuleEntity moudleBean = ZjsyApplication.getInstance().getZjsyModule(key);
                        if (moudleBean != null) {
                            boolean needPsw = "1".equals(moudleBean.getIsPassword()) ? true : false;
                            VerifyManager.getInstance().openModuleWithVerify(needPsw, key, img_centralarea.getId(), getActivity());
                        }
                    }
                }
                break;
            case R.id.rel_search:
                startActivity(new Intent(getActivity(), SearchServiceActivity.class));
                break;
            case R.id.tv_website:
                // Opens a fixed portal page in MoudleWebActivity with a fixed title.
                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                intent.putExtra("title", "我的海安");
                intent.putExtra("url", "http://portal.example/#/");
                startActivity(intent);
                break;
            case R.id.lin_msg:
                startActivity(new Intent(getActivity(), MessageHomeActivity.class));
                break;
            case R.id.lin_scan:
                // The scanner opens only after the camera permission is granted.
                setPermission();
                break;
        }
    }

    /**
     * Requests the camera permission through XXPermissions and, when it is granted, starts the QR
     * scanner.
     */
    private void setPermission() {
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.CAMERA).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 200 routes the scan result back into onActivityResult; the
                // transition animation is turned off.
                startActivityForResult(openCameraIntent, 200);
                getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // quick is true for a permanent denial, which gets a fixed hint to grant the
                // permission by hand; other denials go through PermissionUtils.
                if (quick) {
                    Toast.makeText(getActivity(), "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                } else {
                    PermissionUtils.showPermissionDeniedToast(getActivity(), denied);
                }
            }
        });
    }

    /**
     * Handles scanner results; -1 is Activity.RESULT_OK, so cancelled scans are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            switch (requestCode) {
                case 200:
                    // The scanned text is read from the "scanResult" extra and tried first as
                    // JSON.
                    String result = data.getStringExtra("scanResult");
                    boolean pass = true;
                    JSONObject jsonObj = null;
                    // Text that is not JSON leaves jsonObj null and goes straight to the fallback
                    // checks below.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            jsonObj = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsonObj != null) {
                        String q = jsonObj.optString("q");
                        String t = jsonObj.optString("t");
                        String s = jsonObj.optString("s");
                        // A code with non-empty q and t and s equal to "myha" is a login code
                        // handled by the configured H5 page; pass becomes false even when no
                        // "scan_qrcode" config exists, so nothing else is tried.
                        if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t) && "myha".equals(s)) {
                            // The page URL comes from the "scan_qrcode" config entry.
                            if (ConfigManager.haveConfig(getActivity(), "scan_qrcode")) {
                                String url = ConfigManager.getConfig(getActivity(), "scan_qrcode");
                                Map<String, String> param = new HashMap<>();
                                param.put("qrcode", jsonObj.toString());
                                param.put("token", ZjsyDataDictionary.getInstance(getActivity().getApplicationContext()).getDataDictionary("user_accessToken"));
                                // The scanned JSON and the stored access token are added as
                                // URL-encoded query parameters: a URL without "?" gets
                                // "?qrcode=…&token=…", one that already has "?" gets
                                // "&qrcode=…&token=…"; the order of the two pairs follows HashMap
                                // iteration.
                                String content = convertBody(param);
                                //参数拼接到url上
                                if (url.contains("?")) {
                                    url += "&" + content;
                                } else {
                                    url += "?" + content;
                                }
                                //打开h5
                                Intent intent1 = new Intent(getActivity(), MoudleWebActivity.class);
                                intent1.putExtra("key", "");
                                intent1.putExtra("url", url);
                                intent1.putExtra("title", "扫码登录");
                                startActivity(intent1);
                            }
                            pass = false;
                        }
                    }
                    // Fallback order: a JSON code carrying qrcodeType and scanType, then any text
                    // containing "http", then a toast of the raw text.
                    if (pass) {
                        if (result.contains("qrcodeType") && result.contains("scanType")) {
                            try {
                                JSONObject jsonobject = new JSONObject(result.toString());
                                String scanType = jsonobject.optString("scanType");
                                // Only scanType "0" starts the scan-login query; other scan types
                                // are ignored.
                                if ("0".equals(scanType)) {
                                    // The uuid is kept in the field so the popup's login and
                                    // cancel buttons can send it later.
                                    uuid = jsonobject.optString("uuid");
                                    String qrcodeType = jsonobject.optString("qrcodeType");
                                    scanQrcode(uuid, qrcodeType);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any result containing "http" opens as a web page titled with the app
                            // name.
                            if (result.contains("http")) {
                                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                                intent.putExtra("key", "");
                                intent.putExtra("url", result);
                                intent.putExtra("title", getResources().getString(R.string.app_name));
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Joins the pairs as key=value separated by "&", with each value URL-encoded as UTF-8; on an
     * exception the text built so far is returned.
     */
    private String convertBody(Map<String, String> param) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Iterator<String> it = param.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                // Appending "" turns every value into a String before encoding.
                String value = param.get(key) + "";
                value = URLEncoder.encode(value, "utf-8");
                sb.append(key + "=").append(value);
                // "&" is added only between pairs, never after the last one.
                if (it.hasNext()) {
                    sb.append("&");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /*扫码-查询信息*/
    private void scanQrcode(String uuid, String qrcodeType) {
        // Asks about the scanned uuid and qrcodeType under 100034; a reply with result true opens
        // the login popup.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", uuid);
        params.put("qrcodeType", qrcodeType);
        http.httpRequest(100034, params);
    }

    /*扫码-登录*/
    private void scanLogin() {
        // Confirms the scan login under 100035, sending the stored uuid with the user's id, name,
        // id card and phone.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", uuid);
        params.put("userId", IpApplication.getInstance().getUserId_2());
        params.put("userName", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_name"));
        params.put("idCard", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_idcard"));
        params.put("mobile", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_phone"));
        http.httpRequest(100035, params);
    }

    /*扫码-取消*/
    private void cancelLogin() {
        // Cancels the scan login for the stored uuid under 100036.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", uuid);
        http.httpRequest(100036, params);
    }

    /**
     * Shows a full-screen popup from the bottom with login, cancel and close buttons; cancel and
     * close both send cancelLogin, and login sends scanLogin, each before dismissing.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.scan_login, null);
        //创建一个PopuWidow对象
        final PopupWindow mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup is focusable, so it takes key events such as back while shown.
        mPopWindow.setContentView(contentView);
        Button btn_login = (Button) contentView.findViewById(R.id.btn_login);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        TextView tv_close = (TextView) contentView.findViewById(R.id.tv_close);
        // 设置按钮的点击事件
        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelLogin();
                mPopWindow.dismiss();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanLogin();
                mPopWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLogin();
                mPopWindow.dismiss();
            }
        });
        // A background drawable together with outside touchable lets a tap outside the popup
        // dismiss it; that path sends neither login nor cancel.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(R.style.popu_updown);//设置pop的显示动画
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示PopupWindow,传递一个根View对象是Activty的根View对象
        View rootview = ((ViewGroup) (getActivity().findViewById(android.R.id.content))).getChildAt(0);
        // The popup is anchored to the first child of the activity's content view and shown at the
        // bottom.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 监听手机步数
     */

    DBManager mStepDBManager;
    /**
     * Polling thread for step counts; the loop in stepThread() runs while this field is non-null.
     */
    Thread stepThread;

    /**
     * Reads today's step count from the step database and posts it to stepHandler as what = 0; any
     * exception is only logged.
     */
    public void getToDayStep() {
        try {
            Message message = new Message();
            message.what = 0;
            message.obj = mStepDBManager.queryCurTodayStep();
            stepHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a background thread that reads the step count every 10 seconds; setting stepThread to
     * null ends the loop after the current sleep.
     */
    private void stepThread() {
        stepThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (stepThread != null) {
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

    private void refershStep() {
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds the fragment.
     */
    public Handler stepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The step count from message 0 is read into a local value only.
                    int step = (int) msg.obj;
                    break;
                case 1:
                    // Message 1 reschedules itself every 10000ms; removing pending copies first
                    // keeps at most one in the queue.
                    refershStep();
                    stepHandler.removeMessages(1);
                    stepHandler.sendEmptyMessageDelayed(1, 10000);
                    break;
            }
        }
    };

    /**
     * Hides the top bar while the refresh header asks for it and shows it again afterwards.
     */
    @Override
    public void setvisiable(boolean vs) {
        if (vs) {
            rel_top.setVisibility(View.VISIBLE);
        } else {
            rel_top.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化VpFragment所需参数
     */
    private void iniVariable(VpMoudleTypeInfo vpInfo) {
        // The list is replaced by the parsed vpList; if that is null or empty the old pager and
        // dots are left as they are.
        moudleTypeInfoList.clear();
        moudleTypeInfoList = vpInfo.getVpList();
        // A new page list is made on every rebuild, so fragments from the previous adapter are not
        // reused.
        mTabs = new ArrayList<NewMoudleTempFragment>();
        mTabs.clear();
        if (moudleTypeInfoList != null && moudleTypeInfoList.size() > 0) {
            tv_mark.setText(vpInfo.getClassify());
            for (int i = 0; i < moudleTypeInfoList.size(); i++) {
                NewMoudleTempFragment mFragment = new NewMoudleTempFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("moudleTypeInfo", moudleTypeInfoList.get(i));
                mFragment.setArguments(bundle);
                mTabs.add(mFragment);
            }
            // The adapter works with the child fragment manager, so the pages belong to this
            // fragment.
            mAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), vp_moudle, mTabs);
            vp_moudle.setAdapter(mAdapter);
            // The offscreen limit equals the page count, so every page stays created while
            // swiping.
            vp_moudle.setOffscreenPageLimit(moudleTypeInfoList.size());
            // Page dots are shown only for more than one page; a single page clears any dots left
            // from an earlier layout.
            if (moudleTypeInfoList.size() > 1) {
                addDoc();
            } else {
                if (lin_dot != null) {
                    lin_dot.removeAllViews();
                }
            }
            if (pageChangeListener != null) {
                vp_moudle.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int pos) {
                    // e.g. with 3 pages, selecting page 4 gives 4 % 3 = 1, so the second dot turns
                    // blue and the others gray.
                    int newpos = pos % moudleTypeInfoList.size();
                    for (int i = 0; i < moudleTypeInfoList.size(); i++) {
                        if (newpos == i) {
                            listdoc.get(i).setImageResource(R.drawable.zjsy_banner_spot_blue);
                        } else {
                            listdoc.get(i).setImageResource(R.drawable.zjsy_banner_spot_gray);
                        }
                    }
                }
            };
            vp_moudle.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Rebuilds the page dots in lin_dot, one per module type, with the first marked as selected to
     * match page 0.
     */
    private void addDoc() {

        listdoc = new ArrayList<ImageView>();
        lin_dot = (LinearLayout) v.findViewById(R.id.lin_dot);
        lin_dot.removeAllViews();
        for (int i = 0; i < moudleTypeInfoList.size(); i++) {
            ImageView img = new ImageView(getActivity());
            if (i == 0) {
                img.setImageResource(R.drawable.zjsy_banner_spot_blue);
            } else {
                img.setImageResource(R.drawable.zjsy_banner_spot_gray);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot gets a 15px left margin in raw pixels, not dp.
            lp.setMargins(15, 0, 0, 0);
            img.setLayoutParams(lp);
            listdoc.add(img);
            lin_dot.addView(img);
        }

    }

    /**
     * Loads the central-area list from the "centralarea" cache, or from a built-in single entry,
     * saves it back and shows the first entry's image.
     */
    private void setCentralareaAdapter() {
        try {
            String cutralarea = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("centralarea");
            // An empty or missing cache falls back to the built-in entry, which is then stored as
            // the cached value.
            if (cutralarea == null || cutralarea.equals("")) {
                cutralarea = "[ { \"key\":\"ha_gxpt_cs\", \"url\":\"http://images.example/group1/M00/00/0B/AliGC1zdBKmADUTgAAGzUad5EzQ49..png\", \"name\":\"供需平台\" } ]";
            }
            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("centralarea", cutralarea.toString());
            JSONArray ja = new JSONArray(cutralarea.toString());
            if (ja.length() > 0) {
                // An empty array keeps the previous centralareaList and image; a parse error is
                // logged and changes nothing.
                centralareaList = gson.fromJson(ja.toString(), new TypeToken<List<TempBean.Centralarea>>() {
                }.getType());
                setCentralareaBg(img_centralarea, centralareaList.get(0).getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCentralareaBg(ImageView imageView, String imageUrl) {
        ImageUtils.loadImage(imageView, imageUrl, R.drawable.all_icon_default,getActivity());
    }



    /**
     * On becoming visible, re-requests the template and, for user type "0", the unread count.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // http is created in onCreateView, so the null check skips the requests when the hint
        // arrives before the view exists.
        if (isVisibleToUser && http != null) {
            requestTemplate();
            if (ZjsyApplication.getInstance().getUserType().equals("0")) {
                findMsgCount();
            }
        }
    }
}
