/*
 * Shows public toilets near the user's position on an AMap map and lets the user pick one and
 * start navigation to it. Startup is driven by location: setMap starts repeated location fixes,
 * and the first successful fix centres the map and sends request 100084. onPostHandle passes the
 * returned "allWc" array to setLatLon, which fills the shared toilet lists, the summary card and
 * the markers. After that, clicks, marker taps, map taps and the two bottom sheets all update one
 * selection state: curruntmarker, mark_position, lat_n/lon_n and loc_end. Each marker carries its
 * own toilet as JSON in its title, and the info window is rebuilt from that JSON.
 */
package com.gardetia.haian.activities.findtoilets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.amap.api.maps.UiSettings;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.common.ImageDetailActivity;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.activities.newpark.Location;
import com.gardetia.haian.activities.newpark.NativeDialog;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.activities.reservation.MyGridView;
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
 * The activity acts as its own location source, AMap location listener, click listener,
 * marker-click listener, info-window adapter and map-touch listener. onCreate registers it for
 * each of these roles.
 */
public class FindToiletsTestActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener {
    private MapView mapView;
    private AMap aMap;

    private ImageView img_refresh_location;
    private LinearLayout lin_lowmap;
    private LinearLayout lin_addmap;
    private LinearLayout lin_refresh;
    private LinearLayout lin_navigation;
    private LinearLayout lin_list_more;
    private LinearLayout lin_range;
    private LinearLayout lin_no_data;
    private TextView tv_title;
    private TextView tv_location;
    private TextView tv_distance;
    private TextView tv_map_name;
    private TextView tv_map_detail;
    private TextView tv_number;
    private TextView tv_name;
    private TextView tv_unit;
    private TextView tv_range;
    private TextView tv_list_more;

    private RelativeLayout rel_park;
    private RelativeLayout rel_n_park;
    private ImageView img_view;
    private RelativeLayout btn_left;

    private ImageLoader imageLoader;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    private boolean isFirstLoc = true;
    private AMapLocation amapLocation;

    /**
     * Latest successful fix. Written on every fix and sent in the toilet request.
     */
    private double lat_now, lon_now;
    /**
     * Coordinates of the toilet shown in the summary card. rel_n_park centres the map here. Set by
     * setListData and by a pick from the list sheet.
     */
    private double lat_n, lon_n;
    private String address_now;

    /**
     * Navigation start point, rebuilt from every successful fix. It stays null until the first
     * fix, and the navigation dialogs do not open while it is null.
     */
    private Location loc_now = null;
    /**
     * Navigation end point for the toilet in the summary card. It stays null until a non-empty
     * list has been parsed.
     */
    private Location loc_end = null;

    /**
     * downX, downY and isMove let onTouch tell a tap from a drag.
     */
    private float downX;
    private float downY;
    private boolean isMove;
    /**
     * Marker currently drawn with the selected icon, if any. Every path that selects a marker
     * first resets the previous one to the normal icon.
     */
    private Marker curruntmarker;
    /**
     * Last marker added by addMarkersToMap. Only used as a temporary there.
     */
    private Marker marker;
    /**
     * Full toilet list from the server. Each entry holds its marker after addMarkersToMap runs.
     */
    private List<CommonBean> toiletsInfoList;
    /**
     * Subset of toiletsInfoList within the chosen range. It holds the same instances, not copies
     * made here.
     */
    private List<CommonBean> toiletsInfoListRange;
    /**
     * Static, so the last built options outlive the activity instance. It is only used inside
     * addMarkersToMap.
     */
    private static MarkerOptions markerOptions;
    private HttpManager http;

