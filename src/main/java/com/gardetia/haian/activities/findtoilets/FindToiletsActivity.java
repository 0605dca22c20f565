/*
 * Shows public toilets near the user on an AMap map and helps them pick one and start navigation.
 * onCreate asks the server for the toilet list (action 100041, using the last stored position),
 * and onPostHandle passes the "allWc" array to setLatLon, which fills toiletsInfoList. The
 * location client feeds fixes to onLocationChanged. On the first fix that finds a non-empty list,
 * it centres the camera, adds one marker per toilet and starts one async drive-route query per
 * toilet. onDriveRouteSearched writes each route length back onto its toilet, re-sorts the list
 * and counts replies. Once every query has replied, it fills the bottom panel with the first
 * entry. Marker info windows, the list sheet and the bottom panel all read the same shared list
 * and the current marker.
 */
package com.gardetia.haian.activities.findtoilets;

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
import com.amap.api.maps.model.BitmapDescriptor;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.common.ImageDetailActivity;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.activities.newpark.ListUtils;
import com.gardetia.haian.activities.newpark.Location;
import com.gardetia.haian.activities.newpark.NativeDialog;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.activities.reservation.MyGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own location source, location listener, click handler, route listener,
 * marker listener, info window adapter and map touch listener, so every callback works on the
 * fields below.
 */
public class FindToiletsActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener,AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,AMap.OnMapTouchListener{

	//定位需要的声明
	private AMapLocationClient mLocationClient = null;//定位发起端
	private AMapLocationClientOption mLocationOption = null;//定位参数
	private OnLocationChangedListener mListener = null;//定位监听器

	/**
	 * Coordinates of the latest successful fix.
	 */
	private double lat_now ,lon_now;
	/**
	 * True until markers and distance queries have been started; setDistance sets it back to true
	 * while the list is still empty, so a later fix retries.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Keeps the initial zoom-and-centre from running more than once.
	 */
	private boolean isCameraSet = false;
	private AMap aMap;
	private MapView mapView;
	/**
	 * latlng_end ends up holding the position of the last toilet parsed in setLatLon.
	 */
	private LatLng latLng_start = null,latlng_end = null;

	private ImageView img_refresh_location,img_refresh_loc,img_details;//刷新定位
	private LinearLayout lin_addmap,lin_lowmap,lin_refresh,lin_navigation;//放大，缩小，刷新
	private TextView tv_title,tv_location,tv_distance,tv_map_name,tv_map_detail,tv_number,tv_name;//标题头
	private TextView tv_lv_location,tv_more_park;
	private ListView lv_list;
	private BottomView bottomView;
	private String address_now;
	private RelativeLayout rel_park , btn_left,rel_n_park;

	/**
	 * Position of the toilet the panel currently shows: the first list entry after all route
	 * replies, or the row last tapped in the list sheet; rel_n_park re-centres on it.
	 */
	private double lat_n,lon_n;
	private ParkAdapter parkAdapter;
	//可行驶路线
	private DriveRouteResult driveRouteResult;
	private RouteSearch routeSearch;
	/**
	 * loc_now is the user's latest fix with its address; loc_end is the toilet chosen for the
	 * panel's navigation button.
	 */
	private Location loc_now = null , loc_end = null;

