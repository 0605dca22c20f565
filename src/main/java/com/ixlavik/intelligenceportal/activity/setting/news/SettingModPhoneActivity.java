/*
 * Lets the user change the bound phone number in two steps. The send area first checks the number
 * and requests a verification code as request 100006, and a successful reply starts a countdown
 * that disables the send area. The save button then checks the number and code and submits them,
 * together with the old number from the data dictionary, as request 100022; a successful reply
 * logs the user out. Both requests are signed over their parameter maps, and replies arrive
 * through the base activity's onPostHandle overloads, which also dismiss the shared progress
 * dialog. mH can fill the code field from an incoming SMS once registerSMSContentObserver has
 * attached an SmsContent observer.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.gardetia.haian.activities.LoginActivity;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.CheckRule;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.SmsContent;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SettingModPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout btn_left;
	private TextView titleName, c_phone_num;
	private EditText editmoblie, editcode;
	private LinearLayout linear_send;
	private TextView text_send;
	private Button btn_save;

	/**
	 * Seconds and minutes remaining in the countdown. They are changed only on the UI thread, by
	 * the runnable that each timer tick posts.
	 */
	private int recLen, minLen;
	/**
	 * Countdown timer. It is replaced on each downTime call and cancelled when the count ends or
	 * the activity is destroyed.
	 */
	private Timer timer;

	private Context context;
	private RelativeLayout whole;

	/**
	 * Receives messages from SmsContent. Only what == 1, carrying the SMS text, is handled.
	 */
	private final Handler mH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String str = (String) msg.obj;
				String smsAutoCheck = getResources().getString(
						R.string.sms_auto_check);
				// When the text contains the sms_auto_check resource string, the six characters at
				// indexes 10 to 15 are copied into the code field. The text must therefore be at
				// least 16 characters long, or substring throws.
				if (str.contains(smsAutoCheck)) {
					editcode.setText(str.substring(10, 16));

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_mod_phone);
		context = this;
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		linear_send.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	private void initView() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		titleName = (TextView) findViewById(R.id.text_title);
		c_phone_num = (TextView) findViewById(R.id.c_phone_num);
		whole = (RelativeLayout) findViewById(R.id.whole);

		titleName.setText("修改手机号");
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));

		// The displayed current number comes from the "user_phone" data-dictionary entry, which
		// sendModifyUserMobile also reads as oldMobile.
		c_phone_num.setText(ZjsyDataDictionary.getInstance(this).getDataDictionary("user_phone"));

		editmoblie = (EditText) findViewById(R.id.editmoblie);
		linear_send = (LinearLayout) findViewById(R.id.linear_send);
		text_send = (TextView) findViewById(R.id.text_send);
		editcode = (EditText) findViewById(R.id.editcode);
		btn_save = (Button) findViewById(R.id.btn_save);
	}

	@Override
	public void onClick(View v) {
		if (OnClickUtil.isMostPost()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.linear_send:

			// A code is requested only after the number passes both the empty check and the format
			// check.
			if (checkMobile()) {

				sendSmsUpdateMobile();

			}
			break;
		case R.id.btn_save:
			if (checkSave()) {

				sendModifyUserMobile();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * down Time
	 */
	private void downTime() {
		// Placeholder text shown until the first tick, which fires at once and replaces it.
		text_send.setText("00:59");

		timer = new Timer();
		// Starting from 60 and 2, the first tick shows 02分59秒. Each time the seconds drop below
		// zero, a minute is taken and the seconds reset to 59, so the display runs from 02:59 down
		// to 00:00 over 180 ticks. On the 181st tick the seconds are below zero with minutes at 0,
		// which cancels the timer and re-enables the send area.
		recLen = 60;
		minLen = 2;
		TimerTask task = new TimerTask() {
			String time = null;

			@Override
			public void run() {
				// A TimerTask runs on the timer's own thread, so each tick posts its work to the
				// UI thread, where the counters and views are changed.
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						recLen--;

						if (recLen < 0 && minLen == 0) {
							timer.cancel();
							text_send.setText("重新发送验证码");
							text_send.setGravity(Gravity.CENTER);
							// The send area is disabled on every running tick and re-enabled only
							// when the count ends, which blocks further code requests in the
							// meantime.
							linear_send.setBackgroundResource(R.drawable.selector_mod_mobile);
							linear_send.setEnabled(true);
						} else {
							if (recLen == -1) {
								minLen--;
								recLen = 59;
							}
							String minStr = minLen < 10 ? "0" + minLen
									: minLen + "";
							String secStr = recLen < 10 ? "0" + recLen : recLen
									+ "";
							time = minStr + "分" + secStr + "秒后\n可重新发送验证码";
							text_send.setGravity(Gravity.CENTER);
							text_send.setText(time);
							linear_send.setBackgroundResource(R.drawable.mod_huise);
							linear_send.setEnabled(false);
						}
					}
				});
			}
		};

		// A delay of 0 and a period of 1000 ms give one tick per second, starting immediately.
		timer.schedule(task, 0, 1000);

	}

	/**
	 * Observes the SMS content URI and all its descendants. SmsContent is given mH, which is how
	 * an incoming message reaches handleMessage.
	 */
	void registerSMSContentObserver() {
		SmsContent smsContent = new SmsContent(this, mH);
		Uri uri = Uri.parse("content://sms");
		getContentResolver().registerContentObserver(uri, true, smsContent);

	}

	/**
	 * Returns true only when the number is non-empty and passes CheckRule.checkTel. Each failure
	 * shows its own toast.
	 */
	private boolean checkMobile() {
		boolean check = false;
		if (!CheckRule.checkEditNull(editmoblie)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (!CheckRule.checkTel(editmoblie.getText().toString())) {
			Toast.makeText(this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
		} else {
			check = true;
		}
		return check;
	}

	/**
	 * Checks in order: number present, code present, number format. Only the first failure is
	 * reported.
	 */
	private boolean checkSave() {
		boolean check = false;
		if (!CheckRule.checkEditNull(editmoblie)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (!CheckRule.checkEditNull(editcode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
		} else if (!CheckRule.checkTel(editmoblie.getText().toString())) {
			Toast.makeText(this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
		} else {
			check = true;
		}
		return check;
	}

	private void sendSmsUpdateMobile() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		// A new HttpManger is built for each request, with this activity passed as the third
		// argument.
		HttpManger http = new HttpManger(this, mHandler, this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceId", ZjsyApplication.getInstance().getDeviceId_2());
		map.put("mobile", editmoblie.getText().toString());
		map.put("smsUse", "修改手机号");
		map.put("templateId", "SMS_1");
		map.put("t", VolleyUtil.getDate());
		map.put("sign_type", "md5");
		// sign is put last so that it covers every other entry, including the device id and the
		// timestamp.
		map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
		http.httpRequest(100006, map);
	}

	/***
	 * 修改手机号
	 */
	private void sendModifyUserMobile() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		HttpManger http = new HttpManger(this, mHandler, this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("deviceId", ZjsyApplication.getInstance().getDeviceId_2());
		map.put("newMobile", editmoblie.getText().toString());
        // oldMobile is read from the data dictionary when the request is built, not from the
        // displayed text.
        map.put("oldMobile", ZjsyDataDictionary.getInstance(this).getDataDictionary("user_phone"));

		map.put("code", editcode.getText().toString());
		map.put("t", VolleyUtil.getDate());
		map.put("sign_type", "md5");
		map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));

		http.zjsyHttpRequest(100022, map);
	}

	@Override
	protected void onPostHandle(int requestCode, Object data, int resultCode, String msg) {
		super.onPostHandle(requestCode, data, resultCode, msg);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		// Success on 100022 shows the server message and logs out. Success on 100006 starts the
		// countdown, so if the code request fails, the send area stays enabled.
		if (ZjsyNetUtil.isSuccess(resultCode)) {
			if (requestCode == 100022) {
				Toast.makeText(this, msg + "", Toast.LENGTH_SHORT).show();
				ZjsyApplication.getInstance().logOut(this);
			} else if (requestCode == 100006) {
				downTime();
			}
		} else {
			ZjsyNetUtil.showNetworkError(context, requestCode, resultCode, msg);
		}
	}

	@Override
	protected void onPostHandle(int requestCode, Object data, boolean result,
			int resultCode, String msg) {
		super.onPostHandle(requestCode, data, result, resultCode);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (result) {
			switch (requestCode) {
			// This overload handles request ids 2709 and 2712. For 2712 the countdown starts only
			// when resultCode is 0.
			case 2709:
				Toast.makeText(this, "修改成功，请重新登录", Toast.LENGTH_LONG).show();
				IpApplication.getInstance().removeALLActivity();
				startActivity(new Intent(this, LoginActivity.class));
				logOut();
				break;
			case 2712:
				if (resultCode == 0) {
					downTime();
				}
				break;
			default:
				break;
			}

		} else {
			// A non-empty message is shown as it is. An empty or null message falls back to the
			// generic network-error display.
			if (!"".equals(msg) && msg != null) {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			} else {
				NetworkUtils.showNetWorkError(this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer thread, so no further tick posts work for the destroyed
		// activity. timer is still null here if no countdown was ever started.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
