/*
 * Blocking notice that the account has signed in on another phone; its only exit is the confirm
 * button, which clears the login state and returns to LoginActivity.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.gardetia.haian.activities.LoginActivity;

public class LoginConfirmActivity extends BaseActivity {
    private TextView textMsg;
    private RelativeLayout btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_confirm);
        initView();
    }

    private void initView() {
        textMsg = (TextView)findViewById(R.id.dialog_message);
        textMsg.setText("您的帐号已在其它手机登录，请重新登录！如非本人操作，请尽快修改密码！");
        btnConfirm = (RelativeLayout)findViewById(R.id.confirm_btn);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs in this order: mark the user as not logged in, store loginout=1 in the
                // spName preferences with a synchronous commit, stop the XMPP service, call
                // killOtherActivities with LoginActivity.getInstance(), then start LoginActivity.
                ConstRegister.isLogin = false;
                getApplication().getSharedPreferences("spName",Activity.MODE_PRIVATE).edit().putInt("loginout",1).commit();
                // 停掉xmppservice
                IpApplication.getInstance().stopXmppService();
                IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
                startActivity(new Intent(LoginConfirmActivity.this, LoginActivity.class));
            }
        });
    }

    /**
     * Left empty so the back key can't dismiss the notice, leaving the confirm button as the only
     * way out.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
