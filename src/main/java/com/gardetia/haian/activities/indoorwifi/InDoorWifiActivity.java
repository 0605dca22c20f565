/*
 * Shows free indoor WIFI points on an AMap map around the user's position. A continuous location
 * client feeds onLocationChanged. The first successful fix centres the map and sends one request,
 * and onPostHandle parses the reply into CommonBean records that drive the markers, a summary
 * panel and a count filtered by a chosen kilometre range. Each marker's title carries its record
 * as JSON, and each record keeps its marker. This lets marker taps, list rows and the panel share
 * one selection in curruntmarker, whose icon swaps between normal and selected.
 */
package com.gardetia.haian.activities.indoorwifi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.activities.newpark.Location;
import com.gardetia.haian.activities.newpark.NativeDialog;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.wheelview.LoopView;
import com.gardetia.haian.views.wheelview.OnItemSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 室内免费WIFI
 */
public class InDoorWifiActivity extends BaseActivity implements LocationSource,AMapLocationListener,View.OnClickListener ,AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,AMap.OnMapTouchListener {

    private MapView mapView;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener mListener = null;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * lat_now/lon_now hold the latest successful fix. lat_n/lon_n hold the WIFI point the summary
     * panel describes: setListData sets them from the first record, a list pick replaces them, and
     * tapping rel_n_park reads them.
     */
    private double lat_now,lon_now,lat_n,lon_n;
    private String address_now;
    private RelativeLayout btn_left; //返回按钮
    private ImageView img_refresh_location; //刷新位置按钮
    private boolean isFirstLoc = true; // 是否首次定位
    private TextView tv_title; // 标题
    private TextView tv_location; // 当前位置
    private Location loc_now = null; // 当前位置信息
    private Location loc_end = null; // 目标终点位置信息
    private Marker curruntmarker; // 当前显示infowindow的marker
    private ImageLoader imageLoader; // 图片加载器
    private TextView tv_map_name,tv_map_detail,tv_distance; // 点击标注后显示的文字
    private static MarkerOptions markerOptions;
    private LinearLayout lin_addmap,lin_lowmap,lin_navigation,lin_refresh;
    private ImageView img_view; // 点击切换按钮
    private RelativeLayout rel_n_park,rel_park; // 展示信息的半按钮
    private TextView tv_number; // 显示附近WIFI数量
    private BottomView bottomView; // 底部弹出按钮布局
    private ListView lv_list; // WIFI列表
    private ParkAdapter parkAdapter; // 列表适配器
    private Gson gson;
    /**
     * Holds the latest marker returned by addMarker; each marker is also stored in its own record,
     * which is where selection code looks it up.
     */
    private Marker marker;
    private TextView tv_lv_location; // 弹出框中显示当前位置的文字
    /**
     * Replaced as a whole by setLatLon; addMarkersToMap then writes each marker into its record,
     * and list taps and rel_n_park read it back from there.
     */
    private List<CommonBean> indoorwifiInfoList; // 存储接口返回数据
    /**
     * Rebuilt by setWifiData from references to the same record objects held in the full list, so
     * a record's marker is reachable from either list.
     */
    private List<CommonBean> indoorwifiInfoListRange; // 存储当前范围内WIFI
    private HttpManager http;
    private View.OnClickListener ol;
    /**
     * Index into indoorwifiInfoList, not into the range list. It stays 0 until a list row is
     * picked, which matches the first record shown by setListData.
     */
    private int mark_position = 0; // 点击后标注的位置
    private List<String> list_range; // 展示范围
    private TextView tv_unit; // 显示数量的单位
    private TextView tv_range,tv_list_more; // 范围选择
    /**
     * Holds the wheel's current pick while the range sheet is open; it is reset to the first
     * option every time the sheet opens.
     */
    private String range = ""; // 选择范围
    private LinearLayout lin_list_more,lin_range,lin_no_data; // 更多列表按钮
    /**
     * Touch-down point of the current map gesture, compared with the lift point in onTouch to tell
     * a tap from a drag.
     */
    private float downX, downY;
    private boolean isMove;
    /**
     * Only successful fixes are stored here, so it stays null until the first one arrives.
     */
    private AMapLocation aMapLocation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indoorwifi);
        http = new HttpManager(this, mHandler);
        // Keeps this activity as the click listener that setLatLon attaches to further buttons
        // once a reply has been parsed.
        ol = this;
        initView();
        // initView must run first because it looks up mapView. mapView.onCreate must come before
        // setMap, which calls getMap.
        mapView.onCreate(savedInstanceState);
        setMap();
        // These listeners are attached after setMap because aMap is only assigned there.
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    private void initView() {
        gson = new Gson();
        imageLoader = ImageLoader.getInstance();
        // The image loader is initialised with the default configuration each time this activity
        // is created.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        indoorwifiInfoList = new ArrayList<>();
        indoorwifiInfoListRange = new ArrayList<>();
        list_range = new ArrayList<>();
        img_refresh_location = (ImageView) findViewById(R.id.img_refresh_location);
        lin_addmap = (LinearLayout) findViewById(R.id.lin_add_map);
        lin_lowmap = (LinearLayout) findViewById(R.id.lin_low_map);
        tv_title = (TextView) findViewById(R.id.text_title);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_map_name = (TextView) findViewById(R.id.tv_map_name);
        tv_map_detail = (TextView) findViewById(R.id.tv_map_detail);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        lin_navigation = (LinearLayout) findViewById(R.id.lin_navigation);
        lin_refresh = (LinearLayout) findViewById(R.id.lin_refresh);
        rel_n_park = (RelativeLayout)findViewById(R.id.rel_n_park);
        rel_park = (RelativeLayout) findViewById(R.id.rel_park);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        mapView = (MapView) findViewById(R.id.mapView);
        img_view = (ImageView) findViewById(R.id.img_view);
        tv_unit = (TextView)findViewById(R.id.tv_unit);
        tv_range = (TextView) findViewById(R.id.tv_range);
        tv_list_more = (TextView) findViewById(R.id.tv_list_more);
        lin_list_more = (LinearLayout) findViewById(R.id.lin_list_more);
        lin_range = (LinearLayout) findViewById(R.id.lin_range);
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data);
        img_refresh_location.setOnClickListener(this);
        lin_addmap.setOnClickListener(this);
        lin_lowmap.setOnClickListener(this);
        lin_refresh.setOnClickListener(this);
        rel_n_park.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rel_park.measure(w, h);
        // The title comes from the launching intent's "title" extra.
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_name.setText("免费WIFI");
        // Fills the range options and shows the default one before any WIFI data exists.
        setData();
    }

    private void setData() {
        // Range options in kilometres, kept as strings. setWifiData parses them, and the wheel
        // shows them with "km" appended.
        list_range.add("1");
        list_range.add("2");
        list_range.add("3");
        list_range.add("4");
        list_range.add("5");
        // The default range is the first option, 1 km.
        range = list_range.get(0);
        tv_range.setText(range);
    }

    /**
     * 展示接口返回的WIFI信息
     */
    private void setLatLon(JSONArray wifi) {
        // The TypeToken keeps the generic List<CommonBean> type, so Gson builds CommonBean records
        // rather than plain maps.
        indoorwifiInfoList = gson.fromJson(wifi.toString(),new TypeToken<List<CommonBean>>() {}.getType());
        // With an empty array, no markers or summary appear, but the listeners below are still
        // attached.
        if (indoorwifiInfoList != null && indoorwifiInfoList.size() > 0){
            // Counts with the first range option, matching the default that setData put in
            // tv_range.
            setWifiData(list_range.get(0));
            setListData();
            addMarkersToMap(this,aMap);
        }
        // These buttons only get their listener here, after a reply is parsed, so tapping them
        // before that does nothing.
        lin_navigation.setOnClickListener(ol);
        lin_list_more.setOnClickListener(ol);
        lin_range.setOnClickListener(ol);
        tv_list_more.setOnClickListener(ol);
        img_view.setOnClickListener(ol);
    }

    private TextView tv_name;
    /**
     * 按照一定km范围列出WIFI数据
     */
    private void setWifiData(String range) {
        // An empty range string leaves both the range list and the count views as they were.
        if (!"".equals(range)) {
            int length = indoorwifiInfoList.size();
            indoorwifiInfoListRange.clear();
            // Each distance is compared against the range in km times 1000, using a strict
            // less-than. With "3" the limit is 3000, so a record at 2500 is kept and one at
            // exactly 3000 is dropped.
            for (int i = 0; i < length; i++) {
                if (indoorwifiInfoList.get(i).getDistance() < Double.parseDouble(range) * 1000) {
                    indoorwifiInfoListRange.add(indoorwifiInfoList.get(i));
                }
            }
            int number = indoorwifiInfoListRange.size();
            // With two or more points the more-list button shows; with one it hides; with none the
            // panel and unit hide and the no-data view shows "暂无" in color_3.
            if (number > 0) {
                rel_n_park.setVisibility(View.VISIBLE);
                tv_unit.setVisibility(View.VISIBLE);
                if (number > 1){
                    lin_list_more.setVisibility(View.VISIBLE);
                }else{
                    lin_list_more.setVisibility(View.GONE);
                }
                lin_no_data.setVisibility(View.GONE);
                tv_number.setText("" + number);
                tv_number.setTextColor(Color.parseColor("#0084ec"));
            }else{
                lin_no_data.setVisibility(View.VISIBLE);
                rel_n_park.setVisibility(View.GONE);
                tv_unit.setVisibility(View.GONE);
                lin_list_more.setVisibility(View.GONE);
                tv_number.setText("暂无");
                tv_number.setTextColor(getResources().getColor(R.color.color_3));
            }
        }
    }

    /**
     * 设置地图
     */
    private void setMap() {
        // getMap is called only once; later calls reuse the stored map.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        // The location source is set before setMyLocationEnabled(true), so enabling the layer
        // calls this activity's activate and hands over the listener that draws the blue dot.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏默认定位按钮
        aMap.getUiSettings().setZoomPosition(2);
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        // 设置定位的类型为定位模式
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // The blue-dot style needs aMap, so it is applied only after getMap.
        addMyOverLay();
        try {
            // This client is separate from the map's layer. Its callbacks go to onLocationChanged,
            // which forwards them to mListener, and with the 1000 ms interval and continuous mode
            // they keep arriving.
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
            // 初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(1000);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置是否主动刷新WIFI扫描
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(true);
            //设置定位请求超时时间，单位是毫秒
            mLocationOption.setHttpTimeOut(50000);
            mLocationOption.setNeedAddress(true);
            // 设置是否开启定位缓存
            mLocationOption.setLocationCacheEnable(true);
            // 是否单次定位
            mLocationOption.setOnceLocation(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            // If the client cannot be created or started, the trace is printed and no fixes
            // arrive, so the map never centres and the WIFI request is never sent.
            e.printStackTrace();
        }
    }


    // 定位后成功返回接口信息
    @Override
    public void onLocationChanged(AMapLocation amapLoc) {
        // A null location or a nonzero error code is ignored, and the previous fix values stay in
        // place.
        if (null != amapLoc) {
            int errorCode = amapLoc.getErrorCode();
            if (errorCode == 0) {// 定位成功回调信息，设置相关消息
                // Only successful callbacks are stored. The refresh buttons read their
                // coordinates from it.
                aMapLocation = amapLoc;
                // The locate button shows only after the first successful callback, which
                // guarantees aMapLocation is set when it is tapped.
                img_refresh_location.setVisibility(View.VISIBLE);
                lat_now = amapLoc.getLatitude();
                lon_now = amapLoc.getLongitude();
                // The coordinates are also published as strings on the application-wide
                // IpApplication instance.
                IpApplication.getInstance().setLat(lat_now + "");
                IpApplication.getInstance().setLon(lon_now + "");
                // The address is city, district and street joined with no separator, and the
                // location label adds "附近".
                address_now = amapLoc.getCity() + amapLoc.getDistrict() + amapLoc.getStreet();
                // loc_now is the start point handed to every navigation dialog.
                loc_now = new Location(lat_now, lon_now, address_now);
                tv_location.setText(address_now + "附近");
                // mListener is the one the map handed to activate() after
                // setMyLocationEnabled(true); it is fed every fix, so the blue dot follows.
                if (mListener != null) {
                    mListener.onLocationChanged(amapLoc);
                }
                // Centring and the WIFI request happen only on the first successful fix. Later
                // fixes refresh lat_now, lon_now, the address text and the blue dot only.
                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    LatLng latLng = new LatLng(lat_now, lon_now);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    isFirstLoc = false;
                    // getParking reads lat_now and lon_now, so it must run after they are assigned
                    // above.
                    getParking();
                }
            }
        }
    }

    /**
     *激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this when the location layer is enabled and passes the listener that
        // onLocationChanged feeds.
        mListener = listener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener stops onLocationChanged from forwarding fixes to the map layer.
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mapView) {
            mapView.onDestroy();
        }
        if (null != mLocationClient) {
            // Destroying the client here ends its repeating location updates.
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view writes its own state into the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 往地图上添加markers
     */
    private void addMarkersToMap(Context context,AMap aMap) {
        // The aMap parameter shadows the field of the same name.
        if (aMap != null){
            View view = View.inflate(context, R.layout.view_marker, null);
            ImageView img_marker = (ImageView)view.findViewById(R.id.img_marker);
            img_marker.setImageResource(R.drawable.map_wifi_icon);
            // One bitmap is rendered before the loop and shared by every marker's icon.
            Bitmap icon = convertViewToBitmap(view);
            LatLng latLng;
            for (int i = 0; i < indoorwifiInfoList.size(); i++){
                // Coordinates are stored as strings; a non-numeric value makes parseDouble throw,
                // and the remaining records get no marker.
                latLng = new LatLng(Double.parseDouble(indoorwifiInfoList.get(i).getLatitude()),Double.parseDouble(indoorwifiInfoList.get(i).getLongitude()));
                // The title holds the record as JSON and is built before setMarker below, so the
                // JSON carries the record's data without the marker. getInfoWindow parses it back.
                markerOptions = new MarkerOptions()
                        .title(gson.toJson(indoorwifiInfoList.get(i)))
                        .position(latLng)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(icon));
                marker = aMap.addMarker(markerOptions);
                // Each marker grows from zero to full size on both axes over 1000 ms.
                Animation animation = new ScaleAnimation(0,1,0,1);
                animation.setDuration(1000);
                marker.setAnimation(animation);
                marker.startAnimation();
                CommonBean commonBean = indoorwifiInfoList.get(i);
                // The record keeps its marker so that list rows and the summary panel can select
                // it; set writes the same object back at its index.
                commonBean.setMarker(marker);
                indoorwifiInfoList.set(i, commonBean);
            }
        }
    }

    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view take its natural size, and the view is laid out at that
        // size before the drawing cache is built.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 设置自定义定位蓝点样式
     */
    private void addMyOverLay() {

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon));
        // A fully transparent stroke and fill hide the accuracy circle, so only the icon is drawn.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }


    @Override
    public void onClick(View view) {
        // One switch handles every registered button, chosen by view id.
        switch (view.getId()){
            case R.id.btn_left:
                // 返回按钮
                RecordManager.getInstance(this).addRecord("moduleOut",getIntent().getStringExtra("key"), "");
                finish();
                break;
            case R.id.img_refresh_location:
                // 定位到当前位置
                if (curruntmarker != null){
                    curruntmarker.hideInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon)));
                }
                LatLng latLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                break;
            case R.id.lin_add_map:
                // 地图放大
                if (aMap.getCameraPosition().zoom < 20){
                    float zoom = aMap.getCameraPosition().zoom + 1;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
                }
                break;
            case R.id.lin_low_map:
                // 地图缩小
                if (aMap.getCameraPosition().zoom > 3){
                    float zoom = aMap.getCameraPosition().zoom - 1;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
                }
                break;
            case R.id.rel_n_park:
                // Recentres on lat_n/lon_n, the point the summary panel currently describes.
                LatLng latLng_n = new LatLng(lat_n,lon_n);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng_n));
                //设置当前选中的Marker
                Marker marker_n = indoorwifiInfoList.get(mark_position).getMarker();
                if (curruntmarker != null
                        && marker_n != null
                        && curruntmarker != marker_n){//当不等于上次选中的Marker，则自动关闭
                    curruntmarker.hideInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon)));
                }
                // Selection swap: the old marker gets its normal icon back, then the new one gets
                // the selected icon and its info window.
                if(marker_n!= null){
                    if(curruntmarker!= null){
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon)));
                    }
                    curruntmarker= marker_n;
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon_selected)));
                    // 显示信息窗口
                    marker_n.showInfoWindow();
                }
                break;
            case R.id.lin_navigation:
                // 导航
                if (loc_now != null && loc_end != null){
                    NativeDialog dialog = new NativeDialog(this, loc_now, loc_end);
                    dialog.show();
                }
                break;
            case R.id.lin_refresh:
                if (curruntmarker != null){
                    curruntmarker.hideInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon)));
                }
                // 定位到当前位置
                if (aMapLocation != null) {
                    LatLng latLng_refresh = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng_refresh));
                }
                break;
            case R.id.img_view:
                // Shows or hides the info panel and swaps the toggle icon to match.
                if (rel_park.getVisibility() == View.GONE){
                    rel_park.setVisibility(View.VISIBLE);
                    img_view.setBackgroundResource(R.drawable.map_view_gone);
                }else{
                    rel_park.setVisibility(View.GONE);
                    img_view.setBackgroundResource(R.drawable.map_view_visiable);
                }
                if (curruntmarker != null && curruntmarker.isInfoWindowShown()){
                    curruntmarker.showInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon_selected)));
                }
                break;
            // The text button lists every record; lin_list_more below lists only records within
            // the chosen range.
            case R.id.tv_list_more:
                setMoreWifi(indoorwifiInfoList);
                break;
            case R.id.lin_list_more:
                setMoreWifi(indoorwifiInfoListRange);
                break;
            case R.id.lin_range:
                // The wheel starts at index 0 on every open, so range is reset to match.
                // Confirming without scrolling applies 1 km.
                range = list_range.get(0);
                // A new bottom sheet is built on every tap.
                bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.maplist_bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.setHeightWeight(0.4F);
                bottomView.showBottomView(true);
                LoopView loopView = (LoopView) bottomView.getView().findViewById(R.id.loopView);
                TextView tv_cancel = (TextView) bottomView.getView().findViewById(R.id.tv_cancel);
                TextView tv_confirm = (TextView) bottomView.getView().findViewById(R.id.tv_confirm);
                loopView.setLast("km");
                loopView.setItems(list_range);
                loopView.setInitPosition(0);
                // The wheel updates range as it scrolls, but nothing is applied until confirm.
                loopView.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        range = list_range.get(index);
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the sheet; the range label and the filtered count
                        // stay as they were.
                        bottomView.dismissBottomView();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomView.dismissBottomView();
                        tv_range.setText(range);
                        // Confirm updates the label and the count. The markers on the map are not
                        // refiltered.
                        setWifiData(range);
                    }
                });
                break;
        }
    }

    /**
     * WIFI列表弹框
     * @param list
     */
    private void setMoreWifi(final List<CommonBean> list) {
        // A new sheet is built on each call, and lv_list and tv_lv_location are pointed at its
        // views.
        bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
        lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
        tv_lv_location = (TextView) bottomView.getView().findViewById(R.id.tv_lv_location);
        // Copies the current address text into the sheet's header.
        tv_lv_location.setText(""+tv_location.getText());
        // The adapter reads the passed list directly, either the full list or the range list.
        parkAdapter = new ParkAdapter(this,list);
        lv_list.setAdapter(parkAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the list passed in, which may be the full list or the
                // range list; mark_position is kept as an index into the full list.
                mark_position = indoorwifiInfoList.indexOf(list.get(position));
                // The marker comes from the record; it is null if addMarkersToMap never attached
                // one.
                Marker marker = list.get(position).getMarker();
                if (curruntmarker != null
                        && marker != null
                        && curruntmarker != marker){//当不等于上次选中的Marker，则自动关闭
                    curruntmarker.hideInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon)));
                }
                // The sheet is closed before the map moves and the panel updates.
                bottomView.dismissBottomView();
                double lat = Double.parseDouble(list.get(position).getLatitude());
                double lon = Double.parseDouble(list.get(position).getLongitude());
                // lat_n/lon_n are updated so that tapping rel_n_park later returns to this point.
                lat_n = lat;
                lon_n = lon;
                LatLng latLng = new LatLng(lat_n,lon_n);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                DecimalFormat df = new DecimalFormat("0.00");
                // The distance is divided by 1000 and shown with two decimals; for example, 1500
                // becomes "1.50km".
                String distance = df.format(list.get(position).getDistance() / 1000.0);
                tv_distance.setText(distance + "km");
                tv_map_name.setText(list.get(position).getName());
                tv_map_detail.setText(list.get(position).getRemark());
                // loc_end becomes the picked point, which the navigation button then uses as its
                // destination.
                loc_end = new Location(lat_n,lon_n,list.get(position).getAddress());
                if(marker!= null){
                    if(curruntmarker!= null){
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon)));
                    }
                    curruntmarker= marker;
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon_selected)));
                    // 显示信息窗口
                    marker.showInfoWindow();
                }
            }
        });
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow below always returns a view, so the whole window comes from there and no
        // contents view is supplied here.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new window view is inflated on every call.
        View view = getLayoutInflater().inflate(R.layout.layout_indoor,null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_remark = (TextView) view.findViewById(R.id.tv_remarks);
        // The title JSON is the record serialised by addMarkersToMap.
        CommonBean commonBean = gson.fromJson(marker.getTitle(), new TypeToken<CommonBean>() {}.getType());
        // Adds the "名称:" and "范围:" prefixes in front of the record's name and remark.
        tv_name.setText("名称:" + commonBean.getName());
        tv_remark.setText("范围:" + commonBean.getRemark());
        return view;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Receives every touch on the map surface; only down and up events are used.
        float currentX = motionEvent.getX();
        float currentY = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on each touch-down so an earlier drag does not carry over.
                isMove = false;
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                float offsetX = currentX - downX;
                float offsetY = currentY - downY;
                // A move needs either axis over 8 px, so a mostly horizontal or vertical drag
                // does not count as a tap.
                if (Math.abs(offsetX) > 8 || Math.abs(offsetY) > 8) {
                    isMove = true;
                }

                // 单击地图时关闭当前信息窗口
                if (isMove == false && null != aMap) {
                    if (curruntmarker != null && curruntmarker.isInfoWindowShown()){
                        curruntmarker.hideInfoWindow();
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon)));
                    }
                }
                break;
        }
    }

    /**
     * 地图标注点击事件
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers with a non-empty title are selected, and each one added by addMarkersToMap
        // carries a JSON title.
        if (marker.getTitle() != null && !"".equals(marker.getTitle())){
            if (curruntmarker != null){
                curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon)));
            }
            curruntmarker = marker;
            curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_wifi_icon_selected)));
            marker.showInfoWindow();
        }
        // Returning false leaves the click to the map's own default handling as well.
        return false;
    }

    /**
     * 请求网络获取WIFI信息
     */
    private void getParking() {
        // Sends the coordinates of the first successful fix.
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", lat_now);
        params.put("longitude", lon_now);
        params.put("distType", "1");
        // Request code 100098 ties this request to the matching branch in onPostHandle.
        http.httpRequest(100098, params);
    }

    @Override
    protected void onPostHandle(int requestCode, Object response, int status, String msg) {
        super.onPostHandle(requestCode, response, status, msg);
        // Only request 100098 is handled. Replies for any other code pass through to the base
        // class alone.
        if (ZjsyNetUtil.isSuccess(status)) {
            if (requestCode == 100098) {
                ZjsyParseResponse parseResponse = (ZjsyParseResponse) response;

                // The data is expected to be a JSONObject with an "allWifiLocation" array; if the
                // key is missing, a JSONException is printed and no markers appear.
                JSONObject data = (JSONObject) parseResponse.getData();
                try {
                    JSONArray wifi = data.getJSONArray("allWifiLocation");
                    setLatLon(wifi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (requestCode == 100098) {
                // On failure the user sees a short "连接失败" toast and the map keeps no WIFI data.
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Records the module exit the same way the back button in the title bar does.
        RecordManager.getInstance(this).addRecord("moduleOut",getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    /**
     * 展示WIFI第一条数据
     */
    private void setListData() {
        // The panel always starts with the first record of the full list, not of the range list,
        // and the view toggle becomes visible.
        img_view.setVisibility(View.VISIBLE);
        DecimalFormat df = new DecimalFormat("0.00");
        // The distance is shown in km with two decimals; for example, 2000 becomes "2.00km".
        String distance = df.format(indoorwifiInfoList.get(0).getDistance() / 1000.0);
        tv_distance.setText(distance + "km");
        tv_map_name.setText(indoorwifiInfoList.get(0).getName());
        tv_map_detail.setText(indoorwifiInfoList.get(0).getRemark());
        // loc_end and lat_n/lon_n all come from record 0, so the navigation button and rel_n_park
        // agree until a list row is picked.
        loc_end = new Location(Double.parseDouble(indoorwifiInfoList.get(0).getLatitude()), Double.parseDouble(indoorwifiInfoList.get(0).getLongitude()), indoorwifiInfoList.get(0).getAddress());
        lat_n = Double.parseDouble(indoorwifiInfoList.get(0).getLatitude());
        lon_n = Double.parseDouble(indoorwifiInfoList.get(0).getLongitude());
    }

    /**
     * 更新地图标注信息
     */
    private View updateIcon(int id){
        // 加载marker 布局
        View view = View.inflate(this, R.layout.view_marker, null);
        // A fresh view is inflated on each call, and callers turn it into a marker icon with
        // BitmapDescriptorFactory.fromView.
        ImageView img_marker = (ImageView) view.findViewById(R.id.img_marker);
        img_marker.setImageResource(id);
        return view;
    }

    /**
     * 界面适配器
     */
    class ParkAdapter extends BaseAdapter{

        /**
         * This field shadows the activity's list of the same name, so inside the adapter it means
         * whichever list setMoreWifi passed in.
         */
        private List<CommonBean> indoorwifiInfoList;
        private Context context;

        public ParkAdapter(Context context,List<CommonBean> indoorwifiInfoList){
            this.context = context;
            this.indoorwifiInfoList = indoorwifiInfoList;
        }
        @Override
        public int getCount() {
            // One row per record in the passed list.
            return indoorwifiInfoList.size();
        }
        @Override
        public Object getItem(int i) {
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            HoldView holdView;
            // Recycled rows reuse the views cached in their HoldView tag instead of looking them
            // up again.
            if (convertView == null){
                holdView = new HoldView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail,null);
                holdView.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
                holdView.tv_park_detail = (TextView) convertView.findViewById(R.id.tv_park_detail);
                holdView.tv_park_distance = (TextView) convertView.findViewById(R.id.tv_park_distance);
                holdView.lin_navigation = (LinearLayout) convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holdView);
            }else{
                holdView = (HoldView) convertView.getTag();
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String distance = df.format(indoorwifiInfoList.get(position).getDistance() / 1000.0);
            holdView.tv_park_distance.setText(distance + "km");
            holdView.tv_park_name.setText(indoorwifiInfoList.get(position).getName());
            holdView.tv_park_detail.setText(indoorwifiInfoList.get(position).getRemark());
            // A new listener is attached on each bind and captures this row's position.
            holdView.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The destination is this row's own point, not loc_end, and the start is
                    // loc_now.
                    Location loc = new Location(Double.parseDouble(indoorwifiInfoList.get(position).getLatitude()),
                            Double.parseDouble(indoorwifiInfoList.get(position).getLongitude()),indoorwifiInfoList.get(position).getAddress());
                    if (loc_now != null && loc_end !=null){
                        NativeDialog dialog = new NativeDialog(context,loc_now,loc);
                        dialog.show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches one row's views so that getView can refill them without calling findViewById
         * again.
         */
        class HoldView{
            private TextView tv_park_name,tv_park_detail,tv_park_distance;
            private LinearLayout lin_navigation;
        }
    }

}
