/*
 * Shows a weather screen under a fixed title. It first fills the views from weather JSON cached in
 * ZjsyApplication, then from network replies that follow each location fix. onCreate creates the
 * HttpManager, starts continuous AMap location updates and binds the views; the last step of
 * binding, setWether, paints the cached data. Each good fix in onLocationChanged sends the AQI,
 * current-weather and seven-day requests, and the current-weather reply then asks for the hourly
 * forecast with the station obtid it carries. onPostHandle switches on the request flag, updates
 * the matching views, writes the fresh JSON back to the cache and stops the pull-to-refresh
 * spinner. Warning text is wrapped to tv_content's width only after layout, through
 * OnTvGlobalLayoutListener.
 */
package com.gardetia.haian.activities.weather;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.WeatherChanger;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.weather.HourForecastBean;
import com.gardetia.haian.model.main.city.weather.SevenDaysBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.StatusBarUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.refresh.SwipeRefreshView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, refresh and location listener, so all three callbacks work on the same
 * view fields and the shared warn_info string.
 */
public class WeatherActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,AMapLocationListener {



    private RelativeLayout btn_left;
    private TextView text_title;
    private RelativeLayout rel_warn;
    private RelativeLayout rel_shuiwei;
    private RelativeLayout item_top;
    private ImageView img_weather;
    private LinearLayout lin_wether_bg;

    private TextView tv_lastupdateT;
    private TextView tv_aqi;
    private TextView tv_shuiwei;
    private TextView tv_temperature;
    private TextView tv_shidu;
    private TextView tv_fengsu;
    private TextView tv_fengxiang;
    private TextView tv_jiangyu;
    private TextView tv_eye;
    private TextView tv_weather;

    /**
     * Receives two seven-value int arrays from setDaysForecast, daily maxima as the day line and
     * minima as the night line, and is redrawn by invalidate.
     */
    private LineChartViewDouble mCharView;
    /**
     * Created empty in initView, then replaced by the list Gson builds from cached or downloaded
     * JSON; this is the list handed to indexHorizontalScrollView.
     */
    private List<HourForecastBean> hourForecastList;
    /**
     * Replaced wholesale by Gson output; index 0 is today's column and also supplies the
     * last-update time shown in tv_lastupdateT.
     */
    private List<SevenDaysBean> sevenDaysList;
    /**
     * Put into the refreshing state at the end of view setup and taken out of it by onPostHandle
     * when any reply arrives, good or failed.
     */
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * One icon per forecast column; setDaysForecast fills them by list index 0 to 6 with the
     * daytime icon code.
     */
    private ImageView mDaysForecastWeaTypeDayIv1, mDaysForecastWeaTypeDayIv2, mDaysForecastWeaTypeDayIv3,
            mDaysForecastWeaTypeDayIv4, mDaysForecastWeaTypeDayIv5, mDaysForecastWeaTypeDayIv6,
            mDaysForecastWeaTypeDayIv7;
    private ImageView mDaysForecastWeaTypeNightIv1, mDaysForecastWeaTypeNightIv2, mDaysForecastWeaTypeNightIv3,
            mDaysForecastWeaTypeNightIv4, mDaysForecastWeaTypeNightIv5, mDaysForecastWeaTypeNightIv6,
            mDaysForecastWeaTypeNightIv7;
    private TextView mDaysForecastTvDay1, mDaysForecastTvDay2, mDaysForecastTvDay3, mDaysForecastTvDay4,
            mDaysForecastTvDay5, mDaysForecastTvDay6, mDaysForecastTvDay7;
    private TextView mDaysForecastTvWeek1, mDaysForecastTvWeek2, mDaysForecastTvWeek3, mDaysForecastTvWeek4,
            mDaysForecastTvWeek5, mDaysForecastTvWeek6, mDaysForecastTvWeek7;
    /**
     * These views receive each day's getWeather() text in setDaysForecast.
     */
    private TextView mDaysForecastWeaTypeNightTv1, mDaysForecastWeaTypeNightTv2, mDaysForecastWeaTypeNightTv3,
            mDaysForecastWeaTypeNightTv4, mDaysForecastWeaTypeNightTv5, mDaysForecastWeaTypeNightTv6,
            mDaysForecastWeaTypeNightTv7;
    private TextView mDaysForecastWindDirectionTv1, mDaysForecastWindDirectionTv2, mDaysForecastWindDirectionTv3,
            mDaysForecastWindDirectionTv4, mDaysForecastWindDirectionTv5, mDaysForecastWindDirectionTv6,
            mDaysForecastWindDirectionTv7;
    private TextView mDaysForecastWindPowerTv1, mDaysForecastWindPowerTv2, mDaysForecastWindPowerTv3,
            mDaysForecastWindPowerTv4, mDaysForecastWindPowerTv5, mDaysForecastWindPowerTv6, mDaysForecastWindPowerTv7;

    private boolean mIsOnlyLocation;
    private Gson gson;

    private ScrollTextView tv_content;
    /**
     * Built from the warnList array by setWether and by the 100043 reply. OnTvGlobalLayoutListener
     * reads it after layout. It starts empty, so nothing is wrapped until a warning list has been
     * seen.
     */
    private String warn_info="";

    private int scrollHeight;
    /**
     * Created in onCreate before initView, because setWether already calls getHourForecast; each
     * request's reply comes back to onPostHandle tagged with the flag passed to httpRequest.
     */
    private HttpManager http;

