/*
 * Builds the city-life home screen as one vertical RecyclerView whose rows are AutoFitItem
 * objects: a header with the banner, a common-function grid, a news marquee and, when a cached
 * template exists, extra sections and a tab area. onCreateView and pull-to-refresh send several
 * signed requests through HttpManager, and onPostHandle receives their results by the same action
 * ids. onPostHandle saves each result in DataDictionary and calls updateData. updateData rebinds
 * only when the refresh flag is set or a cached string differs from the snapshot that setBaseInfo
 * last copied. The screen also starts QR scanning behind a camera-permission step and routes each
 * scanned result to a web page, a server-side confirm popup or a toast. A loading dialog stays up
 * until both the template response and the menu response have come back.
 */
package com.gardetia.haian.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.views.banner.XBanner;
import com.gardetia.haian.views.banner.transformers.Transformer;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.AllOperateActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.searchservice.SearchServiceActivity;
import com.gardetia.haian.adapters.main.CityTabHotActivitiesAdapter;
import com.gardetia.haian.adapters.main.CityTabHotMainsAdapter;
import com.gardetia.haian.adapters.main.CityTabTopGridAdapter;
import com.gardetia.haian.adapters.main.CityTopGridAdapter;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.CityBanner;
import com.gardetia.haian.model.main.city.CityInformation;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.recycleview.AutoFitItem;
import com.gardetia.haian.recycleview.AutoFitRecycleViewAdapter;
import com.gardetia.haian.utils.DataUtils;
import com.gardetia.haian.utils.ImageUtils;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.activities.reservation.MyGridView;
import com.gardetia.haian.views.CustomDialog;
import com.gardetia.haian.views.LoadingDiaolog;
import com.gardetia.haian.views.capture.android.CaptureActivity;
import com.gardetia.haian.views.marqueen.ComplexViewMF;
import com.gardetia.haian.views.marqueen.MarqueeFactory;
import com.gardetia.haian.views.marqueen.MarqueeView;
import com.gardetia.haian.views.marqueen.util.OnItemClickListener;
import com.gardetia.haian.views.marqueen.util.Util;
import com.ixlavik.intelligenceportal.utils.DensityUtil;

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
 * Implements View.OnClickListener so the header's search and scan views can pass `this` as their
 * listener and be handled in onClick.
 */
