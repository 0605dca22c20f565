/*
 * Second recovery step for accounts reached by email. It shows the account in a hint line and
 * takes the code that was sent to the user. When the account is not real-name verified (userstatus
 * "0"), it also asks for an ID number. account and userstatus arrive as intent extras. checkAll
 * validates the inputs, then sendSMSAndRealname posts request 507. A reply with retflag 1 opens
 * BackPasswordThirdActivity carrying the code; retflag 0 or 2 shows a toast.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.CheckRule;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BackPasswordEmailActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title;
    private RelativeLayout btn_left;
    private TextView text_email;
    private EditText edit_code;
    private Button btn_next;
    private EditText edit_sfz;

    private HttpManger httpManger;

    private String account;
    private String userstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backpassword_second_email);
        account = getIntent().getStringExtra("account");

        userstatus = getIntent().getStringExtra("userstatus");
        // A single HttpManger is created here and reused for every submission from this screen.
        httpManger = new HttpManger(this, mHandler, this);
        initRes();

        // Only the exact string "0" shows the ID field; any other value, including a missing
        // extra, hides it.
        if ("0".equals(userstatus)) {                //没有实名认证
            edit_sfz.setVisibility(View.VISIBLE);
        } else {            //已经实名认证
            edit_sfz.setVisibility(View.GONE);
        }
    }

    private void initRes() {

        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);

        text_email = (TextView) findViewById(R.id.text_email);
        edit_code = (EditText) findViewById(R.id.edit_code);

        edit_sfz = (EditText) findViewById(R.id.edit_sfz);

        btn_next = (Button) findViewById(R.id.btn_next);

        text_title.setText("输入验证码");
        // The hint is a formatted string resource with the account filled in.
        text_email.setText(getString(R.string.backpassword_email_hint, account));

        btn_left.setOnClickListener(this);
        btn_next.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_next:
                if (checkAll()) {
                    sendSMSAndRealname();
                }

                break;
        }

    }


    @Override
    protected void onPostHandle(int requestId, Object response, boolean isSuccess, int error_id) {
        super.onPostHandle(requestId, response, isSuccess, error_id);

        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            switch (requestId) {
                case 507: //验证码验证接口
                    // Only error_id 0 is processed, and any retflag other than 0, 1 or 2 produces
                    // no feedback.
                    if (error_id == 0) {
                        JSONObject result = (JSONObject) response;
                        int retFlag = result.optInt("retflag");
                        if (retFlag == 1) {
                            Intent intent = new Intent(this, BackPasswordThirdActivity.class);
                            // The entered code travels on to the next step as smsIdCode.
                            intent.putExtra("smsIdCode", edit_code.getText().toString());
                            startActivity(intent);
                        } else if (retFlag == 0) {
                            Toast.makeText(this, "验证码不正确", Toast.LENGTH_LONG).show();
                        } else if (retFlag == 2) {
                            Toast.makeText(this, "身份证帐号不一致", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        } else {
            NetworkUtils.showNetWorkError(this);
        }

    }


    /*判断各个信息的非空及格式是否正确*/
    private boolean checkAll() {
        boolean result = false;
        if (edit_code.getText() == null || "".equals(edit_code.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if ("0".equals(userstatus) && (edit_sfz.getText() == null || "".equals(edit_sfz.getText().toString()))) {
            Toast.makeText(this, "请输入实名身份证", Toast.LENGTH_LONG).show();
        } else if ("0".equals(userstatus) && !CheckRule.checkShenfenzheng(edit_sfz.getText().toString())) {
            Toast.makeText(this, "身份证输入格式不正确", Toast.LENGTH_LONG).show();
        } else {
            result = true;
        }

        return result;

    }

    /*提交验证码及实名信息*/
    private void sendSMSAndRealname() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("smsIdCode", edit_code.getText().toString());
        // idNumber is always sent; it is the empty string when no ID was asked for.
        if ("0".equals(userstatus)) {
            map.put("idNumber", edit_sfz.getText().toString());
        } else {
            map.put("idNumber", "");
        }
        map.put("sendType", "1");
        map.put("realnameState", userstatus);
        // The reply arrives at onPostHandle(int, Object, boolean, int) under request id 507.
        httpManger.httpRequest(507, map);
    }


}
