/*
 * Starts an NFC citizen-card login: when the launching intent carries a "tag" extra, it posts
 * request 504 with the stored card number and an empty password. During setup it checks the
 * device's NFC adapter and either closes the screen when there is none or offers to open system
 * settings when NFC is off. onPostHandle branches on resultFlag for successes and resultCode for
 * failures, finishing the login, routing to invite-code or online registration, or forwarding to
 * RegisterNFCPassActivity to ask for a password. The back button and onBackPressed share the same
 * logic, which either just closes or logs out and opens LoginActivity. ConstRegister.isRegToBind
 * is read and cleared along the way.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.gardetia.haian.activities.LoginActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.model.login.LoginUtils;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.NetInitUtil;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegisterNfcActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView text_title;
	private RelativeLayout btn_left;
	private Intent intentS;
	private SharedPreferences sp;
	private Context mContex;
	/**
	 * Mirrors the "NFC_TIP_SHOW" preference: 0 lets the NFC-off prompt appear and 1 suppresses it;
	 * the prompt's OK button writes it back.
	 */
	private int showTips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_nfc);
		IpApplication.isRegister=true;
		// The same "spName" preferences, in private mode (0), also receive the "loginout" flag
		// written during logout on back navigation.
		sp = getSharedPreferences("spName", 0);
		mContex = RegisterNfcActivity.this;
		initRes();
		intentS = getIntent();
		// Called after initRes, so any NFC-availability dialog is already set up when the login
		// request goes out.
		getNFCInfo(intentS);
	}

	private void initRes() {
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title.setText("市民卡NFC认证");
		text_title.setTextColor(RegisterNfcActivity.this.getResources().getColor(R.color.title_color));
		btn_left.setOnClickListener(this);
		
		/*
		 * 弹出提示框
		 */
		showTips = sp.getInt("NFC_TIP_SHOW", 0);

		NfcManager manager = (NfcManager) mContex
				.getSystemService(Context.NFC_SERVICE);
		// If the NFC service itself is null, no dialog appears. A null adapter shows makeDialog. A
		// disabled adapter shows the settings prompt only while showTips is 0, and an enabled
		// adapter shows nothing.
		if (manager != null) {
			NfcAdapter adapter = manager.getDefaultAdapter();
			if (adapter != null) {
				if (showTips == 0) {
					// NFC 未开启时提示
					if (!adapter.isEnabled()) {
						makeDialogTips();
					}
				}

			} else {
				makeDialog();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// When OnClickUtil.isMostPosts() returns true, the tap is dropped before any state
			// changes.
			if (OnClickUtil.isMostPosts()) {
				return;
			}
			//点击返回按钮，表示此时的登录不是绑定到原密码
			ConstRegister.isRegToBind=false;
			
			List<Activity> activityList = IpApplication.getInstance()
					.getActivityList();
			// When the entry just below this one in the app's activity list is
			// RegisterTypeNewActivity, the screen only closes. For example, with a list of
			// [LoginActivity, RegisterTypeNewActivity, RegisterNfcActivity], index size-2 = 1
			// matches.
			if (activityList.size() >= 2
					&& RegisterTypeNewActivity.class.getName().equals(
							activityList.get(activityList.size() - 2)
							.getClass().getName())) {
				finish();
			} else {
				// Otherwise, at the first entry that is BaseActivity or this class, it logs out:
				// it clears isLogin, stores loginout = 1, stops the XMPP service, calls
				// killOtherActivities with the LoginActivity instance and opens LoginActivity.
				for (int i = 0; i < activityList.size(); i++) {
					if (BaseActivity.class.getName().equals(
							activityList.get(i).getClass().getName())
							|| RegisterNfcActivity.class.getName().equals(
									activityList.get(i).getClass().getName())) {
						ConstRegister.isLogin = false;
						SharedPreferences sPreferences = getSharedPreferences(
								"spName", 0);
						sPreferences.edit()
								.putInt("loginout", 1).commit();
						IpApplication.getInstance().stopXmppService();
						IpApplication.getInstance().killOtherActivities(
								LoginActivity.getInstance());
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						finish();
						break;
					}
				}
			}
			// Reached on every path through the back button, including after the branches above
			// have already called finish().
			finish();
			break;
		default:
			break;
		}
	}

	private void getNFCInfo(Intent intent) {
		// Only the presence of the tag matters; the tag itself is never read, and the card number
		// comes from ConstRegister.
		Tag tag = intent.getParcelableExtra("tag");
		if (tag == null) {
			return;
		}
		sendLoginNFC();
	}

	private void sendLoginNFC() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		HttpManger httpManger = new HttpManger(RegisterNfcActivity.this, mHandler,
				RegisterNfcActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("smkh", ConstRegister.getInstance(RegisterNfcActivity.this)
				.getNfcCard());// 市民卡号
		// The password is sent empty, so this is a card-only attempt; a result code of 3 then
		// routes to RegisterNFCPassActivity to collect one.
		map.put("password", "");
		map.put("realnameType", "0");
		if (IpApplication.getInstance().isSingleDemo()) {
			httpManger.httpRequest(504, map, true);
		}else {
			httpManger.httpRequest(504, map);
		}
	}

	@Override
	protected void onPostHandle(int handleType, Object models, boolean isSuccess, int resultCode,
			String errorMsg) {
		super.onPostHandle(handleType, models, isSuccess,
				resultCode);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (handleType) {
			case 504:
				JSONObject object = (JSONObject) models;
				if(IpApplication.getInstance().isSingleDemo()) {
					if (object.optInt("data_type_cache",-1) == 2) {
						return;
					}
				} 
				// Defaults to 0 when absent, so neither the 1 nor the 7 branch runs and only the
				// dialog dismissal takes effect.
				int resultFlag = object.optInt("resultFlag");
				// While binding is flagged, even a successful reply only reports that the card is
				// already registered and clears the flag; no login state is stored.
				if(ConstRegister.isRegToBind)//已经登录过的账户需要绑定到密码上的
				{
					ConstRegister.isRegToBind=false;
					Toast.makeText(RegisterNfcActivity.this, "你已实名注册过", Toast.LENGTH_LONG).show();
				}
				else if (resultFlag == 1) {
					// This success path matches RegisterNFCPassActivity's: it stores the session,
					// chooses VerifyTypeActivity or NewMainActivity from VerifyType, then sends
					// the init request and request 544.
					IpApplication.isRegister = false;
					LoginUtils.saveLoginStatus(this, models);
					IpApplication.MY_NICKNAME = object.optString("userName");
					IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
					IpApplication.getInstance().setUserId(object.optString("userId"));
					if (IpApplication.getInstance().getSqured() != null && !"".equals(IpApplication.getInstance().getSqured())) {
						SettingSharedPreferUtil.setParam(this, "VerifyType", "1");
					}
					Intent intent = null;
					String type = (String) SettingSharedPreferUtil.getParam(this, "String", "VerifyType");
					if(type==null||"".equals(type)){
						intent = new Intent(this,VerifyTypeActivity.class);
					}
					else{
						intent = new Intent(this,NewMainActivity.class);
					}
					startActivity(intent);
					finish();
					NetInitUtil.getInstance().sendInitHttpRequest(
							RegisterNfcActivity.this, mHandler);
					HttpManger hmg = new HttpManger(RegisterNfcActivity.this,
							mHandler);
					hmg.httpRequest(544,
							null);
					// squredFlag "0" stores isGrid "1"; any other or missing value stores "0".
					if("0".equals(object.optString("squredFlag"))){
						SettingSharedPreferUtil.setParam(this, "isGrid", "1");
					} else {
						SettingSharedPreferUtil.setParam(this, "isGrid", "0");
					}
				} else if (resultFlag == 7) {//需要邀请码
					Toast.makeText(RegisterNfcActivity.this,
							"您未通过邀请码认证，请先认证", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(RegisterNfcActivity.this,RegisterOnLineSecondActivity.class);
					intent.putExtra("register_type", 10);
					startActivity(intent);
				}
				break;

			default:
				break;
			}

		} else {
			switch (handleType) {
			case 504:
				// Code 2 outside binding sets the registration type to "1" and opens online
				// registration with register_type 7 and nfctype 0; during binding it does nothing.
				if ("2".equals(resultCode + "")) {
					if(!ConstRegister.isRegToBind)
					{
						ConstRegister.getInstance(RegisterNfcActivity.this)
						.setRegType("1");
						Intent intentNext = new Intent(RegisterNfcActivity.this,
								RegisterOnLineSecondActivity.class);
						intentNext.putExtra("register_type", 7);
						intentNext.putExtra("nfctype", 0);
						startActivity(intentNext);
					}
				} else if ("3".equals(resultCode + "")) {
					// During binding, code 3 reports an existing registration, clears the flag and
					// closes this screen.
					if(ConstRegister.isRegToBind)//已经登录过的账户需要绑定到密码上的
					{
						ConstRegister.isRegToBind=false;
						Toast.makeText(RegisterNfcActivity.this, "你已实名注册过", Toast.LENGTH_LONG).show();
						RegisterNfcActivity.this.finish();
					}
					else{
						// This relies on models being a JSONObject even on failure, because
						// userName is passed on as "nfcname" for the password screen's label.
						JSONObject object = (JSONObject) models;
						Intent intentNext = new Intent(RegisterNfcActivity.this,
								RegisterNFCPassActivity.class);
						intentNext.putExtra("nfcname", object.optString("userName"));
						startActivity(intentNext);
					}
					
				} else if ("1".equals(resultCode + "")) {
					// Code 1 also clears the binding flag, so a later attempt starts as a normal
					// login.
					ConstRegister.isRegToBind=false;
					Toast.makeText(RegisterNfcActivity.this, "该市民卡数据不存在",
							Toast.LENGTH_LONG).show();
				} else {
					// For any other code, a non-empty errorMsg is shown as a toast; only an empty
					// one falls back to the generic network error.
					if(!"".equals(errorMsg))
										
						Toast.makeText(RegisterNfcActivity.this, errorMsg,
								Toast.LENGTH_LONG).show();
					else
						NetworkUtils.showNetWorkError(this);
				}
				break;
			default:
				NetworkUtils.showNetWorkError(this);
				break;
			}
		}
	}

	/**
	 * Shown when the device reports no NFC adapter: a translucent dialog that outside taps cannot
	 * dismiss, whose OK button also finishes this screen.
	 */
	private void makeDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.nfc_unuserful, null);
		dialog.setContentView(v);
		Button ok = (Button) v.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				RegisterNfcActivity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * The OK button saves the "don't show again" choice, then opens the general system settings
	 * screen (ACTION_SETTINGS). Cancel only dismisses and leaves the preference as it was.
	 */
	private void makeDialogTips() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(mContex);
		View v = inflater.inflate(R.layout.nfc_open_tips, null);
		dialog.setContentView(v);
		Button ok = (Button) v.findViewById(R.id.ok);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		final CheckBox checkShow = (CheckBox) v.findViewById(R.id.check_show);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkShow.isChecked()) {
					showTips = 1;
				} else {
					showTips = 0;
				}
				// commit() writes synchronously, so the choice is stored before the settings
				// screen starts.
				sp.edit().putInt("NFC_TIP_SHOW", showTips).commit();
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/**
	 * Runs the same branching as the back button, but only after super.onBackPressed() has already
	 * been called.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//点击返回按钮，表示此时的登录不是绑定到原密码
		ConstRegister.isRegToBind=false;
		List<Activity> activityList = IpApplication.getInstance()
				.getActivityList();
		if (activityList.size() >= 2
				&& RegisterTypeNewActivity.class.getName().equals(
						activityList.get(activityList.size() - 2)
						.getClass().getName())) {
			finish();
		} else {
			for (int i = 0; i < activityList.size(); i++) {
				if (BaseActivity.class.getName().equals(
						activityList.get(i).getClass().getName())
						|| RegisterNfcActivity.class.getName().equals(
								activityList.get(i).getClass().getName())) {
					ConstRegister.isLogin = false;
					SharedPreferences sPreferences = getSharedPreferences(
							"spName", 0);
					sPreferences.edit()
							.putInt("loginout", 1).commit();
					IpApplication.getInstance().stopXmppService();
					IpApplication.getInstance().killOtherActivities(
							LoginActivity.getInstance());
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
					break;
				}
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A result for request code 0 with non-null data passes its "isSuccess" string on to this
		// screen's caller with result code 0 and then closes.
		if(result!=null&&requestCode==0){
			String str=result.getStringExtra("isSuccess");
			Intent i=new Intent();
			i.putExtra("isSuccess", str);
			setResult(0, i);
			finish();
		}	
	}
}
