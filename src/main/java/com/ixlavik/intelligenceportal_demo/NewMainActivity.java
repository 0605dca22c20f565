package com.ixlavik.intelligenceportal_demo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebFragment;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.model.login.LoginUtils;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.step.UserPresentReceiver;
import com.ixlavik.intelligenceportal.utils.ErrorTracker;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.gardetia.haian.views.main.CustomViewPager;
import com.ixlavik.intelligenceportal.view.LoadingDiaolog;
import com.ixlavik.intelligenceportal_demo.adapter.NewMainFragmentAdapter;
import com.ixlavik.intelligenceportal_extends.GzqInterface;
import com.gardetia.haian.R;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主界面
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener{
	public static final int QRCODE_SCAN = 1234; // 启动扫码
	public static final int PAGE_CITY = 0;//主页
	public static final int PAGE_MY = 1;//我的
	public static final int PAGE_WORK = 2;//服务中心
	public static final int PAGE_MAKER = 3;//创客中心
	private int currentIndex = PAGE_CITY;
	private RelativeLayout relateNewCity;
	private RelativeLayout relateNewMy;
	private RelativeLayout relateNewWork;
	private RelativeLayout relateNewMaker;
	private TextView textCity;
	private TextView textMy;
	private TextView textWork;
	private TextView textMaker;
	private ImageView imgNewCity;
	private ImageView imgNewMy;
	private ImageView imgNewWork;
	private ImageView imgNewMaker;
	private ImageView imgWorkDot;// 服务中心加红点
	private ImageView imgMyDot;// 我的加红点
	private ImageView imgCityDot;// 首页加红点
	private ImageView imgMarkDot;// 创客中心加红点
	private ImageView newMainCenter;
	private PowerManager.WakeLock wakeLock; //唤醒锁
	private ArrayList<Fragment> fragments;
	private NewMainFragmentAdapter fragmenAdapter;
	private FragmentManager mFragmentManager;
	private int bottomGray;
	private int bottomGreen;
	private int newAppSize;
	private CustomViewPager viewpagerMain ;
	private RelativeLayout relateBottom;
	UserPresentReceiver receiver;
	/**
	 * Static handle set in onCreate and never cleared, so getInstance() returns the last created
	 * activity, or null before the first one.
	 */
	private static NewMainActivity instance;
	private boolean isInited = false;
	private long backPressTime;
	private PopupWindow roundWindow;
	public static NewMainActivity getInstance() {
		return instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_main);
		
		imgWorkDot = (ImageView) findViewById(R.id.workdot);
		imgMyDot =(ImageView) findViewById(R.id.mydot);
		imgCityDot =(ImageView) findViewById(R.id.citydot);
	    imgMarkDot =(ImageView) findViewById(R.id.markerdot);
		instance = this;
		mFragmentManager = getSupportFragmentManager();
		bottomGray = this.getResources().getColor(R.color.new_main_bottom_gray);
		bottomGreen = this.getResources().getColor(R.color.new_main_bottom_green);
		initRes();
		setViewPage();
		setListener();
		// A partial wake lock is acquired once here and released only in onDestroy.
		if (wakeLock == null) {  
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "main");  
			wakeLock.acquire();
		}
		if (IpApplication.getInstance().getNewVersionObj() != null){
	    	openUpdateDialog(this,IpApplication.getInstance().getNewVersionObj());
	    }
		//开启广播
	    receiver = new UserPresentReceiver();
	    IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Registered in onCreate and unregistered in onDestroy; the two must stay paired.
		registerReceiver(receiver, filter);
		initDialog();
		GzqInterface.gzqMainActivityOnCreate();
	}
	
	

	private void initDialog() {
		mPopupDialog = new LoadingDiaolog(this);// 加载dialog
		mPopupDialog.setCancelable(true);
		mPopupDialog.setCanceledOnTouchOutside(false);
		mPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LogUtil.d("BaseActivity", "mPopupDialog.setOnCancelListener");
				// Cancelling the loading dialog also cancels the running request task.
				if (currentTask != null) {
					currentTask.cancel(true);
				}
			}
		});
	}



	private void initRes() {
		relateNewCity = (RelativeLayout) findViewById(R.id.relateNewCity);
		imgNewCity = (ImageView) findViewById(R.id.imgNewCity);
		textCity = (TextView) findViewById(R.id.textCity);
		
		relateNewMy = (RelativeLayout) findViewById(R.id.relateNewMy);
		imgNewMy = (ImageView) findViewById(R.id.imgNewMy);
		textMy = (TextView) findViewById(R.id.textMy);
		relateNewWork = (RelativeLayout) findViewById(R.id.relateNewWork);
		imgNewWork = (ImageView) findViewById(R.id.imgNewWork);
		textWork = (TextView) findViewById(R.id.textWork);
		relateNewMaker = (RelativeLayout) findViewById(R.id.relateNewMaker);
		imgNewMaker = (ImageView) findViewById(R.id.imgNewMaker);
		textMaker = (TextView) findViewById(R.id.textMaker);
		
		newMainCenter = (ImageView) findViewById(R.id.newMainCenter);
		relateBottom = (RelativeLayout) findViewById(R.id.relateBottom);
		viewpagerMain = (CustomViewPager) findViewById(R.id.viewpagerMain);
		// A limit of 3 keeps all four possible pages alive, so switching tabs does not recreate
		// fragments.
		viewpagerMain.setOffscreenPageLimit(3);
	}
	
	private void setViewPage(){
		viewpagerMain.setCurrentItem(1, false);
		viewpagerMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only PAGE_WORK (the service center) reports true to GzqInterface.
				switch (position) {
				case PAGE_CITY:
					setCity();
					GzqInterface.gzqMainActivitySwitchTab(false);
					break;
				case PAGE_MY:
					setMy();
					GzqInterface.gzqMainActivitySwitchTab(false);
					break;
				case PAGE_WORK:
					setWork();
					GzqInterface.gzqMainActivitySwitchTab(true);
					break;
				case PAGE_MAKER:
					setMaker();
					GzqInterface.gzqMainActivitySwitchTab(false);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		fragments = new ArrayList<Fragment>();
		// Fragments exist only in develop mode: the Gzq fragment first, then the optional module
		// web page.
		if (IpApplication.getInstance().isDevelop()) {
			fragments.add(GzqInterface.gzqMainActivityGetFragment());
		}
		addModuleWeb();
		fragmenAdapter = new NewMainFragmentAdapter(mFragmentManager, fragments);
		viewpagerMain.setAdapter(fragmenAdapter);
	}
	
	private void setCity(){
		currentIndex = PAGE_CITY;
		viewpagerMain.setCurrentItem(PAGE_CITY, false);
		textCity.setTextColor(bottomGreen);
		textMy.setTextColor(bottomGray);
		// The work and maker tabs are clickable only in develop mode, so their text is recolored
		// only then.
		if (IpApplication.getInstance().isDevelop()) {
			textWork.setTextColor(bottomGray);
			textMaker.setTextColor(bottomGray);
		}
	}

	private void setMy(){
		currentIndex = PAGE_MY;
		viewpagerMain.setCurrentItem(PAGE_MY, false);
		textCity.setTextColor(bottomGray);
		textMy.setTextColor(bottomGreen);
		if (IpApplication.getInstance().isDevelop()) {
			textWork.setTextColor(bottomGray);
			textMaker.setTextColor(bottomGray);
		}
	}
	
	private void setWork(){
		currentIndex = PAGE_WORK;
		viewpagerMain.setCurrentItem(PAGE_WORK, false);
		textCity.setTextColor(bottomGray);
		textMy.setTextColor(bottomGray);
		textWork.setTextColor(bottomGreen);
		textMaker.setTextColor(bottomGray);
	}
	
	
	private void setMaker(){
		// The maker page exists only when addModuleWeb has added a fragment beyond index 2;
		// otherwise the tab does nothing.
		if(fragmenAdapter.getCount() > 3){
			currentIndex = PAGE_MAKER;
			viewpagerMain.setCurrentItem(PAGE_MAKER, false);
			textCity.setTextColor(bottomGray);
			textMy.setTextColor(bottomGray);
			textWork.setTextColor(bottomGray);
			textMaker.setTextColor(bottomGreen);
		}
	}

	

	@Override
	protected void onDestroy() {
		GzqInterface.gzqMainActivityOnDestroy();
		System.out.println("--onDestory--");
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (wakeLock != null) {  
			wakeLock.release();
			wakeLock = null;
			}
			super.onDestroy();
		}

	@Override
	 protected void onResume() {
		if (IpApplication.getInstance().getNewVersionObj() != null){
	    	openUpdateDialog(this,IpApplication.getInstance().getNewVersionObj());
	    }
	   // In the else branch below, only the flag is reset and ConstRegister.blnShowGrid is left as
	   // it was.
	   if (!isInited) {
		   isInited = true;
		}
	 
		// The grid flag is cleared unless verification asked for it, or the intent reports a wrong
		// password. The flag is reset to false either way, so it takes effect for one resume only.
		if (!IpApplication.getInstance().isVERIFY_BLNSHOWGRID() && !"INPUT_PAS_WRONG".equals(getIntent().getStringExtra("INPUT_PAS_WRONG"))) {
			IpApplication.getInstance().setVERIFY_BLNSHOWGRID(false);
			ConstRegister.blnShowGrid = false;
		}else {
			IpApplication.getInstance().setVERIFY_BLNSHOWGRID(false);
		}
	    // Applies any tab id stored by onNewIntent or elsewhere.
	    switchTab(); 
	    updateUnreadCount();
		super.onResume();
	}

	@Override
	protected void onPause() {
		GzqInterface.gzqMainActivityOnPause();
		super.onPause();
	}



	

	private void setListener(){
		relateNewCity.setOnClickListener(this);
		
		relateNewMy.setOnClickListener(this);
		if (IpApplication.getInstance().isDevelop()) {
			relateNewWork.setOnClickListener(this);
			relateNewMaker.setOnClickListener(this);
		}
		newMainCenter.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Posted so it runs after this click is handled. It retries adding the module page once
		// config has arrived.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				addModuleWeb();
			}
		});
		switch (v.getId()) {
		case R.id.relateNewCity:
			if(currentIndex != PAGE_CITY){
				setCity();
			}
			break;
		case R.id.relateNewMy:
			if(currentIndex != PAGE_MY){
				setMy();
			}
			break;
		// No currentIndex check here: a user whose real-name state is "2" is sent to login with
		// the module key each time.
		case R.id.relateNewWork:
			if("2".equals(IpApplication.getInstance().getRealNameState())){
				IpApplication.getInstance().setAdModuleKey("cs_gzq");
				LoginUtils.loginIntent(this);
			}else{
				setWork();
			}
			break;
		case R.id.relateNewMaker:
			if(currentIndex != PAGE_MAKER){
				setMaker();
			}
			break;
		case R.id.newMainCenter:
			//扫一扫
			startQrCodeScan();
			break;
		default:
		}
	}
	private void addModuleWeb() {
		if (!IpApplication.getInstance().isDevelop()) {
			return;
		}
		// An empty config map starts a config query. The checks below then find no key, so the
		// page is added on a later call.
		if (IpApplication.getInstance().configMap.isEmpty()) {
			checkUpdateAppByAllQueryConfig();
		}
		// Stops adding once more than three fragments exist.
		if (fragments.size() > 3) {
			return;
		}
		if (IpApplication.getInstance().configMap.containsKey("chuangke_key")
				&& IpApplication.getInstance().configMap.get("chuangke_key") != null) {
			// 配置项
			String moudleId = IpApplication.getInstance().configMap
					.get("chuangke_key").getValue();
			CityModuleEntity cityModuleEntity = IpApplication.getInstance().getModule(moudleId);
			if (cityModuleEntity == null) {
				return;
			}
			MoudleWebFragment moudleWebFragment = MoudleWebFragment.newInstance(cityModuleEntity.getMOUDLEURL(),
					cityModuleEntity.getVALUE(), moudleId, false, false);
			fragments.add(moudleWebFragment);
			if (fragmenAdapter != null) {
				fragmenAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// setIntent makes getIntent() in onResume see the new extras, such as INPUT_PAS_WRONG.
		setIntent(intent);
		String tabid = getIntent().getStringExtra("tabid");
		if(tabid != null && !tabid.equals("")){
			IpApplication.getInstance().setTabId(tabid);
		}
	}

    /**
     * Red dots show when an unread count is above 0. INVISIBLE keeps their layout space. Work and
     * maker dots are updated only in develop mode.
     */
    public void updateUnreadCount(){
	   	 if(IpApplication.getInstance().isDevelop()){
	   		 if(IpApplication.getInstance().getUnReadCount("cs_gzq") > 0){
	    		imgWorkDot.setVisibility(View.VISIBLE);
	    	}else{
	    		imgWorkDot.setVisibility(View.INVISIBLE);
	    	}
	    	if (IpApplication.getInstance().configMap
					.containsKey("chuangke_key")
					&& IpApplication.getInstance().configMap
							.get("chuangke_key") != null) {
				// 配置项
				String moudleId = IpApplication.getInstance().configMap
						.get("chuangke_key").getValue();
		    	if (IpApplication.getInstance().getUnReadCount(moudleId) > 0) {
		    		imgMarkDot.setVisibility(View.VISIBLE);
				} else {
					imgMarkDot.setVisibility(View.INVISIBLE);
				}
			}
	   	 }
	   	 if(IpApplication.getInstance().getUnReadCount("city") > 0){
    		  imgCityDot.setVisibility(View.VISIBLE);
    	  }else{
    		  imgCityDot.setVisibility(View.INVISIBLE);
    	  }
	   	  if(IpApplication.getInstance().getUnReadCount("home") > 0){
	   		imgMyDot.setVisibility(View.VISIBLE);
	   	  }else{
	   		imgMyDot.setVisibility(View.INVISIBLE);
	   	  }
    }
	    
	    /**
	     * The tab id is 1-based: "1" shows page 0, up to "4" showing page 3.
	     */
	    public void switchTab(){
		    String tabId = IpApplication.getInstance().getTabId();
			if(tabId != null && !tabId.equals("") && viewpagerMain != null){
				// An id above fragments.size()+1 is skipped but stays stored, so it is retried on
				// a later resume. Example: with 2 fragments, ids 1 to 3 pass.
				if(Integer.parseInt(tabId) > (fragments.size()+1) ){
					return;
				}
				// The id is cleared before switching, so a given request is applied only once.
				IpApplication.getInstance().setTabId("");
				if("1".equals(tabId)){
					viewpagerMain.setCurrentItem(PAGE_CITY, false);
				}else if("2".equals(tabId)){
					viewpagerMain.setCurrentItem(PAGE_MY, false);
				}else if("3".equals(tabId)){
					viewpagerMain.setCurrentItem(PAGE_WORK, false);
				}else if("4".equals(tabId)){
					viewpagerMain.setCurrentItem(PAGE_MAKER, false);
				}
			}
	    }

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState){
		// The phone number lives in the application singleton, which can be lost with the process;
		// it is carried in the bundle and restored below.
		savedInstanceState.putString("telPhone", IpApplication.getInstance().getTelPhone());
		System.out.println("--onsavedinstancestate--"+IpApplication.getInstance().getTelPhone());
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		try {
			String telPhone = savedInstanceState.getString("telPhone", null);
			IpApplication.getInstance().setTelPhone(telPhone);
			System.out.println("--onrestoresavedinstancestate--"+IpApplication.getInstance().getTelPhone());
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorTracker.e(e,
					NewMainActivity.class,
					"ParkingActivity on Restore SavedInstanceState");
		}
	}

	@Override
	protected void onStart() {
		// No EventBus subscription: this class has no onEvent method (EventBus refuses such a
		// subscriber with an exception) and nothing posts events to it.
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed(){
		// super is not called; back handling is left entirely to GzqInterface.
		GzqInterface.gzqMainActivtyOnkeyDown(this);
		NewMainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * 扫一扫入口,暂为空实现
	 */
	public void startQrCodeScan(){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// data is read only for RESULT_OK, where the scanner is expected to supply "result".
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case QRCODE_SCAN:
				String qrContent = data.getStringExtra("result");
				requestQrCode(qrContent);
				break;

			default:
				break;
			}
		}
	}
	
	
	private void requestQrCode(String qrcontent){
		HttpManger httpManger = new HttpManger(NewMainActivity.this, mHandler);
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("qrContent", qrcontent);
		
		httpManger.httpRequest(2989, map);
		
		if (mPopupDialog != null && !mPopupDialog.isShowing()){
			mPopupDialog.show();
		}
	}
	
	private String getQrid(String qrcontent){
		return FamilyUtil.getQrid(qrcontent);
	}
	
	@Override
	protected void onPostHandle(int what, Object o, boolean suc, int cache) {
        super.onPostHandle(what, o, suc, cache);
        
        // The loading dialog is dismissed 500 ms after every response, whether or not it
        // succeeded.
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPopupDialog != null && mPopupDialog.isShowing()) {
					mPopupDialog.dismiss();
				}
			}
		}, 500);
        
        if (suc){
        	// Both request codes return the same resp shape. respCode "0" opens the returned url,
        	// and any other code shows respMsg.
        	if (what == 2919 || what == 2989){
        		JSONObject j = (JSONObject) o;
        		JSONObject resp = j.optJSONObject("resp");
        		String respCode = resp.optString("respCode");
        		String respMsg = resp.optString("respMsg");
        		String url = resp.optString("url");
        		
        		if ("0".equals(respCode)) {
        			Intent intent = new Intent(NewMainActivity.this, MoudleWebActivity.class);
        			intent.putExtra("url", url);
        			intent.putExtra("title", "扫一扫");
        			intent.putExtra("key","gjshao");
        			intent.putExtra("fromqrcode", true);
        			startActivity(intent);
       			} else if ("1".equals(respCode)) {
       				Toast.makeText(NewMainActivity.this, respMsg, Toast.LENGTH_SHORT).show();
       			} else {
       				Toast.makeText(NewMainActivity.this, respMsg, Toast.LENGTH_SHORT).show();
       			}
        	}
        }
	}
	
}
