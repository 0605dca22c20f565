/*
 * Shows ticket-sale points of one kind on an AMap map, ranks them by driving distance from the
 * user's position and lets the user open navigation to one of them. Two asynchronous sources must
 * both arrive: the point list from the HTTP request started in onCreate (handled in onPostHandle,
 * then setLatLon) and a location fix (onLocationChanged). The first fix that finds the list filled
 * adds the markers and fires one drive-route query per point through setDistance.
 * onDriveRouteSearched writes each distance back into the matching bean, and once the answers are
 * counted it fills the summary panel. The panel, the bottom list and the marker info windows then
 * share curruntmarker, mark_position, lat_n/lon_n and loc_end.
 */
package com.gardetia.haian.activities.sellticket;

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
import com.gardetia.haian.R;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.activities.newpark.ListUtils;
import com.gardetia.haian.activities.newpark.Location;
import com.gardetia.haian.activities.newpark.NativeDialog;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own location source, location listener, click listener, route-search listener,
 * marker-click listener, info-window adapter and map-touch listener, so every callback runs on
 * this one activity and reads the same fields.
 */
public class TicketCommonActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener {
    //地图相关
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private OnLocationChangedListener mListener=null;
    private MapView mapView;
    private AMap aMap;
    private AMapLocation aMapLocation;
    /**
     * Stays true until a fix finds the point list filled; setDistance sets it back to true when
     * the list is still empty, so the next fix tries again.
     */
    private boolean isFirstLoc = true;
    /**
     * Kept apart from isFirstLoc so that the zoom-and-center step runs on the first fix only, even
     * when later fixes retry the marker and route work.
     */
    private boolean isCameraSet = false;
    private static MarkerOptions markerOptions;
    private Marker marker;
    //方向信息相关
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    /**
     * Marker whose info window is open or was last opened. The list click, the summary panel and
     * the map tap use it to close the previous window before they open another one.
     */
    private Marker curruntmarker;
    private boolean isMove;
    private float downX;
    private float downY;
    private ImageView img_refresh_loc;
    private LatLng latLng_start = null;
    private LatLng latlng_end = null;
    private Location loc_now = null;
    private Location loc_end = null;

    //控件相关
    private String address_now;
    private double lat_now;
    private double lon_now;
    private BottomView bottomView;
    private ParkAdapter parkAdapter;
    /**
     * Replaced by a new list in setLatLon; each bean later also holds its marker, its route
     * endpoints and its computed distance in km.
     */
    private List<CommonBean> sellTicketInfoList;
    /**
     * Counts drive-route answers. The summary panel fills when this count equals the list size;
     * for example, with 3 points the third answer fills it.
     */
    private int times;
    private String type;

    //控件
    private TextView tv_location,tv_name,tv_distance, tv_map_name, tv_map_detail, tv_title, tv_number, tv_more_park, tv_lv_location;
    private LinearLayout lin_navigation, lin_refresh;
    private RelativeLayout rel_park,btn_left,rel_n_park;
    private ImageView img_details, img_refresh_location;
    private LinearLayout lin_addmap, lin_lowmap;
    private ListView lv_list;
    /**
     * Natural height of rel_park, measured once in initView. animateOpen grows the panel from 0 up
     * to this height.
     */
    private int mFoldedViewMeasureHeight;
    /**
     * Chooses the marker icon in addMarkersToMap: 1 gives the bus icon, 2 the train icon, and any
     * other value the airplane icon.
     */
    private int activity_code;
    private double lat_n,lon_n;
    /**
     * Index of the point that the rel_n_park tap recenters on. It starts at 0, which matches the
     * entry at index 0 that the summary panel shows once every route has answered.
     */
    private int mark_position=0;
    private HttpManager http;

