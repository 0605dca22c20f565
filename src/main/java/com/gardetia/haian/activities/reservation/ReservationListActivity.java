/*
 * Shows the hospitals that can take appointments, ordered by distance from the device. onCreate
 * asks the server for the hospital list (request 100061) and starts continuous location updates.
 * The reply and the first fix can arrive in either order, so whichever comes second sets off the
 * distance calculation. onPostHandle replaces hospitalList with the parsed reply, and each
 * location fix stores lat/lon and calls setData, which rewrites every hospital's distance in
 * place, reorders the list and creates or refreshes the adapter. Taps open the patient,
 * my-appointments or hospital detail screens, and users of type "1" go to a login screen instead.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.newpark.ListUtils;
import com.gardetia.haian.activities.newpark.Location;
import com.gardetia.haian.adapters.main.reservation.ReservationListAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationListActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, View.OnClickListener, RouteSearch.OnRouteSearchListener, AdapterView.OnItemClickListener {

    private HttpManager http;

    private LinearLayout lin_no_data;
    private TextView text_title;
    private RelativeLayout btn_left;
    private LinearLayout lin_add_people;
    private ListView lv_reservation;
    /**
     * Created lazily by setHospitalList on the first render; later renders only call
     * notifyDataSetChanged, so the list is never re-bound after that.
     */
    private com.gardetia.haian.adapters.main.reservation.ReservationListAdapter ReservationListAdapter;

    private TextView tv_no_data;

    private Gson gson;

    /**
     * Starts empty and is replaced, not filled, by the server reply; setData, the route callback
     * and onItemClick all index into it directly.
     */
    private ArrayList<com.gardetia.haian.model.main.city.reservation.HospitalBean> hospitalList;

    /**
     * Holds the last accepted fix; both being 0 means no fix has arrived yet, which onPostHandle
     * checks before computing distances.
     */
    private double lat = 0, lon = 0;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;

    private Location loc_now = null;
    private Location loc_end = null;
    private DriveRouteResult driveRouteResult;
    /**
     * Counts drive-route results with code 1000 and is compared against the hospital count to tell
     * when every search has answered.
     */
    private int times;
    private double lat_n;
    private double lon_n;

    private ImageView img_my_reservation;

    /**
     * HttpManager must exist before getHospitalList, and views must be bound before listeners are
     * attached; location starts last, so a fix may come before or after the server reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_list);
        http = new HttpManager(this, mHandler);
        initView();
        setListener();
        getHospitalList();
        initLocation();
    }

    private void initView() {
        gson = new Gson();
        hospitalList = new ArrayList<>();
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        String title = getIntent().getStringExtra("title");
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(title);

        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        lin_add_people = (LinearLayout) findViewById(R.id.lin_add_people);
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data);
        lv_reservation = (ListView) findViewById(R.id.lv_reservation);
        img_my_reservation = (ImageView) findViewById(R.id.img_my_reservation);
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        lin_add_people.setOnClickListener(this);
        lv_reservation.setOnItemClickListener(this);
        img_my_reservation.setOnClickListener(this);
    }

    /**
     * Asks for continuous high-accuracy fixes every 2 s, with caching off, mock locations refused
     * and a 50 s network timeout, then starts them; results arrive in onLocationChanged. Any
     * exception during setup is only printed, leaving no fixes and the hospitals in server order.
     */
    private void initLocation() {
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(2 * 1000);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setHttpTimeOut(50 * 1000);
            mLocationOption.setNeedAddress(true);

            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            mLocationOption.setOnceLocation(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only fixes with error code 0 are used; each one overwrites lat/lon and re-sorts, so once
     * hospitals have loaded the distances follow the device every 2 s.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            lat = aMapLocation.getLatitude();//纬度
            lon = aMapLocation.getLongitude();
            setData(lat, lon);
        }
    }

    /**
     * Keeps the map's listener for LocationSource between activate and deactivate.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }


    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * Only result code 1000 is handled. The first path's distance, in metres, is turned into km
     * and stored on the hospital whose FromAndTo is the very same object as the query's (reference
     * comparison). Once the handled results equal the hospital count, setData runs and replaces
     * every distance with the straight-line value.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    this.driveRouteResult = driveRouteResult;
                    String distance = "" + driveRouteResult.getPaths().get(0).getDistance();
                    driveRouteResult.getPaths().get(0).getDuration();

                    RouteSearch.FromAndTo from = driveRouteResult.getDriveQuery().getFromAndTo();


                    for (int j = 0; j < hospitalList.size(); j++) {
                        if (from == hospitalList.get(j).getFromAndTo()) {
                            hospitalList.get(j).setDistance(Double.parseDouble(distance) / 1000);
                        }
                    }
                }
            }
            // The list is re-sorted even when this result carried no path.
            ListUtils.sort(hospitalList, true, "distance");
            times++;
            if (times == hospitalList.size()) {
                setData(lat, lon);
            }
        }
    }

    /**
     * Sends request 100061 with no parameters; onPostHandle dismisses the wait dialog whether the
     * request succeeds or fails.
     */
    private void getHospitalList() {
        HashMap<String, String> map = new HashMap<String, String>();
        http.httpRequest(100061, map);
        showWaitDialog(true);
    }


    /**
     * Computes the straight-line distance from the start point to each hospital, rounds it to 0.1
     * km and sorts by it. With an empty list it does nothing, so fixes that arrive before the
     * reply are only kept in lat/lon.
     */
    private void setData(double start_lat, double start_lon) {

        LatLng latLng = new LatLng(start_lat, start_lon);
        int size = hospitalList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                try {
                    // calculateLineDistance returns metres.
                    float distance = AMapUtils.calculateLineDistance(latLng,
                            new LatLng(Double.parseDouble(hospitalList.get(i).getHOSPITAL_LAT()), Double.parseDouble(hospitalList.get(i).getHOSPITAL_LON())));
                    // Locale.US forces '.' as the decimal separator so parseDouble can read the
                    // text back: 2345.6 m gives 2.3456, formatted as "2.3" and stored as 2.3.
                    String p = (new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US))).format(distance / 1000);
                    hospitalList.get(i).setDistance(Double.parseDouble(p));
                } catch (NumberFormatException e) {
                    Log.d("---", "异常");
                }
            }
            ListUtils.sort(hospitalList, true, "distance");
            setHospitalList();
        }
    }

    /**
     * The first call binds a new adapter to hospitalList; later calls only ask it to redraw.
     */
    private void setHospitalList() {
        if (ReservationListAdapter == null) {
            ReservationListAdapter = new ReservationListAdapter(this, hospitalList);
            lv_reservation.setAdapter(ReservationListAdapter);
        } else {
            ReservationListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Records a "moduleOut" entry under the caller's "key" extra before closing, the
                // same as onBackPressed.
                RecordManager.getInstance(ReservationListActivity.this).addRecord("moduleOut",
                        getIntent().getStringExtra("key"), "");
                finish();
                break;
            case R.id.lin_add_people:
                // Users whose type is "1" get ReserToLoginActivity instead of the target screen,
                // with the same title extra.
                if (!"1".equals(ZjsyApplication.getInstance().getUserType())) {
                    Intent intent = new Intent(this, PatientActivity.class);
                    String title = "就诊人";
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ReserToLoginActivity.class);
                    String title = "就诊人";
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
                break;
            case R.id.img_my_reservation:
                if (!"1".equals(ZjsyApplication.getInstance().getUserType())) {
                    Intent intent = new Intent(this, com.gardetia.haian.activities.reservation.MyReserVationActivity.class);
                    String title = "我的预约";
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ReserToLoginActivity.class);
                    String title = "我的预约";
                    intent.putExtra("title", title);
                    startActivity(intent);
                }

                break;
        }
    }


    @Override
    protected void onPostHandle(int what, Object obj, int httpcode, String errorinfo) {
        // The wait dialog is cleared for every reply, then only request 100061 is handled.
        super.onPostHandle(what, obj, httpcode, errorinfo);
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(httpcode)) {
            if (what == 100061) {
                JSONObject jsonObject = (JSONObject) ((ZjsyParseResponse) obj).getData();
                JSONArray array_hospitalList = null;
                try {

                    // If the key is missing, getJSONArray throws and the current list stays; an
                    // empty array also leaves the current list in place.
                    array_hospitalList = jsonObject.getJSONArray("hospitalList");
                    if (array_hospitalList.length() != 0) {
                        hospitalList = gson.fromJson(array_hospitalList.toString(), new TypeToken<List<com.gardetia.haian.model.main.city.reservation.HospitalBean>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With a fix already stored, distances are computed now; otherwise the list shows
                // in server order until the first fix calls setData.
                if (lat != 0d && lon != 0d) {
                    setData(lat, lon);
                } else {
                    setHospitalList();
                }
            }
        } else {
            if (what == 100061) {
                // The message tells a missing network apart from a failed request, and lin_no_data
                // is made visible to show it.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    tv_no_data.setText("请求失败，请稍后再试");
                } else {
                    tv_no_data.setText("网络异常，请稍后再试");
                }
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client so no further fixes reach the destroyed activity.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into hospitalList, so it relies on the rows
        // appearing in that list's current sorted order.
        Intent intent = new Intent(this, HospitalDetailActivity.class);
        String title = hospitalList.get(position).getHOSPITAL_NAME();
        intent.putExtra("title", title);
        intent.putExtra("hospitalId", hospitalList.get(position).getHOSPITAL_ID());
        // HOSPITAL_PIC is a path that gets appended to the server's base address.
        intent.putExtra("img_pic", "http://203.0.113.10:8000/" + hospitalList.get(position).getHOSPITAL_PIC());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Writes the same "moduleOut" record as the header back button.
        RecordManager.getInstance(ReservationListActivity.this).addRecord("moduleOut",
                getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

}
