/*
 * Shows medical insurance points on an AMap map and ranks them by driving distance from the user.
 * Entries are Gson-decoded CommonBean objects in medicalinsuranceInfoList, which setLatLon fills
 * from a JSON array. Continuous location fixes reach onLocationChanged. The first good fix centres
 * the camera, places one marker per entry and, through setDistance, sends one drive route query
 * per entry. onDriveRouteSearched writes each returned distance back to its entry and re-sorts the
 * list; once the callback count reaches the list size, it fills the bottom panel from index 0,
 * while markers, the bottom list and info windows share the list and curruntmarker.
 */
package com.gardetia.haian.activities.medicalinsurance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.gardetia.haian.R;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.activities.newpark.ListUtils;
import com.gardetia.haian.activities.newpark.Location;
import com.gardetia.haian.activities.newpark.NativeDialog;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.network.HttpManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The activity serves as its own location source, location listener, route search listener, marker
 * click handler, info window adapter, map touch listener and view click listener; onCreate,
 * initView and setMap register it for each role.
 */
public class MedicalinsuranceActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener,AMap.InfoWindowAdapter, AMap.OnMapTouchListener {

    private MapView mapView;
    private AMap aMap;
    private AMapLocation aMapLocation;
    private ImageView img_refresh_location,img_details,img_refresh_loc;
    private LinearLayout lin_navigation;
    private LinearLayout lin_addmap,lin_lowmap,lin_refresh,lin_search;
    private TextView tv_title;
    private TextView tv_more_park,tv_number,tv_name;
    private TextView tv_location,tv_distance,tv_map_name,tv_map_detail,tv_lv_location;
    private String address_now;
    /**
     * lat_now and lon_now hold the last good fix; lat_n and lon_n hold the coordinates of the
     * entry shown in the bottom panel, which the rel_n_park tap recentres on.
     */
    private double lat_now,lon_now,lat_n,lon_n;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    /**
     * Counts drive route callbacks, successful or failed; onDriveRouteSearched compares it with
     * the list size to tell when every query has returned.
     */
    private int times;
    /**
     * Replaced as a whole in setLatLon; markers and route queries are attached to its beans, so
     * index-based lookups rely on this one list.
     */
    private List<CommonBean> medicalinsuranceInfoList;
    private HttpManager http;
    private RelativeLayout rel_park,rel_n_park;
    private RelativeLayout btn_left;
    private ParkAdapter parkAdapter;
    private BottomView bottomView;
    private ListView lv_list;
    private Gson gson;
    private LatLng latLng_start = null;
    private LatLng latlng_end = null;
    /**
     * Marker whose info window was last opened; the selection paths hide it before opening
     * another, and onTouch closes it on a finger lift.
     */
    private Marker curruntmarker;
    private Marker marker;
    /**
     * The activity as a click listener, handed to the views that setLatLon wires up once data has
     * arrived.
     */
    private View.OnClickListener ol;
    /**
     * loc_now is the navigation start and loc_end the destination; the panel's navigation button
     * opens NativeDialog only when both are set.
     */
    private Location loc_now = null;
    private Location loc_end = null;
    private static MarkerOptions markerOptions;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private OnLocationChangedListener mListener = null;
    /**
     * isFirstLoc stays true until a fix meets a non-empty list, because setDistance sets it back
     * when the list is empty; isCameraSet keeps the initial centring to a single move even when
     * isFirstLoc is reset.
     */
    private boolean isFirstLoc = true;
    private boolean isCameraSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical);
        http=new HttpManager(this,mHandler);
        ol=this;
        // initView looks up mapView, so it runs before mapView.onCreate; setMap then reads
        // mapView.getMap(), so the map view is created first.
        initView();
        mapView.onCreate(savedInstanceState);
        setMap();
        // Registered after setMap, because aMap is assigned there.
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(this);
    }

    private void initView() {
        gson=new Gson();
        // Starts empty, so code reading the list before setLatLon runs sees zero entries.
        medicalinsuranceInfoList=new ArrayList<>();
        try {
            routeSearch=new RouteSearch(MedicalinsuranceActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        img_refresh_location = (ImageView) findViewById(R.id.img_refresh_location);
        lin_addmap=(LinearLayout)findViewById(R.id.lin_add_map);
        lin_lowmap=(LinearLayout)findViewById(R.id.lin_low_map);
        tv_title=(TextView)findViewById(R.id.text_title);
        tv_more_park=(TextView)findViewById(R.id.tv_more_park);
        tv_location=(TextView)findViewById(R.id.tv_location);
        tv_distance=(TextView)findViewById(R.id.tv_distance);
        tv_map_name=(TextView)findViewById(R.id.tv_map_name);
        tv_map_detail=(TextView)findViewById(R.id.tv_map_detail);
        tv_number=(TextView)findViewById(R.id.tv_number);
        tv_name=(TextView)findViewById(R.id.tv_name);
        lin_navigation=(LinearLayout)findViewById(R.id.lin_navigation);
        lin_refresh = (LinearLayout)findViewById(R.id.lin_refresh);
        lin_search=(LinearLayout)findViewById(R.id.lin_search);
        rel_n_park=(RelativeLayout)findViewById(R.id.rel_n_park);
        rel_park=(RelativeLayout)findViewById(R.id.rel_park);
        btn_left=(RelativeLayout)findViewById(R.id.btn_left);
        mapView = (MapView) findViewById(R.id.mapView);
        img_refresh_location.setOnClickListener(this);
        lin_addmap.setOnClickListener(this);
        lin_lowmap.setOnClickListener(this);
        routeSearch.setRouteSearchListener(this);
        lin_refresh.setOnClickListener(this);
        rel_n_park.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        lin_search.setOnClickListener(this);

        // 测量底部信息栏的高度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rel_park.measure(w, h);
        mFoldedViewMeasureHeight = rel_park.getMeasuredHeight();
        // The screen title comes from the launching Intent's "title" extra.
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_name.setText("医保点");
    }

    /**
     * Decodes the beans with Gson and replaces the list. Coordinates stay strings and are parsed
     * with Double.parseDouble here and in later methods, so a non-numeric value throws
     * NumberFormatException. After the loop, latlng_end holds the last entry's point. The
     * navigation button and the "more" text get their click listeners only here, once data exists.
     */
    private void setLatLon(JSONArray jsonArray) {
        medicalinsuranceInfoList=gson.fromJson(jsonArray.toString(), new TypeToken<List<CommonBean>>() {}.getType());
        for (int i=0;i<medicalinsuranceInfoList.size();i++){
            medicalinsuranceInfoList.get(i).setLatitude(medicalinsuranceInfoList.get(i).getLatitude());
            medicalinsuranceInfoList.get(i).setLongitude(medicalinsuranceInfoList.get(i).getLongitude());
            latlng_end=new LatLng(Double.parseDouble(medicalinsuranceInfoList.get(i).getLatitude()), Double.parseDouble(medicalinsuranceInfoList.get(i).getLongitude()));
        }
        lin_navigation.setOnClickListener(ol);
        tv_more_park.setOnClickListener(ol);
    }

    /**
     * Gets the AMap lazily and hides the built-in zoom, compass and my-location buttons;
     * lin_add_map, lin_low_map and the refresh views do the zooming and recentring in onClick.
     * setLocationSource with setMyLocationEnabled(true) makes the map call activate, and a
     * continuous high-accuracy location client is then started.
     */
    private void setMap() {
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setCompassEnabled(false);
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            aMap.getUiSettings().setZoomPosition(2);// 设置缩放位置
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setMyLocationType(1);// 定位类型，是否将地图中心点设定为位置点
            addMyOverLay();
            try {
                mLocationClient = new AMapLocationClient(getApplicationContext());
                mLocationClient.setLocationListener(this);
                mLocationOption = new AMapLocationClientOption();
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // Asks for a fix about every 1000 ms. onLocationChanged runs for each one, but
                // markers and route queries are only set up on the first good fix.
                mLocationOption.setInterval(1000);
                // The address is needed because onLocationChanged builds address_now from city,
                // district and street.
                mLocationOption.setNeedAddress(true);
                mLocationOption.setWifiActiveScan(true);
                mLocationOption.setMockEnable(false);
                // HTTP timeout of 50000 ms, that is 50 seconds, for network-based fixes.
                mLocationOption.setHttpTimeOut(50000);
                mLocationOption.setNeedAddress(true);
                mLocationOption.setLocationCacheEnable(true);
                //设置是否只定位一次,默认为false
                mLocationOption.setOnceLocation(false);
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Only a fix with error code 0 is stored, shows the refresh button and updates the position
     * and address.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                this.aMapLocation=aMapLocation;
                img_refresh_location.setVisibility(View.VISIBLE);
                lat_now=aMapLocation.getLatitude();// 定位成功回调信息，设置相关消息
                lon_now=aMapLocation.getLongitude();
                // Plain string concatenation puts the text "null" in place of any missing part.
                address_now=aMapLocation.getCity()+aMapLocation.getDistrict()+aMapLocation.getStreet();
                // Kept as the start point for every NativeDialog opened from the panel or the
                // bottom list.
                loc_now=new Location(lat_now,lon_now,address_now);
                tv_location.setText(address_now);
                // mListener is the one the map passed to activate() after
                // setMyLocationEnabled(true); it draws the location dot at every fix.
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation); // 显示系统小蓝点
                }
                // Camera centring, marker placement and route queries run only on the first good
                // fix; later fixes only refresh loc_now, the address text and the dot.
                if (isFirstLoc) {
                    if (!isCameraSet) {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_now, lon_now)));
                        isCameraSet = true;
                    }
                    // Markers are added before setDistance runs, so the JSON snapshot in each
                    // marker title carries the bean as it was before any route distance was
                    // written.
                    addMarkersToMap(this, aMap);
                    isFirstLoc = false;
                    // If the list is still empty, setDistance sets isFirstLoc back to true so the
                    // next fix tries again; isCameraSet stops the camera from being moved a second
                    // time.
                    setDistance();
                }
            }
        }
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Kept for onLocationChanged to forward fixes to; deactivate clears it, so fixes stop
        // reaching the map's location layer.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView receives the activity's lifecycle calls forwarded here and in onPause, onDestroy
        // and onSaveInstanceState, as the AMap SDK requires.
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
        if (null !=mapView ) {
            mapView.onDestroy();
        }
        if (null != mLocationClient) {
            // Releases the location client so no more fixes are delivered once the activity is
            // gone.
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 往地图上添加marker
     */
    private void addMarkersToMap(Context context, AMap map) {
        // Renders view_marker with the insurance icon into one bitmap, shared by every marker.
        // Each marker's title is the Gson JSON of its bean: getInfoWindow decodes it, and
        // onMarkerClick checks that it is non-empty. The marker is stored back on its bean so that
        // list picks and the panel tap can open its info window later.
        if (map!= null) {
            View v = View.inflate(context, R.layout.view_marker, null);
            ImageView imageView=(ImageView)v.findViewById(R.id.img_marker);
            imageView.setImageResource(R.drawable.map_ybdd_icon);
            Bitmap bm=convertViewToBitmap(v);
            for (int i=0;i<medicalinsuranceInfoList.size();i++){
                LatLng latLng = new LatLng(Double.parseDouble(medicalinsuranceInfoList.get(i).getLatitude()),Double.parseDouble(medicalinsuranceInfoList.get(i).getLongitude()));
                marker = map.addMarker(markerOptions = new MarkerOptions().title(gson.toJson(medicalinsuranceInfoList.get(i))).position(latLng).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(bm)));
                // Scales from 0 to 1 on both axes over 1000 ms, so each marker grows in from a
                // point.
                Animation animation = new ScaleAnimation(0, 1, 0, 1);
                animation.setDuration(1000);// 设置动画时间
                marker.setAnimation(animation);
                marker.startAnimation();
                CommonBean commonBean=medicalinsuranceInfoList.get(i);
                commonBean.setMarker(marker);
                medicalinsuranceInfoList.set(i,commonBean);
            }
        }
    }
    /**
     * Measures the view with UNSPECIFIED to get its natural size, lays it out at that size from
     * the origin and returns its drawing cache. The view is never attached to a window, so this
     * explicit layout is what gives it a size to draw.
     */
    public static Bitmap convertViewToBitmap(View view){
        view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Sets a custom location icon; the stroke and fill colours have alpha 0, so no accuracy circle
     * is drawn around the dot.
     */
    void addMyOverLay() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            // Hides the open info window and recentres on the stored fix; onLocationChanged sets
            // aMapLocation before it makes this button visible.
            case R.id.img_refresh_location:
                if (null!=curruntmarker){
                    curruntmarker.hideInfoWindow();
                }
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude())));
                break;
            case R.id.lin_add_map:
                // Changes the zoom by one level per tap, checked against the current level: 16
                // becomes 17, and no step is taken at 20 or above when zooming in, or at 3 or
                // below when zooming out.
                if (aMap.getCameraPosition().zoom<20){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom+1));
                }
                break;
            case R.id.lin_low_map:
                if (aMap.getCameraPosition().zoom>3){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom-1));
                }
                break;
            // Does the same as the refresh icon, but skips the camera move until a fix has been
            // stored.
            case R.id.lin_refresh:
                if (null!=curruntmarker){
                    curruntmarker.hideInfoWindow();
                }
                if (null!=aMapLocation){
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude())));
                }
                break;
            case R.id.lin_search:
                Bundle bundle=new Bundle();
                // The cast holds when the list is an ArrayList of Parcelable beans, as the one
                // created in initView is; the search screen receives the list in its current
                // sorted order.
                bundle.putParcelableArrayList("medicalInfoList", (ArrayList<? extends Parcelable>) medicalinsuranceInfoList);
                Intent intent=new Intent(MedicalinsuranceActivity.this,SearchMedicalActivity.class);
                intent.putExtra("title","医保定点查询");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lin_navigation:
                // loc_end is set when the panel first fills or when a list row is picked; before
                // that, or before any fix, a tap does nothing.
                if (loc_now!=null && loc_end!=null){
                    new NativeDialog(MedicalinsuranceActivity.this, loc_now,loc_end).show();
                }
                break;
            // Recentres on lat_n/lon_n and opens the window of the marker at mark_position. A list
            // pick sets both together; when the panel first fills, lat_n/lon_n come from index 0,
            // which matches mark_position's default of 0.
            case R.id.rel_n_park:
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n,lon_n)));
                Marker marker=null;
                marker=medicalinsuranceInfoList.get(mark_position).getMarker();
                 // The previous window is hidden only when it belongs to a different marker, so
                 // picking the same entry again keeps its window open.
                 if (null!=curruntmarker&& null!=marker&&curruntmarker!=marker){
                    curruntmarker.hideInfoWindow();
                }if (null!=marker){
                    marker.showInfoWindow();
                    curruntmarker =marker;
                }
                break;
            case R.id.tv_more_park:
                // Opens a bottom sheet listing every entry under the current address. The adapter
                // shares the activity's list, so rows appear in its distance-sorted order.
                bottomView = new BottomView(MedicalinsuranceActivity.this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);

                lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
                tv_lv_location=(TextView)bottomView.getView().findViewById(R.id.tv_lv_location);
                tv_lv_location.setText(""+tv_location.getText());//设置地址
                parkAdapter=new ParkAdapter(this,medicalinsuranceInfoList);
                lv_list.setAdapter(parkAdapter);
                lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Remembers the row, so a later tap on the panel (rel_n_park) reopens this
                        // same marker.
                        mark_position=position;
                        Marker marker=medicalinsuranceInfoList.get(mark_position).getMarker();
                        if (null!=curruntmarker&& null!=marker&&curruntmarker!=marker){
                            curruntmarker.hideInfoWindow();
                        }
                        if (null!=marker){
                            marker.showInfoWindow();
                            curruntmarker =marker;
                        }
                        bottomView.dismissBottomView();
                        double lat=Double.parseDouble(medicalinsuranceInfoList.get(position).getLatitude());
                        double lon=Double.parseDouble(medicalinsuranceInfoList.get(position).getLongitude());
                        lat_n=lat;
                        lon_n=lon;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n,lon_n)));
                        // The "0.00" pattern gives two decimals, so a distance of 1.234 is shown
                        // as "1.23km".
                        DecimalFormat df = new DecimalFormat("0.00");
                        String finalDistance = df.format(medicalinsuranceInfoList.get(position).getDistance());
                        tv_distance.setText(finalDistance+"km");
                        tv_map_name.setText(medicalinsuranceInfoList.get(position).getName());
                        tv_map_detail.setText("联系电话:"+medicalinsuranceInfoList.get(position).getTel());
                        // Picking a row also retargets the panel's navigation button to this
                        // entry.
                        loc_end=new Location(lat,lon,medicalinsuranceInfoList.get(position).getAddress());
                    }
                });
                break;
        }
    }

    /**
     * Code 1000 is the success code; other codes set no distance but still advance times.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == 1000) {
            // Only the first returned path is read; an empty or missing path list leaves the entry
            // untouched.
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                this.driveRouteResult = driveRouteResult;
                // The distance goes to text and is parsed back, then divided by 1000 for display
                // in km, so 2350 becomes 2.35.
                String distance =driveRouteResult.getPaths().get(0).getDistance()+"";
                driveRouteResult.getPaths().get(0).getDuration();
                RouteSearch.FromAndTo fromAndTo=driveRouteResult.getDriveQuery().getFromAndTo();
                // The comparison uses ==, so an entry is updated only when the FromAndTo stored on
                // it in setDistance is the very object carried by this result's query.
                for (int j=0;j<medicalinsuranceInfoList.size();j++){
                    if (fromAndTo==medicalinsuranceInfoList.get(j).getFromAndTo()){
                        medicalinsuranceInfoList.get(j).setDistance(Double.parseDouble(distance)/1000);
                    }
                }
            }
        }
        // Sorting by the "distance" field after every callback reorders entries as results arrive.
        // Entries whose query failed keep whatever distance they already had. Index 0 is what the
        // panel shows once all queries have returned.
        ListUtils.sort(medicalinsuranceInfoList, true, "distance");
        times++;
        // The panel shows only when the count of callbacks equals the list size, i.e. every
        // query has returned.
        if (times==medicalinsuranceInfoList.size()){
            rel_park.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0.00");
            String finalDistance = df.format(medicalinsuranceInfoList.get(0).getDistance());
            tv_distance.setText(finalDistance+"km");
            tv_number.setText(medicalinsuranceInfoList.size()+"个");
            tv_more_park.setText("查看附近"+medicalinsuranceInfoList.size()+"个医保点");
            tv_map_name.setText(medicalinsuranceInfoList.get(0).getName());
            tv_map_detail.setText("联系电话:"+medicalinsuranceInfoList.get(0).getTel());
            // loc_end and lat_n/lon_n are taken from the same index-0 entry, so the navigation
            // button and the panel tap both target the entry shown.
            loc_end=new Location(Double.parseDouble(medicalinsuranceInfoList.get(0).getLatitude()),Double.parseDouble(medicalinsuranceInfoList.get(0).getLongitude()),medicalinsuranceInfoList.get(0).getAddress());
            lat_n=Double.parseDouble(medicalinsuranceInfoList.get(0).getLatitude());
            lon_n=Double.parseDouble(medicalinsuranceInfoList.get(0).getLongitude());
        }
    }

    /** 列表**/
    class ParkAdapter extends BaseAdapter {
        private Context context;
        private List<CommonBean> medicalinsuranceInfoList;

        public ParkAdapter(Context context, List<CommonBean> medicalinsuranceInfoList) {
            this.context = context;
            this.medicalinsuranceInfoList = medicalinsuranceInfoList;
        }

        @Override
        public int getCount() {
            return medicalinsuranceInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index; the item click handler reads the bean from the list by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Each row view is inflated once and then recycled; the HoldView stored as its tag
            // saves repeated findViewById calls.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail, null);
                holdView.tv_park_name=(TextView)convertView.findViewById(R.id.tv_park_name);
                holdView.tv_park_detail=(TextView)convertView.findViewById(R.id.tv_park_detail);
                holdView.tv_park_distance=(TextView)convertView.findViewById(R.id.tv_park_distance);
                holdView.lin_navigation=(LinearLayout)convertView.findViewById(R.id.lin_navigation);
                convertView.setTag(holdView);
            }else {
                holdView = (HoldView) convertView.getTag();
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String finalDistance = df.format(medicalinsuranceInfoList.get(position).getDistance());
            holdView.tv_park_distance.setText(finalDistance+"km");
            holdView.tv_park_name.setText(medicalinsuranceInfoList.get(position).getName());
            holdView.tv_park_detail.setText("联系电话:"+medicalinsuranceInfoList.get(position).getTel());
            // The listener is set again on every bind, so a recycled row navigates to its current
            // position rather than the one it was first built for.
            holdView.lin_navigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Location loc=new Location(Double.parseDouble(medicalinsuranceInfoList.get(position).getLatitude()),Double.parseDouble(medicalinsuranceInfoList.get(position).getLongitude()),medicalinsuranceInfoList.get(position).getAddress());
                    // The dialog goes to this row's point.
                    if (loc_now!=null){
                        new NativeDialog(ParkAdapter.this.context, loc_now,loc).show();
                    }
                }
            });
            return convertView;
        }
        /**
         * Caches one row's views for reuse through the row's tag.
         */
        class HoldView {
            private TextView tv_park_name, tv_park_detail, tv_park_distance;
            private LinearLayout lin_navigation;
        }
    }
    /**
     * Returns an unstarted animator that writes each animated integer into the view's layout
     * height and reapplies the params, so the view resizes frame by frame from start to end.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (Integer) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
    private int mFoldedViewMeasureHeight;
    /**
     * Makes the view visible first so its growth from 0 to mFoldedViewMeasureHeight, measured in
     * initView, can be seen.
     */
    private void animateOpen(RelativeLayout lin) {
        lin.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(lin, 0, mFoldedViewMeasureHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }
    /**
     * Only drive queries are sent (see setDistance), so the bus, ride and walk callbacks are left
     * empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.layout_medical, null);
        TextView tv_address = infoWindow.findViewById(R.id.tv_address);
        TextView tv_content = infoWindow.findViewById(R.id.tv_content);
        TextView tv_name = infoWindow.findViewById(R.id.tv_name);
        Button btn_detail = infoWindow.findViewById(R.id.btn_detail);

        final CommonBean medicalinsuranceInfo = gson.fromJson(marker.getTitle(),new TypeToken<CommonBean>() {}.getType());
        tv_name.setText("名称:"+medicalinsuranceInfo.getName());
        tv_address.setText("地址:"+medicalinsuranceInfo.getAddress());
        tv_content.setText("联系电话:"+ medicalinsuranceInfo.getTel());
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MedicalinsuranceActivity.this, MedicalInfoDetailActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("title", medicalinsuranceInfo.getName());
                bundle.putParcelable("medicalInfo", medicalinsuranceInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getTitle()!= null && !"".equals(marker.getTitle())) {
            curruntmarker=marker;
            marker.showInfoWindow();
        }
        return false;
    }
    /**
     * Index of the entry last picked in the bottom list; it starts at 0, the index the panel shows
     * first.
     */
    private int mark_position=0;
    @Override
    public void onTouch(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP) {
            if (aMap != null) {
                if (null!=curruntmarker &&curruntmarker.isInfoWindowShown()){
                    curruntmarker.hideInfoWindow();
                }
            }
        }
    }
    /**
     * Sends one asynchronous drive route query per entry, from the current fix to that entry, and
     * stores the query's FromAndTo on the bean for onDriveRouteSearched to match against. Results
     * arrive there and are counted in times. With a null or empty list, nothing is sent and
     * isFirstLoc returns to true so the next fix retries.
     */
    private void setDistance() {
        if (medicalinsuranceInfoList!=null && medicalinsuranceInfoList.size()>0) {
            for (int i = 0; i < medicalinsuranceInfoList.size(); i++) {
                LatLonPoint latLng = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LatLonPoint latlng_end = new LatLonPoint(Double.valueOf(medicalinsuranceInfoList.get(i).getLatitude()), Double.valueOf(medicalinsuranceInfoList.get(i).getLongitude()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLng, latlng_end);
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(query);
                medicalinsuranceInfoList.get(i).setFromAndTo(fromAndTo);
            }
        }else {
            isFirstLoc=true;
        }
    }
}
