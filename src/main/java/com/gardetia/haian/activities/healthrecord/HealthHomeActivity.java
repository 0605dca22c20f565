/*
 * Shows the signed-in user's health record home: avatar, name, masked ID number, and the height,
 * weight and BMI of the first examination record. initRes fills the local fields and sends request
 * 100052 behind a wait dialog. onPostHandle closes the dialog and, on success, passes the data to
 * setDatas, which parses the records and displays the first one. Three rows open the personal
 * record, examination and follow-up screens, each with a title extra. Leaving by the back button
 * or the left button logs a module-exit record with the intent's key.
 */
package com.gardetia.haian.activities.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.ImageUtil;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.healthrecord.ExaminationInfo;
import com.gardetia.haian.model.main.city.healthrecord.Healthdate;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthHomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title, tv_user_name, tv_idcard, tv_height, tv_weight, tv_bmi_type, tv_BMI, tv_height_unit, tv_weight_unit;
    private RelativeLayout btn_left, rel_grda, rel_jktj, rel_sfxx;//个人档案  健康体检  随访信息
    private ImageView img_head;
    private String fileName = "";
    private HttpManager http;
    private Gson gson;
    private ArrayList<Healthdate> healthdate;
    /**
     * Filled by setDatas in reply order; only the first entry is displayed.
     */
    private ArrayList<ExaminationInfo> examinationInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthhome);
        http = new HttpManager(this, mHandler);
        initRes();
        setListener();
    }

    private void initRes() {
        gson = new Gson();
        healthdate = new ArrayList<>();
        examinationInfoList = new ArrayList<>();
        text_title = (TextView) findViewById(R.id.text_title);
        img_head = (ImageView) findViewById(R.id.img_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_bmi_type = (TextView) findViewById(R.id.tv_bmi_type);
        tv_BMI = (TextView) findViewById(R.id.tv_BMI);
        tv_height_unit = (TextView) findViewById(R.id.tv_height_unit);
        tv_weight_unit = (TextView) findViewById(R.id.tv_weight_unit);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        rel_grda = (RelativeLayout) findViewById(R.id.rel_grda);
        rel_jktj = (RelativeLayout) findViewById(R.id.rel_jktj);
        rel_sfxx = (RelativeLayout) findViewById(R.id.rel_sfxx);
        text_title.setText(getIntent().getStringExtra("title"));
        setImagehead();
        tv_user_name.setText(IpApplication.getInstance().getUserName());
        // The raw ID number is masked by setIdCard before display.
        tv_idcard.setText(setIdCard(IpApplication.getInstance().getIdNumber()));
        requestGetInfo();
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        rel_grda.setOnClickListener(this);
        rel_jktj.setOnClickListener(this);
        rel_sfxx.setOnClickListener(this);
    }

    private void requestGetInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("idCard", IpApplication.getInstance().idNumber);
        http.httpRequest(100052, params);
        // The dialog is closed in onPostHandle whatever the outcome.
        showWaitDialog(true);
    }

    /**
     * An empty examinationList leaves the height, weight and BMI views as the layout set them. So
     * does a missing one, which raises JSONException and is only logged.
     */
    private void setDatas(String result) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("examinationList");
            int n = jsonArray.length();
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ExaminationInfo examinationInfo = gson.fromJson(object.toString(), ExaminationInfo.class);
                    examinationInfoList.add(examinationInfo);
                }
                // Index 0 is shown, so the reply's order decides which examination appears.
                ExaminationInfo examinationInfo = examinationInfoList.get(0);
                setInfo(examinationInfo);
            }
        } catch (JSONException mE) {
            mE.printStackTrace();
        }
    }

    /**
     * Each value shows as "--" when null or empty. The BMI category label is set only when the BMI
     * itself is present.
     */
    private void setInfo(ExaminationInfo examinationInfo) {
        String height = examinationInfo.getHEIGHT();
        String weight = examinationInfo.getWEIGHT();
        String bmi = examinationInfo.getPHYSIQUE_INDEX();
        if (height != null && !"".equals(height)) {
            tv_height.setText(height);
        } else {
            tv_height.setText("--");
        }
        if (weight != null && !"".equals(weight)) {
            tv_weight.setText(weight);
        } else {
            tv_weight.setText("--");
        }
        if (bmi != null && !"".equals(bmi)) {
            tv_BMI.setText(bmi);
            tv_bmi_type.setText(examinationInfo.getPHYSIQUE_INDEX_INFO());
        } else {
            tv_BMI.setText("--");
        }
    }

    /**
     * Keeps the first and last characters of a 15- or 18-character number and replaces the rest
     * with asterisks, so the length is unchanged: 18 characters give 1 + 16 stars + 1. Other
     * lengths, empty strings and null come back unchanged.
     */
    private String setIdCard(String idCard) {
        if (idCard != null && !"".equals(idCard)) {
            int l = idCard.length();
            if (l == 15) {
                idCard = idCard.substring(0, 1) + "*************" + idCard.substring(l - 1, l);
            } else if (l == 18) {
                idCard = idCard.substring(0, 1) + "****************" + idCard.substring(l - 1, l);
            }
        }
        return idCard;
    }

    private void setImagehead() {
        ZjsyDataDictionary dict = ZjsyDataDictionary.getInstance(this);
        // The avatar URL is read from the local data dictionary; without one, the layout's default
        // image stays.
        String avatarUrl = dict.getDataDictionary("user_avatorurl");
        if (avatarUrl != null && !avatarUrl.equals("")) {
            IpApplication.getInstance().getDefaultImageLoader().get(avatarUrl, new ImageLoader.ImageListener() {

                // Load errors are ignored, leaving the default image in place.
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    // Volley's ImageLoader can call back with no bitmap before loading finishes,
                    // so only a real bitmap is drawn, rounded by ImageUtil.
                    if (response.getBitmap() != null) {
                        img_head.setImageBitmap(ImageUtil.getRoundBitmap(response.getBitmap()));
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left://返回
                // Logs the module exit with the key passed in by the launcher, the same record
                // onBackPressed writes.
                RecordManager.getInstance(this).addRecord("moduleOut",
                        getIntent().getStringExtra("key"), "");
                finish();
                break;
            case R.id.rel_grda://个人档案
                Intent grdaIntent = new Intent(HealthHomeActivity.this, PersonnelRecordActivity.class);
                grdaIntent.putExtra("title", "个人档案");
                startActivity(grdaIntent);
                break;
            case R.id.rel_jktj://健康体检
                Intent tjIntent = new Intent(HealthHomeActivity.this, HealthExaminationActivity.class);
                // HealthExaminationActivity shows this extra as its page title.
                tjIntent.putExtra("title", "健康体检");
                startActivity(tjIntent);
                break;
            case R.id.rel_sfxx://随访信息
                Intent sfxxIntent = new Intent(HealthHomeActivity.this, FollowUpInfoActivity.class);
                sfxxIntent.putExtra("title", "随访信息");
                startActivity(sfxxIntent);
                break;
        }
    }

    @Override
    protected void onPostHandle(int action, Object result, int errCode, String des) {
        super.onPostHandle(action, result, errCode, des);
        // Closed before the result check, so a failed request does not leave the dialog up.
        dismissWaitDialog();
        // Failures are not reported here; the screen keeps its defaults.
        if(ZjsyNetUtil.isSuccess(errCode)){
            if(action == 100052){
                ZjsyParseResponse response = (ZjsyParseResponse)result;
                JSONObject jsonObject = (JSONObject)response.getData();
                setDatas(jsonObject.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Records the exit before the default back handling finishes the activity.
        RecordManager.getInstance(this).addRecord("moduleOut",
                getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
}
