/*
 * Final step of online registration, where the user sets a password. onCreate reads the values
 * passed by the earlier step from intent extras, then builds a step-3-of-3 flow indicator and a
 * title chosen by registerType. Tapping done checks the network, repeat taps and the password
 * rules before sending a signed registration request. Replies come back through three onPostHandle
 * overloads, each matched by request id: 100023 for registration, and 501, 2620, 37 and 41 for the
 * other calls. Request 41 leads to 2620, and 2620 leads to the login call 37 or to the authority
 * screen. Each send method shows the shared mPopupDialog, and each handler dismisses it first.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixlavik.intelligenceportal.utils.CheckRule;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.UtilSoftKeyBoard;
import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;
import com.ixlavik.intelligenceportal.utils.register.RegisterType;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityNetActivity;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络注册：第四步
 * 
 * @类名： RegisterOnLineFourthActivity
 */

public class RegisterOnLineFourthActivity extends BaseActivity implements
		View.OnClickListener{
	private Button btn_done;
	private TextView text_title;
	private RelativeLayout btn_left;

	private RelativeLayout relate;
	private TextView text_username, text_loginname;
	private EditText edit_password, edit_repassword;

	/**
	 * Read in onCreate with a default of 0. It selects the title and the flow messages in initRes.
	 */
	private int registerType;
	/**
	 * Filled from intent extras in onCreate. registerTel is shown as the login name, sent as phone
	 * in sendActiveUser and saved after a successful registration. activeCode and accountIdNumber
	 * are only used by sendActiveUser.
	 */
	private String registerTel, bindType, activeCode, accountIdNumber, partnerFlowNo, socialNum;
	/**
	 * id is sent as the userId parameter of the registration request.
	 */
	private String id,name;
	/**
	 * Built with mHandler and this activity, so each reply is delivered to one of the onPostHandle
	 * overloads below.
	 */
	private HttpManger httpManger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_register_fourth);
        // Sets the static flag on every creation of this screen; nothing in this class sets it
        // back.
        IpApplication.isRegister = true;
		// Must exist before any click, because every send method calls it.
		httpManger = new HttpManger(this, mHandler, this);
		Intent intent = getIntent();
		// A missing extra gives 0, which none of the explicit branches in initRes match, so it
		// falls to the generic else branch.
		registerType = intent.getIntExtra("register_type", 0);
		registerTel = intent
				.getStringExtra("register_tel");
		bindType = intent
				.getStringExtra("register_bind_type");
		activeCode = intent
				.getStringExtra("activeCode");
		accountIdNumber = intent
				.getStringExtra("accountIdNumber");
		partnerFlowNo = intent
				.getStringExtra("partnerFlowNo");
		
		socialNum = intent
				.getStringExtra("REGISTER_SOCIAL_NUM");
		
		id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
		// Runs after the extras are read, because it branches on registerType and displays
		// registerTel.
		initRes();
	}

	/**
	 * 初始化资源文件
	 */
	private void initRes() {
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		
		text_username = (TextView) findViewById(R.id.text_username);
		text_loginname = (TextView) findViewById(R.id.text_loginname);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_repassword = (EditText) findViewById(R.id.edit_repassword);
		btn_done = (Button) findViewById(R.id.btn_done);
		relate = (RelativeLayout) findViewById(R.id.relate);
		// Every branch shows step 3 of 3; the branches differ only in the title and the message
		// list. Types 13 to 18 and 100 all reuse the same message list.
		if(registerType == 7){  //市民卡NFC
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getNFCMessage()));
            text_title.setText("市民卡NFC认证");
		}else if(registerType == 10){  //邀请码
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getActAccount()));
            text_title.setText("邀请码认证");
		}else if(registerType == 14){ //联通
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getChinaUniconMessage()));
            text_title.setText("联通实名认证");
		}else if(registerType == 15){ //电信
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getChinaUniconMessage()));
            text_title.setText("电信实名认证");
		}else if(registerType == 13){ //银联卡
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getChinaUniconMessage()));
            text_title.setText("银联卡实名认证");
		}else if(registerType == 16){ //支付宝
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getChinaUniconMessage()));
            text_title.setText("支付宝实名认证");
		}else if(registerType == 17){    //移动
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getChinaUniconMessage()));
            text_title.setText("移动实名认证");
		}else if(registerType == 18){    //人脸识别
		    relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getChinaUniconMessage()));
		    text_title.setText("人脸识别认证");
        }else if(registerType == 100) {
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getChinaUniconMessage()));
            text_title.setText(getResources().getString(R.string.register_operator));
        }else {
            // For any other type, the title is looked up in the list by registerType, e.g. type 5
            // reads entry 5, and the generic register messages are used.
            text_title.setText(RegisterType.getIntance().setRegisterTitleList()
                    .get(registerType));
            relate.addView(FlowLine.getView(this, 3, 3, FlowLineMessage
                    .getInstance().getRegisterMessage()));
        }
		text_title.setTextColor(this.getResources().getColor(R.color.title_color));
		// The user name comes from the shared ConstRegister instance, and the login name is the
		// phone number from the intent.
		text_username.setText(ConstRegister.getInstance(this).getUserName());
		text_loginname.setText(registerTel);

		btn_left.setOnClickListener(this);
		btn_done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			// Checks run in order: network, then the repeat-tap guard, then checkPassword. The
			// first one that fails ends the click without sending anything.
			if (!NetworkUtils.checkNetwork(this)) {
				Toast.makeText(
						this,
						"网络无法连接，请检查网络！",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (OnClickUtil.isMostPosts()) {
				return;
			}
            if (checkPassword()) {
                if (registerType == 10) {
                	// 邀请码
                    sendRegisterUserNew();
                } else {
                	// 其它类型
                    sendRegisterUserNew();
                }
            }
			break;
		case R.id.btn_left:
			// 按钮防连点
			if (OnClickUtil.isMostPosts()) {
				return;
			}
			// Hides the keyboard before finishing, so it does not stay open over the previous
			// screen.
			UtilSoftKeyBoard.hideSoftKeyBoard(this);
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPostHandle(int requestId, Object obj, boolean isSuccess,
			int status, String msg) {
		super.onPostHandle(requestId, obj, isSuccess, status);
		// Closes the progress dialog before the result is read, so it also closes on failure.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}

		if (isSuccess) {
			switch (requestId) {
			// Status 0 counts as success. The app then either reopens the authority screen, where
			// CLEAR_TOP removes the activities above it, or logs in with the stored user id and
			// the typed password.
			case 501:
				if (status == 0) {
					Toast.makeText(
							RegisterOnLineFourthActivity.this,
							"注册成功",
							Toast.LENGTH_LONG).show();
					if (ConstRegister.getInstance(this).isFromAuthority()){
						Intent authorityIntent = new Intent(this, AuthorityNetActivity.class);
						authorityIntent.putExtra("reopen", true);
						authorityIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						authorityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(authorityIntent);
					}else {
						sendLogin(IpApplication.getInstance().getUserId_2(), edit_password.getText().toString());
					}
				} else {
					Toast.makeText(
							RegisterOnLineFourthActivity.this,
							"注册失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 2620:
				JSONObject activejson = (JSONObject) obj;
				// optInt returns 0 when resultFlag is absent; flags other than 1 to 4 show no
				// message.
				int resultFlag = activejson.optInt("resultFlag");
				if (resultFlag == 1) {
					Toast.makeText(
							RegisterOnLineFourthActivity.this,
							"认证成功",
							Toast.LENGTH_LONG).show();
					if (ConstRegister.getInstance(this).isFromAuthority()){
						startActivity(new Intent(this, AuthorityNetActivity.class));
					}else {
						sendLogin(IpApplication.getInstance().getUserId_2(), edit_password.getText().toString());
					}
				} else if (resultFlag == 2) {
					Toast.makeText(
							RegisterOnLineFourthActivity.this,
							"邀请码错误",
							Toast.LENGTH_LONG).show();
				} else if (resultFlag == 3) {
					Toast.makeText(RegisterOnLineFourthActivity.this,
							"该认证用户不存在", Toast.LENGTH_LONG).show();
				} else if (resultFlag == 4) {
					Toast.makeText(RegisterOnLineFourthActivity.this,
							"用户已完成认证", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}else {
			// A failed request shows the server message when it is not empty, and otherwise a
			// generic network error.
			if(msg != null && !"".equals(msg)) {
				Toast.makeText(RegisterOnLineFourthActivity.this, msg, Toast.LENGTH_LONG).show();
			}else {
				NetworkUtils.showNetWorkError(this);
			}
		}
	}

	@Override
	protected void onPostHandle(int requestId, Object obj, boolean isSuccess,
			int status) {
		super.onPostHandle(requestId, obj, isSuccess, status);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (requestId) {
			case 37:
				// The login status is saved before the flags are set and the main screen is
				// started in a new task.
				LoginUtils.saveLoginStatus(this, obj);

				ConstRegister.ToMain = ConstRegister.FromRealName;
				SettingSharedPreferUtil.setParam(
						this, "VerifyType", "0");
				ConstRegister.From_Back = false;
				Intent intent = new Intent(
						RegisterOnLineFourthActivity.this,
						NewMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RegisterOnLineFourthActivity.this.startActivity(intent);
				break;
			case 41:
				// Only status 0 is examined. A resultFlag of 1 starts the activation call, which
				// carries the chain on as 41, then 2620, then 37.
				if (status == 0) {
					JSONObject passwordJson = (JSONObject) obj;
					int pwdResult = passwordJson.optInt("resultFlag");
					if (pwdResult == 1) {
						sendActiveUser();
					} else {
						Toast.makeText(
								RegisterOnLineFourthActivity.this,
								"密码修改失败", Toast.LENGTH_LONG).show();
					}
				}
				break;

			default:
				break;
			}
		}else {
			switch (requestId) {
			// A failed automatic login falls back to the login screen, so the user can sign in by
			// hand.
			case 37:
				Intent intent = new Intent(RegisterOnLineFourthActivity.this,
						LoginActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 用户注册请求
	 */
	private void sendRegisterUserNew(){
		// The dialog is shown only if it exists and is not already visible; the matching
		// onPostHandle dismisses it.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
		Map<String,String> params = new HashMap<String,String>();
		// The password is sent as an MD5 hash, whereas sendLogin uses getMD5ForSso.
		params.put("password", MD5.getMD5(edit_password.getText().toString()));
		params.put("userId", id);
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        // The signature covers password, userId, t and sign_type, but not sign itself. A field
        // added after this line would not be covered by the signature.
        String signStr = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", signStr);
		// The reply arrives in the onPostHandle overload that takes status and msg, under id
		// 100023.
		httpManger.zjsyHttpRequest(100023, params);
	}
	@Override
    protected void onPostHandle(int requestId, Object obj, int status, String msg) {
        super.onPostHandle(requestId, obj, status, msg);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // On success, the server message is shown, with ""+msg printing "null" for a null msg. The
        // current session is then logged out, registerTel is stored as "user_account" in the data
        // dictionary, and this screen closes.
        if (ZjsyNetUtil.isSuccess(status)){
            switch(requestId){
            case 100023:
                Toast.makeText(RegisterOnLineFourthActivity.this,""+msg, Toast.LENGTH_SHORT).show();
                ZjsyApplication.getInstance().logOut(RegisterOnLineFourthActivity.this);
                ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_account", registerTel);
                finish();
                break;
            default:
                break;
            }
        }else{
            if(registerType != 100){
                ZjsyNetUtil.showNetworkError(this, requestId,status, msg);
            }else{
                ZjsyNetUtil.showNetworkError(this, requestId,status, msg);
            }
        }
    }

	// 判断密码
	private boolean checkPassword() {
		// Checks run in order: empty password, empty confirmation, a first field shorter than 8
		// chars, then a mismatch. For example, "abc12345" with "abc12346" passes the length check
		// and fails on the mismatch. The length branch does not return early, but result is still
		// false there.
		boolean result = false;
		if (edit_password.getText() == null
				|| "".equals(edit_password.getText().toString())) {
			Toast.makeText(RegisterOnLineFourthActivity.this, "请输入密码",Toast.LENGTH_LONG).show();
			return result;
		} else if (edit_repassword.getText() == null
				|| "".equals(edit_repassword.getText().toString())) {
			Toast.makeText(RegisterOnLineFourthActivity.this, "请输入确认密码",Toast.LENGTH_LONG).show();
			return result;
		} 
		else if (edit_password.getText().toString().length() < 8) {
			Toast.makeText(RegisterOnLineFourthActivity.this,
					getResources().getString(R.string.password_format_wrong), Toast.LENGTH_LONG).show();
		}else if (!edit_password.getText().toString()
				.equals(edit_repassword.getText().toString())) {
			Toast.makeText(RegisterOnLineFourthActivity.this, "密码不一致",Toast.LENGTH_LONG).show();
			return result;
		} else
			result = true;
		return result;
	}

	/**
	 * 调用登陆接口
	 * 
	 * @param loginName
	 *            登陆用户名，password 登陆密码
	 */
	private void sendLogin(String loginName, String password) {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		Map<String, String> data = new HashMap<String, String>();
		// The login name is stored on the application before the request is sent.
		IpApplication.getInstance().setLoginName(loginName);
		data.put("loginName", loginName);
		data.put("password", MD5.getMD5ForSso(password));
		// loginType "3" goes with the hashed password to request 37, whose reply is handled in the
		// four-argument onPostHandle.
		data.put("loginType", "3");
		httpManger.httpRequest(37, data);
	}

	/**
	 * 调用认证接口
	 */
	private void sendActiveUser() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}

		Map<String, String> data = new HashMap<String, String>();
		// The id number goes through CheckRule.sfzToX before it is sent. The reply comes back as
		// 2620 in the onPostHandle overload that takes msg.
		data.put("idNumber", CheckRule.sfzToX(accountIdNumber));
		data.put("activeCode", activeCode);
		data.put("phone", registerTel);

		httpManger.httpRequest(2620, data);
	}

	/**
	 * 用户重设密码请求
	 * 
	 */
	private void sendModifyUserPassword() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("password", edit_password.getText().toString());
		// Logs the class name joined with the current user id under the LOGIN_RESET_PASSWORD tag.
		LogUtil.d("LOGIN_RESET_PASSWORD", RegisterOnLineFourthActivity.class
				.getName() + IpApplication.getInstance().getUserId_2());
		// Its reply, id 41, leads into sendActiveUser when resultFlag is 1.
		httpManger.httpRequest(41, data);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass back handling, which finishes the screen, and hides any open
        // keyboard.
        UtilSoftKeyBoard.hideSoftKeyBoard(this);
    }
}
