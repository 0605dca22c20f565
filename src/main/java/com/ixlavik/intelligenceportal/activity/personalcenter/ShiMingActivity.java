/*
 * Shows the signed-in user's real-name details, fetched with request 2930, and lets the user edit
 * the company and profession rows. Tapping either row opens PersonCenterDialog, prefilled with the
 * current value. Confirming sends request 2931 with just that one field. A successful update
 * triggers a fresh 2930 query, so the screen and the cached company, fundCompany and profession
 * values always come from the server's latest response. Failures show the server message or a
 * generic network error.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.interfaces.CustomDialogListener;
import com.ixlavik.intelligenceportal.model.my.personcenter.UserRealInfo;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ShiMingActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title;
    private RelativeLayout btn_left;

    private TextView textName;
    private TextView textTel;
    private TextView textIDNum;
    private TextView textFundNum;
    private TextView textSocialNum;
    private TextView textCitizenNum;
    private TextView textCompany;
    private TextView textProfession;

    private RelativeLayout relateCompany;
    private RelativeLayout relateProfession;

    private HttpManger httpManger;

    /**
     * 实名用户信息
     */
    private UserRealInfo userRealInfo;

    /**
     * 目前只提供修改公司和职务
     */
    private PersonCenterDialog centerDialog;

    /**
     * 公司名称
     */
    private String company;

    /**
     * 公积金公司名称,company为null或者""时使用
     */
    private String fundCompany;

    /**
     * 职务
     */
    private String profession;

    /**
     * initRes must run before sendQueryUserRealInfo, because the response fills the views it looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personcenter_shiming);
        httpManger = new HttpManger(this, mHandler, this);
        initRes();
        setListener();
        sendQueryUserRealInfo();
    }

    private void initRes() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        textName = (TextView) findViewById(R.id.textName);
        textTel = (TextView) findViewById(R.id.textTel);
        textIDNum = (TextView) findViewById(R.id.textIDNum);
        textFundNum = (TextView) findViewById(R.id.textFundNum);
        textSocialNum = (TextView) findViewById(R.id.textSocialNum);
        textCitizenNum = (TextView) findViewById(R.id.textCitizenNum);
        textCompany = (TextView) findViewById(R.id.textCompany);
        textProfession = (TextView) findViewById(R.id.textProfession);

        relateCompany = (RelativeLayout) findViewById(R.id.relateCompany);
        relateProfession = (RelativeLayout) findViewById(R.id.relateProfession);

        text_title.setText("实名信息");
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        relateCompany.setOnClickListener(this);
        relateProfession.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.relateCompany:
            // The prefill uses company first, then fundCompany, otherwise "". For example, an
            // empty company and a fundCompany of "X" open the dialog showing "X".
            String str = "";
            if (company != null && !"".equals(company)) {
                str = company;
            } else if (fundCompany != null && !"".equals(fundCompany)) {
                str = fundCompany;
            }
            // operType 0 marks a company edit and 1 a profession edit; the dialog callback and
            // sendUpdateUserRealInfo branch on it.
            loginDialog("公司名称 ", str, "请输入公司名称", 0);
            break;
        case R.id.relateProfession:
            // A null profession is turned into "", so the dialog shows the hint instead of text.
            if (profession == null || "".equals(profession)) {
                profession = "";
            }
            loginDialog("职务/职称", profession, "请输入职务/职称", 1);
            break;
        }
    }

    private void loginDialog(String title, String content, String hint, final int operType) {
        // With content, the cursor position is content.length(), which puts it at the end;
        // otherwise 0, the only valid position for empty text.
        if (content != null && !"".equals(content)) {
            centerDialog = PersonCenterDialog.newInstance(title, content, hint, content.length());
        } else {
            centerDialog = PersonCenterDialog.newInstance(title, content, hint, 0);
        }

        // The listener is attached after show. This works because the dialog reads it only when
        // the left button is clicked.
        centerDialog.show(getSupportFragmentManager(), "");
        centerDialog.setOkListener(new CustomDialogListener() {

            @Override
            public void Onclick() {
                // The network is checked first. When offline only a toast appears, and the dialog
                // still closes after this callback returns.
                if (NetworkUtils.isNetworkAvailable(ShiMingActivity.this)) {
                    if (operType == 0) {
                        // centerDialog is read here, inside the callback, so the text comes from
                        // the dialog that is open.
                        sendUpdateUserRealInfo(centerDialog.getEditContent(), "", operType);
                    } else if (operType == 1) {
                        sendUpdateUserRealInfo("", centerDialog.getEditContent(), operType);
                    }
                } else {
                    Toast.makeText(ShiMingActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void sendQueryUserRealInfo() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> param = new HashMap<String, String>();
        // The query sends an empty parameter map.
        httpManger.httpRequest(2930, param);
    }

    private void sendUpdateUserRealInfo(String companyName, String position, int operType) {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> param = new HashMap<String, String>();
        // 公司修改还是职务修改
        if (operType == 0) {
            param.put("company", companyName);
        } else {
            param.put("position", position);
        }

        httpManger.httpRequest(2931, param);
    }

    @Override
    protected void onPostHandle(int type, Object data, boolean result, int operType, String message) {
        super.onPostHandle(type, data, result, operType);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (result) {
            switch (type) {
            case 2930:
                userRealInfo = (UserRealInfo) data;
                showInfo(userRealInfo);
                break;
            case 2931:
                // After a successful update the info is queried again instead of being patched
                // locally, so all fields reflect the server's data.
                sendQueryUserRealInfo();
                break;
            }
        } else {
            if (message != null && !"".equals(message)) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else {
                NetworkUtils.showNetWorkError(this);
            }
        }
    }

    /**
     * Fills the labels from the response and caches company, fundCompany and profession for the
     * next dialog prefill.
     */
    private void showInfo(UserRealInfo userRealInfo) {
        Resources resources = getResources();
        textName.setText(userRealInfo.getUserName());
        textTel.setText(userRealInfo.getMobile());
        textIDNum.setText(userRealInfo.getIdNumber());
        textFundNum.setText(userRealInfo.getGjjNumber());
        textSocialNum.setText(userRealInfo.getSocialNumber());
        textCitizenNum.setText(userRealInfo.getCitizenNumber());
        textCitizenNum.setText(userRealInfo.getCitizenNumber());

        company = userRealInfo.getCompany();
        fundCompany = userRealInfo.getGjjCompany();
        // An empty company or profession shows "添加" in the bind_orange color, signalling the row
        // can be filled in. A set value shows in color_3.
        if (company != null && !"".equals(company)) {
            textCompany.setText(company);
            textCompany.setTextColor(resources.getColor(R.color.color_3));
        } else {
            textCompany.setText("添加");
            textCompany.setTextColor(resources.getColor(R.color.bind_orange));
        }

        profession = userRealInfo.getPosition();
        if (profession != null && !"".equals(profession)) {
            textProfession.setText(profession);
            textProfession.setTextColor(resources.getColor(R.color.color_3));
        } else {
            textProfession.setText("添加");
            textProfession.setTextColor(resources.getColor(R.color.bind_orange));
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }
}
