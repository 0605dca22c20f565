/*
 * Runs the screen where the user draws a gesture password twice. The first drawing is kept and
 * shown in three small CircleView rows, and the second drawing must match it. On a match with a
 * network connection, the pattern is sent to the server as request 100016, signed with the openid,
 * a timestamp and an MD5 sign. onPostHandle handles the reply: it stores the pattern locally, may
 * send request 100015 to turn the gesture flag on, returns RESULT_OK and closes. The field time
 * tracks which drawing is expected, and tapping linear_layout resets everything to the first
 * drawing.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置手势密码界面
 */

public class SetGirdPasswordActivity extends BaseActivity {

    private LocusPassWordView lpwv;
    private String firstPsw, secondPsw;
    private int time = 0;
    private CircleView top_view, middle_view, bottom_view;//侧边图形密码
    private String[] topValue;
    private String[] middleValue;
    private String[] bottomValue;
    private TextView text_title, input_tip,btn_cancel;
    private RelativeLayout btn_left;
    private LinearLayout linear_layout;
    private boolean isConnected;//判断网络是否连通
    private Toast toast;
    private String isMod;//区分修改和设置
    private String psw;
    private HttpManger httpManger;
    private String fromLogin;
    private boolean isSet;

    /**
     * Reuses one Toast instance, so a new message replaces the text of the one on screen instead
     * of queueing behind it.
     */
    private void showToast(CharSequence message) {
        // The first call creates the Toast; later calls only change its text.
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword_activity);
        // A non-null, non-empty isMod switches the title and hint to the modify wording below.
        isMod = getIntent().getStringExtra("isMod");
        fromLogin=getIntent().getStringExtra("fromLogin");
        // isSet only chooses between the two success messages shown when request 100016 succeeds.
        isSet = getIntent().getBooleanExtra("isSet", false);
        httpManger = new HttpManger(this, mHandler,this);
        text_title = (TextView) findViewById(R.id.text_title);
        input_tip = (TextView) findViewById(R.id.input_tip);
        linear_layout = (LinearLayout) findViewById(R.id.linear_layout);
        top_view = (CircleView) findViewById(R.id.top_view);
        middle_view = (CircleView) findViewById(R.id.middle_view);
        bottom_view = (CircleView) findViewById(R.id.bottom_view);
        top_view.setFillColor(getResources().getColor(R.color.bind_orange));
        middle_view.setFillColor(getResources().getColor(R.color.bind_orange));
        bottom_view.setFillColor(getResources().getColor(R.color.bind_orange));
        top_view.setFillColor(getResources().getColor(R.color.title_color));
        middle_view.setFillColor(getResources().getColor(R.color.title_color));
        bottom_view.setFillColor(getResources().getColor(R.color.title_color));

        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_cancel=(TextView)findViewById(R.id.btn_cancel);
        // Each array holds one "0"/"1" flag per dot of a grid row (top, middle, bottom).
        // setStrings only ever sets flags to "1", so the arrays must start all "0" here and on
        // reset.
        topValue = new String[]{"0", "0", "0"};
        middleValue = new String[]{"0", "0", "0"};
        bottomValue = new String[]{"0", "0", "0"};
        lpwv = (LocusPassWordView) this.findViewById(R.id.mLocusPassWordView);
        if (isMod != null && !"".equals(isMod)) {
            text_title.setText("修改手势密码");
            input_tip.setText("绘制解锁图案");
            lpwv.setMode(true);
        }


        lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