    private ListView lv_list;
    private ParkAdapter parkAdapter;
    private TextView tv_lv_location;
    private BottomView bottomView;
    private Gson gson;
    /**
     * Index into toiletsInfoList, never into the range subset, of the toilet chosen from a list
     * sheet. It starts at 0, matching the first entry that setListData puts in the card.
     */
    private int mark_position = 0;
    /**
     * Range in km as a string, chosen on the wheel. It is applied only when the range sheet is
     * confirmed.
     */
    private String range = "";
    /**
     * Wheel choices "1" to "5", read as km. Filled once by setData.
     */
    private List<String> list_range;
    /**
     * Holds this activity as a click listener so setLatLon can attach it to views that only become
     * useful once data exists.
     */
    private View.OnClickListener ol;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findtiolets);
        // The HTTP manager must exist before setMap starts location, because the first fix calls
        // getParking, which uses http.
        http = new HttpManager(this, mHandler);
        ol = this;
        initView();

        // The MapView must receive onCreate before setMap asks it for the AMap instance.
        mapView.onCreate(savedInstanceState);
        setMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    private void initView() {
        gson = new Gson();
        imageLoader = ImageLoader.getInstance();
        // The shared image loader must be initialised before GvAdapter calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        toiletsInfoList = new ArrayList<>();
        toiletsInfoListRange = new ArrayList<>();
        list_range = new ArrayList<>();

        img_refresh_location = (ImageView) this.findViewById(R.id.img_refresh_location);
        lin_addmap = (LinearLayout) this.findViewById(R.id.lin_add_map);
        lin_lowmap = (LinearLayout) this.findViewById(R.id.lin_low_map);
        tv_title = (TextView) this.findViewById(R.id.text_title);
        tv_location = (TextView) this.findViewById(R.id.tv_location);
        tv_distance = (TextView) this.findViewById(R.id.tv_distance);
        tv_map_name = (TextView) this.findViewById(R.id.tv_map_name);
        tv_map_detail = (TextView) this.findViewById(R.id.tv_map_detail);
        tv_number = (TextView) this.findViewById(R.id.tv_number);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        lin_navigation = (LinearLayout) this.findViewById(R.id.lin_navigation);

        lin_refresh = (LinearLayout) this.findViewById(R.id.lin_refresh);

        rel_n_park = (RelativeLayout) this.findViewById(R.id.rel_n_park);
        rel_park = (RelativeLayout) this.findViewById(R.id.rel_park);
        btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);

        mapView = (MapView) this.findViewById(R.id.mapView);
        img_view = (ImageView) this.findViewById(R.id.img_view);
        tv_unit = (TextView) this.findViewById(R.id.tv_unit);
        tv_range = (TextView) this.findViewById(R.id.tv_range);
        tv_list_more = (TextView) this.findViewById(R.id.tv_list_more);
        lin_list_more = (LinearLayout) this.findViewById(R.id.lin_list_more);
        lin_range = (LinearLayout) this.findViewById(R.id.lin_range);
        lin_no_data = (LinearLayout) this.findViewById(R.id.lin_no_data);

        img_refresh_location.setOnClickListener(this);
        lin_addmap.setOnClickListener(this);
        lin_lowmap.setOnClickListener(this);
        lin_refresh.setOnClickListener(this);
        rel_n_park.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rel_park.measure(w, h);

        // The screen title comes from the launching intent's "title" extra. A missing extra leaves
        // the title empty.
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        tv_name.setText("厕所");
        setData();
    }

    /**
     * The range choices go into the wheel list, and the first one, "1", becomes both the active
     * range and the label. As a result, the first filter after data arrives keeps only toilets
     * under 1000.
     */
    private void setData() {
        list_range.add("1");
        list_range.add("2");
        list_range.add("3");
        list_range.add("4");
        list_range.add("5");
        range = list_range.get(0);
        tv_range.setText(range);
    }

    private void setLatLon(JSONArray jsonArray) {
        // Gson maps each array element to a CommonBean, and the result replaces the previous list
        // completely. An empty array skips the card and marker setup, but the listeners below are
        // still attached.
        List<CommonBean> commonBeen = gson.fromJson(jsonArray.toString(), new TypeToken<List<CommonBean>>() {
        }.getType());
        toiletsInfoList = commonBeen;
        if (toiletsInfoList != null && toiletsInfoList.size() > 0) {
            setToiletsData(list_range.get(0));
            setListData();
            addMarkersToMap(this, aMap);
        }

        // These five views get their click handler here rather than in initView, so their handling
        // in onClick starts only after a response has been parsed.
        lin_navigation.setOnClickListener(ol);
        lin_list_more.setOnClickListener(ol);
        lin_range.setOnClickListener(ol);
        tv_list_more.setOnClickListener(ol);
        img_view.setOnClickListener(ol);
    }

    /**
     * An empty string leaves the lists and the views untouched. Otherwise the filter rebuilds
     * toiletsInfoListRange from the full list and then shows or hides the card, the "more" link
     * and the no-data view from the resulting count.
     */
    private void setToiletsData(String range_km) {
        if(!"".equals(range_km)){
            int length = toiletsInfoList.size();
            toiletsInfoListRange.clear();
            for(int i=0;i<length;i++){
                // The km string is scaled by 1000 and compared strictly with each distance. With
                // range "2", a toilet at 1500 is kept, while toilets at 2000 and at 2500 are
                // dropped.
                if(toiletsInfoList.get(i).getDistance()<Double.parseDouble(range_km)*1000.0){
                    toiletsInfoListRange.add(toiletsInfoList.get(i));
                }
            }
            // With 3 matches, the card shows "3" in blue and the "more" link. With 1 match the
            // link is hidden, because a single result is already in the card. With 0 matches the
            // card is replaced by the no-data view and "暂无".
            int cout = toiletsInfoListRange.size();
            if(cout>0){
                rel_n_park.setVisibility(View.VISIBLE);
                tv_unit.setVisibility(View.VISIBLE);
                if(cout>1){
                    lin_list_more.setVisibility(View.VISIBLE);
                }else{
                    lin_list_more.setVisibility(View.GONE);
                }
                lin_no_data.setVisibility(View.GONE);
                tv_number.setText(""+cout);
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
     * This method creates the AMap on first call only, styles it, registers this activity as the
     * location source and then starts the location client. If anything in the location setup
     * throws, the exception is only printed, and the map still shows but no fix and no toilet
     * request follow.
     */
    private void setMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomPosition(2);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        aMap.setMyLocationType(1);
        addMyOverLay();

        //初始化定位
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Fixes repeat at this interval because single-shot mode is turned off below. Each fix
            // rewrites the address label and the app-wide coordinates.
            mLocationOption.setInterval(1000);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);

            //设置是否主动扫描WiFi
            mLocationOption.setWifiActiveScan(true);
            //允许模拟位置
            mLocationOption.setMockEnable(true);
            //设置定位请求超时时间
            mLocationOption.setHttpTimeOut(50*1000);

            //需要用户提供地址，POI数据时，需要设置
            mLocationOption.setNeedAddress(true);
            //设置是否开启缓存
            mLocationOption.setLocationCacheEnable(true);

            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override//定位回调
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a callback with error code 0 reveals the refresh button, stores the location and
        // updates the coordinates.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // The stored fix is what the refresh buttons centre on later.
                this.amapLocation = amapLocation;
                img_refresh_location.setVisibility(View.VISIBLE);
                lat_now = amapLocation.getLatitude();
                lon_now = amapLocation.getLongitude();
                // The coordinates are also published app-wide as strings through IpApplication.
                IpApplication.getInstance().setLat(lat_now + "");
                IpApplication.getInstance().setLon(lon_now + "");
                // The address is the city, district and street joined with no separator. The same
                // text heads the list sheet.
                address_now = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet();
                loc_now = new Location(lat_now, lon_now, address_now);
                tv_location.setText(address_now + "附近");
                // This hands every fix to the map's location layer once activate has set
                // mListener.
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);
                }
                if (isFirstLoc) {
                    //首次定位,移动到当前位置并设置缩放级别
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(lat_now, lon_now)));
                    isFirstLoc = false;
                    // The toilet request is sent only on the first successful fix. Later fixes
                    // move the location dot and update the text but do not reload the list.
                    getParking();
                }
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls activate once setMyLocationEnabled(true) is on. The listener it passes is
        // what moves the location dot in onLocationChanged.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs every lifecycle callback forwarded to it. onPause, onDestroy and
        // onSaveInstanceState follow the same pattern.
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
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mLocationClient != null) {
            // Destroying the client stops the repeating location updates started in setMap.
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * One marker bitmap is drawn from the inflated marker layout and shared by every marker. Each
     * toilet then gets a marker at its parsed latitude and longitude. A coordinate string that is
     * not a number makes Double.parseDouble throw.
     */
    private void addMarkersToMap(Context context, AMap aMap) {
        if (aMap != null) {
            View markView = View.inflate(context, R.layout.view_marker, null);
            ImageView img_marker = (ImageView) markView.findViewById(R.id.img_marker);
            img_marker.setImageResource(R.drawable.map_toilet_icon);
            Bitmap view = convertViewToBitmap(markView);
            for (int i = 0; i < toiletsInfoList.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(toiletsInfoList.get(i).getLatitude()), Double.parseDouble(toiletsInfoList.get(i).getLongitude()));
                // The title carries the whole toilet as JSON so that getInfoWindow can rebuild it
                // from the marker alone. The bean is serialised before setMarker is called on it
                // below.
                markerOptions = new MarkerOptions().title(gson.toJson(toiletsInfoList.get(i)));
                markerOptions.position(latLng);
                markerOptions.draggable(false);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(view));
                marker = aMap.addMarker(markerOptions);
                // Each marker grows from scale 0 to full size over 1000 ms.
                Animation animation = new ScaleAnimation(0, 1, 0, 1);
                animation.setDuration(1000);
                marker.setAnimation(animation);
                marker.startAnimation();
                CommonBean commonBean = toiletsInfoList.get(i);
                // The marker goes back into the bean so that list picks and the summary card can
                // find and highlight it by index.
                commonBean.setMarker(marker);
                toiletsInfoList.set(i, commonBean);
            }
        }
    }

    /**
     * The view is measured with unspecified bounds so it takes its natural size, then laid out at
     * that size from the origin. Without this step the drawing cache would have no size to render.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 在地图上添加自定义View覆盖物
     */
    private void addMyOverLay() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon));//设置定位蓝点的Style
        // Alpha 0 on both colours makes the accuracy circle around the location icon invisible, so
        // only the custom icon shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_add_map://放大
                // Zoom in steps by 1 only while the current zoom is below 20. From 19.5 it goes to
                // 20.5, and then further presses do nothing.
                if (aMap.getCameraPosition().zoom < 20) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.lin_low_map://缩小
                // Zoom out steps down by 1 only while the zoom is above 3. From 3.5 it goes to 2.5
                // and then stops.
                if (aMap.getCameraPosition().zoom > 3) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            case R.id.btn_left:
                // Leaving through the back button logs a "moduleOut" record with the intent's
                // "key" extra, the same as onBackPressed does.
                RecordManager.getInstance(FindToiletsTestActivity.this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                finish();
                break;
            case R.id.img_refresh_location://刷新地图中心
                // This button clears the selection, restoring the normal icon and closing the
                // window, then recentres on the stored fix.
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                    View viewMy = updateIcon(R.drawable.map_toilet_icon);
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewMy));
                }
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                        new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                break;
            case R.id.lin_refresh://回到当前位置
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                    View viewMy = updateIcon(R.drawable.map_toilet_icon);
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewMy));
                }
                if (amapLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                }
                break;
            // Tapping the summary card recentres on the card's toilet and selects the marker at
            // mark_position. If that marker is already selected, it is reset and then selected
            // again, so it ends up selected either way.
            case R.id.rel_n_park:
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                        new LatLng(lat_n, lon_n)));
                Marker markerRel = toiletsInfoList.get(mark_position).getMarker();
                if (curruntmarker != null && markerRel != null && curruntmarker != markerRel) {
                    curruntmarker.hideInfoWindow();
                    View viewMy = updateIcon(R.drawable.map_toilet_icon);
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewMy));
                }
                if (markerRel != null) {
                    if (curruntmarker != null) {
                        View viewMy = updateIcon(R.drawable.map_toilet_icon);
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewMy));
                    }

                    markerRel.showInfoWindow();
                    curruntmarker = markerRel;
                    View viewSelected = updateIcon(R.drawable.map_toilet_icon_selected);
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewSelected));
                }
                break;
            case R.id.tv_list_more:
                // "More" in the card lists every toilet, while lin_list_more below lists only
                // those in range.
                setMoreToilets(toiletsInfoList);
                break;
            case R.id.lin_list_more:
                setMoreToilets(toiletsInfoListRange);
                break;
            case R.id.lin_navigation:
                // Navigation from the card needs both a fix and a card toilet. Otherwise the tap
                // does nothing.
                if (loc_now != null && loc_end != null) {
                    new NativeDialog(FindToiletsTestActivity.this, loc_now, loc_end).show();
                }
                break;
            case R.id.img_view:
                // This toggles the summary card and swaps the toggle's background to match. An
                // open info window is shown again, and its marker is given the selected icon
                // again.
                if (rel_park.getVisibility() == View.GONE) {
                    rel_park.setVisibility(View.VISIBLE);
                    img_view.setBackgroundResource(R.drawable.map_view_gone);
                } else {
                    rel_park.setVisibility(View.GONE);
                    img_view.setBackgroundResource(R.drawable.map_view_visiable);
                }
                if (curruntmarker != null && curruntmarker.isInfoWindowShown()) {
                    curruntmarker.showInfoWindow();
                    View viewMy = updateIcon(R.drawable.map_toilet_icon_selected);

                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewMy));
                }
                break;
            case R.id.lin_range:
                // The pending range is reset to "1" to match the wheel's initial position 0.
                // Confirming without scrolling therefore applies 1 km.
                range = list_range.get(0);
                bottomView = new BottomView(FindToiletsTestActivity.this, R.style.BottomViewTheme_Defalut, R.layout.maplist_bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.setHeightWeight(0.4f);//设置高度为全屏高度的0.4
                bottomView.showBottomView(true);

                final LoopView loopView = (LoopView) bottomView.getView().findViewById(R.id.loopView);

                TextView tv_cancel = (TextView) bottomView.getView().findViewById(R.id.tv_cancel);
                TextView tv_confirm = (TextView) bottomView.getView().findViewById(R.id.tv_confirm);

                loopView.setLast("km");
                loopView.setItems(list_range);
                loopView.setInitPosition(0);
                loopView.setListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(int index) {
                        // Scrolling only changes the pending value. Cancel closes the sheet and
                        // leaves the label and the filter as they were.
                        range = list_range.get(index);
                    }
                });

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomView.dismissBottomView();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomView.dismissBottomView();
                        // After scrolling to index 2 and confirming, the label reads "3" and only
                        // toilets under 3000 stay in the range list.
                        tv_range.setText(range);
                        setToiletsData(range);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The sheet is built new on each call from the list it is given, either the full list or the
     * range subset. It shows the current address and one row per toilet.
     */
    private void setMoreToilets(List<CommonBean> list) {
        bottomView = new BottomView(FindToiletsTestActivity.this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
        lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
        tv_lv_location = (TextView) bottomView.getView().findViewById(R.id.tv_lv_location);
        tv_lv_location.setText("" + tv_location.getText());
        parkAdapter = new ParkAdapter(this, list);
        lv_list.setAdapter(parkAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the list the sheet was built from (full or in range);
                // mark_position is kept as an index into the full list.
                mark_position = toiletsInfoList.indexOf(list.get(position));
                Marker markerList = toiletsInfoList.get(mark_position).getMarker();
                if (curruntmarker != null && markerList != null && curruntmarker != markerList) {
                    curruntmarker.hideInfoWindow();
                    View viewMy = updateIcon(R.drawable.map_toilet_icon);
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewMy));
                }

                bottomView.dismissBottomView();
                double lat = Double.parseDouble(toiletsInfoList.get(mark_position).getLatitude());
                double lon = Double.parseDouble(toiletsInfoList.get(mark_position).getLongitude());
                lat_n = lat;
                lon_n = lon;
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                        new LatLng(lat_n, lon_n)));
                // The distance is divided by 1000 and rounded to two decimals. A distance of 1234
                // becomes "1.23km". The card text, lat_n/lon_n and loc_end all switch to the
                // picked toilet, so a later card tap or card navigation targets it.
                String result = new DecimalFormat("0.00").format(toiletsInfoList.get(mark_position).getDistance() / 1000.0);
                tv_distance.setText(result + "km");
                tv_map_name.setText(toiletsInfoList.get(mark_position).getName());
                tv_map_detail.setText("开放时间:" + toiletsInfoList.get(mark_position).getOpenTime());
                loc_end = new Location(lat, lon, toiletsInfoList.get(mark_position).getAddress());

                // The old marker is reset before the new one is selected, so at most one marker
                // shows the selected icon at a time.
                if (markerList != null) {
                    if (curruntmarker != null) {
                        View viewMy = updateIcon(R.drawable.map_toilet_icon);
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewMy));
                    }

                    markerList.showInfoWindow();
                    curruntmarker = markerList;
                    View viewSelected = updateIcon(R.drawable.map_toilet_icon_selected);
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewSelected));
                }

            }
        });
    }


    /**
     * This adapter holds the list it was given, which may be the full list or the range subset.
     * Its field shadows the activity's field of the same name.
     */
    class ParkAdapter extends BaseAdapter {
        private Context context;
        private List<CommonBean> toiletsInfoList;

        public ParkAdapter(Context context, List<CommonBean> toiletsInfoList) {
            this.context = context;
            this.toiletsInfoList = toiletsInfoList;
        }

        @Override
        public int getCount() {
            return toiletsInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // The row position stands in as the item. The item-click handler reads the bean from
            // its own list instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its HoldView in the tag, so the views are looked up only when a
            // row is first inflated.
            HoldView hold = null;
            if (convertView != null) {
                hold = (HoldView) convertView.getTag();
            } else {
                hold = new HoldView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                hold.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
                hold.tv_park_detail = (TextView) convertView.findViewById(R.id.tv_park_detail);
                hold.tv_park_distance = (TextView) convertView.findViewById(R.id.tv_park_distance);
                hold.lin_navigation = (LinearLayout) convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(hold);
            }


            String result = new DecimalFormat("0.00").format(toiletsInfoList.get(position).getDistance() / 1000.0);
            hold.tv_park_distance.setText(result + "km");
            hold.tv_park_name.setText(toiletsInfoList.get(position).getName());
            hold.tv_park_detail.setText("开放时间:" + toiletsInfoList.get(position).getOpenTime());
            // Each row's navigation button goes from the current fix straight to that row's toilet
            // and does not change the summary card. It does nothing until a fix exists.
            hold.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Location loc = new Location(
                            Double.parseDouble(toiletsInfoList.get(position).getLatitude()),
                            Double.parseDouble(toiletsInfoList.get(position).getLongitude()),
                            toiletsInfoList.get(position).getAddress());
                    if (loc_now != null) {
                        new NativeDialog(context, loc_now, loc).show();
                    }
                }
            });

            return convertView;
        }

        class HoldView {
            private TextView tv_park_name;
            private TextView tv_park_detail;
            private TextView tv_park_distance;
            private LinearLayout lin_navigation;
        }


    }

    /**
     * The whole info window is built from the marker's title JSON: a picture grid, the name, the
     * address and the charge. A marker whose title is not a toilet JSON would not parse into one.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = this.getLayoutInflater().inflate(R.layout.layout_toilet, null);
        MyGridView gv_pic = (MyGridView) view.findViewById(R.id.gv_pic);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_feelevel = (TextView) view.findViewById(R.id.tv_feelevel);
        Button btn_detail = (Button) view.findViewById(R.id.btn_detail);
        final CommonBean toiletsInfo = gson.fromJson(marker.getTitle(),
                new TypeToken<CommonBean>() {
                }.getType());
        GvAdapter adapter = new GvAdapter(this, toiletsInfo.getImage());
        gv_pic.setAdapter(adapter);
        tv_address.setText("名称:" + toiletsInfo.getName());
        tv_content.setText("地址:" + toiletsInfo.getAddress());
        tv_feelevel.setText("收费标准:" + toiletsInfo.getCharge());
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens only when both loc_now and loc_end are set. The destination it
                // gets is this marker's toilet, not loc_end.
                if (loc_now != null && loc_end != null) {
                    new NativeDialog(FindToiletsTestActivity.this, loc_now, new Location(Double.parseDouble(toiletsInfo.getLatitude()), Double.parseDouble(toiletsInfo.getLongitude()), toiletsInfo.getAddress())).show();
                }

            }
        });
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FindToiletsTestActivity.this, ImageDetailActivity.class);
                // Tapping any picture opens the detail screen with the whole image list. The
                // tapped position is not passed along.
                intent.putStringArrayListExtra("img_pic", (ArrayList<String>) toiletsInfo.getImage());
                FindToiletsTestActivity.this.startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves the view built by getInfoWindow as the window that is shown.
        return null;
    }

    @Override
    public void onTouch(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            // Down at (100,100) and up at (105,110) gives a vertical distance of 10, which counts
            // as a drag, so the window stays open. Up at (103,104) counts as a tap, which closes
            // the window and deselects the marker.
            case MotionEvent.ACTION_UP:
                float distanceX = currentX - downX;
                float distanceY = currentY - downY;
                // A move of more than 8 px along either axis counts as a drag.
                if (Math.abs(distanceX) > 8 || Math.abs(distanceY) > 8) {
                    isMove = true;
                }
                if (!isMove && aMap != null) {
                    if (curruntmarker != null && curruntmarker.isInfoWindowShown()) {
                        curruntmarker.hideInfoWindow();
                        View viewMy = updateIcon(R.drawable.map_toilet_icon);
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewMy));
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Each new press clears the drag flag, so one drag does not block the next tap.
                isMove = false;
                downX = currentX;
                downY = currentY;
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers with a null or empty title are left to the map's default handling, with no
        // selection change.
        if (marker.getTitle() == null || "".equals(marker.getTitle())) {
            return false;
        }
        // The previous selection goes back to the normal icon before the tapped marker becomes the
        // selection. Returning false keeps the map's own marker-click handling as well.
        if (curruntmarker != null) {
            View viewMy = updateIcon(R.drawable.map_toilet_icon);
            curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewMy));
        }
        curruntmarker = marker;
        View viewSelected = updateIcon(R.drawable.map_toilet_icon_selected);
        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(viewSelected));
        marker.showInfoWindow();

        return false;
    }

    private void getParking() {

        // The request sends the first fix's coordinates with distType "1" under request type
        // 100084. The reply comes back through onPostHandle.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("latitude", lat_now);
        map.put("longitude", lon_now);
        map.put("distType", "1");
        http.httpRequest(100084, map);
    }


    @Override
    protected void onPostHandle(int type, Object result, int code, String msg) {
        super.onPostHandle(type, result, code, msg);
        // On success, the data object's "allWc" array goes to setLatLon. A missing array only
        // prints the JSONException and leaves the screen as it was. On failure, only this request
        // type shows the "连接失败" toast.
        if (ZjsyNetUtil.isSuccess(code)) {
            if (type == 100084) {
                ZjsyParseResponse responsePark = (ZjsyParseResponse) result;
                JSONObject object = (JSONObject) responsePark.getData();
                try {
                    setLatLon(object.getJSONArray("allWc"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (type == 100084) {
                Toast.makeText(FindToiletsTestActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        RecordManager.getInstance(FindToiletsTestActivity.this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    /**
     * The card is filled from the first entry of the full list, not the range subset, and that
     * entry becomes the navigation target and the card's centre point. The caller runs this only
     * when the list is not empty.
     */
    private void setListData() {
        img_view.setVisibility(View.VISIBLE);
        String result = new DecimalFormat("0.00").format(toiletsInfoList.get(0).getDistance() / 1000.0);
        tv_distance.setText(result + "km");
        tv_map_name.setText(toiletsInfoList.get(0).getName());
        tv_map_detail.setText("开放时间:" + toiletsInfoList.get(0).getOpenTime());
        loc_end = new Location(Double.parseDouble(toiletsInfoList.get(0).getLatitude()), Double.parseDouble(toiletsInfoList.get(0).getLongitude()), toiletsInfoList.get(0).getAddress());
        lat_n = Double.parseDouble(toiletsInfoList.get(0).getLatitude());
        lon_n = Double.parseDouble(toiletsInfoList.get(0).getLongitude());
    }

    /**
     * A fresh marker layout is inflated on every call, showing the given drawable. It is used for
     * switching between the normal icon and the selected icon.
     */
    private View updateIcon(int drawbleId) {
        View selectedView = View.inflate(FindToiletsTestActivity.this, R.layout.view_marker, null);
        ImageView img_marker = (ImageView) selectedView.findViewById(R.id.img_marker);
        img_marker.setImageResource(drawbleId);
        return selectedView;
    }

    class GvAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> picList;

        public GvAdapter(Context mContext, List<String> picList) {
            this.mContext = mContext;
            this.picList = picList;
        }

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView hold = null;
            if (convertView != null) {
           /* 使用缓存*/
                hold = (HoldView) convertView.getTag();
            } else {
                hold = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pic, null);
                hold.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
                convertView.setTag(hold);
            }
            // Null or empty URLs are skipped, so no load is started for them.
            if (picList.get(position) != null && !picList.get(position).equals("")) {
                // The loader shows a placeholder while loading, on failure and for empty URIs. It
                // caches in memory and on disk, and decodes as RGB_565 at 2 bytes per pixel.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.load_default)
                        .showImageOnFail(R.drawable.load_default)
                        .showImageForEmptyUri(R.drawable.load_default)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                imageLoader.displayImage(picList.get(position), hold.img_pic, options);
            }

            return convertView;
        }

        class HoldView {
            private ImageView img_pic;

        }
    }
}
