package com.ixlavik.intelligenceportal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.gardetia.haian.activities.LoginActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.db.DataUtil;
import com.gardetia.haian.exception.CrashHandler;
import com.ixlavik.intelligenceportal.model.city.config.Config;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.model.city.plug.PluginBean;
import com.ixlavik.intelligenceportal.model.navigation.NavigationParams;
import com.ixlavik.intelligenceportal.notification.BadgeUtil;
import com.ixlavik.intelligenceportal.services.MainReceivers;
import com.gardetia.haian.utils.ExecutorUtil;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;
import com.ixlavik.intelligenceportal.utils.FileUtils;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.ScreenObserver;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.WebViewStack;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.singledemo.SingleDemoConfig;
import com.ixlavik.intelligenceportal.utils.tts.TTSManager;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;
import com.ixlavik.intelligenceportal_demo.adapter.CityGridAdapter;
import com.ixlavik.intelligenceportal_extends.GzqInterface;
import com.ixlavik.intelligenceportal_extends.SimiyunInterface;
import com.gardetia.haian.network.CacheManager;
import com.gardetia.haian.network.image.BitmapCache;
import com.gardetia.haian.views.drag.MoreAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * IP应用程序
 */
public class IpApplication extends MultiDexApplication {

	public static boolean fromLogin = false;
	public static boolean isRegister =  false;//注册结果
	public static boolean isNotFirst = false;
	
	public static String MY_NICKNAME = "";
	
	/**是否退后台*/
	public static boolean isBack = false;
	
	public static int versionCode = 0;// 本地版本号
	// 服务器版本号
	public static double serverVersionCode;

	public static final String VERIFYTOKEN = "verifyToken";
	
	public static final String SHAREDNAME_NETCONFIG = "shardpref_net_config";
	public static final String UNREADCOUNT_ = "unreadcount_";
	
	public static final String ALL_TEMPLATE = "all_template";//所有栏目
	public static final String MORE_MY = "more_my";//我的模板
	
	private WebView web;

	public static List<PluginBean> plugins = new ArrayList<PluginBean>();

	public static Map<String, Config> configMap = new HashMap<String, Config>();
	
	public static Map<String, CityModuleEntity> moduleMap = new HashMap<String, CityModuleEntity>();
	public static List<CityModuleEntity> moduleList = new ArrayList<CityModuleEntity>();

	public static String webAddress = "";

	public static Map<String, Integer> unreadMap = new HashMap<String, Integer>();

	private boolean unreadCountChanged = false;
	private boolean unreadCountChangedMy = false;
	private boolean unreadCountChangedCity = false;
	
	private JSONObject newVersionObj = null;

	private static Context mContext;
	public String sessionToken = "";
	public String sessionRandom = "";
	public String sessionLoginName = "";
	public String idNumber = "";
	private String barcodeUnique;
	private String barcodeTimeStamp;
	private String barcodeSign;
	private String barcodeBarcode;

	private String adModuleKey;

	private HashMap<String, String> mOpenModuleExtraMap = new HashMap<String, String>();

	private List<Activity> activityList = new ArrayList<Activity>();

	private String NFCCardNum = "";

	private String appVersion = "";

	private String osVersion = "";

	private String deviceId = "";

	private String userId = "";

	private String qrCode = "";

	private String deviceModel = "";

	private String realNameState;

	private String servicePhoneNum = "010-00000000";

	private String sp_url = "";

	private String title = "";

	private String squred;

	private static IpApplication instance = null;

	private String loginName = "";

	private String userIdStr = "";

    private String baiduUserId = "";
    private String baiduChannelId = "";

	private NavigationParams navigationParams = null;
	
	private Handler cityLocHandler = null;

	public static Handler stepHandler;

	private Handler mBarCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	int count = 0;
	
