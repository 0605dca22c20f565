/*
 * Shows sports venues from a server list on an AMap map, measures the driving distance from the
 * user's fix to each one, and presents the nearest venue in a bottom card with navigation and a
 * full list. onCreate requests the venue list and then starts continuous location. The response
 * fills gymnasiumInfoList. The first successful fix that finds a non-empty list adds one marker
 * per venue and sends one drive route query per venue. Each route callback writes a distance in km
 * onto its venue and reorders the list; once the callback count equals the list size, index 0
 * fills the card and lat_n/lon_n. Each marker carries its venue as JSON in its title, which the
 * info window parses back, and curruntmarker tracks the open window across taps, list picks and
 * map touches.
 */
package com.gardetia.haian.activities.gymnasium;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.common.CommonDataUtil;
import com.gardetia.haian.activities.common.CommonMapDetailActivity;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.activities.newpark.ListUtils;
import com.gardetia.haian.activities.newpark.Location;
import com.gardetia.haian.activities.newpark.NativeDialog;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体育馆
 */
public class GymnasiumActivity extends BaseActivity implements LocationSource, AMapLocationListener,
        View.OnClickListener, RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener {
    private String address_now;
    private DriveRouteResult driveRouteResult;
    private static MarkerOptions markerOptions;
    /**
     * Last successful fix. It stays null until onLocationChanged gets error code 0; setDistance
     * and the refresh icon read it.
     */
    private AMapLocation aMapLocation;// 当前位置
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    /**
     * True until the first fix that finds venues loaded. setDistance sets it back to true when the
     * list is empty, so the next fix, about a second later, retries the markers and route queries.
     */
    private boolean isFirstLoc = true;
    /**
     * Keeps the one-time zoom to 16 and centring from repeating when isFirstLoc is reset.
     */
    private boolean isCameraSet = false;
    private ImageView img_refresh_location, img_details, img_refresh_loc;// 我的位置图标
    private LinearLayout lin_addmap, lin_lowmap, lin_refresh, lin_navigation;
    private Gson gson;
    private RelativeLayout btn_left, rel_park, rel_n_park;// 周边体育馆导航view
    private TextView tv_title, tv_location, tv_distance, tv_number, tv_map_name, tv_map_detail, tv_name, tv_more_park, tv_lv_location;
    private LatLng latLng_start = null;// 当前位置
    private LatLng latlng_end = null;
    private Location loc_now = null;
    private Location loc_end = null;
    private RouteSearch routeSearch;
    private BottomView bottomView;
    /**
     * Replaced wholesale by setLatLon. Each bean later also holds its marker, its route endpoints
     * and its driving distance in km.
     */
    private List<CommonBean> gymnasiumInfoList; // 体育馆数据
    private ListView lv_list;
    private ParkAdapter parkAdapter;
    private double lat_now, lon_now;// 获取当前位置的经纬度
    /**
     * Coordinates that the rel_n_park card centres on: the nearest venue after all route
     * callbacks, or the venue last picked from the list.
     */
    private double lat_n, lon_n;// 获取当前手机邻近的体育馆经纬度
    /**
     * Index into gymnasiumInfoList of the venue the card shows. Once the list is sorted by
     * distance, 0 is the nearest.
     */
    private int mark_position = 0;
    /**
     * Screen position of the last ACTION_DOWN, compared against the position on ACTION_UP in
     * onTouch.
     */
    private float downX, downY;
    private boolean isMove;
    private Marker marker;
    /**
     * Marker whose info window was opened last, so a new pick or a tap on the map can close it.
     */
    private Marker curruntmarker;
    /**
     * The activity itself as click listener. setLatLon uses it to enable the navigation and list
     * buttons once data has arrived.
     */
    private View.OnClickListener ol;
    /**
     * Sends the venue request in getParking; onPostHandle handles the result under the same
     * request code.
     */
    private HttpManager http;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gymnasium);
        http = new HttpManager(this, mHandler);
        ol = this;
        // Views are bound first because initView is what assigns mapView. The map must then be
        // created before setMap calls getMap.
        initView();
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The venue request is sent before location starts, but either one can finish first.
        // setDistance covers the case where the fix arrives before the list.
        getParking();
        setMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // 设置监听事件
        aMap.setOnMapTouchListener(this);
    }

    private void initView() {
        gson = new Gson();
        gymnasiumInfoList = new ArrayList<CommonBean>();
        try {
            routeSearch = new RouteSearch(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        img_refresh_location = (ImageView) findViewById(R.id.img_refresh_location);
        lin_addmap = (LinearLayout) findViewById(R.id.lin_add_map);
        lin_lowmap = (LinearLayout) findViewById(R.id.lin_low_map);
        tv_title = (TextView) findViewById(R.id.text_title);
        tv_more_park = (TextView) findViewById(R.id.tv_more_park);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_map_name = (TextView) findViewById(R.id.tv_map_name);
        tv_map_detail = (TextView) findViewById(R.id.tv_map_detail);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        lin_navigation = (LinearLayout) findViewById(R.id.lin_navigation);
        lin_refresh = (LinearLayout) findViewById(R.id.lin_refresh);
        rel_n_park = (RelativeLayout) findViewById(R.id.rel_n_park);
        rel_park = (RelativeLayout) findViewById(R.id.rel_park);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        mapView = (MapView) findViewById(R.id.mapView);

        img_refresh_location.setOnClickListener(this);
        lin_addmap.setOnClickListener(this);
        lin_lowmap.setOnClickListener(this);
        routeSearch.setRouteSearchListener(this);
        lin_refresh.setOnClickListener(this);
        rel_n_park.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        // Measuring with UNSPECIFIED specs yields the card's natural height, which is kept as the
        // target of the height animation.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rel_park.measure(w, h);
        mFoldedViewMeasureHeight = rel_park.getMeasuredHeight();
        // The title comes from the launching Intent's "title" extra, while tv_name is fixed text.
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        tv_name.setText("体育馆");
    }

    /**
     * Parses the server array into CommonBean objects and replaces the list. Only then does it
     * wire the navigation and list buttons, so neither acts before data exists. latlng_end is left
     * holding the last venue's position.
     */
    private void setLatLon(JSONArray jsonArray) {
        gymnasiumInfoList = gson.fromJson(jsonArray.toString(), new TypeToken<List<CommonBean>>() {
        }.getType());
        for (int i = 0; i < gymnasiumInfoList.size(); i++) {
            gymnasiumInfoList.get(i).setLatitude(gymnasiumInfoList.get(i).getLatitude());
            gymnasiumInfoList.get(i).setLongitude(gymnasiumInfoList.get(i).getLongitude());
            latlng_end = new LatLng(Double.parseDouble(gymnasiumInfoList.get(i).getLatitude()), Double.parseDouble(gymnasiumInfoList
                    .get(i).getLongitude()));
        }
        lin_navigation.setOnClickListener(ol);
        tv_more_park.setOnClickListener(ol);
    }

    /**
     * 设置地图
     */
    private void setMap() {
        // getMap is called only once; a later setMap call keeps the existing map.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);// 缩放按钮不显示
        aMap.getUiSettings().setCompassEnabled(false);// 指南针不显示
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomPosition(2);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位点并不进行定位，默认是false
        aMap.setMyLocationType(1);
        // The custom dot style is applied before location starts, so the first fix already uses
        // it.
        addMyOverLay();
        try {
            // Configures a high-accuracy client with continuous fixes every 1000 ms and address
            // data, so onLocationChanged keeps firing about once a second until onDestroy.
            mLocationClient = new AMapLocationClient(getApplicationContext());
            // 设置定位回调监听
            mLocationClient.setLocationListener(this);
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(1000);
            // 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            // 设置是否强制刷新WIFI，默认为true，强制刷新。
            mLocationOption.setWifiActiveScan(true);
            // 设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            // 设置定位请求超时时间，单位是毫秒，默认30000毫秒
            mLocationOption.setHttpTimeOut(50000);
            // 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            // 设置是否开启定位缓存机制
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

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes with a non-zero error code are ignored entirely, which leaves the previous
        // position and text in place.
        if (amapLocation != null) {
            // Error code 0 is a successful fix. The refresh icon is shown only once a fix has
            // succeeded.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                this.aMapLocation = amapLocation;
                img_refresh_location.setVisibility(View.VISIBLE);
                // 定位成功回调信息，设置相关消息
                lat_now = amapLocation.getLatitude();// 获取纬度
                lon_now = amapLocation.getLongitude();// 获取经度
                // The position is also published app-wide, as strings, through IpApplication.
                IpApplication.getInstance().setLat(lat_now + "");
                IpApplication.getInstance().setLon(lon_now + "");
                // City, district and street are joined without separators. The result is both the
                // displayed address and the start point for navigation.
                String region = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet();
                address_now = region;
                loc_now = new Location(lat_now, lon_now, region);
                tv_location.setText(region);
                // Forwarding the fix to the listener the map supplied in activate is what moves
                // the location dot. After deactivate the listener is null and only the text
                // updates.
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);
                }
                // Runs once per successful first fix: zoom, centre, markers and route queries.
                // Later fixes, one every second, only refresh the coordinates, the address
                // text and the location dot. setDistance may reset isFirstLoc when the list is
                // still empty.
                if (isFirstLoc) {
                    if (!isCameraSet) {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                        // 定位到当前位置
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_now, lon_now)));
                        isCameraSet = true;
                    }
                    // 添加位置标记
                    addMarkersToMap(this, aMap);
                    isFirstLoc = false;
                    // isFirstLoc is cleared before setDistance runs, so that setDistance's
                    // empty-list branch can set it back.
                    setDistance();
                }
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map hands over its listener here; onLocationChanged pushes each successful fix to
        // it.
        mListener = listener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases both the map and the location client; the client stops delivering the
        // one-second fixes.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 此方法必须重写
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(Context context, AMap aMap) {
        // Builds the icon bitmap once and reuses it for every marker. Each marker's title carries
        // its venue serialized as JSON, which getInfoWindow parses back. The marker is also stored
        // on its bean so that list picks can open it.
        if (null != aMap) {
            View marker_zdct = View.inflate(context, R.layout.view_marker, null);
            ImageView img_marker = (ImageView) marker_zdct.findViewById(R.id.img_marker);
            img_marker.setImageResource(R.drawable.map_gymnasium_icon);
            Bitmap convertViewToBitmap = convertViewToBitmap(marker_zdct);
            for (int i = 0; i < gymnasiumInfoList.size(); i++) {
                LatLng currentPoint = new LatLng(Double.parseDouble(gymnasiumInfoList.get(i).getLatitude()), Double.parseDouble(gymnasiumInfoList
                        .get(i).getLongitude()));
                markerOptions = new MarkerOptions().title(gson.toJson(gymnasiumInfoList.get(i))).position(currentPoint)
                        .draggable(false).icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap));
                marker = aMap.addMarker(markerOptions);
                // Each marker grows from scale 0 to 1 over 1000 ms.
                Animation animation = new ScaleAnimation(0, 1, 0, 1);
                animation.setDuration(1000);
                marker.setAnimation(animation);
                marker.startAnimation();
                CommonBean commonBean = gymnasiumInfoList.get(i);
                commonBean.setMarker(marker);
                gymnasiumInfoList.set(i, commonBean);
            }
        }
    }

    /**
     * 将view转成bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // An inflated view that has never been measured has zero size. Measuring it with
        // UNSPECIFIED specs and laying it out at the measured size gives the drawing cache real
        // content.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 自定义定位蓝点图标
     */
    void addMyOverLay() {
        // Stroke and fill are fully transparent, so only the icon shows, with no accuracy circle.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logs a "moduleOut" record with the Intent's "key" extra before closing, as
            // onBackPressed does.
            case R.id.btn_left:// 返回
                RecordManager.getInstance(this).addRecord("moduleOut",
                        this.getIntent().getStringExtra("key"), "");
                finish();
                break;
            case R.id.img_refresh_location:// 刷新地图中心点，定位当前位置
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                }
                // aMapLocation is not null-checked here. This relies on onLocationChanged, which
                // sets it in the same step that makes this icon visible.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                break;
            case R.id.lin_add_map:// 加号放大地图
                // Zoom steps up by one only while below 20: at 16 a tap gives 17, at 19 it gives
                // 20, and at 20 nothing happens.
                if (aMap.getCameraPosition().zoom < 20) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.lin_low_map:// 减号缩小地图
                // Zoom steps down by one only while above 3: at 4 a tap gives 3, and at 3 it
                // stays.
                if (aMap.getCameraPosition().zoom > 3) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            case R.id.lin_navigation:// 导航按钮
                // Needs both a fix and a chosen venue. loc_end is first set when all route
                // callbacks are in, or when a list row is picked.
                if (null != loc_now && null != loc_end) {
                    new NativeDialog(this, loc_now, loc_end).show();
                }
                break;
            case R.id.lin_refresh:// 刷新定位，并定位当前位置
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                }
                if (aMapLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                }
                break;
            case R.id.rel_n_park:
                // Recentres on lat_n/lon_n and opens the window of the venue at mark_position.
                // Markers travel with their beans when the list is sorted, so the index still
                // pairs with that venue's own marker.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                Marker clickmarker = gymnasiumInfoList.get(mark_position).getMarker();
                // The old window is closed only when a different marker is opened, so tapping the
                // same venue again keeps its window open.
                if (null != curruntmarker && null != clickmarker) {
                    if (clickmarker != curruntmarker) {
                        curruntmarker.hideInfoWindow();
                    }
                }
                if (null != clickmarker) {
                    clickmarker.showInfoWindow();
                    curruntmarker = clickmarker;
                }

                break;
            case R.id.tv_more_park:// 底部所有体育馆列表显示
                // A new bottom sheet and adapter are built on every tap over the shared list, so
                // the rows reflect the list's current order and distances.
                bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
                lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
                tv_lv_location = (TextView) bottomView.getView().findViewById(R.id.tv_lv_location);
                tv_lv_location.setText("" + tv_location.getText());
                parkAdapter = new ParkAdapter(this, gymnasiumInfoList);
                lv_list.setAdapter(parkAdapter);
                lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A picked row becomes the card's venue. mark_position, lat_n/lon_n and
                        // loc_end are all updated, so the card, the rel_n_park tap and the
                        // navigation button follow it.
                        mark_position = position;
                        Marker clickmarker = gymnasiumInfoList.get(mark_position).getMarker();
                        if (null != curruntmarker && null != clickmarker) {
                            if (clickmarker != curruntmarker) {
                                curruntmarker.hideInfoWindow();
                            }
                        }
                        bottomView.dismissBottomView();
                        double lat = Double.parseDouble(gymnasiumInfoList.get(position).getLatitude());
                        double lon = Double.parseDouble(gymnasiumInfoList.get(position).getLongitude());
                        lat_n = lat;
                        lon_n = lon;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                        double distance = gymnasiumInfoList.get(position).getDistance();
                        // Distance in km is shown to two decimal places; for example, 2.3456 is
                        // shown as 2.35.
                        DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
                        String s = df.format(distance);
                        tv_distance.setText(s + "km");
                        tv_map_name.setText(gymnasiumInfoList.get(position).getName());
                        tv_map_detail.setText("开馆时间:" + gymnasiumInfoList.get(position).getOpenTime());
                        loc_end = new Location(lat, lon, gymnasiumInfoList.get(position).getAddress());
                        if (null != clickmarker) {
                            clickmarker.showInfoWindow();
                            curruntmarker = clickmarker;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

    }

    private int times = 0;

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Code 1000 is the only code treated as success. Other codes skip the distance update but
        // still count toward times.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    String distance_string = driveRouteResult.getPaths().get(0).getDistance() + "";
                    driveRouteResult.getPaths().get(0).getDuration();
                    // The result is tied to its venue by comparing its FromAndTo by reference with
                    // the object setDistance stored on each bean.
                    RouteSearch.FromAndTo fromAndTo = driveRouteResult.getDriveQuery().getFromAndTo();
                    for (int i = 0; i < gymnasiumInfoList.size(); i++) {
                        if (fromAndTo == gymnasiumInfoList.get(i).getFromAndTo()) {
                            // Only the first path's length is used. It is divided by 1000 to give
                            // the km the card shows; for example, 2350 becomes 2.35.
                            gymnasiumInfoList.get(i).setDistance(Double.parseDouble(distance_string) / 1000);
                        }
                    }
                }
            }
            // The list is reordered by distance after each success, so venues can change position
            // before all results are in.
            ListUtils.sort(gymnasiumInfoList, true, "distance");
        }
        // times is never reset, so the card is filled only when the count first equals the list
        // size.
        times++;
        // 所有路径规划结果返回后显示最近的体育馆
        if (times == gymnasiumInfoList.size()) {
            rel_park.setVisibility(View.VISIBLE);
            // Index 0 is taken as the nearest venue after sorting. It also supplies loc_end and
            // lat_n/lon_n for navigation and the card tap.
            double distance = gymnasiumInfoList.get(0).getDistance();
            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
            String distance2 = df.format(distance);
            tv_distance.setText(distance2 + "km");
            tv_number.setText(gymnasiumInfoList.size() + "个");
            tv_more_park.setText("查看附近" + gymnasiumInfoList.size() + "个体育馆");
            tv_map_name.setText(gymnasiumInfoList.get(0).getName());
            tv_map_detail.setText("开馆时间:" + gymnasiumInfoList.get(0).getOpenTime());
            loc_end = new Location(Double.parseDouble(gymnasiumInfoList.get(0).getLatitude()), Double.parseDouble(gymnasiumInfoList.get(0)
                    .getLongitude()), gymnasiumInfoList.get(0).getAddress());
            lat_n = Double.parseDouble(gymnasiumInfoList.get(0).getLatitude());
            lon_n = Double.parseDouble(gymnasiumInfoList.get(0).getLongitude());
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

    }

    /**
     * Natural height of rel_park, measured in initView; it is the height the card grows to when
     * opened.
     */
    private int mFoldedViewMeasureHeight;

    /* 展开 */
    private void animateOpen(final RelativeLayout v) {
        // The view is made visible first, then its height grows frame by frame from 0 to the
        // measured height.
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(v, 0, mFoldedViewMeasureHeight);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
            }

        });
        animator.start();
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                // Each frame writes the animated integer straight into the layout height, so the
                // view's height tracks the animation from its start value to its end value.
                int value = (Integer) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    public View getInfoContents(Marker arg0) {
        // Provides no content view; getInfoWindow builds the whole window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        // Rebuilds the window from the venue JSON stored in the marker title. It therefore shows
        // the venue as it was when the markers were added, without any later distance data.
        View view = getLayoutInflater().inflate(R.layout.layout_gymnasium, null);
        // 显示内容
        TextView tv_address = ((TextView) view.findViewById(R.id.tv_address));
        TextView tv_content = ((TextView) view.findViewById(R.id.tv_content));
        TextView tv_other = ((TextView) view.findViewById(R.id.tv_other));
        TextView tv_name = ((TextView) view.findViewById(R.id.tv_name));
        Button btn_detail = (Button) view.findViewById(R.id.btn_detail);
        final CommonBean commonBean = gson.fromJson(arg0.getTitle(), new TypeToken<CommonBean>() {
        }.getType());

        tv_name.setText("名称:" + commonBean.getName());
        tv_address.setText("地址:" + commonBean.getAddress());
        tv_content.setText("经营范围:" + commonBean.getOperatingProject());
        tv_other.setText("联系电话:" + commonBean.getTel());
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail screen receives the bean itself, a "listbean" payload built by
                // CommonDataUtil, and a fixed title.
                bundle.putSerializable("listbean", (Serializable) CommonDataUtil.getInstance().getData(2, commonBean));
                Intent intent = new Intent(GymnasiumActivity.this, CommonMapDetailActivity.class);
                intent.putExtra("commonbean", commonBean);
                intent.putExtras(bundle);
                intent.putExtra("title", "详情");
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers with no title carry no venue data, so no window is opened for them.
        if (marker.getTitle() == null || "".equals(marker.getTitle())) {
        } else {
            curruntmarker = marker;
            marker.showInfoWindow();
        }
        return false;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Tracks the down and up positions to tell a tap from a drag.
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_UP:
                // 比较按下与抬起时的屏幕坐标判断地图是否移动
                float movedx = x - downX;
                // For a press at (100,100) released at (105,109), dy is 9, so the gesture counts
                // as a move and the window stays open.
                float movedy = y - downY;
                // Either axis exceeding 8 px counts as a move, so only a tap closes the open
                // info window.
                if (Math.abs(movedx) > 8 || Math.abs(movedy) > 8) {
                    isMove = true;
                }
                if (!isMove) {//没有移动
                    if (aMap != null && null != curruntmarker) {
                        if (curruntmarker.isInfoWindowShown()) {//当前就是显示出来的，则进行隐藏
                            curruntmarker.hideInfoWindow();
                        }
                    }
                }
                break;
        }
    }

    private void setDistance() {
        // With a null or empty list, no queries are sent and isFirstLoc goes back to true, so the
        // next fix tries again.
        if (null != gymnasiumInfoList && gymnasiumInfoList.size() > 0) {
            for (int i = 0; i < gymnasiumInfoList.size(); i++) {
                // Every query starts from the latest successful fix and ends at one venue. Results
                // arrive asynchronously in onDriveRouteSearched.
                LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LatLonPoint latLonPoint2 = new LatLonPoint(Double.valueOf(gymnasiumInfoList.get(i).getLatitude()), Double.valueOf(gymnasiumInfoList
                        .get(i).getLongitude()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoint, latLonPoint2);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                // 发起驾车路径规划
                routeSearch.calculateDriveRouteAsyn(query);
                // The FromAndTo is saved on the bean so that the route callback can find its venue
                // by this same object.
                gymnasiumInfoList.get(i).setFromAndTo(fromAndTo);
            }
        } else {
            isFirstLoc = true;
        }
    }

    /**
     * 体育馆列表
     */
    class ParkAdapter extends BaseAdapter {
        private Context context;
        /**
         * Holds the list reference given at construction, which is the activity's list object at
         * the time the adapter is built.
         */
        private List<CommonBean> gymnasiumInfoList;

        public ParkAdapter(Context context, List<CommonBean> gymnasiumInfoList) {
            super();
            this.context = context;
            this.gymnasiumInfoList = gymnasiumInfoList;
        }

        @Override
        public int getCount() {
            return gymnasiumInfoList.size();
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
            HoldView holdView = null;
            // Rows are inflated once and then reused; the HoldView tag caches their child views.
            if (null == convertView) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                holdView.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
                holdView.tv_park_detail = (TextView) convertView.findViewById(R.id.tv_park_detail);
                holdView.tv_park_distance = (TextView) convertView.findViewById(R.id.tv_park_distance);
                holdView.lin_navigation = (LinearLayout) convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            double distance = gymnasiumInfoList.get(position).getDistance();
            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
            String distance2 = df.format(distance);
            holdView.tv_park_distance.setText(distance2 + "km");
            holdView.tv_park_name.setText(gymnasiumInfoList.get(position).getName());
            holdView.tv_park_detail.setText("开馆时间:" + gymnasiumInfoList.get(position).getOpenTime());
            // A new listener is set on every bind, so a reused row navigates to the venue at its
            // current position.
            holdView.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location location = new Location(Double.parseDouble(gymnasiumInfoList.get(position).getLatitude()), Double.parseDouble(gymnasiumInfoList
                            .get(position).getLongitude()), gymnasiumInfoList.get(position).getAddress());
                    // Opens only once both the fix and the card's venue are known, but the route
                    // ends at this row's venue.
                    if (null != loc_now && null != loc_end) {
                        new NativeDialog(context, loc_now, location).show();
                    }
                }
            });
            return convertView;
        }

        class HoldView {
            private TextView tv_park_name, tv_park_detail, tv_park_distance;
            private LinearLayout lin_navigation;
        }

    }

    private void getParking() {
        // The body parameter is the map serialized while it is still empty. It is sent with
        // request code 100038, the code onPostHandle matches.
        Map<String, Object> params = new HashMap<String, Object>();
        Gson gson = new Gson();
        params.put("body", gson.toJson(params));
        http.httpRequest(100038, params);

    }

    @Override
    protected void onPostHandle(int requestCode, Object obj, int responseCode, String errorMsg) {
        super.onPostHandle(requestCode, obj, responseCode, errorMsg);
        boolean valid = ZjsyNetUtil.isSuccess(responseCode);
        if (valid) {// 成功获取体育馆数据
            Gson gson = new Gson();
            switch (requestCode) {
                case 100038:
                    // The response data is expected to be a JSON object whose "allSportsPark"
                    // array lists the venues. A missing key only prints the JSONException and
                    // leaves the list as it was.
                    JSONObject result = (JSONObject) ((ZjsyParseResponse) obj).getData();
                    try {
                        JSONArray jsonArray = result.getJSONArray("allSportsPark");
                        setLatLon(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        } else {
            switch (requestCode) {
                case 100038:
                    // On failure a short toast is shown and the list is left unchanged, so no
                    // markers or route queries follow.
                    Toast.makeText(GymnasiumActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the same "moduleOut" record as the back button, then runs the default back
        // handling.
        RecordManager.getInstance(this).addRecord("moduleOut",
                this.getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

    }
}
