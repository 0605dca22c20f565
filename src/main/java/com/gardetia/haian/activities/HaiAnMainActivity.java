/*
 * Runs the app's home screen: a banner pager, a scrolling news marquee, two module grids and a
 * left drawer showing the user's profile. Grid contents come from template and menu JSON cached in
 * DataDictionary, with built-in fallbacks; getCityTemp and getCityAllTemp read that cache, and
 * parseGrid and parseGridAll turn it into adapter lists. Network calls go through HttpManager with
 * a numeric task id and come back in onPostHandle, which switches on that id; the menu and
 * template replies rewrite the cache and re-run both parsers. Taps on grids, banners and push
 * payloads open modules through VerifyManager, while avatar cropping and QR scanning chain through
 * request codes in onActivityResult.
 */
package com.gardetia.haian.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.step.stepdb.DBManager;
import com.ixlavik.intelligenceportal.utils.ImageUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.jpush.PushContentActivity;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.activities.register.RegisterMainActivity;
import com.gardetia.haian.adapters.main.CityGridAdapter;
import com.gardetia.haian.adapters.main.CityGridAllAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CityBanner;
import com.gardetia.haian.model.main.city.CityInformation;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.TempBean;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.FileOperator;
import com.gardetia.haian.utils.IntentActivityUtil;
import com.gardetia.haian.utils.URLEncodeUtil;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.activities.reservation.MyGridView;
import com.gardetia.haian.views.AdViewPager;
import com.gardetia.haian.views.capture.android.CaptureActivity;
import com.gardetia.haian.views.city.BannerIndicator;
import com.gardetia.haian.views.city.MyScrollView;
import com.gardetia.haian.views.marqueen.ComplexViewMF;
import com.gardetia.haian.views.marqueen.MarqueeFactory;
import com.gardetia.haian.views.marqueen.MarqueeView;
import com.gardetia.haian.views.marqueen.util.OnItemClickListener;
import com.gardetia.haian.views.refresh.JRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 *
 */
