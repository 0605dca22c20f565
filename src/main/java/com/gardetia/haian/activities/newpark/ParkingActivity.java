/*
 * Shows parking lots on a map around the user's position and ranks them by driving distance.
 * onCreate requests the park list over HTTP and starts continuous location. onPostHandle parses
 * the reply into parkInfoList, and the first successful fix centres the camera, adds one marker
 * per park and sends one asynchronous drive-route query per park. Each onDriveRouteSearched call
 * writes a distance back into the matching bean, re-sorts the list and bumps times; when times
 * reaches the list size, the summary panel shows the entry at index 0. parkInfoList, loc_now,
 * loc_end, lat_n/lon_n and curruntmarker are shared by the click handlers, the bottom list and the
 * map callbacks.
 */
package com.gardetia.haian.activities.newpark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场
 */
public class ParkingActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener {
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient = null;//定位发起端
    private AMapLocationClientOption mLocationOption = null;//定位参数
    private OnLocationChangedListener mListener = null;//定位监听器
    private boolean isFirstLoc = true;//是否首次定位
    /**
     * Set once the camera has been centred on a first fix, so a repeated first-fix pass (when the
     * park list was still empty) does not move the view again.
     */
    private boolean isCameraSet = false;
    /**
     * Latest successful fix; stays null until a fix arrives with error code 0, and setDistance and
     * the refresh buttons read it.
     */
    private AMapLocation aMapLocation;
    /**
     * Park beans in display order. setLatLon replaces the whole list, each route callback sorts it
     * in place, and ParkAdapter holds the same object, so list-view positions index straight into
     * it.
     */
    private List<CommonBean> parkInfoList;
    private BottomView bottomView;
    private ListView lv_list;
    private Gson gson;
    private ParkAdapter parkAdapter;
    private LatLng latLng_start = null;
    private LatLng latlng_end = null;
    private static MarkerOptions markerOptions;
    private Marker marker;
    private ImageView img_details;
    private ImageView img_refresh_location;
    private LinearLayout lin_addmap;
    private LinearLayout lin_lowmap;
    private LinearLayout lin_detail;
    private LinearLayout lin_navigation;
    private LinearLayout lin_refresh;
    private TextView tv_title;
    private TextView tv_location;
    private TextView tv_map_name;
    private TextView tv_map_detail;
    private TextView tv_map_under;
    private TextView tv_number;
    private TextView tv_distance;
    private TextView tv_more_park;
    private TextView tv_lv_location;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    private RelativeLayout rel_park;
    private RelativeLayout rel_n_park;
    /**
     * Navigation start point, rebuilt from each successful fix.
     */
    private Location loc_now = null;
    /**
     * Navigation end point, set when the summary panel is filled or a park is picked in the bottom
     * list.
     */
    private Location loc_end = null;
    /**
     * Same object as this, kept so setLatLon can attach the late click handlers once data arrives.
     */
    private View.OnClickListener clickListener;
    /**
     * Coordinates of the park featured in the summary panel or last picked from the list;
     * rel_n_park recentres on them.
     */
    private double lat_n;
    private double lon_n;
    /**
     * Index in parkInfoList of the park picked from the bottom list; starts at 0, which after
     * sorting is the featured park.
     */
    private int mark_position = 0;
    private RelativeLayout btn_left;
    /**
     * Marker whose info window was opened last, so the next open or a map tap can close it first.
     */
    private Marker curruntmarker;
    /**
     * Touch-down point and drag flag that onTouch uses to tell a tap from a drag.
     */
    private float downX;
    private float downY;
    private boolean isMove;
    private HttpManager http;
    private String address_now;
    private double lat_now;
    private double lon_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park);
        http=new HttpManager(this,mHandler);
        clickListener = this;
        initView();
        mapView.onCreate(savedInstanceState);// 此方法必须重写→地图准备
        getParking();
        setMap();
        aMap.setOnMarkerClickListener(this); // 设置点击marker事件监听器
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    /**
     * Looks up the views and wires the buttons that work from the start. lin_navigation and
     * tv_more_park are wired later in setLatLon, once park data exists.
     */
    private void initView() {
        gson = new Gson();
        parkInfoList = new ArrayList<>();
        try {
            routeSearch = new RouteSearch(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        img_refresh_location= (ImageView) findViewById(R.id.img_refresh_location);
        lin_addmap = (LinearLayout) findViewById(R.id.lin_add_map);
        lin_lowmap = (LinearLayout) findViewById(R.id.lin_low_map);
        tv_title= (TextView) findViewById(R.id.text_title);
        tv_more_park = (TextView) findViewById(R.id.tv_more_park);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_map_name = (TextView) findViewById(R.id.tv_map_name);
        tv_map_detail = (TextView) findViewById(R.id.tv_map_detail);
        tv_map_under = (TextView) findViewById(R.id.tv_map_under);
        tv_number = (TextView) findViewById(R.id.tv_number);

        lin_detail = (LinearLayout) findViewById(R.id.lin_detail);
        lin_navigation = (LinearLayout) findViewById(R.id.lin_navigation);
        lin_refresh = (LinearLayout) findViewById(R.id.lin_refresh);

        rel_n_park = (RelativeLayout) findViewById(R.id.rel_n_park);
        rel_park = (RelativeLayout) findViewById(R.id.rel_park);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);

        mapView= (MapView) findViewById(R.id.mapView);

        img_refresh_location.setOnClickListener(this);
        lin_addmap.setOnClickListener(this);
        lin_lowmap.setOnClickListener(this);
        routeSearch.setRouteSearchListener(this);
        lin_refresh.setOnClickListener(this);
        rel_n_park.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        lin_detail.setOnClickListener(this);

        // Measure specs of size 0 with UNSPECIFIED let rel_park report its natural height, which
        // is stored for animateOpen.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rel_park.measure(w, h);
        mFoldedViewMeasureHeight = rel_park.getMeasuredHeight();
        // The screen title comes from the launching intent's "title" extra.
        tv_title.setText(getIntent().getStringExtra("title"));
    }

    /**
     * Replaces parkInfoList with the beans parsed from the server array, then enables the
     * navigation and "more parks" buttons, which stay inert until this point. Latitude and
     * longitude arrive as strings and are parsed with Double.parseDouble, so a non-numeric value
     * throws NumberFormatException. latlng_end ends up holding the last park's position.
     */
    private void setLatLon(JSONArray array) {
        parkInfoList = gson.fromJson(array.toString(), new TypeToken<List<CommonBean>>() {
        }.getType());
        for (int i = 0; i < parkInfoList.size(); i++) {
            parkInfoList.get(i).setLatitude(parkInfoList.get(i).getLatitude());
            parkInfoList.get(i).setLongitude(parkInfoList.get(i).getLongitude());
            latlng_end = new LatLng(Double.parseDouble(parkInfoList.get(i).getLatitude()), Double.parseDouble(parkInfoList.get(i).getLongitude()));
        }
        lin_navigation.setOnClickListener(clickListener);
        tv_more_park.setOnClickListener(clickListener);
    }

    /**
     * 设置地图参数
     */
    private void setMap() {
        // aMap is fetched from the MapView only when not yet set, so repeated calls reuse the same
        // map.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);//设置缩放按钮
        aMap.getUiSettings().setCompassEnabled(false);//设置指南针显示
        aMap.setLocationSource(this);//设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomPosition(2);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(1);
        // The custom location style is applied before location updates start.
        addMyOverLay();

        // The client reports a fix about every 1000 ms until it is destroyed, because
        // once-location is off; each fix goes to onLocationChanged. A setup exception is only
        // printed and can leave mLocationClient null, which onDestroy checks.
        try {
            mLocationClient = new AMapLocationClient(this.getApplicationContext());
            mLocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//定位模式:设置高精度优先
            mLocationOption.setInterval(1000);//定位间隔
            mLocationOption.setNeedAddress(true);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);//是否允许模拟位置：不允许
            // HTTP timeout in milliseconds: 50000 ms is 50 s.
            mLocationOption.setHttpTimeOut(50000);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setLocationCacheEnable(true);
            mLocationOption.setOnceLocation(false);//持续定位
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();//启动定位
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {//定位成功
                this.aMapLocation = amapLocation;
                //显示刷新位置按钮
                img_refresh_location.setVisibility(View.VISIBLE);
                lat_now = amapLocation.getLatitude();
                lon_now = amapLocation.getLongitude();
                // The position is also published as strings on the application object; 31.5
                // becomes "31.5".
                IpApplication.getInstance().setLat(lat_now+"");
                IpApplication.getInstance().setLon(lon_now+"");
                // City, district and street are joined with no separator.
                address_now=amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getStreet();
                loc_now = new Location(lat_now, lon_now, address_now);
                tv_location.setText(address_now);
                // Centring, markers and route queries run only on the first successful fix. Later
                // fixes only refresh loc_now, the address text and the location layer.
                // The map's location layer is fed every fix, so the location dot follows the user.
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);//显示系统小蓝点
                }
                if (isFirstLoc) {
                    if (!isCameraSet) {
                        // Zoom 16 and the move to the fix are applied as two separate instant
                        // camera updates.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_now, lon_now)));
                        isCameraSet = true;
                    }
                    addMarkersToMap(this, aMap);
                    isFirstLoc = false;
                    // setDistance sets isFirstLoc back to true while the park list is empty, so
                    // the next fix repeats markers and route queries; isCameraSet keeps that retry
                    // from moving the camera again.
                    setDistance();//查询方式计算各停车场到当前位置的距离
                }
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 如果重写了该方法，则要执行此行；在地图显示生命周期中执行此方法，管理地图相关状态
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Map lifecycle calls are forwarded so the MapView pauses and resumes with the activity.
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both may be null if setup failed; the location client is stopped together with the map.
        if (mapView != null)
            mapView.onDestroy();
        if (mLocationClient != null)
            mLocationClient.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state goes into the same bundle that onCreate later passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Renders the marker layout to a bitmap once and reuses it for every park. Each marker's title
     * holds the bean as JSON, which getInfoWindow parses back and onMarkerClick checks for
     * emptiness. The Marker is then stored on its bean, so list picks and rel_n_park can reach it
     * even after the list is sorted. An empty list adds nothing.
     */
    private void addMarkersToMap(Context context, AMap aMap2) {
        if (aMap2 != null) {
            View view = View.inflate(context, R.layout.view_marker, null);
            ImageView img_marker = (ImageView) view.findViewById(R.id.img_marker);
            img_marker.setImageResource(R.drawable.map_mark_icon);
            Bitmap bitmap = convertViewToBitmap(view);
            for (int i = 0; i < parkInfoList.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(parkInfoList.get(i).getLatitude()), Double.parseDouble(parkInfoList.get(i).getLongitude()));
                markerOptions = new MarkerOptions()
                        .title(gson.toJson(parkInfoList.get(i)))
                        .position(latLng)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker = aMap2.addMarker(markerOptions);
                // Each marker grows from scale 0 to 1 over 1000 ms.
                Animation markerAnimation = new ScaleAnimation(0, 1, 0, 1);
                markerAnimation.setDuration(1000);
                marker.setAnimation(markerAnimation);
                marker.startAnimation();
                CommonBean commonBean = parkInfoList.get(i);
                commonBean.setMarker(marker);
                parkInfoList.set(i, commonBean);
            }
        }
    }

    /**
     * 将view绘制为bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measures the view at its natural size, lays it out at that size and returns its drawing
        // cache; an inflated view that is never measured and laid out has zero size and would draw
        // nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 显示"我"的位置
     */
    void addMyOverLay() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon));//设置定位蓝点样式
        // Both colours have alpha 0, so the accuracy circle around the location icon is fully
        // transparent.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);//定位蓝点样式
    }

    @Override
    public void onClick(View v) {
        // One handler for all the activity's buttons, dispatched by view id.
        switch (v.getId()) {
            case R.id.lin_add_map:
                // 视图放大
                if (aMap.getCameraPosition().zoom < 20) {
                    // Zoom steps by one level, so a tap at 16 goes to 17; zoom-in is ignored once
                    // zoom reaches 20 and zoom-out once it reaches 3.
                    aMap.moveCamera(CameraUpdateFactory
                            .zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.lin_low_map:
                // 视图缩小
                if (aMap.getCameraPosition().zoom > 3) {
                    aMap.moveCamera(CameraUpdateFactory
                            .zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            case R.id.lin_navigation:
                // Navigation needs both ends. Until a fix has set loc_now and the summary panel or
                // a list pick has set loc_end, the tap does nothing.
                if (loc_now == null || loc_end == null) {
                } else {
                    new NativeDialog(this, loc_now, loc_end).show();
                }
                break;
            case R.id.lin_detail:
                Toast.makeText(this, "详情", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_more_park:
                // Each tap builds a fresh bottom sheet and adapter over the shared parkInfoList,
                // so the list shows the current sorted order and distances.
                bottomView = new BottomView(ParkingActivity.this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
                lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
                tv_lv_location = (TextView) bottomView.getView().findViewById(R.id.tv_lv_location);
                tv_lv_location.setText(tv_location.getText() + "");
                parkAdapter = new ParkAdapter(ParkingActivity.this, parkInfoList);
                lv_list.setAdapter(parkAdapter);
                lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The row position indexes parkInfoList directly, because the adapter
                        // reads the same list.
                        mark_position = position;
                        Marker marker = parkInfoList.get(mark_position).getMarker();
                        // Closes the window opened before when another park is picked, so only one
                        // info window is open at a time.
                        if (curruntmarker != null && marker != null && curruntmarker != marker) {
                            curruntmarker.hideInfoWindow();
                        }
                        bottomView.dismissBottomView();
                        double lat = Double.parseDouble(parkInfoList.get(position).getLatitude());
                        double lon = Double.parseDouble(parkInfoList.get(position).getLongitude());
                        lat_n = lat;
                        lon_n = lon;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                        // Distance is stored in km; the "0.00" pattern formats 1.234 as "1.23".
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String d = decimalFormat.format(parkInfoList.get(position).getDistance());
                        tv_distance.setText(d + "km");
                        tv_map_name.setText(parkInfoList.get(position).getName());
                        // getParking(String) shows "无" when a space count is missing.
                        tv_map_detail.setText("地上停车位:" + getParking(parkInfoList.get(position).getAboveSpace()));
                        tv_map_under.setText("地下停车位:" + getParking(parkInfoList.get(position).getUnderSpace()));
                        // Picking a park retargets both the navigation button and rel_n_park to
                        // it.
                        loc_end = new Location(lat, lon, parkInfoList.get(position).getAddress());
                        if (marker != null) {
                            marker.showInfoWindow();
                            curruntmarker = marker;
                        }
                    }
                });
                break;
            case R.id.rel_n_park:
                // Recentres on the featured or last picked park and reopens its marker's info
                // window, closing any other one first.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                Marker marker = parkInfoList.get(mark_position).getMarker();
                if (curruntmarker != null && marker != null && curruntmarker != marker) {
                    curruntmarker.hideInfoWindow();
                }
                if (marker != null) {
                    marker.showInfoWindow();
                    curruntmarker = marker;
                }
                break;
            case R.id.lin_refresh:
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                }
                // Before the first good fix aMapLocation is null, so the camera stays put.
                if (aMapLocation != null)
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                            aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                break;

            case R.id.img_refresh_location:
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                }
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                        aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                break;
            case R.id.btn_left:
                // Records a "moduleOut" entry with the intent's "key" extra before closing, as
                // onBackPressed does.
                RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    this.driveRouteResult = driveRouteResult;
                    float distance = driveRouteResult.getPaths().get(0).getDistance();//两点相距距离
                    float duration = driveRouteResult.getPaths().get(0).getDuration();//行驶时间
                    RouteSearch.FromAndTo fromAndTo = driveRouteResult.getDriveQuery().getFromAndTo();//出发点和目的地

                    for (int m = 0; m < parkInfoList.size(); m++) {
                        if (fromAndTo == parkInfoList.get(m).getFromAndTo()) {
                            parkInfoList.get(m).setDistance(Double.parseDouble(distance + "") / 1000);//设置距离
                        }
                    }
                }
            }
        }
        ListUtils.sort(parkInfoList, true, "distance");//按距离排列
        // Every callback counts, whatever its code, including ones that carry no path. The
        // summary panel appears once the count equals the number of parks.
        times++;
        if (times == parkInfoList.size()) {
            // Once every query has answered, the entry at index 0 of the sorted list fills the
            // panel and becomes the target of navigation and rel_n_park.
            rel_park.setVisibility(View.VISIBLE);//显示当前的布局
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String d = decimalFormat.format(parkInfoList.get(0).getDistance());
            tv_distance.setText(d + "km");
            // The counts use the full list size, which includes parks whose query gave no path.
            tv_number.setText("" + parkInfoList.size() + "个");
            tv_more_park.setText("查看附近" + parkInfoList.size() + "个停车场");
            tv_map_name.setText(parkInfoList.get(0).getName());
            tv_map_detail.setText("地上停车位:" + getParking(parkInfoList.get(0).getAboveSpace()));
            tv_map_under.setText("地下停车位:" + getParking(parkInfoList.get(0).getUnderSpace()));
            loc_end = new Location(Double.parseDouble(parkInfoList.get(0).getLatitude()), Double.parseDouble(parkInfoList.get(0).getLongitude()), parkInfoList.get(0).getAddress());
            lat_n = Double.parseDouble(parkInfoList.get(0).getLatitude());
            lon_n = Double.parseDouble(parkInfoList.get(0).getLongitude());
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Route callbacks received so far; starts at 0 and only ever grows.
     */
    private int times;
    /**
     * Natural height of rel_park measured in initView, the target height for animateOpen.
     */
    private int mFoldedViewMeasureHeight;

    /**
     * 打开当前布局
     *
     * @param view 当前布局
     */
    private void animateOpen(RelativeLayout view) {
        // Makes the view visible, then animates its layout height from 0 up to
        // mFoldedViewMeasureHeight.
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, mFoldedViewMeasureHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
            }
        });
        animator.start();
    }

    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        // Every frame writes the animated value into the view's layout height and reapplies the
        // params, which triggers a relayout; the caller starts the animator.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindowView = getLayoutInflater().inflate(R.layout.layout_park, null);
        TextView tv_name= (TextView) infoWindowView.findViewById(R.id.tv_name);
        TextView tv_address= (TextView) infoWindowView.findViewById(R.id.tv_address);
        CommonBean commonBean = gson.fromJson(marker.getTitle(), new TypeToken<CommonBean>() {
        }.getType());
        tv_name.setText("名称:" + commonBean.getName());
        tv_address.setText("地址:" + commonBean.getAddress());
        return infoWindowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getTitle() != null && !"".equals(marker.getTitle())) {
            curruntmarker = marker;
            marker.showInfoWindow();
        }
        return false;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        float downXValue = motionEvent.getX();
        float downYValue = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                isMove = false;
                downX = downXValue;
                downY = downYValue;
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                break;
            case MotionEvent.ACTION_UP: // 离开
                float moveDistanceX = downXValue - downX;
                float moveDistanceY = downYValue - downY;
                // A touch counts as a drag if it moves more than 8 px on either axis. Otherwise
                // it is treated as a tap and closes the open info window.
                if (Math.abs(moveDistanceX) > 8 || Math.abs(moveDistanceY) > 8) {
                    isMove = true;
                }
                if (!isMove) {// 未移动，视为点击地图
                    if (aMap != null) {
                        if (curruntmarker != null) {
                            if (curruntmarker.isInfoWindowShown()) {
                                curruntmarker.hideInfoWindow();
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * 查询方式计算距离
     */
    private void setDistance() {
        // Needs aMapLocation, so it is only called from onLocationChanged after that field is set.
        // Sends one asynchronous drive query per park from the current fix and stores each
        // FromAndTo on its bean, which is how onDriveRouteSearched matches results back. An empty
        // list instead resets isFirstLoc, so the next fix retries.
        if (parkInfoList == null || parkInfoList.size() == 0 || parkInfoList.size() <= 0) {
            isFirstLoc = true;
        } else {
            for (int i = 0; i < parkInfoList.size(); i++) {
                LatLonPoint start = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LatLonPoint end = new LatLonPoint(Double.valueOf(parkInfoList.get(i).getLatitude()),
                        Double.valueOf(parkInfoList.get(i).getLongitude()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
                // Drive query with mode 0, no waypoints, no avoid areas and an empty avoid-road
                // string.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(query);
                parkInfoList.get(i).setFromAndTo(fromAndTo);
            }
        }
    }

    /**
     * Inner list adapter over the same list object as the activity, so sorting there reorders rows
     * on the next bind; getItem returns the position rather than the bean.
     */
    class ParkAdapter extends BaseAdapter {
        private Context context;
        private List<CommonBean> parkInfoList;

        public ParkAdapter(Context context, List<CommonBean> parkInfoList) {
            this.context = context;
            this.parkInfoList = parkInfoList;
        }

        @Override
        public int getCount() {
            return parkInfoList.size();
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
            // HoldView keeps the row's child views in the view tag, so recycled rows skip
            // findViewById.
            HoldView holdView;
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_park_detail, null);
                holdView.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
                holdView.tv_park_detail = (TextView) convertView.findViewById(R.id.tv_park_detail);
                holdView.tv_park_distance = (TextView) convertView.findViewById(R.id.tv_park_distance);
                holdView.lin_navigation = (LinearLayout) convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String d = decimalFormat.format(parkInfoList.get(position).getDistance());
            holdView.tv_park_distance.setText(d + "km");
            holdView.tv_park_name.setText(parkInfoList.get(position).getName());
            holdView.tv_park_detail.setText("地上停车位:" + getParking(parkInfoList.get(position).getAboveSpace()));
            // A new listener is set on every bind, so a recycled row navigates to the park at its
            // current position.
            holdView.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads loc_now from the enclosing activity, so each tap uses the latest fix;
                    // before any fix the tap does nothing.
                    Location location1 = new Location(Double.parseDouble(parkInfoList.get(position).getLatitude()),
                            Double.parseDouble(parkInfoList.get(position).getLongitude()), parkInfoList.get(position).getAddress());
                    // The row's own park is the destination.
                    if (loc_now == null) {
                    } else {
                        new NativeDialog(context, loc_now, location1).show();
                    }
                }
            });
            return convertView;
        }

        class HoldView {
            private TextView tv_park_detail;
            private TextView tv_park_name;
            private TextView tv_park_under;
            private TextView tv_park_distance;
            private LinearLayout lin_navigation;
        }
    }

    /**
     * Sends request code 100037 with no parameters; the reply comes back through onPostHandle with
     * the same code.
     */
    private void getParking() {
        HashMap<String, String> map = new HashMap<>();
        http.httpRequest(100037, map);
    }

    @Override
    protected void onPostHandle(int stuta, Object obj, int w, String key) {
        super.onPostHandle(stuta, obj, w, key);
        if (ZjsyNetUtil.isSuccess(w)) {
            ZjsyParseResponse name;
            Gson rtn = new Gson();
            switch (stuta) {
                case 100037://停车场信息
                    name= (ZjsyParseResponse) obj;
                    JSONObject jsonObject = (JSONObject) name.getData();
                    try {
                        setLatLon(jsonObject.getJSONArray("allParking"));//车场信息存放地址
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            switch (stuta) {
                case 100037:
                    Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Display helper, separate from the no-argument request: null or empty becomes "无", and any
     * other value is returned as is.
     */
    private String getParking(String str) {
        if (str == null || "".equals(str)) {
            return "无";
        }
        return str;
    }

    @Override
    public void onBackPressed() {
        RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
}
