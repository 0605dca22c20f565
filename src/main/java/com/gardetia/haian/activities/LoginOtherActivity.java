/*
 * Shows the message passed in the launching intent under "msg" and lets the user leave only
 * through the confirm button, which finishes this screen and then calls the application's logOut;
 * the back key is consumed so the notice cannot be dismissed any other way.
 */
package com.gardetia.haian.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.utils.NewStatusBarUtil;

public class LoginOtherActivity extends BaseActivity {

    private TextView tv_msg;
    private TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginother);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        Intent intent = getIntent();
        String message = intent.getStringExtra("msg");
        tv_msg.setText(message);

        tv_confirm = (TextView) findViewById(R.id.tv_ok);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginOtherActivity.this.finish();
                ZjsyApplication.getInstance().logOut(LoginOtherActivity.this);
            }
        });

    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        NewStatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.update_bg), 0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key. Other keys return false without calling super, so
        // the base class's key handling is never reached from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