public class HaiAnMainActivity extends BaseActivity implements
        AdViewPager.OnBannerItemClickListener, View.OnClickListener {

	/**
	 * Shows today's step count, written by stepHandler and refershStep; both check it for null
	 * first.
	 */
	private TextView tv_title;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while no home screen
	 * is alive.
	 */
	private static HaiAnMainActivity instance;
	/**
	 * Holds the same object as this; used to dismiss the wait dialog in onPostHandle, which
	 * requestuploadUserAvatar shows.
	 */
	private BaseActivity mActivity;
	private AdViewPager bannerViewPager;
	private BannerIndicator indicator;
	/**
	 * Restarted with fresh data by initmarqueeView after each news reply, and stopped at the start
	 * of each pull-to-refresh.
	 */
	private MarqueeView<RelativeLayout, CityInformation.CityInfomationItem> marqueeView;
	private MyScrollView scrollview;
	private RelativeLayout btn_right, rel_recommended, rel_feedback, rel_about,
			rel_setting;
	private DrawerLayout drawerLayout;
	private Gson gson;
	private CityGridAdapter adapter;
	private CityGridAllAdapter cityGridAllAdapter;
	private TextView textWeather, textAir, tv_name, tv_scan, tv_login,
			tv_register;
	/**
	 * Session id from the last scanned login QR code; scanLogin and cancelLogin send it back, so
	 * they are only meaningful after scanQrcode has stored it.
	 */
	private String uuid;
	/**
	 * Replaced by each successful banner reply; onBannerItemClick indexes into it with the pager
	 * position.
	 */
	private List<CityBanner.CityBannerItem> bannerList; // 广告位列表
	/**
	 * gridModuleList backs gv_all and gridModuleListnav backs gridView; the click listeners index
	 * these lists by position, so each must stay in step with its adapter.
	 */
	List<ZjsyCityMainName> gridModuleList, gridModuleListnav;// 九宫格模块列表
	private MyGridView gridView, gv_all;
	private HttpManager http;
	private ImageView img_photo, image_right;
	private LinearLayout lin_login;
	private JRefreshLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Replies to http.httpRequest arrive in onPostHandle, where the task id passed here
		// selects the handling branch.
		http = new HttpManager(this, this.mHandler);
		// Created before the layout so the step section below can query today's steps as soon as
		// it runs.
		mStepDBManager = new DBManager(this);
		mActivity = this;
		setContentView(R.layout.zjsy_main_city);
		// Views and grids are built first, because the push branches below start activities from
		// this screen.
		initView();
		// A push notification tap starts this screen with "push_type" and a JSON "jsonContent";
		// type "0" opens a module, "1" shows a message page, "2" opens a web page.
		if (getIntent().getBooleanExtra("notification", false) == true) {
			String type = getIntent().getStringExtra("push_type");
			String strJSON = getIntent().getStringExtra("jsonContent");
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Key "k" names a module; it opens only if that key is in the application's module
			// map, with 10000 as the integer argument.
			if ("0".equals(type)) {
				String moduleKey = jsonObject.optString("k");
				ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance()
						.getZjsyModule(moduleKey);
				if (null != moduleEntity){
					VerifyManager.getInstance().openModuleWithVerify(
							"1".equals(moduleEntity.getIsPassword()), moduleKey,
							10000, this);
				}
			}else if ("1".equals(type)) {
	            // Fields "a", "t" and "c" are forwarded as the extras "t", "ct" and "c".
	            String t = jsonObject.optString("a");
	            String ct = jsonObject.optString("t");
	            String c = jsonObject.optString("c");
	            Intent intent = new Intent(this, PushContentActivity.class);
				intent.putExtra("t", t);
				intent.putExtra("ct", ct);
				intent.putExtra("c", c);
				startActivity(intent);
	        }else if ("2".equals(type)) {
	        	// Field "a" becomes the page title and "h" the URL; the module key is left empty.
	        	String title = jsonObject.optString("a");
	        	String url = jsonObject.optString("h");
	        	ZjsyNetUtil.openH5Module(this, "", title, url);
	        }
			
		}
	}

	private void initView() {
		
		// Both versions are blanked so the template and menu requests sent later in this method
		// carry an empty version; getCityTemp may then restore menuVersion from the cached menu,
		// and only a template reply sets templateVersion again.
		DataDictionary.newInstance(this).saveDataDictionaryUser("templateVersion","");
		DataDictionary.newInstance(this).saveDataDictionaryUser("menuVersion","");

		gson = new Gson();
       
		refreshLayout = (JRefreshLayout) findViewById(R.id.refreshLayout);
		bannerViewPager = (AdViewPager) findViewById(R.id.zjsy_city_bannervierpager);
		gridModuleList = new ArrayList<ZjsyCityMainName>();
		gridModuleListnav = new ArrayList<ZjsyCityMainName>();
		bannerList = new ArrayList<CityBanner.CityBannerItem>();
		tv_title =  (TextView) findViewById(R.id.tv_title);
		gridView = (MyGridView) findViewById(R.id.zjsy_city_gridview);
		gv_all = (MyGridView) findViewById(R.id.gv_all);
		textWeather = (TextView) findViewById(R.id.zjsy_city_weather);
		textAir = (TextView) findViewById(R.id.zjsy_city_air);
		indicator = (BannerIndicator) findViewById(R.id.zjsy_city_bannerindicator);
		scrollview = (MyScrollView) findViewById(R.id.scrollview);
		tv_scan = (TextView) findViewById(R.id.tv_scan);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// 左上角菜单
		image_right = (ImageView) findViewById(R.id.image_right);
		btn_right = (RelativeLayout) findViewById(R.id.btn_right);
		img_photo = (ImageView) findViewById(R.id.imgPhoto);
		tv_name = (TextView) findViewById(R.id.textName);
		rel_recommended = (RelativeLayout) findViewById(R.id.rel_recommended);
		rel_feedback = (RelativeLayout) findViewById(R.id.rel_feedback);
		rel_about = (RelativeLayout) findViewById(R.id.rel_about);
		rel_setting = (RelativeLayout) findViewById(R.id.rel_setting);
		lin_login = (LinearLayout) findViewById(R.id.lin_login);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		marqueeView = (MarqueeView) findViewById(R.id.marqueeView);

		// Every view below is routed to onClick, which switches on the view id.
		tv_scan.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		rel_recommended.setOnClickListener(this);
		rel_feedback.setOnClickListener(this);
		rel_about.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		rel_setting.setOnClickListener(this);
		img_photo.setOnClickListener(this);

		// 禁止滚动
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gv_all.setOverScrollMode(View.OVER_SCROLL_NEVER);

		bannerViewPager.setOnBannerItemClickListener(this);
		// The pager starts from the empty list and is refilled when the banner reply (task 100003)
		// arrives.
		bannerViewPager.setImagesUrl(bannerList);

		refreshLayout.setRefreshEnable(true);
		// Each pull waits 500 ms, then re-sends the banner, news, menu, template and user
		// requests, re-parses both grids from cache and stops the marquee; postResult ends the
		// refresh once the banner and news replies are both in.
		refreshLayout.setJRefreshListener(new JRefreshLayout.JRefreshListener() {

			@Override
			public void onRefresh(JRefreshLayout refreshLayout) {
				// The Handler built inside is created on the thread that runs this Runnable, so
				// posting through runOnUiThread binds its delayed task to the main looper, where
				// view updates are allowed.
				HaiAnMainActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								requestBanner();
								requestInfomation();
								requestMenu();
								requestTemplate();
								sendRequsts();
								parseGrid(getCityTemp());
								parseGridAll(getCityAllTemp());
								marqueeView.stopFlipping();
							}
						}, 500);
					}
				});
			}
		});

		// User type "1" shows the login and register links and makes the avatar untappable; any
		// other type shows the name and allows picking a new avatar. sendRequsts uses the same
		// test to skip fetching user info.
		if ("1".equals(ZjsyApplication.getInstance().getUserType())) {
			tv_name.setVisibility(View.GONE);
			lin_login.setVisibility(View.VISIBLE);
			img_photo.setClickable(false);
		} else {
			tv_name.setVisibility(View.VISIBLE);
			lin_login.setVisibility(View.GONE);
			img_photo.setClickable(true);
		}
		// 九宫格点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes gridModuleListnav, the list behind gridView's adapter; an
				// entry whose key has no module entity does nothing on tap.
				ZjsyCityMainName zjsyCityMainName = gridModuleListnav
						.get(position);
				ZjsyCityModuleEntity moduleEntity = ZjsyApplication
						.getInstance().getZjsyModule(
								gridModuleListnav.get(position).getKey());
				if (null != moduleEntity) {
					// The first argument is true only when the module's isPassword is "1"; push
					// messages and banners use the same call with a different integer argument.
					VerifyManager.getInstance().openModuleWithVerify(
							"1".equals(moduleEntity.getIsPassword()),
							zjsyCityMainName.getKey(), view.getId(),
							HaiAnMainActivity.this);
				}
			}
		});
		gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// gridModuleList also holds the "more" tile and blank padding tiles added by
				// parseGridAll, so a position can land on an entry that is not a real module.
				ZjsyCityMainName zjsyCityMainName = gridModuleList
						.get(position);
				ZjsyCityModuleEntity moduleEntity = ZjsyApplication
						.getInstance().getZjsyModule(
								gridModuleList.get(position).getKey());
				if (null != moduleEntity) {
					VerifyManager.getInstance().openModuleWithVerify(
							"1".equals(moduleEntity.getIsPassword()),
							zjsyCityMainName.getKey(), view.getId(),
							HaiAnMainActivity.this);
					return;
				} else if ("ha_city_all".equals(zjsyCityMainName.getKey())) {
					IntentActivityUtil.getInstance().openLocalModule(
							HaiAnMainActivity.this,
							"ha_city_all", "全部");
					return;
				}
			}
		});
		// Startup order: user info, then the user-info handler, banner, news, template and menu
		// requests, then both grids from cache; the menu and template replies parse the grids
		// again once they arrive.
		sendRequsts();
		// The application can ask this screen to reload user info by sending any message to this
		// handler.
		ZjsyApplication.getInstance().setUserInfoHandler(mUserInfoHandler);
		requestBanner();
		requestInfomation();
		requestTemplate();
		requestMenu();
		parseGrid(getCityTemp());
		parseGridAll(getCityAllTemp());
	}

	/**
	 * Reacts to any message by fetching user info again; message fields are ignored and failures
	 * are only printed.
	 */
	private Handler mUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				requestUserInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Gives other classes the live home screen, or null once onDestroy has run.
	 */
	public static HaiAnMainActivity getInstance() {
		return instance;
	}

	private void scrollviewMove() {
		// ScrollView先于子控件获取焦点
		scrollview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollview.setFocusable(true);
		scrollview.setFocusableInTouchMode(true);
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Taking focus on each touch keeps focus on the ScrollView; returning false leaves
				// the event unconsumed, so scrolling and clicks still work.
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	/**
	 * 初始化公告滚动条
	 * 
	 * @param modelList
	 */
	private void initmarqueeView(
			List<CityInformation.CityInfomationItem> modelList) {
		// A new factory is built for each list, so every news reply replaces the items shown.
		MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> factory = new ComplexViewMF(
				this);
		factory.setData(modelList);
		marqueeView
				.setOnItemClickListener(new OnItemClickListener<RelativeLayout, CityInformation.CityInfomationItem>() {
					@Override
					public void onItemClickListener(
							RelativeLayout mView,
							com.gardetia.haian.model.main.city.CityInformation.CityInfomationItem mData,
							int mPosition) {
						// Each tapped item opens in the web module under the key "ha_city_news".
						String url = mData.getUrl();

						Intent intent = new Intent(HaiAnMainActivity.this,
								MoudleWebActivity.class);
						intent.putExtra("key", "ha_city_news");
						intent.putExtra("url", "" + url);
						String content = mData.getSourceLabel();
						// Labels longer than 8 characters keep the first 8, so a 12-character
						// label becomes its first 8 characters plus "..."; shorter labels are kept
						// whole and still get "...".
						if (content.length() > 8) {
							content = content.substring(0, 8);
						}
						intent.putExtra("title", content + "...");
						startActivity(intent);
					}
				});

		// The animations and factory are set before startFlipping, so flipping starts with the new
		// data.
		marqueeView.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
		marqueeView.setMarqueeFactory(factory);
		marqueeView.startFlipping();
	}

	/**
	 * 9宫格模块数据字段解析
	 */
	public JSONArray getCityTemp() {
		// Returns the navigation grid entries as a JSONArray and, as a side effect, reloads the
		// cached menu into ZjsyApplication.moduleMap; parseGrid then uses that map to resolve each
		// key.
		Gson gson = new Gson();
		JSONArray sarray = null;
		try {
			String navigationTemp = DataDictionary.newInstance(this).getDataDictionaryUser("navigationgrid");
			String moduleTemp = DataDictionary.newInstance(this).getDataDictionaryUser("menu");

			// With nothing cached, a built-in list of 8 key and name pairs is used.
			if (navigationTemp == null || navigationTemp.equals("")) {
				navigationTemp = "[{\"key\": \"ha_city_bdtq\",\"name\": \"本地天气\"},"
		        		+ "{\"key\": \"ha_city_bmsj\",\"name\": \"便民商家\"},"
		        		+ "{\"key\": \"ha_city_flfw\",\"name\": \"法律服务\"},"
		        		+ "{\"key\": \"ha_city_fyjk\",\"name\": \"妇幼健康\"}, "
		        		+ "{ \"key\": \"ha_city_tcc\", \"name\": \"停车场\" }, { \"key\": \"ha_city_wygl\", \"name\": \"小区物业管理\" }, { \"key\": \"ha_city_xxxx\", \"name\": \"学校信息\" }, { \"key\": \"ha_city_yjbg\", \"name\": \"医检报告\" }]";
			}
			
			// The cached menu is parsed with Gson into MenuBean; its version is saved so the next
			// requestMenu sends it.
			if (moduleTemp != null && !moduleTemp.equals("")) {
				MenuBean moduleList = gson.fromJson(moduleTemp.toString(),MenuBean.class);
				DataDictionary.newInstance(this).saveDataDictionaryUser("menuVersion",moduleList.getMenuVersion());
				
				List<ZjsyCityModuleEntity> modelList = moduleList.getZjsyCityModuleEntities();
				int length = modelList.size();
				if (length > 0) {
					// The map is cleared only when the cached menu has entries, so an empty menu
					// leaves the previous modules in place; entries are keyed by menu code, and a
					// later duplicate code replaces an earlier one.
					ZjsyApplication.moduleMap.clear();
					for (int i = 0; i < length; i++) {
						ZjsyApplication.moduleMap.put(modelList.get(i).getMenuCode(), modelList.get(i));
					}
				}
			}

			// Writing back the value in use means the fallback list is cached the first time it is
			// needed.
			DataDictionary.newInstance(this).saveDataDictionaryUser("navigationgrid",navigationTemp.toString());
			sarray = new JSONArray(navigationTemp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null if anything above throws, which makes parseGrid hide the grid.
		return sarray;
	}

	/**
	 * Same steps as getCityTemp, but for the full grid stored under "citygrid"; it also reloads
	 * moduleMap from the cached menu.
	 */
	public JSONArray getCityAllTemp() {
		Gson gson = new Gson();
		JSONArray sarray = null;
		try {
			String cityTemp = DataDictionary.newInstance(this).getDataDictionaryUser("citygrid");
			String moduleTemp = DataDictionary.newInstance(this).getDataDictionaryUser("menu");

			// The built-in list has more than 15 entries, so with no template cached parseGridAll
			// shows only its first 15.
			if (cityTemp == null || cityTemp.equals("")) {
				cityTemp = "[{\"key\": \"ha_city_12139\",\"name\": \"12319热线-随手拍\"}, { \"key\": \"ha_city_12345\", \"name\": \"12345热线\" }, { \"key\": \"ha_city_bsdt\", \"name\": \"办税地图\" }, { \"key\": \"ha_city_bdtq\", \"name\": \"本地天气\" }, { \"key\": \"ha_city_bmsj\", \"name\": \"便民商家\" }, { \"key\": \"ha_city_flfw\", \"name\": \"法律服务\" }, { \"key\": \"ha_city_fyjk\", \"name\": \"妇幼健康\" }, { \"key\": \"ha_city_fccx\", \"name\": \"个人房产查询\" }, { \"key\": \"ha_city_gjcx\", \"name\": \"公交出行\" }, { \"key\": \"ha_city_hafc\", \"name\": \"海安房产\" }, { \"key\": \"ha_city_365\", \"name\": \"好人365\" }, { \"key\": \"ha_city_jkda\", \"name\": \"健康档案\" }, { \"key\": \"ha_city_lkdsj\", \"name\": \"路况大数据\" }, { \"key\": \"ha_city_mszx\", \"name\": \"民生资讯\" }, { \"key\": \"ha_city_sfjn\", \"name\": \"水费查询与缴纳\" }, { \"key\": \"ha_city_tycg\", \"name\": \"体育场馆\" }, { \"key\": \"ha_city_tcc\", \"name\": \"停车场\" }, { \"key\": \"ha_city_wygl\", \"name\": \"小区物业管理\" }, { \"key\": \"ha_city_xxxx\", \"name\": \"学校信息\" }, { \"key\": \"ha_city_yjbg\", \"name\": \"医检报告\" }, { \"key\": \"ha_city_yygh\", \"name\": \"预约挂号\" }, { \"key\": \"ha_city_zgc\", \"name\": \"找公厕\" }, { \"key\": \"ha_city_zwfw\", \"name\": \"政务服务\" }, { \"key\": \"ha_city_zyz\", \"name\": \"志愿者\" }, { \"key\": \"ha_city_zhhb\", \"name\": \"智慧环保\" }, { \"key\": \"ha_city_zxczj\", \"name\": \"自行车租借\" }, { \"key\": \"ha_city_zzyc\", \"name\": \"自助移车\" }, { \"key\": \"ha_city_jjsc\", \"name\": \"急救手册\" }, { \"key\": \"ha_city_cjjsq\", \"name\": \"车检计算器\" }, { \"key\": \"ha_city_120jj\", \"name\": \"120急救\" }, { \"key\": \"ha_city_clwzcl\", \"name\": \"车辆违章处理\" }, { \"key\": \"ha_city_dcfw\", \"name\": \"打车服务\" }, { \"key\": \"ha_city_dfcxyjn\", \"name\": \"电费查询与缴纳\" }, { \"key\": \"ha_city_dyxzgp\", \"name\": \"电影选座购票\" }, { \"key\": \"ha_city_grns\", \"name\": \"个人纳税\" }, { \"key\": \"ha_city_gjjcx\", \"name\": \"公积金查询\" }, { \"key\": \"ha_city_jz\", \"name\": \"驾照\" }, { \"key\": \"ha_city_rqfcxyjn\", \"name\": \"燃气费查询与缴纳\" }, { \"key\": \"ha_city_wbj\", \"name\": \"微报警\" }, { \"key\": \"ha_city_ybzxjs\", \"name\": \"医保在线结算\" }, { \"key\": \"ha_city_yyfw\", \"name\": \"医院服务\" }, { \"key\": \"ha_city_yxdsfjn\", \"name\": \"有线电视费缴纳\" }, { \"key\": \"ha_city_ymt\", \"name\": \"育苗通\" }, { \"key\": \"ha_city_zhrs\", \"name\": \"智慧人社\" }, { \"key\": \"ha_city_ggwhy\", \"name\": \"公共文化云\" }, { \"key\": \"ha_city_hbcx\", \"name\": \"航班查询\" }, { \"key\": \"ha_city_hfcxyjn\", \"name\": \"话费查询与缴纳\" }, { \"key\": \"ha_city_jkmnks\", \"name\": \"驾考模拟考试\" }, { \"key\": \"ha_city_sbcx\", \"name\": \"社保查询\" }, { \"key\": \"ha_city_spd\", \"name\": \"售票点\" }, { \"key\": \"ha_city_xx\",\"name\": \"献血\"},{\"key\": \"ha_city_ybyp\",\"name\": \"医保药品\"},{\"key\": \"ha_city_zhly\",\"name\": \"智慧旅游\"},{\"key\": \"ha_city_ybddcx\",\"name\": \"医保定点查询\"},{\"key\": \"ha_city_ylfw\",\"name\": \"养老服务\"},{\"key\": \"ha_city_nykp\",\"name\": \"农业科普\"}]";
			}
			
			if (moduleTemp != null && !moduleTemp.equals("")) {
				MenuBean moduleList = gson.fromJson(moduleTemp.toString(),MenuBean.class);
				DataDictionary.newInstance(this).saveDataDictionaryUser("menuVersion",moduleList.getMenuVersion());
				
				List<ZjsyCityModuleEntity> modelList = moduleList.getZjsyCityModuleEntities();
				int length = modelList.size();
				if (length > 0) {
					ZjsyApplication.moduleMap.clear();
					for (int i = 0; i < length; i++) {
						ZjsyApplication.moduleMap.put(modelList.get(i).getMenuCode(), modelList.get(i));
					}
				}
			}

			DataDictionary.newInstance(this).saveDataDictionaryUser("citygrid",cityTemp.toString());
			sarray = new JSONArray(cityTemp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sarray;
	}

	/**
	 * 首页9宫格的数据解析
	 * 
	 * @param array
	 */
	private void parseGrid(JSONArray array) {
		// Cleared first so a repeat call replaces the list rather than appending; gridView's click
		// listener reads this list.
		gridModuleListnav.clear();
		try {
			// A null array means getCityTemp failed, so the grid is hidden instead of showing
			// stale items.
			if (array == null) {
				gridView.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < array.length(); i++) {
					String key = array.optJSONObject(i).optString("key");
					ZjsyCityModuleEntity moduleEntity = ZjsyApplication
							.getInstance().getZjsyModule(key);
					// Keys missing from the module map still get a tile, using the JSON name and
					// the default icon with blank URL, picture, type and class id.
					if (null == moduleEntity) {
						ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(key,R.drawable.all_icon_default,array.optJSONObject(i).optString("name"));
						
						zjsyCityMainName.setMoudleUrl("");
						zjsyCityMainName.setMoudlePicUrl("");
						zjsyCityMainName.setMoudleType("");
						zjsyCityMainName.setCityClassid("");
						gridModuleListnav.add(zjsyCityMainName);
						continue;
					}
					// A known module takes its code, name, link, Android icon, type and id from
					// the menu entity, so the label can differ from the JSON name.
					ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(
							moduleEntity.getMenuCode(),
							R.drawable.all_icon_default,
							moduleEntity.getMenuName());
					zjsyCityMainName.setMoudleUrl(moduleEntity.getMenuHref());
					zjsyCityMainName.setMoudlePicUrl(moduleEntity
							.getAndroidIcon());
					zjsyCityMainName.setMoudleType(moduleEntity.getMenuType());
					zjsyCityMainName.setCityClassid(moduleEntity.getId());
					gridModuleListnav.add(zjsyCityMainName);
				}
				// A new adapter is built on each call instead of notifying the old one.
				adapter = new CityGridAdapter(this, gridModuleListnav);
				gridView.setAdapter(adapter);
				gridView.setVisibility(View.VISIBLE);
				// The height is sized from array.length(), which equals the list size because each
				// entry adds exactly one tile.
				setGridViewHeight(gridView, adapter, array.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更多界面的9宫格的解析
	 * 
	 * @param array
	 */
	private void parseGridAll(JSONArray array) {
		// Cleared first so a repeat call rebuilds the list; gv_all's click listener reads it.
		gridModuleList.clear();
		try {
			if (array == null) {
				gv_all.setVisibility(View.GONE);
			} else {
				// 最多显示15个模块
				for (int i = 0; i < ((array.length() > 15) ? 15 : array.length()); i++) {
					// The loop stops at 15 entries, so a 20-entry array yields 15 tiles before the
					// "more" tile.
					String key = array.optJSONObject(i).optString("key");
					ZjsyCityModuleEntity moduleEntity = ZjsyApplication
							.getInstance().getZjsyModule(key);
					if (null == moduleEntity) {
						
						ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(key,R.drawable.all_icon_default,array.optJSONObject(i).optString("name"));
						zjsyCityMainName.setMoudleUrl("");
						zjsyCityMainName.setMoudlePicUrl("");
						zjsyCityMainName.setMoudleType("");
						zjsyCityMainName.setCityClassid("");
						gridModuleList.add(zjsyCityMainName);
						continue;
					}
					ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(
							moduleEntity.getMenuCode(),
							R.drawable.all_icon_default,
							moduleEntity.getMenuName());

					zjsyCityMainName.setMoudleUrl(moduleEntity.getMenuHref());
					zjsyCityMainName.setMoudlePicUrl(moduleEntity
							.getAndroidIcon());
					zjsyCityMainName.setMoudleType(moduleEntity.getMenuType());
					zjsyCityMainName.setCityClassid(moduleEntity.getId());
					gridModuleList.add(zjsyCityMainName);
				}
				// 更多 放在9宫格最后一个位置
				ZjsyCityMainName moreInfo = new ZjsyCityMainName(
						"ha_city_all", R.drawable.icon_more,
						"更多功能");
				// The "more" tile uses the key "ha_city_all", which gv_all's click listener opens
				// as the local full list.
				moreInfo.setMoudleUrl("");
				moreInfo.setMoudlePicUrl("");
				moreInfo.setMoudleType("");
				moreInfo.setCityClassid("");
				gridModuleList.add(moreInfo);
				// The loop re-reads the size each pass, so it pads to a multiple of 4: size 6
				// gives 6%4=2, one tile makes 7, 7%4=3 so another makes 8, then 8%4=0 ends it;
				// size 5 likewise grows to 8, and 15 tiles plus "more" make 16, which needs none.
				if (gridModuleList.size() % 4 != 0) {
					for (int i = 0; i < gridModuleList.size() % 4; i++) {
						ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(
								"", R.drawable.all_icon_default, "");
						zjsyCityMainName.setMoudleUrl("");
						zjsyCityMainName.setMoudlePicUrl("");
						zjsyCityMainName.setMoudleType("");
						zjsyCityMainName.setCityClassid("");
						gridModuleList.add(zjsyCityMainName);
					}
				}
				cityGridAllAdapter = new CityGridAllAdapter(this, gridModuleList);
				gv_all.setAdapter(cityGridAllAdapter);
				gv_all.setVisibility(View.VISIBLE);
				// The padded count from the adapter is used, so blank tiles count toward the
				// height.
				setGridViewHeight(gv_all, cityGridAllAdapter,cityGridAllAdapter.getCount());				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下拉刷新需等待完成的请求：广告位、资讯
	private int[] requests = { 100003, 100004 };
	/**
	 * Holds the outcome of each refresh-tracked request: banner (100003) and news (100004).
	 * postResult fills it during a refresh and clears it when a refresh fails or is not running.
	 */
	private HashMap<Integer, Boolean> results = new HashMap<Integer, Boolean>();

	/**
	 * True only when every id in requests has an entry, whatever its value; a single missing id
	 * returns false.
	 */
	private boolean isPostFinished() {
		boolean result = false;
		for (int i = 0; i < requests.length; i++) {
			if (!results.containsKey(requests[i])) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * True when the id is one of the tracked ids; weather and user-info replies call postResult
	 * too but stop here.
	 */
	private boolean isInRequest(int requestId) {
		boolean result = false;
		for (int i = 0; i < requests.length; i++) {
			if (requests[i] == requestId)
				result = true;
		}
		return result;
	}

	/**
	 * Ignores untracked ids; outside a refresh it clears results so leftovers cannot finish a
	 * later refresh early.
	 */
	private void postResult(int requestId, boolean result) {
		if (!isInRequest(requestId))
			return;
		if (!refreshLayout.isRefreshing()) {
			results.clear();
			return;
		}

		this.results.put(requestId, result);

		// One failure ends the refresh at once as failed and wipes results; the loop always finds
		// the id here, because isInRequest already passed.
		if (!result) {
			for (int i = 0; i < requests.length; i++) {
				if (requests[i] == requestId) {
					results.clear();
					refreshLayout.refreshComplete(false);
					return;
				}
			}
		}

		// With banner and news both successful the refresh completes; until then it keeps waiting.
		if (isPostFinished()) {
			refreshLayout.refreshComplete(true);
		}
	}

	/**
	 * 多个Listview放置ScrollView中，需要动态计算高度
	 */
	private void setListViewHeight(ListView list, BaseAdapter adapter,
			int DataCount) {
		// Sums the measured height of each of the first DataCount items, each built fresh by the
		// adapter and measured unconstrained, then sets the list's height to that sum.
		int totalHeight = 0;
		for (int i = 0, len = DataCount; i < len; i++) {
			View listItem = adapter.getView(i, null, list);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = totalHeight;
		list.setLayoutParams(params);
	}

	/**
	 * GridView放置ScrollView中，需要动态计算高度
	 */
	private void setGridViewHeight(GridView gridView, BaseAdapter adapter, int DataCount) {
		// Sums the measured height of each of the first DataCount items, not of rows: 8 items
		// measuring 100 px each give 800 px, whatever the column count.
		int totalHeight = 0;
		for (int i = 0, len = DataCount; i < len; i++) {
			View listItem = adapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	// 当前Activity被其他Activity覆盖其上
	@Override
	public void onPause() {
		// Only defers to the superclass.
		super.onPause();
	}

	// 恢复
	@Override
	public void onResume() {
		// Returning to the screen re-requests the menu and template and rebuilds both grids from
		// cache before the superclass resumes.
		requestMenu();
		requestTemplate();
		parseGrid(getCityTemp());
		parseGridAll(getCityAllTemp());
		super.onResume();
	}

	private void sendRequsts() {
		// User type "1" skips the user-info request; initView shows login and register links in
		// that case.
		if (!"1".equals(ZjsyApplication.getInstance().getUserType())) {
			requestUserInfo();
		}
	}

	private void requestInfomation() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", VolleyUtil.getDate());
		map.put("sign_type", "md5");
		// The signature is computed over the map before "sign" is added, then MD5-hashed; every
		// signed request below repeats this order so the signature never covers itself.
		String str = ParamUtils.getSign(map);
		String sign = MD5.getMD5(str);
		map.put("sign", sign);
		// Task 100004 is the news list; its reply feeds the marquee and counts toward finishing a
		// refresh.
		http.httpRequest(100004, map);
	}
	
	private void requestBanner() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", VolleyUtil.getDate());
		map.put("sign_type", "md5");
		String str = ParamUtils.getSign(map);
		String sign = MD5.getMD5(str);
		map.put("sign", sign);
		// Task 100003 is the banner list; its reply refills the pager and counts toward finishing
		// a refresh.
		http.httpRequest(100003, map);
	}

	private void requestUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", VolleyUtil.getDate());
		map.put("sign_type", "md5");
		String str = ParamUtils.getSign(map);
		String sign = MD5.getMD5(str);
		map.put("sign", sign);
		// Task 100009 returns the user's profile, handled by setDataUserInfo.
		http.httpRequest(100009, map);
	}

	private void requestWeather() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", VolleyUtil.getDate());
		map.put("sign_type", "md5");
		// The city name is URL-encoded before signing, so the signature covers the encoded value.
		map.put("city", URLEncodeUtil.encodeURIComponent("南京"));
		String str = ParamUtils.getSign(map);
		String sign = MD5.getMD5(str);
		map.put("sign", sign);
		http.httpRequest(100028, map);
	}

	private void requestTemplate() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", VolleyUtil.getDate());
		map.put("sign_type", "md5");
		// The user id, openid and cached template version are sent; after initView the version is
		// empty until a template reply saves one.
		map.put("userId", ZjsyDataDictionary.getInstance(this).getDataDictionary("user_id"));
		map.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
		map.put("templateVersion", DataDictionary.newInstance(this).getDataDictionaryUser("templateVersion"));
		String str = ParamUtils.getSign(map);
		String sign = MD5.getMD5(str);
		map.put("sign", sign);
		http.httpRequest(100032, map);
	}
	
	private void requestMenu() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", VolleyUtil.getDate());
		map.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
		// Sends the menu version saved by getCityTemp or by the last menu reply, so it tracks the
		// cached menu.
		map.put("menuVersion", DataDictionary.newInstance(this).getDataDictionaryUser("menuVersion"));
		map.put("sign_type", "md5");
		String str = ParamUtils.getSign(map);
		String sign = MD5.getMD5(str);
		map.put("sign", sign);
		http.httpRequest(100031, map);
	}

	@Override
	protected void onPostHandle(int taskId, Object rt, int ErrorCode,
			String ErrorMessage) {
		// The wait dialog is dismissed for every reply, success or not, so one shown by an upload
		// always closes.
		super.onPostHandle(taskId, rt, ErrorCode, ErrorMessage);
		mActivity.dismissWaitDialog();
		// Success and failure branches both switch on the task id given when the request was sent.
		if (ZjsyNetUtil.isSuccess(ErrorCode)) {
			// 请求成功
			Gson gson = new Gson();
			switch (taskId) {
			case 100028: // 天气
				// Weather is not a tracked id, so this postResult call returns without effect.
				postResult(taskId, true);
				ZjsyParseResponse rsp = (ZjsyParseResponse) rt;// Json解析化
				JSONObject object = null;
				JSONObject tempObject = null;
				String weatherText = "";
				String airText = "";
				try {
					object = new JSONObject(rsp.getData().toString());
					tempObject = object.getJSONObject("temperature");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				weatherText = "温度" + tempObject.optString("nightTemper") + "~"
						+ tempObject.optString("dayTemper") + "℃";
				airText = "空气质量 " + object.optString("aqi");
				textWeather.setText(weatherText);
				textAir.setText(airText);
				break;
			case 100031: // 菜单
				// The menu reply's version is saved even when its list is empty; the cache and
				// module map change only when it has entries.
				MenuBean moduleList = gson.fromJson(((ZjsyParseResponse) rt).getData().toString(),MenuBean.class);
				DataDictionary.newInstance(this).saveDataDictionaryUser("menuVersion",moduleList.getMenuVersion());
				
				List<ZjsyCityModuleEntity> modelList = moduleList.getZjsyCityModuleEntities();
				// The parsed bean is turned back into a JSON tree so it can be cached under "menu"
				// and read again by getCityTemp and getCityAllTemp.
				JsonObject moduleMenu = new Gson().toJsonTree(moduleList,new TypeToken<MenuBean>() {}.getType()).getAsJsonObject();
				int length = modelList.size();
				if (length > 0) {
					DataDictionary.newInstance(this).saveDataDictionaryUser("menu",moduleMenu.toString());
					
					ZjsyApplication.moduleMap.clear();
					for (int i = 0; i < length; i++) {
						ZjsyApplication.moduleMap.put(modelList.get(i).getMenuCode(), modelList.get(i));
					}
					// Both grids are rebuilt so new names, links and icons show at once.
					parseGrid(getCityTemp());
					parseGridAll(getCityAllTemp());
				}
				break;
			case 100032: // 模板
				ZjsyParseResponse temp_rsp = (ZjsyParseResponse) rt;
				// "value" holds the template as a JSON string; an empty value leaves the cached
				// grids and templateVersion unchanged.
				String templateData = ((JSONObject) temp_rsp.getData()).optString("value");
				String templateVersion = ((JSONObject) temp_rsp.getData()).optString("templateVersion");
				
				if (!"".equals(templateData)) {
					TempBean tempBean = gson.fromJson(templateData.toString(), TempBean.class);
					
					// The navigation, more-template and home sections become JSON arrays cached as
					// "navigationgrid", "citygrid" and "homelist", the keys the grid readers use.
					JsonArray navArray = new Gson().toJsonTree(tempBean.getNavigation(),new TypeToken<List<TempBean.City.LT>>(){}.getType()).getAsJsonArray();
					JsonArray gridArray = new Gson().toJsonTree(tempBean.getMoretemp(),new TypeToken<List<TempBean.City.LT>>(){}.getType()).getAsJsonArray();
					JsonArray homeArray = new Gson().toJsonTree(tempBean.getMyhome(),new TypeToken<List<List<TempBean.Myhome>>>(){}.getType()).getAsJsonArray();
					
					DataDictionary.newInstance(this).saveDataDictionaryUser("navigationgrid",navArray.toString());
					DataDictionary.newInstance(this).saveDataDictionaryUser("citygrid",gridArray.toString());
					DataDictionary.newInstance(this).saveDataDictionaryUser("homelist",homeArray.toString());
					// The version is saved only with a non-empty template, so the next
					// requestTemplate sends it.
					DataDictionary.newInstance(this).saveDataDictionaryUser("templateVersion",templateVersion);
					parseGrid(getCityTemp());
					parseGridAll(getCityAllTemp());
				}
				break;

			case 100003: // 广告位
				postResult(taskId, true);
				ZjsyParseResponse bannerRsp = (ZjsyParseResponse) rt;
				CityBanner banner = (CityBanner) bannerRsp.getData();
				// The field is replaced before the pager is updated, so clicks index the same list
				// the pager shows.
				bannerList = banner.getBannerItemList();
				List<Integer> l = new ArrayList<Integer>();
				l.add(R.drawable.banner_default);
				l.add(R.drawable.logo_douban);
				l.add(R.drawable.scan_social_6);
				l.add(R.drawable.scan_social_4);
				bannerViewPager.setImagesUrl(bannerList);
				break;
			case 100004: // 资讯
				postResult(taskId, true);
				ZjsyParseResponse informationRsp = (ZjsyParseResponse) rt;
				CityInformation information = (CityInformation) informationRsp.getData();
				// Each news reply rebuilds the marquee from scratch and starts it again.
				List<CityInformation.CityInfomationItem> mList = information.getInformationList();
				initmarqueeView(mList);
			    break;
				
			case 100009: // 用户信息
				postResult(taskId, true);
				ZjsyParseResponse userBook = (ZjsyParseResponse) rt;
				// The profile sits under "body" of the raw JSON, not in the parsed data.
				JSONObject bookData = userBook.getJsonObj().optJSONObject(
						"body");
				setDataUserInfo(bookData);
				break;

			case 100026: // 上传头像
				ZjsyParseResponse avatarRsp = (ZjsyParseResponse) rt;
				// The upload reply's "body" is the new avatar URL, stored before the application
				// updates user info.
				String userAvatorurl = avatarRsp.getJsonObj().optString("body");
				ZjsyDataDictionary.getInstance(this).saveDataDictionary(
						"user_avatorurl", userAvatorurl);
				ZjsyApplication.getInstance().updateUserInfo();
				break;
				
			case 100034: // 扫码
				ZjsyParseResponse bookResponse = (ZjsyParseResponse) rt;
				JSONObject bookObject = new JSONObject();
				try {
					// A true "result" means the scanned code was accepted, so the confirmation
					// popup offers login or cancel.
					bookObject = new JSONObject(bookResponse.getData()
							.toString());
					if (bookObject.optBoolean("result")) {
						showPopupWindow();
					} else {
						if (bookObject.has("data_type_cache")) {
							bookObject.remove("data_type_cache");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 100035: // 扫码登录
				JSONObject bookinLoginObject = (JSONObject) ((ZjsyParseResponse) rt)
						.getData();
				if (bookinLoginObject.has("data_type_cache")) {
					bookinLoginObject.remove("data_type_cache");
				}
				break;
			case 100036: // 取消扫码登录
				JSONObject bookCancelObject = (JSONObject) ((ZjsyParseResponse) rt)
						.getData();
				if (bookCancelObject.has("data_type_cache")) {
					bookCancelObject.remove("data_type_cache");
				}
				break;
			default:
				break;
			}
		} else {
			// Any failure reports false, which ends a running refresh when the id is banner or
			// news.
			postResult(taskId, false);
			switch (taskId) {
			case 100003:
				// The pager is reset with the banner list it already had.
				bannerViewPager.setImagesUrl(bannerList);
				break;

			case 100034:
			case 100035:
			case 100036:
				// All three scan steps share one failure path that shows "连接失败".
				JSONObject bookCancelObject = new JSONObject();
				try {
					bookCancelObject.put("result", false);
					bookCancelObject.put("message", "连接失败");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(this, "连接失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}

	private void setDataUserInfo(JSONObject bookData) {
		// Stores name, ID card, phone, avatar, role id and user id from the profile, then updates
		// the drawer and copies ID card, name and id into IpApplication by reading them back from
		// the store.
		ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_name",
				bookData.optString("name"));
		ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_idcard",
				bookData.optString("idcard"));
		ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_phone",
				bookData.optString("phone"));
		ZjsyDataDictionary.getInstance(this).saveDataDictionary(
				"user_avatorurl", bookData.optString("avatar"));
		ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_roleId",
				bookData.optString("roleId"));
		ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_id",
				bookData.optString("id"));
		loadUserInfo(bookData.optString("name"), bookData.optString("avatar"));
		IpApplication.getInstance().setIdNumber(
				ZjsyDataDictionary.getInstance(this).getDataDictionary(
						"user_idcard"));
		IpApplication.getInstance().setUserName(
				ZjsyDataDictionary.getInstance(this).getDataDictionary(
						"user_name"));
		IpApplication.getInstance().setUserId(
				ZjsyDataDictionary.getInstance(this).getDataDictionary(
						"user_id"));
	}

	private void loadUserInfo(String name, String imgurl) {
		// The name is set even when there is no avatar URL.
		tv_name.setText(name);
		if (null == imgurl || imgurl.equals("")) {
			return;
		}
		// The image is fetched through the shared loader; load errors are ignored, so the previous
		// picture stays.
		IpApplication.getInstance().getDefaultImageLoader()
				.get(imgurl, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						// The listener can be called with no bitmap yet, so only a real bitmap is
						// rounded and set on both the title-bar and drawer images.
						if (response.getBitmap() != null) {
							image_right.setImageBitmap(ImageUtil
									.getRoundBitmap(response.getBitmap()));
							img_photo.setImageBitmap(ImageUtil.getRoundBitmap(response
									.getBitmap()));
						}
					}
				});
	}

	@Override
	public void onBannerItemClick(int position) {
		// Does nothing while the list is empty, as before the first banner reply.
		if (bannerList != null && bannerList.size() > 0) {
			CityBanner.CityBannerItem item = bannerList.get(position);
			String url = item.getRedirect_url();
			String title = item.getTitle();
			// A banner with a menu key opens that module if it is known; an unknown key or no key
			// opens the banner's URL as a web page.
			if (null != item.getMenu_key()
					&& !"".equals(item.getMenu_key())) {
				ZjsyCityModuleEntity moudule = ZjsyApplication.getInstance()
						.getZjsyModule(item.getMenu_key());
				if (null != moudule) {
					VerifyManager.getInstance().openModuleWithVerify(
							"1".equals(moudule.getIsPassword()),
							item.getMenu_key(), bannerViewPager.getId(), this);
				} else {
					ZjsyNetUtil.openH5Module(this,
							"ha_city_banner", title, url);
				}
			} else {
				ZjsyNetUtil.openH5Module(this,
						"ha_city_banner", title, url);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case matches a view registered in initView.
		switch (v.getId()) {
		case R.id.btn_right:
			showDrawerLayout();
			break;
		case R.id.imgPhoto:
			// The head-image file path is handed to the picker as the save target; a camera result
			// comes back as request 6, which crops that same file.
			Uri save = Uri.parse("file:///" + FileOperator.FILEPATH_HEADIMAGE);
			BottomView bottomWindow = new BottomView(HaiAnMainActivity.this,
					R.style.MyDialogStyle, R.layout.popuwindow_pic);
			bottomWindow.setAnimation(R.style.BottomToTopAnim);
			bottomWindow.showPickPhotoWindow(false, HaiAnMainActivity.this,
					save);
			break;
		case R.id.rel_recommended:
			ZjsyNetUtil.openH5Module(HaiAnMainActivity.this, "", "推荐给好友",
					ConfigManager.getConfig(this, "share_friend_url"));
			break;
		case R.id.rel_feedback:
			ZjsyNetUtil.openH5Module(HaiAnMainActivity.this,
					"about", "意见反馈", ConfigManager
							.getConfig(this, "introduction_page_url"));
			break;
		case R.id.rel_about:
			startActivity(new Intent(HaiAnMainActivity.this, AboutActivity.class));
			break;
		case R.id.rel_setting:
			startActivity(new Intent(HaiAnMainActivity.this,
					SettingActivity.class));
			break;
		case R.id.tv_scan:
			// Request code 200 delivers the scan result to onActivityResult.
			startActivityForResult(new Intent(HaiAnMainActivity.this,
					CaptureActivity.class), 200);
			break;
		case R.id.tv_login:
			// The login link runs the application's logOut.
			ZjsyApplication.getInstance().logOut(this);
			break;
		case R.id.tv_register:
			startActivity(new Intent(HaiAnMainActivity.this,
					RegisterMainActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored in every case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is a content URI, resolved to a file path through
					// the media DATA column; one without is read as a plain path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver()
								.query(uri,
										new String[] { MediaStore.Images.Media.DATA },
										null, null, null);
						// 返回 没找到选择图片
						if (null == cursor) {
							// No cursor means the image could not be found, so the crop step is
							// skipped.
							Toast.makeText(HaiAnMainActivity.this, "图片没找到",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 光标移动至开头 获取图片路径
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// An empty result or a missing DATA column also aborts, and the cursor is
						// closed first.
						if (!cursor.moveToFirst() || columnIndex < 0) {
							cursor.close();
							Toast.makeText(HaiAnMainActivity.this, "图片没找到",
									Toast.LENGTH_SHORT).show();
							return;
						}
						String pathResult = cursor.getString(columnIndex);
						cursor.close();
						Intent intent = new Intent(HaiAnMainActivity.this,
								CropImageActivity.class);
						intent.putExtra("path", pathResult);
						startActivityForResult(intent, 7);
					} else {
						// Both branches start the cropper with request code 7, whose reply
						// triggers the upload.
						Intent intent = new Intent(HaiAnMainActivity.this,
								CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						startActivityForResult(intent, 7);
					}
				}
				break;
			case 6:
				// Crops the file at the head-image path that the picker window saved to.
				Intent intent = new Intent(HaiAnMainActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", Uri.parse(FileOperator.FILEPATH_HEADIMAGE)
						.getPath());
				startActivityForResult(intent, 7);
				break;
			case 7:
				if (data != null) {
					// The cropper returns the cropped file's path, which is uploaded as the new
					// avatar.
					String path = data.getStringExtra("path");
					Log.i("", "截取到的图片路径是 = " + path);
					requestuploadUserAvatar(path);
				}
				break;
			case 200:
				// The scan result text is read here without a null check on data.
				String str = data.getStringExtra("scanResult");
				// Text containing both "qrcodeType" and "scanType" is treated as a login code, and
				// only scanType "0" is acted on; this check runs before the "http" one, so such a
				// URL never opens as a page.
				if (str.contains("qrcodeType") && str.contains("scanType")) {
					JSONObject object = null;
					try {
						object = new JSONObject(str.toString());
						if ("0".equals(object.optString("scanType"))) {
							uuid = object.optString("uuid");
							String qrcodeType = object.optString("qrcodeType");
							scanQrcode(uuid, qrcodeType);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (str.contains("http")) {
					// Any other text containing "http" opens in the web module with the app name
					// as the title.
					Intent in = new Intent(HaiAnMainActivity.this,
							MoudleWebActivity.class);
					in.putExtra("key", "");
					in.putExtra("url", str);
					in.putExtra("title", getResources().getString(R.string.app_name));
					startActivity(in);
				} else {
					// Text that matches neither rule is just shown as a toast.
					Toast.makeText(HaiAnMainActivity.this,
							data.getStringExtra("scanResult"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	private void requestuploadUserAvatar(String path) {
		Map<String, String> map = new HashMap<String, String>();
		// A random UUID after the "regist" prefix gives each upload a new file name.
		String fileName = "regist" + UUID.randomUUID().toString();
		map.put("fileName", fileName);
		map.put("filePath", path);
		map.put("t", VolleyUtil.getDate());
		map.put("sign_type", "md5");
		String str = ParamUtils.getSign(map);
		String sign = MD5.getMD5(str);
		map.put("sign", sign);
		http.httpRequest(100026, map);
		// The wait dialog shown here is dismissed by onPostHandle when the reply arrives.
		showWaitDialog(false);
	}

	private void scanQrcode(String uuid, String qrcodeType) {
		// Scan requests are sent unsigned, unlike the requests above.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("qrcodeType", qrcodeType);
		http.httpRequest(100034, map);
	}

	private void scanLogin() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the stored uuid with the user's id, name, ID card and phone to confirm login for
		// the scanned code.
		map.put("uuid", uuid);
		map.put("userId", IpApplication.getInstance().getUserId_2());
		map.put("userName", ZjsyDataDictionary.getInstance(this).getDataDictionary("user_name"));
		map.put("idCard", ZjsyDataDictionary.getInstance(this).getDataDictionary("user_idcard"));
		map.put("mobile", ZjsyDataDictionary.getInstance(this).getDataDictionary("user_phone"));
		http.httpRequest(100035, map);
	}

	private void cancelLogin() {
		// Tells the server the scanned session was declined, using the stored uuid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		http.httpRequest(100036, map);
	}

	private void showPopupWindow() {
		View popviewlogin = LayoutInflater.from(this).inflate(
				R.layout.scan_login, null);
		// A full-screen focusable popup whose login button confirms and whose close and cancel
		// controls decline; each choice also dismisses it.
		final PopupWindow mPopWindow = new PopupWindow(popviewlogin,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopWindow.setContentView(popviewlogin);
		Button btn_login = (Button) popviewlogin.findViewById(R.id.btn_login);
		Button btn_cancel = (Button) popviewlogin.findViewById(R.id.btn_cancel);
		
		TextView tv_close = (TextView) popviewlogin.findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelLogin();
				mPopWindow.dismiss();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scanLogin();
				mPopWindow.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelLogin();
				mPopWindow.dismiss();
			}
		});
		// A background drawable together with setOutsideTouchable lets a touch outside the content
		// close the window.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setAnimationStyle(R.style.popu_updown);
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the first child of the content root and placed at the bottom, where the
		// animation style slides it in.
		mPopWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0), Gravity.BOTTOM, 0, 0);
	}

	private void showDrawerLayout() {
		// Toggles the left drawer: opens it if closed, otherwise closes it.
		if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.openDrawer(Gravity.LEFT);
		} else {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing, so this screen and its
		// state are kept.
		moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		// Cleared before the superclass runs so getInstance stops returning a destroyed screen.
		instance = null;
		super.onDestroy();
	}
	
	// 启动步数请求线程
		// ==============start=================

		Thread stepThread;

		/**
		 * Created in onCreate; source of today's step count for getToDayStep and refershStep.
		 */
		DBManager mStepDBManager;

		/**
		 * Message 0 carries a step count to display; message 1 refreshes the count and schedules
		 * itself again in 10 seconds.
		 */
		public Handler stepHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// The count comes boxed in msg.obj, as getToDayStep posts it.
					int num = (Integer) msg.obj;
					if (tv_title != null) {
						tv_title.setText(num + "");
					}
					break;
				case 1:
					refershStep();

					// Pending 1s are removed before the resend, so repeated triggers keep one
					// 10-second loop instead of piling up.
					stepHandler.removeMessages(1);
					stepHandler.sendEmptyMessageDelayed(1, 10 * 1000);
					break;
				}
			};
		};

		/**
		 * 获取当前用户今日步数
		 */
		public void getToDayStep() {
			try {
				// The database is queried on the calling thread and the value posted to
				// stepHandler, so the label is updated on the main thread.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = mStepDBManager.queryCurTodayStep();
				stepHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void requestStepThread() {
			// Polls today's steps every 10 seconds in the background while stepThread is not null;
			// an interrupt during sleep ends the loop.
			stepThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						while (stepThread != null) {
							getToDayStep();
							Thread.sleep(10 * 1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			});
			stepThread.start();
		}

		/**
		 * 刷新状态栏当前步数
		 */
		private void refershStep() {
			try {
				if (tv_title != null) {
					int num = mStepDBManager.queryCurTodayStep();
					// A negative count from the database is shown as 0.
					if (num < 0)
						num = 0;
					tv_title.setText(num + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// ==============end=================
}
