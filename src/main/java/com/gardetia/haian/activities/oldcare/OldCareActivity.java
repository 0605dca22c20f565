/*
 * Shows elderly-care institutions on a map, with one of them in a summary panel and all of them in
 * a pop-up list. onCreate sends request 100081, and onPostHandle hands the returned "allPension"
 * array to setLatLon, which fills pensionInfoList. The first successful location fix then draws
 * one marker per entry and sends one driving-route query per entry. Each onDriveRouteSearched
 * callback stores a distance and re-sorts the list; when the callback count equals the list size,
 * the panel shows entry 0. Markers, list rows and buttons share curruntmarker, loc_now, loc_end,
 * lat_n/lon_n and mark_position.
 */
package com.gardetia.haian.activities.oldcare;

import android.animation.Animator;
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
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own location source, location listener, route-search listener, marker-click
 * listener, info-window adapter and map-touch listener, so every map callback lands on this one
 * instance and reads the same fields.
 */
public class OldCareActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener {
    private RelativeLayout btn_left;

    private MapView mapView;
    private AMap aMap;
    /**
     * Created in setMap and stopped in onDestroy; it stays null if its construction throws.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * The map sets this in activate and clears it in deactivate; onLocationChanged forwards fixes
     * only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    /**
     * Stays true until a fix arrives after the list has entries; setDistance sets it back to true
     * when the list is empty, so the next fix retries the markers and route queries.
     */
    private boolean isFirstLoc = true;    //是否是首次定位
    /**
     * Unlike isFirstLoc, this is never reset, so the camera jumps to the user's position only on
     * the first successful fix.
     */
    private boolean isCameraSet = false;
    /**
     * Static, and overwritten for every marker drawn, so it only ever holds the options of the
     * last marker added.
     */
    private static MarkerOptions markerOptions;

    private ImageView img_refresh_location, img_refresh_loc;
    private LinearLayout lin_addmap, lin_lowmap;//地图放大缩小

    private TextView tv_title;//title
    private LinearLayout lin_detail, lin_navigation, lin_refresh;
    /**
     * Last successful fix; null until onLocationChanged receives error code 0.
     */
    private AMapLocation aMapLocation;
    private RelativeLayout rel_n_park, rel_park;
    private ImageView img_details;

    private LatLng latLng_start = null;
    private LatLng latlng_end = null;
    /**
     * times counts route callbacks; mFoldedViewMeasureHeight is rel_park's natural height, used as
     * the end value of animateOpen.
     */
    private int times, mFoldedViewMeasureHeight;

    private HttpManager http;
    private TextView tv_location, tv_distance, tv_more_park,tv_map_name,tv_map_detail,tv_number,tv_name;
    /**
     * lat_now/lon_now are the latest fix; lat_n/lon_n are the institution the summary panel
     * currently shows, which rel_n_park recenters on, and are 0.0 until route results complete or
     * a row is tapped.
     */
    private double lat_now, lon_now, lat_n, lon_n;

    private BottomView bottomView;
    private TextView tv_lv_location;
    private View.OnClickListener ol;
    private ListView lv_list;
    private ParkAdapter parkAdapter;

    private Location loc_now = null;//当前定位信息
    /**
     * loc_end is set when all route callbacks have arrived or when a list row is tapped;
     * navigation needs both this and loc_now.
     */
    private Location loc_end = null;//导航结束定位信息
    private String address_now;

    private DriveRouteResult driveRouteResult;

