/*
 * Shows a map of local businesses around the device, with a summary panel for the nearest one, a
 * sliding list of all of them, and buttons for navigation, search and details. On create it
 * requests the business list over HTTP and starts continuous AMap location updates. The list
 * arrives in onPostHandle and is parsed into businessInfoList, which every other part reads and
 * changes in place. The first usable fix centres the camera, adds one marker per business and
 * starts one asynchronous driving-route query per business. onDriveRouteSearched writes each
 * route's length back onto its bean, re-sorts the list, and fills the panel once every query has
 * answered. Each marker carries its bean as JSON in its title, which getInfoWindow parses to build
 * the popup, and curruntmarker tracks the one popup that clicks, list picks and map taps open or
 * close.
 */
package com.gardetia.haian.activities.businessman;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民商家
 */
public class BusinessActivity extends BaseActivity
        implements LocationSource, AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener {
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    private TextView tv_location, tv_distance, tv_map_name, tv_map_detail,
            tv_number, tv_more_park, tv_name;
    /**
     * Stays true until a fix arrives while the business list is non-empty. setDistance sets it
     * back to true when the list is still empty, so the next fix retries adding markers and
     * starting route queries.
     */
    private boolean isFirstLoc = true;
    /**
     * Limits the zoom-and-centre move to the very first fix, even when isFirstLoc is reset and the
     * first-fix block runs again on a later fix.
     */
    private boolean isCameraSet = false;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    private LinearLayout lin_navigation, lin_lowmap, lin_addmap, lin_refresh,
    lin_detail, lin_search;
    private double lat_now;
    private double lon_now;
    private String address_now;
    private AMapLocation aMapLocation;
    private View.OnClickListener clickListener;
    private TextView tv_title;//标题
    private RelativeLayout rel_n_park;
    /**
     * Coordinates that the rel_n_park button recentres on. They stay 0 until the route summary or
     * a pick from the sliding list sets them.
     */
    private double lat_n, lon_n;
    private LatLng latLng_start = null, latlng_end = null;
    /**
     * loc_now is rebuilt on every successful fix. loc_end is the lin_navigation destination: it is
     * set from the first business when the summary is filled, and from the chosen row after a list
     * pick.
     */
    private Location loc_now = null, loc_end = null;
    private BottomView bottomView;
    private TextView tv_lv_location;
    /**
     * Natural height of rel_park, measured once in initView and used as the end height in
     * animateOpen.
     */
    private int mFoldedViewMeasureHeight;
    private RelativeLayout rel_park;
    private ListView lv_list;
    /**
     * Marker whose popup was last opened here, so that a later selection or a plain tap on the map
     * can close it.
     */
    private Marker curruntmarker;
    /**
     * Number of driving-route callbacks received so far. It is compared with the list size to tell
     * when every query has answered.
     */
    private int times;
    private ParkAdapter parkAdapter;
    private ImageView img_refresh_location, img_details;
    private RelativeLayout btn_left;
    /**
     * downX and downY hold the ACTION_DOWN point of the current map touch; isMove records whether
     * that touch turned into a drag.
     */
    private boolean isMove;
    private float downX;
    private float downY;
    private HttpManager http;
    /**
     * Reassigned for every business in addMarkersToMap, so after the loop it holds the options of
     * the last one.
     */
    private static MarkerOptions markerOptions;
    private Marker marker;
    private Gson gson;
    /**
     * Starts empty and is replaced by the parsed server array. Markers, route queries and driving
     * distances are then stored on its beans, and the adapter and the search screen receive this
     * same list object.
     */
    private List<CommonBean> businessInfoList;
    /**
     * Index in businessInfoList of the row last picked from the sliding list. It is 0 until a
     * pick, which means the first entry after sorting.
     */
    private int mark_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        // Replies to requests made through http are handled in onPostHandle below.
        http = new HttpManager(this, mHandler);
        clickListener = this;
        // initView must run first because it finds mapView. mapView.onCreate must then run before
        // setMap calls getMap on it.
        initView();
        mapView.onCreate(savedInstanceState);
        // The request is asynchronous, so its reply may come before or after the first fix. The
        // isFirstLoc reset in setDistance covers the case where the fix comes first.
        getParking();
        setMap();
        // These listeners are attached after setMap because aMap is only obtained there.
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    private void initView() {
        gson = new Gson();
        businessInfoList = new ArrayList<>();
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
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        lin_detail = (LinearLayout) findViewById(R.id.lin_detail);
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
        lin_detail.setOnClickListener(this);
        lin_search.setOnClickListener(this);
        // Measures rel_park with no size limits to get its natural height before any layout pass.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rel_park.measure(width, height);
        mFoldedViewMeasureHeight = rel_park.getMeasuredHeight();
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_name.setText("商家");
    }

    /**
     * 设置经纬度信息
     *
     * @param jsonArray
     */
    private void setLatLon(JSONArray jsonArray) {
        // Gson parses the array into beans and replaces the list object. The loop leaves
        // latlng_end at the last business's coordinates, and parseDouble throws if any latitude or
        // longitude is null or not numeric.
        businessInfoList = gson.fromJson(jsonArray.toString(), new TypeToken<List<CommonBean>>() {
        }.getType());
        for (int i = 0; i < businessInfoList.size(); i++) {
            businessInfoList.get(i).setLatitude(businessInfoList.get(i).getLatitude());
            businessInfoList.get(i).setLongitude(businessInfoList.get(i).getLongitude());
            latlng_end = new LatLng(Double.parseDouble(businessInfoList.get(i).getLatitude()),
                    Double.parseDouble(businessInfoList.get(i).getLongitude()));
        }
        // Navigation and the "more" list become clickable only once business data has arrived,
        // since both read the list or loc_end.
        lin_navigation.setOnClickListener(clickListener);
        tv_more_park.setOnClickListener(clickListener);
    }

    /**
     * 设置地图
     */
    private void setMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);//不显示缩放
        aMap.getUiSettings().setCompassEnabled(false);//不显示指南针
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomPosition(2);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        addMyOverLay();
        try {
            // Requests continuous high-accuracy fixes every 1000 ms, with address lookup, mock
            // locations off and cache allowed; each result arrives in onLocationChanged. If
            // creating the client fails, the error is only logged and no fixes arrive.
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(1000);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setHttpTimeOut(50000);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setLocationCacheEnable(true);
            mLocationOption.setOnceLocation(false);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定位成功后回调方法
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation == null) {
            return;
        }
        // An error code of 0 means success. Any other result is ignored, so the previous fix and
        // the UI stay as they were.
        if (amapLocation.getErrorCode() == 0) {
            // Only a successful fix is stored. The recentre buttons read their coordinates from
            // this stored fix.
            this.aMapLocation = amapLocation;
            img_refresh_location.setVisibility(View.VISIBLE);
            // 定位成功回调信息，设置相关消息
            lat_now = amapLocation.getLatitude();
            lon_now = amapLocation.getLongitude();
            // The coordinates are stored app-wide as strings built by concatenation; for example,
            // 31.95 becomes "31.95".
            IpApplication.getInstance().setLat(lat_now + "");
            IpApplication.getInstance().setLon(lon_now + "");
            // City, district and street are joined with no separator.
            address_now = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet();
            loc_now = new Location(lat_now, lon_now, address_now);
            tv_location.setText(address_now);
            // mListener is the one the map handed to activate(), once setMyLocationEnabled(true)
            // in setMap has activated this LocationSource. Every fix moves the location dot.
            if (mListener != null) {
                mListener.onLocationChanged(amapLocation);// 设置Map定位信息
            }
            //首次定位时移动地图并计算距离
            if (isFirstLoc) {
                // On the first pass the camera zooms to 16 and then centres on the fix. If the
                // list is still empty, no markers are added and setDistance resets isFirstLoc, so
                // the next fix about a second later repeats this block without moving the camera
                // again.
                if (!isCameraSet) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_now, lon_now)));
                    isCameraSet = true;
                }
                addMarkersToMap(this, aMap);
                isFirstLoc = false;
                setDistance();
            }
        }

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map hands over its listener when the location layer is enabled. Keeping it lets this
        // activity's own location client move the location dot.
        mListener = onLocationChangedListener;
    }

    /**
     * 停止定位
     */

    @Override
    public void deactivate() {
        // After this, fixes still update the fields and labels, but the location dot no longer
        // moves.
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's lifecycle calls to keep rendering correctly.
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
        // The map view is released first, then the location client is destroyed, which stops the
        // updates.
        if (mapView != null)
            mapView.onDestroy();
        if (mLocationClient != null)
            mLocationClient.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map state into the bundle that mapView.onCreate receives on recreation.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 在地图上添加商家标记
     *
     * @param context
     */
    private void addMarkersToMap(Context context, AMap map) {
        if (map != null) {
            // One icon view is inflated and rendered once, and the same bitmap is used for every
            // marker.
            View marker_one = View.inflate(context, R.layout.view_marker, null);
            ImageView img_marker = (ImageView) marker_one.findViewById(R.id.img_marker);
            img_marker.setImageResource(R.drawable.map_bussiness_icon);
            Bitmap bitmap = convertViewToBitmap(marker_one);
            for (int i = 0; i < businessInfoList.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(businessInfoList.get(i).getLatitude()),
                        Double.parseDouble(businessInfoList.get(i).getLongitude()));
                // The title holds the whole bean as JSON. getInfoWindow parses it back, and
                // onMarkerClick ignores markers whose title is empty.
                markerOptions = new MarkerOptions()
                        .title(gson.toJson(businessInfoList.get(i)))
                        .position(latLng)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker = map.addMarker(markerOptions);
                // Each marker grows from scale 0 to full size on both axes over 1000 ms.
                Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f);
                animation.setDuration(1000);
                marker.setAnimation(animation);
                marker.startAnimation();
                // Storing the marker on its bean lets list picks and rel_n_park open that
                // business's popup later.
                CommonBean commonBean = businessInfoList.get(i);
                commonBean.setMarker(marker);
                businessInfoList.set(i, commonBean);
            }
        }
    }

    /**
     * Lays the view out at its natural size with no parent and returns its drawing cache as the
     * bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 在地图定位图标
     */
    private void addMyOverLay() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(
                R.drawable.mylocation_icon));// 设置小蓝点的图标
        // Alpha 0 makes the accuracy circle's outline and fill invisible, so only the icon shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 监听点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_refresh:
                // Closes any open popup and recentres on the last successful fix without changing
                // zoom. Nothing moves before the first fix.
                if (curruntmarker != null)
                    curruntmarker.hideInfoWindow();
                if (aMapLocation != null)
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),
                            aMapLocation.getLongitude())));
                break;
            case R.id.btn_left:
                // Records the module exit under the intent's "key" extra before finishing, just as
                // onBackPressed does.
                RecordManager.getInstance(BusinessActivity.this).addRecord(
                        "moduleOut", getIntent().getStringExtra("key"), "");
                BusinessActivity.this.finish();
                break;
            case R.id.img_refresh_location:
                // Closes any open popup and centres on the stored fix.
                if (curruntmarker != null)
                    curruntmarker.hideInfoWindow();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude())));
                break;
            case R.id.lin_add_map:
                // Zooms in one level only while below 20. From 19.5 a press goes to 20.5; from 20
                // it does nothing.
                if (aMap.getCameraPosition().zoom < 20) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.lin_low_map:
                // Zooms out one level only while above 3. From 3.5 a press goes to 2.5; from 3 it
                // does nothing.
                if (aMap.getCameraPosition().zoom > 3) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            case R.id.rel_n_park:
                // Recentres on lat_n/lon_n, then opens the popup of the business at mark_position,
                // first closing a different popup if one is open.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                Marker marker = businessInfoList.get(mark_position).getMarker();
                if (curruntmarker != null && marker != null && curruntmarker != marker)
                    curruntmarker.hideInfoWindow();
                if (marker != null) {
                    marker.showInfoWindow();
                    curruntmarker = marker;
                }
                break;
            case R.id.lin_detail:
                Toast.makeText(this, "详情", Toast.LENGTH_SHORT).show();
                break;
            //导航
            case R.id.lin_navigation:
                // The dialog opens only when both the current fix and a destination are known.
                if (loc_now != null && loc_end != null) {
                    new NativeDialog(this, loc_now, loc_end).show();
                }

                break;
            case R.id.lin_search:
                // Passes the list under "businesslist"; the cast needs the list object to be an
                // ArrayList.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("businesslist", (ArrayList) businessInfoList);
                Intent intent = new Intent(this, SearchBusinessActivity.class);
                intent.putExtra("title", "便民商家");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_more_park:
                //查看更多附近商家
                bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
                lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
                tv_lv_location = (TextView) bottomView.getView().findViewById(R.id.tv_lv_location);
                tv_lv_location.setText(tv_location.getText() + "");
                parkAdapter = new ParkAdapter(this, businessInfoList);
                lv_list.setAdapter(parkAdapter);
                lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Remembers the row for rel_n_park, closes any other popup, dismisses the
                        // sheet and centres on the chosen business. It then loads that business
                        // into the summary panel and into loc_end; for example, a distance of 1.5
                        // shows as "1.50km".
                        mark_position = position;
                        final Marker marker = businessInfoList.get(mark_position).getMarker();
                        if (curruntmarker != null && marker != null && curruntmarker != marker)
                            curruntmarker.hideInfoWindow();
                        bottomView.dismissBottomView();
                        double lat = Double.parseDouble(businessInfoList.get(position).getLatitude());
                        double lon = Double.parseDouble(businessInfoList.get(position).getLongitude());
                        lat_n = lat;
                        lon_n = lon;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                        DecimalFormat df = new DecimalFormat("0.00");
                        String distance = df.format(businessInfoList.get(position).getDistance());
                        tv_distance.setText(distance + "km");
                        tv_map_name.setText(businessInfoList.get(position).getName());
                        tv_map_detail.setText("联系电话:" + businessInfoList.get(position).getTel());
                        loc_end = new Location(lat, lon, businessInfoList.get(position).getAddress());
                        if (marker != null) {
                            marker.showInfoWindow();
                            curruntmarker = marker;
                        }
                    }
                });
                break;

        }
    }

    /**
     * 驾车路线规划回调，计算各商家的行车距离
     *
     * @param driveRouteResult
     * @param i
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // 1000 is the route service's success code. Failed or empty results still fall through to
        // the counting below.
        if (i == 1000 && driveRouteResult != null && driveRouteResult.getPaths() != null) {
            if (driveRouteResult.getPaths().size() > 0) {
                this.driveRouteResult = driveRouteResult;
                // Converts the first path's length from metres to km for the bean whose stored
                // FromAndTo is the same object (==) as the query's; for example, 2350 becomes
                // 2.35. Beans whose query failed keep the distance they already had.
                String distance = driveRouteResult.getPaths().get(0).getDistance() + "";
                driveRouteResult.getPaths().get(0).getDuration();
                RouteSearch.FromAndTo fromAndTo = driveRouteResult.getDriveQuery().getFromAndTo();
                for (int j = 0; j < businessInfoList.size(); j++) {
                    if (fromAndTo == businessInfoList.get(j).getFromAndTo()) {
                        businessInfoList.get(j).setDistance(Double.parseDouble(distance) / 1000);
                    }
                }
            }
        }
        // The list is re-sorted after every callback, so indices shift while results are still
        // arriving.
        ListUtils.sort(businessInfoList, true, "distance");
        // Counts every route callback, whatever its code. The summary panel is filled
        // only once this count equals the number of businesses.
        times++;
        // When the last callback arrives, the first entry after sorting fills the panel, loc_end
        // and lat_n/lon_n. If any callback never comes, the panel stays hidden.
        if (times == businessInfoList.size()) {
            rel_park.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0.00");
            String distance = df.format(businessInfoList.get(0).getDistance());
            tv_distance.setText(distance + "km");
            tv_number.setText(businessInfoList.size() + "个");
            tv_more_park.setText("查看附近" + businessInfoList.size() + "个商家");
            tv_map_name.setText(businessInfoList.get(0).getName());
            tv_map_detail.setText("联系电话:" + businessInfoList.get(0).getTel());
            loc_end = new Location(Double.parseDouble(businessInfoList.get(0).getLatitude()),
                    Double.parseDouble(businessInfoList.get(0).getLongitude()), businessInfoList.get(0).getAddress());
            lat_n = Double.parseDouble(businessInfoList.get(0).getLatitude());
            lon_n = Double.parseDouble(businessInfoList.get(0).getLongitude());
        }

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * 展开
     */
    private void animateOpen(final RelativeLayout relativeLayout) {
        // Makes the layout visible and grows its height from 0 to the natural height measured in
        // initView.
        relativeLayout.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(relativeLayout, 0, mFoldedViewMeasureHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 动画
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {

        // On each frame the animated integer becomes the view's layout height, which forces a new
        // layout. The view must already have layout params.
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
        // Builds a new popup for every call from the bean parsed out of the marker title. Its
        // detail button opens CommonMapDetailActivity with the bean under "commonbean" and
        // CommonDataUtil's converted data under "listbean".
        View infoWindow = getLayoutInflater().inflate(R.layout.layout_business, null);
        TextView tv_address = (TextView) infoWindow.findViewById(R.id.tv_address);//地址
        TextView tv_content = (TextView) infoWindow.findViewById(R.id.tv_content);//经营范围
        TextView tv_name = (TextView) infoWindow.findViewById(R.id.tv_name);//商家名称
        TextView tv_other = (TextView) infoWindow.findViewById(R.id.tv_other);//联系电话
        Button btn = (Button) infoWindow.findViewById(R.id.btn_detail);//查看详情
        final CommonBean businessInfo = gson.fromJson(marker.getTitle(), new TypeToken<CommonBean>() {
        }.getType());
        tv_name.setText("名称:" + businessInfo.getName());
        tv_address.setText("地址:" + businessInfo.getAddress());
        tv_other.setText("联系电话:" + businessInfo.getTel());
        tv_content.setText("经营范围:" + businessInfo.getContent());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("listbean", (Serializable) CommonDataUtil.getInstance().getData(0, businessInfo));
                Intent intent = new Intent(BusinessActivity.this, CommonMapDetailActivity.class);
                intent.putExtra("commonbean", businessInfo);
                intent.putExtra("title", "详情");
                intent.putExtras(bundle);
                BusinessActivity.this.startActivity(intent);
            }
        });

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole popup.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers with a non-empty title become current. Returning false lets the map run its
        // own default click handling as well.
        if (marker.getTitle() != null && !"".equals(marker.getTitle())) {
            curruntmarker = marker;
            marker.showInfoWindow();
        }
        return false;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // X and Y are read for every action, but only the DOWN and UP values are used.
        float curX = motionEvent.getX();
        float curY = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                downX = curX;
                downY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float xdis = curX - downX;
                float ydis = curY - downY;
                // A gesture counts as a drag when either axis moved more than 8 px. A purely
                // horizontal drag of 20 px is treated as a drag.
                if (Math.abs(xdis) > 8 || Math.abs(ydis) > 8) {
                    //移动大于8
                    isMove = true;
                }
                // Only a tap, not a pan, closes the open popup; after a pan the popup stays open.
                if (isMove == false) {
                    if (aMap != null) {
                        if (curruntmarker != null && curruntmarker.isInfoWindowShown()) {
                            curruntmarker.hideInfoWindow();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 设置距离
     */
    private void setDistance() {
        // The list is empty or not loaded yet. Resetting isFirstLoc makes the next fix retry
        // adding markers and starting route queries.
        if (businessInfoList == null || businessInfoList.size() <= 0) {
            isFirstLoc = true;
            return;
        }
        // Starts one asynchronous driving query per business from the stored fix. Results reach
        // onDriveRouteSearched in any order.
        for (int i = 0; i < businessInfoList.size(); i++) {
            LatLonPoint latLonPoint_start = new LatLonPoint(aMapLocation.getLatitude(),
                    aMapLocation.getLongitude());//起始点
            LatLonPoint latLonPoint_end = new LatLonPoint(Double.valueOf(businessInfoList.get(i).getLatitude()),
                    Double.valueOf(businessInfoList.get(i).getLongitude()));//终点
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoint_start, latLonPoint_end);
            RouteSearch.DriveRouteQuery query
                    = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
            // Keeping the FromAndTo object on the bean is what lets the callback find that bean by
            // identity.
            businessInfoList.get(i).setFromAndTo(fromAndTo);
        }
    }

    /**
     * 商家列表适配器
     */
    class ParkAdapter extends BaseAdapter {
        /**
         * Holds the activity's own list object, so it shows the beans' current distances and
         * order.
         */
        private Context context;
        private List<CommonBean> businessInfoList;

        public ParkAdapter(Context context, List<CommonBean> park) {
            this.context = context;
            this.businessInfoList = park;
        }

        @Override
        public int getCount() {
            return businessInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the bean; callers read businessInfoList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            HoldView holdView;
            // Inflates a row and caches its views in a tag only when no recycled view is passed
            // in.
            if (view == null) {
                holdView = new HoldView();
                view = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);

                holdView.tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
                holdView.tv_park_detail = (TextView) view.findViewById(R.id.tv_park_detail);
                holdView.tv_park_distance = (TextView) view.findViewById(R.id.tv_park_distance);
                holdView.lin_navigation = (LinearLayout) view.findViewById(R.id.lin_navigation);
                view.setTag(holdView);
            } else {
                holdView = (HoldView) view.getTag();
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String distance = df.format(businessInfoList.get(i).getDistance());
            holdView.tv_park_distance.setText(distance + "km");
            holdView.tv_park_name.setText(businessInfoList.get(i).getName());
            holdView.tv_park_detail.setText("联系电话:" + businessInfoList.get(i).getTel());
            // The listener is set again on every bind, so a recycled row navigates to its current
            // business i. Nothing happens before the first fix.
            holdView.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location loc = new Location(Double.parseDouble(businessInfoList.get(i).getLatitude()),
                            Double.parseDouble(businessInfoList.get(i).getLongitude()),
                            businessInfoList.get(i).getAddress());
                    // The dialog navigates to this row's business.
                    if (loc_now != null) {
                        new NativeDialog(context, loc_now, loc).show();
                    }
                }
            });
            return view;
        }

        class HoldView {
            private TextView tv_park_name, tv_park_detail, tv_park_distance;
            private LinearLayout lin_navigation;
        }
    }

    /**
     * 获取商家列表
     */
    private void getParking() {
        // Sends the business-list request with no parameters; the reply comes back in onPostHandle
        // under the same request code.
        HashMap map = new HashMap<>();
        http.httpRequest(100039, map);
    }

    @Override
    protected void onPostHandle(int requestType, Object response, int responseCode, String errorMessage) {
        super.onPostHandle(requestType, response, responseCode, errorMessage);
        // On success, the "allBusinessMan" array is parsed. A missing key is only logged, which
        // leaves the list empty and the navigation and list buttons without listeners.
        if (ZjsyNetUtil.isSuccess(responseCode)) {
            if (requestType == 100039) {
                JSONObject jsonObject = (JSONObject) ((ZjsyParseResponse) response)
                        .getData();
                try {
                    setLatLon(jsonObject.getJSONArray("allBusinessMan"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // On failure, a short "connection failed" toast is shown.
            if (requestType == 100039) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Records the module exit under the intent's "key" extra before the normal back handling.
        RecordManager.getInstance(BusinessActivity.this).addRecord(
                "moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
}