            // time is 0 for the first drawing and 1 for the confirmation. Nothing in this listener
            // sets it back to 0, so after a mismatch or a missing network the next drawing is
            // again compared with firstPsw. Only the linear_layout click restarts from the first
            // drawing.
            @Override
            public void onComplete(String mPassword) {
                if (time == 0) {
                    firstPsw = mPassword;
                    time++;
                    // Marks the drawn dots in the three row arrays before they are pushed to the
                    // side CircleViews as a preview of the pattern.
                    setStrings(mPassword);
                    top_view.setComplete(topValue);
                    middle_view.setComplete(middleValue);
                    bottom_view.setComplete(bottomValue);
                    lpwv.clearPassword();
                    showToast("请确认图案");
                    input_tip.setText("再次绘制解锁图案");
                    // Makes linear_layout visible; tapping it discards the first drawing and
                    // starts over.
                    linear_layout.setVisibility(View.VISIBLE);

                } else if (1 == time) {
                    secondPsw = mPassword;
                    if (firstPsw.equals(secondPsw)) {

                        lpwv.clearPassword();
                        isConnected = NetworkUtils.isNetworkAvailable(SetGirdPasswordActivity.this);
                        if (isConnected) {//如果有网络则调接口
                            if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                                mPopupDialog.show();
                            }
                            // Keeps the confirmed pattern so onPostHandle can save it once the
                            // server accepts request 100016.
                            psw = mPassword;
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("gesture",mPassword);
                            params.put("openid", ZjsyDataDictionary.getInstance(SetGirdPasswordActivity.this).getDataDictionary("user_openid"));
                            params.put("t", VolleyUtil.getDate());
                            params.put("sign_type", "md5");
                            // The sign argument is computed before the put runs, so the signature
                            // covers gesture, openid, t and sign_type but not sign itself.
                            params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));
                            httpManger.zjsyHttpRequest(100016, params);
                        } else {

                            Toast.makeText(SetGirdPasswordActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        showToast("两次手势不一致");
                        lpwv.clearPassword();

                    }
                }
            }
        });

        linear_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset to the first step: hides linear_layout, restores the hint for the current
                // mode, sets time back to 0 and clears all three previews with fresh all-"0"
                // arrays.
                linear_layout.setVisibility(View.GONE);
                if (isMod != null && !"".equals(isMod)) {
                    input_tip.setText("绘制解锁图案");
                } else {
                    input_tip.setText("为了您的信息安全，请绘制解锁图案");
                }
                time = 0;
                topValue = new String[]{"0", "0", "0"};
                middleValue = new String[]{"0", "0", "0"};
                bottomValue = new String[]{"0", "0", "0"};
                top_view.setComplete(topValue);
                middle_view.setComplete(middleValue);
                bottom_view.setComplete(bottomValue);
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Opened from login ("1"): the back button is swapped for a cancel button. Cancelling
        // writes "0" to isGrid and VerifyType before closing.
        if("1".equals(fromLogin)){
        	btn_left.setVisibility(View.GONE);
        	btn_cancel.setVisibility(View.VISIBLE);
        	btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	SettingSharedPreferUtil.setParam(SetGirdPasswordActivity.this, "isGrid", "0");
                	SettingSharedPreferUtil.setParam(SetGirdPasswordActivity.this, "VerifyType", "0");
                    finish();

                }
            });
        }
    }

    @Override
    protected void onPostHandle(int id, Object result, int code, String msg) {
        super.onPostHandle(id, result, code, msg);
        // Hides the progress dialog for every reply, whether it succeeded or failed, before the
        // reply id is handled.
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (ZjsyNetUtil.isSuccess(code)) {
            switch (id) {
                case 100015:
                    // Request 100015 (enable gesture) succeeded: records gestureEnabled as "true"
                    // locally and sets VerifyType to "1".
                    ZjsyDataDictionary.getInstance(SetGirdPasswordActivity.this).saveDataDictionary("user_gestureEnabled", "true");
                    SettingSharedPreferUtil.setParam(SetGirdPasswordActivity.this, "VerifyType", "1");
                    break;
                case 100016:
                    if (isSet) {
                        Toast.makeText(SetGirdPasswordActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SetGirdPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    // Saves the pattern kept in psw only after the server accepted it. It then
                    // sends request 100015 through requestModifyGridEnabled before returning
                    // RESULT_OK and closing.
                    ZjsyDataDictionary.getInstance(getApplicationContext()).saveDataDictionary("user_gestureCipher", psw);
                    requestModifyGridEnabled();
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }else{
        	// Any non-success code, for either request id, goes to the shared error display.
        	ZjsyNetUtil.showNetworkError(this, id, code, msg);
        }
    }

    /**
     * 修改安全设置
     */
    private void requestModifyGridEnabled() {
        // Skips the request when the stored user_gestureEnabled is already "true". Otherwise it
        // sends gestureFlag "1", signed the same way as the password request, using its own local
        // HttpManger.
        if (!"true".equals(ZjsyDataDictionary.getInstance(SetGirdPasswordActivity.this).getDataDictionary("user_gestureEnabled"))) {
            HttpManger httpManger = new HttpManger(this, mHandler, this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("gestureFlag", "1");
            params.put("openid", ZjsyDataDictionary.getInstance(SetGirdPasswordActivity.this).getDataDictionary("user_openid"));
            params.put("t", VolleyUtil.getDate());
            params.put("sign_type", "md5");
            params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));
            httpManger.zjsyHttpRequest(100015, params);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Splits the comma-separated pattern and sets one flag per piece, testing the digits 0 to 8 in
     * that order and stopping at the first digit found. Digits 0–2 map to the top row, 3–5 to the
     * middle row and 6–8 to the bottom row. For example, "0,4,8" sets topValue[0], middleValue[1]
     * and bottomValue[2] to "1".
     */
    private void setStrings(String item) {
        String[] strings = item.split(",");
        for (int i = 0; i < strings.length; i++) {
            String str = strings[i];
            if (str.contains("0")) topValue[0] = "1";
            else if (str.contains("1")) topValue[1] = "1";
            else if (str.contains("2")) topValue[2] = "1";
            else if (str.contains("3")) middleValue[0] = "1";
            else if (str.contains("4")) middleValue[1] = "1";
            else if (str.contains("5")) middleValue[2] = "1";
            else if (str.contains("6")) bottomValue[0] = "1";
            else if (str.contains("7")) bottomValue[1] = "1";
            else if (str.contains("8")) bottomValue[2] = "1";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
