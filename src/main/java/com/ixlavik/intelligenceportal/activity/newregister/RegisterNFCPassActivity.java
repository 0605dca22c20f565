/*
 * Collects the citizen-card password for an NFC login and posts it, with the card number held in
 * ConstRegister, as request 504; the reply comes back through onPostHandle. On success it stores
 * the user id, name and login status and picks the next screen from the saved VerifyType setting.
 * It then sends the init request and request 544 and records isGrid from squredFlag. On failure,
 * result code 2 opens online registration, 3 reopens this screen and 1 shows the server message.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.model.login.LoginUtils;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.NetInitUtil;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.register.RegisterUtil;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterNFCPassActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout btn_left;
	private TextView text_title;
	private TextView text_nfc_name;
	private EditText edit_nfc_password;
	private CheckBox checkbox;
	private Button btn_submit;
	private TextView protocol;
	private Intent data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_nfc_password);
		// Marks the app as mid-registration; this screen clears it again after a successful 504
		// reply.
		IpApplication.isRegister = true;
		// Kept so initRes can read the "nfcname" extra, which RegisterNfcActivity fills with the
		// card holder's userName when it gets result code 3.
		data=this.getIntent();
		initRes(); 
	}

	/**
	 * findViewById
	 */
	private void initRes() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(R.id.text_title);
		text_nfc_name = (TextView) findViewById(R.id.text_nfc_name);
		edit_nfc_password = (EditText) findViewById(R.id.edit_nfc_password);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		protocol = (TextView)findViewById(R.id.protocol);
		text_title.setText("市民卡登录");
		text_title.setTextColor(RegisterNFCPassActivity.this.getResources().getColor(R.color.title_color));
		text_nfc_name.setText(data.getStringExtra("nfcname"));
		btn_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		protocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.protocol:
			ZjsyNetUtil.openProtocol(this);
			break;
		case R.id.btn_submit:
			// Checks run in order: an empty password shows a toast first, then an unticked
			// agreement box, and only when both pass is the request sent.
			if (null == edit_nfc_password.getText()
					|| "".equals(edit_nfc_password.getText().toString())) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			} else if (!checkbox.isChecked()) {
				Toast.makeText(this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG)
						.show();
			} else {
				sendNFCLogin();
			}
			break;
		default:
			break;
		}
	}

	private void sendNFCLogin() {
		// The progress dialog is shown only if it is not already up; onPostHandle dismisses it
		// whatever the outcome.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		Map<String, String> map = new HashMap<String, String>();
		HttpManger httpManger = new HttpManger(RegisterNFCPassActivity.this, mHandler,
				RegisterNFCPassActivity.this);
		// The card number is not entered here; it is read from the ConstRegister singleton, which
		// must already hold it.
		map.put("smkh", ConstRegister.getInstance(RegisterNFCPassActivity.this).getNfcCard());// 市民卡号
		map.put("password", edit_nfc_password.getText().toString());
		map.put("realnameType", "0");
		// In single-demo mode the request goes out with the extra true argument, and onPostHandle
		// then drops replies marked with data_type_cache 2.
		if (IpApplication.getInstance().isSingleDemo()) {
			httpManger.httpRequest(504, map, true);
		}else {
			httpManger.httpRequest(504, map);
		}
		
	}

	@Override
	protected void onPostHandle(int handleType, Object models, boolean isSuccess, int resultCode,
			String errorMsg) {
		super.onPostHandle(handleType, models, isSuccess, resultCode, errorMsg);
		// Dismissed before any branching, so the dialog also closes on failures and on the early
		// return below.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (handleType) {
			case 504:
				JSONObject object = (JSONObject) models;
				if(IpApplication.getInstance().isSingleDemo()) {
					// A demo-mode reply with data_type_cache 2 returns before any login state is
					// changed.
					if (object.optInt("data_type_cache",-1) == 2) {
						return;
					}
				} 
				IpApplication.isRegister = false;
				IpApplication.getInstance()
				.setUserId(object.optString("userId"));
				LoginUtils.saveLoginStatus(this, models);
				IpApplication.MY_NICKNAME = object.optString("userName");
				IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
				
				// A non-empty squred value forces VerifyType to "1", so the check below always
				// leads to NewMainActivity in that case.
				if (IpApplication.getInstance().getSqured() != null && !"".equals(IpApplication.getInstance().getSqured())) {
					SettingSharedPreferUtil.setParam(this, "VerifyType", "1");
				}
				Intent intent = null;
				String type = (String) SettingSharedPreferUtil.getParam(this, "String", "VerifyType");
				// A null or empty VerifyType opens VerifyTypeActivity; any other stored value
				// opens NewMainActivity.
				if(type==null||"".equals(type)){
					intent = new Intent(this,VerifyTypeActivity.class);
				}
				else{
					intent = new Intent(this,NewMainActivity.class);
				}
				startActivity(intent);
				finish();
				// These follow-up requests are sent after finish() and still report to this
				// activity's mHandler.
				NetInitUtil.getInstance().sendInitHttpRequest(RegisterNFCPassActivity.this, mHandler);
				HttpManger hmg = new HttpManger(RegisterNFCPassActivity.this,
						mHandler);
				hmg.httpRequest(544, null);
				// The mapping is inverted: squredFlag "0" stores isGrid "1", while any other
				// value, including a missing key (optString gives ""), stores "0".
				if("0".equals(object.optString("squredFlag")))
				{
					SettingSharedPreferUtil.setParam(this, "isGrid", "1");
				} else {
					SettingSharedPreferUtil.setParam(this, "isGrid", "0");
				}
				break;
			default:
				break;
			}
		} else {
			switch (handleType) {
			case 504:
			    // resultCode is compared as text, so an int 2 becomes "2"; codes other than 1, 2
			    // and 3 do nothing beyond closing the dialog.
			    if("2".equals(resultCode+"")){
			    	Intent intentNext = new Intent(RegisterNFCPassActivity.this,RegisterOnLineSecondActivity.class);
					intentNext.putExtra("register_type", 7);
					intentNext.putExtra("nfctype", 0);
					startActivity(intentNext);
			    }else if("3".equals(resultCode+"")){
			    	Intent intentNext = new Intent(RegisterNFCPassActivity.this,RegisterNFCPassActivity.class);
					startActivity(intentNext);
			    }else if("1".equals(resultCode+"")){
			    	Toast.makeText(RegisterNFCPassActivity.this, errorMsg, Toast.LENGTH_LONG).show();
			    }
				break;
			default:
				// A failure of any request type other than 504 shows the generic network error.
				NetworkUtils.showNetWorkError(this);
				break;
			}
		}
	}
}
