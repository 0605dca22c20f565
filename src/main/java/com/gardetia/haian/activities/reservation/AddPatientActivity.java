/*
 * Adds, edits or deletes one registration patient record on a single form: an it_action extra of
 * "0" means add, and any other value edits the record passed in the personInfo extra. Submitting
 * validates the fields and then sends an add or update request through HttpManager with the form
 * values; deleting asks for confirmation first. Each request goes out under its own numeric code
 * and shows a wait dialog. onPostHandle matches the reply by that code, returning RESULT_OK and
 * closing on success or showing a toast on failure.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.utils.CheckRule;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.PatientInfoBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加挂号就诊人
 */
public class AddPatientActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title;
    private RelativeLayout btn_left;
    private LinearLayout lin_delete_patient;

    private EditText et_name;
    private EditText et_mobile;
    private EditText et_idCard;
    private Button btn_confirm;
    private String it_action;
    /**
     * Set only in edit mode; updatePatient and deletePatient read its ID, so they must not run in
     * add mode.
     */
    private PatientInfoBean patientInfo;


    private HttpManager http;


    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpatient);
        // onPostHandle below matches replies by the code passed to httpRequest on this object.
        http = new HttpManager(this, mHandler);
        initView();
        setListener();
        setAction();
    }

    /**
     * 初始化View
     */
    private void initView() {
        gson = new Gson();
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getIntent().getStringExtra("title"));
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        lin_delete_patient = (LinearLayout) findViewById(R.id.lin_delete_patient);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_idCard = (EditText) findViewById(R.id.et_idCard);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);


    }


    private void setListener() {
        btn_left.setOnClickListener(this);
        lin_delete_patient.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);


    }


    /**
     * 根据操作类型（添加或修改）初始化界面
     */
    private void setAction() {
        // Any value other than "0", including a missing extra, selects edit mode, so the caller
        // must then supply a PatientInfoBean under personInfo or reading its fields throws.
        it_action = getIntent().getStringExtra("it_action");
        if ("0".equals(it_action)) {
            // Hiding the delete row in add mode keeps deletePatient, which needs patientInfo, out
            // of reach there.
            lin_delete_patient.setVisibility(View.GONE);
            btn_confirm.setText("确定");

        } else {
            patientInfo = (PatientInfoBean) getIntent().getExtras().getSerializable("personInfo");
            // Concatenating with an empty string turns each stored value into text for the field.
            et_name.setText("" + patientInfo.getNAME());
            et_mobile.setText("" + patientInfo.getMOBILE());
            et_idCard.setText("" + patientInfo.getID_CARD());
            lin_delete_patient.setVisibility(View.VISIBLE);
            btn_confirm.setText("修改");
        }
    }

    /**
     * 添加挂号就诊人
     */
    private void addPatient() {
        Map<String, String> maps = new HashMap<>();
        maps.put("name", et_name.getText().toString());
        maps.put("mobile", et_mobile.getText().toString());
        maps.put("idCard", et_idCard.getText().toString());
        // The code 100057 is checked again in onPostHandle to recognise the reply to an add.
        http.httpRequest(100057, maps);
        showWaitDialog(true);
    }

    /**
     * 修改挂号就诊人
     */
    private void updatePatient() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", patientInfo.getID() + "");
        maps.put("name", et_name.getText().toString());
        maps.put("mobile", et_mobile.getText().toString());
        maps.put("idCard", et_idCard.getText().toString());
        // Uses code 100059 and, unlike an add, includes the record id taken from patientInfo.
        http.httpRequest(100059, maps);
        showWaitDialog(true);
    }

    /**
     * 删除挂号就诊人
     */
    private void deletePatient() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", patientInfo.getID() + "");
        http.httpRequest(100055, maps);
        showWaitDialog(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_confirm:
                sendAddPatient();
                break;
            case R.id.lin_delete_patient:
                deletedialog();
                break;
            default:
                break;
        }
    }

    /**
     * 添加或修改就诊人
     */
    private void sendAddPatient() {
        // Checks run in the order name, mobile, id card, and only the first failure is reported; a
        // blank name stops before the phone format is checked.
        if (et_name.getText().toString() == null || "".equals(et_name.getText().toString())) {
            Toast.makeText(this, "姓名不能为空!", Toast.LENGTH_SHORT).show();
        } else if (!CheckRule.checkTel(et_mobile.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
        } else if (!CheckRule.checkShenfenzheng(et_idCard.getText().toString())) {
            Toast.makeText(this, "请输入正确的身份证号!", Toast.LENGTH_SHORT).show();
        } else {
            // The mode chosen in setAction decides which request goes out; validation is the same
            // for both.
            if ("0".equals(it_action)) {
                addPatient();
            } else {
                updatePatient();
            }
        }
    }

    /**
     * 删除提示框
     */
    private void deletedialog() {
        CustomDialog customDialog = new CustomDialog(this, "提示", "是否删除此预约挂号人员？", "确定", "取消");
        customDialog.show();
        customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // The delete request is sent only on confirm; the cancel callback does nothing
                // here.
                deletePatient();
            }

            @Override
            public void doCancel() {

            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected void onPostHandle(int messageWhat, Object result, int resultCode,
                                String resultContent) {
        super.onPostHandle(messageWhat, result, resultCode, resultContent);
        // The wait dialog is dismissed for every reply before the result is checked, so it also
        // closes on failure.
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(resultCode)) {
            switch (messageWhat) {
                case 100057:
                    // All three successful operations end the same way: the calling screen
                    // receives RESULT_OK and this screen finishes.
                    Intent intent1 = new Intent(this, PatientActivity.class);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
                case 100055:
                    Intent intent2 = new Intent(this, PatientActivity.class);
                    setResult(RESULT_OK, intent2);
                    finish();
                    break;
                case 100059:
                    Intent intent3 = new Intent(this, PatientActivity.class);
                    setResult(RESULT_OK, intent3);
                    finish();
                    break;
                default:
                    break;
            }

        } else {
            // Only failures of this screen's three requests show a toast; other codes get only the
            // base implementation called above.
            if (messageWhat == 100055 || messageWhat == 100057 || messageWhat == 100059) {
                Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();

            }
        }

    }

}
