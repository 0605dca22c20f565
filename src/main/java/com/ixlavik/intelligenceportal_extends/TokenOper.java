/*
 * Recovers from an expired session for one request type: checkToken spots the TOKEN_STATUS reply
 * and starts a fresh login, either with the stored user name and password or, when realNameState
 * is "2", with the tourist ciphertext. The login reply comes back through MHandler into
 * onPostHandle. On success it saves the new token and reRequest replays every request waiting in
 * the application's token map. On failure it retries, and if retries run out, intentToLogin clears
 * the session and opens the login screen. All shared state lives in IpApplication: the current
 * token status, the refresh flag and the token map.
 */
package com.ixlavik.intelligenceportal_extends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.activities.LoginActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.model.BaseParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.ErrorTracker;
import com.gardetia.haian.utils.ExecutorUtil;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.TouristUtil;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TokenOper {
	/**
	 * Counts failed login replies for this instance. Only the constructor resets it; once it
	 * reaches 2, the next failure gives up and logs out.
	 */
	public  int requestCount = 0;
	
	private Context mContext;
	public static final int TOKEN_STATUS=99;
	private static TokenOper mTokenOper;
	private SharedPreferences sp;
	private int tokenRequestType;
	private String tipMessage;
    private HttpManger mainHttp;
	/**
	 * Handles replies only to this class's own login requests, 37 and 2990. A header status of 0
	 * passes the body on as a success. Any other status passes as a failure with that status, and
	 * a parse error becomes failure -10001. Anything thrown while handling is sent to ErrorTracker
	 * instead of crashing.
	 */
	private Handler MHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			try{
						
			if (msg.what < 0) {
				if (msg.obj != null) {
					onPostHandle(msg.what,msg.obj,true,0,"");
				} else {
					onPostHandle(msg.what, msg.obj, false, -20001,"");
				}
			}else{
			switch (msg.what) {
			default:
				break;
			case 37:
			case 2990:
				BaseParseResponse baseParseResponse = new BaseParseResponse();
				try {
					// the response body carries the session token, so it is not logged
					LogUtil.d("sdfsf", "mHandler msg received");
					LogUtil.d("requestType-BaseActivity", msg.what + "  "
							+ IpApplication.getInstance().getUserId_2());
					ParseResponse parseResponse = baseParseResponse
							.parseResponse(msg.obj);
					int retStatus = parseResponse.getHeader().getRetStatus();
					String retMessage = parseResponse.getHeader()
							.getRetMessage();
					if (retStatus == 0) {
						onPostHandle(msg.what,parseResponse.getBody(),true,0,retMessage);
					} else {
						onPostHandle(msg.what,parseResponse.getBody(),false,retStatus,retMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onPostHandle(msg.what,"",false,-10001,"");
				}
				break;
			}
			}}catch(Exception e){
				ErrorTracker.e_crash(e, IpApplication.getInstance(), "BaseActivity Parse OBJ:" + msg.obj);
			}
		}
	};
	
	
	/**
	 * 构造方法
	 */
	public TokenOper(Context mContext, Handler handler, int tokenRequestType) {
		this.mContext = mContext;
		this.tokenRequestType = tokenRequestType;
		this.tipMessage = mContext.getString(R.string.token_lose_tip);
		sp= mContext.getSharedPreferences("spName", Context.MODE_PRIVATE);
		// Bound to the caller's handler, so requests replayed through it answer the caller, while
		// login requests go through MHandler.
		mainHttp = new HttpManger(mContext, handler);
		requestCount = 0;
	}
	
	/**
	 * 获取当前单例
	 */
	public static TokenOper getInstnce(Context mContext, Handler handler, int tokenRequestType) {
		// Each call builds a new instance and replaces the stored one, so nothing is reused
		// between calls.
		mTokenOper = new TokenOper(mContext, handler, tokenRequestType);
		return mTokenOper;
	}
	
	/**
	 * 校验token有效性
	 */
	public boolean checkTokenValid(int retStatus, String tipMessage, boolean noShowFlag) {
		boolean flag = false;

		if (!noShowFlag) {
			String url = mainHttp.initUrl(tokenRequestType);
			// The logged path is the request URL with the Constants.URLPRE prefix cut off.
			int tempIndex = Constants.URLPRE.length();
			String reaStr = url.substring(tempIndex, url.length());
			System.out.println("---token----checkTokenValid-----url:"+reaStr+"||"+retStatus);
		}
		// Replies to the two login requests themselves are never checked here and always yield
		// false, so they cannot start another login.
		if (tokenRequestType != 37 && tokenRequestType != 2990) {
			flag = checkToken(retStatus, tipMessage, noShowFlag);
			return flag;
		} else {
			return flag;
		}
	}
	
	/**
	 * 校验token有效性
	 */
	public boolean checkToken(int retStatus, String tipMessage, boolean noShowFlag) {
		boolean flag = false;
		// A null or empty argument keeps the previous tip; the kept text is what intentToLogin
		// shows in its toast.
		this.tipMessage = tipMessage != null && !"".equals(tipMessage) ? tipMessage : this.tipMessage;		
		// Once intentToLogin has set TokenStatus_YES, every check returns true without starting a
		// login.
		if (IpApplication.TokenStatus_YES.equals(IpApplication.getInstance().getCurTokenStatus()) || tokenRequestType == 37  || tokenRequestType == 2990) {	
			flag = true;
		} else if (TOKEN_STATUS == retStatus) {
			flag = true;
			// The app-wide refresh flag lets only the first expired reply start a login, and only
			// if its request is waiting in the token map.
			if (!IpApplication.getInstance().isRefreshToken()
					&& IpApplication.getInstance().getTokenMap().containsKey(tokenRequestType)) {
				System.out.println("---token----checkTokenValid---sendlogin--");
				IpApplication.getInstance().setRefreshToken(true);
				ExecutorUtil.clearQueue();
				// "2" picks the tourist login; intentToLogin also sets this state.
				if ("2".equals(IpApplication.getInstance().getRealNameState())) {
					sendTouristLogin();
				} else {
					sendLogin();
				}
			}
		} else {
			if (!noShowFlag) {
				// Any other status means the request is no longer waiting for a replay.
				IpApplication.getInstance().getTokenMap().remove(tokenRequestType);
			}
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 登录
	 */
	private void sendLogin() {
		// Skips the login when the session has already been ended or the user is in the tourist
		// state.
		if (IpApplication.TokenStatus_YES.equals(IpApplication.getInstance().getCurTokenStatus()) || "2".equals(IpApplication.getInstance().getRealNameState())) {
			return;
		}
		String loginName = sp.getString("username", "");
		String password = sp.getString(Constants.PASSWORD, "");
		// The password is stored AES-encrypted under Constants.AES_KEY; an empty name or password
		// goes straight to the login screen.
		password = AesUtil.decrypt(password,Constants.AES_KEY);
		if(loginName==null||"".equals(loginName)||password==null||"".equals(password)){
			intentToLogin();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		params.put("password", password);
		// 登录端口
		params.put("loginType", "6");
		HttpManger h = new HttpManger(mContext, MHandler);
		h.httpRequest(37, params);
	}
	
	private void sendTouristLogin() {
		if (IpApplication.TokenStatus_YES.equals(IpApplication.getInstance().getCurTokenStatus())) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("ciphertext", TouristUtil.getInstance().getTouristContent());
		HttpManger h = new HttpManger(mContext, MHandler);
		h.httpRequest(2990, params);
	}
	
	/**
	 * 重新请求
	 */
	private void reRequest() {
		// Keys are copied first because the loop removes entries from the same map, so the
		// removals don't disturb the iteration.
		Iterator<Integer> iter = IpApplication.getInstance().getTokenMap().keySet().iterator();
		List<Integer> requests = new ArrayList<Integer>();
		while (iter.hasNext()) {
			requests.add(iter.next());
		}
		for (int i = 0; i < requests.size(); i++) {
			int requestType = requests.get(i);
			Map<String, String> params = IpApplication.getInstance().getTokenMap().get(requestType);
			// A request saved without parameters is still resent, with an empty map.
			if (IpApplication.getInstance().getTokenMap().get(requestType) == null) {
				params = new HashMap<String, String>();
			}
			mainHttp.httpRequest(requestType, params);
			IpApplication.getInstance().getTokenMap().remove(requestType);
		}
	}
	
	/**
	 * 响应处理
	 */
	private void onPostHandle(int requestType, Object body, boolean flag, int retStatus, String retMessage) {
		if (flag) {
			switch (requestType) {
			case 37:
				IpApplication.getInstance().setRefreshToken(false);
				JSONObject json = (JSONObject)body;
				int resultFlag = json.optInt("resultFlag");
				// Even with header status 0, a resultFlag other than 1 ends the session.
				if (resultFlag == 1) {
					IpApplication.getInstance().setRealNameState(json.optString("realNameState"));
					IpApplication.getInstance().setUserId(json.optString("userId"));
					IpApplication.getInstance().setCurTokenStatus(IpApplication.TokenStatus_NO);	
					IpApplication.getInstance().setSPData("verifyToken", json.optString("token"));
					reRequest();
				} else {
					intentToLogin();
				}
				break;
			case 2990:
				IpApplication.getInstance().setRefreshToken(false);
				JSONObject jsonObj = (JSONObject)body;
				// The tourist reply has no resultFlag check; it is taken as a success outright.
				IpApplication.getInstance().setCurTokenStatus(IpApplication.TokenStatus_NO);
				IpApplication.getInstance().setUserId(jsonObj.optString("userId"));
				IpApplication.getInstance().setSPData("verifyToken", jsonObj.optString("token"));
				IpApplication.getInstance().setDevelopFlag(jsonObj.optString("developFlag"));
				reRequest();
				break;
			}
		} else {
			switch (requestType) {
			case 37:
				// Trace: failure one raises the count from 0 to 1 and resends, failure two raises
				// it to 2 and resends, and failure three logs out. That makes three attempts in
				// all.
				if(requestCount == 2){
					intentToLogin();
				}else{
					requestCount++;
					sendLogin();
				}
				break;
			case 2990:
				if(requestCount == 2){
					intentToLogin();
				}else{
					requestCount++;
					sendTouristLogin();
				}
				break;
			}
		}
	}
	
	/**
	 * 退出到登录界面
	 */
	private void intentToLogin() {
		// The refresh flag is cleared before the guard so that a later TOKEN_STATUS can start a
		// new login.
		IpApplication.getInstance().setRefreshToken(false);
		// Makes the logout run once: the first call sets TokenStatus_YES and later calls return
		// here.
		if (IpApplication.TokenStatus_YES.equals(IpApplication.getInstance().getCurTokenStatus())) {
			return;
		}
		// mContext must be an Activity, because it is cast to one to finish it.
		IpApplication.getInstance().getTokenMap().clear();
		IpApplication.getInstance().setCurTokenStatus(IpApplication.TokenStatus_YES);
		RecordManager.getInstance(mContext).addLogin("logout", "退出");	
		IpApplication.getInstance().setSPData("verifyToken", "");
		ConstRegister.isLogin = false;
		((Activity)mContext).finish();
		SharedPreferences params = mContext.getSharedPreferences(
				"spName", Context.MODE_PRIVATE);
		params.edit().putInt("loginout", 1).commit();
		IpApplication.getInstance().stopXmppService();
		IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
		// Every stored password is blanked, so a later sendLogin finds none and goes straight to
		// the login screen.
		SharedPreferences.Editor editor = params.edit();
		editor.putString(Constants.PASSWORD, "");
		editor.putString("password", "");
		editor.putString(Constants.PASSWORD2,"");
		editor.putString(Constants.PASSWORD3,"");
		editor.putString(Constants.PASSWORD4,"");
		editor.commit();
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
		IpApplication.getInstance().setUserId("");
		IpApplication.getInstance().setRealNameState("2");
		IpApplication.getInstance().setIsRoleAuth("");
		Toast.makeText(mContext, tipMessage, Toast.LENGTH_LONG).show();
	}
	
	
}
