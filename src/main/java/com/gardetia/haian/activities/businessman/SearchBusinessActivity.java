/*
 * Shows a searchable list of businesses under a row of filter groups. onCreate shows the list
 * handed over in the starting intent, asks the server for the filter groups (request 100077) and
 * starts continuous location. Tapping a group opens a drop-down popup of its options. Picking an
 * option, or pressing Enter in the search box, sends a search (request 100078) with the keyword,
 * the last known coordinates and one chosen type per group. onPostHandle builds the filter row
 * from the first reply and replaces the list from the second, while typeList, selected_pos and
 * allFilterInfoList stay parallel, indexed by group position.
 */
package com.gardetia.haian.activities.businessman;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.common.CommonDataUtil;
import com.gardetia.haian.activities.common.CommonMapDetailActivity;
import com.gardetia.haian.adapters.main.business.SortAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.OSUtils;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBusinessActivity extends BaseActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener,AMapLocationListener {

    private RelativeLayout btn_left;
    private EditText et_search;
    private ListView lv_business;
    private List<CommonBean> businessInfoList;
    private GridView gv_select;

    private ImageLoader imageLoader;

    // 服务器返回数据相关对象及变量
    private HttpManager http;
    private Gson gson;

    // 控件对象相关变量
    private LinearLayout lin_top;
    private FilterAdapter filterAdapter;
    /**
     * One type string per filter group, sent as the search "type" list; each starts as "" until an
     * option in that group is picked.
     */
    private List<String> typeList;
    /**
     * Index of the picked option in each group's popup, starting at 1000 to mean nothing picked
     * yet.
     */
    private List<Integer> selected_pos;
    private List<AllFilterInfo> allFilterInfoList;
    /**
     * Full screen height in pixels, used to size the filter popup so it fills the space below the
     * filter row.
     */
    private int height;
    private PopupWindow window;
    private TextView tv_no_data;
    private LinearLayout lin_no_data;

    private AMapLocationClient mLocationClient = null;// 声明AMapLocationClient类对象
    private AMapLocationClientOption mLocationOption = null;// 声明mLocationOption对象
    private LocationSource.OnLocationChangedListener mListener = null;// 定位监听器
    /**
     * Coordinates as strings, left empty until the first successful location fix, so a search sent
     * before then carries empty latitude and longitude.
     */
    private String lat = "";
    private String lon = "";
    private String et_name = "";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_business);
        // Keeps the soft keyboard closed when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        http = new HttpManager(SearchBusinessActivity.this, mHandler);
        initView();
        setListener();
        // The filter request is sent before location starts, so the first search can run before
        // any fix arrives.
        getFilter();
        startLocation();
    }

    private void initView() {
        gson = new Gson();
        typeList = new ArrayList<String>();
        selected_pos = new ArrayList<Integer>();
        businessInfoList = new ArrayList<>();
        allFilterInfoList = new ArrayList<>();

        WindowManager wm = (WindowManager) SearchBusinessActivity.this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;

        // Replaces the empty list made above with the businesses passed by the caller, so they
        // show before any search is run.
        businessInfoList=getIntent().getParcelableArrayListExtra("businesslist");
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        lin_no_data= (LinearLayout) findViewById(R.id.lin_no_data);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        et_search = (EditText) findViewById(R.id.et_search);
        lin_top= (LinearLayout) findViewById(R.id.lin_top);
        lv_business = (ListView) findViewById(R.id.lv_business);
        gv_select = (GridView) findViewById(R.id.gv_select);

        imageLoader = ImageLoader.getInstance();
        // Default image loader configuration for this context; it must be initialised before
        // BusinessAdapter calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(SearchBusinessActivity.this));

        setAdapter();


        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN makes one Enter press start one search, not one for
                // the press and another for the release.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideInput(SearchBusinessActivity.this, v);
                        searchBusiness();
                    }
                }
                // Returning false leaves the key event unconsumed, so the text field still gets
                // its normal handling after the search starts.
                return false;
            }

        });
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        lv_business.setOnItemClickListener(this);
        gv_select.setOnItemClickListener(this);
    }


    /**
     * Starts high-accuracy location with an update every 2000 ms; each fix reaches
     * onLocationChanged and refreshes lat and lon until onDestroy stops the client. A failure
     * while setting up is only printed, and the coordinates then stay empty.
     */
    private void startLocation() {
        try {

            mLocationClient = new AMapLocationClient(
                    getApplicationContext());
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            // 设置定位模式为高精度模式
            mLocationOption = new AMapLocationClientOption();
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            // 设置是否需要显示地址信息
            mLocationOption.setNeedAddress(true);

            // 设置主动扫描WIFI
            mLocationOption.setWifiActiveScan(true);
            // 设置不允许模拟位置
            mLocationOption.setMockEnable(false);

            // 设置定位请求超时时间
            mLocationOption.setHttpTimeOut(50000);

            // 设置是否需要显示地址信息
            mLocationOption.setNeedAddress(true);
            // 开启缓存机制
            mLocationOption.setLocationCacheEnable(true);

            // 持续定位
            mLocationOption.setOnceLocation(false);
            // 给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 marks a good fix; any other code leaves the previous coordinates
            // in place.
            if (aMapLocation.getErrorCode() == 0) {
                lat = aMapLocation.getLatitude() + "";
                lon = aMapLocation.getLongitude() + "";

            }
        }
    }

    /**
     * 设置商家列表adapter
     */
    private void setAdapter() {
        // The adapter keeps the list reference it is given, so the search reply calls this again
        // after replacing businessInfoList.
        BusinessAdapter adapter = new BusinessAdapter(SearchBusinessActivity.this, businessInfoList);
        lv_business.setAdapter(adapter);
    }

    /**
     * 点击返回
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                SearchBusinessActivity.this.finish();
                break;
        }
    }

    /**
     * 分类点击
     */
    private void setInfo(final int position, final List<FilterInfo> filterInfoList) {

        View pop_v = SearchBusinessActivity.this.getLayoutInflater().inflate(
                R.layout.popwindow_business, null);
        LinearLayout lin_dismiss = (LinearLayout) pop_v
                .findViewById(R.id.lin_dismiss);
        ListView lv_range = (ListView) pop_v
                .findViewById(R.id.lv_range);
        final SortAdapter adapter = new SortAdapter(SearchBusinessActivity.this, filterInfoList);
        lv_range.setAdapter(adapter);
        // Hands the list adapter this group's remembered choice, which is 1000 until an option has
        // been picked.
        adapter.changeSelected(selected_pos.get(position));
        lv_range.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i,
                                    long id) {
                // Picked options live only in these parallel slots, so the next searchBusiness
                // sends this group's new type while keeping the other groups' choices.
                typeList.set(position, filterInfoList.get(i).getType());

                selected_pos.set(position, i);

                AllFilterInfo info = allFilterInfoList.get(position);
                info.setTitle(filterInfoList.get(i).getName());
                // The title is changed on the same object the filter adapter holds, and the notify
                // call redraws the row with the picked option's name.
                allFilterInfoList.set(position, info);
                filterAdapter.notifyDataSetChanged();

                searchBusiness();

                window.dismiss();
            }
        });

        // Extra height for MIUI phones with the full-screen gesture setting turned on. There the
        // popup also takes the height of the navigation bar, or 0 when no bar is reported.
        int bottomHeight = 0;
        //判断需要适配的手机
        if (OSUtils.isMiui()) {
            int fsg = Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0);
            if (fsg != 0&& checkDeviceHasNavigationBar(this)) {  //全面屏
                bottomHeight = SearchBusinessActivity.getNavigationBarHeight(this);
            }
        }
        // Height is screen height minus status bar minus twice 50dp, plus any MIUI bar height. For
        // example, with a 1920-pixel screen, a 60-pixel status bar and 50dp turning into 150
        // pixels, it is 1920 - 60 - 300 = 1560.
        window = new PopupWindow(pop_v, ViewGroup.LayoutParams.MATCH_PARENT, height - getStatusBarHeight(SearchBusinessActivity.this) - DensityUtil.dip2px(SearchBusinessActivity.this, 50) * 2 + bottomHeight);
        window.setAnimationStyle(R.style.popup_window_anim);
        // 设置PopupWindow的背景
        window.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        // 设置PopupWindow是否能响应外部点击事件
        window.setFocusable(true);
        // 设置PopupWindow是否能响应点击事件
        window.setOutsideTouchable(true);
        // 刷新状态
        window.update();
        // 显示PopupWindow
        window.showAsDropDown(lin_top,0,0);
        //键盘弹出时调整窗口大小
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (filterAdapter != null)
                    filterAdapter.changeSelected(1000);
            }
        });

        lin_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // lin_dismiss is the part of the popup outside the option list; tapping it closes
                // the popup without a search.
                window.dismiss();
            }
        });
    }

    /**
     * Reads the system "status_bar_height" dimension in pixels, or returns 0 when the platform has
     * no such resource.
     */
    private int getStatusBarHeight(Context applicationContext) {
        int statusBarHeight = 0;
        // 读取系统状态栏高度
        int resourceId = applicationContext.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = applicationContext.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_business:
                Bundle bundle = new Bundle();
                // The detail screen gets two extras for the tapped business: what CommonDataUtil
                // returns for it, under "listbean", and the bean itself, under "commonbean".
                bundle.putSerializable("listbean", (Serializable) CommonDataUtil.getInstance().getData(0, businessInfoList.get(position)));
                Intent intent = new Intent(SearchBusinessActivity.this, CommonMapDetailActivity.class);
                intent.putExtra("commonbean", businessInfoList.get(position));
                intent.putExtra("title", "详情");
                intent.putExtras(bundle);
                SearchBusinessActivity.this.startActivity(intent);
                break;
            case R.id.gv_select:
                hideInput(SearchBusinessActivity.this, gv_select);
                // A group with no options, or a null option list, opens no popup and moves no
                // highlight.
                if (allFilterInfoList.get(position).getFilter() != null && allFilterInfoList.get(position).getFilter().size() > 0) {
                    if (filterAdapter != null)
                        filterAdapter.changeSelected(position);
                    setInfo(position, allFilterInfoList.get(position).getFilter());
                }
                break;
        }
    }

    /**
     * Binds each business to a row showing its name, address, phone and first image. Rows are
     * recycled through a HoldView kept in the view's tag, so child views are looked up once per
     * inflated row.
     */
    class BusinessAdapter extends BaseAdapter {
        private Context mContext;
        private List<CommonBean> list;

        public BusinessAdapter(Context context, List<CommonBean> funcs) {
            this.mContext = context;
            this.list = funcs;
        }

        public int getCount() {
            return list.size();
        }

        /**
         * Returns the position itself, not the business; callers here read businessInfoList
         * directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        class HoldView {
            private TextView tv_name;
            private TextView tv_address;
            private TextView tv_tel;
            private ImageView img_pic;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final HoldView hold;
            if (convertView == null) {
                hold = new HoldView();
                // 根据资源获取View
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_businessinfo,null);
                hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                hold.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                hold.tv_tel = (TextView)convertView.findViewById(R.id.tv_tel);
                hold.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
                convertView.setTag(hold);
            } else {
                hold = (HoldView) convertView.getTag();
            }

            hold.tv_name.setText(list.get(position).getName());
            hold.tv_address.setText(list.get(position).getAddress());
            hold.tv_tel.setText(list.get(position).getTel());

            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_default)
                    .showImageOnFail(R.drawable.load_default).showImageForEmptyUri(R.drawable.load_default)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            // Only the first image address is shown, and only when the image list is not empty.
            if(list.get(position).getImage().size()>0){
                imageLoader.displayImage(list.get(position).getImage().get(0), hold.img_pic, options);
            }
            return convertView;
        }
    }

    /**
     * Asks for the filter groups with no parameters; the reply comes back through onPostHandle
     * under the same request code.
     */
    private void getFilter() {
        Map<String, Object> params = new HashMap<>();
        http.httpRequest(100077, params);
        showWaitDialog(true);
    }

    /**
     * Sends the current keyword, coordinates and the whole per-group type list. Every trigger,
     * Enter or a popup pick, resends all groups' choices.
     */
    private void searchBusiness() {
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", lat);
        params.put("longitude", lon);
        params.put("searchKey",et_search.getText().toString());
        params.put("type", typeList);
        http.httpRequest(100078, params);
        showWaitDialog(true);
    }

    @Override
    protected void onPostHandle(int requestCode, Object msg,
                                int resultCode, String responseMsg) {
        super.onPostHandle(requestCode, msg, resultCode, responseMsg);
        // The wait dialog is closed first, so it goes away whether the request succeeded or
        // failed.
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(resultCode)) {
            switch (requestCode) {
                case 100077:
                    ZjsyParseResponse response1 = (ZjsyParseResponse) msg;
                    JSONObject jsonObj1 = (JSONObject) response1.getData();
                    try {
                        JSONArray array = jsonObj1.getJSONArray("allFilter");
                        // Replaces the empty list made in initView. The filter adapter is only
                        // built afterwards in setData, so it holds this parsed list.
                        allFilterInfoList = gson.fromJson(array.toString(), new TypeToken<List<AllFilterInfo>>() {
                        }.getType());
                        if (allFilterInfoList != null && allFilterInfoList.size() > 0) {
                            // One column per group puts every group in a single row.
                            gv_select.setNumColumns(allFilterInfoList.size());
                            lin_top.setVisibility(View.VISIBLE);
                            for (int i = 0; i < allFilterInfoList.size(); i++) {
                                // Seeds the parallel lists with one empty type and one 1000 index
                                // per group, so setInfo and its picks can index them by group
                                // position.
                                typeList.add("");
                                selected_pos.add(1000);
                            }
                            setData();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100078:
                    ZjsyParseResponse response2 = (ZjsyParseResponse) msg;
                    JSONObject jsonObj2 = (JSONObject) response2.getData();
                    try {
                        JSONArray array = jsonObj2.getJSONArray("allBusinessMan");
                        // Replaces the list with the search result; setAdapter below makes a new
                        // adapter, since the old one still points at the previous list.
                        businessInfoList = gson.fromJson(array.toString(), new TypeToken<List<CommonBean>>() {
                        }.getType());
                        if (businessInfoList.size() > 0) {
                            lin_no_data.setVisibility(View.GONE);
                            lv_business.setVisibility(View.VISIBLE);
                        } else {
                            // An empty result hides the list and shows the no-data message in its
                            // place.
                            tv_no_data.setText("暂无数据");
                            lin_no_data.setVisibility(View.VISIBLE);
                            lv_business.setVisibility(View.GONE);
                        }
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case 100077:
                    Toast.makeText(SearchBusinessActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case 100078:
                    // On a failed search the message depends on whether the network is up: a
                    // general request failure or a network error.
                    if (NetworkUtils.isNetworkAvailable(SearchBusinessActivity.this)) {
                        tv_no_data.setText("请求失败，请稍后再试");
                    } else {
                        tv_no_data.setText("网络异常，请稍后再试");
                    }
                    lin_no_data.setVisibility(View.VISIBLE);
                    lv_business.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Shows one cell per filter group with its title and an arrow. The one cell at
     * selected_position is drawn in base_color with an up arrow while its popup is open; the rest
     * use color_3 and a down arrow.
     */
    class FilterAdapter extends BaseAdapter {
        private Context mContext;
        private List<AllFilterInfo> allFilterInfoList;
        /**
         * 1000 means no group is highlighted; setInfo's dismiss listener sets it back to this
         * value.
         */
        private int selected_position = 1000;

        public FilterAdapter(Context mContext, List<AllFilterInfo> allFilterInfoList) {
            super();
            this.mContext = mContext;
            this.allFilterInfoList = allFilterInfoList;
        }

        public void changeSelected(int position) {
            // Redraws only when the value changes, so passing the current selection costs nothing.
            if (position != selected_position) {
                selected_position = position;
                notifyDataSetChanged();
            }
        }

        public int getCount() {
            return allFilterInfoList.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int pos) {
            return pos;
        }

        class HoldView {
            private TextView tv_title;
            private ImageView img_arrow;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView hold = null;
            if (convertView == null) {
                hold = new HoldView();
                // 根据资源获取View
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_filter, null);
                hold.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                hold.img_arrow=(ImageView)convertView.findViewById(R.id.img_arrow);
                convertView.setTag(hold);
            } else {
                hold = (HoldView) convertView.getTag();
            }
            hold.tv_title.setText(allFilterInfoList.get(position).getTitle());
            if (selected_position == position) {
                hold.tv_title.setTextColor(mContext.getResources().getColor(R.color.base_color));
                hold.img_arrow.setImageResource(R.drawable.arrow_up);
            } else {
                hold.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_3));
                hold.img_arrow.setImageResource(R.drawable.arrow_down);
            }
            return convertView;
        }
    }

    /**
     * Hides the soft keyboard attached to the window that holds v.
     */
    private void hideInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        if (mLocationClient != null) {
            // Stops the continuous updates started in startLocation and releases the client.
            mLocationClient.onDestroy();
        }
    }

    private void setData() {
        // Called only after a non-empty filter reply, so before then filterAdapter is null and its
        // callers check for that.
        filterAdapter = new FilterAdapter(SearchBusinessActivity.this, allFilterInfoList);
        gv_select.setAdapter(filterAdapter);
    }


    /**
     * 获取底部导航栏是否显示
     * @param context
     * @return true 显示 false 不显示
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    //底部导航栏的高度
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        boolean hasNavigationBar = checkDeviceHasNavigationBar(context);
        if (hasNavigationBar) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                result = rs.getDimensionPixelSize(id);
            }
        }
        return result;
    }
}
