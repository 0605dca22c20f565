/*
 * Shows parking lots on an AMap map around the user's position. Location fixes arrive continuously
 * in onLocationChanged, and the first good fix centres the camera and sends a single parking
 * request. The reply reaches onPostHandle, and setLatLon turns it into parkInfoList. From that
 * list it draws one marker per lot, filters lots by the chosen range into parkInfoListRange, and
 * fills the summary panel from the first lot. curruntmarker holds the selected marker: marker
 * taps, list taps and summary-panel taps restore the old icon, set the selected icon and open the
 * info window, while map taps and recentring clear the selection.
 */
package com.gardetia.haian.activities.newpark;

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
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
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
 * Acts as its own location source, location listener, click listener, marker-click listener, info
 * window adapter and map touch listener, so all of these callbacks share the fields below.
 */
public class ParkingTestActivity extends BaseActivity
        implements LocationSource, AMapLocationListener, View.OnClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener {

    private TextView tv_unit;
    private MapView mapView;//地图控件
    private AMap aMap;
    private TextView tv_title;
    private TextView tv_range,
            tv_location, tv_map_detail, tv_map_name, tv_number, tv_distance, tv_list_more, tv_lv_location;

    private View view;
    private ImageView img_refresh_location, img_view;
    private LinearLayout lin_addmap, lin_lowmap, lin_list_more;

    private LinearLayout lin_navigation, lin_refresh, lin_range, lin_no_data;
    private RelativeLayout rel_n_park, rel_park, btn_left;
    /**
     * 定位相关
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    /**
     * Stays true until the first successful fix; that fix centres the camera and sends the parking
     * request.
     */
    private boolean isFirstLoc = true;
    private static MarkerOptions markerOptions;
    /**
     * parkInfoList holds every lot from the last reply; parkInfoListRange holds the same objects
     * filtered by range, so indexOf on parkInfoList can find an entry taken from it.
     */
    private List<CommonBean> parkInfoList, parkInfoListRange;//停车场列表
    /**
     * lat_now and lon_now are the last good fix; lat_n and lon_n are the lot shown in the summary
     * panel and are used when that panel is tapped.
     */
    private double lat_now, lon_now, lat_n, lon_n;
    private List<String> list_range;
    /**
     * Press point, compared at release to tell a tap from a drag.
     */
    private float downX;
    private float downY;
    private AMapLocation aMapLocation;
    private View.OnClickListener clickListener;
    private BottomView bottomView;
    private ListView lv_list;
    private Gson gson;
    private Marker marker;
    /**
     * The marker currently drawn with the selected icon; null until the first selection.
     */
    private Marker curruntmarker;
    private boolean isMove;
    private String address_now;
    /**
     * Start and destination handed to the navigation dialog; lin_navigation opens it only when
     * both are set.
     */
    private Location loc_now = null;
    private Location loc_end = null;
    /**
     * Range in kilometres as text from list_range; the range picker writes it and setParkingData
     * multiplies it by 1000.
     */
    private String range = "";
    /**
     * 列表adapter
     */
    private ParkAdapter parkAdapter;
    /**
     * Index in parkInfoList of the lot shown in the summary panel; 0 matches setListData, which
     * shows the first lot, and a list tap changes it.
     */
    private int mark_position = 0;
    private HttpManager http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_park);
        // Built before any request is made; getParking uses it once the first fix arrives.
        http = new HttpManager(this, mHandler);
        clickListener = this;
        // initView must run first because it looks up mapView, and mapView.onCreate must run
        // before setMap asks it for the map.
        initView();
        mapView.onCreate(savedInstanceState);
        setMap();
        // These listeners come after setMap, which is where aMap is first assigned.
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    private void initView() {
        gson = new Gson();
        parkInfoList = new ArrayList<>();
        parkInfoListRange = new ArrayList<>();
        list_range = new ArrayList<>();
        img_refresh_location = (ImageView) findViewById(R.id.img_refresh_location);
        lin_addmap = (LinearLayout) findViewById(R.id.lin_add_map);
        lin_lowmap = (LinearLayout) findViewById(R.id.lin_low_map);
        tv_title = (TextView) findViewById(R.id.text_title);
        tv_range = (TextView) findViewById(R.id.tv_range);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_map_name = (TextView) findViewById(R.id.tv_map_name);
        tv_map_detail = (TextView) findViewById(R.id.tv_map_detail);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_list_more = (TextView) findViewById(R.id.tv_list_more);
        lin_navigation = (LinearLayout) findViewById(R.id.lin_navigation);
        lin_refresh = (LinearLayout) findViewById(R.id.lin_refresh);
        rel_n_park = (RelativeLayout) findViewById(R.id.rel_n_park);
        rel_park = (RelativeLayout) findViewById(R.id.rel_park);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        mapView = (MapView) findViewById(R.id.mapView);
        lin_list_more = (LinearLayout) findViewById(R.id.lin_list_more);
        lin_range = (LinearLayout) findViewById(R.id.lin_range);
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data);
        img_view = (ImageView) findViewById(R.id.img_view);

        // Only the map and header controls are wired here; the panel, range and list buttons get
        // their listeners in setLatLon after data arrives.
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
        // The header title is taken from the launching intent.
        tv_title.setText(getIntent().getStringExtra("title"));
        setData();
    }

    private void setData() {
        // Fills the range picker with 1 to 5 (km) and starts with the first option, 1.
        list_range.add("1");
        list_range.add("2");
        list_range.add("3");
        list_range.add("4");
        list_range.add("5");
        range = list_range.get(0);
        tv_range.setText(range);
    }

    /**
     * 解析停车场列表并显示到地图上
     *
     * @param list 停车场数据
     */
    private void setLatLon(JSONArray list) {
        // Replaces the whole list. An empty result leaves the panel and markers untouched, but the
        // buttons below are still wired.
        parkInfoList = gson.fromJson(list.toString(), new TypeToken<List<CommonBean>>() {
        }.getType());
        if (parkInfoList == null || parkInfoList.size() <= 0) {
        } else {
            // Filters with the first range option before anything else. The panel is then filled
            // from the first lot, and the markers are drawn last, which stores each Marker back
            // into its bean.
            setParkingData(list_range.get(0));
            setListData();
            addMarkersToMap(ParkingTestActivity.this, aMap);// 往地图上添加marker
        }
        // These listeners are attached on every reply, including an empty one.
        lin_navigation.setOnClickListener(clickListener);
        lin_list_more.setOnClickListener(clickListener);
        lin_range.setOnClickListener(clickListener);
        tv_list_more.setOnClickListener(clickListener);
        img_view.setOnClickListener(clickListener);
    }

    private void setMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Built-in zoom, compass and location buttons are hidden; zooming and recentring go
        // through this activity's own buttons.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomPosition(2);
        // Turning the location layer on makes the map call activate with its listener, which
        // onLocationChanged then feeds.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        addMyOverLay();
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
            // 使用高精度定位模式
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Together with setOnceLocation(false) below, fixes keep arriving about every second
            // until onDestroy destroys the client.
            mLocationOption.setInterval(1000);// 定位间隔1秒
            mLocationOption.setNeedAddress(true);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(true);
            mLocationOption.setHttpTimeOut(50000);
            mLocationOption.setNeedAddress(true);// 返回地址
            mLocationOption.setLocationCacheEnable(true);
            mLocationOption.setOnceLocation(false);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();// 启动定位
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLoc) {
        // aMapLocation keeps the last good fix, so the refresh buttons read its coordinates
        // without checking the error code.
        if (amapLoc != null) {
            // Only error code 0 updates the stored fix and coordinates, the address text and the
            // shared latitude and longitude.
            if (amapLoc.getErrorCode() == 0) {
                aMapLocation = amapLoc;
                img_refresh_location.setVisibility(View.VISIBLE);
                //定位成功回调信息，设置相关消息
                lat_now = amapLoc.getLatitude();
                lon_now = amapLoc.getLongitude();
                IpApplication.getInstance().setLat(lat_now + "");
                IpApplication.getInstance().setLon(lon_now + "");
                // City, district and street are joined with no separator, and the label appends
                // 附近.
                String address = amapLoc.getCity() +
                        amapLoc.getDistrict() + amapLoc.getStreet();
                address_now = address;
                loc_now = new Location(lat_now, lon_now, address);
                tv_location.setText(address_now + "附近");
                // Only the first good fix moves the camera and loads parking data; later fixes
                // update only the address text, coordinates and location dot.
                // The map's location layer is fed every fix, so the location dot follows the user.
                if (mListener != null) {
                    mListener.onLocationChanged(amapLoc);// 显示系统小蓝点
                }
                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_now, lon_now)));
                    isFirstLoc = false;
                    getParking();
                }
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map supplies this listener while its location layer is active; deactivate clears it,
        // and onLocationChanged checks for null.
        mListener = listener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's lifecycle calls to run correctly.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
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
        super.onDestroy();
        if (null != mapView) {
            mapView.onDestroy();
        }
        // onPause does not stop the location client; it is released only here.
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
     *
     * @param context
     */
    private void addMarkersToMap(Context context, AMap aMap) {
        // One bitmap is rendered from the marker layout and shared as the icon of every marker.
        if (aMap != null) {
            View view = View.inflate(context, R.layout.view_marker, null);
            ImageView img_marker = (ImageView) view.findViewById(R.id.img_marker);
            img_marker.setImageResource(R.drawable.map_mark_icon);
            Bitmap bitmap = convertViewToBitmap(view);
            for (int i = 0; i < parkInfoList.size(); i++) {
                // Coordinates come as strings and are parsed per lot. The title carries the whole
                // bean as JSON, which getInfoWindow reads back and onMarkerClick checks for.
                LatLng latLng = new LatLng(Double.parseDouble(parkInfoList.get(i).getLatitude()), Double.parseDouble(parkInfoList.get(i).getLongitude()));
                markerOptions = new MarkerOptions().title(gson.toJson(parkInfoList.get(i)))
                        .position(latLng)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(bitmap));
                marker = aMap.addMarker(markerOptions);
                //设置动画
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
                scaleAnimation.setDuration(1000);
                marker.setAnimation(scaleAnimation);
                marker.startAnimation();
                // The Marker is stored on its bean so list and panel taps can find the map marker
                // for a lot.
                CommonBean commonBean = parkInfoList.get(i);
                commonBean.setMarker(marker);
                parkInfoList.set(i, commonBean);
            }
        }
    }

    /**
     * 将一个 View 转化为 Bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED gives the view its natural size, and it must be laid out
        // before the drawing cache can hold its pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private void addMyOverLay() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.mylocation_icon));//设置定位蓝点的Style
        // Stroke and fill both use alpha 0, so only the icon of the location dot shows and no
        // accuracy circle is drawn.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_add_map://放大
                // Zoom-in steps one level while the level is below 20, e.g. 16 becomes 17;
                // zoom-out below steps down only while the level is above 3.
                if (aMap.getCameraPosition().zoom < 20) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + 1));
                }
                break;
            case R.id.img_view:
                // Toggles the parking panel and swaps the toggle's icon to match.
                if (rel_park.getVisibility() == View.GONE) {
                    rel_park.setVisibility(View.VISIBLE);
                    img_view.setBackgroundResource(R.drawable.map_view_gone);
                } else {
                    rel_park.setVisibility(View.GONE);
                    img_view.setBackgroundResource(R.drawable.map_view_visiable);
                }

                // If the selected marker's window is open, it is shown again and the selected icon
                // is reapplied.
                if (curruntmarker != null && curruntmarker.isInfoWindowShown()) {
                    curruntmarker.showInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon_selected)));
                }

                break;
            case R.id.btn_left:
                // Leaving through the header button records the same moduleOut entry, with the
                // intent's key, as the back key does.
                RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                finish();
                break;

            case R.id.lin_low_map://缩小
                if (aMap.getCameraPosition().zoom > 3) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom - 1));
                }
                break;
            case R.id.lin_refresh://刷新当前位置
                // Recentring deselects the current marker by closing its window and restoring the
                // normal icon.
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon)));
                }
                // Without a stored fix the camera stays where it is.
                if (aMapLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                }
                break;

            case R.id.img_refresh_location:
                if (curruntmarker != null) {
                    curruntmarker.hideInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon)));
                }
                // aMapLocation is set in onLocationChanged at the same point where this button is
                // made visible.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                break;
            case R.id.lin_range://距离
                // Each time the picker opens it starts at the first option and range restarts from
                // it. Scrolling updates range, and only confirm shows the value and filters again.
                range = list_range.get(0);
                bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.maplist_bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.setHeightWeight(0.4f);
                bottomView.showBottomView(true);
                LoopView loopView = (LoopView) bottomView.getView().findViewById(R.id.loopView);
                TextView tv_cancel = (TextView) bottomView.getView().findViewById(R.id.tv_cancel);
                TextView tv_confirm = (TextView) bottomView.getView().findViewById(R.id.tv_confirm);
                // Values carry a km suffix; confirm passes the bare text to setParkingData, e.g. 3
                // keeps lots closer than 3000.
                loopView.setLast("km");
                loopView.setItems(list_range);
                loopView.setInitPosition(0);
                loopView.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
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
                        tv_range.setText(range);
                        setParkingData(range);
                    }
                });
                break;
            case R.id.lin_navigation://导航
                // loc_now comes from a good fix; loc_end comes from setListData or a list tap.
                if (loc_now != null && loc_end != null) {
                    NativeDialog nativeDialog = new NativeDialog(this, loc_now, loc_end);
                    nativeDialog.show();
                }
                break;
            case R.id.rel_n_park://最近停车场点击触发事件
                // Centres on the lot in the summary panel and selects its marker, found through
                // mark_position; the old selection is reset only when it is a different marker.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                Marker dissMarker = parkInfoList.get(mark_position).getMarker();//根据坐标点取到点击的marker对象
                if (curruntmarker != null && dissMarker != null && curruntmarker != dissMarker) {
                    curruntmarker.hideInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon)));
                }
                if (dissMarker != null) {
                    if (curruntmarker != null) {
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon)));
                    }
                    curruntmarker = dissMarker;
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon_selected)));
                    dissMarker.showInfoWindow();
                }
                break;
            case R.id.tv_list_more://触发更多对话框
                // tv_list_more lists every lot, while lin_list_more lists only the lots within the
                // chosen range.
                setMorePark(parkInfoList);
                break;
            case R.id.lin_list_more://触发在范围内更多对话框
                setMorePark(parkInfoListRange);
                break;
            default:
                break;
        }
    }

    /**
     * 触发更多对话框
     *
     * @param list
     */
    private void setMorePark(final List<CommonBean> list) {
        // Opens a bottom sheet listing the given lots; tapping a row selects that lot on the map
        // and in the summary panel.
        bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
        lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
        tv_lv_location = (TextView) bottomView.getView().findViewById(R.id.tv_lv_location);
        // The sheet repeats the current address label.
        tv_lv_location.setText(tv_location.getText() + "");
        parkAdapter = new ParkAdapter(ParkingTestActivity.this, list);//实例化
        lv_list.setAdapter(parkAdapter);//绑定适配器
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list may be the range list, so the tapped bean is looked up in parkInfoList to
                // get the index that the panel and rel_n_park rely on.
                mark_position = parkInfoList.indexOf(list.get(position));
                Marker dissMarker = parkInfoList.get(mark_position).getMarker();//根据坐标点取到点击的marker对象
                if (curruntmarker != null && dissMarker != null && curruntmarker != dissMarker) {
                    curruntmarker.hideInfoWindow();
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon)));
                }
                bottomView.dismissBottomView();//隐藏底部对话框布局
                // lat_n, lon_n, the panel texts and loc_end are all updated, so the panel, its tap
                // and navigation now refer to the tapped lot.
                double lat = 0, lon = 0;
                lat = Double.parseDouble(parkInfoList.get(mark_position).getLatitude());
                lon = Double.parseDouble(parkInfoList.get(mark_position).getLongitude());
                lat_n = lat;
                lon_n = lon;
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                // Divides the distance by 1000 and formats it with two decimals, e.g. 3000 shows
                // as 3.00km.
                String distance = df.format(parkInfoList.get(mark_position).getDistance() / 1000);
                tv_distance.setText(distance + "km");
                tv_map_name.setText(parkInfoList.get(mark_position).getName());
                tv_map_detail.setText("可用泊位:" + getParking(parkInfoList.get(mark_position).getCarseatsum()));
                loc_end = new Location(lat, lon, parkInfoList.get(mark_position).getAddress());
                if (dissMarker != null) {
                    if (curruntmarker != null) {
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon)));
                    }
                    curruntmarker = dissMarker;
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon_selected)));
                    dissMarker.showInfoWindow();
                }
            }
        });
    }

    /**
     * 按选择的范围筛选停车场
     */
    private void setParkingData(String range) {
        // An empty range leaves the lists and views as they were.
        if (!"".equals(range)) {
            int size = parkInfoList.size();
            // The range list is rebuilt on each call. The test is strictly less-than, so range 1
            // keeps a lot at 999 but not one at 1000.
            parkInfoListRange.clear();
            for (int i = 0; i < size; i++) {
                if (parkInfoList.get(i).getDistance() < Double.parseDouble(range) * 1000) {
                    parkInfoListRange.add(parkInfoList.get(i));
                }
            }
            int size_num = parkInfoListRange.size();
            // One or more matches show the count and the summary panel, and the more link needs at
            // least two. With none, the count reads 暂无 and the no-data view replaces the panel.
            if (size_num > 0) {
                rel_n_park.setVisibility(View.VISIBLE);
                tv_unit.setVisibility(View.VISIBLE);
                if (size_num > 1) {
                    lin_list_more.setVisibility(View.VISIBLE);
                } else {
                    lin_list_more.setVisibility(View.GONE);
                }
                lin_no_data.setVisibility(View.GONE);
                tv_number.setText(size_num + "");
                tv_number.setTextColor(Color.parseColor("#0084ec"));
            } else {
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
     * adapter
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
            return parkInfoList.size();//返回数组的长度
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
            // Rows are reused: a new row inflates the layout and caches its views in a HoldView
            // tag, and a recycled row reads them back.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_park_detail, null);
                holdView.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
                holdView.tv_park_detail = (TextView) convertView.findViewById(R.id.tv_park_detail);
                holdView.tv_park_distance = (TextView) convertView.findViewById(R.id.tv_park_distance);
                holdView.lin_navigation = (LinearLayout) convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();//复用convertView
            }
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            String distance = df.format(parkInfoList.get(position).getDistance() / 1000);
            holdView.tv_park_distance.setText(distance + "km");
            holdView.tv_park_name.setText(parkInfoList.get(position).getName());
            holdView.tv_park_detail.setText("可用泊位:" + getParking(parkInfoList.get(position).getCarseatsum()));
            // A fresh listener is attached on each bind, so a recycled row navigates to the lot at
            // its current position.
            holdView.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double lat = Double.parseDouble(parkInfoList.get(position).getLatitude());
                    double lon = Double.parseDouble(parkInfoList.get(position).getLongitude());
                    Location location = new Location(lat, lon, parkInfoList.get(position).getAddress());
                    // Navigation opens once a current position exists; the destination is this
                    // row's lot.
                    if (loc_now != null) {
                        NativeDialog nativeDialog = new NativeDialog(context, loc_now, location);
                        nativeDialog.show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds one row's view lookups so findViewById runs only when the row is first inflated.
         */
        class HoldView {
            private LinearLayout lin_navigation;
            private TextView tv_park_name, tv_park_detail, tv_park_distance;
        }
    }

    /**
     * 获取可用泊位
     *
     * @param string
     * @return
     */
    private String getParking(String string) {
        // Null or empty becomes 无; any other text is returned as given, e.g. 12 stays 12.
        if (string == null || "".equals(string)) {
            return "无";
        } else {
            return string;
        }
    }

    /**
     * 自定义一个图层
     *
     * @param marker
     * @return
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // Builds the whole info window from the marker's title, which addMarkersToMap filled with
        // the bean's JSON.
        View infoWindow = getLayoutInflater().inflate(R.layout.layout_park, null);
        TextView tv_name = (TextView) infoWindow.findViewById(R.id.tv_name);
        TextView tv_address = (TextView) infoWindow.findViewById(R.id.tv_address);
        TextView tv_carseatsum = (TextView) infoWindow.findViewById(R.id.tv_carseatsum);
        CommonBean commonBean = gson.fromJson(marker.getTitle(), new TypeToken<CommonBean>() {
        }.getType());
        tv_name.setText("名称:" + commonBean.getName());
        tv_address.setText("地址:" + commonBean.getAddress());
        tv_carseatsum.setText("可用泊位:" + commonBean.getCarseatsum());
        return infoWindow;
    }

    /**
     * 自定义一个图层
     *
     * @param marker
     * @return
     */
    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a view, so no separate contents view is supplied.
        return null;
    }

    @Override
    public void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // isMove is reset on each press and set only at release, so ACTION_MOVE needs no
            // handling.
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                float offsetX = x - downX;
                float offsetY = y - downY;
                // A gesture counts as a drag when either axis moves more than 8 pixels; anything
                // smaller counts as a tap.
                if (Math.abs(offsetX) > 8 || Math.abs(offsetY) > 8) {
                    isMove = true;
                }
                // A tap on the map deselects the current marker if its window is open.
                if (!isMove && aMap != null) {
                    if (curruntmarker != null && curruntmarker.isInfoWindowShown()) {
                        curruntmarker.hideInfoWindow();
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon)));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
    }

    /**
     * marker点击监听
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers whose title is null or empty are ignored; parking markers always carry a JSON
        // title.
        if (!"".equals(marker.getTitle()) && marker.getTitle() != null) {
            if (curruntmarker != null) {
                curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon)));
            }
            curruntmarker = marker;
            curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_mark_icon_selected)));
            marker.showInfoWindow();
        }
        // Returning false leaves the map's default marker-click handling in place after the
        // selection is shown.
        return false;
    }

    private void getParking() {
        // Sends the last good fix with fixed search parameters; the same request ID selects the
        // reply in onPostHandle.
        Map<String, Object> param = new HashMap<>();
        param.put("latitude", lat_now);
        param.put("longitude", lon_now);
        param.put("distType", "1");
        param.put("range", "4000000");//搜索范围
        http.httpRequest(100088, param);
    }

    @Override
    protected void onPostHandle(int requestID, Object respondData, int rspCode, String rspMsg) {
        super.onPostHandle(requestID, respondData, rspCode, rspMsg);
        // On success the reply's allParking array goes to setLatLon, and a JSON error is only
        // logged. On failure the toast says 暂无数据 if the network is up, and otherwise asks the user
        // to check it.
        if (ZjsyNetUtil.isSuccess(rspCode)) {
            switch (requestID) {
                case 100088:
                    JSONObject jsonObject = (JSONObject) (((ZjsyParseResponse) respondData).getData());
                    try {
                        JSONArray allParking = jsonObject.getJSONArray("allParking");
                        setLatLon(allParking);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            switch (requestID) {
                case 100088:
                    Toast.makeText(ParkingTestActivity.this, NetworkUtils.isNetworkAvailable(this)?"暂无数据":"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Records the same moduleOut entry as the header back button before closing.
        RecordManager.getInstance(ParkingTestActivity.this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

    /**
     * 显示列表中第一个停车场的信息
     */
    private void setListData() {
        // Reads the first lot, so the list must not be empty; setLatLon calls this only in that
        // case.
        img_view.setVisibility(View.VISIBLE);
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String distance = df.format(parkInfoList.get(0).getDistance() / 1000);
        tv_distance.setText(distance + "km");
        tv_map_name.setText(parkInfoList.get(0).getName());
        tv_map_detail.setText("可用泊位:" + getParking(parkInfoList.get(0).getCarseatsum()));
        loc_end = new Location(Double.parseDouble(parkInfoList.get(0).getLatitude()), Double.parseDouble(parkInfoList.get(0).getLongitude()), parkInfoList.get(0).getAddress());
        lat_n = Double.parseDouble(parkInfoList.get(0).getLatitude());
        lon_n = Double.parseDouble(parkInfoList.get(0).getLongitude());
    }

    /**
     * 生成marker图标的View
     */
    private View updateIcon(int resourceID) {
        // Each call inflates a fresh marker view, so every icon swap has its own view to render.
        View view = View.inflate(ParkingTestActivity.this, R.layout.view_marker, null);
        ImageView img_marker = (ImageView) view.findViewById(R.id.img_marker);
        img_marker.setImageResource(resourceID);
        return view;
    }
}