	private View.OnClickListener clickListener;
	/**
	 * Natural height of rel_park, measured in initView, used as the target height of animateOpen.
	 */
	private int mFoldedViewMeasureHeight;
	private AMapLocation aMapLocation;
	private List<CommonBean> toiletsInfoList;
	/**
	 * Counts route replies, successful or not, so the panel is filled only when every query sent
	 * by setDistance has answered.
	 */
	private int times;//已返回的距离查询次数
	/**
	 * Marker whose info window was last opened, so it can be hidden when another is opened or the
	 * map is tapped.
	 */
	private Marker curruntmarker;
	private boolean isMove; // 标示地图的移动
	private float downX;
	private float downY;
	private HttpManager http;
	/**
	 * Index in toiletsInfoList of the row last tapped in the list sheet; it starts at 0, the first
	 * entry.
	 */
	private int mark_position = 0;
	private static MarkerOptions markerOptions;
	private Marker marker;
	private Gson gson;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findtiolets);
		// Replies to requests sent through this manager are handled by action code in
		// onPostHandle.
		http = new HttpManager(this,mHandler);
		clickListener = this;
		initView();
		// The map view gets its create call before setMap asks it for the AMap instance.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// The toilet request starts before location does, but its reply can still come after the
		// first fix; setDistance covers that case.
		getParking();//查找公厕
		setMap();
		// These listeners are set after setMap because aMap is only assigned there.
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapTouchListener(this);
	}

	private void initView() {
		gson = new Gson();
		imageLoader = ImageLoader.getInstance();
		// The shared image loader must be set up before GvAdapter asks it to load toilet photos.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		toiletsInfoList = new ArrayList<>();
		try {
			routeSearch = new RouteSearch(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		img_refresh_location = (ImageView)findViewById(R.id.img_refresh_location);
		lin_addmap = (LinearLayout) findViewById(R.id.lin_add_map);
		lin_lowmap = (LinearLayout) findViewById(R.id.lin_low_map);

		tv_title = (TextView)findViewById(R.id.text_title);
		tv_more_park = (TextView)findViewById(R.id.tv_more_park);
		tv_location = (TextView)findViewById(R.id.tv_location);
		tv_distance = (TextView)findViewById(R.id.tv_distance);
		tv_map_name = (TextView)findViewById(R.id.tv_map_name);
		tv_map_detail = (TextView)findViewById(R.id.tv_map_detail);
		tv_number = (TextView)findViewById(R.id.tv_number);
		tv_name = (TextView)findViewById(R.id.tv_name);
		lin_navigation = (LinearLayout)findViewById(R.id.lin_navigation);
		lin_refresh = (LinearLayout)findViewById(R.id.lin_refresh);
		rel_n_park = (RelativeLayout)findViewById(R.id.rel_n_park);
		rel_park = (RelativeLayout)findViewById(R.id.rel_park);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		mapView = (MapView) findViewById(R.id.mapView);

		img_refresh_location.setOnClickListener(this);
		lin_addmap.setOnClickListener(this);
		lin_lowmap.setOnClickListener(this);
		routeSearch.setRouteSearchListener(this);
		lin_refresh.setOnClickListener(this);
		rel_n_park.setOnClickListener(this);

		btn_left.setOnClickListener(this);
		// Measuring with UNSPECIFIED specs gives the panel's natural height even though no layout
		// pass has run yet.
		int width= View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height= View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		rel_park.measure(width,height);
		mFoldedViewMeasureHeight = rel_park.getMeasuredHeight();// 这里即可获取到view的高度

		// The screen title comes from the "title" extra of the launching intent.
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_name.setText("公厕");
	}

	/**
	 * Replaces the whole toilet list with the parsed array. Latitude and longitude are kept as
	 * strings and parsed with Double.parseDouble, so a non-numeric value throws here. The set
	 * calls write back the same values they read.
	 */
	private void setLatLon(JSONArray result) {
		toiletsInfoList = gson.fromJson(result.toString(), new TypeToken<List<CommonBean>>(){}.getType());
		for (int i=0;i<toiletsInfoList.size();i++){
			toiletsInfoList.get(i).setLatitude(toiletsInfoList.get(i).getLatitude());
			toiletsInfoList.get(i).setLongitude(toiletsInfoList.get(i).getLongitude());
			latlng_end = new LatLng(Double.parseDouble(toiletsInfoList.get(i).getLatitude()),Double.parseDouble(toiletsInfoList.get(i).getLongitude()));
		}
		// The navigation and "more" buttons get their click handler only after the list has
		// arrived.
		lin_navigation.setOnClickListener(clickListener);
		tv_more_park.setOnClickListener(clickListener);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setMap() {
		// The map is fetched once and reused after that.
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		aMap.getUiSettings().setZoomControlsEnabled(false);
		// 隐藏指南针
		aMap.getUiSettings().setCompassEnabled(false);
		// 设置定位监听
		aMap.setLocationSource(this);
		// 设置默认定位按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setZoomPosition(2);
		// Turning on the location layer makes the map call activate with the listener that
		// onLocationChanged feeds.
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(1);

		addMyOverLay();

		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
			mLocationClient.setLocationListener(this);
			mLocationOption = new AMapLocationClientOption();
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// With once-location off, the client keeps reporting a fix every 1000 ms until
			// onDestroy stops it.
			mLocationOption.setInterval(1000);
			//只是想获取地址，可以设置为true
			mLocationOption.setNeedAddress(true);
			mLocationOption.setWifiActiveScan(true);
			mLocationOption.setMockEnable(false);
			//设置网络请求超时时间
			mLocationOption.setHttpTimeOut(50000);
			//设置获取地址信息
			mLocationOption.setNeedAddress(true);
			// Cached fixes are allowed. Setup errors are only printed, so a failure here leaves
			// the screen without location updates.
			mLocationOption.setLocationCacheEnable(true);

			mLocationOption.setOnceLocation(false);
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定位成功回调信息，设置相关消息
	 *
	 * @param amapLocation 位置信息类
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// An error code of 0 marks a usable fix; other fixes are ignored entirely.
			if (amapLocation.getErrorCode() == 0) {
				aMapLocation = amapLocation;
				// The refresh button only becomes visible after a successful callback, so its click
				// handler can read aMapLocation.
				img_refresh_location.setVisibility(View.VISIBLE);
				lat_now = amapLocation.getLatitude();
				lon_now = amapLocation.getLongitude();

				// The fix is also stored app-wide as strings; getParking sends these stored values
				// with its request.
				IpApplication.getInstance().setLat(lat_now+"");
				IpApplication.getInstance().setLon(lon_now+"");

				// The address is city, district and street joined with no separator; it becomes
				// the start point for navigation dialogs.
				String katLong = amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getStreet();
				address_now = katLong;
				loc_now  = new Location(lat_now,lon_now,katLong);
				tv_location.setText(address_now);
				// The map's own location layer is fed every fix, so the location icon follows the
				// user.
				if (mListener != null) {
					mListener.onLocationChanged(amapLocation);
				}
				if (isFirstLoc) {
					if (!isCameraSet) {
						// Zoom 16 is applied first, then the camera is centred on the fix.
						aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
						aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_now, lon_now)));
						isCameraSet = true;
					}
					// Markers are added before setDistance, and isFirstLoc is cleared before it,
					// so that setDistance can set it back to true when the list is still empty.
					addMarkersToMap(FindToiletsActivity.this,aMap);
					isFirstLoc = false;
					setDistance();
				}
			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The map hands over its listener when the location layer turns on; deactivate drops it so
		// later fixes stop moving the icon.
		mListener = onLocationChangedListener;
	}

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
		super.onDestroy();
		if (null != mapView) {
			mapView.onDestroy();
		}
		//销毁定位客户端
		if(null != mLocationClient){
			// Stops the repeating location requests started in setMap.
			mLocationClient.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Builds one icon bitmap and uses it for every toilet marker. Each marker's title holds the
	 * whole toilet bean as JSON, taken before any distance arrives; getInfoWindow rebuilds the
	 * bean from it and onMarkerClick ignores markers with no title. With an empty list no markers
	 * are added.
	 */
	private void addMarkersToMap(Context context, AMap aMap) {
		if (aMap != null) {
			View view = View.inflate(context, R.layout.view_marker, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.img_marker);
			imageView.setImageResource(R.drawable.map_toilet_icon);
			Bitmap bitmap = convertViewToBitmap(view);
			for (int i=0;i<toiletsInfoList.size();i++){
				LatLng latLng = new LatLng(Double.parseDouble(toiletsInfoList.get(i).getLatitude()),Double.parseDouble(toiletsInfoList.get(i).getLongitude()));
				markerOptions = new MarkerOptions().title(gson.toJson(toiletsInfoList.get(i))).position(latLng).draggable(false)
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
				marker = aMap.addMarker(markerOptions);
				// Each marker grows from zero to full size over 1000 ms.
				Animation scaleAnim = new ScaleAnimation(0, 1, 0, 1);
				scaleAnim.setDuration(1000);
				marker.setAnimation(scaleAnim);
				marker.startAnimation();
				// The marker is stored on its bean so that list taps and rel_n_park can open that
				// marker's info window.
				CommonBean toilet = toiletsInfoList.get(i);
				toilet.setMarker(marker);
				toiletsInfoList.set(i,toilet);
			}
		}
	}

	/**
	 * 将View转换为Bitmap
	 *
	 * @param view
	 * @return Bitmap
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// The view is laid out at its natural size and rendered into its drawing cache; the bitmap
		// returned is that cache.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(),
				view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

	private void addMyOverLay() {

		// Prepare MyMarkerOption
		MyLocationStyle style=new MyLocationStyle();

		// Convert resource to BitMapDescriptor
		BitmapDescriptor myIcon = BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon);
		style.myLocationIcon(myIcon);
		// Zero alpha on the stroke and fill hides the accuracy circle, leaving only the custom
		// icon.
		style.strokeColor(Color.argb(0, 0, 0, 0));
		style.radiusFillColor(Color.argb(0, 0, 0,0));
		aMap.setMyLocationStyle(style);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_left:
				// Leaving by the title-bar back button records the same "moduleOut" event, with
				// the intent's "key" extra, as onBackPressed.
				RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
				finish();
				break;
			case R.id.img_refresh_location:
				if(curruntmarker != null){
					curruntmarker.hideInfoWindow();
				}
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
				break;
			case R.id.lin_add_map:
				// Zoom-in is allowed only below 20 and zoom-out only above 3, one step at a time;
				// for example 16 goes to 17 or 15.
				if(aMap.getCameraPosition().zoom < 20){
					aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom+1));
				}
				break;
			case R.id.lin_low_map:
				if(aMap.getCameraPosition().zoom> 3){
					aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom-1));
				}
				break;
			case R.id.lin_navigation:
				// Navigation needs both a known fix and a chosen toilet; loc_end is set once all
				// route replies are in or after a list tap.
				if(loc_now != null && loc_end != null){
					NativeDialog selectDialog = new NativeDialog(this,loc_now,loc_end);
					selectDialog.show();
				}
				break;
			case R.id.lin_refresh:
				if(curruntmarker != null){
					curruntmarker.hideInfoWindow();
				}
				// Same as the refresh icon above, but only moves when a fix exists.
				if(aMapLocation != null){
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude())));
				}
				break;
			case R.id.tv_more_park:
				// Each tap builds a new bottom sheet whose adapter wraps the shared list, so rows
				// appear in the list's current sorted order.
				bottomView = new BottomView(FindToiletsActivity.this, R.style.BottomViewTheme_Transparent, R.layout.bottom_view);
				bottomView.setAnimation(R.style.BottomToTopAnim);
				bottomView.showBottomView(true);
				lv_list = (ListView)bottomView.getView().findViewById(R.id.lv_list);
				tv_lv_location = (TextView)bottomView.getView().findViewById(R.id.tv_lv_location);
				tv_lv_location.setText(""+tv_location.getText());
				parkAdapter = new ParkAdapter(FindToiletsActivity.this,toiletsInfoList);
				lv_list.setAdapter(parkAdapter);
				lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The tapped index is remembered so rel_n_park can reopen this toilet's
						// marker later.
						mark_position = position;
						Marker marker = toiletsInfoList.get(mark_position).getMarker();
						if(curruntmarker != null &&marker != null){
							if(curruntmarker!=marker){
								curruntmarker.hideInfoWindow();
							}
						}
						bottomView.dismissBottomView();
						double lat = Double.parseDouble(toiletsInfoList.get(position).getLatitude());
						double lon = Double.parseDouble(toiletsInfoList.get(position).getLongitude());
						lat_n = lat;
						lon_n = lon;
						aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
						// Distances are shown with two decimals in km; for example 1.5 is shown as
						// "1.50km".
						DecimalFormat cal =new DecimalFormat("0.00");
						String distance = cal.format(toiletsInfoList.get(position).getDistance());
						tv_distance.setText(distance+"km");
						tv_map_name.setText(toiletsInfoList.get(position).getName());
						tv_map_detail.setText("开放时间:"+toiletsInfoList.get(position).getOpenTime());
						loc_end = new Location(lat, lon, toiletsInfoList.get(position).getAddress());
						if(marker != null){
							marker.showInfoWindow();
							curruntmarker = marker;
						}
					}
				});
				break;
			case R.id.rel_n_park:
				// Re-centres on the panel's toilet and opens the info window of the marker at
				// mark_position, closing a different one that was open.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n, lon_n)));
				Marker marker = toiletsInfoList.get(mark_position).getMarker();
				if(curruntmarker != null &&marker != null){
					if(curruntmarker!=marker){
						curruntmarker.hideInfoWindow();
					}
				}
				if (marker != null) {
					marker.showInfoWindow();
					curruntmarker = marker;
				}
				break;
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// 1000 is the route search success code. A reply with any other code is still counted in
		// times.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {

				driveRouteResult = result;
				String dis = ""+result.getPaths().get(0).getDistance();
				result.getPaths().get(0).getDuration();
				RouteSearch.FromAndTo fromAndTo = result.getDriveQuery().getFromAndTo();
				// Each reply is matched to its toilet by reference equality with the FromAndTo
				// stored on the bean in setDistance, not by list index, so re-sorting between
				// replies doesn't misplace distances.
				for(int i =0;i<toiletsInfoList.size();i++){
					if(fromAndTo == toiletsInfoList.get(i).getFromAndTo()){
						toiletsInfoList.get(i).setDistance(Double.parseDouble(dis)/1000);
					}
				}
			}
		}
		// The list is re-sorted by its distance field through ListUtils after every reply, so it
		// is already ordered when the last reply arrives.
		ListUtils.sort(toiletsInfoList,true,"distance");
		// Every reply is counted, even one with no paths or an error code. That toilet then
		// keeps its previous distance.
		times++;
		// When the count reaches the list size, the panel shows the first entry; its position
		// becomes lat_n/lon_n and loc_end, and the counts are shown in the labels.
		if(times==toiletsInfoList.size()){
			rel_park.setVisibility(View.VISIBLE);
			DecimalFormat cal =new DecimalFormat("0.00");
			String distance = cal.format(toiletsInfoList.get(0).getDistance());
			tv_distance.setText(distance+"km");
			tv_number.setText(toiletsInfoList.size()+"个");
			tv_more_park.setText("查看附近"+toiletsInfoList.size()+"个公厕");
			tv_map_name.setText(toiletsInfoList.get(0).getName());
			tv_map_detail.setText("开放时间:"+toiletsInfoList.get(0).getOpenTime());
			loc_end = new Location(Double.parseDouble(toiletsInfoList.get(0).getLatitude()), Double.parseDouble(toiletsInfoList.get(0).getLongitude()), toiletsInfoList.get(0).getAddress());
			lat_n = Double.parseDouble(toiletsInfoList.get(0).getLatitude());
			lon_n = Double.parseDouble(toiletsInfoList.get(0).getLongitude());
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}

	/**
	 * Makes the panel visible and grows it from height 0 to the height measured in initView.
	 */
	private void animateOpen(RelativeLayout folderView) {

		folderView.setVisibility(View.VISIBLE);
		ValueAnimator animator = createDropAnimator(folderView, 0,
				mFoldedViewMeasureHeight);
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		animator.start();

	}

	/**
	 * 执行高度变化的动画
	 *
	 * @param view
	 * @param start
	 * @param end
	 */
	private ValueAnimator createDropAnimator(final View view, int start,
	int end) {
		// Each animation frame writes the current value into the view's layout height, so the view
		// grows or shrinks with the animation.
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

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow supplies the whole window, so no separate content view is returned.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The window is rebuilt on each call from the JSON in the marker title, not from the live
		// list entry.
		final CommonBean toiletsInfo;
		View view = getLayoutInflater().inflate(R.layout.layout_toilet,
				null);
		MyGridView gridView = (MyGridView)view.findViewById(R.id.gv_pic);
		TextView tvAddress = (TextView)view.findViewById(R.id.tv_address);
		TextView tvContent = (TextView)view.findViewById(R.id.tv_content);
		TextView tvFeeLevel = (TextView)view.findViewById(R.id.tv_feelevel);
		Button btnDetail = (Button)view.findViewById(R.id.btn_detail);
		toiletsInfo = gson.fromJson(marker.getTitle(), new TypeToken<CommonBean>(){}.getType());
        // The photo grid shows the toilet's image list through GvAdapter.
        GvAdapter gvAdapter = new GvAdapter(this,toiletsInfo.getImage());
		gridView.setAdapter(gvAdapter);
        tvAddress.setText("名称:" + toiletsInfo.getName());
		tvContent.setText("地址:"+toiletsInfo.getAddress());
		tvFeeLevel.setText("收费标准:"+toiletsInfo.getCharge());//收费标准
		btnDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation goes to this marker's toilet.
				if(loc_now != null){
					Location location = new Location(Double.parseDouble(toiletsInfo.getLatitude()), Double.parseDouble(toiletsInfo.getLongitude()), toiletsInfo.getAddress());
					NativeDialog selectDialog = new NativeDialog(FindToiletsActivity.this,loc_now,location);
					selectDialog.show();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(FindToiletsActivity.this,ImageDetailActivity.class);
				// The full photo list is passed under "img_pic", and the detail screen opens with
				// no transition animation.
				in.putStringArrayListExtra("img_pic", (ArrayList)toiletsInfo.getImage());
				startActivity(in);
				overridePendingTransition(0,0);
			}
		});
        return view;
    }

	@Override
	public void onTouch(MotionEvent event) {
		// The press position is recorded on ACTION_DOWN and compared with the release position on
		// ACTION_UP.
		float eventX = event.getX();
		float eventY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				downX = eventX;
				downY = eventY;
				break;
			case MotionEvent.ACTION_UP:
				float xDis = eventX - downX;
				float yDis = eventY - downY;
				// A gesture counts as a drag if it moves more than 8 px on either axis. For
				// example, 20 px right and 2 px down counts as a drag and keeps the info
				// window open.
				if (Math.abs(xDis) > 8 || Math.abs(yDis) > 8) {
					isMove = true;
				}
				// 点击地图（非拖动）时关闭当前的信息窗口
				if (!isMove && aMap != null) {
					if (curruntmarker != null && curruntmarker.isInfoWindowShown()) {
						curruntmarker.hideInfoWindow();
					}
				}
				break;
			default:
				break;
		}
	}

	private void setDistance(){
		if(toiletsInfoList != null && toiletsInfoList.size() > 0){
			for(int i = 0; i< toiletsInfoList.size();i++){
				// Each query starts at the latest fix, which onLocationChanged has just stored,
				// and ends at one toilet.
				LatLonPoint fromPoint = new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());
				LatLonPoint toPoint = new LatLonPoint(Double.valueOf(toiletsInfoList.get(i).getLatitude()),Double.valueOf(toiletsInfoList.get(i).getLongitude()));
				RouteSearch.FromAndTo fromAndTo = new  RouteSearch.FromAndTo(fromPoint,toPoint);
				// Mode 0 is used, with no waypoints and no avoid areas; the results arrive in
				// onDriveRouteSearched.
				RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示计算路径的模式，第三个参数表示途经点，第四个参数表示避让区域
				routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
				// The FromAndTo object kept on the bean is what onDriveRouteSearched compares
				// replies against.
				toiletsInfoList.get(i).setFromAndTo(fromAndTo);
			}
		}else {
			// With no toilets yet, the next fix (about a second later) retries markers and
			// queries.
			isFirstLoc=true;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only markers with a non-empty title, which addMarkersToMap gives to every toilet marker,
		// become the current marker.
		if(marker.getTitle()!=null && !"".equals(marker.getTitle())){
			curruntmarker = marker;
			curruntmarker.showInfoWindow();
		}
		// Returning false leaves the map's default click handling in place.
		return false;
	}

	private void getParking() {
		// The request sends the last fix the app recorded, since this screen has none of its own
		// yet. The action code 100041 must match the one checked in onPostHandle.
		Map map = new HashMap<>();
		// These are the values saved by onLocationChanged, possibly from an earlier visit.
		map.put("latitude", IpApplication.getInstance().getLat());
		map.put("longitude", IpApplication.getInstance().getLon());
		map.put("distType","1");
		http.httpRequest(100041, map);
	}

	@Override
	protected void onPostHandle(int action, Object obj, int status,String msg) {
		super.onPostHandle(action, obj, status, msg);
		// On success the "allWc" array is parsed into the toilet list; a JSONException is only
		// printed and the list stays as it was.
		if (ZjsyNetUtil.isSuccess(status)) {
			Gson gson = new Gson();
			if (action == 100041) {
				ZjsyParseResponse response = (ZjsyParseResponse) obj;
				JSONObject jsonObject = (JSONObject)response.getData();
				try {
					setLatLon(jsonObject.getJSONArray("allWc"));//经纬度
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (action == 100041) {
				// Only a failed toilet request shows this toast; other action codes fail silently
				// here.
				Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Lists toilets in the bottom sheet, reading the same list object the activity sorts and
	 * updates.
	 */
	class ParkAdapter extends BaseAdapter{
		private Context context;
		private List<CommonBean> toiletsInfoList;
		public ParkAdapter(Context context, List<CommonBean> toiletsInfoList){
			this.context = context;
			this.toiletsInfoList = toiletsInfoList;
		}

		@Override
		public int getCount() {
			return toiletsInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself; callers index toiletsInfoList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			// Row views are inflated once and their children cached in a HoldView tag for reuse.
			if(convertView ==null){
				holdView = new HoldView();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_location_detail,null);
				holdView.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
				holdView.tv_park_detail = (TextView)convertView.findViewById(R.id.tv_park_detail);
				holdView.tv_park_distance = (TextView)convertView.findViewById(R.id.tv_park_distance);
				holdView.lin_navigation = (LinearLayout)convertView.findViewById(R.id.lin_navigation);
				convertView.setTag(holdView);
			}else{
				holdView = (HoldView)convertView.getTag();
			}
			DecimalFormat cal =new DecimalFormat("0.00");
			// A toilet whose route reply hasn't arrived shows its unset distance, formatted the
			// same way, e.g. "0.00km".
			String s = cal.format(toiletsInfoList.get(position).getDistance());
			holdView.tv_park_distance.setText(s+"km");
			holdView.tv_park_name.setText(toiletsInfoList.get(position).getName());
			holdView.tv_park_detail.setText("开放时间:"+toiletsInfoList.get(position).getOpenTime());
			holdView.lin_navigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Location location = new Location(Double.parseDouble(toiletsInfoList.get(position).getLatitude()), Double.parseDouble(toiletsInfoList.get(position).getLongitude()), toiletsInfoList.get(position).getAddress());
					// The dialog targets this row's toilet and opens once the current position
					// is known.
					if(loc_now != null){
						NativeDialog selectDialog = new NativeDialog(context,loc_now,location);
						selectDialog.show();
					}
				}
			});
			return convertView;
		}
		/**
		 * Holds one row's child views so reused rows skip findViewById.
		 */
		class HoldView{
			private TextView tv_park_name,tv_park_detail,tv_park_distance;
			private LinearLayout lin_navigation;
		}
	}

	@Override
	public void onBackPressed() {
		// Records the same "moduleOut" event as the title-bar back button before the normal back
		// handling.
		RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
		super.onBackPressed();
	}

	/**
	 * Shows a toilet's photo URLs in the info window grid using the image loader set up in
	 * initView.
	 */
	class GvAdapter extends BaseAdapter{
        private Context mContext;
        private List<String> picList;
        public GvAdapter(Context context,List<String> picList){
            this.mContext = context;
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
            HoldView holdView;
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pic, null);
                holdView.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            // Null or empty URLs are not loaded at all.
            if(picList.get(position) != null &&!picList.get(position).equals("")) {
                // The same placeholder is used while loading, on failure and for an empty URI;
                // images are cached in memory and on disk and decoded as RGB_565, two bytes per
                // pixel.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.load_default)
                        .showImageOnFail(R.drawable.load_default)
                        .showImageForEmptyUri(R.drawable.load_default)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                imageLoader.displayImage(picList.get(position), holdView.img_pic, options);
            }
            return convertView;
        }
        /**
         * Caches the row's image view for reuse.
         */
        class HoldView{
            private ImageView img_pic;
        }
    }
}
