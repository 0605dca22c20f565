/*
 * Shows one medical institution's details and lets the user phone its legal representative. The
 * MedicalInfo arrives as the "medicalInfo" Serializable extra and the screen title as "title";
 * initView reads both and fills the text views. Tapping the phone number opens a confirmation
 * dialog. Confirming requests CALL_PHONE through XXPermissions, and the call is placed only when
 * the permission is granted; a denial shows a toast instead.
 */
package com.gardetia.haian.activities.medicalinsurance;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.views.CustomDialog;

import java.util.List;

public class MedicalInfoDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_left;
    private TextView text_title;
    private TextView tv_code;
    private TextView tv_name;
    private TextView tv_credit_rating;
    private TextView tv_legal_person;
    private TextView tv_legalperson_phone;
    private MedicalInfo medicalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicalinfodetail);
        initView();
        setListener();
    }

    private void initView() {
        // If the extra is absent, medicalInfo stays null and setData leaves the text views as the
        // layout defines them.
        medicalInfo = (MedicalInfo) getIntent().getSerializableExtra("medicalInfo");
        text_title = findViewById(R.id.text_title);
        tv_code = findViewById(R.id.tv_code);
        tv_name = findViewById(R.id.tv_name);
        tv_credit_rating = findViewById(R.id.tv_credit_rating);
        tv_legal_person = findViewById(R.id.tv_legal_person);
        tv_legalperson_phone = findViewById(R.id.tv_legalperson_phone);
        text_title.setText(getIntent().getStringExtra("title"));
        btn_left = findViewById(R.id.btn_left);
        // Called here, after every view has been looked up, because setData writes to those views.
        setData();
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        tv_legalperson_phone.setOnClickListener(this);
    }

    private void setData() {
        if (medicalInfo != null) {
            tv_code.setText(medicalInfo.getHospitalCode());
            tv_name.setText(medicalInfo.getInstName());
            tv_credit_rating.setText(medicalInfo.getLevel());
            tv_legal_person.setText(medicalInfo.getLegalRepresent());
            tv_legalperson_phone.setText(medicalInfo.getLegalRepresentTelNo());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_legalperson_phone:
                // getText().toString() never returns null, so the empty-string test alone decides.
                // Tapping an empty number field does nothing.
                if (tv_legalperson_phone.getText().toString() != null && !"".equals(tv_legalperson_phone.getText().toString())) {
                    callPhone(tv_legalperson_phone.getText().toString());
                }
                break;
        }
    }

    private void callPhone(final String phoneNum) {
        // Nothing is requested until the user presses confirm, which runs doConfirm. Pressing
        // cancel runs the empty doCancel.
        final CustomDialog iosDialog = new CustomDialog(this, "提示", getResources().getString(R.string.sure_phone), "确定", "取消");
        iosDialog.show();
        iosDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                XXPermissions.with(MedicalInfoDetailActivity.this)
                        .permission(Manifest.permission.CALL_PHONE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                try {
                                    // The number is checked again after trimming, so a value made
                                    // only of spaces gets a toast instead of a call.
                                    if (phoneNum != null && !"".equals(phoneNum.trim())) {
                                        // This flag is set only on this path, just before the call
                                        // activity starts.
                                        ConstRegister.isShowGrid = true;

                                        Intent intent = new Intent();
                                        // ACTION_CALL dials at once, without the dialer asking the
                                        // user first. That is why CALL_PHONE has to be granted
                                        // before this point.
                                        intent.setAction("android.intent.action.CALL");
                                        intent.setData(Uri.parse("tel:" + phoneNum));
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(MedicalInfoDetailActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(MedicalInfoDetailActivity.this, "无法拨打电话", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // quick is true when the permission was denied permanently, so the
                                // toast asks the user to grant it by hand. Otherwise
                                // PermissionUtils reports the denied list.
                                if (quick) {
                                    Toast.makeText(MedicalInfoDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionUtils.showPermissionDeniedToast(MedicalInfoDetailActivity.this, denied);
                                }
                            }
                        });
            }

            @Override
            public void doCancel() {

            }
        });
    }
}