    private View.OnClickListener onClickListener;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketcommon);
        // The request answers come back through the base class's handler to onPostHandle.
        http = new HttpManager(this, mHandler);
        onClickListener=this;
        initView();
        // The MapView is only looked up inside initView, so that call must come first; otherwise
        // mapView would still be null here.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The request is asynchronous, so the list may still be empty when the first location fix
        // arrives; onLocationChanged and setDistance handle that order.
        getParking();
        // aMap is assigned inside setMap, so the listener registrations below must follow it.
        setMap();
        //marker点击、信息窗口和地图触摸监听
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    private void initView() {
        gson=new Gson();
        // The intent extras set the marker icon, the "type" request parameter and the title text.
        activity_code = getIntent().getIntExtra("code", 0);
        type = getIntent().getStringExtra("type");
        sellTicketInfoList = new ArrayList<>();
        try {
            routeSearch = new RouteSearch(this);
        } catch (Exception e) {
            e.printStackTrace();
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
        // routeSearch is created inside a try block; if its constructor throws, it stays null and
        // this call fails.
        routeSearch.setRouteSearchListener(this);
        lin_refresh.setOnClickListener(this);
        rel_n_park.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        // With an UNSPECIFIED spec in both directions, the panel reports its full natural size.
        // That lets the height be read before any layout pass.
        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rel_park.measure(specWidth, specHeight);
        mFoldedViewMeasureHeight = rel_park.getMeasuredHeight();
        tv_title.setText(getIntent().getStringExtra("title"));
        //添加文字
        tv_name.setText("售票点");
    }

    /**
     * Decodes the "ticketList" array into CommonBean objects. Coordinates stay strings and are
     * parsed with Double.parseDouble wherever they are used.
     */
    private void setLatLon(JSONArray jsonArray) {
        sellTicketInfoList=gson.fromJson(jsonArray.toString(),new TypeToken<List<CommonBean>>(){}.getType());
        for (int i = 0; i < sellTicketInfoList.size(); i++) {
            sellTicketInfoList.get(i).setLatitude(sellTicketInfoList.get(i).getLatitude());
            sellTicketInfoList.get(i).setLongitude(sellTicketInfoList.get(i).getLongitude());
            // Overwritten on every pass, so latlng_end holds the last point in the list.
            latlng_end = new LatLng(Double.parseDouble(sellTicketInfoList.get(i).getLatitude()), Double.parseDouble(sellTicketInfoList.get(i).getLongitude()));
        }
        // The navigation and "more" buttons only get their listeners here, so taps before the data
        // arrives do nothing.
        lin_navigation.setOnClickListener(onClickListener);
        tv_more_park.setOnClickListener(onClickListener);
    }

    /**
     * Sets up the map UI and the custom location dot, then starts continuous high-accuracy fixes
     * that flow into onLocationChanged.
     */
    private void setMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);// 禁止指南针
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomPosition(2);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);
        addMyOverLay();
        //定位相关
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
            // 初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位方式为：高精度定位模式
            // Asks for a fix every 1000 ms. Together with setOnceLocation(false), this keeps
            // updates coming, so a fix that came too early is retried about one second later.
            mLocationOption.setInterval(1000);
            mLocationOption.setNeedAddress(true);// 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setWifiActiveScan(true);// 设置是否强制刷新WIFI，默认为true，强制刷新。
            mLocationOption.setMockEnable(false);// 设置是否允许模拟位置,默认为false，不允许模拟位置
            // 50000 ms, so a single location request may wait up to 50 seconds.
            mLocationOption.setHttpTimeOut(50000);// 设置定位请求超时时间，默认为30秒
            mLocationOption.setNeedAddress(true);// 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setLocationCacheEnable(true);// 设置是否开启缓存，默认为true;
            mLocationOption.setOnceLocation(false);
            // 设置完需要调用setLocationOption(AMapLocationClientOption
            // aMapLocationClientOption) 方法使设置生效。
            mLocationClient.setLocationOption(mLocationOption);
            // Any exception while building or starting the client is only printed; no fixes then
            // arrive, and no markers or routes are created.
            mLocationClient.startLocation();// 启动定位;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only fixes with error code 0 are used. Each such fix updates the current position, the
     * address text and loc_now, which is the start point for navigation.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                aMapLocation = amapLocation;
                img_refresh_location.setVisibility(View.VISIBLE);
                // 定位成功
                lat_now = amapLocation.getLatitude();//获取纬度
                lon_now = amapLocation.getLongitude();//获取经度
                // Shown address made by joining city, district and street with no separator.
                address_now = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet();
                loc_now=new Location(lat_now,lon_now,address_now);

                tv_location.setText(address_now);
                // Runs once per successful fix sequence: zoom to 16 and center once,
                // add markers, then start the route queries. setDistance sets isFirstLoc back to
                // true when the list is still empty, so a fix that arrives before the network data
                // is retried on the next update.
                // The map's location layer is fed every fix, so the location dot follows the user.
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                }
                if (isFirstLoc) {
                    if (!isCameraSet) {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//地图缩放
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_now, lon_now)));
                        isCameraSet = true;
                    }
                    //添加标注
                    addMarkersToMap(this, aMap);
                    isFirstLoc = false;
                    // Must run after isFirstLoc is cleared, because setDistance is the step that
                    // sets it back to true when there is no data yet.
                    setDistance();
                }
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map hands over its listener when the location layer is enabled; onLocationChanged
        // forwards fixes to it only while it is non-null.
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

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Both the map view and the location client are released here, which stops the 1 s
        // location updates.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(Context context, AMap aMap) {
        // Builds one icon bitmap from the inflated marker layout and adds one marker per point.
        // Each marker is also stored back into its bean, so the list and panel clicks can reach
        // it.
        if (aMap != null) {
            View view = View.inflate(context, R.layout.view_marker, null);
            ImageView imageView_marker = (ImageView) view.findViewById(R.id.img_marker);
            if (activity_code == 1) {
                imageView_marker.setImageResource(R.drawable.map_bus_icon);
            } else if (activity_code == 2) {
                imageView_marker.setImageResource(R.drawable.map_train_icon);
            } else {
                imageView_marker.setImageResource(R.drawable.map_airplane_icon);
            }
            // The same bitmap serves as the icon for every marker in the loop.
            Bitmap bitmap = convertViewToBitmap(view);
            for (int i = 0; i < sellTicketInfoList.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(sellTicketInfoList.get(i).getLatitude()), Double.parseDouble(sellTicketInfoList.get(i).getLongitude()));
                // The marker title carries the whole bean as JSON, and getInfoWindow parses it
                // back. The bean is serialized before setMarker and setFromAndTo, so the title has
                // neither of them.
                markerOptions = new MarkerOptions().title(gson.toJson(sellTicketInfoList.get(i))).position(latLng).draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker = aMap.addMarker(markerOptions);
                // Each marker grows from scale 0 to full size over one second.
                Animation markerAnimation = new ScaleAnimation(0, 1, 0, 1);
                markerAnimation.setDuration(1000);
                marker.setAnimation(markerAnimation);
                marker.startAnimation();
                CommonBean commonBean=sellTicketInfoList.get(i);
                commonBean.setMarker(marker);
                sellTicketInfoList.set(i,commonBean);
            }
        }
    }

    /**
     * 将View转换成Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measures with no size limits, lays the view out at its natural size and returns its
        // drawing cache as the bitmap. The view is never attached to a window, so this
        // measure–layout step is what gives it a size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 实现自定义定位蓝点
     */
    void addMyOverLay() {
        // The location circle's stroke and fill both get alpha 0, so only the custom icon is
        // visible.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_add_map:
                // Zooms in one step while the current zoom is below 20, for example from 16 to 17.
                // The zoom-out case mirrors this with a floor of 3.
                if (aMap.getCameraPosition().zoom < 20) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.lin_low_map:
                if (aMap.getCameraPosition().zoom > 3) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            // Closes any open info window, then recenters on the last successful fix stored in
            // aMapLocation.
            case R.id.img_refresh_location:
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                }
                aMap.moveCamera(CameraUpdateFactory
                        .changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                break;
            case R.id.lin_refresh:
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                }
                // 尚未定位成功时不移动地图
                if (aMapLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                }
                break;
            // Opens the navigation dialog only when both a fix (loc_now) and a chosen destination
            // (loc_end) exist.
            case R.id.lin_navigation:
                if (loc_now != null && loc_end != null) {
                    NativeDialog nativeDialog = new NativeDialog(TicketCommonActivity.this, loc_now, loc_end);
                    nativeDialog.show();
                }
                break;
            // Builds a new bottom sheet on each tap. It lists the shared point list in its current
            // order, so after the route answers it follows the order that ListUtils.sort produced.
            case R.id.tv_more_park:
                bottomView = new BottomView(TicketCommonActivity.this, R.style.BottomViewTheme_Transparent,
                        R.layout.bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
                lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
                tv_lv_location = (TextView) bottomView.getView().findViewById(R.id.tv_lv_location);
                tv_lv_location.setText(tv_location.getText() + "");
                parkAdapter = new ParkAdapter(TicketCommonActivity.this, sellTicketInfoList);
                lv_list.setAdapter(parkAdapter);
                // Selecting a row closes the sheet, recenters on that point, copies its name,
                // address and distance into the summary panel and makes it the navigation target.
                lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Saved so that a later rel_n_park tap returns to this same entry.
                        mark_position =position;
                        Marker mark = sellTicketInfoList.get(mark_position).getMarker();
                        if (curruntmarker != null && mark != null) {
                            // 只有当前窗体不为空，并且第一次点中触发的marker不是当前marker的时候
                            // 才将当前打开的infowindow进行隐藏。
                            if (curruntmarker != mark) {
                                curruntmarker.hideInfoWindow();
                            }
                        }
                        bottomView.dismissBottomView();
                        lat_n=Double.parseDouble(sellTicketInfoList.get(position).getLatitude());
                        lon_n=Double.parseDouble(sellTicketInfoList.get(position).getLongitude());
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                        // The distance is in km with two decimals; for example, 1.25 is shown as
                        // "1.25km" and 12.0 as "12.00km".
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                        String s=df.format(sellTicketInfoList.get(position).getDistance());
                        tv_distance.setText(s+"km");
                        tv_map_name.setText(sellTicketInfoList.get(position).getName());
                        tv_map_detail.setText(sellTicketInfoList.get(position).getAddress());
                        loc_end=new Location(lat_n,lon_n,sellTicketInfoList.get(position).getAddress());
                        if (mark != null) {
                            mark.showInfoWindow();
                            curruntmarker = mark;
                        }
                    }
                });
                break;

            // Recenters on lat_n/lon_n, which come from the last list selection or from entry 0
            // after all routes answered. It then opens the info window of the marker at
            // mark_position.
            case R.id.rel_n_park:
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                Marker mark = sellTicketInfoList.get(mark_position).getMarker();
                if (curruntmarker != null && mark != null) {
                    // 只有当前窗体不为空，并且第一次点中触发的marker不是当前marker的时候
                    // 才将当前打开的infowindow进行隐藏。
                    if (curruntmarker != mark) {
                        curruntmarker.hideInfoWindow();
                    }
                }
                if (mark != null) {
                    mark.showInfoWindow();
                    curruntmarker = mark;
                }
                break;
            case R.id.btn_left:
                finish();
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
        // Only result code 1000 updates the distances. Every answer is counted.
        if (i == 1000) {
            // Skips results that are null or have no paths, but such answers still reach the
            // counter below.
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    this.driveRouteResult = driveRouteResult;
                    // The first path's distance is in meters and becomes km below; for example,
                    // 3500.0 becomes "3500.0", then 3.5.
                    String distance = driveRouteResult.getPaths().get(0).getDistance() + "";
                    driveRouteResult.getPaths().get(0).getDuration();
                    RouteSearch.FromAndTo fromAndTo = driveRouteResult.getDriveQuery().getFromAndTo();
                    for (int j = 0; j < sellTicketInfoList.size(); j++) {
                        // Compares by reference, so a distance is stored only in the bean whose
                        // FromAndTo is the very object the result carries; setDistance saved it in
                        // the bean for this purpose.
                        if (fromAndTo == sellTicketInfoList.get(j).getFromAndTo()) {
                            sellTicketInfoList.get(j).setDistance(Double.parseDouble(distance) / 1000);
                        }
                    }
                }
            }
            // The list is re-sorted on the "distance" field after each successful answer, so bean
            // positions can change between answers; the beans keep their own markers and
            // endpoints.
            ListUtils.sort(sellTicketInfoList, true, "distance");
        }
        // One count per answer, whatever its code.
        times++;
        // The panel fills only when the count equals the list size exactly. If a later update
        // changes the list size, this condition can fail.
        if (times == sellTicketInfoList.size()) {
            rel_park.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            // Entry 0 after sorting becomes the featured point: its distance, name and address are
            // shown, and it becomes the default target for navigation and for rel_n_park.
            String s = df.format(sellTicketInfoList.get(0).getDistance());
            tv_distance.setText(s + "km");
            // The count and the "more" label both use the full list size, not only the points that
            // got a route distance.
            tv_number.setText(sellTicketInfoList.size() + "个");
            tv_more_park.setText("查看附近" + sellTicketInfoList.size() + "个售票点");
            tv_map_name.setText(sellTicketInfoList.get(0).getName());
            tv_map_detail.setText(sellTicketInfoList.get(0).getAddress());
            loc_end=new Location(Double.parseDouble(sellTicketInfoList.get(0).getLatitude()),Double.parseDouble(sellTicketInfoList.get(0).getLongitude()),sellTicketInfoList.get(0).getAddress());
            lat_n=Double.parseDouble(sellTicketInfoList.get(0).getLatitude());
            lon_n=Double.parseDouble(sellTicketInfoList.get(0).getLongitude());
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    /**
     * Row adapter for the bottom sheet. It holds the activity's list reference and shows each
     * point's distance, name and address with its own navigation button.
     */
    class ParkAdapter extends BaseAdapter {
        private Context context;
        private List<CommonBean> sellTicketInfoList;

        public ParkAdapter(Context context, List<CommonBean> sellTicketInfoList) {
            this.context = context;
            this.sellTicketInfoList = sellTicketInfoList;
        }

        @Override
        public int getCount() {
            return sellTicketInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean; the item click handler reads from the
            // list by index instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Inflates a row and caches its views in a HoldView tag only when no recycled view is
            // given. Otherwise it reuses the cached views.
            if (convertView == null) {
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
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            String s=df.format(sellTicketInfoList.get(position).getDistance());
            holdView.tv_park_distance.setText(s+"km");
            holdView.tv_park_name.setText(sellTicketInfoList.get(position).getName());
            holdView.tv_park_detail.setText(sellTicketInfoList.get(position).getAddress());
            // A new listener is set on every bind, so a recycled row always points to its current
            // position.
            holdView.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location l=new Location(Double.parseDouble(sellTicketInfoList.get(position).getLatitude()),Double.parseDouble(sellTicketInfoList.get(position).getLongitude()),sellTicketInfoList.get(position).getAddress());
                    // The dialog targets this row's point.
                    if (loc_now != null) {
                        NativeDialog nativeDialog = new NativeDialog(context, loc_now, l);
                        nativeDialog.show();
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

    /**
     * Makes the panel visible, then grows its layout height from 0 to the height measured in
     * initView.
     */
    private void animateOpen(final RelativeLayout z) {
        z.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(z, 0, mFoldedViewMeasureHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * On each frame, writes the animated int into the view's layout height, so the view resizes
     * step by step between start and end.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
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

    /**
     * Returning null here is paired with getInfoWindow, which supplies the whole window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Builds a fresh window each time, filling name, address and phone from the bean JSON in the
     * marker title. It depends on every marker being created by addMarkersToMap.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = this.getLayoutInflater().inflate(R.layout.layout_ticket, null);
        TextView tv_ticket_address = (TextView) view.findViewById(R.id.tv_address);
        TextView tv_ticket_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_ticket_tel = (TextView) view.findViewById(R.id.tv_tel);

        CommonBean commonBean_m = gson.fromJson(marker.getTitle(), new TypeToken<CommonBean>() {
        }.getType());
        tv_ticket_name.setText("名称:" + commonBean_m.getName());
        tv_ticket_address.setText("地址:" + commonBean_m.getAddress());
        tv_ticket_tel.setText("联系电话:" + commonBean_m.getTel());
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker mark) {
        // Ignores markers with an empty or null title. Returning false leaves the map's own
        // marker-click handling in place.
        if (mark.getTitle()!=null && !"".equals(mark.getTitle())) {
            curruntmarker = mark;
            mark.showInfoWindow();
        }
        return false;
    }


    @Override
    public void onTouch(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP. Down records the start point; up
        // decides whether the touch was a tap or a drag.
        switch (motionEvent.getAction()){
            case 0:
                isMove = false;
                downX = x;
                downY = y;
                break;
            case 1:
                float xOffset = x - downX;
                float yOffset = y - downY;
                // Either offset exceeding 8 px counts as a drag.
                if(Math.abs(xOffset)>8 || Math.abs(yOffset) >8){
                    isMove = true;
                }
                // A tap with no drag closes the open info window, so tapping empty map dismisses
                // it while panning leaves it open.
                if(!isMove && aMap != null){
                    if(curruntmarker != null && curruntmarker.isInfoWindowShown()){
                        curruntmarker.hideInfoWindow();
                    }
                }
                break;
            default:
                break;
        }
    }

    // 数据准备
    private void setDistance() {
        // Sends one asynchronous drive query per point, from the current fix to the point. Each
        // bean keeps its FromAndTo so that onDriveRouteSearched can match the answer back to it.
        if (sellTicketInfoList != null && sellTicketInfoList.size() > 0) {
            // 开始搜索路径规划方案
            for (int i = 0; i < sellTicketInfoList.size(); i++) {
                // aMapLocation is non-null here because setDistance is only called from a
                // successful fix.
                LatLonPoint startPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LatLonPoint endPoint = new LatLonPoint(Double.valueOf(sellTicketInfoList.get(i).getLatitude()), Double.valueOf(sellTicketInfoList.get(i).getLongitude()));
                final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                // Stored after the query is sent. This is safe only because the answer arrives
                // later, through the listener.
                sellTicketInfoList.get(i).setFromAndTo(fromAndTo);
            }
        } else {
            // No data yet, so the next fix repeats the marker and route step.
            isFirstLoc = true;
        }
    }

    /**
     * Requests the ticket points for the intent's "type". The answer arrives in onPostHandle under
     * the same request code.
     */
    private void getParking() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        http.httpRequest(100068, params);
    }

    @Override
    protected void onPostHandle(int requestCode, Object response, int errorStatus, String errMessage) {
        super.onPostHandle(requestCode, response, errorStatus, errMessage);
        // On success, the "ticketList" array goes to setLatLon; a JSONException is only printed
        // and leaves the list empty. On failure, a toast is shown and nothing else changes.
        if (ZjsyNetUtil.isSuccess(errorStatus)) {
            switch (requestCode) {
                case 100068:
                    JSONObject jsonObject = (JSONObject) ((ZjsyParseResponse) response).getData();
                    try {
                        setLatLon(jsonObject.getJSONArray("ticketList"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case 100068:
                    Toast.makeText(TicketCommonActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }
}
