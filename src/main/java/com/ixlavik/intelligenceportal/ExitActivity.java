/*
 * Confirmation screen opened with an NFC Tag in its intent. Confirming clears the stored user id,
 * marks the app logged out, forwards the same tag to RegisterNfcActivity and closes; cancelling
 * only closes.
 */
package com.ixlavik.intelligenceportal;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.activity.newregister.RegisterNfcActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;

public class ExitActivity extends BaseActivity implements View.OnClickListener {

	private Button left_btn, right_btn ;
	private TextView dialog_message;
	
	private Tag tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_tip_dialog);

		dialog_message = (TextView) findViewById(R.id.dialog_message);
		left_btn = (Button) findViewById(R.id.left_btn);
		right_btn = (Button) findViewById(R.id.right_btn);

		// The tag is passed on unchanged, so if the extra was absent, null is forwarded.
		tag = getIntent().getParcelableExtra("tag");

		dialog_message.setText("不是当前帐户，是否退出？");
		left_btn.setText("确定");
		right_btn.setText("取消");

		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The user id is cleared and the login flag reset before starting registration, so
			// that screen starts with no user logged in.
			IpApplication.getInstance().setUserId("");
			ConstRegister.isLogin=false;
			Intent intent = new Intent(this, RegisterNfcActivity.class);
			intent.putExtra("tag", tag);
			startActivity(intent);
			finish();
			break;
		case R.id.right_btn:
			finish();
			break;
		}
	}

}