public class NewIndexCityNewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These header views are looked up again on every bind of the header row, so they always point
     * at the most recently bound header view.
     */
    private RelativeLayout lc_newindex_citynew_scan;//扫码按钮
    private ImageView lc_newindex_citynew_weather_icon;//天气图标
    private TextView lc_newindex_citynew_weather_temperature;//当前气温
    private TextView lc_newindex_citynew_weather_weather;//天气状态
    /**
     * Loading dialog shown by showHomeDialog when nothing is cached. dismissHomeDialog closes it
     * only after both temR and menuR are set.
     */
    private Dialog homeDialog;
    /**
     * Created in onCreateView with this fragment's mHandler. Every request method depends on it,
     * so none of them may run before onCreateView.
     */
    private HttpManager http;
    /**
     * Saved from onCreateView. Every AutoFitItem's onCreateView and the dynamically built tab,
     * newly and card views inflate through it.
     */
    private LayoutInflater mInflater;
    private View v;

    /**
     * Set only when a hybrid-mode code with scanType "0" is scanned. scanLogin and cancelLogin
     * later send this same value from the confirm popup.
     */
    private String uuid;//扫码登录的uuid
    private LinearLayout lc_newindex_city_search;
    private RelativeLayout lc_newindex_city_scan;//扫码按钮
    /**
     * Rebuilt by setDataBanner on each header bind. The banner click listener reads it by
     * position, so it must match the data handed to the XBanner.
     */
    private List<CityBanner.CityBannerItem> bannerList;//头部轮播广告栏
    private Gson gson;//json解析器
    private JSONObject weatherData;
    private RelativeLayout newindex_citynew_statusbar;

    private HashMap<Integer, Boolean> results = new HashMap<>();
    private String newsData = "";//新闻数据;

    /**
     * True when no templateVersion is cached or the application's module map is empty. In that
     * case requestTemplate shows the blocking loading dialog.
     */
    private boolean loading = false;//无缓存数据时显示加载框
    /**
     * Set by a tab click so that updateData rebinds even though no cached string changed.
     * setBaseInfo clears it again.
     */
    boolean refresh;//为true时强制重新绑定数据(切换tab时设置)
    private RelativeLayout lc_newindex_citynew_search;
    /**
     * Index into the template's prime.tabs array. It starts at 0, setDataTabs highlights this tab,
     * and bindTabsDataTop and bindTabsDataHot read the tab at this index when the list is built.
     */
    private int currentSelectedTab = 0;

    /**
     * These five fields are snapshots of cached strings copied by setBaseInfo. updateData compares
     * each one with the current store value to decide whether the list must be rebuilt.
     */
    private String bannerInfo = "";//保存轮播广告栏的信息
    private String templateVersion = "";//保存首页城市生活所需的模板信息
    private String menuVersion = "";//保存首页城市生活所需的菜单信息
    private String city_newsInfo = "";//新闻信息
    private String commonMenus = "";//常用功能信息
    private RecyclerView lc_city_recycleview;
    /**
     * Created on the first successful bindData. Later binds reuse the same adapter and only
     * replace its item list.
     */
    private AutoFitRecycleViewAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * temR and menuR record that the template (100032) and menu (100031) responses have arrived,
     * whether they succeeded or failed. Both must be true before the loading dialog closes.
     */
    private boolean temR = false;
    private boolean menuR = false;


    public static NewIndexCityNewFragment newInstance() {
        return new NewIndexCityNewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        http = new HttpManager(getActivity(), mHandler);
        mInflater = inflater;
        homeDialog = new LoadingDiaolog(getActivity());
        // Inflated without a parent, so the layout's root takes no layout params from the
        // container.
        v = inflater.inflate(R.layout.lc_newindex_city, null);

        // The decision is made before requestTemplate runs, so the blocking dialog appears only on
        // a start with no cached template or no loaded module map.
        if (TextUtils.isEmpty(DataDictionary.newInstance(getActivity()).getDataDictionaryUser("templateVersion")) || ZjsyApplication.moduleMap.isEmpty()) {
            loading = true;
        }

        System.out.println("--------NewIndexCityFragment----onCreateView--");

        // initViews must come first because it creates the Gson instance and the RecyclerView
        // setup that later binds depend on.
        initViews();
        requestQueryCommonMenus();
        requestTemplate(loading);
        requestBanner();
        requestInfomation();
        requestMenu();
        // The first call always binds: the snapshot fields start as empty strings, so
        // TextUtils.isEmpty(bannerInfo) is true. Whatever is already cached is therefore shown
        // before any of the five responses arrives.
        updateData();
        return v;
    }

    @Override
    public void onClick(View v) {
        // Matches the view ids that bindTopDataNew attaches to this listener in the header row.
        if (v.getId() == R.id.lc_newindex_citynew_search) {
            startActivity(new Intent(getActivity(), SearchServiceActivity.class));
        } else if (v.getId() == R.id.lc_newindex_citynew_scan) {
            startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int Code, Intent data) {
        super.onActivityResult(requestCode, Code, data);
        /**
         * 二维码扫码登录
         */
        if (Code == Activity.RESULT_OK && requestCode == 200) {
            String result = data.getStringExtra("scanResult");
            JSONObject jsonObject = null;
            // A parse failure is only logged and leaves jsonObject null, so plain text and URLs
            // fall through to the later branches.
            if (!TextUtils.isEmpty(result)) {
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject != null) {
                String q = jsonObject.optString("q");
                String t = jsonObject.optString("t");
                String s = jsonObject.optString("s");
                // A login code needs non-empty q and t and the literal s value. The method returns
                // here even when no scan_qrcode page is configured, so a login code never reaches
                // the other branches.
                if (!TextUtils.isEmpty(q) && !TextUtils.isEmpty(t) && "myha".equals(s)) {
                    if (ConfigManager.haveConfig(getActivity(), "scan_qrcode")) {
                        String serverPageUrl = ConfigManager.getConfig(getActivity(), "scan_qrcode");
                        Map<String, String> params = new HashMap<>();
                        params.put("qrcode", jsonObject.toString());
                        params.put("token", ZjsyDataDictionary.getInstance(getActivity().getApplicationContext()).getDataDictionary("user_accessToken"));
                        // The whole scanned object and the stored access token are URL-encoded
                        // into a query string by convertBody.
                        String body = convertBody(params);
                        // For example, a configured "a/b" becomes "a/b?qrcode=…&token=…", while
                        // "a/b?x=1" becomes "a/b?x=1&qrcode=…&token=…". The two pairs follow
                        // HashMap order, so their order is not fixed.
                        if (serverPageUrl.contains("?")) {
                            serverPageUrl += "&" + body;
                        } else {
                            serverPageUrl += "?" + body;
                        }
                        Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                        intent.putExtra("key", "");
                        intent.putExtra("url", serverPageUrl);
                        intent.putExtra("title", "扫码登录");
                        startActivity(intent);
                    }

                    return;
                }
            }
            /**
             * 客户端扫码混合模式
             */
            if (result.contains("qrcodeType") && result.contains("scanType")) {
                try {
                    JSONObject jsonObject1 = new JSONObject(result.toString());
                    String scanType = jsonObject1.optString("scanType");//0代表需要扫码平台解析
                    String qrcodeType = jsonObject1.optString("qrcodeType");//二维码分类
                    if ("0".equals(scanType)) {
                        uuid = jsonObject1.optString("uuid");
                        scanQrcode(uuid, qrcodeType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result.contains("http")) {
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

    /**
     * Joins the entries as key=value pairs separated by "&", with "&" added only between pairs.
     * Values are URL-encoded as UTF-8 and keys are left as they are. For example, {token: "a b"}
     * gives "token=a+b". A null value becomes the text "null" through value + "". If an exception
     * occurs, the pairs built so far are returned.
     */
    private String convertBody(Map<String, String> params) {
        StringBuilder encode = new StringBuilder();
        try {
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.get(key);
                value = URLEncoder.encode(value + "", "utf-8");
                encode.append(key);
                encode.append("=");
                encode.append(value);
                if (it.hasNext()) {
                    encode.append("&");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encode.toString();
    }


    /**
     * Sent under id 100034. When the response's result field is true, onPostHandle opens the
     * confirm popup.
     */
    private void scanQrcode(String uuid, String qrcodeType) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("qrcodeType", qrcodeType);
        http.httpRequest(100034, params);
    }

    /**
     * Confirms the pending login under id 100035, sending the saved uuid plus the stored user id,
     * name, id card and phone.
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
     * Sent under id 100036 with only the saved uuid. Both the close text and the cancel button
     * call it.
     */
    private void cancelLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        http.httpRequest(100036, params);
    }

    /**
     * Shows a full-screen, focusable popup with three actions. Each action sends its request and
     * then dismisses the popup.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.scan_login, null);

        final PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mPopWindow.setContentView(contentView);

        // 设置按钮的点击事件
        Button btnLogin = (Button) contentView.findViewById(R.id.btn_login);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        TextView tvClose = contentView.findViewById(R.id.tv_close);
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


        // 点击窗体外部可关闭
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);

        // 显示窗口，设置layout在PopupWindow中显示的位置
        mPopWindow.setAnimationStyle(R.style.popu_updown);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The first child of the activity's content view is used as the anchor because
        // showAtLocation needs a view that is attached to a window. The popup is placed at the
        // bottom with no offset.
        View rootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 开始扫码，未授权相机时先弹出权限说明
     */
    private void startScan() {
        // Without the camera permission, an explanation dialog appears first. Only the agree
        // button continues to openScan, which makes the actual system request. When the permission
        // is already granted, openScan runs directly.
        if (!XXPermissions.isHasPermission(getActivity(), "android.permission.CAMERA")) {
            final CustomDialog dialog = new CustomDialog(getActivity(), "温馨提示", "我的海安平台需要您的同意，获取您的相机权限，用于拍照、录制视频、扫一扫、人脸识别及实名认证中的校验等场景。",
                    "同意", "拒绝");
            dialog.setGraviter(Gravity.LEFT);
            dialog.show();
            dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    dialog.dismiss();
                    openScan();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
        } else {
            openScan();
        }
    }

    /**
     * On grant, CaptureActivity starts with request code 200, which onActivityResult checks, and
     * overridePendingTransition(0, 0) removes the switch animation. On denial, quick means the
     * permission was permanently refused, so a fixed message is shown; otherwise a helper toast
     * lists the denied permissions.
     */
    private void openScan() {
        XXPermissions.with(getActivity())
                .permission("android.permission.CAMERA")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, 200);
                        getActivity().overridePendingTransition(0, 0);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            Toast.makeText(getActivity(), "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                        } else {
                            PermissionUtils.showPermissionDeniedToast(getActivity(), denied);
                        }
                    }
                });
    }

    private void initViews() {
        // Gson is created here because setDataBanner and setDataInfo parse with it during every
        // bind.
        gson = new Gson();
        lc_city_recycleview = v.findViewById(R.id.lc_city_recycleview);
        swipeRefreshLayout = v.findViewById(R.id.sw_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.tab_selected_color);
        // A pull re-sends the same five requests as onCreateView, but with isLoading false so no
        // blocking dialog appears. postResult stops the spinner when the banner (100003) request
        // finishes, whether it succeeded or failed.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestQueryCommonMenus();
                requestTemplate(false);
                requestBanner();
                requestInfomation();
                requestMenu();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lc_city_recycleview.setLayoutManager(layoutManager);

        // Gives the first row (the header) a bottom offset of minus 30dp, so the next row slides
        // up and overlaps the header by 30dp.
        lc_city_recycleview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildPosition(view);
                if (position == 0) {
                    outRect.bottom = -DensityUtil.dip2Px(getActivity(), 30);
                }
            }

        });
    }

    /**
     * Builds the full row list from the cached template. When "ha_template" is empty, jo stays
     * null. The header, grid and info rows are always added; the newly, central-area and tab rows
     * need a template. Any exception is rethrown as a RuntimeException, and updateData catches it.
     */
    private void bindData()  {
       try{
        String temp_str = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("ha_template");
           JSONObject jo = null;
           if (temp_str != null && !temp_str.equals("")) {
               jo = new JSONObject(temp_str);
           }
        // A fresh list is built on each call, so rows from the previous bind (for example, for
        // another tab) do not remain.
        List<AutoFitItem> itemList = new ArrayList<>();
        bindTopDataNew(itemList,jo);

        bindGridData(itemList,jo);//常用功能区

        bindInfoCenterData(itemList,jo);

        if (jo != null) {
            bindNewlyData(itemList,jo);

            bindLcgcData(itemList,jo);//两区风采数据

            bindTabsData(itemList,jo);
        }






        // The adapter is created once. After that the item list is swapped and
        // notifyDataSetChanged redraws every row.
        if (mAdapter == null) {
            mAdapter = new AutoFitRecycleViewAdapter(getActivity(), itemList);
            lc_city_recycleview.setAdapter(mAdapter);
        } else {
            mAdapter.setmItemList(itemList);
            mAdapter.notifyDataSetChanged();
        }}catch (Exception e){
           throw new RuntimeException(e);
       }
    }

    /**
     * The row is always added, even when the template has no centralarea object. In that case
     * onBindView does nothing and skips super.onBindView. Otherwise the image loads from "image"
     * and a click opens the H5 module named by menu_key.
     */
    private void bindLcgcData(List<AutoFitItem> itemList,JSONObject jo){
        JSONObject lcgcdata = jo.optJSONObject("centralarea");
        System.out.println("---citynew---bindLcgcData-----"+lcgcdata);
        AutoFitItem lcgcItem = new AutoFitItem(getActivity(), R.layout.lc_newindex_city_top_lcgd) {
            @Override
            public void onBindView(int position, View view, Object data) {
                if (null != lcgcdata) {
                    String icon = lcgcdata.optString("image");
                    final String menu_key = lcgcdata.optString("menu_key");
                    ImageView lc_newindex_city_lcgd_image = view.findViewById(R.id.lc_newindex_city_lcgd_image);
                    ImageUtils.loadImage(lc_newindex_city_lcgd_image, icon, R.drawable.all_icon_default, getActivity());
                    lc_newindex_city_lcgd_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZjsyNetUtil.openH5Module(getActivity(), menu_key);
                        }
                    });
                    super.onBindView(position, view, data);
                }
            }
        };
        itemList.add(lcgcItem);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Header row. Its views are captured into fields on every bind, and search and scan send their
     * clicks to onClick. The XBanner is set up through setDataBanner inside a try, so a banner
     * error is only logged and the rest of the header still binds.
     */
    private void bindTopDataNew(List<AutoFitItem> itemList, JSONObject jo) {
        AutoFitItem topItem = new AutoFitItem(getActivity()) {

            @Override
            public View onCreateView() {
                return mInflater.inflate(R.layout.lc_newindex_citynew_top, null);
            }

            @Override
            public void bindData(Object data) {
                super.bindData(data);
            }

            @Override
            public void onBindView(int position, View view, Object data) {
                newindex_citynew_statusbar = view.findViewById(R.id.newindex_citynew_statusbar);
                lc_newindex_citynew_search = view.findViewById(R.id.lc_newindex_citynew_search);
                lc_newindex_citynew_scan = view.findViewById(R.id.lc_newindex_citynew_scan);
                lc_newindex_citynew_weather_icon = view.findViewById(R.id.lc_newindex_citynew_weather_icon);
                lc_newindex_citynew_weather_temperature = view.findViewById(R.id.lc_newindex_citynew_weather_temperature);
                lc_newindex_citynew_weather_weather = view.findViewById(R.id.lc_newindex_citynew_weather_weather);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) newindex_citynew_statusbar.getLayoutParams();
                // The spacer is sized to the device's status-bar height so the header content
                // starts below the status bar.
                layoutParams.height = NewStatusBarUtil.getStatusBarHeight(getActivity()); //获取当前手机的状态栏高度
                newindex_citynew_statusbar.setLayoutParams(layoutParams);
                lc_newindex_citynew_search.setOnClickListener(NewIndexCityNewFragment.this);
                lc_newindex_citynew_scan.setOnClickListener(NewIndexCityNewFragment.this);
                System.out.println("-----bindweather-----" + weatherData);
                try {
                    XBanner banner = view.findViewById(R.id.lc_city_banner);
                    setDataBanner(banner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBindView(position, view, data);
            }
        };
        itemList.add(topItem);
    }

    /**
     * Header variant using the lc_newindex_city_top_search layout. It has only search and scan
     * views and no banner or status-bar spacer.
     */
    private void bindTopData(List<AutoFitItem> itemList,JSONObject jo) {//头部数据
        AutoFitItem topItem = new AutoFitItem(getActivity()) {

            @Override
            public View onCreateView() {
                return mInflater.inflate(R.layout.lc_newindex_city_top_search, null);
            }

            @Override
            public void bindData(Object data) {
                super.bindData(data);
            }

            @Override
            public void onBindView(int position, View view, Object data) {
                lc_newindex_city_search = view.findViewById(R.id.lc_newindex_city_search);
                lc_newindex_city_scan = view.findViewById(R.id.lc_newindex_city_scan);

                lc_newindex_city_search.setOnClickListener(NewIndexCityNewFragment.this);
                lc_newindex_city_scan.setOnClickListener(NewIndexCityNewFragment.this);
                System.out.println("-----bindweather-----" + weatherData);
                super.onBindView(position, view, data);
            }
        };
        itemList.add(topItem);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, when http is still null, so the request is sent
        // only once the view exists and the fragment becomes visible.
        if(isVisibleToUser && http != null){
            requestQueryCommonMenus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With an existing adapter, resuming only redraws the rows. Without one, updateData tries
        // a full bind from the cache.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        } else {
            updateData();
        }
        // Runs on every resume so that a pending ad key or URL stored on the application object
        // opens as soon as this screen is shown.
        openAdModule();
    }

    /**
     * Returns exactly eight entries for the grid. Sources are the user's comma-separated
     * "commenmenus" list when it is non-empty, otherwise the keys in the template's citygrid
     * array. Keys with no known module are skipped and at most seven modules are kept. The rest is
     * padded with blank entries and the "more" entry is appended last. For example, "a,b,x" with x
     * unknown gives 2 modules, 5 blanks and the "more" entry.
     */
    private List<ZjsyCityMainName> getGridModuleList(JSONObject jo){
        String commenmenus = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("commenmenus");
        System.out.println("----bindGridData------"+commenmenus);
        List<ZjsyCityMainName> moduleList = new ArrayList<>();
        if (!TextUtils.isEmpty(commenmenus)) {
            String[] split = commenmenus.split(",");
            for (int i = 0; i < split.length; i++) {
                // The cap is checked before each add, so a longer list stops after seven resolved
                // modules, not after seven keys read.
                if(moduleList.size()>=7){
                    break;
                }
                String menuKey = split[i];
                ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(menuKey);
                if (null != zjsyCityModuleEntity) {
                    ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(zjsyCityModuleEntity.getMenuCode(),
                            R.drawable.all_icon_default, zjsyCityModuleEntity.getMenuName());
                    zjsyCityMainName.setMoudleUrl(zjsyCityModuleEntity.getMenuHref());
                    zjsyCityMainName.setMoudlePicUrl(zjsyCityModuleEntity.getAndroidIcon());
                    zjsyCityMainName.setMoudleType(zjsyCityModuleEntity.getMenuType());
                    zjsyCityMainName.setCityClassid(zjsyCityModuleEntity.getId());
                    moduleList.add(zjsyCityMainName);
                }
            }
        } else {
            JSONArray mainModle = jo.optJSONArray("citygrid");
            if (null != mainModle && mainModle.length() > 0) {
                for (int i = 0; i < mainModle.length(); i++) {
                    if(moduleList.size()>=7){
                        break;
                    }
                    JSONObject jsonObjectItem = mainModle.optJSONObject(i);
                    String menuCode = jsonObjectItem.optString("key");
                    ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(menuCode);
                    if (null != zjsyCityModuleEntity) {
                        ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(zjsyCityModuleEntity.getMenuCode(),
                                R.drawable.all_icon_default, zjsyCityModuleEntity.getMenuName());
                        zjsyCityMainName.setMoudleUrl(zjsyCityModuleEntity.getMenuHref());
                        zjsyCityMainName.setMoudlePicUrl(zjsyCityModuleEntity.getAndroidIcon());
                        zjsyCityMainName.setMoudleType(zjsyCityModuleEntity.getMenuType());
                        zjsyCityMainName.setCityClassid(zjsyCityModuleEntity.getId());
                        moduleList.add(zjsyCityMainName);
                    }
                }
            }
        }
        // The size is taken before padding, so the loop adds 7 − size blanks. Their empty keys
        // make the grid's click handler ignore them.
        int size = moduleList.size();
        for(int i=0;i<7-size;i++){
            ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName("",
                    R.drawable.all_icon_default, "");
            zjsyCityMainName.setMoudleUrl("");
            zjsyCityMainName.setMoudlePicUrl("");
            zjsyCityMainName.setMoudleType("");
            zjsyCityMainName.setCityClassid("");
            moduleList.add(zjsyCityMainName);
        }
        // The "ha_city_more" key is what the grid click handler recognises to open the full module
        // list.
        ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName("ha_city_more", R.drawable.edit_icon, "全部");
        zjsyCityMainName.setMoudleUrl("");
        zjsyCityMainName.setMoudlePicUrl("");
        zjsyCityMainName.setMoudleType("");
        zjsyCityMainName.setCityClassid("");
        moduleList.add(zjsyCityMainName);
        return moduleList;
    }

    /**
     * The module list is rebuilt on every bind from whatever is cached at that moment. A new
     * common-menus response therefore appears after the next bind.
     */
    private void bindGridData(List<AutoFitItem> itemList,final JSONObject jo){
        System.out.println("---citynew---bindGridData-----");
        AutoFitItem gridItem = new AutoFitItem(getActivity()) {

            @Override
            public View onCreateView() {
                return mInflater.inflate(R.layout.lc_newindex_city_top_grid, null);
            }

            @Override
            public void bindData(Object data) {
                super.bindData(data);
            }

            @Override
            public void onBindView(int position, final View view, Object data) {
                final MyGridView gridView = view.findViewById(R.id.lc_city_top_grid);
                try{
                    final List<ZjsyCityMainName> moduleList = getGridModuleList(jo);
                    CityTopGridAdapter mStrengthMenuAdapter = new CityTopGridAdapter(getActivity(), moduleList);
                    gridView.setAdapter(mStrengthMenuAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                            // Blank padding entries have empty keys and do nothing. "ha_city_more"
                            // opens AllOperateActivity. Other keys open the module, requiring
                            // verification when its isPassword is "1".
                            String menuKey = moduleList.get(position).getKey();
                            if (null != menuKey && !menuKey.equals("")) {
                                if (menuKey.equals("ha_city_more")) {
                                    Intent intent = new Intent(getActivity(), AllOperateActivity.class);
                                    startActivity(intent);
                                } else {
                                    //模块跳转
                                    ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(menuKey);
                                    System.out.println("-------moduleclick---1---"+zjsyCityModuleEntity);
                                    if (null != zjsyCityModuleEntity) {
                                        VerifyManager.getInstance().openModuleWithVerify("1".equals(zjsyCityModuleEntity.getIsPassword()),
                                                zjsyCityModuleEntity.getMenuCode(), view.getId(), getActivity());
                                    }
                                }
                            }
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }

                super.onBindView(position, view, data);
            }
        };
        itemList.add(gridItem);
    }
    /**
     * Clears the container and adds one item per entry in the newly array. The icon comes from the
     * registered module's Android icon when the module is known, otherwise from the entry's icon
     * field.
     */
    private void setDataNewly(View v,JSONArray jo){
        LinearLayout linearContent = v.findViewById(R.id.lc_newindex_citynew_newlycontent);
        linearContent.removeAllViews();
        RelativeLayout relativeMore = v.findViewById(R.id.lc_newindex_citynew_more);
        relativeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        for (int i = 0; i < jo.length(); i++) {
            JSONObject item = jo.optJSONObject(i);
            final String menu_key = item.optString("menu_key");
            String icon = item.optString("icon");
            String show_name = item.optString("show_name");
            ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(menu_key);
            if (null != zjsyCityModuleEntity) {
                icon = zjsyCityModuleEntity.getAndroidIcon();
            }
            View lastestItem = mInflater.inflate(R.layout.lc_newindex_citynew_newlyitem, null);
            ImageView newlyitem_moreitem_img = lastestItem.findViewById(R.id.newlyitem_moreitem_img);
            RelativeLayout newlyitem_moreitem_gap = lastestItem.findViewById(R.id.newlyitem_moreitem_gap);
            RelativeLayout rel_item = lastestItem.findViewById(R.id.rel_item);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rel_item.getLayoutParams();
            int margin = com.ixlavik.intelligenceportal.utils.DensityUtil.dip2px(getActivity(), 70.0F);
            // Each item's width is a quarter of (screen width − 70dp). For example, a 1080px
            // screen at density 3 gives 70dp = 210px and (1080 − 210) / 4 = 217px per item.
            int imgwidth = (Util.getWindowWidth(getActivity()) - margin) / 4;
            layoutParams.width = imgwidth;
            rel_item.setLayoutParams(layoutParams);

            TextView newlyitem_moreitem_text = lastestItem.findViewById(R.id.newlyitem_moreitem_text);
            newlyitem_moreitem_text.setText(show_name);
            ImageUtils.loadImage(newlyitem_moreitem_img, icon, R.drawable.all_icon_default, getActivity());
            lastestItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != menu_key) {
                        ZjsyNetUtil.openH5Module(getActivity(), menu_key);
                    }
                }
            });
            linearContent.addView(lastestItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 显示tab下的城市速递
     * @param v
     * @param jo
     */
    private void setDataTabsHotMains(View v,JSONObject jo,String sheet){
        // Fills the shared hot layout from the "mains" array. "More" opens AllOperateActivity with
        // classify set to the tab's sheet. The list height is fixed by setListViewHeight so every
        // row shows inside the outer RecyclerView.
        final JSONArray jn = jo.optJSONArray("mains");
        System.out.println("---citynew---setDataTabsHotMains----"+currentSelectedTab+" "+jn.length()+" "+jn+" "+sheet);
        String name = jo.optString("name");
        LinearLayout linearContentHot = v.findViewById(R.id.citynew_tab_hot_content);//城市速递 根布局
        ListView listviewHot = v.findViewById(R.id.citynew_tab_hot_list);//城市速递 列表
        TextView titleTab = v.findViewById(R.id.citynew_tab_hot_title);//城市速递 title
        RelativeLayout relativeMore = v.findViewById(R.id.citynew_tab_hot_more);//城市速递 更多
        relativeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到所有服务
                Intent intent = new Intent(getActivity(), AllOperateActivity.class);
                intent.putExtra("classify", sheet);
                startActivity(intent);
            }
        });
        CityTabHotMainsAdapter cityTabHotMainsAdapter = new CityTabHotMainsAdapter(getActivity(), jn);
        listviewHot.setAdapter(cityTabHotMainsAdapter);
        titleTab.setText(name);
        setListViewHeight(listviewHot, cityTabHotMainsAdapter);
    }

    /**
     * 显示tab下的热门活动
     * @param v
     * @param jo
     */
    private void setDataTabsHotActivities(View v,JSONObject jo,String sheet){
        // Same layout as the mains row but filled from "activities". Its "more" link only shows a
        // toast.
        final JSONArray jn = jo.optJSONArray("activities");
        System.out.println("---citynew---setDataTabsHotActivities----"+currentSelectedTab+" "+jn.length()+" "+jn+" "+sheet);
        String name = jo.optString("name");
        LinearLayout linearContentHot = v.findViewById(R.id.citynew_tab_hot_content);//热门活动 根布局
        ListView listviewHot = v.findViewById(R.id.citynew_tab_hot_list);//热门活动 列表
        TextView titleTab = v.findViewById(R.id.citynew_tab_hot_title);//热门活动 title
        RelativeLayout relativeMore = v.findViewById(R.id.citynew_tab_hot_more);//热门活动 更多
        relativeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"更多",Toast.LENGTH_SHORT).show();
            }
        });

        titleTab.setText(name);
        CityTabHotActivitiesAdapter cityTabHotActivitiesAdapter = new CityTabHotActivitiesAdapter(getActivity(), jn);
        listviewHot.setAdapter(cityTabHotActivitiesAdapter);
        setListViewHeight(listviewHot, cityTabHotActivitiesAdapter);
    }

    /**
     * 导航、头条设置
     * @param v
     * @param jo
     */
    private void setDataTabsTop(View v,JSONObject jo,String sheet){
        System.out.println("---citynew---setDataTabsTop----"+currentSelectedTab+" "+jo);
        // The layout is chosen by type: "quard" builds a two-column grid and "triple" builds three
        // cards. Any other type leaves the content container untouched.
        JSONArray jn = jo.optJSONArray("forwards");
        String name = jo.optString("name");
        String type = jo.optString("type");
        TextView titleTab = v.findViewById(R.id.citynew_tab_top_title);//导航、头条 title
        RelativeLayout relativeMore= v.findViewById(R.id.citynew_tab_top_more);//更多
        final LinearLayout linearContentTop= v.findViewById(R.id.citynew_tab_top_content);//四宫格或者三张图
        titleTab.setText(name);
        if("quard".equals(type)){
            setDataTabsTopQuard(linearContentTop,jn);
        }else if("triple".equals(type)){
            setDataTabsTopTriple(linearContentTop,jn);
        }
    }

    /**
     * Sets the grid height to the number of rows times the measured height of the first item. Rows
     * are the item count divided by the column count, rounded up. For example, 5 items in 2
     * columns give 3 rows, and with 120px items the height is 360. With no items the height is 0.
     * measure(0, 0) measures with no size limit.
     */
    private void setGridViewHeight(final GridView gridView, final BaseAdapter adapter, final int columnNumber) {
        int totalHeight = 0;
        if (adapter.getCount() != 0) {
            int rowNumber;
            if (adapter.getCount() % columnNumber == 0) {
                rowNumber = (adapter.getCount() / columnNumber);
            } else {
                rowNumber = (adapter.getCount() / columnNumber) + 1;
            }
            View listItem = adapter.getView(0, null, gridView);
            listItem.measure(0, 0);
            totalHeight = listItem.getMeasuredHeight() * rowNumber;
            System.out.println("------------setGridViewHeight------------totalHeight:" + totalHeight + " line:"+rowNumber+" mH:"+listItem.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }


    /**
     * Sets the list height to (first item height + divider height) × item count. For example, 4
     * items of 150px with a 2px divider give 608px. This assumes all rows are as tall as the
     * first. With no items the height becomes 0.
     */
    private void setListViewHeight(final ListView listView, final BaseAdapter adapter) {
        int totalHeight = 0;
        if (adapter.getCount() != 0) {
            View listItem = adapter.getView(0, null, listView);
            listItem.measure(0, 0);
            totalHeight = (listItem.getMeasuredHeight() + listView.getDividerHeight()) * adapter.getCount();
            //listView.getDividerHeight()获取子项间分隔符占用的高度
            //totalHeight最后得到整个ListView完整显示需要的高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Replaces the container's content with the grid layout, then sizes the grid for two columns.
     * Any error is logged and leaves whatever was added so far.
     */
    private void setDataTabsTopQuard(LinearLayout parent,JSONArray jn){
        try{
        parent.removeAllViews();
        parent.addView(mInflater.inflate(R.layout.lc_newindex_citynew_tab_top_quard,null), LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        final GridView citynew_tab_top_a_grid = parent.findViewById(R.id.citynew_tab_top_a_grid);
            CityTabTopGridAdapter cityTabTopGridAdapter = new CityTabTopGridAdapter(getActivity(),jn);
            citynew_tab_top_a_grid.setAdapter(cityTabTopGridAdapter);
            setGridViewHeight(citynew_tab_top_a_grid, cityTabTopGridAdapter, 2);
           }catch (Exception e){
            e.printStackTrace();
       }


    }

    /**
     * The card layout is added only when there are exactly three entries; otherwise the container
     * is left empty. Each card shows show_name, brief and the backgroud_img key as spelled in the
     * data, and a click opens the H5 module named by its menu_key.
     */
    private void setDataTabsTopTriple(LinearLayout parent,JSONArray jn){
        parent.removeAllViews();
        if(null != jn && jn.length() == 3) {
            View triple = mInflater.inflate(R.layout.lc_newindex_citynew_tab_top_triple,null);
            parent.addView(triple,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            JSONObject jsontopitem1 = jn.optJSONObject(0);
            String topitemBrief1 = jsontopitem1.optString("brief");
            String topitemBgimg1 = jsontopitem1.optString("backgroud_img");
            final String topitemMenukey1 = jsontopitem1.optString("menu_key");
            String topitemShowname1 = jsontopitem1.optString("show_name");
            String topitemIndex1 = jsontopitem1.optString("index");
            RelativeLayout citynew_tab_topitem_layout_a = triple.findViewById(R.id.citynew_tab_topitem_layout_a);
            ImageView citynew_tab_topitem_image_a = triple.findViewById(R.id.citynew_tab_topitem_image_a);
            TextView citynew_tab_topitem_name_a = triple.findViewById(R.id.citynew_tab_topitem_name_a);
            TextView citynew_tab_topitem_desc_a = triple.findViewById(R.id.citynew_tab_topitem_desc_a);
            citynew_tab_topitem_name_a.setText("" + topitemShowname1);
            citynew_tab_topitem_desc_a.setText("" + topitemBrief1);
            ImageUtils.loadImage(citynew_tab_topitem_image_a, "" + topitemBgimg1, R.drawable.transparent, getActivity());
            citynew_tab_topitem_layout_a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZjsyNetUtil.openH5Module(getActivity(), topitemMenukey1);
                }
            });

            JSONObject jsontopitem2 = jn.optJSONObject(1);
            String topitemBrief2 = jsontopitem2.optString("brief");
            String topitemBgimg2 = jsontopitem2.optString("backgroud_img");
            final String topitemMenukey2 = jsontopitem2.optString("menu_key");
            String topitemShowname2 = jsontopitem2.optString("show_name");
            String topitemIndex2 = jsontopitem2.optString("index");
            RelativeLayout citynew_tab_topitem_layout_b = triple.findViewById(R.id.citynew_tab_topitem_layout_b);
            ImageView citynew_tab_topitem_image_b = triple.findViewById(R.id.citynew_tab_topitem_image_b);
            TextView citynew_tab_topitem_name_b = triple.findViewById(R.id.citynew_tab_topitem_name_b);
            TextView citynew_tab_topitem_desc_b = triple.findViewById(R.id.citynew_tab_topitem_desc_b);
            citynew_tab_topitem_name_b.setText("" + topitemShowname2);
            citynew_tab_topitem_desc_b.setText("" + topitemBrief2);
            ImageUtils.loadImage(citynew_tab_topitem_image_b, "" + topitemBgimg2, R.drawable.transparent, getActivity());
            citynew_tab_topitem_layout_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZjsyNetUtil.openH5Module(getActivity(), topitemMenukey2);
                }
            });

            JSONObject jsontopitem3 = jn.optJSONObject(2);
            String topitemBrief3 = jsontopitem3.optString("brief");
            String topitemBgimg3 = jsontopitem3.optString("backgroud_img");
            final String topitemMenukey3 = jsontopitem3.optString("menu_key");
            String topitemShowname3 = jsontopitem3.optString("show_name");
            String topitemIndex3 = jsontopitem3.optString("index");
            RelativeLayout citynew_tab_topitem_layout_c = triple.findViewById(R.id.citynew_tab_topitem_layout_c);
            ImageView citynew_tab_topitem_image_c = triple.findViewById(R.id.citynew_tab_topitem_image_c);
            TextView citynew_tab_topitem_name_c = triple.findViewById(R.id.citynew_tab_topitem_name_c);
            TextView citynew_tab_topitem_desc_c = triple.findViewById(R.id.citynew_tab_topitem_desc_c);
            citynew_tab_topitem_name_c.setText("" + topitemShowname3);
            citynew_tab_topitem_desc_c.setText("" + topitemBrief3);
            ImageUtils.loadImage(citynew_tab_topitem_image_c, "" + topitemBgimg3, R.drawable.transparent, getActivity());
            citynew_tab_topitem_layout_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZjsyNetUtil.openH5Module(getActivity(), topitemMenukey3);
                }
            });
        }

    }

    /**
     * Rebuilds the tab strip from scratch. The gap view is hidden after the last tab, and the tab
     * at currentSelectedTab gets the highlighted background and text styles.
     */
    private void setDataTabs(final View v, final JSONArray jn) {
        System.out.println("---citynew---setDataTabs----"+currentSelectedTab+"/"+jn.length());
        LinearLayout linearContent = v.findViewById(R.id.newindex_citynew_tab_content);
        linearContent.removeAllViews();
        for (int i=0;i<jn.length();i++) {
            final int currentIndex = i;
            JSONObject jo = jn.optJSONObject(i);
            String name = jo.optString("name");
            String sketch = jo.optString("sketch");

            View tabitem = mInflater.inflate(R.layout.lc_newindex_citynew_tab_tabitem, null);
            TextView tabTitle = tabitem.findViewById(R.id.citynew_tabitem_title);
            TextView tabDesc = tabitem.findViewById(R.id.citynew_tabitem_desc);
            LinearLayout tabBg= tabitem.findViewById(R.id.citynew_tabitem_bg);
            RelativeLayout tabGap= tabitem.findViewById(R.id.citynew_tabitem_gap);
            if(i == jn.length()-1){
                tabGap.setVisibility(View.GONE);
            }else{
                tabGap.setVisibility(View.VISIBLE);
            }
            tabTitle.setText(name);
            tabDesc.setText(sketch);
            if(i == currentSelectedTab){
                tabBg.setBackgroundResource(R.drawable.ha_citynew_tab_blue);
                tabDesc.setTextColor(Color.parseColor("#333333"));
                tabDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabTitle.setTextColor(Color.parseColor("#FF8D27"));
            }else{
                tabBg.setBackgroundResource(R.drawable.transparent);
                tabDesc.setTextColor(Color.parseColor("#999999"));
                tabDesc.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabTitle.setTextColor(Color.parseColor("#333333"));
            }
            tabitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the current tab does nothing. For another tab, refresh is set first
                    // so that updateData rebuilds every row, including the top and hot rows for
                    // the new index. The strip is redrawn at once so the highlight moves without
                    // waiting for the rebind.
                    if(currentSelectedTab != currentIndex){
                        refresh = true;
                        System.out.println("---citynew---setDataTabs--OnClick--"+currentIndex+"/"+jn.length());
                        currentSelectedTab = currentIndex;
                        setDataTabs(v,jn);
                        updateData();
                    }

                }
            });

            linearContent.addView(tabitem, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    private void selectTabs(){
        System.out.println("------selectTabs------");
    }

    /**
     * Row that holds the tab strip. setDataTabs rebuilds the strip on each bind of this row.
     */
    private void bindTabsDataTab(List<AutoFitItem> itemList,final JSONArray jn){
        System.out.println("---citynew---bindTabsDataTab----"+jn.length());
        AutoFitItem tabTabItem = new AutoFitItem(getActivity()) {

            @Override
            public View onCreateView() {
                return mInflater.inflate(R.layout.lc_newindex_citynew_tab_tabcontent, null);
            }

            @Override
            public void bindData(Object data) {
                super.bindData(data);
            }

            @Override
            public void onBindView(int position, View view, Object data) {
                try{
                    setDataTabs(view, jn);
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onBindView(position, view, data);
            }
        };
        itemList.add(tabTabItem);
    }

    private void bindTabsDataTop(List<AutoFitItem> itemList,final JSONArray jn){
        // The selected tab is read when the row list is built, not when the row is bound.
        // currentSelectedTab must therefore change before bindData runs, as the tab click does.
        JSONObject jo = jn.optJSONObject(currentSelectedTab);
        final JSONObject jo_top = jo.optJSONObject("top");
        final String sheet = jo.optString("sheet");
        System.out.println("---citynew---bindTabsDataTop----"+currentSelectedTab+" "+jo);
        AutoFitItem tabTopItem = new AutoFitItem(getActivity()) {

            @Override
            public View onCreateView() {
                return mInflater.inflate(R.layout.lc_newindex_citynew_tab_top, null);
            }

            @Override
            public void bindData(Object data) {
                super.bindData(data);
            }

            @Override
            public void onBindView(int position, View view, Object data) {
                try{
                    setDataTabsTop(view, jo_top, sheet);
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onBindView(position, view, data);
            }
        };
        itemList.add(tabTopItem);
    }

    /**
     * Adds the activities row before the mains row, each only when its array is non-empty. Both
     * rows inflate the same layout and receive the whole hot object.
     */
    private void bindTabsDataHot(List<AutoFitItem> itemList,final JSONArray jn){
        JSONObject jo = jn.optJSONObject(currentSelectedTab);
        final JSONObject jo_hot = jo.optJSONObject("hot");
        final String sheet = jo.optString("sheet");
        System.out.println("---citynew---bindTabsDataHot----"+currentSelectedTab+" "+jo_hot+" "+sheet);
        String name = jo_hot.optString("name");
        final JSONArray jn_mains = jo_hot.optJSONArray("mains");
        final JSONArray jn_fenbled = jo_hot.optJSONArray("activities");

        if(null != jn_fenbled && jn_fenbled.length() > 0){
            AutoFitItem tabHotFanbleItem = new AutoFitItem(getActivity()) {

                @Override
                public View onCreateView() {
                    return mInflater.inflate(R.layout.lc_newindex_citynew_tab_hot, null);
                }

                @Override
                public void bindData(Object data) {
                    super.bindData(data);
                }

                @Override
                public void onBindView(int position, View view, Object data) {
                    try{
                        setDataTabsHotActivities(view, jo_hot, sheet);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    super.onBindView(position, view, data);
                }
            };
            itemList.add(tabHotFanbleItem);
        }
        if(null != jn_mains && jn_mains.length() > 0){
            AutoFitItem tabHotMainsItem = new AutoFitItem(getActivity()) {

                @Override
                public View onCreateView() {
                    return mInflater.inflate(R.layout.lc_newindex_citynew_tab_hot, null);
                }

                @Override
                public void bindData(Object data) {
                    super.bindData(data);
                }

                @Override
                public void onBindView(int position, View view, Object data) {
                    try{
                        setDataTabsHotMains(view, jo_hot, sheet);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    super.onBindView(position, view, data);
                }
            };
            itemList.add(tabHotMainsItem);
        }


    }

    private void bindTabsData(List<AutoFitItem> itemList,JSONObject jo){
        // The prime.tabs array drives three kinds of rows, all added only when it has at least one
        // tab.
        JSONObject jo_prime = jo.optJSONObject("prime");
        final JSONArray jn = jo_prime.optJSONArray("tabs");
        System.out.println("---citynew---bindTabsData----"+jn);
        if(null != jn && jn.length() != 0){
            bindTabsDataTab(itemList,jn);//tab item
            bindTabsDataTop(itemList,jn);//tab top
            bindTabsDataHot(itemList,jn);//tab hot
        }


    }

    private void bindInfoCenterData(List<AutoFitItem> itemList,final JSONObject jo){
        // Marquee row for news. Its data comes from the city_newsInfo snapshot, not directly from
        // the store.
        AutoFitItem infoCenterItem = new AutoFitItem(getActivity()) {

            @Override
            public View onCreateView() {
                return mInflater.inflate(R.layout.lc_newindex_citynew_info, null);
            }

            @Override
            public void bindData(Object data) {
                super.bindData(data);
            }

            @Override
            public void onBindView(int position, View view, Object data) {
                try{
                    setDataInfo(view);
                }catch (Exception e){
                    e.printStackTrace();
                }

                super.onBindView(position, view, data);
            }
        };
        itemList.add(infoCenterItem);
    }

    private void setDataInfo(View v){
        MarqueeView marqueeView = v.findViewById(R.id.marqueeView);
        try {
            // An empty or malformed snapshot throws JSONException, which is logged, and the
            // marquee is then left without data or flipping.
            JSONArray dailyNews = new JSONArray(city_newsInfo);
            List<CityInformation.CityInfomationItem> bannerList = gson.fromJson(dailyNews.toString(), new TypeToken<List<CityInformation.CityInfomationItem>>() {}.getType());
            initmarqueeView(marqueeView,bannerList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every item click opens the "ha_news" module, whichever item was tapped, with verification
     * when that module requires it. startFlipping begins the rotation only after the factory is
     * attached.
     */
    private void initmarqueeView(MarqueeView marqueeView,List<CityInformation.CityInfomationItem> bannerList) {
        MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> marqueeFactory = new ComplexViewMF(getActivity());
        marqueeFactory.setData(bannerList);
        marqueeView.setOnItemClickListener(new OnItemClickListener<RelativeLayout, CityInformation.CityInfomationItem>() {
            @Override
            public void onItemClickListener(RelativeLayout view, CityInformation.CityInfomationItem item, int position) {
                ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getInstance().getZjsyModule("ha_news");
                if (null != zjsyCityModuleEntity) {
                    VerifyManager.getInstance().openModuleWithVerify("1".equals(zjsyCityModuleEntity.getIsPassword()),
                            "ha_news", view.getId(), getActivity());
                }
            }
        });
        marqueeView.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
        marqueeView.setMarqueeFactory(marqueeFactory);
        marqueeView.startFlipping();
    }

    private void bindNewlyData(List<AutoFitItem> itemList,final JSONObject jo){
        final JSONArray jn =  jo.optJSONArray("newly");
        System.out.println("---citynew---bindNewlyData----"+jn);
        // The newly row is added only when the template has a non-empty newly array.
        if(null != jn && jn.length() != 0){
            AutoFitItem newlyItem = new AutoFitItem(getActivity()) {

                @Override
                public View onCreateView() {
                    return mInflater.inflate(R.layout.lc_newindex_citynew_newly, null);
                }

                @Override
                public void bindData(Object data) {
                    super.bindData(data);
                }

                @Override
                public void onBindView(int position, View view, Object data) {
                    try{
                        setDataNewly(view,jn);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    super.onBindView(position, view, data);
                }
            };
            itemList.add(newlyItem);
        }
    }

    /**
     * Walks each tab object and hands its hot and top objects to bindTabsHot and bindTabsTop. Any
     * parse error stops the walk and is logged.
     */
    private void bindTabs(List<AutoFitItem> itemList,JSONObject jo){
        JSONArray jn = null;
        try{
            jn =  jo.optJSONArray("tabs");
            if(null == jn || jn.length() == 0){
                return;
            }
            for (int i=0;i<jn.length();i++){
                JSONObject jsonObject = jn.getJSONObject(i);
                String sheet = jsonObject.optString("sheet");
                String name = jsonObject.optString("name");
                String sort = jsonObject.optString("sort");
                String sketch = jsonObject.optString("sketch");
                JSONObject jsonObjectTop = jsonObject.optJSONObject("top");
                JSONObject jsonObjectHot = jsonObject.optJSONObject("hot");
                bindTabsHot(jsonObjectHot);
                bindTabsTop(jsonObjectTop);

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void bindTab(JSONObject jo){

    }

    private void bindTabsHot(JSONObject jo){

    }



    private void bindTabsTop(JSONObject jo){

    }



    /**
     * setBaseInfo:设置基础数据信息. <br/>
     *
     */
    private void setBaseInfo() {
        // Clears refresh and copies the five cached strings into the snapshot fields. This must
        // run before bindData because setDataBanner and setDataInfo read bannerInfo and
        // city_newsInfo from these fields.
        refresh = false;
        bannerInfo = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("bannerInfo");
        templateVersion = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("templateVersion");
        menuVersion = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menuVersion");
        city_newsInfo = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("city_newsInfo");
        commonMenus = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("commenmenus");
    }


    /**
     * 设置广告轮播图片显示
     */
    private void setDataBanner(XBanner banner) {
        // Starts from an empty list, so a missing or malformed banner cache gives an empty banner
        // instead of the previous images.
        bannerList = new ArrayList<>();
        try {
            JSONArray dailyNews = new JSONArray(bannerInfo);
            bannerList = gson.fromJson(dailyNews.toString(), new TypeToken<List<CityBanner.CityBannerItem>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The height is width × 38 / 75 in integer arithmetic. For example, a 1080px width gives
        // 41040 / 75 = 547px.
        banner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getWindowWidth(getActivity()) * 38 / 75));
        banner.setPageTransformer(Transformer.Default);
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                if (bannerList != null & bannerList.size() > 0) {
                    CityBanner.CityBannerItem cityBanner = bannerList.get(position);
                    String titleBanner = cityBanner.getTitle();
                    String redirectUrl = cityBanner.getRedirect_url();
                    // A banner without menu_key opens its redirect URL as an H5 page titled with
                    // the banner title. A banner whose module is known opens that module with
                    // verification. A banner whose module is unknown falls back to the same H5
                    // page.
                    if (cityBanner.getMenu_key() == null || "".equals(cityBanner.getMenu_key())) {
                        ZjsyNetUtil.openH5Module(getActivity(), "ha_city_banner", titleBanner, redirectUrl);
                    } else {
                        ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(cityBanner.getMenu_key());
                        if (null != zjsyCityModuleEntity) {
                            VerifyManager.getInstance().openModuleWithVerify("1".equals(zjsyCityModuleEntity.getIsPassword()),
                                    cityBanner.getMenu_key(), view.getId(), getActivity());
                        } else {
                            //找不到模块时跳转到H5
                            ZjsyNetUtil.openH5Module(getActivity(), "ha_city_banner", titleBanner, redirectUrl);
                        }
                    }
                }
            }

        });
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                showBitmap(imageView, (CityBanner.CityBannerItem) model);
            }
        });
        // Autoplay runs only with two or more images, so a single banner stays still.
        banner.setAutoPlayAble(bannerList.size() > 1);
        banner.setPointsIsVisible(false);
        //设置数据
        banner.setBannerData(bannerList);
    }

    private void showBitmap(final ImageView view,
                            CityBanner.CityBannerItem cityBanner) {
        // Loads the banner's image_url, with banner_default as the placeholder.
        String netUrl = cityBanner.getImage_url();
        ImageUtils.loadImageSrc(view, netUrl, R.drawable.banner_default);
    }

    /**
     * 隐藏图片
     *
     * @param view 图片控件
     */
    private void showDefaultLcgd(ImageView view) {
        view.setVisibility(View.GONE);
    }

    /**
     * 显示默认图片
     *
     * @param view 图片控件
     */
    private void showDefaultAd(ImageView view) {
		view.setBackgroundResource(R.drawable.banner_default);
    }

    private void postResult(int requestCode, boolean isSuccess) {
        // Only the banner request calls this, on both success and failure, so the pull-to-refresh
        // spinner stops when the banner request finishes.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onPostHandle(int aActionId, Object aResult, int aStatusCode, String aMessage) {
        super.onPostHandle(aActionId, aResult, aStatusCode, aMessage);
        if (ZjsyNetUtil.isSuccess(aStatusCode)) {
            Gson gson = new Gson();
            switch (aActionId) {
                // 城市生活获取banner的广告图片
                case 100003:
                    postResult(aActionId, true);
                    ZjsyParseResponse bannerObjBanner = (ZjsyParseResponse) aResult;
                    JSONObject jsonObjBanner = bannerObjBanner.getJsonObj();
                    // Only the data array is cached, as text. setDataBanner later parses it back
                    // with Gson.
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("bannerInfo", jsonObjBanner.optJSONArray("data").toString());
                    updateData();
                    break;
                // 城市生活获取新闻信息
                case 100004:
                    ZjsyParseResponse ZjsyParseResponseNewsInfo = (ZjsyParseResponse) aResult;
                    JSONObject jsonNewsInfo = ZjsyParseResponseNewsInfo.getJsonObj();
                    // The cached news array is what setDataInfo parses for the marquee.
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("city_newsInfo", jsonNewsInfo.optJSONArray("data").toString());
                    updateData();
                    break;
                // 用户头像
                case 100026:
                    String avatarUrl = ((ZjsyParseResponse) aResult).getJsonObj().optString("body");
                    // The avatar URL is stored first and then the application's user info is
                    // refreshed from the store.
                    ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_avatorurl", avatarUrl);
                    ZjsyApplication.getInstance().updateUserInfo();
                    break;
                case 100093:
                    ((JSONObject) ((ZjsyParseResponse) aResult).getData()).optInt("unreaMsgCount");
                    break;
                case 100117:
                    ZjsyParseResponse responseQuerymu = (ZjsyParseResponse) aResult;
                    JSONObject jsonObjectQuerymu = responseQuerymu.getJsonObj();
                    JSONObject dataQuerymu = jsonObjectQuerymu.optJSONObject("data");
                    String templateInfo = dataQuerymu.optString("templateInfo");
                    // Saved under the key "commenmenus", which both setBaseInfo and
                    // getGridModuleList read.
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("commenmenus", templateInfo);
                    updateData();
                    break;
                case 100034:
                    ZjsyParseResponse responseScanQrcode = (ZjsyParseResponse) aResult;
                    try {
                        JSONObject resultScanQrcodeDatas = new JSONObject(responseScanQrcode.getData().toString());
                        // Only a true result opens the confirm popup. Any other result shows
                        // nothing to the user.
                        if (resultScanQrcodeDatas.optBoolean("result")) {
                            //弹框
                            showPopupWindow();
                        } else {
                            if (resultScanQrcodeDatas.has("data_type_cache")) {
                                resultScanQrcodeDatas.remove("data_type_cache");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 100035:
                    JSONObject resultScanLoginDatas = (JSONObject) ((ZjsyParseResponse) aResult).getData();
                    if (resultScanLoginDatas.has("data_type_cache")) {
                        resultScanLoginDatas.remove("data_type_cache");
                    }
                    break;
                case 100036:
                    JSONObject resultCancelLoginDatas = (JSONObject) ((ZjsyParseResponse) aResult).getData();
                    if (resultCancelLoginDatas.has("data_type_cache")) {
                        resultCancelLoginDatas.remove("data_type_cache");
                    }
                    break;
                case 100032://首页模板
                    // temR is set before saving, so the dialog can still close when saving throws.
                    // On a save error, templateVersion is cleared, so the next requestTemplate
                    // sends an empty version and updateData sees a differing snapshot.
                    temR = true;
                    dismissHomeDialog();
                    try{
                        ZjsyParseResponse ZjsyParseResponseTemplate = (ZjsyParseResponse) aResult;
                        DataUtils.saveTemplateData(getActivity(), ZjsyParseResponseTemplate);
                        updateData();
                    }catch (Exception e){
                        System.out.println("------------REQUEST_TEMPLATELIST---city---error---" + e.getMessage());
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100031:
                    // Same pattern as the template case, with menuR and menuVersion.
                    menuR = true;
                    dismissHomeDialog();
                    try {
                        ZjsyParseResponse ZjsyParseResponseAllMenu = (ZjsyParseResponse) aResult;
                        DataUtils.saveMenuData(getActivity(), ZjsyParseResponseAllMenu);
                        //刷新首页
                        updateData();
                    } catch (Exception e) {
                        System.out.println("--------REQUEST_MENULIST---all--error---" + e.getMessage());
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", "") ;
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            switch (aActionId) {
                // Banner failure still stops the refresh spinner.
                case 100003:
                    postResult(aActionId, false);
                    break;
                case 100031:
                    // Failed template and menu requests still count as returned, so the loading
                    // dialog does not stay up forever.
                    menuR = true;
                    dismissHomeDialog();
                    break;
                case 100032://首页模板
                    temR = true;
                    dismissHomeDialog();
                    break;
                // The three scan-login steps share one failure toast.
                case 100034:
                case 100035:
                case 100036:
                    JSONObject resultData = new JSONObject();
                    try {
                        resultData.put("result", false);
                        resultData.put("message", "连接失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * The list is rebuilt when refresh is set or when any of the five snapshots is empty or
     * differs from the store. For example, after a banner response saves a new array, bannerInfo
     * no longer matches and the list rebinds. If any store value stays empty, every call rebinds.
     * On a bind error, templateVersion is cleared and false is returned.
     */
    private boolean updateData() {
        boolean isSuccess = true;
        if (refresh || TextUtils.isEmpty(bannerInfo) || !bannerInfo.equals(DataDictionary.newInstance(getActivity()).getDataDictionaryUser("bannerInfo"))
                || TextUtils.isEmpty(templateVersion) || !templateVersion.equals(DataDictionary.newInstance(getActivity()).getDataDictionaryUser("templateVersion"))
                || TextUtils.isEmpty(city_newsInfo) || !city_newsInfo.equals(DataDictionary.newInstance(getActivity()).getDataDictionaryUser("city_newsInfo"))
                || TextUtils.isEmpty(commonMenus) || !commonMenus.equals(DataDictionary.newInstance(getActivity()).getDataDictionaryUser("commenmenus"))
                || TextUtils.isEmpty(menuVersion) || !menuVersion.equals(DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menuVersion"))) {
            setBaseInfo();
            try {
                bindData();
            } catch (Exception e) {
                isSuccess = false;
                DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("templateVersion", "");
                e.printStackTrace();
            }
            System.out.println("--------NewLCCityFragment----updateData------" + isSuccess);
        }
        return isSuccess;
    }

    /**
     * Handles an ad or link left on the application object. The key and URL are cleared before
     * opening, so a later resume does not open them again. If the key names a known module, the
     * main tab switches to "0" for the "城市生活" menu type or to "1" otherwise, then the module opens
     * with verification. An unknown key is cleared and nothing opens.
     */
    private void openAdModule() {
        String admodulekey = IpApplication.getInstance().getAdModuleKey();
        String spurl = IpApplication.getInstance().getSp_url();
        String title = IpApplication.getInstance().getTitle();
        System.out.println("---openAdModule0-------" + admodulekey);
        if (admodulekey != null && !"".equals(admodulekey)) {
            IpApplication.getInstance().setAdModuleKey("");//打开之前先清除
            IpApplication.getInstance().setSp_url("");
            ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(admodulekey);
            if (null != zjsyCityModuleEntity) {
                if ("城市生活".equals(zjsyCityModuleEntity.getMenuType())) {
                    IpApplication.getInstance().setTabId("0");
                    NewMainActivity.getInstance().switchTab();
                } else {
                    IpApplication.getInstance().setTabId("1");
                    NewMainActivity.getInstance().switchTab();
                }
                VerifyManager.getInstance().openModuleWithVerify("1".equals(zjsyCityModuleEntity.getIsPassword()), admodulekey, 200, getActivity());
            }

        } else if (admodulekey == null || admodulekey.equals("")) {
            if (spurl != null && !"".equals(spurl)) {
                IpApplication.getInstance().setSp_url("");//打开之前先清除
                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", spurl);
                startActivity(intent);

            }
        }
    }

    private void setData(JSONObject jo){
        try{
            JSONObject obj_nav = jo.optJSONObject("navigation");
            JSONArray array_banner = obj_nav.optJSONArray("banner");
            System.out.println("----setData-----banner----"+array_banner);
            if(null != array_banner){
                int lnth = array_banner.length();
            }
            JSONArray array_class = obj_nav.optJSONArray("classify");
            JSONArray array_resident = obj_nav.optJSONArray("resident");
            if(null != array_class){
                int lnth = array_class.length();
            }
            if(null != array_resident){
                int lnth = array_resident.length();
            }
            JSONArray jn_template = jo.optJSONArray("homeTemplate");
            for(int j=0;j<jn_template.length();j++){
                JSONObject  jb = jn_template.getJSONObject(j);
            }
            JSONArray jn_citytemp= jo.optJSONArray("citytemp");
            for(int i=0;i<jn_citytemp.length();i++){
              JSONObject  jb = jn_template.getJSONObject(i);
            }
        }catch (Exception e){
          e.printStackTrace();
        }
    }
    /**
     * 请求新闻信息
     */
    private void requestInfomation() {
        // The signature is computed over t and sign_type before "sign" is put, so the sign value
        // is not part of its own input. The response arrives as id 100004.
        Map<String, String> params = new HashMap();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        String wholeSign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", wholeSign);
        http.httpRequest(100004, params);
    }

    /**
     * 请求banner数据
     */
    private void requestBanner() {
        // Same signing order as the news request, sent under id 100003.
        Map<String, String> params = new HashMap();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        String wholeSign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", wholeSign);
        http.httpRequest(100003, params);
    }


    /**
     * // 天气
     */
    private void requestWeather() {
        // Sent under id 100028 with an empty parameter map and no signature.
        HashMap<String, String> param = new HashMap<>();
        //请求天气方法号
        int method = 100028;
        http.httpRequest(method, param);
    }


    /**
     * // 首页模板 加载时候如果没有数据，显示loading框
     */
    public void requestTemplate( boolean isLoading) {
        // Sends the cached templateVersion, which is empty after a failed save or bind. The dialog
        // is shown only after the request has been dispatched, and only when isLoading is true.
        Map<String, String> params = new HashMap();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        params.put("userId", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id"));//userId
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        params.put("templateVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser("templateVersion"));
        String wholeSign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", wholeSign);
        http.httpRequest(100032, params);
        if (isLoading) {
            showHomeDialog(true);
        }

    }

    /**
     * 首页菜单
     */
    private void requestMenu() {
        // Signed like the template request and carries the cached menuVersion. It is answered
        // under id 100031 and sets menuR.
        Map<String, String> params = new HashMap();
        params.put("t", VolleyUtil.getDate());
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        params.put("menuVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menuVersion"));
        params.put("sign_type", "md5");
        String wholeSign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", wholeSign);
        http.httpRequest(100031, params);
    }

    /**
     * 查消息数量
     */
    private void findMsgCount() {
        // Sends the stored user id under id 100093.
        Map<String, String> params = new HashMap<>();
        params.put("userId", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id"));
        http.httpRequest(100093, params);
    }

    /*
    *查询用户附加常用模块
    * */
    private void requestQueryCommonMenus() {
        // Unsigned request with only the date and stored user id. onPostHandle handles it as id
        // 100117.
        Map<String, String> params = new HashMap();
        String tempUserId = ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id");
        params.put("t", VolleyUtil.getDate());
        params.put("userId", tempUserId);
        http.httpRequest(100117, params);
    }

    /**
     * 显示提示弹出框
     */
    private void showHomeDialog(boolean touchable) {
        // A dialog that is already showing is left alone. The back key may cancel it when
        // touchable is true, but a tap outside never does.
        if (homeDialog != null) {
            if (!homeDialog.isShowing()) {
                homeDialog.setCancelable(touchable);
                homeDialog.setCanceledOnTouchOutside(false);
                homeDialog.show();
            }
        }
    }

    /**
     * 关闭提示框
     **/
    private void dismissHomeDialog() {
        // For example, if the template returns first, temR is true while menuR is still false, so
        // the dialog stays until the menu response also arrives.
        if (temR && menuR) {
            if (homeDialog.isShowing()) {
                homeDialog.dismiss();
            }
        }
    }


}