	public class InnerReceiver extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason == null) {
					return;
				}
				if (isTopActivity(mContext)) {
					Log.e("TAB", "action:"+action+",reason:" + reason);
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {   
						// 短按home键  
						LogUtil.d("TAB", "home key down....");
						if (activityList.size() <= 0 || activityList.get(activityList.size() - 1) instanceof LoginActivity || activityList.get(activityList.size() - 1) instanceof GridInputActivity || "2".equals(IpApplication.getInstance().getRealNameState())) {//注册页面,未登录页面，实名制之前的处理
							return;
						}
						if (isRegister) {//注册页面处理
							return;
						}
						if(ConstRegister.isLogin){//已经登录
							//跳转到gird页面
							Intent intentGird = new Intent(mContext, GridInputActivity.class);
							intentGird.putExtra("isBack", "1");
							intentGird.putExtra("isNeedLoginPre","1");
							intentGird.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intentGird);
						}
					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						// 长按home键  
						LogUtil.d("TAB", "home long key down...");
						if (activityList.size() <= 0 || activityList.get(activityList.size()
								- 1) instanceof LoginActivity ||"2".equals(IpApplication.getInstance().getRealNameState())) {//注册页面,未登录页面，实名制之前的处理
							return;
						}
						if(ConstRegister.isLogin){//已经登录
							//跳转到gird页面
							Intent intentGird = new Intent(mContext, GridInputActivity.class);
							intentGird.putExtra("isBack", "1");
							intentGird.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intentGird);
						}
					}
				}
			}
		}
	}
	
	// 定位成功后记录经纬度
    class AppLocationListener implements AMapLocationListener{

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null && location.getErrorCode() == 0) {
                IpApplication.getInstance().setLat(location.getLatitude() + "");
                IpApplication.getInstance().setLon(location.getLongitude() + "");
                Log.d("Location", "定位:--" + location.getLatitude() + "--" + location.getLongitude());
            }
        }
    }

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

	AppLocationListener myListener = new AppLocationListener();

	public NavigationParams getNavigationParams() {
		return navigationParams;
	}

	public void setNavigationParams(NavigationParams navigationParams) {
		this.navigationParams = navigationParams;
	}

	/**
	 * APP消息设置是否是接收的
	 */
	public boolean isPushEnabled() {
		String is = (String) SettingSharedPreferUtil.getParam(getApplicationContext(), "String", "isMsg");
		if (SettingSharedPreferUtil.isNull(is)) {// 默认开启
			SettingSharedPreferUtil.setParam(IpApplication.this, "isMsg", "1");
			is = "1";
		}

		if ("1".equals(is)) {
			return true;
		}
		return false;
	}

    public static boolean isTopActivity(Context cxt) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);

        if (task.size() > 0) {
            isTop = "com.ixlavik.intelligenceportal".equals(task.get(0).topActivity.getPackageName());
        }

        return isTop;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("------IpApplication--onCreate---");
		this.instance = this;
		mContext = getApplicationContext();

		FileUtils.checkCacheSize(this);
		FileUtils.checkNoMediaFile(this);

		isBack = false;

        //设置该CrashHandler为程序的默认处理器
        CrashHandler.getInstance().init(getApplicationContext());

		mScreenObserver = new ScreenObserver(mContext);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			
			@Override
			public void onScreenOn() {
			}
			
			@Override
			public void onScreenOff() {
				ConstRegister.isActivityBack = true;
				if(!ConstRegister.isShowGrid){
					isBack = true;
				}
			}
		});

		initImageCache();
	}
	
	/**
	 * 初始化图片缓存
	 * 
	 */
	public void initImageCache(){
		try {
			requestQueue = Volley.newRequestQueue(this);
			bitmapCache = CacheManager.getBitmapCacheInstance();
			bitmapCache.setImageType("");
			
			autofitImageLoader = new AutoFitImageLoader(requestQueue, bitmapCache);
			defaultImageLoader = new ImageLoader(requestQueue, bitmapCache);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 是否开启定位服务
     * @return
     */
	public boolean checkLocationStarted(){
		int locationSpan = getLocationSpan();
		System.out.println("----updateLocSpan------" + locationSpan);
		if(locationSpan == -1){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 设置定位的频率
	 * @param span
	 */
	public void setLocationSpanService(int span){
	    try {
	        if (mLocationClient != null){
                mLocationClient.isStarted();
            }

            System.out.println("--setspan--" + span);
            if(span == -1){
                if (mLocationClient != null){
                    mLocationClient.onDestroy();
                    mLocationClient = null;
                }
            }else{
                //初始化定位参数
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(2000);
                //设置是否返回地址信息
                mLocationOption.setNeedAddress(true);
                //设置是否强制刷新WIFI
                mLocationOption.setWifiActiveScan(true);
                //设置是否允许模拟位置
                mLocationOption.setMockEnable(false);
                //设置定位请求超时时间，单位毫秒
                mLocationOption.setHttpTimeOut(50 * 1000);
                //设置是否返回地址信息
                mLocationOption.setNeedAddress(true);
                //开启缓存机制
                mLocationOption.setLocationCacheEnable(true);
                //设置是否只定位一次
                mLocationOption.setOnceLocation(false);

                //如果已经开启则销毁
                if(mLocationClient != null && mLocationClient.isStarted()){
                    mLocationClient.onDestroy();
                    mLocationClient = null;
                }
                if (mLocationClient == null){
                    mLocationClient = new AMapLocationClient(getApplicationContext());
                    mLocationClient.setLocationListener(myListener);
                }
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.startLocation();
            }
        }catch (Exception e){
	        e.printStackTrace();
        }
	}

    /**
     * 获取定位频率的配置，-1为不定位
     * @return
     */
	public int getLocationSpan(){
		String reg_user_loc_rate = "-1";
		if(isAppForeGround()){
			reg_user_loc_rate = "2";
		}
		int span_foreground = -1;
		try {
			span_foreground = Integer.valueOf(reg_user_loc_rate);
		}catch (Exception e){}
		System.out.println("---IpApplication------getLocationSpanConfig----" + reg_user_loc_rate);
		return span_foreground;
	}
	
	public void setCityLocHandler(Handler cityLocHandler) {
		this.cityLocHandler = cityLocHandler;
	}

	public Handler getCityLocHandler() {
		return cityLocHandler;
	}

	private long lastUrlTime = -1;
	private int openUrlTimeInterval;
	private String openUrlAddress;
	private double openUrllatitude;
	private double openUrllongitude;
	/**
	 * 位置范围半径
	 */
	private double openUrlRadius;

    private String lat = "0.0";
    private String lon = "0.0";

	private String wxPayAppId;

	private Handler wxPayHandler;

	private Handler verifyHandler;

	private ScreenObserver mScreenObserver;

	private String telPhone;

	private Handler handler;

	private AutoFitImageLoader autofitImageLoader;
	private ImageLoader defaultImageLoader;
	private RequestQueue requestQueue;
	private BitmapCache bitmapCache;

	private Notification mNotification;
	public int mainBottomHeight;

	private MoreAdapter moreAdapter;

	/*
	 * 用户角色验证的标志
	 * */
	private String isRoleAuth;

	private CityGridAdapter cityGridAdapter;

	private String curTokenStatus;
	public static String TokenStatus_YES = "yes";
	public static String TokenStatus_NO = "no";

	private String greenScoreUrl;
	
	public Map<Integer,Map<String,String>> tokenMap = new HashMap<Integer, Map<String,String>>();
	
	private boolean VERIFY_BLNSHOWGRID = false;
	private String tabId;
	/**
	 * 是否需要刷新Token标志
	 */
	private boolean isRefreshToken;
	
	public void updateLocSpan(){		
		try {
			if(configMap.containsKey("reg_user_loc_rate") || configMap.containsKey("reg_user_loc_rate_foreground")){
				String reg_user_loc_rate = configMap.containsKey("reg_user_loc_rate") ? configMap.get("reg_user_loc_rate").getValue() : "";
				String reg_user_loc_rate_foreground = configMap.containsKey("reg_user_loc_rate_foreground") ? configMap.get("reg_user_loc_rate_foreground").getValue() : "";
				setLocationSpan();
			}
		} catch (Exception e) {
			System.out.println("----updateLocSpan----error--" + e.getMessage());
			e.printStackTrace();
		}
	}
	
    private void setLocationSpan(){
        MainReceivers.restartMainservice(this);
	}

	public void setLocationSpan(int span) {
	}

	public boolean isGaoChun(){
		String packageName = getPackageName();
		if("com.ixlavik.intelligenceportal_gaochun".equals(packageName)){
			return true;
		}
		return false;
	}
	public boolean isPuKou(){
		String packageName = getPackageName();
		if("com.ixlavik.intelligenceportal_pukou".equals(packageName)){
			return true;
		}
		return false;
	}

	public Handler getVerifyHandler() {
		return verifyHandler;
	}

	public void setVerifyHandler(Handler verifyHandler) {
		this.verifyHandler = verifyHandler;
	}

	public boolean isAppForeGround() {
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
			if (runningAppProcessInfo.processName.equals(packageName) && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public Handler getWxPayHandler() {
		return wxPayHandler;
	}

	public void setWxPayHandler(Handler wxPayHandler) {
		this.wxPayHandler = wxPayHandler;
	}

	public String getWxPayAppId() {
		return wxPayAppId;
	}

	public void setWxPayAppId(String wxPayAppId) {
		this.wxPayAppId = wxPayAppId;
	}

	public String getPublicSharedPreference(Context context, String name) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"shared_public", Context.MODE_PRIVATE);
		return sharedPreferences.getString(name, "");
	}

	public void setPublicSharedPreference(Context context, String name, String value) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("shared_public", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString(name, value);

		editor.commit();
	}

	public Handler getStepHandler() {
		return stepHandler;
	}

	public void setStepHandler(Handler stepHandler) {
		IpApplication.stepHandler = stepHandler;
	}

	public Notification getmNotification() {
		return mNotification;
	}

	public void setmNotification(Notification mNotification) {
		this.mNotification = mNotification;
	}

	public int getMainBottomHeight() {
		return mainBottomHeight;
	}

	public void setMainBottomHeight(int mainBottomHeight) {
		this.mainBottomHeight = mainBottomHeight;
	}

	public String getIsRoleAuth() {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		String result = sharedPreferences.getString(
				getInstance().getUserId_2() + "isRoleAuth", "");
		return result;
	}

	public void setIsRoleAuth(String isRoleAuth) {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(getInstance().getUserId_2() + "isRoleAuth",
				isRoleAuth);
		editor.commit();
	}

	public String getSPData(String key){
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		String result = sharedPreferences.getString(
				getInstance().getUserId_2() + key, "");
		return result;
	}

	public void setSPData(String key, String value){
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(getInstance().getUserId_2() + key,
				value);
		editor.commit();
	}

	public String getCurTokenStatus() {
		return curTokenStatus;
	}
	public void setCurTokenStatus(String curTokenStatus) {
		this.curTokenStatus = curTokenStatus;
	}

	public Map<Integer, Map<String, String>> getTokenMap() {
		return tokenMap;
	}

	public void setTokenMap(int index, Map<String, String> tokenMap) {
		this.tokenMap.put(index, tokenMap);
	}

	public boolean isVERIFY_BLNSHOWGRID() {
		return VERIFY_BLNSHOWGRID;
	}

	public void setVERIFY_BLNSHOWGRID(boolean vERIFY_BLNSHOWGRID) {
		VERIFY_BLNSHOWGRID = vERIFY_BLNSHOWGRID;
	}
	
	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public void setUnreadCount(String oemid, String count) {
		System.out.println("-----setUnreadcount-----oemid:" + oemid + "unreadcount:" + count);
		try {
            unreadMap.put(oemid, Integer.valueOf(count));
        }catch (Exception e){
            e.printStackTrace();
        }
		
		updateBadge();
	}

	public boolean isUnreadCountChanged() {
		return unreadCountChanged;
	}
	
	public boolean isUnreadCountChangedCity() {
		return unreadCountChangedCity;
	}

	public boolean isUnreadCountChangedMy() {
		return unreadCountChangedMy;
	}
	public void setUnreadCountChangedMy(boolean unreadCountChangedMy) {
		this.unreadCountChangedMy = unreadCountChangedMy;
	}
	
	public void setUnreadCountChangedCity(boolean unreadCountChangedCity) {
		this.unreadCountChangedCity = unreadCountChangedCity;
	}

	public void setUnreadCountChanged(boolean unreadCountChanged) {
		this.unreadCountChangedCity = unreadCountChanged;
		this.unreadCountChangedMy = unreadCountChanged;
		this.unreadCountChanged = unreadCountChanged;
	}

	public int getUnReadCount(String oemid) {
		int res = 0;
		try {
			res = Integer.parseInt("" + unreadMap.get(oemid));
		}catch (Exception e){
		}
		return res;
	}
	
	public void clearUnreadCount(){
		unreadMap.clear();
		updateBadge();
	}
	
	public int getTotalUnreadCount(){
		int sum = 0;
		for(String key : unreadMap.keySet()){
			int val = unreadMap.get(key);
			if("city".equals(key) || "more".equals(key) || "home".equals(key)){
				continue;
			}
			
			sum += val;
		}
		return sum;
	}
	
	public void updateBadge(){
		try {
			setBadge(getTotalUnreadCount());
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void updateModule(){
		try {
			updateBadge();
			updateTabUnreadCount();
			//更新所有模块的消息个数
			if(cityGridAdapter != null){
				cityGridAdapter.notifyDataSetChanged();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void updateTabUnreadCount(){
		try {
			NewMainActivity.getInstance().updateUnreadCount();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void setBadge(int count){
		try {
			BadgeUtil.setBadge(this, count);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	
	public void setDevelopFlag(String developFlag) {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(getInstance().getUserId_2() + "developFlag",
				developFlag);
		editor.commit();
	}

	public String getDevelopFlag() {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		String result = sharedPreferences.getString(
				getInstance().getUserId_2() + "developFlag", "1");
		return result;
	}
	
	public boolean isDevelop() {
		return "0".equals(getDevelopFlag());
	}

	public boolean isRefreshToken() {
		return isRefreshToken;
	}

	public void setRefreshToken(boolean isRefreshToken) {
		this.isRefreshToken = isRefreshToken;
	}	

	/**
	 * 关闭导航界面
	 */
	public void closeNavigationWeb(){
		if (navigationParams != null) {
			TTSManager.getInstance(IpApplication.getInstance()).debugLog("navigation","导航界面关闭");
			navigationParams.setStack(null);
		}
	}
	
	/**
	 * 更新导航界面
	 */
	public void updateNavigationWeb(WebViewStack whdPage){
		if (navigationParams != null) {
			TTSManager.getInstance(IpApplication.getInstance()).debugLog("navigation","绑定新的导航界面");
			navigationParams.setStack(whdPage);
		}
	}

	/**
	 * 退出应用时调用
	 */
    @Override
    public void onTerminate() {
    	super.onTerminate();
    	GzqInterface.gzqApplicationOnTerminate();
    	LogUtil.d("IpApplication","onTerminate()");
    }
	
	public void startXmppService() {
		try {
			userId = URLEncoder.encode(userId, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		if("2".equals(IpApplication.getInstance().getRealNameState())) {//实名制
			userId += "_" + deviceId;
		}
	}
	
	public void setBaiduPushUserInfo(int type, String tag, String baiduUserId, String baiduChannelId, String urlPrefix){
        this.baiduUserId = baiduUserId;
        this.baiduChannelId = baiduChannelId;
	}

	public void stopXmppService() {
		try {
			this.clearUnreadCount();		
			"0".equals(getRealNameState());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public static Context getContext() {
		return mContext;
	}

	public void setMoreAdapter(MoreAdapter moreAdapter) {
		this.moreAdapter = moreAdapter;
	}

	public static IpApplication getInstance() {
		if (instance == null) {
			instance = new IpApplication();
		}
		return instance;
	}

	public static void setInstance(IpApplication instance) {
		IpApplication.instance = instance;
	}

	/**
	 * 添加Activity 到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出activity以外的activtiy
	 * 
	 * @param exclude
	 *            指定activity
	 */
	public void killOtherActivities(Activity exclude) {
		try {
			ExecutorUtil.clearQueue();
		}catch (Exception e){
			e.printStackTrace();
		}
		List<Activity> tmp = new ArrayList<Activity>();
		for (int i = 0; i < activityList.size(); i++) {
			Activity activity = activityList.get(i);
			if (!activity.isFinishing() && activity != exclude) {
				activity.finish();
				tmp.add(activity);
			}
		}
		activityList.removeAll(tmp);
	}

	/**
	 * 移除某一activityList中的activity
	 * @param activity
	 */
	public void removeActivity(Activity activity){
		if (activityList != null && activity != null && activityList.contains(activity)) {
			activityList.remove(activity);
		}
	}

	public void finishAllActivitiesByName(String className) {
		if (activityList != null) {
			int size = activityList.size();
			ArrayList<Activity> toRemove = new ArrayList<Activity>();
			for (int i = 0; i < size; i++) {
				Activity activity = activityList.get(i);
				if (activity.getLocalClassName().equalsIgnoreCase(className)) {
					if (!activity.isFinishing()) {
						activity.finish();
					}
					toRemove.add(activity);
				}
			}
			activityList.removeAll(toRemove);
		}
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void exit() {
		Log.d("ExitApplication","exit()");
		DataUtil.GetInstance().close();
		try {
			mScreenObserver.stopScreenStateUpdate();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		isBack = false;
		for (int i = 0; i < activityList.size(); i++) {
			Activity activity = activityList.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		SimiyunInterface.removeAllActivity();
		System.exit(0);

	}
	
	public void removeALLActivity() {
		try {
			ExecutorUtil.clearQueue();
		}catch (Exception e){
			e.printStackTrace();
		}
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/**
	 * 获取应用的版本号
	 * 
	 * @return 应用的版本号
	 */
	public String getAppVersion() {
		if (appVersion == null || "".equals(appVersion)) {
			try {
				appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("ixlavik", e.getMessage());
				appVersion = "";
			}
		}
		return appVersion;
	}

	/**
	 * 获取手机系统版本号
	 * 
	 * @return 手机系统版本号
	 */
	public String getOsVersion() {
		if (osVersion == null || "".equals(osVersion)) {
			osVersion = Build.VERSION.RELEASE;
		}
		return osVersion;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return 手机型号
	 */
	public String getDeviceModel() {
		if (deviceModel == null || "".equals(deviceModel)) {
			deviceModel = Build.MODEL;
		}
		return deviceModel;
	}

	public String getDeviceId_2() {
		if (deviceId == null || "".equals(deviceId)) {
			deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		
		return deviceId;
	}

	public String getUserId_2() {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		userId = sharedPreferences.getString("userId", "");

		if ("".equals(userId)) {
			userId = "";
		}

		return userId;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("userId", userId);
		editor.commit();
	}

	public String getRealNameState() {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		this.realNameState = sharedPreferences.getString("userType", "2");

		return realNameState;
	}
	public void setRealNameState(String userType){
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("userType", userType);
		editor.commit();
	}

	public void setHasLianTong(String hasLianTong){
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("hasLianTong", hasLianTong);
		editor.commit();
	}

	public boolean getHasLianTong(){
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		String hasLianTong = sharedPreferences.getString("hasLianTong", "");
		if("0".equals(hasLianTong)){
			return  true;
		}else{
			return  false;
		}

	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	public String getSessionRandom() {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		sessionRandom = sharedPreferences.getString("sessionRandom", "");
		return sessionRandom;
	}

	public void setSessionRandom(String sessionRandom) {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("sessionRandom", sessionRandom);
		editor.commit();
	}

	public String getSessionLoginName() {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		sessionLoginName = sharedPreferences.getString("sessionLoginName", "");
		return sessionLoginName;
	}

	public void setSessionLoginName(String sessionLoginName) {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("sessionLoginName", sessionLoginName);
		editor.commit();
	}

	public String getIdNumber() {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		idNumber = sharedPreferences.getString("idNumber", "");
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("idNumber", idNumber);
		editor.commit();
	}

	public String getNFCCardNum() {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		NFCCardNum = sharedPreferences.getString("NFCCardNum", "");
		return NFCCardNum;
	}

	public void setNFCCardNum(String NFCCardNum) {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("NFCCardNum", NFCCardNum);
		editor.commit();
	}

	public String getSqured() {
		return squred;
	}

	public void setSqured(String squred) {
		this.squred = squred;
		String isGrid = (String) SettingSharedPreferUtil.getParam(this, "String", "isGrid");
		if(SettingSharedPreferUtil.isNull(isGrid) && !TextUtils.isEmpty(this.squred)) {//默认开启手势密码
			SettingSharedPreferUtil.setParam(this, "isGrid", "1");
		}
	}

	@Override
	public void onLowMemory() {
		try {
			super.onLowMemory();
			GzqInterface.gzqApplicationOnLowMemory();
			bitmapCache.clearCache();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取应用主资源
	 * 
	 * @return
	 */
	public static Resources getAppResources() {
		if (instance == null) {
			return null;
		} else {
			return instance.getResources();
		}
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserIdStr() {
		return userIdStr;
	}

	public void setUserIdStr(String userIdStr) {
		this.userIdStr = userIdStr;
	}

    public String getTelPhone() {
        SharedPreferences sharedPreferences = getSharedPreferences("data",
                MODE_PRIVATE);
        telPhone = sharedPreferences.getString("telPhone", "");// 获取用户的手机号
        return telPhone;
    }

	public void setTelPhone(String telPhone) {
		SharedPreferences sharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("telPhone", telPhone);
		editor.commit();
	}

	public String getServicePhoneNum() {
		return servicePhoneNum;
	}

	public void setServicePhoneNum(String servicePhoneNum) {
		this.servicePhoneNum = servicePhoneNum;
	}

	public boolean isShowFloatView(){
		String is = (String) SettingSharedPreferUtil.getParam(this, "String", "isShowWindow");
		if(SettingSharedPreferUtil.isNull(is)){
			SettingSharedPreferUtil.setParam(IpApplication.this, "isShowWindow", "1");
			return true;
		}else if("1".equals(is)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 获取是否加载过配置文件
	 * @return
	 */
	public boolean isConfigLoaded(){
		String isConfigLoaded = (String) SettingSharedPreferUtil.getParam(this, "String", "isConfigLoaded");
		if(SettingSharedPreferUtil.isNull(isConfigLoaded)){//默认没有加载过
			SettingSharedPreferUtil.setParam(IpApplication.this, "isConfigLoaded", "0");
			return false;
		}else if("1".equals(isConfigLoaded)){//加载过
			return true;
		}else{//没有加载过
			return false;
		}
	}

	/**
	 * 设置已经加载过的配置
	 * @param loaded
	 */
	public void setConfigLoaded(boolean loaded){
		if(loaded){
			SettingSharedPreferUtil.setParam(IpApplication.this, "isConfigLoaded", "1");
		}else{
			SettingSharedPreferUtil.setParam(IpApplication.this, "isConfigLoaded", "0");
		}
	}

	public void setFundBalance(String fundBalance){
        System.out.println("--setFundBalance--" + fundBalance + "||" + getInstance().getSessionLoginName());
        if(fundBalance != null && !fundBalance.equals("")) {
            SettingSharedPreferUtil.setParam(this, "fundBalance", fundBalance);
        }
	}
	public String getFundBalance(){
		String fundBalance = (String) SettingSharedPreferUtil.getParam(this, "String", "fundBalance");
		if(fundBalance == null){
			fundBalance = "";
		}
		return fundBalance;
	}

	public void setUserName(String userName){
		if(userName != null) {
			SettingSharedPreferUtil.setParam(this, "userName", userName);
		} else {
			SettingSharedPreferUtil.setParam(this, "userName", "");
		}
	}

	public String getUserName(){
		String userName = (String) SettingSharedPreferUtil.getParam(this, "String", "userName");
		if(userName == null){
			userName = "";
		}
		return userName;
	}

    /**
     * 是否启动单demo模式APP
     * @return
     */
	public boolean isSingleDemo(){
		return SingleDemoConfig.getInstance().isSingleDemoEnabled();
	}

    public void setMainTab(String tab){
		SettingSharedPreferUtil.setParam(this, "main_tab", tab);
	}

    public int getMainTab(){
        String tab = (String) SettingSharedPreferUtil.getParam(this, "String", "main_tab");
        if(tab != null && !tab.equals("")){
			try {
				return Integer.parseInt(tab);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 设置是否登录过
	 */
	public void setISLogin(String register){
		SettingSharedPreferUtil.setParam(this, "is_register_login",register);
	}

	public String getISLogin(){
		String register = (String) SettingSharedPreferUtil.getParam(this, "String", "is_register_login");
		if(register == null || "".equals(register)){
			register = "is_register_login_0";
		}
		return register;
	}


    public void setPeccancyCount(String count){
		if(count != null){
			SettingSharedPreferUtil.setParam(this, "peccancy_count",count);
		}else{
			SettingSharedPreferUtil.setParam(this, "peccancy_count","");
		}

	}

	public String getPeccancyCount(){
		String count = (String) SettingSharedPreferUtil.getParam(this, "String", "peccancy_count");
		if(count == null){
			count = "";
		}
		return count;
	}

	public void setPeccancyLastUpdateTime(String plate, String time){
		if(time != null){
			SettingSharedPreferUtil.setParam(this, "peccancy_lastupdatetime_" + plate,time);
		}else{
			SettingSharedPreferUtil.setParam(this, "peccancy_lastupdatetime_" + plate,"");
		}
	}

	public String getPeccancyLastUpdateTime(String plate){
		String time = (String) SettingSharedPreferUtil.getParam(this, "String", "peccancy_lastupdatetime_" + plate);
		if(time == null || "".equals(time)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(Calendar.getInstance().getTime());
		}
		return time;
	}

	/**
	 * 读取清单中的meta-data，不存在时返回默认值
	 */
	private String getMetaDataValue(String name, String defaultValue) {
		String value = getMetaDataValue(name);
		return value != null ? value : defaultValue;
	}

	private String getMetaDataValue(String name) {
		PackageManager packageManager = getPackageManager();
		Object value;
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			} else {
				value = null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			value = null;
		}
		return value != null ? value.toString() : null;
	}

	public void setLat(String lat){
		this.lat = lat;
	}

	public String getLat() {
		return lat;
	}

	public void setLon(String lon){
		this.lon = lon;
	}

	public String getLon() {
		return lon;
	}

    public boolean isOpenH5Message(String id){
		if("1".equals(id)){
			return getModule("cs_xxzx") != null;
		}
		return false;
	}
	
	public void saveNetConfig(String name, String value) {
		try {
		SharedPreferences mConfigSharedPref = getSharedPreferences(
				IpApplication.SHAREDNAME_NETCONFIG, 0);
		SharedPreferences.Editor editor = mConfigSharedPref.edit();
		editor.putString(name, value);
		editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public CityModuleEntity getModule(String key){
		if(moduleMap == null){//防止配置文件还没有加载
			return null;
		}
		
		CityModuleEntity entity = null;
		if(moduleMap.containsKey(key)){
			entity = moduleMap.get(key);
		}else{
			System.out.println("-----hasnomodule----------" + key + moduleMap.isEmpty());
		}
		
		return entity;
	}
	
	/**
	 * 获取总的
	 * @return
	 */
	public String getTotalFee(Context context, String type){
		String result = "";
		String accountListStr = (String) SettingSharedPreferUtil.getParam(this, "String", type);
		if("".equals(accountListStr)){
			return result;
		}
		String[] accountList = accountListStr.split("##");
		float sum = 0;
		List<String> waterFees = new ArrayList<String>();
		boolean hasNumber = true;
		int errorcount = 0;
		for(int i = 0;i < accountList.length;i ++){
			String acc = accountList[i];
			String feeTmp = "";
			if("gas_accounts".equals(type)) {
				feeTmp = getGasFee(acc);
			}else if("water_accounts".equals(type)){
				feeTmp = getWaterFee(acc);
				waterFees.add(feeTmp);
				if(!"".equals(feeTmp) && FamilyUtil.isDouble(feeTmp)){
					hasNumber = false;
				}
			}else if("elec_accounts".equals(type)){
				feeTmp = getElecFee(acc);
			}
			float value = 0;
			if(FamilyUtil.isDouble(feeTmp)){
				value = Float.valueOf(feeTmp);
			}else{
				errorcount ++;
			}
			sum += value;
		}

		if("water_accounts".equals(type)){//水费，全部都不是数字时返回第一条非空的提示
			for(int i = 0;i < waterFees.size();i ++){
				String tmp = waterFees.get(i);
				if(!"".equals(tmp) && !FamilyUtil.isDouble(tmp) && hasNumber){
					System.out.println("--IpApplication-getTotalFee1--" + type + "||" + tmp);
					result = tmp;
					return result;
				}
			}
		}
		
		if(errorcount != accountList.length){
			DecimalFormat df = new DecimalFormat("#0.00");
			result = df.format(sum);
		}

		System.out.println("--IpApplication-getTotalFee--" + type + "||" + result);
		return result;
	}

	public void setAccounts(List<String> accountList, String type){
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i < accountList.size();i ++){
			sb.append(accountList.get(i));
			sb.append("##");
		}
		String accounts = sb.toString();
		SettingSharedPreferUtil.setParam(this, type, accounts);

		System.out.println("--IpApplication--setGasAccounts---" + accounts);
	}

	public String getGasFee(String account){
		String result = "";
		if(SettingSharedPreferUtil.hasKey(this, "gas_fee_pre_" + account)){
			result = (String) SettingSharedPreferUtil.getParam(this, "String", "gas_fee_pre_" + account);
		}

		System.out.println("--IpApplication---getGasFee-account:" + account + "value:" + result);
		return result;
	}

	public String getWaterFee(String account){
		String result = "";
		if(SettingSharedPreferUtil.hasKey(this, "water_fee_pre_" + account)){
			result = (String) SettingSharedPreferUtil.getParam(this, "String", "water_fee_pre_" + account);
		}

		System.out.println("--IpApplication---getWaterFee-account:" + account + "value:" + result);
		return result;
	}

	public String getElecFee(String account){
		String result = "";
		if(SettingSharedPreferUtil.hasKey(this, "elec_fee_pre_" + account)){
			result = (String) SettingSharedPreferUtil.getParam(this, "String", "elec_fee_pre_" + account);
		}

		System.out.println("--IpApplication---getElecFee-account:" + account + "value:" + result);
		return result;
	}

	public void setWaterFee(String account, String waterFee){
		if(waterFee != null) {
			SettingSharedPreferUtil.setParam(this, "water_fee_pre_" + account, waterFee);
		}

		System.out.println("--IpApplication--setWaterFee---" + "account:" + account + "fee:" + waterFee);
	}

	public void setElecFee(String account, String elecFee){
		if(elecFee != null && !"".equals(elecFee)) {
			SettingSharedPreferUtil.setParam(this, "elec_fee_pre_" + account, elecFee);
		}

		System.out.println("--IpApplication--setElecFee---" + "account:" + account + "fee:" + elecFee);
	}

	public void setGasFee(String account, String gasFee){
		if(gasFee != null && !"".equals(gasFee)) {
			SettingSharedPreferUtil.setParam(this, "gas_fee_pre_" + account, gasFee);
		}

		System.out.println("--IpApplication--setGasFee---" + "account:" + account + "fee:" + gasFee);
	}

	public JSONObject getNewVersionObj() {
		return newVersionObj;
	}

	public void setNewVersionObj(JSONObject newVersionObj) {
		this.newVersionObj = newVersionObj;
	}

	public void setAdModuleKey(String adModuleKey){
		this.adModuleKey = adModuleKey;
	}

	public String getAdModuleKey(){
		return adModuleKey;
	}

	/**
	 * 生成条码支付的唯一标识：时间戳加5位随机数
	 */
	public void startBarCodePay(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		barcodeUnique = sdf.format(Calendar.getInstance().getTime()) + (int) (Math.random() * 89999 + 10000);
	}

	public String getBarcodeUnique(){
		return "" + barcodeUnique;
	}

	public Handler getmBarCodeHandler() {
		return mBarCodeHandler;
	}

	public void setmBarCodeHandler(Handler mBarCodeHandler) {
		this.mBarCodeHandler = mBarCodeHandler;
	}

	public String getBarcodeTimeStamp() {
		return barcodeTimeStamp;
	}

	public void setBarcodeTimeStamp(String barcodeTimeStamp) {
		this.barcodeTimeStamp = barcodeTimeStamp;
	}

	public String getBarcodeSign() {
		return barcodeSign;
	}

	public void setBarcodeSign(String barcodeSign) {
		this.barcodeSign = barcodeSign;
	}

	public String getBarcodeBarcode() {
		return barcodeBarcode;
	}

	public void setBarcodeBarcode(String barcodeBarcode) {
		this.barcodeBarcode = barcodeBarcode;
	}

	public void stopBarCodePay(){
		barcodeBarcode = null;
	}

	public AutoFitImageLoader getAutofitImageLoader() {
		if(autofitImageLoader == null){
			initImageCache();
		}
		return autofitImageLoader;
	}

	public ImageLoader getDefaultImageLoader() {
		if(defaultImageLoader == null){
			initImageCache();
		}
		return defaultImageLoader;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	public String getNetConfig(String name){
		SharedPreferences mConfigSharedPref = getSharedPreferences(
				IpApplication.SHAREDNAME_NETCONFIG, 0);
		return mConfigSharedPref.getString(name, "");
	}

	public String getAppName(){
		return (String) getPackageManager().getApplicationLabel(getApplicationInfo());
	}

	public void setOpenModuleExtraParams(String key, String value){
		mOpenModuleExtraMap.clear();
		mOpenModuleExtraMap.put(key, value);
	}

	/**
	 * 取出打开模块的附加参数，取出后即清空
	 */
	public String getOpenModuleExtraParams(String key){
		String value = "";
		if(key != null && !key.equals("")){
			value = mOpenModuleExtraMap.get(key);
			mOpenModuleExtraMap.clear();
			System.out.println("------getOpenModuleExtraParams-------" + key);
		}
		return value;
	}

	public void clearOpenModuleExtraParams(){
		mOpenModuleExtraMap.clear();
		System.out.println("-----clearOpenModuleExtraParams-----");
	}

	public String getSp_url() {
		return sp_url;
	}

	public void setSp_url(String sp_url) {
		this.sp_url = sp_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSessionToken() {
		return "";
	}

	public void setSessionToken(String sessionToken) {
	}

	public void updateConfig() {
	}

	/**
	 * 按屏幕宽度适配图片大小的ImageLoader
	 */
	public class AutoFitImageLoader extends ImageLoader {
		public static final float DEFAULT_HEIGHT = 1920.0F;
		public static final float DEFAULT_WIDTH = 1080.0F;
		private int screenWidth;
		private int screenHeight;

		public AutoFitImageLoader(RequestQueue queue, ImageLoader.ImageCache imageCache) {
			super(queue, imageCache);
			WindowManager windowManager = (WindowManager) IpApplication.this.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}

		@Override
		public ImageLoader.ImageContainer get(String requestUrl, ImageLoader.ImageListener listener) {
			return super.get(requestUrl, listener);
		}

		@Override
		protected void onGetImageSuccess(String cacheKey, Bitmap response) {
			super.onGetImageSuccess(cacheKey, operBitmap(response));
		}

		/**
		 * 按屏幕宽度与1080的比例缩放图片
		 */
		public Bitmap operBitmap(Bitmap bitmap) {
			if (screenWidth != DEFAULT_WIDTH) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				float scale = screenWidth / DEFAULT_WIDTH;
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			}
			return bitmap;
		}
	}

}
