/*
 * Decides whether opening a business module needs a privacy check, then either shows a check
 * screen or opens the module. openModuleWithVerify stores the module name under its verify id in
 * verifyMap and registers mVerifyHandler with ZjsyApplication. Based on the module's isPassword
 * flag, it either calls showVerify or sends the verify id as an empty message to IpApplication's
 * verify handler. mVerifyHandler maps message.what back to the stored name and opens it as an H5
 * module. The singleton keeps the last context and every stored id-to-name pair across calls.
 */
package com.gardetia.haian.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridStringUtil;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私密码校验页面管理类
 */
public class VerifyManager {
	private static VerifyManager sVerifyManager;
	private Context mContext;
	
	// 密码校验跳转页面
	public static final int VERIFYID_IS_PASSWORD = 0;
	public static final int VERIFYID_WO_FUND = 1;	// 公积金
	public static final int VERIFYID_WO_SOCIAL = 2; // 社保
	public static final int VERIFYID_WO_TAX = 3; 	// 税务
	
	private Map<Integer, String> verifyMap = new HashMap<Integer, String>();
	
	/**
	 * message.what carries the verify id that was put into verifyMap by openModuleWithVerify, so a
	 * message for an id never stored finds no name and opens nothing.
	 */
	private Handler mVerifyHandler = new Handler() {
	
		@Override
		public void handleMessage(Message msg) {
			IpApplication.getInstance().setVERIFY_BLNSHOWGRID(true);
			
			int verifyID = msg.what;
			String moduleName = verifyMap.get(verifyID);

			// Null, empty and the four listed module names are skipped, so for these the handler
			// only sets the grid flag.
			if (moduleName != null && !moduleName.equals("") &&
					 !moduleName.equals("ha_vpn") 
					 && !moduleName.equals("Gzf")
					 && !moduleName.equals("ha_module1") 
					 && !moduleName.equals("ha_module2")) {
				
				ZjsyNetUtil.openH5Module(mContext, moduleName);
				
			}
		}
		
	};
	
	/**
	 * 单例
	 */
	public static VerifyManager getInstance() {
		// Created on first call; later calls share its context and verifyMap.
		if (sVerifyManager == null) {
			sVerifyManager = new VerifyManager();
		}
		return sVerifyManager;
	}
	
	/**
	 * isBack 是否是返回时校验
	 * moduleName 跳转的业务编码
	 * 
	 */
	public void openModuleWithVerify(boolean isBack, 
									 String moduleName, 
									 int verifyId, 
									 Context context) {
		
		// Kept for showVerify and the handler; each call replaces the previous context.
		this.mContext = context;
		ZjsyApplication.getInstance().setVerifyHandler(mVerifyHandler);
		
		// A repeated verifyId overwrites the earlier module name.
		verifyMap.put(verifyId, moduleName);
		
		// 这里 && a || b 条件不用括号括住会有逻辑漏洞
		if (ZjsyApplication.moduleMap.get(moduleName) != null
				&& ( isBack && !"0".equals(ZjsyApplication.moduleMap.get(moduleName).getIsPassword())
				   || !isBack && "1".equals(ZjsyApplication.moduleMap.get(moduleName).getIsPassword()) )) {
			
			// Reached for a known module when, on return, isPassword is anything but "0" (null
			// included), or otherwise is exactly "1"; e.g. a null flag triggers a check only when
			// isBack is true.
			ConstRegister.blnShowGrid = true;
			// The screen is shown only if From_Back is set and the user type is "0"; otherwise the
			// module opens at once through the message.
			if (ConstRegister.From_Back 
					&& "0".equals(ZjsyApplication.getInstance().getUserType())) {
				
				showVerify(verifyId);
			}else{
				IpApplication.getInstance().getVerifyHandler().sendEmptyMessage(verifyId);
			}
			
		}else {
			// No check needed, so the message opens the module directly.
			ConstRegister.blnShowGrid = false;
			IpApplication.getInstance().getVerifyHandler().sendEmptyMessage(verifyId);
		}
	}
	
	/**
	 * 展示页面
	 * @param verifyId
	 */
	public void showVerify(int verifyId) {
		String isGrid = (String)SettingSharedPreferUtil.getParam(
											      mContext, 
											      "String", 
											      "isGrid");
		
		String verifyType = (String)SettingSharedPreferUtil.getParam(
												mContext, 
												"String", 
												"VerifyType");
		
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				 "setting_date_" + IpApplication.getInstance().getSessionLoginName(), 
				 Context.MODE_PRIVATE);
		
		// 根据手势密码设置判断显示九宫格还是密码校验
		String isShowGrid = ZjsyDataDictionary.getInstance(mContext).getDataDictionary("user_gestureCipher");
		// The gesture grid is used only when gestures are enabled as exactly "true" and a gesture
		// cipher is stored; otherwise the password screen opens, both receiving verifyId.
		if ("true".equals(ZjsyDataDictionary.getInstance(mContext).getDataDictionary("user_gestureEnabled"))
				&& !GridStringUtil.isEmpty(isShowGrid)) {	// 显示九宫格
			
			Intent gridIntent = new Intent(mContext, GridInputActivity.class);
			gridIntent.putExtra("isBack", "1");
			gridIntent.putExtra("isNeedLoginPre", "1");
			gridIntent.putExtra("verifyId", verifyId);
			mContext.startActivity(gridIntent);
		}else{	// 显示密码校验页面
			
			Intent verifyIntent = new Intent(mContext, PasswordVerifyActivity.class);
			verifyIntent.putExtra("verifyId", verifyId);
			
			mContext.startActivity(verifyIntent);
			
		}
		
	}
}
