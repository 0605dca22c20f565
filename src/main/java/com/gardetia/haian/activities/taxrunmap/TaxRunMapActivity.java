/*
 * Shows tax service stations on an AMap map, with the nearest one in a summary panel and all of
 * them in a bottom-sheet list. onCreate requests the station list over HTTP, and onPostHandle
 * parses it into taxRunMapInfoList. It also starts continuous location updates. On the first
 * successful fix, onLocationChanged adds one marker per station and setDistance sends one
 * driving-route query per station. onDriveRouteSearched writes each route's length back onto its
 * station and re-sorts the list; once every query has answered, it fills the panel from index 0.
 * Clicks, marker taps and map touches then move the camera, switch which info window is open, or
 * open navigation and detail screens.
 */
package com.gardetia.haian.activities.taxrunmap;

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

public class TaxRunMapActivity extends BaseActivity implements LocationSource,
		AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnMapTouchListener {
	private TextView tv_location, tv_distance, tv_map_name, tv_map_detail,
			tv_number, tv_name, tv_more_park, tv_lv_location;
	private LinearLayout lin_addmap, lin_lowmap, lin_detail, lin_navigation,
			lin_refresh;
	private ImageView img_refresh_location, img_details;
	private RelativeLayout rel_n_park, rel_park, btn_left;
	/**
	 * Coordinates of the station picked for the summary panel: index 0 after all routes return, or
	 * the row last tapped in the bottom list. They stay 0.0 until one of those happens.
	 */
	private double lat_n, lon_n;
	private MapView mapView;
	private AMap aMap;
	private ParkAdapter parkAdapter;
	private View.OnClickListener clickListener;
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	private LocationSource.OnLocationChangedListener mListener = null;
	private AMapLocation aMapLocation;// 最近一次定位结果
	/**
	 * True until the first fix that finds a non-empty station list; setDistance sets it back to
	 * true when the list is still empty, so marker placement and route queries are retried on the
	 * next fix.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Kept apart from isFirstLoc so the camera is zoomed and centred only once, even if isFirstLoc
	 * is reset and the first-fix branch runs again.
	 */
	private boolean isCameraSet = false;
	private double lat_now, lon_now;
	private TextView tv_title;
	private HttpManager http;// 引入网络请求
	private Gson gson;
	/**
	 * The marker whose info window was last opened here, so it can be hidden before another opens
	 * or when the map is tapped.
	 */
	private Marker curruntmarker;
	private List<CommonBean> taxRunMapInfoList;
	private String address_now;
	private BottomView bottomView;
	private ListView lv_list;
	/**
	 * Static and reassigned per marker, so after addMarkersToMap it holds only the options of the
	 * last marker added.
	 */
	private static MarkerOptions markerOptions;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;
	private LatLng latLng_start = null;
	private LatLng latlng_end = null;
	/**
	 * Navigation needs both ends: loc_now comes from each successful fix, loc_end from the summary
	 * panel or a list pick.
	 */
	private Location loc_now = null;
	private Location loc_end = null;
	/**
	 * Touch-down position and drag flag, used by onTouch to tell a tap from a drag between
	 * ACTION_DOWN and ACTION_UP.
	 */
	private boolean isMove;
	private float downX, downY;
	/**
	 * This counts route results that have come back, whatever their code.
	 */
	private int times; // 路线规划次数

	/**
	 * Index into taxRunMapInfoList of the station the summary panel shows; 0 matches the
	 * nearest-station fill in onDriveRouteSearched.
	 */
	private int mark_position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taxrunmap);
		// mHandler comes from BaseActivity; responses reach onPostHandle through it.
		http = new HttpManager(this, mHandler);
		clickListener = this;
		initView();// 初始化页面
		// mapView is only assigned inside initView, so initView must run before this call.
		mapView.onCreate(savedInstanceState);// 显示地图
		// The station request goes out before location starts. If no stations have arrived by the
		// first fix, setDistance resets isFirstLoc and the work is retried on a later fix.
		getParking();

		setMap();
		// aMap is only set inside setMap, so these listeners must be registered after it.
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapTouchListener(this);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		gson = new Gson();
		taxRunMapInfoList = new ArrayList<>();
		// RouteSearch construction is wrapped because it may throw; the exception is only printed.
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
		// UNSPECIFIED specs let rel_park measure at its natural height. That height is kept in
		// mFoldedViewMeasureHeight as the end value for animateOpen.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		rel_park.measure(widthSpec, heightSpec);
		mFoldedViewMeasureHeight = rel_park.getMeasuredHeight();
		// 读取传入的标题
		Intent intent = getIntent();
		// The caller passes the screen title through the "title" extra.
		String title = intent.getStringExtra("title");
		tv_title.setText(title);

		tv_name.setText("办税点");

	}

	// 设置坐标点位
	private void setLatLon(JSONArray array) {
		// Replaces the whole list with beans parsed from the allTaxRun array. A null or
		// non-numeric latitude or longitude later makes Double.parseDouble throw.
		taxRunMapInfoList = gson.fromJson(array.toString(),
				new TypeToken<List<CommonBean>>() {
				}.getType());
		for (int i = 0; i < taxRunMapInfoList.size(); i++) {
			taxRunMapInfoList.get(i).setLatitude(
					taxRunMapInfoList.get(i).getLatitude());
			taxRunMapInfoList.get(i).setLongitude(
					taxRunMapInfoList.get(i).getLongitude());

			// After the loop, latlng_end holds the coordinates of the last station in the array.
			latlng_end = new LatLng(Double.parseDouble(taxRunMapInfoList.get(i)
					.getLatitude()), Double.parseDouble(taxRunMapInfoList.get(i)
					.getLongitude()));
		}
		// The navigation and list buttons only get listeners once station data has arrived, so
		// tapping them earlier does nothing.
		lin_navigation.setOnClickListener(clickListener);
		tv_more_park.setOnClickListener(clickListener);
	}

	/**
	 * 初始化地图设置
	 */
	private void setMap() {
		// The map object is fetched only once and reused on any later call.
		if (aMap == null) {
			aMap = mapView.getMap();

		}
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setCompassEnabled(false);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setZoomPosition(2);
		// setLocationSource(this) has already been called, so enabling my-location makes the map
		// call activate with the listener that onLocationChanged forwards fixes to.
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

		// addMyOverLay uses aMap, so it has to run after aMap is assigned above.
		addMyOverLay(); // 添加当前位置覆盖物

		try {
			// 初始化定位
			mLocationClient = new AMapLocationClient(getApplicationContext());
			// 设置定位回调监听
			mLocationClient.setLocationListener(this);
			// 初始化AMapLocationClientOption对象
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mLocationOption.setGpsFirst(true);
			// Continuous high-accuracy updates every 1000 ms with address lookup and no mock
			// locations. Each result arrives in onLocationChanged, and the client is released in
			// onDestroy.
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位间隔,单位毫秒,默认为2000ms
			mLocationOption.setInterval(1000);
			// 设置是否返回地址信息（默认返回地址信息）
			mLocationOption.setNeedAddress(true);
			// 设置是否强制刷新WIFI，默认为false，启动定位时SDK会扫描WIFI并把信息缓存下来，定位的时候会用这些WIFI信息，这样可以提升首次定位的速度
			mLocationOption.setWifiActiveScan(true);
			// 设置是否允许模拟位置,默认为true，允许模拟位置
			mLocationOption.setMockEnable(false);
			// 设置定位请求超时时间，单位毫秒,默认30000（30秒）
			mLocationOption.setHttpTimeOut(50000);
			// 设置是否需要显示地址信息
			mLocationOption.setNeedAddress(true);
			// 设置是否开启缓存
			// （辅助定位不可用，在开启“仅设备模式”下开启缓存属性没有任何作用，所以在这种情况下，开启这个属性会漏到仅设备模式同时需要开启的逻辑处理）
			mLocationOption.setLocationCacheEnable(true);
			// 设置是否只定位一次,默认为false
			mLocationOption.setOnceLocation(false);
			// 设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mLocationClient.startLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Any fix with a non-zero error code is dropped without changing state, so the refresh
		// button stays hidden until a fix succeeds.
		if (amapLocation != null) {
			// Only code 0 stores the fix and updates coordinates, address and the
			// application-wide lat/lon strings.
			if (amapLocation.getErrorCode() == 0) {
				this.aMapLocation = amapLocation;
				// Showing the refresh button only after a stored fix is what lets its click
				// handler read aMapLocation without a null check.
				img_refresh_location.setVisibility(View.VISIBLE);
				lat_now = amapLocation.getLatitude();
				lon_now = amapLocation.getLongitude();
				IpApplication.getInstance().setLat(lat_now + "");
				IpApplication.getInstance().setLon(lon_now + "");

				 // The address text is city + district + street joined with no separator; the same
				 // text fills tv_location and is later copied into the bottom sheet header.
				 address_now =amapLocation.getCity()+ amapLocation.getDistrict()
				 + amapLocation.getStreet();
                 loc_now = new Location(lat_now, lon_now, address_now);
				tv_location.setText(address_now);
				// The map's location layer is fed every fix, so the location dot follows the user.
				if (mListener != null) {
					mListener.onLocationChanged(amapLocation);
				}
				if (isFirstLoc) {
					// Zoom 16 is applied before the centre move, so the first view lands at street
					// level on the user.
					if (!isCameraSet) {
						aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
						aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
								lat_now, lon_now)));
						isCameraSet = true;
					}
                    // Markers are built from whatever the list holds at this moment; an empty list
                    // adds none.
                    addMarkersToMap(this, aMap);
					isFirstLoc = false;
					// setDistance needs aMapLocation, which was stored just above, so it has to
					// come after that assignment.
					setDistance(); // 刷新获取最新数据，计算距离
				}

			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The map hands over its location-layer listener here; deactivate clears it so fixes stop
		// reaching the dot.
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
		// Both objects are null-checked here, since either could still be null if creation failed.
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView keeps its own state and must receive this call so it can restore in onCreate.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 往地图上添加marker
	 */
	private void addMarkersToMap(Context ctx, AMap aMap) {
		if (aMap != null) {
			// One marker view is inflated and rendered once, and the resulting bitmap is reused as
			// the icon for every station.
			View view = View.inflate(ctx, R.layout.view_marker, null);
			ImageView iv = (ImageView) view.findViewById(R.id.img_marker);
			iv.setImageResource(R.drawable.map_taxrunmap_icon);
			Bitmap viewBitmap = convertViewToBitmap(view);
			for (int i = 0; i < taxRunMapInfoList.size(); i++) {
				LatLng latLng = new LatLng(Double
						.parseDouble(taxRunMapInfoList.get(i).getLatitude()),
						Double.parseDouble(taxRunMapInfoList.get(i)
								.getLongitude()));
				// Each marker's title carries the whole bean as JSON; getInfoWindow parses it
				// back, and onMarkerClick only reacts when it is non-empty.
				markerOptions = new MarkerOptions().title(
						gson.toJson(taxRunMapInfoList.get(i))).position(latLng)
						.draggable(false)
						.icon(BitmapDescriptorFactory.fromBitmap(viewBitmap));
				Marker marker = aMap.addMarker(markerOptions);
				// Markers grow from scale 0 to 1 over 1000 ms when they appear.
				ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1);
				animation.setDuration(1000);
				marker.setAnimation(animation);
				marker.startAnimation();
				// Each bean keeps its own marker, so later re-sorting of the list keeps the pairs
				// together and index lookups still find the right marker.
				CommonBean commonBean = taxRunMapInfoList.get(i);
				commonBean.setMarker(marker);
				taxRunMapInfoList.set(i, commonBean);
			}
		}
	}

	// view转bitmap
	public static Bitmap convertViewToBitmap(View v) {
		// Both arguments are UNSPECIFIED, so the view is measured at its natural size. It is then
		// laid out at that size and drawn into its drawing cache, which is returned.
		int spec = View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		return v.getDrawingCache();
	}

	// 设置当前位置覆盖物
	void addMyOverLay() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.mylocation_icon));
		// Fully transparent stroke and fill hide the accuracy circle, leaving only the custom
		// icon.
		myLocationStyle.strokeColor(Color.argb(0x00, 0x00, 0x00, 0x00));
		myLocationStyle.radiusFillColor(Color.argb(0x00, 0x00, 0x00, 0x00));
		aMap.setMyLocationStyle(myLocationStyle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 定位
		case R.id.img_refresh_location:
			// 定位的时候把当前显示的infowindow消失掉
			if (curruntmarker != null) {
				curruntmarker.hideInfoWindow();
			}
			// The button is visible only after a stored fix, so aMapLocation is set here;
			// lin_refresh below guards it anyway.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					aMapLocation.getLatitude(), aMapLocation.getLongitude())));
			break;
		// 地图放大
		case R.id.lin_add_map:
			// Zoom changes in steps of one only while under 20 (zoom-in) or over 3 (zoom-out). For
			// example, at 19.5 zoom-in asks for 20.5, and at 20 it does nothing.
			if (aMap.getCameraPosition().zoom < 20) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap
						.getCameraPosition().zoom + 1));
			}
			break;
		// 地图缩小
		case R.id.lin_low_map:
			if (aMap.getCameraPosition().zoom > 3) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap
						.getCameraPosition().zoom - 1));
			}
			break;
		// 回到当前位置
		case R.id.lin_refresh:

			if (curruntmarker != null) {
				curruntmarker.hideInfoWindow();
			}
			// 尚未定位成功时无法移动
			if (aMapLocation != null) {
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
						aMapLocation.getLatitude(), aMapLocation.getLongitude())));
			}
			break;
		// 导航选择页面
		case R.id.lin_navigation:
			// With either end missing, the click does nothing; loc_end needs the summary fill or a
			// list pick.
			if (loc_now == null || loc_end == null) {

			} else {
				NativeDialog navDialog = new NativeDialog(this, loc_now, loc_end);
				navDialog.show();
			}
			break;
		// 显示当前选中办税点的位置信息
		case R.id.rel_n_park:
			// Re-centres on the selected station and opens its marker's window, first closing any
			// other open window.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat_n,
					lon_n)));
			// mark_position is 0 unless a list row was picked, so this fetches the marker of the
			// station shown in the summary.
			Marker marker = taxRunMapInfoList.get(mark_position).getMarker();

			if (curruntmarker != null && marker != null
					&& curruntmarker != marker) {
				curruntmarker.hideInfoWindow();
			}
			if (marker != null) {
				marker.showInfoWindow();
				curruntmarker = marker;
			}
			break;
		// 以列表的方式展开办税点信息
		case R.id.tv_more_park:
			// A new bottom sheet and adapter are built on every click, so the list always reflects
			// the current order and distances.
			bottomView = new BottomView(TaxRunMapActivity.this,
					R.style.BottomViewTheme_Transparent,
					R.layout.bottom_view);
			bottomView.setAnimation(R.style.BottomToTopAnim); // 动画
			bottomView.showBottomView(true);
			lv_list = (ListView) bottomView.getView().findViewById(
					R.id.lv_list);
			tv_lv_location = (TextView) bottomView.getView().findViewById(
					R.id.tv_lv_location);
			tv_lv_location.setText(tv_location.getText() + "");
			// The adapter is given the activity's list itself, so it shows the order produced by
			// the latest sort.
			parkAdapter = new ParkAdapter(TaxRunMapActivity.this,
					taxRunMapInfoList);
			lv_list.setAdapter(parkAdapter);

			// A row tap closes the sheet and makes that station the selected one: it sets
			// mark_position, lat_n/lon_n and loc_end, rewrites the summary panel and opens its
			// marker's window.
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 移动到该办税点
					mark_position = position;
					Marker marker = taxRunMapInfoList.get(mark_position)
							.getMarker();

					if (curruntmarker != null && marker != null
							&& curruntmarker != marker) {
						curruntmarker.hideInfoWindow();
					}
					bottomView.dismissBottomView();
					double lat = Double.parseDouble(taxRunMapInfoList.get(
							position).getLatitude());
					double lon = Double.parseDouble(taxRunMapInfoList.get(
							position).getLongitude());
					lat_n = lat;
					lon_n = lon;
					aMap.moveCamera(CameraUpdateFactory
							.changeLatLng(new LatLng(lat_n, lon_n)));
					// Distances are kilometres shown with two decimals; for example, 1.234 becomes
					// "1.23km".
					DecimalFormat decimalFormat = new DecimalFormat("0.00");// 保留两位小数
					String distance = decimalFormat
							.format(taxRunMapInfoList.get(position)
									.getDistance()); // 办税点距离
					tv_distance.setText(distance + "km");
					tv_map_name.setText(taxRunMapInfoList.get(position)
							.getName());
					tv_map_detail.setText("联系电话:"
							+ taxRunMapInfoList.get(position).getTel());
					loc_end = new Location(lat, lon, taxRunMapInfoList.get(
							position).getAddress());
					if (marker != null) {
						marker.showInfoWindow();
						curruntmarker = marker;
					}
				}
			});
			break;
		// 详情
		case R.id.lin_detail:
			Toast.makeText(this, "详情", Toast.LENGTH_SHORT).show();
			break;
		// 返回
		case R.id.btn_left:
			// Both exit paths log a moduleOut record with the caller's "key" extra before the
			// screen closes.
			RecordManager.getInstance(TaxRunMapActivity.this).addRecord("moduleOut",
					getIntent().getStringExtra("key"), "");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

		// Only rCode 1000 counts as success. Other codes, or a result with no paths, leave every
		// station's distance unchanged but are still counted below.
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				// dur holds the first path's length in metres, which is divided by 1000 to give
				// kilometres. For example, 2500 becomes 2.5.
				String dur = "" + drivePath.getDistance();
				String distance = "" + drivePath.getDuration();

				// 设置路线规划的距离

				RouteSearch.FromAndTo fromAndTo = result.getDriveQuery()
						.getFromAndTo();
				// A route result is matched to its station by comparing references against the
				// FromAndTo stored on each bean in setDistance.
				for (int i = 0; i < taxRunMapInfoList.size(); i++) {
					if (fromAndTo == taxRunMapInfoList.get(i).getFromAndTo()) {
						taxRunMapInfoList.get(i).setDistance(
								Double.parseDouble(dur) / 1000.0); // 米转换为千米
					}
				}
			}
		}

		// The list is re-sorted by "distance" on every callback, and index 0 is then read as the
		// station to show.
		ListUtils.sort(taxRunMapInfoList, true, "distance");
		times++;
		// Every callback is counted, whatever its code. The summary panel is filled once as many
		// of them have arrived as there are stations.
		if (times == taxRunMapInfoList.size()) {
			// Example: with 3 stations, the panel appears on the third callback, even if one of
			// them failed.
			this.rel_park.setVisibility(View.VISIBLE);
			DecimalFormat decimalFormat = new DecimalFormat("0.00");// 保留两位小数
			String distance = decimalFormat.format(taxRunMapInfoList.get(0)
					.getDistance()); // 办税点距离
			tv_distance.setText(distance + "km");
			tv_number.setText(taxRunMapInfoList.size() + "个");
			tv_more_park.setText("查看附近" + taxRunMapInfoList.size() + "个办税点"); // 展开办税点
			tv_map_name.setText(taxRunMapInfoList.get(0).getName()); // 名字
			tv_map_detail.setText("联系电话:"
					+ taxRunMapInfoList.get(0).getTel()); // 联系电话

			// loc_end and lat_n/lon_n are set to the index-0 station so navigation and rel_n_park
			// act on the station the panel shows.
			loc_end = new Location(Double.parseDouble(taxRunMapInfoList
					.get(0).getLatitude()), Double
					.parseDouble(taxRunMapInfoList.get(0).getLongitude()),
					taxRunMapInfoList.get(0).getAddress());

			// 记录最近办税点的坐标
			lat_n = Double.parseDouble(taxRunMapInfoList.get(0)
					.getLatitude());
			lon_n = Double.parseDouble(taxRunMapInfoList.get(0)
					.getLongitude());
		}

	}

	@Override
	public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}

	// 办税点列表适配器
	class ParkAdapter extends BaseAdapter {
		/**
		 * Holds the same list object the activity passed in, not a copy.
		 */
		private Context context;
		private List<CommonBean> taxRunMapInfoList;

		public ParkAdapter(Context Context,
				List<CommonBean> taxRunMapInfoList2) {
			this.context = Context;
			this.taxRunMapInfoList = taxRunMapInfoList2;
		}

		@Override
		public int getCount() {
			return taxRunMapInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position index, not the station bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			HoldView holder;
			// Rows are recycled: a new view's holder is stored in its tag and read back when
			// convertView is reused.
			if (convertView == null) {
				holder = new HoldView();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_location_detail, null);
				holder.tv_park_name = (TextView) view
						.findViewById(R.id.tv_park_name);
				holder.tv_park_detail = (TextView) view
						.findViewById(R.id.tv_park_detail);
				holder.tv_park_distance = (TextView) view
						.findViewById(R.id.tv_park_distance);
				holder.lin_navigation = (LinearLayout) view
						.findViewById(R.id.lin_navigation);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (HoldView) view.getTag();
			}
			// Distances are formatted the same way as in the summary panel.
			DecimalFormat decimalFormat = new DecimalFormat("0.00");// 保留两位小数
			String distance = decimalFormat.format(taxRunMapInfoList.get(
					position).getDistance()); // 办税点距离
			holder.tv_park_distance.setText(distance + "km");

			holder.tv_park_name.setText(taxRunMapInfoList.get(position)
					.getName());
			holder.tv_park_detail.setText("联系电话:"
					+ taxRunMapInfoList.get(position).getTel());
			// A new listener is set on each bind, so a recycled row always navigates to the
			// station at its current position.
			holder.lin_navigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Location loc = new Location(Double
							.parseDouble(taxRunMapInfoList.get(position)
									.getLatitude()), Double
							.parseDouble(taxRunMapInfoList.get(position)
									.getLongitude()), taxRunMapInfoList.get(
							position).getAddress());
					// The dialog goes to this row's station once loc_now is set.
					if (loc_now == null) {

					} else {
						NativeDialog navDialog = new NativeDialog(context, loc_now,
								loc);
						navDialog.show();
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

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh window view is inflated for every call, filled from the bean stored as JSON in
		// the marker title.
		View view = getLayoutInflater().inflate(R.layout.layout_taxrunmap,
				null);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		TextView tv_tel = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		Button btn_detail = (Button) view.findViewById(R.id.btn_detail);
		String title = marker.getTitle();

		final CommonBean taxRunMapInfo = gson.fromJson(title,
				new TypeToken<CommonBean>() {
				}.getType());

		tv_name.setText("名称:" + taxRunMapInfo.getName());
		tv_address.setText("地址:" + taxRunMapInfo.getAddress());
		tv_tel.setText("联系电话:" + taxRunMapInfo.getTel());
		btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The detail screen receives the bean under "commonbean", a list from
				// CommonDataUtil under "listbean", and a title.
				bundle.putSerializable("listbean", (Serializable) CommonDataUtil
						.getInstance().getData(1, taxRunMapInfo));
				Intent intent = new Intent(TaxRunMapActivity.this,
						CommonMapDetailActivity.class);
				intent.putExtra("commonbean", taxRunMapInfo);
				intent.putExtras(bundle);
                intent.putExtra("title", "详情");
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a full view, so no contents are supplied here.
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only markers with a non-empty title, which holds station JSON, become the current marker
		// and show their window.
		if (marker.getTitle() != null && !"".equals(marker.getTitle())) {
			curruntmarker = marker;
			marker.showInfoWindow();
		}
		return false;
	}

	@Override
	public void onTouch(MotionEvent arg0) {
		float currentX = arg0.getX();
		float currentY = arg0.getY();
		switch (arg0.getAction()) {
		// 按下屏幕
		case MotionEvent.ACTION_DOWN:
			// Each touch-down clears isMove and records where the press began.
			isMove = false;
			downX = currentX;
			downY = currentY;
			break;
		// 移动屏幕
		case MotionEvent.ACTION_MOVE:
			break;
		// 离开屏幕
		case MotionEvent.ACTION_UP:
			// Example: down at (100,100) and up at (105,103) moves 5 and 3 px, which counts as a
			// tap and hides the open window; up at (100,112) counts as a drag.
			float moveX = currentX - downX;
			float moveY = currentY - downY;
			// A release counts as a drag when either axis moved more than 8 px; otherwise it
			// counts as a tap and hides the open info window.
			if (Math.abs(moveX) > 8 || Math.abs(moveY) > 8) {
				isMove = true;
			}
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

	private void setDistance() {
		// Sends one asynchronous driving query per station from the stored fix. Each query's
		// FromAndTo is saved on its bean so onDriveRouteSearched can match the reply.
		if (taxRunMapInfoList != null && taxRunMapInfoList.size() > 0) {
			for (int i = 0; i < taxRunMapInfoList.size(); i++) {
				LatLonPoint from = new LatLonPoint(aMapLocation.getLatitude(),
						aMapLocation.getLongitude());
				LatLonPoint to = new LatLonPoint(Double.valueOf(taxRunMapInfoList.get(i).getLatitude()), Double.valueOf(taxRunMapInfoList.get(i).getLongitude()));
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
				// Mode 0 with no waypoints, avoid areas or avoid roads; the reply arrives in
				// onDriveRouteSearched.
				RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
				routeSearch.calculateDriveRouteAsyn(query);
				taxRunMapInfoList.get(i).setFromAndTo(fromAndTo);

			}
		} else {
			// With no stations yet, isFirstLoc goes back to true so the next successful fix tries
			// markers and routes again.
			isFirstLoc = true;
		}
	}

	/**
	 * 从服务器拿到所有的数据
	 */
	private void getParking() {
		// Request type 100040 is sent with no parameters; its reply is handled in onPostHandle
		// under the same type.
		HashMap params = new HashMap<>();
		http.httpRequest(100040, params);
	}

	@Override
	protected void onPostHandle(int requestType, Object httpResponse,
			final int resultCode, String resultData) {
		super.onPostHandle(requestType, httpResponse, resultCode, resultData);
		// On success the reply's data object must hold an allTaxRun array; a JSONException is only
		// printed and leaves the list as it was.
		if (ZjsyNetUtil.isSuccess(resultCode)) {
			Gson gson = new Gson();
			switch (requestType) {
			case 100040:
				ZjsyParseResponse parseResponse = (ZjsyParseResponse) httpResponse;
				JSONObject taxRunMapInfoObj = (JSONObject) parseResponse
						.getData();
				try {
					JSONArray taxRunMapInfoList = taxRunMapInfoObj
							.getJSONArray("allTaxRun");
					setLatLon(taxRunMapInfoList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;

			}
		} else {// 获取失败
			switch (requestType) {
			case 100040:
				// On failure only a short toast is shown, and the station list stays empty.
				Toast.makeText(TaxRunMapActivity.this, "连接失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Natural height of rel_park, measured in initView, used as the open height.
	 */
	private int mFoldedViewMeasureHeight;

	/**
	 * 下滑动画扩展
	 */
	private void animateOpen(RelativeLayout view) {
		// The view is made visible first, then its height is animated from 0 up to the measured
		// height.
		view.setVisibility(View.VISIBLE);
		ValueAnimator animator = createDropAnimator(view, 0,
				this.mFoldedViewMeasureHeight);
		animator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
			}
		});
		animator.start();
	}

	private ValueAnimator createDropAnimator(final View view, int start, int end) {
		// Each frame writes the animated integer into layoutParams.height and reapplies the
		// params. For example, with an end of 300 the view grows from 0 to 300 px.
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(
					ValueAnimator animation) {
				int i = ((Integer) animation
						.getAnimatedValue()).intValue();
				ViewGroup.LayoutParams layoutParams = view
						.getLayoutParams();
				layoutParams.height = i;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	/**
	 * 返回时记录模块退出
	 */
	@Override
	public void onBackPressed() {
		// Logs the same moduleOut record as the back button before the normal back handling.
		RecordManager.getInstance(TaxRunMapActivity.this).addRecord("moduleOut",
				getIntent().getStringExtra("key"), "");
		super.onBackPressed();
	}
}
