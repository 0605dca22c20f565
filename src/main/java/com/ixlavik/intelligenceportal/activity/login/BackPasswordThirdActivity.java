/*
 * Third step of password recovery: collects a new password twice, validates it, and sends its MD5
 * with userid to reset the password under request code 100008. onCreate reads smsIdCode and userid
 * from the Intent; the 100007 path in BackPasswordTelActivity supplies userid, and the 507 path
 * supplies smsIdCode. A successful 100008 reply logs the user out through ZjsyApplication and
 * shows errorMsg. The case 41 reply in the other overload leads either to AuthorityNetActivity or
 * to LoginActivity, depending on ConstRegister.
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
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityNetActivity;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码第三步
 */
public class BackPasswordThirdActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title;
    private RelativeLayout btn_left, layoutRelate;
    private Button btn_done;
    private HttpManger httpManger;// http管理类
    private EditText edit_password, edit_repassword;
    /**
     * Filled from Intent extras; either one is null when the previous step did not put it.
     */
    private String smsIdCode, userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backpassword_third);
        smsIdCode = getIntent().getStringExtra("smsIdCode");
        userid = getIntent().getStringExtra("userid");
        httpManger = new HttpManger(this, this.mHandler, this);
        initRes();
    }

    private void initRes() {
        text_title = (TextView)findViewById(R.id.text_title);
        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        edit_password = (EditText)findViewById(R.id.edit_password);
        edit_repassword = (EditText)findViewById(R.id.edit_repassword);
        btn_done = (Button)findViewById(R.id.btn_done);
        layoutRelate = (RelativeLayout)this.findViewById(com.ixlavik.intelligenceportal.R.id.relate);
        layoutRelate.addView(FlowLine.getView(
            BackPasswordThirdActivity.this,
            3,
            3,
            FlowLineMessage.getInstance().getBackPasswordMessage()));
        text_title.setText("找回密码");
        btn_left.setOnClickListener(this);
        btn_done.setOnClickListener(this);
    }

    /**
     * <pre>
     * 接口统一回调 
     * @param what       请求码
     * @param object    请求码所匹配的参数
     * @param errorCode  错误码
     * @param errorMsg   错误信息
     * </pre>
     */
    @Override
    protected void onPostHandle(final int what, final Object object, final int errorCode, final String errorMsg) {
        // Unlike BackPasswordTelActivity, the base handler runs here before this activity's own
        // handling.
        super.onPostHandle(what, object, errorCode, errorMsg);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (ZjsyNetUtil.isSuccess(errorCode)) {

            switch (what) {
                case 100008:
                    // logOut receives this activity. The toast then shows errorMsg even on
                    // success, and the ""+ turns a null into the text null.
                    ZjsyApplication.getInstance().logOut(this);
                    Toast.makeText(BackPasswordThirdActivity.this,
                            ""+errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        } else {
            // Only 100008 failures show an error; other codes are ignored.
            switch (what) {
                case 100008:
                    ZjsyNetUtil.showNetworkError(BackPasswordThirdActivity.this, what, errorCode,errorMsg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPostHandle(int what, Object data, boolean isLoadMore, int errorCode) {
        super.onPostHandle(what, data, isLoadMore, errorCode);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isLoadMore) {
            switch (what) {
                case 41:
                    if (errorCode == 0) {
                        // optInt gives 0 when resultFlag is missing, which falls into the failure
                        // toast.
                        int resultFlag = ((JSONObject)data).optInt("resultFlag");
                        if(resultFlag ==1){
                            Toast.makeText(this, "密码修改成功", Toast.LENGTH_LONG).show();
                            Intent intent;
                            // isFromAuthority picks the destination. AuthorityNetActivity is
                            // opened with reopen true and CLEAR_TOP, so an existing instance in
                            // the task is reused and the activities above it are finished;
                            // otherwise a new LoginActivity is started.
                            if (ConstRegister.getInstance(BackPasswordThirdActivity.this).isFromAuthority()) {
                                intent = new Intent(BackPasswordThirdActivity.this,
                                    AuthorityNetActivity.class);
                                intent.putExtra("reopen", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent = new Intent(BackPasswordThirdActivity.this,
                                    LoginActivity.class);
                            }
                            startActivity(intent);
                        }else{
                            Toast.makeText(this, "密码修改失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
                default:
                    break;
            }
        } else {
            NetworkUtils.showNetWorkError(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // As in the previous step, a click is dropped when OnClickUtil.isMostPosts()
                // returns true.
                if (OnClickUtil.isMostPosts()) {
                    return;
                }
                    finish();
                break;
            case R.id.btn_done:
                if (OnClickUtil.isMostPosts()) {
                    return;
                }
                if (checkAll()) {
                    sendResetPassword();
                }
                break;

        }

    }

    /**
     * 判断所有控件的内容不为空
     */
    private boolean checkAll() {
        // Checks run in order and stop at the first failure: empty password, empty confirmation,
        // length under 8, then mismatch. For example, "abc12345" and "abc12346" pass the length
        // test but fail the equality test. Length is measured on the first field only, which is
        // enough because both must be equal.
        if (edit_password.getText() == null || "".equals(edit_password.getText().toString())) {
            Toast.makeText(this, "请输入输入密码", Toast.LENGTH_LONG).show();
            return false;
        } else if (edit_repassword.getText() == null || "".equals(edit_repassword.getText().toString())) {
            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_LONG).show();
            return false;
        } else if (edit_password.getText().toString().length() < 8) {
            Toast.makeText(this, getResources().getString(R.string.password_format_wrong), Toast.LENGTH_LONG).show();
            return false;
        } else if (!edit_password.getText().toString().equals(edit_repassword.getText().toString())) {
            Toast.makeText(this, "输入的密码不一致", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void sendResetPassword() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        // Only the MD5 of the password is sent, and the signature is computed over that hashed
        // value together with userId, t and sign_type.
        params.put("password", MD5.getMD5(edit_password.getText().toString()));
        params.put("userId", userid);
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));
        httpManger.zjsyHttpRequest(100008, params);
    }
}
