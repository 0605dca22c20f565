/*
 * Lets the user change their login password. onClick checks the three fields, then sends request
 * 100011 with MD5 digests of the old and new passwords, signed over its parameters, and shows the
 * shared progress dialog. Each reply arrives in one of two onPostHandle overloads from the base
 * activity, and each overload first dismisses that dialog. The int-code overload stores the new
 * password in the data dictionary and closes the screen. The boolean overload, keyed on request
 * 291, may rewrite encrypted credential entries in the "spName" preferences. text_new_psw is kept
 * in a field between the click and the reply because both reply paths read it.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 修改密码界面
 */
public class SettingModPswActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout btn_left;
    private TextView titleName;
    private Context context;
    private EditText current_psw, new_psw, confirm_new_psw;
    /**
     * 确认修改密码按钮
     */
    private Button confirm_mod_psw;
    /**
     * Preferences file "spName", opened in onCreate. It is read and written only by the boolean
     * reply handler.
     */
    private SharedPreferences sp;
    /**
     * Field values captured at the moment of the confirm click. The reply handlers later read
     * text_new_psw from here, so editing the field before the reply arrives does not change what
     * gets saved.
     */
    private String text_current_psw, text_new_psw, text_confirm_new_psw;

    /**
     * Copy of the "blnRemindPas" preference, read with a default of 1 when the 291 reply arrives.
     * Only the value 0 triggers the credential rewrite.
     */
    private int blnRemindPas;

    /**
     * Built with the base activity's mHandler, which is how replies reach the onPostHandle
     * overloads.
     */
    private HttpManager http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_mod_password);
        context = this;
        initView();
        setListener();
        sp = getSharedPreferences("spName", Context.MODE_PRIVATE);
        http = new HttpManager(this, mHandler);
    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        titleName = (TextView) findViewById(R.id.text_title);
        current_psw = (EditText) findViewById(R.id.current_psw);
        new_psw = (EditText) findViewById(R.id.new_psw);
        confirm_new_psw = (EditText) findViewById(R.id.confirm_new_psw);

        confirm_mod_psw = (Button) findViewById(R.id.confirm_mod_psw);

        titleName.setText(R.string.setting_mp_title);
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        confirm_mod_psw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When OnClickUtil.isMostPost() reports true, the click is dropped entirely, including a
        // click on the back button.
        if (OnClickUtil.isMostPost()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.confirm_mod_psw:
                text_current_psw = current_psw.getText().toString();
                text_new_psw = new_psw.getText().toString();
                text_confirm_new_psw = confirm_new_psw.getText().toString();

                // With any field empty, only the first empty one is reported, checked in the order
                // current, new, confirm. For example, a filled current field with empty new and
                // confirm fields reports only the new-password message.
                if (TextUtils.isEmpty(text_current_psw) || TextUtils.isEmpty(text_new_psw) || TextUtils.isEmpty(text_confirm_new_psw)) {
                    if (TextUtils.isEmpty(text_current_psw)) {
                        Toast.makeText(context, "请输入当前密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(text_new_psw)) {
                        Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(text_confirm_new_psw)) {
                        Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Only the new password's length is checked, and this happens before the match
                    // check. A 7-character entry is rejected even when both copies agree, while an
                    // 8-character entry goes on to the comparison.
                    if (text_new_psw.length() < 8) {
                        Toast.makeText(this, getResources().getString(R.string.password_format_wrong), Toast.LENGTH_LONG).show();
                    } else {

                        if (!text_new_psw.equals(text_confirm_new_psw)) {
                            Toast.makeText(context, "新密码两次输入内容不一致 ",
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            // Both passwords are sent as MD5 digests, never as the typed text.
                            Map<String, String> paramsJson = new HashMap<String, String>();
                            paramsJson.put("oldPwd", MD5.getMD5(text_current_psw));
                            paramsJson.put("newPwd", MD5.getMD5(text_new_psw));
                            paramsJson.put("t", VolleyUtil.getDate());
                            paramsJson.put("sign_type", "md5");
                            // The signature is computed from the map as it stands at this point,
                            // so it covers oldPwd, newPwd, t and sign_type. Any parameter put
                            // after this line would fall outside it.
                            paramsJson.put("sign", MD5.getMD5(ParamUtils.getSign(paramsJson)));

                            http.httpRequest(100011,paramsJson);

                            // The dialog is shown after the request is queued and is dismissed by
                            // whichever onPostHandle overload receives the reply.
                            if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                                mPopupDialog.show();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onPostHandle(int id, Object data, int code, String msg) {
        super.onPostHandle(id, data, code, msg);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // A failure for any request id goes to the shared error display. Success is acted on only
        // for id 100011.
        if (ZjsyNetUtil.isSuccess(code)) {
            if (id == 100011) {
                // 启动页自动登录读取的密码随之更新
                ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_password", text_new_psw);
                // An empty or null server message shows no toast, but the screen still closes. The
                // dictionary entry above holds the typed new password, not the MD5 digest sent to
                // the server.
                if (msg != null && !msg.equals("")) {
                    Toast.makeText(this, msg + "", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

        } else {
            ZjsyNetUtil.showNetworkError(context, id, code, msg);
        }
    }

    @Override
    protected void onPostHandle(int requestCode, Object data, boolean result,
    							int httpCode, String msg) {
    	if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
    	if (result) {
			if (requestCode == 291) {
				// An empty server message is replaced by a fixed success text. A null message is
				// passed to the toast unchanged.
				if ("".equals(msg)) {
					msg = "修改密码成功";
				}
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

				// With the default of 1, a missing stored flag means nothing is rewritten.
				blnRemindPas = sp.getInt("blnRemindPas", 1);

				SharedPreferences.Editor editor = sp.edit();
				if (blnRemindPas == 0) {

					// Every stored value is AES-encrypted. PASSWORD and PASSWORD3 hold the
					// getMD5ForSso digest of the new password under different keys, and PASSWORD2
					// holds that digest applied twice. The "password" and PASSWORD4 entries
					// receive fresh random UUID strings instead of anything derived from the
					// password.
					editor.putString(Constants.PASSWORD, AesUtil.encrypt(MD5.getMD5ForSso(text_new_psw), Constants.AES_KEY));
					editor.putString("password",AesUtil.encrypt(UUID.randomUUID().toString(), Constants.AES_KEY));

					editor.putString(Constants.PASSWORD2, AesUtil.encrypt(MD5.getMD5ForSso(MD5.getMD5ForSso(text_new_psw)),
							MD5.getMD5ForSso(MD5.getMD5ForSso(Constants.AES_KEY))));
					editor.putString(Constants.PASSWORD3, AesUtil.encrypt(MD5.getMD5ForSso(text_new_psw),
							MD5.getMD5ForSso(Constants.AES_KEY)));
					editor.putString(Constants.PASSWORD4,AesUtil.encrypt(UUID.randomUUID().toString(), MD5.getMD5ForSso(Constants.AES_KEY)));

					// commit writes synchronously, so all five entries are stored before finish
					// closes the screen.
					editor.commit();
				}
					// finish runs on every successful 291 reply, whether or not the credentials
					// were rewritten.
					finish();
			}
		} else {
			// On failure, an empty message becomes a generic network-failure text.
			if ("".equals(msg)) {
				msg = "网络连接失败";
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onBackPressed() {
        finish();
    }

}
