/*
 * Shows nearby tax-service points on a map around the user's position. It offers a bottom panel
 * for one point, a pop-up list of all points, and a marker info window that opens a detail screen.
 * onCreate builds the views and the map and starts a repeating location client; the first
 * successful fix centres the camera and sends the server request. The response reaches
 * onPostHandle, is parsed into CommonBean items that fill the panel and become markers, and each
 * item then keeps a reference to its marker. curruntmarker holds the one selected marker, and
 * marker clicks, list taps, map taps and the buttons all swap it between the normal and selected
 * icons.
 */
package com.gardetia.haian.activities.taxrunmap;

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
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.common.CommonDataUtil;
import com.gardetia.haian.activities.common.CommonMapDetailActivity;
import com.gardetia.haian.activities.newpark.BottomView;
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
 * 办税点界面
 */

public class TaxRunMapTestActivity extends BaseActivity implements LocationSource,AMapLocationListener,View.OnClickListener
        ,AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,AMap.OnMapTouchListener{
    /**
     * Its lifecycle calls are forwarded from the activity's own callbacks; it is looked up in
     * initView, so every forwarding call depends on initView having run first.
     */
    private MapView mapView ;
    /**
     * Taken from mapView once in setMap and reused; every camera move, marker and listener goes
     * through it.
     */
    private AMap aMap ;


    private ImageView img_details;

    // 初始化定位
    private AMapLocationClient mLocationClient = null;
    /**
     * Last fix with error code 0; stays null until the first such fix arrives, and the recentre
     * buttons read its coordinates.
     */
    private AMapLocation aMapLocation;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Handed in by the map through activate and cleared by deactivate; while set, each good fix is
     * passed on so the location layer moves.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    /**
     * Cleared after the first successful fix so the zoom, centring and server request happen once
     * per activity instance.
     */
    private boolean isFirstLoc = true;
    /**
     * Coordinates of the latest good fix; getParking sends these as the search origin.
     */
    private double lat_now,lon_now;
    private String address_now;

    private LatLng latLng_start = null;
    private LatLng latlng_end = null;

    /**
     * loc_now is the user's place with its address text and loc_end the destination of the panel's
     * navigation button; the navigation dialog opens only when both are set.
     */
    private Location loc_now = null ,loc_end = null;

    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;

    private ListView lv_list;
    private BottomView bottomView;
    private TextView tv_lv_location,tv_location,tv_distance,tv_map_name,tv_map_detail,tv_number,tv_name;
    private RelativeLayout rel_n_park,btn_left;
    private ImageView img_refresh_location,img_view;
    private TextView tv_more_park,tv_title;
    /**
     * Coordinates of the point currently shown in the bottom panel, set from the first item by
     * setListData and from list taps; rel_n_park recentres here.
     */
    private double lat_n,lon_n;
    private HttpManager http;
    private Gson gson;
    /**
     * Replaced by each server response; after addMarkersToMap each item also carries its own
     * marker, which list taps use to select it.
     */
    private List<CommonBean> taxRunMapInfoList;
    private RelativeLayout rel_park; //底部view
    /**
     * Only the most recently added marker; it is overwritten on every loop pass in
     * addMarkersToMap.
     */
    private Marker marker;
    /**
     * Static, so it is shared by all instances of the activity and rewritten for each marker that
     * is added.
     */
    private static MarkerOptions markerOptions;
    /**
     * The marker drawn with the selected icon, or null before any selection; each selecting path
     * first resets the previous one to the normal icon.
     */
    private Marker curruntmarker;
    /**
     * Points at this activity and is used in setLatLon so the navigation, list and panel-toggle
     * controls get their listeners only after data has arrived.
     */
    private View.OnClickListener sharedClickListener;
    private ParkAdapter parkAdapter;
    /**
     * Index of the last tapped list row, 0 by default, so rel_n_park re-selects the first item
     * until the list is used.
     */
    private int mark_position = 0;


    /**
     * downX, downY and isMove let onTouch tell a tap from a drag between ACTION_DOWN and
     * ACTION_UP.
     */
    private float downX;
    private float downY;
    private boolean isMove;
    private LinearLayout lin_addmap,lin_lowmap,lin_navigation,lin_refresh;
    private int mFoldedViewMeasureHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxrunmap);
        // getParking sends request code 100089 through this manager, and onPostHandle below checks
        // for the same code.
        http = new HttpManager(this,mHandler);
        sharedClickListener = this;
        initView();
        // Must come after initView, which looks up mapView, and before setMap, which calls getMap
        // on it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // Starts location updates, so the first fix can arrive only after this call; the map
        // listeners below are registered on the map that this call fetched.
        setMap();
        //设置点击marker事件监听器
        aMap.setOnMarkerClickListener(this);
        //获取InfoWindow
        aMap.setInfoWindowAdapter(this);
        // Map touches are watched so that a plain tap on the map clears the marker selection.
        aMap.setOnMapTouchListener(this);
    }

    private void initView(){
        gson = new Gson();
        taxRunMapInfoList = new ArrayList<>();
        img_refresh_location = (ImageView) findViewById(R.id.img_refresh_location);
        lin_addmap  = (LinearLayout) findViewById(R.id.lin_add_map);
        lin_lowmap  = (LinearLayout) findViewById(R.id.lin_low_map);
        tv_title  = (TextView) findViewById(R.id.text_title);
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
        img_view = (ImageView) findViewById(R.id.img_view);
        // Only the controls that work without server data get listeners here; the rest are wired
        // in setLatLon.
        img_refresh_location.setOnClickListener(this);
        lin_addmap.setOnClickListener(this);
        lin_lowmap.setOnClickListener(this);
        lin_refresh.setOnClickListener(this);
        rel_n_park.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        //获取rel_park控件高度（底部view）
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rel_park.measure(w, h);
        // The caller supplies the screen title through the intent extra "title".
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_name.setText("办税点");
    }

    /**数据设置**/
    private void setLatLon(JSONArray allPoint){
        // Gson maps the JSON array straight onto a list of CommonBean, replacing whatever list the
        // field held before.
        List<CommonBean> listInfo = gson.fromJson(allPoint.toString(), new TypeToken<List<CommonBean>>(){}.getType());
        taxRunMapInfoList = listInfo;
        // An empty or missing array leaves the panel text and the map unchanged, but the listeners
        // below are still attached.
        if(taxRunMapInfoList != null && taxRunMapInfoList.size() >0){
            setListData();
            addMarkersToMap(this,aMap);
        }
        lin_navigation.setOnClickListener(sharedClickListener);
        tv_more_park.setOnClickListener(sharedClickListener);
        img_view.setOnClickListener(sharedClickListener);
    }

    /**地图相关设置**/
    private void setMap() {
        // The map object is fetched only once, even if setMap were called again.
        if(aMap == null){
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);

        // Registering as the location source makes the map call activate and deactivate, which
        // store and clear mListener.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomPosition(2);
        // Turning the location layer on is what leads the map to call activate with its listener.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);
        addMyOverLay();
        //定位
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(1000);
            mLocationOption.setNeedAddress(true);//返回地址描述   设置是否返回逆地理地址信息。默认是true
            mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setMockEnable(true);//设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setHttpTimeOut(50000);//设置定位请求超时时间
            mLocationOption.setNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setLocationCacheEnable(true); //设置是否开启缓存
            mLocationOption.setOnceLocation(false);//设置是否只定位一次,默认为false
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**定位**/
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Fixes with a non-zero error code change nothing.
            if (aMapLocation.getErrorCode() == 0) {
                this.aMapLocation = aMapLocation;//定位成功回调信息，设置相关消息
                img_refresh_location.setVisibility(View.VISIBLE);
                lat_now = aMapLocation.getLatitude();
                lon_now = aMapLocation.getLongitude();
                // The position is also written as strings into IpApplication through its setters.
                IpApplication.getInstance().setLat("" + lat_now);
                IpApplication.getInstance().setLon("" + lon_now);
                // The label joins city, district and street with no separator; for example, the
                // three parts "A", "B" and "C" give "ABC".
                address_now = aMapLocation.getCity()+aMapLocation.getDistrict()+aMapLocation.getStreet();
                loc_now = new Location(lat_now,lon_now,address_now);
                tv_location.setText(address_now + "附近");
                // Only the first successful fix moves the camera and sends the server request.
                // Later fixes from the 1000 ms interval only refresh the stored position, the
                // address label and the location layer.
                // The map's location layer is fed every fix, so the location dot follows the user.
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                }
                if (isFirstLoc) {
                    // Zooming first and then centring on the fix leaves the camera at level 16
                    // over the user.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_now,lon_now)));
                    isFirstLoc = false;
                    // The server search is tied to the first fix so that the request carries real
                    // coordinates rather than the 0.0 defaults.
                    getParking();
                }
            }
        }
    }
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by the map when its location layer starts; fixes are forwarded to this listener
        // from onLocationChanged.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        // After this, onLocationChanged stops feeding the location layer but still updates the
        // stored position and the label.
        mListener = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 此方法必须重写
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();// 此方法必须重写
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client stays null when its setup threw in setMap, hence the checks before
        // destroying.
        if(mapView!=null)
            mapView.onDestroy();// 此方法必须重写
        if(mLocationClient!=null)
            mLocationClient.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    /**地图mark点**/
    private void addMarkersToMap(Context context, AMap amMap) {
        if (amMap == null) {
            return;
        } else {
            // One marker image is rendered from the view_marker layout and reused for every marker
            // in the loop.
            View inflater = View.inflate(context, R.layout.view_marker, null);
            ImageView imageView = (ImageView) inflater.findViewById(R.id.img_marker);
            imageView.setImageResource(R.drawable.map_taxrunmap_icon);
            Bitmap bit = convertViewToBitmap(inflater);
            for (int i = 0; i < taxRunMapInfoList.size(); i++) {
                // Latitude and longitude come from the bean as strings; a value that is not a
                // number throws NumberFormatException and stops the loop.
                LatLng latLng = new LatLng(Double.parseDouble(taxRunMapInfoList.get(i).getLatitude()),Double.parseDouble(taxRunMapInfoList.get(i).getLongitude()));
                // The title carries the whole bean as JSON, which onMarkerClick requires to be
                // non-empty and getInfoWindow parses back; the bean is serialized before setMarker
                // below, so the JSON holds no marker.
                markerOptions = new MarkerOptions().title(gson.toJson(taxRunMapInfoList.get(i))).position(latLng).draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(bit));
                marker = amMap.addMarker(markerOptions);
                //动画
                Animation anim = new ScaleAnimation(0, 1, 0, 1);//x轴伸缩，y轴伸缩
                anim.setDuration(1000);                                //设置动画播放时常
                marker.setAnimation(anim);                           //添加动画
                marker.startAnimation();
                //修改taxRunMapInfoList数据
                CommonBean bean = taxRunMapInfoList.get(i);
                bean.setMarker(marker);
                taxRunMapInfoList.set(i,bean);
            }
        }
    }
    /**
     * Lays the view out at its natural size and returns its drawing cache, so the bitmap is owned
     * by that view's cache.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**当前位置图标**/
    private void addMyOverLay() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon));
        // Fully transparent stroke and fill hide the accuracy circle, leaving only the custom icon
        // at the user's position.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**点击事件**/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left://返回
                // Logs a "moduleOut" record keyed by the intent's "key" extra before closing, as
                // onBackPressed does.
                RecordManager.getInstance(TaxRunMapTestActivity.this).addRecord("moduleOut",getIntent().getStringExtra("key"),"");
                finish();
                break;
            // Clears the selection, then recentres on the last stored fix without changing the
            // zoom.
            case R.id.img_refresh_location://刷新地图位置
                if(curruntmarker != null){
                    curruntmarker.hideInfoWindow();
                    //改变marker图标
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon)));
                }
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                break;
            // Same as the button above, but it moves the camera only when a fix has been stored.
            case R.id.lin_refresh://刷新地图位置
                if(curruntmarker != null){
                    curruntmarker.hideInfoWindow();
                    //改变marker图标
                    curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon)));
                }
                if(aMapLocation != null){
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                }
                break;
            case R.id.lin_add_map://地图放大
                // Steps by one zoom level between the limits 3 and 20; for example, zoom 16
                // becomes 17, while a zoom of 20 or more stays unchanged.
                if((aMap.getCameraPosition().zoom) < 20){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom+1));
                }

                break;
            case R.id.lin_low_map://地图缩小
                if((aMap.getCameraPosition().zoom) > 3){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom-1));
                }

                break;
            case R.id.img_view://显示、隐藏底部view
                // Toggles the bottom panel; the button background is swapped to match the new
                // state.
                if(rel_park.getVisibility() == View.GONE){
                    rel_park.setVisibility(View.VISIBLE);
                    img_view.setBackgroundResource(R.drawable.map_view_gone);
                }else{
                    rel_park.setVisibility(View.GONE);
                    img_view.setBackgroundResource(R.drawable.map_view_visiable);
                }
                //改变marker图标
                if(curruntmarker != null){
                    // If the selected marker's info window is open, it is shown again and the
                    // selected icon is reapplied after the panel change.
                    if(curruntmarker.isInfoWindowShown()){
                        curruntmarker.showInfoWindow();
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon_selected)));
                    }
                }

                break;
            case R.id.lin_navigation://导航
                // Needs both the user's place and a destination; until both exist the button does
                // nothing.
                if(loc_now != null && loc_end != null)
                    new NativeDialog(this,loc_now,loc_end).show();
                break;
            case R.id.rel_n_park://重新刷地址
                if(taxRunMapInfoList == null || taxRunMapInfoList.isEmpty()){
                    break;
                }
                // Recentres on the panel's point and selects the marker of list position
                // mark_position, hiding the info window of any different previously selected
                // marker.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n,lon_n)));
                Marker marker1 = taxRunMapInfoList.get(mark_position).getMarker();
                if(curruntmarker != null && marker1 != null){
                    if(curruntmarker != marker1){
                        curruntmarker.hideInfoWindow();
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon)));
                    }
                }
                if(marker1 != null){
                    if(curruntmarker != null){
                        curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon)));
                    }
                    curruntmarker = marker1;
                    marker1.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon_selected)));
                    marker1.showInfoWindow();
                }
                break;
            case R.id.tv_more_park://显示列表界面
                // Each tap builds a new bottom sheet and a new adapter over the current list, so
                // it always shows the latest server data.
                bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);//显示BottomView
                lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
                tv_lv_location = (TextView) bottomView.getView().findViewById(R.id.tv_lv_location);
                // Copies the address label from the main screen into the sheet header.
                tv_lv_location.setText(tv_location.getText() + "");
                parkAdapter = new ParkAdapter(this,taxRunMapInfoList);
                lv_list.setAdapter(parkAdapter);
                lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row becomes the panel's point: the camera moves there, the
                        // panel text and navigation destination are replaced, and its marker
                        // becomes the selected one.
                        mark_position = position;
                        Marker marker = taxRunMapInfoList.get(mark_position).getMarker();
                        if(curruntmarker != null && marker != null){
                            if(curruntmarker != marker){
                                curruntmarker.hideInfoWindow();
                                curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon)));
                            }
                        }
                        bottomView.dismissBottomView();
                        double lat = Double.parseDouble(taxRunMapInfoList.get(position).getLatitude());
                        double longt = Double.parseDouble(taxRunMapInfoList.get(position).getLongitude());
                        lat_n = lat;
                        lon_n = longt;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n,lon_n)));
                        // The distance is divided by 1000 and formatted to two decimals; for
                        // example, 1234 becomes "1.23km".
                        DecimalFormat df = new DecimalFormat("0.00");
                        String disance = df.format(taxRunMapInfoList.get(position).getDistance() / 1000d);
                        tv_distance.setText(disance + "km");
                        tv_map_name.setText(taxRunMapInfoList.get(position).getName());
                        tv_map_detail.setText("联系电话:" + taxRunMapInfoList.get(position).getTel());
                        loc_end = new Location(lat,longt,taxRunMapInfoList.get(position).getAddress());

                        if(marker  != null){
                            if(curruntmarker != null){
                                curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon)));
                            }
                            curruntmarker = marker;
                            curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon_selected)));
                            marker.showInfoWindow();
                        }


                    }
                });
                break;
        }
    }
    /**infowindow**/
    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on each call, and its content comes from the bean that was
        // serialized into the marker title.
        View infoWindow = getLayoutInflater().inflate(R.layout.layout_taxrunmap, null);
        TextView tv_address = (TextView) infoWindow.findViewById(R.id.tv_address);
        TextView tv_content = (TextView) infoWindow.findViewById(R.id.tv_content);
        TextView tv_name = (TextView) infoWindow.findViewById(R.id.tv_name);
        Button btn_detail = (Button) infoWindow.findViewById(R.id.btn_detail);
        final CommonBean taxRunMapInfo = gson.fromJson(marker.getTitle(), new TypeToken<CommonBean>(){}.getType());
        tv_name.setText("名称:" + taxRunMapInfo.getName());
        tv_address.setText("地址:" + taxRunMapInfo.getAddress());
        tv_content.setText("联系电话:" + taxRunMapInfo.getTel());
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //详情
                final Bundle bundle = new Bundle();
                // The detail screen receives the bean under "commonbean", the value CommonDataUtil
                // builds from it under "listbean", and the title "详情".
                bundle.putSerializable("listbean", (Serializable) CommonDataUtil.getInstance().getData(1,taxRunMapInfo));
                Intent intent = new Intent(TaxRunMapTestActivity.this,CommonMapDetailActivity.class);
                intent.putExtra("commonbean",taxRunMapInfo);
                intent.putExtras(bundle);
                intent.putExtra("title","详情");
                startActivity(intent);
            }
        });

        return infoWindow;
    }
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**地图滑动**/
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // ACTION_DOWN records the start point and resets isMove; ACTION_UP compares the end point
        // against it.
        float currentX = motionEvent.getX();
        float currentY = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = currentX - downX;
                float deltaY = currentY - downY;
                // A touch counts as a move when either the horizontal or vertical offset
                // exceeds 8 pixels. Anything else is treated as a tap, which deselects the current
                // marker.
                if (Math.abs(deltaX) > 8 || Math.abs(deltaY) > 8) {
                    isMove = true;
                }
                // Only a tap clears the selection, and only when the selected marker's info window
                // is open.
                if (!isMove && aMap != null) {

                    if(curruntmarker != null){
                        if(curruntmarker.isInfoWindowShown()){
                            curruntmarker.hideInfoWindow();
                            //改变marker图标
                            curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon)));
                        }

                    }
                }

        }

    }
    /**marker点击事件**/
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers with a missing or empty title are ignored; addMarkersToMap always sets a JSON
        // title.
        if (marker.getTitle() != null && !"".equals(marker.getTitle())) {
            if (curruntmarker != null) {
                //还原marker的选中状态
                curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon)));
            }
            curruntmarker = marker;
            curruntmarker.setIcon(BitmapDescriptorFactory.fromView(updateIcon(R.drawable.map_taxrunmap_icon_selected)));
            marker.showInfoWindow();
        }

        // Returning false leaves the click to the map's default handling as well.
        return false;
    }
    /**创建marker icon**/
    private View updateIcon(int src) {
        // A new view is built on every call because each icon is rendered from the view passed to
        // fromView.
        View inflater = View.inflate(this, R.layout.view_marker, null);
        ImageView imageView = (ImageView) inflater.findViewById(R.id.img_marker);
        imageView.setImageResource(src);
        return inflater;
    }
    /************************************访问服务器***********************************/
    private void getParking() {
        // The latest fix is sent as the search origin together with distType "1".
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("latitude", lat_now);
        paramsMap.put("longitude", lon_now);
        paramsMap.put("distType", "1");
        http.httpRequest(100089,paramsMap);
    }
    @Override
    protected void onPostHandle(int what,Object obj, int code, String message) {
        super.onPostHandle(what,obj, code, message);
        // On success the data is read as a JSONObject and its "allTaxRun" array goes to setLatLon;
        // if that key is missing, the JSONException is printed and the map stays empty.
        if (ZjsyNetUtil.isSuccess(code)) {
            if (what == 100089) {
                ZjsyParseResponse res = (ZjsyParseResponse) obj;
                JSONObject joParam = (JSONObject) res.getData();
                try {
                    setLatLon(joParam.getJSONArray("allTaxRun"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {//请求失败
            // A failed request only shows a short toast; no retry is made, since getParking runs
            // only on the first fix.
            if (what == 100089) {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Logs the same "moduleOut" record as the back button before the default back handling.
        RecordManager.getInstance(this).addRecord("moduleOut",getIntent().getStringExtra("key"),"");
        super.onBackPressed();
    }

    /**listview adapter**/
    class ParkAdapter extends BaseAdapter {
        private Context context;
        /**
         * Holds the list object passed in, so it shows that list and not any list assigned to the
         * activity field later.
         */
        private List<CommonBean> taxRunMapInfoList;

        public ParkAdapter(Context context, List<CommonBean> taxRunMapInfoList) {
            this.context = context;
            this.taxRunMapInfoList = taxRunMapInfoList;
        }

        @Override
        public int getCount() {
            return taxRunMapInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bean; rows read their data from the list
            // by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HoldView holder;

            // A new row inflates the layout and caches its views in a HoldView tag; a recycled row
            // reuses them.
            if (convertView == null) {
                holder = new HoldView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                holder.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
                holder.tv_park_detail = (TextView) convertView.findViewById(R.id.tv_park_detail);
                holder.tv_park_distance = (TextView) convertView.findViewById(R.id.tv_park_distance);
                holder.lin_navigation = (LinearLayout) convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holder);
            }else{
                holder = (HoldView) convertView.getTag();
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String disance = df.format(taxRunMapInfoList.get(position).getDistance() / 1000d);
            holder.tv_park_distance.setText(disance + "km");
            holder.tv_park_name.setText(taxRunMapInfoList.get(position).getName());
            holder.tv_park_detail.setText( "联系电话:" +(taxRunMapInfoList.get(position).getTel()));
            // Each row gets its own navigation listener for its position; it opens the dialog only
            // once the user's place is known.
            holder.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location loc_park = new Location(Double.parseDouble(taxRunMapInfoList.get(position).getLatitude()),
                            Double.parseDouble(taxRunMapInfoList.get(position).getLongitude()),
                            taxRunMapInfoList.get(position).getAddress());
                    if(loc_now != null)
                        new NativeDialog(context,loc_now,loc_park).show();

                }
            });

            return convertView;
        }


        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        class HoldView{
            private TextView tv_park_name;
            private TextView tv_park_detail;
            private TextView tv_park_distance;
            private LinearLayout lin_navigation;
        }
    }
    /**数据初始化**/
    private void setListData(){
        // Called only with a non-empty list; the first item fills the panel and sets loc_end,
        // lat_n and lon_n, so navigation and rel_n_park work before any list tap.
        img_view.setVisibility(View.VISIBLE);
        DecimalFormat df = new DecimalFormat("0.00");
        String disance = df.format(taxRunMapInfoList.get(0).getDistance() / 1000d);
        tv_distance.setText(disance + "km");
        // The item count appears both as a number and in the "查看总共…个办税点" link text.
        tv_number.setText(taxRunMapInfoList.size()+"");
        tv_more_park.setText("查看总共" + taxRunMapInfoList.size() + "个办税点");
        tv_map_name.setText(taxRunMapInfoList.get(0).getName());
        tv_map_detail.setText("联系电话:" + taxRunMapInfoList.get(0).getTel());
        loc_end = new Location(Double.parseDouble(taxRunMapInfoList.get(0).getLatitude()),
                Double.parseDouble(taxRunMapInfoList.get(0).getLongitude()),
                taxRunMapInfoList.get(0).getAddress());
        lat_n = Double.parseDouble(taxRunMapInfoList.get(0).getLatitude());
        lon_n = Double.parseDouble(taxRunMapInfoList.get(0).getLongitude());
    }
}