    private RouteSearch routeSearch;
    /**
     * Replaced wholesale by setLatLon; each entry later also carries its marker, its route query
     * endpoints and its computed distance.
     */
    private List<CommonBean> pensionInfoList;
    private Gson gson;
    /**
     * Marker whose info window was opened last, so it can be hidden before another one opens or
     * when the map is tapped.
     */
    private Marker curruntmarker;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_oldcare);
        http = new HttpManager(this, mHandler);
        // Keeps a reference to this listener so setLatLon can attach it to the navigation and list
        // buttons once data arrives.
        ol=this;
        // initView must run first because it looks up mapView, which the next line and setMap
        // depend on.
        initView();
        // The MapView must get onCreate before setMap calls getMap on it.
        mapView.onCreate(bundle);
        // The request is sent before location starts; if the list arrives after the first fix,
        // setDistance's reset of isFirstLoc lets a later fix retry.
        getParking();
        setMap();
        // These listeners are attached after setMap, because aMap is assigned there.
        aMap.setOnMarkerClickListener(this); //设置marker点击监听事件
        aMap.setInfoWindowAdapter(this); //给地图设置适配器
        aMap.setOnMapTouchListener(this);//监听地图触摸事件
    }

    //初始化view
    private void initView() {
        gson = new Gson();
        // Starts empty, so setDistance and addMarkersToMap see size 0, not null, before the
        // network answer arrives.
        pensionInfoList = new ArrayList<>();
        try {
            // The RouteSearch constructor declares a checked exception, hence the try.
            routeSearch = new RouteSearch(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        img_refresh_location = findViewById(R.id.img_refresh_location);
        lin_addmap = findViewById(R.id.lin_add_map);
        lin_lowmap = findViewById(R.id.lin_low_map);
        tv_title = findViewById(R.id.text_title);
        tv_more_park = findViewById(R.id.tv_more_park);
        tv_location = findViewById(R.id.tv_location);
        tv_distance = findViewById(R.id.tv_distance);
        tv_map_name = findViewById(R.id.tv_map_name);
        tv_map_detail = findViewById(R.id.tv_map_detail);
        tv_number = findViewById(R.id.tv_number);
        tv_name = findViewById(R.id.tv_name);
        lin_detail = findViewById(R.id.lin_detail);
        lin_navigation = findViewById(R.id.lin_navigation);
        lin_refresh = findViewById(R.id.lin_refresh);
        rel_n_park = findViewById(R.id.rel_n_park);
        rel_park = findViewById(R.id.rel_park);
        btn_left = findViewById(R.id.btn_left);
        mapView = findViewById(R.id.mapView);
        img_refresh_location.setOnClickListener(this);
        lin_addmap.setOnClickListener(this);
        lin_lowmap.setOnClickListener(this);
        routeSearch.setRouteSearchListener(this);
        lin_refresh.setOnClickListener(this);
        rel_n_park.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        // lin_navigation and tv_more_park are left out here; setLatLon wires them only after the
        // list has loaded.
        lin_detail.setOnClickListener(this);

        //计算隐藏和展示view的高度
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED in both directions gives the panel's natural size regardless
        // of its current layout params; that height becomes the target of animateOpen.
        rel_park.measure(makeMeasureSpec, makeMeasureSpec2);
        mFoldedViewMeasureHeight = rel_park.getMeasuredHeight();
        // The title comes from the launching intent's "title" extra.
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_name.setText("养老机构");
    }

    private void setLatLon(JSONArray array) {
        // Gson maps each element of the JSON array onto a CommonBean, replacing the previous list
        // object.
        pensionInfoList = gson.fromJson(array.toString(), new TypeToken<List<CommonBean>>() {
        }.getType());
        for (int i = 0; i < pensionInfoList.size(); i++) {
            // Each setter writes back the value just read, so entries stay as parsed.
            pensionInfoList.get(i).setLatitude(pensionInfoList.get(i).getLatitude());
            pensionInfoList.get(i).setLongitude(pensionInfoList.get(i).getLongitude());
            // parseDouble throws NumberFormatException on a non-numeric coordinate; after the
            // loop, latlng_end holds the last entry's position.
            latlng_end = new LatLng(Double.parseDouble(pensionInfoList.get(i).getLatitude()), Double.parseDouble(pensionInfoList.get(i).getLongitude()));
        }
        // Only from this point do the navigation button and the "more" link respond to taps.
        lin_navigation.setOnClickListener(ol);
        tv_more_park.setOnClickListener(ol);
    }

    //初始化地图
    private void setMap() {
        // getMap is called once; later calls reuse the stored instance.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);//不显示缩放按钮
        aMap.getUiSettings().setCompassEnabled(false);//指南针不显示
        aMap.setLocationSource(this);//设置定位监听

        aMap.getUiSettings().setMyLocationButtonEnabled(false);//不显示定位按钮
        aMap.getUiSettings().setZoomPosition(2);//设置缩放按钮的位置
        // With the location source set above, enabling the layer makes the map call activate,
        // which hands over mListener.
        aMap.setMyLocationEnabled(true);//显示定位层并且可以触发定位
        aMap.setMyLocationType(1);
        addMyOverLay();//添加 定位小蓝点
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Interval in milliseconds; with setOnceLocation(false) below, the client keeps
            // reporting a fix about every second.
            mLocationOption.setInterval(1000);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否主动扫描wifi
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位请求超时时间
            mLocationOption.setHttpTimeOut(50000);
            mLocationOption.setNeedAddress(true);
            //设置是否开启缓存
            mLocationOption.setLocationCacheEnable(true);
            //设置是否单次定位
            mLocationOption.setOnceLocation(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            // If the client cannot be created, no fixes arrive, so no markers, distances or
            // summary panel appear.
            e.printStackTrace();
        }

    }

    //定位成功后回调函数
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // aMapLocation keeps the last good fix. The refresh buttons read its coordinates, and
        // setDistance uses it as the route start.
        if (aMapLocation != null) {
            // Error code 0 means a usable fix; any other code leaves all stored location state
            // untouched.
            if (aMapLocation.getErrorCode() == 0) {
                this.aMapLocation = aMapLocation;
                // The refresh icon is made visible only here, at the same moment aMapLocation is
                // set; its click handler reads aMapLocation directly.
                img_refresh_location.setVisibility(View.VISIBLE);
                //定位成功回调信息，设置相关消息
                lat_now = aMapLocation.getLatitude();//当前定位的纬度
                lon_now = aMapLocation.getLongitude();//当前定位的经度
                // Stored app-wide as strings, e.g. 31.9 becomes "31.9".
                IpApplication.getInstance().setLat(lat_now + "");
                IpApplication.getInstance().setLon(lon_now + "");
                // City, district and street are joined with no separator; this text also seeds the
                // list sheet's header.
                address_now = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet();
                loc_now = new Location(lat_now, lon_now, address_now);
                tv_location.setText(address_now);
                // The map's location layer is fed every fix, so the location dot follows the user.
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);//显示定位蓝点
                }
                // Markers and route queries run only on the first fix that finds entries; later
                // fixes just update the text and the location dot.
                if (isFirstLoc) {
                    if (!isCameraSet) {
                        // Zoom is set first, then the center, so the first view shows the user at
                        // level 16.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//移动地图到指定的缩放级别
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_now, lon_now)));//移动地图到指定的经纬度
                        isCameraSet = true;
                    }

                    // Markers are drawn before setDistance because the route callbacks only update
                    // distances on existing beans; with an empty list, both do nothing and
                    // setDistance re-arms isFirstLoc.
                    addMarkersToMap(this, aMap);
                    isFirstLoc = false;
                    setDistance();
                }
            }
        }
    }

    //激活定位
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by the map once the location layer is enabled; onLocationChanged forwards each
        // fix through this listener.
        mListener = onLocationChangedListener;
    }

    //停止定位
    @Override
    public void deactivate() {
        // After this, fixes still update the fields but no longer move the dot.
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's lifecycle calls to render and release its
        // resources.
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
            // Stops the location client so fixes stop arriving after the activity is gone.
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the bundle that onCreate later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    //绘制养老机构标记
    private void addMarkersToMap(Context mContext, AMap aMap) {
        if (aMap != null) {
            //初始化定位类型图标
            View view = View.inflate(mContext, R.layout.view_marker, null);
            ImageView img_marker = view.findViewById(R.id.img_marker);
            // Every marker uses the same icon, so the view is rendered to a bitmap once, before
            // the loop.
            img_marker.setImageResource(R.drawable.map_oldcare_icon);
            //将Marker图标转化为bitmap
            Bitmap bitmap = convertViewToBitmap(view);
            for (int i = 0; i < pensionInfoList.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(pensionInfoList.get(i).getLatitude()), Double.parseDouble(pensionInfoList.get(i).getLongitude()));
                // The title carries the whole bean as JSON; getInfoWindow parses it back to fill
                // the window, and onMarkerClick only reacts to markers with a non-empty title.
                Marker marker = aMap.addMarker(markerOptions = new MarkerOptions()
                        .title(gson.toJson(pensionInfoList.get(i)))
                        .position(latLng)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                // Grows each marker from zero to full size on both axes over 1000 ms.
                Animation animation_marker = new ScaleAnimation(0, 1, 0, 1);
                animation_marker.setDuration(1000);
                marker.setAnimation(animation_marker);
                marker.startAnimation();
                CommonBean pensionInfoMapsBean = pensionInfoList.get(i);
                // Storing the marker on the bean lets list taps and the summary panel find and
                // open the matching marker by index.
                pensionInfoMapsBean.setMarker(marker);
                pensionInfoList.set(i, pensionInfoMapsBean);
            }

        }
    }

    // 将marker、Bitmap转换
    public static Bitmap convertViewToBitmap(View view) {

        // The view has no parent, so it is measured with UNSPECIFIED and laid out at its natural
        // size before being drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();

        // The returned bitmap is the view's drawing cache, built from the layout done above.
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;

    }

    /***
     * 自定义我的地图显示
     * */
    void addMyOverLay() {
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon));
        // Alpha 0 makes both the accuracy circle's border and its fill invisible, leaving only the
        // icon.
        style.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        style.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_refresh_location://定位图标
                //刷新定位位置
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                }
                // Only recenters on the last fix; the zoom level stays as it is.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                break;
            case R.id.lin_add_map:
                //地图放大
                if (aMap.getCameraPosition().zoom < 20) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.lin_low_map:
                //地图缩小
                if (aMap.getCameraPosition().zoom > 3) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            case R.id.lin_detail:
                //详情
                Toast.makeText(OldCareActivity.this, "详情", Toast.LENGTH_SHORT).show();
                break;
            case R.id.lin_navigation:
                //开始导航
                if (loc_now == null || loc_end == null)
                    return;
                new NativeDialog(OldCareActivity.this, loc_now, loc_end).show();
                break;
            case R.id.lin_refresh://刷新
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                }
                if (aMapLocation != null)
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                break;
            case R.id.rel_n_park://移动到选中的养老机构并显示信息窗口
                // Recenters on lat_n/lon_n and opens the marker at mark_position; a list tap moves
                // all three to the tapped row.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                Marker marker = pensionInfoList.get(mark_position).getMarker();
                // The previous window is hidden only when it belongs to a different marker;
                // tapping the same one just reopens it.
                if (curruntmarker != null && marker != null) {
                    if (curruntmarker != marker) {
                        curruntmarker.hideInfoWindow();
                    }
                }
                if (marker != null) {
                    marker.showInfoWindow();
                    curruntmarker = marker;
                }
                break;
            case R.id.tv_more_park:
                // A fresh bottom sheet and adapter are built on every tap; the adapter gets the
                // current pensionInfoList, so it shows the current order and distances.
                bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);

                lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
                tv_lv_location = (TextView) bottomView.getView().findViewById(R.id.tv_lv_location);
                tv_lv_location.setText(tv_location.getText()+"");

                parkAdapter = new ParkAdapter(this, pensionInfoList);
                lv_list.setAdapter(parkAdapter);

                lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Remembering the row lets the summary panel reopen this marker later.
                        mark_position = i;
                        Marker marker = pensionInfoList.get(mark_position).getMarker();
                        if (curruntmarker != null && marker != null) {
                            if (curruntmarker != marker) {
                                curruntmarker.hideInfoWindow();
                            }
                        }
                        bottomView.dismissBottomView();
                        double lat = Double.parseDouble(pensionInfoList.get(i).getLatitude());
                        double lon = Double.parseDouble(pensionInfoList.get(i).getLongitude());
                        lat_n = lat;
                        lon_n = lon;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Distance is shown in km with two decimals, e.g. 2.3456 shows as
                        // "2.35km".
                        String dis = df.format(pensionInfoList.get(i).getDistance());
                        tv_distance.setText(dis + "km");
                        tv_map_name.setText(pensionInfoList.get(i).getName());
                        tv_map_detail.setText("联系人:"+pensionInfoList.get(i).getContact());
                        // The tapped entry becomes the navigation target of lin_navigation.
                        loc_end = new Location(lat, lon, pensionInfoList.get(i).getAddress());

                        if (marker != null) {
                            marker.showInfoWindow();
                            curruntmarker = marker;
                        }
                    }
                });
                break;
            case R.id.btn_left://左上角返回图标
                // Both exit paths, this button and the back key, log a "moduleOut" record with the
                // intent's "key" extra before closing.
                RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                finish();
                break;
        }

    }

    /**
     * Index into pensionInfoList of the entry the summary panel refers to; starts at 0 and changes
     * only on a list tap.
     */
    private int mark_position = 0;

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Runs once for every query sent by setDistance(). 1000 is the route service's success code;
     * callbacks with any other code set no distance but still advance the counter.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null
                    && driveRouteResult.getPaths().size() > 0) {
                this.driveRouteResult = driveRouteResult;
                // Only the first path of each result is used.
                String result = "" + driveRouteResult.getPaths().get(0).getDistance();
                driveRouteResult.getPaths().get(0).getDuration();
                RouteSearch.FromAndTo fromAndTo = driveRouteResult.getDriveQuery().getFromAndTo();
                for (int j = 0; j < pensionInfoList.size(); j++) {
                    // Entries are matched by reference to the FromAndTo object setDistance stored
                    // on each bean, not by comparing coordinates.
                    if (fromAndTo == pensionInfoList.get(j).getFromAndTo()) {
                        // Route distance is in metres; dividing by 1000 gives km, e.g. 2350
                        // becomes 2.35.
                        pensionInfoList.get(j).setDistance(Double.parseDouble(result) / 1000);
                    }
                }
            }
        }
        // The list is re-sorted by its distance field on every callback, so at the last one, index
        // 0 is the entry the panel shows; each marker stays attached to its bean, so sorting keeps
        // those links.
        ListUtils.sort(pensionInfoList, true, "distance");
        // Counts every callback, whatever its code. The summary panel is filled only when the
        // count equals the list size, so it stays hidden until every query has answered.
        times++;
        // With 3 entries, the third callback fills the panel even if one of the three returned an
        // error code.
        if (times == pensionInfoList.size()) {

            rel_park.setVisibility(View.VISIBLE);
            DecimalFormat df1 = new DecimalFormat("0.00");
            // The panel is filled from whatever entry the last sort put at index 0.
            String dis = df1.format(pensionInfoList.get(0).getDistance());
            tv_distance.setText(dis + "km");
            tv_number.setText(pensionInfoList.size()+"个");
            tv_more_park.setText("查看附近"+pensionInfoList.size()+"个养老机构");
            tv_map_name.setText(pensionInfoList.get(0).getName());
            tv_map_detail.setText("联系人:"+pensionInfoList.get(0).getContact());
            // Entry 0 becomes the navigation target and the point rel_n_park recenters on.
            loc_end = new Location(Double.parseDouble(pensionInfoList.get(0).getLatitude()), Double.parseDouble(pensionInfoList.get(0).getLongitude()), pensionInfoList.get(0).getAddress());
            lat_n=Double.parseDouble(pensionInfoList.get(0).getLatitude());
            lon_n=Double.parseDouble(pensionInfoList.get(0).getLongitude());
        }
    }

    /**
     * Shows the view and grows its height from 0 to rel_park's measured height, using
     * createDropAnimator.
     */
    private void animateOpen(RelativeLayout v) {
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(v, 0,
                mFoldedViewMeasureHeight);
        animator.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {

            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Each frame writes the current int value into the view's layout height and reapplies the
     * params, so the view resizes as the value runs from start to end; no duration is set, so
     * ValueAnimator's default applies.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (int) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);

            }
        });
        return animator;
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves the window to getInfoWindow, which supplies the whole view.
        return null;
    }

    /**
     * 监听自定义infowindow窗口的infowindow事件回调
     */
    @Override
    public View getInfoWindow(Marker marker) {

        // A new view is inflated on every call, once per window shown.
        View view = getLayoutInflater().inflate(R.layout.layout_oldcare,
                null);
        TextView tv_address = view.findViewById(R.id.tv_address);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_tel = view.findViewById(R.id.tv_tel);
        // Rebuilds the bean from the JSON title that addMarkersToMap wrote.
        CommonBean product = gson.fromJson(marker.getTitle(), new TypeToken<CommonBean>() {
        }.getType());
        tv_name.setText("名称:" + product.getName());
        tv_address.setText("地址:" + product.getAddress());
        tv_content.setText("服务内容:" + product.getContent());
        tv_tel.setText("联系电话:" + product.getTel());
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without a title are ignored here.
        if (marker.getTitle() != null && !"".equals(marker.getTitle())) {
            curruntmarker = marker;
            marker.showInfoWindow();
        }
        // Returning false leaves the click unconsumed, so the map's own marker-click handling
        // still runs after this.
        return false;
    }

    /**
     * isMove, downX and downY carry state from ACTION_DOWN to ACTION_UP of one touch.
     */
    private boolean isMove;
    private float downX;
    private float downY;

    @Override
    public void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every press so each gesture is judged on its own.
                isMove = false;
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                float disX = x - downX;
                float disY = y - downY;
                // A touch counts as a drag if either axis moved more than 8 px; otherwise it is
                // treated as a tap and hides the open info window.
                if (Math.abs(disX) > 8 || Math.abs(disY) > 8) {
                    isMove = true;
                }
                if (!isMove && aMap != null) {
                    // 点击地图时隐藏信息窗口
                    if (curruntmarker != null && curruntmarker.isInfoWindowShown()) {
                        curruntmarker.hideInfoWindow();
                    }

                }
        }
    }


    /***
     * 查询行车时间或者距离
     * */
    private void setDistance() {
        //初始化计算
        if (pensionInfoList != null && pensionInfoList.size() > 0) {
            // One asynchronous drive query per entry, all starting from the last successful fix;
            // results arrive later in onDriveRouteSearched.
            for (int i = 0; i < pensionInfoList.size(); i++) {
                LatLonPoint latLonPoint_start = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LatLonPoint latLonPoint_end = new LatLonPoint(Double.valueOf(pensionInfoList.get(i).getLatitude()), Double.valueOf(pensionInfoList.get(i).getLongitude()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoint_start, latLonPoint_end);
                RouteSearch.DriveRouteQuery query_distance = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(query_distance);
                // The stored FromAndTo is what onDriveRouteSearched compares against to find which
                // entry a result belongs to.
                pensionInfoList.get(i).setFromAndTo(fromAndTo);
            }
        } else {
            // With no entries yet, the next fix runs addMarkersToMap and setDistance again.
            isFirstLoc = true;
        }
    }

    /**
     * 获取养老机构列表
     */

    private void getParking() {
        // The request carries no parameters; 100081 identifies it, and onPostHandle checks the
        // same code.
        HashMap<String, String> hsm = new HashMap<String, String>();
        http.httpRequest(100081, hsm);
    }

    /**
     * 请求结果回调
     */
    @Override
    protected void onPostHandle(int uriAPI, Object callObject, int jsonString,
                                String message) {
        super.onPostHandle(uriAPI, callObject, jsonString, message);
        // Success is decided from the integer status code, not the message.
        if (ZjsyNetUtil.isSuccess(jsonString)) {
            new Gson();
            if (uriAPI == 100081) {
                // The parsed response's data object is expected to hold an "allPension" array.
                JSONObject jsonObject = (JSONObject) ((ZjsyParseResponse) callObject)
                        .getData();
                try {
                    setLatLon(jsonObject.getJSONArray("allPension"));
                } catch (JSONException e) {
                    // If the array is missing, the list stays as it was (empty on first load), and
                    // setDistance keeps re-arming isFirstLoc.
                    e.printStackTrace();
                }
            }
        } else {
            if (uriAPI == 100081) {
                // Only this request's failure shows a toast.
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Binds pensionInfoList rows in the bottom sheet, each with distance, name, contact and its
     * own navigation button.
     */
    class ParkAdapter extends BaseAdapter {
        private Context context;
        private List<CommonBean> pensionInfoList;

        public ParkAdapter(Context context, List<CommonBean> pensionInfoList) {
            this.context = context;
            // Keeps the same list object the activity held when the adapter was built.
            this.pensionInfoList = pensionInfoList;
        }

        @Override
        public int getCount() {
            return pensionInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the bean.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Rows are reused: the holder caches the row's subviews on the tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                holdView.tv_park_name = convertView.findViewById(R.id.tv_park_name);
                holdView.tv_park_detail = convertView.findViewById(R.id.tv_park_detail);
                holdView.tv_park_distance = convertView.findViewById(R.id.tv_park_distance);
                holdView.lin_navigation = convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String dis = df.format(pensionInfoList.get(position).getDistance());
            holdView.tv_park_distance.setText(dis + "km");
            holdView.tv_park_name.setText(pensionInfoList.get(position).getName());
            holdView.tv_park_detail.setText("联系人:"+pensionInfoList.get(position).getContact());
            // The listener is rebound on every bind, so a recycled row navigates to its current
            // position, not the one it was first built for.
            holdView.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Location loc_en = new Location(Double.parseDouble(pensionInfoList.get(position).getLatitude()), Double.parseDouble(pensionInfoList.get(position).getLongitude()), pensionInfoList.get(position).getAddress());
                    // The dialog opens once a current location is known and navigates to this
                    // row's entry.
                    if (loc_now == null)
                        return;
                    // Uses the adapter's context, which is this activity.
                    new NativeDialog(context, loc_now, loc_en).show();
                }
            });
            return convertView;
        }

        /**
         * Caches one row's subviews.
         */
        class HoldView {
            private TextView tv_park_name, tv_park_detail, tv_park_distance;
            private LinearLayout lin_navigation;
        }
    }

    @Override
    public void onBackPressed() {
        // The record is added before super.onBackPressed, which finishes the activity.
        RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
}
