/*
 * Collects the bank card and phone number for the second wallet-opening step and hands them to the
 * next screen. The card number is either typed or filled by an OCR scan. In both cases the issuing
 * bank is looked up through CarBinQry.do, which fills the bank-name view and bankSeq. Submitting
 * validates the three inputs, calls OtherBankAcctLevQry.do and then, on its success,
 * OpenAccountThird.do. That second success writes phone, bank name, card number and bankSeq into
 * GlobalData and opens OpenWalletThirdActivity.
 */
package com.qualenex.directbank.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mobile.callback.RequestCallback;
import com.melvitix.mobile.data.GlobalData;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.LogUtil;
import com.melvitix.mobile.util.StringUtil;
import com.melvitix.mobile.util.ToastUtil;
import com.qualenex.directbank.BaseFragmentActivity;
import com.qualenex.directbank.R;
import com.qualenex.directbank.config.OcrConfig;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.normal.tools.WLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenWalletSecondActivity extends BaseFragmentActivity {
    private TextView bankNameView;
    /**
     * Bank sequence from the first CarBinQry.do card entry. It is null until a lookup succeeds and
     * is later stored under ClnNo for the next screen.
     */
    private String bankSeq;
    private EditText etBankCardNo;
    private TextView phoneView;

    /**
     * Created while the activity is constructed on the main thread, so anything it posts runs on
     * the main looper.
     */
    private Handler uiHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_wallet_second);
        initViews();

        setupTitleBar("开通我的钱包",0);

        findViewById(R.id.btSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless all three fields are non-empty; the failing check shows
                // its own toast instead.
                if(isTranslucentActivity()){
                    clearFixedOrientation();
                }
            }
        });

        findViewById(R.id.img_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ocrMode is read again when the scan finishes, and only this bank-card-side mode
                // writes the result into the card number field.
                ocrMode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide;
                // The dialog stays up until the OCR login in onTitle either succeeds or fails;
                // both of those callbacks dismiss it.
                progressDialog.show();
                submitData((String) GlobalData.getData().get("Token"), "","");
            }
        });
    }

    private boolean isTranslucentActivity() {
        // Checks run in the order card number, bank name, phone and stop at the first empty one,
        // so each tap shows at most one toast.
        if (TextUtils.isEmpty(etBankCardNo.getText().toString())) {
            ToastUtil.show(activity, "请输银行卡号");
            return false;
        }

        // Within this class only queryCardBin writes the bank-name view, so this check in effect
        // requires a card-bin lookup before submitting.
        if (TextUtils.isEmpty(bankNameView.getText().toString())) {
            ToastUtil.show(activity, "请选择发行卡");
            return false;
        }

        if (TextUtils.isEmpty(phoneView.getText().toString())) {
            ToastUtil.show(activity, "请输入手机号码");
            return false;
        }

        return true;
    }


    /**
     * First request of the submit chain: it sends the card number and session token, and its
     * success callback starts OpenAccountThird.do. Only onSuccess is overridden, so no further
     * step follows a failed query.
     */
    private void clearFixedOrientation() {
        final Map<String, String> params = new HashMap<>();
        params.put("BindCardNo", etBankCardNo.getText().toString());
        // GlobalData must already hold Token; a missing entry makes toString throw before any
        // request is made.
        params.put("Token", GlobalData.getData().get("Token").toString());
        requestClient.request("OtherBankAcctLevQry.do", params, new RequestCallback<String>() {

            @Override
            public void onSuccess(String json) {
                LogUtil.log("tag", json);
                initRequestClient();
            }
        }, true);
    }


    /**
     * Second request of the chain. It sends the card number, the phone view's text twice (as
     * BindCardPhone and GenPhone), blank department fields, and the RealName and IdNo already
     * stored in GlobalData.
     */
    private void initRequestClient() {
        final Map<String, String> params = new HashMap<>();
        params.put("BindCardNo", etBankCardNo.getText().toString());
        params.put("Token", GlobalData.getData().get("Token").toString());
        params.put("BindCardPhone", phoneView.getText().toString());
        params.put("GenPhone", phoneView.getText().toString());
        params.put("DeptId", "");
        params.put("DeptName", "" );
        params.put("RealName", GlobalData.getData().get("RealName").toString());
        params.put("IdNo", GlobalData.getData().get("IdNo").toString());


        requestClient.request("OpenAccountThird.do", params, new RequestCallback<String>() {

            @Override
            public void onSuccess(String json) {
                LogUtil.log("tag", json);
                // Puts GenPhone, BankName, BindCardNo and ClnNo into the map from
                // GlobalData.getData(), the keys the third screen reads back through the same
                // call, then passes that map object to openPage.
                Map<String,Object> map =  GlobalData.getData();
                map.put("GenPhone",phoneView.getText().toString());
                map.put("BankName",bankNameView.getText().toString());
                map.put("BindCardNo",etBankCardNo.getText().toString());
                map.put("ClnNo",bankSeq);

                openPage(OpenWalletThirdActivity.class,map);

            }
        }, true);
    }


    /**
     * Looks up the issuing bank for the typed card number. Only the first element of
     * Result.CardList is used, and it supplies both the displayed bank name and bankSeq.
     */
    private void queryCardBin() {
        final Map<String, String> params = new HashMap<>();
        params.put("BindCardNo", etBankCardNo.getText().toString());
        params.put("Token", GlobalData.getData().get("Token").toString());
        requestClient.request("CarBinQry.do", params, new RequestCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                JSONArray tradeArray = JsonUtil.getJSONArray(JsonUtil.getJSONObject(json, "Result"), "CardList");
                String bankName = JsonUtil.getString(JsonUtil.getObjectAt(tradeArray, 0), "BankName");
                bankSeq = JsonUtil.getString(JsonUtil.getObjectAt(tradeArray, 0), "BankSeq");
                bankNameView.setText(bankName);

            }
        }, true);
    }

    /**
     * Binds the three inputs and prefills the phone view from GlobalData's phone entry only when
     * that entry is non-empty.
     */
    private void initViews() {
        etBankCardNo = (EditText) findViewById(R.id.etBankCardno);
        bankNameView = (TextView) findViewById(R.id.tvBank);
        phoneView = (TextView) findViewById(R.id.etPhone);
        String phone = (String) GlobalData.getData().get("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneView.setText(phone);
        }

        bankNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the bank name starts the lookup only once a card number is present; an
                // empty field gets a toast and no request.
                if (TextUtils.isEmpty(etBankCardNo.getText().toString())) {
                    ToastUtil.show(activity, "请输入银行卡号");
                    return;
                }
                queryCardBin();
            }
        });

        etBankCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    // 卡号不少于10位时查询发卡行，否则提示
    private Runnable cardNoCheck = new Runnable() {
        @Override
        public void run() {
            // Example: a nine-character entry such as 622202123 shows the error toast, while ten
            // or more characters trigger queryCardBin. The length counts every character, spaces
            // included.
            if (!StringUtil.isEmpty(etBankCardNo.getText().toString()) && etBankCardNo.getText().toString().length() >= 10) {
                queryCardBin();
            } else {
                ToastUtil.show(activity, "请输入正确的银行卡号");
                return;
            }
        }
    };

    @Override
    public void onTitle(String value) {
        // value is placed into the OCR InputData next to the OcrConfig order, app, nonce and user
        // fields; the SDK must log in with this data before a scan can start.
        Bundle bundle = new Bundle();

        bundle.putSerializable("inputData", new WbCloudOcrSDK.InputData(OcrConfig.orderNo,
                OcrConfig.appId,
                OcrConfig.appVersion,
                OcrConfig.nonce,
                OcrConfig.userId,
                value,
                "ip=xxx.xxx.xxx.xxx", "lgt=xxx,xxx;lat=xxx.xxx"));

        bundle.putString("title_bar_color", "#ffffff");
        bundle.putString("title_bar_content", "银行卡识别");
        bundle.putString("water_mask_text", "仅供本次业务使用");

        bundle.putLong("scan_time", 20000);
        bundle.putString("ocr_flag", "1");
        // Login is asynchronous. Both callbacks dismiss the progress dialog shown by the camera
        // button, and only onLoginSuccess opens the scanner.
        WbCloudOcrSDK.getInstance().init(this, bundle, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                WbCloudOcrSDK.getInstance().startActivityForOcr(OpenWalletSecondActivity.this, new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String result, String msg) {
                        // A result of "0" counts as success; any other code only logs and leaves
                        // the card field as it was.
                        if ("0".equals(result)) {
                            EXBankCardResult bank = WbCloudOcrSDK.getInstance().getBankCardResult();
                            if (ocrMode == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide) {
                                // Setting the scanned number and then calling queryCardBin fills
                                // the bank name in the same step, with the same effect as a manual
                                // tap on the bank view.
                                etBankCardNo.setText(bank.bankcardNo);
                                queryCardBin();
                            }
                        } else {
                            WLogger.d("", "识别失败");
                        }
                    }
                }, ocrMode);
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Error code -20000 gets its own message about bad input parameters; every other
                // code shows the raw code and message.
                if (errorCode.equals("-20000")) {
                    Toast.makeText(OpenWalletSecondActivity.this, "传入参数有误！" + errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OpenWalletSecondActivity.this, "登录OCR sdk失败！errorCode= " +
                            errorCode + " ;errorMsg=" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