    //高德地图
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    /**
     * Hosts the hourly strip: setToday24HourView is given today24HourView together with the parsed
     * hourly list.
     */
    private IndexHorizontalScrollView indexHorizontalScrollView;
    private Today24HourView today24HourView;
    private AsyncScrollView asynscrollview;



    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_weather);
        // Must exist before initView runs, since the cached-data pass in setWether issues the
        // hourly request through it.
        http=new HttpManager(this,mHandler);
        gson = new Gson();
        startLocation();
        initView();
        setListener();
        // All JPush notifications are cleared when the screen opens, and again in onDestroy.
        JPushInterface.clearAllNotifications(this);
    }


    //启动定位
    private void startLocation(){
        //初始化定位
        try {
            // If construction throws, the method returns before any option is set, leaving
            // mLocationClient null; no fixes arrive until a pull-to-refresh calls startLocation
            // again.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            // The location SDK refuses to start before the privacy consent.
            e.printStackTrace();
            return;
        }
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // Every fix, good or failed, is delivered to this activity's onLocationChanged.
        mLocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位同时是否需要返回地址描述
        mLocationOption.setNeedAddress(true);
        //设置是否开启WiFi扫描
        mLocationOption.setWifiActiveScan(true);
        //设置是否使用模拟位置
        mLocationOption.setMockEnable(false);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(50000);

        mLocationOption.setNeedAddress(true);
        //设置是否开启定位缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    /**
     * Binds every view, styles the spinner, sets the title and ends with setWether, so cached
     * weather is on screen before any network reply.
     */
    private void initView() {
        hourForecastList = new ArrayList<HourForecastBean>();
        sevenDaysList=new ArrayList<SevenDaysBean>();
        item_top = (RelativeLayout) findViewById(R.id.item_top);
        item_top.setFocusable(true);
        item_top.setFocusableInTouchMode(true);
        item_top.requestFocus();

        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        text_title = (TextView)findViewById(R.id.text_title);
        rel_warn=(RelativeLayout)findViewById(R.id.rel_warn);
        rel_shuiwei=(RelativeLayout)findViewById(R.id.rel_shuiwei);
        tv_content=(ScrollTextView)findViewById(R.id.tv_content);
        tv_content.setSelected(true);
        lin_wether_bg=(LinearLayout)findViewById(R.id.lin_wether_bg);
        img_weather = (ImageView)findViewById(R.id.img_weather);
        tv_lastupdateT=(TextView)findViewById(R.id.tv_lastupdateT);
        tv_aqi = (TextView)findViewById(R.id.tv_aqi);
        tv_shuiwei = (TextView)findViewById(R.id.tv_shuiwei);
        tv_weather = (TextView)findViewById(R.id.tv_weather);
        tv_temperature = (TextView)findViewById(R.id.tv_temperature);
        tv_shidu = (TextView)findViewById(R.id.tv_shidu);
        tv_fengsu = (TextView)findViewById(R.id.tv_fengsu);
        tv_fengxiang = (TextView)findViewById(R.id.tv_fengxiang);
        tv_jiangyu = (TextView)findViewById(R.id.tv_jiangyu);
        tv_eye = (TextView)findViewById(R.id.tv_eye);

        // The top bar is pushed down by the status bar height because setStatusBar makes the
        // status bar translucent, so content would otherwise sit under it.
        item_top.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);

        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_layout);
        mCharView = (LineChartViewDouble) findViewById(R.id.line_char);
        indexHorizontalScrollView = (IndexHorizontalScrollView) findViewById(R.id.indexHorizontalScrollView);
        today24HourView = (Today24HourView) findViewById(R.id.today24HourView);


        mDaysForecastTvWeek1 = (TextView) findViewById(R.id.wea_days_forecast_week1);
        mDaysForecastTvWeek2 = (TextView) findViewById(R.id.wea_days_forecast_week2);
        mDaysForecastTvWeek3 = (TextView) findViewById(R.id.wea_days_forecast_week3);
        mDaysForecastTvWeek4 = (TextView) findViewById(R.id.wea_days_forecast_week4);
        mDaysForecastTvWeek5 = (TextView) findViewById(R.id.wea_days_forecast_week5);
        mDaysForecastTvWeek6 = (TextView) findViewById(R.id.wea_days_forecast_week6);
        mDaysForecastTvWeek7 = (TextView) findViewById(R.id.wea_days_forecast_week7);

        mDaysForecastTvDay1 = (TextView) findViewById(R.id.wea_days_forecast_day1);
        mDaysForecastTvDay2 = (TextView) findViewById(R.id.wea_days_forecast_day2);
        mDaysForecastTvDay3 = (TextView) findViewById(R.id.wea_days_forecast_day3);
        mDaysForecastTvDay4 = (TextView) findViewById(R.id.wea_days_forecast_day4);
        mDaysForecastTvDay5 = (TextView) findViewById(R.id.wea_days_forecast_day5);
        mDaysForecastTvDay6 = (TextView) findViewById(R.id.wea_days_forecast_day6);
        mDaysForecastTvDay7 = (TextView) findViewById(R.id.wea_days_forecast_day7);

        mDaysForecastWeaTypeDayIv1 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv1);
        mDaysForecastWeaTypeDayIv2 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv2);
        mDaysForecastWeaTypeDayIv3 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv3);
        mDaysForecastWeaTypeDayIv4 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv4);
        mDaysForecastWeaTypeDayIv5 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv5);
        mDaysForecastWeaTypeDayIv6 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv6);
        mDaysForecastWeaTypeDayIv7 = (ImageView) findViewById(R.id.wea_days_forecast_weather_day_iv7);

        mDaysForecastWeaTypeNightIv1 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv1);
        mDaysForecastWeaTypeNightIv2 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv2);
        mDaysForecastWeaTypeNightIv3 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv3);
        mDaysForecastWeaTypeNightIv4 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv4);
        mDaysForecastWeaTypeNightIv5 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv5);
        mDaysForecastWeaTypeNightIv6 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv6);
        mDaysForecastWeaTypeNightIv7 = (ImageView) findViewById(R.id.wea_days_forecast_weather_night_iv7);

        mDaysForecastWeaTypeNightTv1 = (TextView) findViewById(R.id.wea_days_forecast_weather_night_tv1);
        mDaysForecastWeaTypeNightTv2 = (TextView) findViewById(R.id.wea_days_forecast_weather_night_tv2);
        mDaysForecastWeaTypeNightTv3 = (TextView) findViewById(R.id.wea_days_forecast_weather_night_tv3);
        mDaysForecastWeaTypeNightTv4 = (TextView) findViewById(R.id.wea_days_forecast_weather_night_tv4);
        mDaysForecastWeaTypeNightTv5 = (TextView) findViewById(R.id.wea_days_forecast_weather_night_tv5);
        mDaysForecastWeaTypeNightTv6 = (TextView) findViewById(R.id.wea_days_forecast_weather_night_tv6);
        mDaysForecastWeaTypeNightTv7 = (TextView) findViewById(R.id.wea_days_forecast_weather_night_tv7);

        mDaysForecastWindDirectionTv1 = (TextView) findViewById(R.id.wea_days_forecast_wind_direction_tv1);
        mDaysForecastWindDirectionTv2 = (TextView) findViewById(R.id.wea_days_forecast_wind_direction_tv2);
        mDaysForecastWindDirectionTv3 = (TextView) findViewById(R.id.wea_days_forecast_wind_direction_tv3);
        mDaysForecastWindDirectionTv4 = (TextView) findViewById(R.id.wea_days_forecast_wind_direction_tv4);
        mDaysForecastWindDirectionTv5 = (TextView) findViewById(R.id.wea_days_forecast_wind_direction_tv5);
        mDaysForecastWindDirectionTv6 = (TextView) findViewById(R.id.wea_days_forecast_wind_direction_tv6);
        mDaysForecastWindDirectionTv7 = (TextView) findViewById(R.id.wea_days_forecast_wind_direction_tv7);

        mDaysForecastWindPowerTv1 = (TextView) findViewById(R.id.wea_days_forecast_wind_power_tv1);
        mDaysForecastWindPowerTv2 = (TextView) findViewById(R.id.wea_days_forecast_wind_power_tv2);
        mDaysForecastWindPowerTv3 = (TextView) findViewById(R.id.wea_days_forecast_wind_power_tv3);
        mDaysForecastWindPowerTv4 = (TextView) findViewById(R.id.wea_days_forecast_wind_power_tv4);
        mDaysForecastWindPowerTv5 = (TextView) findViewById(R.id.wea_days_forecast_wind_power_tv5);
        mDaysForecastWindPowerTv6 = (TextView) findViewById(R.id.wea_days_forecast_wind_power_tv6);
        mDaysForecastWindPowerTv7 = (TextView) findViewById(R.id.wea_days_forecast_wind_power_tv7);

        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_red,
                android.R.color.holo_blue_bright, R.color.color_blue, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.measure(0, 0);
        //刚开始的时候显示刷新label
        mSwipeRefreshView.setRefreshing(true);

        //标题显示海安，先显示缓存的天气数据
        text_title.setText("海安");

        // Runs last because it writes into every view bound above and uses the lists created at
        // the top of this method.
        setWether();

    }


    @Override
    public void onLocationChanged(AMapLocation location) {

        if (location != null) {
            if (location.getErrorCode() == 0) {
                    // Coordinates are stored as decimal strings on the shared IpApplication
                    // instance, where other code can read them.
                    IpApplication.getInstance().setLat(location.getLatitude()+"");
                    IpApplication.getInstance().setLon(location.getLongitude()+"");

                    // Three requests go out per good fix. The hourly forecast is not asked for
                    // here; it follows from the 100043 reply, which supplies the obtid.
                    // getSevenDays sends no coordinates at all.
                    getAQI(location.getLatitude(), location.getLongitude());
                    getNowWeather(location.getLatitude(), location.getLongitude());
                    getSevenDays();

            }
        }

    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btn_left) {
            // Logs a "moduleOut" record keyed by the "key" intent extra before closing, the same
            // record onBackPressed writes.
            RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
            finish();
        }
    }

    @Override
    protected void setStatusBar() {
        // Works together with the status-bar padding on item_top set in initView.
        NewStatusBarUtil.translucentStatusBar(WeatherActivity.this,
                false);
    }


    // 请求 AQI数据
    private void getAQI(double lat, double lon) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lat", "" + lat);
        params.put("lon", "" + lon);
        // The flag 100042 is what onPostHandle switches on to route this reply to the AQI branch;
        // latitude and longitude travel as strings.
        http.httpRequest(100042, params);
    }

    // 请求 实时天气数据
    private void getNowWeather(double lat, double lon) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lat", "" + lat);
        params.put("lon", "" + lon);
        // Reply handled by the 100043 branch, which also caches sysdata and chains the hourly
        // request.
        http.httpRequest(100043, params);
    }

    // 请求24小时预报数据
    private void getHourForecast(String obtid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("obtid", obtid);
        // obtid comes from the aws object, either cached (setWether) or fresh (100043 reply); the
        // reply lands in the 100044 branch.
        http.httpRequest(100044, params);
    }

    // 请求7日天气预报数据
    private void getSevenDays() {

        Map<String, Object> params = new HashMap<String, Object>();

        // Sent with an empty parameter map, so the result does not depend on the fix that
        // triggered it.
        http.httpRequest(100045, params);
    }

    @Override
    public void onRefresh() {
        // With a client, stopping and restarting location produces new fixes and so new requests;
        // without one (construction failed earlier) the whole setup is retried. The spinner is
        // cleared in onPostHandle.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        } else {
            startLocation();
        }
    }


    @Override
    protected void onDestroy() {
        JPushInterface.clearAllNotifications(this);
        super.onDestroy();
        // Null when startLocation failed; destroying the client also stops the updates started
        // with the 2000 ms interval.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }

    }

    /**
     * 按控件可用宽度对文本自动断行
     */

    private String autoSplitText(final TextView tv, final String utext) {
        String rawText = utext;            //原始文本
        Paint tvPaint = tv.getPaint();        //paint，包含字体等信息
        // Usable width is the view width minus left and right padding; before the first layout
        // pass getWidth() is 0.
        float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();   //控件可用宽度

        System.out.println("tvWidth = " + tvWidth);
        // A zero width yields an empty string, which the layout listener treats as nothing to
        // display.
        if (tvWidth == 0) {
            return "";
        }

        //将原始文本按行拆分
        String [] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        // Carriage returns are removed before splitting on \n, so only \n marks an existing line
        // break; String.split also drops trailing empty pieces.
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // A line that fits is copied unchanged; only longer lines are broken character by
            // character.
            if (tvPaint.measureText(rawTextLine) <= tvWidth)
            {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            }
            else
            {
                //如果整行宽度超过控件可用宽度，则按字符测量断行
                float lineWidth = 0;
                // Example with a width of 100 and every character 30 wide: a, b, c bring the
                // running width to 90, d would reach 120, so \n is added and the width reset,
                // giving "abc\nd".
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt)
                {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth)
                    {
                        sbNewText.append(ch);
                    }
                    else
                    {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping the index back makes the loop measure the overflowing character
                        // again as the first one of the new line instead of dropping it.
                        --cnt;
                    }
                }
            }
            // Each source line, including the last, gets a newline here; the one after the last
            // line is dealt with below.
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // Removes that final newline unless the raw text itself ended with one: "abc" becomes
            // "abc\n" in the loop and is returned as "abc", while "abc\n" is returned unchanged.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }


        return sbNewText.toString();
    }


    /**
     * Paints the screen from the JSON strings cached in ZjsyApplication by onPostHandle. Each
     * section has its own try block, so a cache entry that is not valid JSON only leaves that
     * section showing its layout defaults.
     */
    private void setWether() {

        Gson gson = new Gson();
        JSONObject json_sysdata;

        try {
            JSONObject json_aqi;
            // The AQI cache holds the inner aqi object itself (stored by the 100042 branch), so
            // stationName and aqi are read at its top level.
            json_aqi = new JSONObject(ZjsyApplication.getInstance().getAQI());
            tv_aqi.setText(json_aqi.optString("stationName")+":"+json_aqi.optString("aqi"));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject json_aws;
            JSONArray json_warnList;
            // This cache holds the whole sysdata object stored by the 100043 branch, with aws,
            // warnList, bg and an optional waterStation.
            json_sysdata = new JSONObject(ZjsyApplication.getInstance().getShuiWei());
            json_aws = json_sysdata.getJSONObject("aws");
            json_warnList = json_sysdata.getJSONArray("warnList");
            // Warnings are joined as content, \r, guide, \r for each entry, the last without a
            // trailing \r; two entries A and B give "A.content\rA.guide\rB.content\rB.guide".
            if(json_warnList.length() != 0){
                for (int i = 0; i < json_warnList.length(); i++){
                    if(i != json_warnList.length()-1 ){
                        warn_info = (i == 0 ? "" : warn_info)+json_warnList.getJSONObject(i).optString("ISSUECONTENT")+"\r"+json_warnList.getJSONObject(i).optString("DEFENSEGUIDE")+"\r";
                    }else{
                        if(json_warnList.length() == 1){
                            // A single warning gives "content\rguide", with nothing carried over
                            // from an earlier warn_info.
                            warn_info = json_warnList.getJSONObject(i).optString("ISSUECONTENT")+"\r"+json_warnList.getJSONObject(i).optString("DEFENSEGUIDE");
                        }else{
                            warn_info = warn_info+json_warnList.getJSONObject(i).optString("ISSUECONTENT")+"\r"+json_warnList.getJSONObject(i).optString("DEFENSEGUIDE");
                        }

                    }
                }
                rel_warn.setVisibility(View.VISIBLE);

                // Wrapping waits for the next global layout, because autoSplitText needs
                // tv_content to have a real width.
                final ViewTreeObserver observer;
                observer = tv_content.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
            }else{
                // An empty warnList hides the warning row; warn_info keeps whatever it held
                // before.
                rel_warn.setVisibility(View.GONE);
            }
            // Requests the hourly forecast from the cached station id, so the hourly strip can
            // refresh even before the first location fix.
            getHourForecast(json_aws.optString("obtid"));
            tv_temperature.setText(json_aws.optString("t"));
            tv_shidu.setText(json_aws.optString("humidity"));
            tv_fengsu.setText(json_aws.optString("ws"));
            tv_fengxiang.setText(json_aws.optString("wd"));
            tv_jiangyu.setText(json_aws.optString("hour24r"));
            tv_eye.setText(json_aws.optString("vis"));
            // The single bg code drives the weather name, the large icon and the background
            // drawable, all looked up through WeatherChanger.
            String bg_code = json_sysdata.optString("bg");
            tv_weather.setText(WeatherChanger.getInstance().getWetherName(bg_code));


            img_weather.setImageResource(WeatherChanger.getInstance().getBigImgIdNew(bg_code));
            lin_wether_bg.setBackgroundResource(WeatherChanger.getInstance().getBigBgNew(bg_code));

            // isNull is true both when waterStation is absent and when it is JSON null; either way
            // its row is hidden.
            if(json_sysdata.isNull("waterStation")){
                rel_shuiwei.setVisibility(View.GONE);
            }else{
                rel_shuiwei.setVisibility(View.VISIBLE);
                JSONObject json_waterStation;
                json_waterStation = json_sysdata.getJSONObject("waterStation");
                tv_shuiwei.setText(json_waterStation.optString("stationName")+":"+json_waterStation.optString("nowWater"));
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
//        小时预报
        try {
            // The cached hourly array is turned back into text and parsed by Gson; the strip is
            // only handed a non-empty list, so an empty cache leaves it as laid out.
            hourForecastList = gson.fromJson(new JSONArray(ZjsyApplication.getInstance().getHour()).toString(), new TypeToken<List<HourForecastBean>>() {
            }.getType());
            if(hourForecastList.size() != 0){
                indexHorizontalScrollView.setToday24HourView(today24HourView,hourForecastList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
//        7天预报
        try {
            sevenDaysList = gson.fromJson(new JSONArray(ZjsyApplication.getInstance().getSevenDay()).toString(), new TypeToken<List<SevenDaysBean>>() {
            }.getType());
            // The last-update time is parsed as "yyyy-MM-dd HH:mm:ss" and shown without seconds;
            // if parsing fails showTimeBj stays empty and the label reads only "更新".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter_bj = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String showTimeBj = "";
            try {
                showTimeBj = formatter_bj.format(formatter.parse(sevenDaysList.get(0).getLastDateTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_lastupdateT.setText(showTimeBj+"更新");
            // The seven columns are only filled when the list has entries; setDaysForecast then
            // reads indexes 0 to 6.
            if(sevenDaysList.size() != 0){
                setDaysForecast(sevenDaysList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void setDaysForecast(List<SevenDaysBean> daysBeans) {

        // The first column is always labelled "今天"; the rest show the weekday with "星期" replaced
        // by "周", so "星期三" becomes "周三".
        mDaysForecastTvWeek1.setText("今天");
        mDaysForecastTvWeek2.setText(daysBeans.get(1).getWeekday().replace("星期", "周"));
        mDaysForecastTvWeek3.setText(daysBeans.get(2).getWeekday().replace("星期", "周"));
        mDaysForecastTvWeek4.setText(daysBeans.get(3).getWeekday().replace("星期", "周"));
        mDaysForecastTvWeek5.setText(daysBeans.get(4).getWeekday().replace("星期", "周"));
        mDaysForecastTvWeek6.setText(daysBeans.get(5).getWeekday().replace("星期", "周"));
        mDaysForecastTvWeek7.setText(daysBeans.get(6).getWeekday().replace("星期", "周"));

        mDaysForecastTvDay1.setText(daysBeans.get(0).getMonthday());
        mDaysForecastTvDay2.setText(daysBeans.get(1).getMonthday());
        mDaysForecastTvDay3.setText(daysBeans.get(2).getMonthday());
        mDaysForecastTvDay4.setText(daysBeans.get(3).getMonthday());
        mDaysForecastTvDay5.setText(daysBeans.get(4).getMonthday());
        mDaysForecastTvDay6.setText(daysBeans.get(5).getMonthday());
        mDaysForecastTvDay7.setText(daysBeans.get(6).getMonthday());

        // The second argument is the same parameter that FutureWeatherAdapter fills with a
        // forecast's two-digit hour; here "12" is passed for every day icon and "23" for every
        // night icon.
        mDaysForecastWeaTypeDayIv1.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(0).getWeatherICON()+"", "12"));
        mDaysForecastWeaTypeDayIv2.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(1).getWeatherICON()+"", "12"));
        mDaysForecastWeaTypeDayIv3.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(2).getWeatherICON()+"", "12"));
        mDaysForecastWeaTypeDayIv4.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(3).getWeatherICON()+"", "12"));
        mDaysForecastWeaTypeDayIv5.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(4).getWeatherICON()+"", "12"));
        mDaysForecastWeaTypeDayIv6.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(5).getWeatherICON()+"", "12"));
        mDaysForecastWeaTypeDayIv7.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(6).getWeatherICON()+"", "12"));

        mDaysForecastWeaTypeNightIv1.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(0).getWeatherNICON()+"", "23"));
        mDaysForecastWeaTypeNightIv2.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(1).getWeatherNICON()+"", "23"));
        mDaysForecastWeaTypeNightIv3.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(2).getWeatherNICON()+"", "23"));
        mDaysForecastWeaTypeNightIv4.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(3).getWeatherNICON()+"", "23"));
        mDaysForecastWeaTypeNightIv5.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(4).getWeatherNICON()+"", "23"));
        mDaysForecastWeaTypeNightIv6.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(5).getWeatherNICON()+"", "23"));
        mDaysForecastWeaTypeNightIv7.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(daysBeans.get(6).getWeatherNICON()+"", "23"));

        mDaysForecastWeaTypeNightTv1.setText(daysBeans.get(0).getWeather());
        mDaysForecastWeaTypeNightTv2.setText(daysBeans.get(1).getWeather());
        mDaysForecastWeaTypeNightTv3.setText(daysBeans.get(2).getWeather());
        mDaysForecastWeaTypeNightTv4.setText(daysBeans.get(3).getWeather());
        mDaysForecastWeaTypeNightTv5.setText(daysBeans.get(4).getWeather());
        mDaysForecastWeaTypeNightTv6.setText(daysBeans.get(5).getWeather());
        mDaysForecastWeaTypeNightTv7.setText(daysBeans.get(6).getWeather());

        // Direction views take getWindA() and power views take getWind(), in the same index order
        // as the other rows.
        mDaysForecastWindDirectionTv1.setText(daysBeans.get(0).getWindA());
        mDaysForecastWindDirectionTv2.setText(daysBeans.get(1).getWindA());
        mDaysForecastWindDirectionTv3.setText(daysBeans.get(2).getWindA());
        mDaysForecastWindDirectionTv4.setText(daysBeans.get(3).getWindA());
        mDaysForecastWindDirectionTv5.setText(daysBeans.get(4).getWindA());
        mDaysForecastWindDirectionTv6.setText(daysBeans.get(5).getWindA());
        mDaysForecastWindDirectionTv7.setText(daysBeans.get(6).getWindA());

        mDaysForecastWindPowerTv1.setText(daysBeans.get(0).getWind());
        mDaysForecastWindPowerTv2.setText(daysBeans.get(1).getWind());
        mDaysForecastWindPowerTv3.setText(daysBeans.get(2).getWind());
        mDaysForecastWindPowerTv4.setText(daysBeans.get(3).getWind());
        mDaysForecastWindPowerTv5.setText(daysBeans.get(4).getWind());
        mDaysForecastWindPowerTv6.setText(daysBeans.get(5).getWind());
        mDaysForecastWindPowerTv7.setText(daysBeans.get(6).getWind());

        if (daysBeans != null) {
            // Temperatures arrive as strings and go through Integer.parseInt; a value that is not
            // a plain integer throws NumberFormatException, which is not caught in this method.
            mCharView.setTempDay(new int[]{
                    Integer.parseInt(daysBeans.get(0).getTempMax()),
                    Integer.parseInt(daysBeans.get(1).getTempMax()),
                    Integer.parseInt(daysBeans.get(2).getTempMax()),
                    Integer.parseInt(daysBeans.get(3).getTempMax()),
                    Integer.parseInt(daysBeans.get(4).getTempMax()),
                    Integer.parseInt(daysBeans.get(5).getTempMax()),
                    Integer.parseInt(daysBeans.get(6).getTempMax())});
        }
        if (daysBeans != null) {
            mCharView.setTempNight(new int[]{
                    Integer.parseInt(daysBeans.get(0).getTempMin()),
                    Integer.parseInt(daysBeans.get(1).getTempMin()),
                    Integer.parseInt(daysBeans.get(2).getTempMin()),
                    Integer.parseInt(daysBeans.get(3).getTempMin()),
                    Integer.parseInt(daysBeans.get(4).getTempMin()),
                    Integer.parseInt(daysBeans.get(5).getTempMin()),
                    Integer.parseInt(daysBeans.get(6).getTempMin())});
        }
        // Forces the chart to redraw with the two arrays just set.
        mCharView.invalidate();
    }


    // 处理网络请求
    @Override
    protected void onPostHandle(int flag, Object data, int error, String errorMsg) {
        // Receives every HttpManager reply; flag is the code given to httpRequest, and error
        // decides between the success and failure paths below.
        super.onPostHandle(flag, data, error, errorMsg);

        // The spinner stops on the first reply of any kind, so a refresh that sends several
        // requests ends its animation as soon as one answers.
        if(mSwipeRefreshView.isRefreshing()){
            mSwipeRefreshView.setRefreshing(false);
        }

        // On success each branch reads result.type; optInt gives 0 when type is missing, so only a
        // type of 1 updates views or the cache.
        if (ZjsyNetUtil.isSuccess(error)) {
            JSONObject json_result;
            JSONObject json_sysdata;

            Gson gson = new Gson();
            switch (flag){
                case 100042:

                    try {
                        // data is the parsed response whose getData() is a JSONObject wrapping
                        // everything under "result".
                        ZjsyParseResponse response = (ZjsyParseResponse) data;
                        json_result = (JSONObject) response.getData();
                        json_result = json_result.getJSONObject("result");
                        String type = json_result.optInt("type") + "";
                        if("1".equals(type)){
                            JSONObject json_aqi;
                            json_sysdata = json_result.getJSONObject("sysdata");
                            json_aqi = json_sysdata.getJSONObject("aqi");
                            tv_aqi.setText(json_aqi.optString("stationName")+":"+json_aqi.optString("aqi"));
                            if(json_aqi != null && !"".equals(json_aqi)) {
                                // The bare aqi object is cached as text, which is the shape
                                // setWether reads at the next start.
                                ZjsyApplication.getInstance().setAQI(json_aqi.toString());
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 100043:

                    try {

                        ZjsyParseResponse response = (ZjsyParseResponse) data;
                        json_result = (JSONObject) response.getData();
                        json_result = json_result.getJSONObject("result");
                        String type = json_result.optInt("type") + "";
                        if("1".equals(type)){
                            JSONObject json_aws;
                            JSONArray json_warnList;
                            json_sysdata = json_result.getJSONObject("sysdata");
                            json_aws = json_sysdata.getJSONObject("aws");
                            json_warnList = json_sysdata.getJSONArray("warnList");
                            if(json_sysdata != null && !"".equals(json_sysdata)) {
                                // The whole sysdata object is cached before the warnings are
                                // processed, so setWether can replay every field of it later.
                                ZjsyApplication.getInstance().setShuiWei(json_sysdata.toString());
                            }
                            if(json_warnList.length() != 0){
                                for (int i = 0; i < json_warnList.length(); i++){
                                    if(i != json_warnList.length()-1 ){
                                        warn_info = (i == 0 ? "" : warn_info)+json_warnList.getJSONObject(i).optString("ISSUECONTENT")+"\r"+json_warnList.getJSONObject(i).optString("DEFENSEGUIDE")+"\r";
                                    }else{
                                        if(json_warnList.length() == 1){
                                            // For a single warning this branch joins content and
                                            // guide directly and ends with \r.
                                            warn_info = json_warnList.getJSONObject(i).optString("ISSUECONTENT")+json_warnList.getJSONObject(i).optString("DEFENSEGUIDE")+ "\r";
                                        }else{
                                            warn_info = warn_info+json_warnList.getJSONObject(i).optString("ISSUECONTENT")+"\r"+json_warnList.getJSONObject(i).optString("DEFENSEGUIDE");
                                        }

                                    }
                                }
                                rel_warn.setVisibility(View.VISIBLE);
                                final ViewTreeObserver observer;
                                observer = tv_content.getViewTreeObserver();
                                // Each successful reply with warnings registers a new one-shot
                                // listener, which removes itself after the next layout.
                                observer.addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
                            }else{
                                rel_warn.setVisibility(View.GONE);
                            }
                            // Chains the hourly request off the fresh station id; its reply
                            // arrives in the 100044 branch.
                            getHourForecast(json_aws.optString("obtid"));
                            tv_temperature.setText(json_aws.optString("t"));
                            tv_shidu.setText(json_aws.optString("humidity"));
                            tv_fengsu.setText(json_aws.optString("ws"));
                            tv_fengxiang.setText(json_aws.optString("wd"));
                            tv_jiangyu.setText(json_aws.optString("hour24r"));
                            tv_eye.setText(json_aws.optString("vis"));
                            String bg_code = json_sysdata.optString("bg");
                            tv_weather.setText(WeatherChanger.getInstance().getWetherName(bg_code));


                            img_weather.setImageResource(WeatherChanger.getInstance().getBigImgIdNew(bg_code));
                            lin_wether_bg.setBackgroundResource(WeatherChanger.getInstance().getBigBgNew(bg_code));

                            if(json_sysdata.isNull("waterStation")){
                                rel_shuiwei.setVisibility(View.GONE);
                            }else{
                                rel_shuiwei.setVisibility(View.VISIBLE);
                                JSONObject json_waterStation;
                                json_waterStation = json_sysdata.getJSONObject("waterStation");
                                tv_shuiwei.setText(json_waterStation.optString("stationName")+":"+json_waterStation.optString("nowWater"));
                            }


                        }
                    }  catch (JSONException e) {
                        if (mSwipeRefreshView.isRefreshing()) {
                            mSwipeRefreshView.setRefreshing(false);
                        }
                        e.printStackTrace();
                    }
                    break;
                case 100044:
                    try {

                        ZjsyParseResponse response = (ZjsyParseResponse) data;
                        json_result = (JSONObject) response.getData();
                        json_result = json_result.getJSONObject("result");
                        String type = json_result.optInt("type") + "";
                        if("1".equals(type)) {
                            JSONArray json_array;
                            json_sysdata = json_result.getJSONObject("sysdata");
                            json_sysdata = json_sysdata.getJSONObject("forecast24Hour");
                            json_array = json_sysdata.getJSONArray("data");
                            // The hourly array is cached only when non-empty, but hourForecastList
                            // is replaced by the parsed result either way.
                            if (json_array != null && json_array.length() != 0) {
                                ZjsyApplication.getInstance().setHour(json_array.toString());
                            }
                            hourForecastList.clear();
                            hourForecastList = gson.fromJson(json_array.toString(), new TypeToken<List<HourForecastBean>>() {
                            }.getType());
                            if(hourForecastList.size() != 0){
                                indexHorizontalScrollView.setToday24HourView(today24HourView,hourForecastList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100045:
                    try {

                        ZjsyParseResponse response = (ZjsyParseResponse) data;
                        json_result = (JSONObject) response.getData();
                        json_result = json_result.getJSONObject("result");
                        String type = json_result.optInt("type") + "";
                        if("1".equals(type)) {
                            JSONArray json_array;
                            json_sysdata = json_result.getJSONObject("sysdata");
                            json_sysdata = json_sysdata.getJSONObject("next7day");
                            json_array = json_sysdata.getJSONArray("data");
                            // The seven-day array is cached only when non-empty, for setWether to
                            // show at the next start.
                            if (json_array.length() != 0) {
                                ZjsyApplication.getInstance().setSevenDay(json_array.toString());
                            }
                            sevenDaysList.clear();
                            sevenDaysList = gson.fromJson(json_array.toString(), new TypeToken<List<SevenDaysBean>>() {
                            }.getType());
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat formatter_bj = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String showTimeBj = "";
                            try {
                                // The update time is read from entry 0 only when entries exist;
                                // otherwise the label shows "更新" alone.
                                if (sevenDaysList.size() != 0) {
                                    showTimeBj = formatter_bj.format(formatter.parse(sevenDaysList.get(0).getLastDateTime()));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            tv_lastupdateT.setText(showTimeBj + "更新");

                            if(sevenDaysList.size() != 0){
                                setDaysForecast(sevenDaysList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // On a failed reply the four known flags only stop the spinner; views and cache keep
            // their previous contents, and any other flag is ignored.
            switch (flag){
                case 100042:
                case 100043:
                case 100044:
                case 100045:
                    if(mSwipeRefreshView.isRefreshing()){
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Writes the same "moduleOut" record as the left button before the normal back handling
        // closes the screen.
        RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }


    /**
     * 7日预报listView的adapter
     *
     */
    class SevenDaysAdapter extends BaseAdapter {

        private Context mContext;
        private List<SevenDaysBean> sevenDaysList;

        /**
         * Keeps the list object it is given, not a copy, so it reads whatever that list holds at
         * draw time.
         */
        public SevenDaysAdapter(Context ctx, List<SevenDaysBean> list) {
            this.mContext = ctx;
            this.sevenDaysList = list;
        }

        @Override
        public int getCount() {
            return sevenDaysList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bean at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; its holder is stored as the
            // tag so reused rows skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seven_weather, null);
                holder = new ViewHolder();
                holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_weather = (TextView) convertView.findViewById(R.id.tv_weather);
                holder.tv_temperature = (TextView) convertView.findViewById(R.id.tv_temperature);
                holder.img_weather = (ImageView) convertView.findViewById(R.id.img_weather);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row 0 reads "今天", row 1 "明天", and later rows the weekday with "星期" shortened to "周".
            if (position == 0){
                holder.tv_day.setText("今天");
            } else if (position == 1){
                holder.tv_day.setText("明天");
            }else{
                holder.tv_day.setText(sevenDaysList.get(position).getWeekday().replace("星期", "周"));
            }
            holder.tv_time.setText(sevenDaysList.get(position).getMonthday());
            holder.tv_weather.setText(sevenDaysList.get(position).getWeather());
            int min = Integer.parseInt(sevenDaysList.get(position).getTempMin());
            int max = Integer.parseInt(sevenDaysList.get(position).getTempMax());
            // The range text is written only when both values are below 999; otherwise this row's
            // temperature text is left unchanged.
            if(min<999 &&  max<999) {
                holder.tv_temperature.setText(min + "~" + max + "℃");
            }
            // Uses getNewWeatherImgId with the daytime icon code alone, with no hour argument.
            holder.img_weather.setImageResource(WeatherChanger.getInstance().getNewWeatherImgId(sevenDaysList.get(position).getWeatherICON() + ""));
            return convertView;
        }


        class ViewHolder {
            private TextView tv_day;
            private TextView tv_time;
            private TextView tv_weather;
            private TextView tv_temperature;
            private ImageView img_weather;
        }
    }

    /**
     * 逐小时预报的adapter
     *
     */
    class FutureWeatherAdapter extends BaseAdapter {

        private Context mContext;
        private List<HourForecastBean> hourForecastList;

        /**
         * Keeps a reference to the given hourly list; getCount and getView read it directly.
         */
        public FutureWeatherAdapter(Context ctx, List<HourForecastBean> list) {
            this.mContext = ctx;
            this.hourForecastList = list;
        }

        @Override
        public int getCount() {
            return hourForecastList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_future_weather, null);
                holder = new ViewHolder();
                holder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);
                holder.tv_temperature = (TextView) convertView.findViewById(R.id.tv_temperature);
                holder.tv_weather = (TextView) convertView.findViewById(R.id.tv_weather);
                holder.tv_ws = (TextView) convertView.findViewById(R.id.tv_ws);
                holder.img_weather = (ImageView) convertView.findViewById(R.id.img_weather);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row parses getBJ_DATETIME() as "yyyy-MM-dd HH:mm:ss" and keeps only the hour,
            // so a timestamp whose hour field is 08 is labelled "08时".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH");
            String nowTime1 = "";
            try {
                nowTime1 = formatter1.format(formatter.parse(hourForecastList.get(position).getBJ_DATETIME()));
                holder.tv_hour.setText(nowTime1 + "时");
            } catch (ParseException e) {
                // On a parse failure the hour label is not set and nowTime1 stays empty, and that
                // empty hour is still passed to the icon lookup below.
                e.printStackTrace();
            }
            holder.tv_temperature.setText(hourForecastList.get(position).getT() + "℃");
            holder.tv_weather.setText(hourForecastList.get(position).getWhetherName());
            holder.tv_ws.setText(hourForecastList.get(position).getWs());
            // The row's own hour goes into the second argument, the slot that setDaysForecast
            // fills with "12" and "23".
            holder.img_weather.setImageResource(WeatherChanger.getInstance().getNewWeather24ImgId(hourForecastList.get(position).getWhetherCode() + "", nowTime1));
            return convertView;
        }

        class ViewHolder {
            private TextView tv_hour;
            private TextView tv_temperature;
            private TextView tv_weather;
            private TextView tv_ws;
            private ImageView img_weather;
        }
    }

    /**
     * Runs once per registration after tv_content has been laid out, then wraps warn_info to the
     * view's width and hands the result to the scrolling text view.
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removing itself first stops the wrapping from running again on every later layout
            // pass.
            tv_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            WeatherActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // warn_info is read at this moment, so the most recent warning text built
                    // before the layout pass is the one that gets wrapped.
                    String newText =  autoSplitText(tv_content, warn_info);
                    // An empty result, from a zero width or an empty warning, leaves the scrolling
                    // text as it was.
                    if (!TextUtils.isEmpty(newText)){
                        tv_content.setScrollText(newText);
                    }
                }
            });
        }
    }
}
