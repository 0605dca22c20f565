/*
 * Shows a screen that asks the user to log in, titled from the "title" extra. The back button
 * closes it. The login button clears the logged-in flag, stores a "loginout" marker of 1, stops
 * the XMPP service, asks IpApplication to close the other activities with the login activity
 * passed in, and then opens LoginActivity.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.framework.BaseActivity;

public class ReserToLoginActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout btn_left;
	
	private TextView text_title;
	
	private Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restologin);
		initView();
		setListener();
	}
	
	private void initView(){
		
		btn_login = (Button) findViewById(R.id.btn_login);

		text_title = (TextView) findViewById(R.id.text_title);
		String title = getIntent().getStringExtra("title");
		text_title.setText(title);
		
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
	}
	
	private void setListener(){
		btn_left.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_login:
			// commit() writes the "loginout" value synchronously, so it is stored before the XMPP
			// service is stopped, the other activities are closed and the login screen starts.
			ConstRegister.isLogin = false;
			ReserToLoginActivity.this.getApplication()
					.getSharedPreferences("spName", 0).edit()
					.putInt("loginout", 1).commit();
			IpApplication.getInstance().stopXmppService();
			IpApplication.getInstance().killOtherActivities(
					LoginActivity.getInstance());
			startActivity(new Intent(ReserToLoginActivity.this, LoginActivity.class));
		default:
			break;
		}
	}
}
