/*
 * Shows one marker at a fixed coordinate on an AMap map, with a back button and custom zoom in and
 * zoom out buttons. onCreate reads the title and coordinate extras. initRes then finds the views,
 * wires the clicks and calls initOverlay. initOverlay gets the map, hides the built-in controls,
 * sets zoom 17 and hands off to addMarkersToMap, which centres the camera and adds a
 * scale-animated marker. The MapView is forwarded the activity's create, resume, pause and destroy
 * calls so it can manage its own rendering state.
 */
package com.gardetia.haian.activities.water;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;
import com.gardetia.haian.R;

/**
 * 水务地址地图
 */
public class NewWaterAddressMapActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Obtained lazily from mapView in initOverlay; the zoom handlers in onClick rely on
	 * initOverlay having already run during onCreate.
	 */
	private AMap aMap;
	private MapView mapView;
	private RelativeLayout btn_left;
	private LinearLayout lin_addmap;
	private LinearLayout lin_lowmap;
	private TextView text_title;

	private static MarkerOptions markerOptions;
	private Marker marker;

	/**
	 * Read from the launching intent, defaulting to 0.0 when the extra is absent.
	 */
	private double longitude;
	private double latitude;
	private String strTilte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_address_map);

		Intent intent = getIntent();
		latitude = intent.getDoubleExtra("Latitude", 0.0);
		longitude = intent.getDoubleExtra("Longitude", 0.0);
		strTilte = intent.getStringExtra("strTilte");

		initRes();
		// Forwards the saved state to the MapView, which the AMap SDK requires as part of its
		// lifecycle.
		mapView.onCreate(savedInstanceState);
	}

	private void initRes() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(R.id.text_title);
		mapView = (MapView) findViewById(R.id.mapView);
		lin_addmap = (LinearLayout) findViewById(R.id.lin_add_map);
		lin_lowmap = (LinearLayout) findViewById(R.id.lin_low_map);

		text_title.setText(strTilte);
		btn_left.setOnClickListener(this);
		lin_addmap.setOnClickListener(this);
		lin_lowmap.setOnClickListener(this);

		initOverlay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.lin_add_map:
			CameraPosition cp = aMap.getCameraPosition();
			// Steps one level at a time while below 20, e.g. 19.5 becomes 20.5 but 20 stays put.
			if (cp.zoom < 20) {
				CameraUpdate update = CameraUpdateFactory.zoomTo(cp.zoom + 1f);
				aMap.moveCamera(update);
			}
			break;
		case R.id.lin_low_map:
			CameraPosition cp1 = aMap.getCameraPosition();
			// Mirror of the zoom-in case: steps down one level while above 3, e.g. 3.5 becomes 2.5
			// but 3 stays put.
			if (cp1.zoom > 3) {
				CameraUpdate update = CameraUpdateFactory.zoomTo(cp1.zoom - 1f);
				aMap.moveCamera(update);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks family info as changed when this screen is torn down, as each activity in this
		// package does in onDestroy.
		FamilyUtil.setFamilyInfoChanged(true);
		mapView.onDestroy();
	}

	/**
	 * 地图初始化
	 */
	private void initOverlay() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		// The built-in zoom buttons are hidden because lin_add_map and lin_low_map provide zoom
		// through onClick.
		aMap.getUiSettings().setZoomControlsEnabled(false);
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setMyLocationButtonEnabled(false);
		// Sets the zoom before centring; changeLatLng in addMarkersToMap moves only the centre, so
		// this level of 17 is kept.
		CameraUpdate update = CameraUpdateFactory.zoomTo(17f);
		aMap.moveCamera(update);


		addMarkersToMap(this, aMap);// 往地图上添加marker
	}

	/**
	 * 往地图上添加marker
	 */
	private void addMarkersToMap(Context context, AMap map) {
		if (map == null)
			return;

		// Centres the camera on the same coordinate the marker is placed at below.
		LatLng centerLatLng = new LatLng(32.526893, 120.458006);
		CameraUpdate update = CameraUpdateFactory.changeLatLng(centerLatLng);
		map.moveCamera(update);

		// The marker icon is built by inflating a layout and rendering it to a bitmap, because
		// addMarker takes a BitmapDescriptor rather than a View.
		View view = View.inflate(context, R.layout.view_marker, null);
		ImageView img_marker = (ImageView) view.findViewById(R.id.img_marker);
		img_marker.setImageResource(R.drawable.water_map_icon);
		Bitmap bmp = convertViewToBitmap(view);
        
		LatLng markerLatLng = new LatLng(32.526893, 120.458006);
		markerOptions = new MarkerOptions().position(markerLatLng).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(bmp));
		marker = map.addMarker(markerOptions);

		// Scales from 0 to 1 on both axes over 1000 ms, so the marker grows in from nothing.
		Animation markerAnimation = new ScaleAnimation(0f, 1f, 0f, 1f);
		markerAnimation.setDuration(1000);
		marker.setAnimation(markerAnimation);
		marker.startAnimation();
	}

	/**
	 * view 转 bitmap
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// The view has no parent, so UNSPECIFIED specs let it measure to its natural content size
		// before layout gives it those bounds. Without this step the drawing cache would have zero
		// size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

}
