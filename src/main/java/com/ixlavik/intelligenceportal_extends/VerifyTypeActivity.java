/*
 * Screen shown after login that lets the user turn on gesture verification, skip it, or go back to
 * logging in another way. It shows the user's name and a round avatar from the cached picture.
 * Skip and gesture each store a "VerifyType" value and open NewMainActivity. The other path clears
 * the open screens and returns to LoginActivity.
 */
package com.ixlavik.intelligenceportal_extends;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.activities.LoginActivity;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.ImageUtil;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridStringUtil;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;
import com.gardetia.haian.R;

import java.io.File;

public class VerifyTypeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView head_image;
	private TextView login_toast;
	private RelativeLayout relateGesture;
	private TextView textSkip;
	/**
	 * Built when the activity object is created, before onCreate, from the user id current at that
	 * time.
	 */
	String fileName = FileOperator.filePath + "/"
			+ IpApplication.getInstance().getUserId_2() + "/user.jpg";
	private TextView textOther;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifytype);
		// initRes must run first, since the listener and display steps use the views it finds.
		initRes();
		setLinstener();
		showInfo();
	}

	private void initRes(){
		head_image = (ImageView) findViewById(R.id.head_image);
		login_toast = (TextView) findViewById(R.id.login_toast);
		relateGesture=(RelativeLayout)findViewById(R.id.relateGesture);
		textSkip = (TextView) findViewById(R.id.textSkip);
		textOther = (TextView) findViewById(R.id.textOther);
	}
	private void setLinstener(){
		relateGesture.setOnClickListener(this);
		textSkip.setOnClickListener(this);
		textOther.setOnClickListener(this);
	}

	private void showInfo(){
		SharedPreferences params=getSharedPreferences("spName", Context.MODE_PRIVATE);
		String mLoginName = params.getString("username", "");
		String userName = IpApplication.getInstance().getUserName();
		// A null or empty display name falls back to the login name stored in "spName".
		if (userName != null && !userName.equals("")) {
			login_toast.setText(userName);
		} else {
			login_toast.setText(mLoginName);
		}
		
		if (new File(fileName).exists()) {
			head_image.setImageBitmap(ImageUtil.getRoundBitmap(BitmapFactory.decodeFile(fileName)));
		} else {
			// With no cached picture, the default drawable is set as background rather than as the
			// image.
			head_image.setBackgroundResource(R.drawable.head_new);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textSkip:
			// "0" records that gesture verification was skipped; the back button stores the same
			// value.
			SettingSharedPreferUtil.setParam(VerifyTypeActivity.this, "VerifyType", "0");
			startActivity(new Intent(VerifyTypeActivity.this,NewMainActivity.class));			
			finish();
			break;
		case R.id.relateGesture:
			 SettingSharedPreferUtil.setParam(VerifyTypeActivity.this, "VerifyType", "1");
			 //跳转到手势密码主页 
			 SharedPreferences pr=  getSharedPreferences("setting_date_"+ IpApplication.getInstance().getSessionLoginName()
						, Context.MODE_PRIVATE);
			 Intent intent = new Intent(VerifyTypeActivity.this,NewMainActivity.class);
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(intent);
			 // The gesture password is stored per login name. When it is empty, the input screen
			 // starts after the main screen so it sits on top of it.
			 if(GridStringUtil.isEmpty(pr.getString("gridpassword", ""))){  
				 startActivity(new Intent(VerifyTypeActivity.this, GridInputActivity.class));
			 }
			 finish();
			break;
		case R.id.textOther:
			SimiyunInterface.removeAllActivity();
			IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
			// Sets the same "2" state that a forced logout leaves, before returning to
			// LoginActivity with gridtype "1".
			IpApplication.getInstance().setRealNameState("2");
			 Intent agin = new Intent(VerifyTypeActivity.this,LoginActivity.class);
			 agin.putExtra("gridtype", "1");
			 startActivity(agin);
			finish();
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// Back acts like skip, but also removes all tracked activities first.
		SettingSharedPreferUtil.setParam(VerifyTypeActivity.this, "VerifyType", "0");
		SimiyunInterface.removeAllActivity();
		startActivity(new Intent(VerifyTypeActivity.this,NewMainActivity.class));
		finish();
		
	}
}
