/*
 * Checks a gesture pattern drawn on the LocusPassWordView against the stored one, then routes the
 * user according to how the screen was opened. onCreate reads the isBack, isFromOther and
 * onlyVerify extras, and these decide what happens after a correct pattern: return RESULT_OK to
 * the caller, signal the application's verify handler with verifyId, or open the main screen. The
 * static wrongTime counts failed attempts across instances, and the third failure clears all
 * activities. onStart sends users with no stored pattern to SetGirdPasswordActivity, and the two
 * text buttons clear the session and reopen LoginActivity.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.ImageUtil;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal_extends.SimiyunInterface;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.TokenManger;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.List;

public class GridInputActivity extends BaseActivity implements View.OnClickListener {
	private LocusPassWordView lpwv;
	private TextView forgetPsw, useOther;
	public final static String INPUT_PAS_WRONG = "INPUT_PAS_WRONG";
	private AlphaAnimation start_anima;
	private RelativeLayout btn_left;

	private RelativeLayout login_pre_background, grid_input_background;

	private String isBack;

	private boolean onlyVerify;
	private String isNeedLoginPre;
	private boolean isFromOther;

	private ImageView head_image;

	/**
	 * Static, so the failure count survives a new instance of this screen; it is reset to 0 on
	 * success, on the third failure, and on the forgot, switch-account and back actions.
	 */
	public static int wrongTime = 0;
	private Toast toast;

	/**
	 * One Toast is reused, so repeated failures replace its text instead of queuing several
	 * toasts.
	 */
	private void showToast(CharSequence msg) {
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	String fileName = FileOperator.filePath + "/"
			+ IpApplication.getInstance().getUserId_2() + "/user.jpg";

	/**
	 * Reads the avatar URL from the data dictionary and requests nothing when it is null, empty or
	 * the literal text "null"; a load error shows a transparent drawable instead.
	 */
	private void loadHeadIcon(final ImageView imgHeadIcon) {
		String avatorurl = ZjsyDataDictionary.getInstance(GridInputActivity.this)
				.getDataDictionary("user_avatorurl");

		if (null != avatorurl && !avatorurl.equals("")
				&& !avatorurl.equals("null")) {
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					imgHeadIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.mynj_transparent));
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
					// Volley's ImageLoader can call onResponse at once with a null bitmap when the
					// image is not cached yet, so only a real bitmap is rounded and shown.
					if (container.getBitmap() != null) {
						imgHeadIcon.setImageBitmap(ImageUtil.getRoundBitmap(container
								.getBitmap()));
					}
				}
			};
			IpApplication.getInstance().getAutofitImageLoader().get(avatorurl, listener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_activity);
		isFromOther = this.getIntent().getBooleanExtra("isFromOther", false);
		onlyVerify = this.getIntent().getBooleanExtra("onlyVerify", false);
		isBack = this.getIntent().getStringExtra("isBack");
		isNeedLoginPre = this.getIntent().getStringExtra("isNeedLoginPre");
		// Overwrites the extra read just above, so the preview branch in onResume is not taken.
		isNeedLoginPre = "0"; // 目前屏蔽 登陆后是否显示预览界面
		forgetPsw = (TextView) findViewById(R.id.forgetPsw);
		useOther = (TextView) findViewById(R.id.useOther);
		head_image = (ImageView) findViewById(R.id.head_image);
		login_pre_background = (RelativeLayout) findViewById(R.id.login_pre_background);
		grid_input_background = (RelativeLayout) findViewById(R.id.grid_input_background);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);

		loadHeadIcon(head_image);

		forgetPsw.setOnClickListener(this);
		useOther.setOnClickListener(this);
		btn_left.setOnClickListener(this);

		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);

		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String string) {
				if (lpwv.verifyPassword(string)) {
					// A correct pattern clears both back flags before any routing happens.
					ConstRegister.From_Back = false;
					IpApplication.isBack = false;
					// A non-empty isBack means the lock screen is shown on returning to the app,
					// not after a fresh login.
					if (isBack != null && !"".equals(isBack)) {
						// A caller that only needs verification gets RESULT_OK; both flags are
						// cleared so a reused instance starts clean.
						if (isFromOther || onlyVerify)
						{
							onlyVerify = false;
							wrongTime = 0;
							isFromOther = false;
							setResult(RESULT_OK);
							GridInputActivity.this.finish();
							}
							else
							{
						// Otherwise the handler is sent verifyId (0 if the extra is absent),
						// VerifyType is stored as "1", and entries of this class are dropped from
						// the application's activity list before finishing.
						wrongTime = 0;
						// 处理验证过后的返回处理情况
						IpApplication.getInstance().getVerifyHandler()
								.sendEmptyMessage(
										getIntent().getIntExtra("verifyId", 0));
						SettingSharedPreferUtil.setParam(
								GridInputActivity.this, "VerifyType", "1");
						setActivity(GridInputActivity.class);
						GridInputActivity.this.finish();
							}
					} else {
						// Without isBack, the same result-returning case applies; otherwise the
						// user goes to the main screen and pending module parameters are cleared.
						if (isFromOther || onlyVerify) {
							onlyVerify = false;
							// 验证通过后清零错误次数
							wrongTime = 0;
							System.out.println("--gridinputfinish----");
							isFromOther = false;
							setResult(RESULT_OK);
							GridInputActivity.this.finish();
						} else {
							// 验证通过后清零错误次数
							wrongTime = 0;
							// 手势正确返回首页
							ZjsyApplication.getInstance().intentToMain(GridInputActivity.this);
							IpApplication.getInstance().clearOpenModuleExtraParams();
							

						}

					}
				} else {
					// Wrong pattern. For example, with wrongTime at 2 this makes 3, so the count
					// resets, every activity is removed and the wrong-password path to the main
					// screen is taken.
					wrongTime = wrongTime + 1;
					if (3 == wrongTime) {
						wrongTime = 0;
						SimiyunInterface.removeAllActivity();
						ZjsyApplication.getInstance()
								.intentToMainInputPassWrong(GridInputActivity.this);
						GridInputActivity.this.finish();
					} else {
						// Below three failures, an error toast is shown and the drawing is cleared
						// for another try.
						showToast("\u5bc6\u7801\u8f93\u5165\u9519\u8bef,\u8bf7\u91cd\u65b0\u8f93\u5165");
						lpwv.clearPassword();
					}
				}

			}
		});

	}
	/**
	 * Removes every entry whose class equals clazz; i-- makes the element that shifted into slot i
	 * get checked too. For example, with [A, G, G] and clazz G: at i=1 removal gives [A, G], i
	 * returns to 1, and that G is removed, leaving [A]. Any exception is printed and swallowed.
	 */
	private void setActivity(Class clazz) {
		try {
			List<Activity> activityList = IpApplication.getInstance().getActivityList();
			for (int i = 0; i < activityList.size(); i++) {
				if (activityList.get(i).getClass().equals(clazz)) {
					IpApplication.getInstance().getActivityList().remove(i);
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		}
		

	@Override
	protected void onResume() {
		super.onResume();
		// When enabled, the preview background shows for 1.5 seconds, then the gesture grid;
		// onTick has nothing to do.
		if (!TextUtils.isEmpty(isNeedLoginPre) && "1".equals(isNeedLoginPre)) {
			login_pre_background.setVisibility(View.VISIBLE);
			grid_input_background.setVisibility(View.GONE);
			CountDownTimer timer = new CountDownTimer(1500, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					login_pre_background.setVisibility(View.GONE);
					grid_input_background.setVisibility(View.VISIBLE);

				}

			};
			timer.start();
		}

	}

	/**
	 * Runs every time the screen becomes visible, so routing is re-checked after returning from
	 * another activity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		TextView tv = (TextView) findViewById(R.id.login_toast);
		if (lpwv.isPasswordEmpty()) { // 未设置手势密码
			// With no stored pattern and no isBack, the user is sent to draw one (fromLogin "1",
			// isSet true) and this screen closes; with isBack, the main screen opens without any
			// check.
			if (TextUtils.isEmpty(isBack)) {
				lpwv.setVisibility(View.GONE);
				tv.setText("\u8bf7\u5148\u7ed8\u5236\u624b\u52bf\u5bc6\u7801");
				Intent intent = new Intent(this,
						SetGirdPasswordActivity.class);
				intent.putExtra("fromLogin", "1");
				intent.putExtra("isSet", true);
				startActivity(intent);
				finish();
			} else {
				ZjsyApplication.getInstance().intentToMain(GridInputActivity.this);
			}
		} else {

			String tempStr = ZjsyDataDictionary.getInstance(
					GridInputActivity.this).getDataDictionary("user_name");
			if (null != tempStr && !tempStr.equals("")) {
				tv.setText(tempStr);
			}
			lpwv.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Login is started from the NewMainActivity instance only if one exists (gridtype "0");
		// the user info, other activities and tokens are cleared either way.
		case R.id.forgetPsw:
			wrongTime = 0;
			// 返回登录页
			if (NewMainActivity.getInstance() != null) {

				Intent toLoginIntent = new Intent(NewMainActivity.getInstance(),
						LoginActivity.class);
				toLoginIntent.putExtra("gridtype", "0");
				NewMainActivity.getInstance().startActivity(toLoginIntent);
			}
			ZjsyApplication.getInstance().clearUserInfo();
			ZjsyApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
			TokenManger.getInstance().clearTokenItemList();
			IpApplication.getInstance().clearOpenModuleExtraParams();
			break;
		// Same as forgot-password, but it also logs out, blanks the saved user_account, and passes
		// gridtype "1".
		case R.id.useOther:
			logOut();
			wrongTime = 0;
			ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_account", "");
			// 直接跳到登陆页
			

			if (NewMainActivity.getInstance() != null) {

				Intent intent = new Intent(NewMainActivity.getInstance(), LoginActivity.class);
				intent.putExtra("gridtype", "1");
				NewMainActivity.getInstance().startActivity(intent);
			}
			ZjsyApplication.getInstance().clearUserInfo();
			ZjsyApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
			TokenManger.getInstance().clearTokenItemList();
			IpApplication.getInstance().clearOpenModuleExtraParams();
			break;
		// The header back button only closes this screen, unlike the system back key below.
		case R.id.btn_left:
			finish();
			break;
		}
	}

	/**
	 * super is not called; a verify-only caller gets RESULT_CANCELED, while otherwise all
	 * activities are removed and the wrong-password path is taken.
	 */
	@Override
	public void onBackPressed() {
		wrongTime = 0;
		if (onlyVerify) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			SimiyunInterface.removeAllActivity();
			ZjsyApplication.getInstance().intentToMainInputPassWrong(
					GridInputActivity.this);
		}
		IpApplication.getInstance().clearOpenModuleExtraParams();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only isFromOther is refreshed from the new intent; onlyVerify and isBack keep the values
		// read in onCreate.
		isFromOther = this.getIntent().getBooleanExtra("isFromOther", false);

	}

}
