/*
 * Shows a fixed notice that the identity material submitted during registration awaits manual
 * review. The title-bar button, the done button and the back key all lead to backToMain, so every
 * way out of this screen goes through the same steps.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.gardetia.haian.ZjsyApplication;

/**
 * 手持身份证照片认证提交后的提示：资料待人工审核。确定或返回时结束注册流程，回到首页。
 */
public class RegisetrUnderTipActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title;
    private TextView text_tip;
    private RelativeLayout btn_left;
    private Button btn_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_under_tip);
        text_title = (TextView) findViewById(R.id.text_title);
        text_tip = (TextView) findViewById(R.id.text_tip);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_done = (Button) findViewById(R.id.btn_done);
        text_title.setText("手持身份证照片认证");
        text_tip.setText("您的认证资料已提交，请等待工作人员审核。审核通过后即可使用注册的手机号登录。");
        btn_left.setOnClickListener(this);
        btn_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left || id == R.id.btn_done) {
            backToMain();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is replaced rather than passed on; super.onBackPressed is never called
        // here.
        backToMain();
    }

    /**
     * 注册流程结束：清除注册标志，打开首页并关闭其余页面
     */
    private void backToMain() {
        // The registration flag is cleared first, then repa is given this activity, and finish
        // closes this screen last.
        IpApplication.isRegister = false;
        ZjsyApplication.getInstance().repa(this);
        finish();
    }
}
