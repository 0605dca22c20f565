/*
 * Collects a customer's identity card data, either typed or filled in by a card scan through
 * WbCloudOcrSDK, then sends it to the server and moves on to FaceActivity. Tapping either card
 * image shows the progress dialog and calls submitData with the token, and startOcr logs in to the
 * OCR SDK and copies a successful scan into the fields and image paths. Submit runs a chain.
 * clearFixedOrientation validates the form, initRequestClient posts the front image, and its
 * callback posts the back image. The next callback calls submitOpenAccount. uploadStep is shared
 * by that callback and onPathPicked to tell the front step from the back step. onResume closes the
 * screen once AppState.finishIdAuth has been raised.
 */
package com.qualenex.directbank.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.jsnx.user.client.common.AppState;
import com.melvitix.jsnx.user.client.util.FileUtils;
import com.melvitix.jsnx.user.client.util.ImageUtils;
import com.melvitix.mobile.http.HttpCallback;
import com.melvitix.mobile.util.DatePickerHelper;
import com.melvitix.mobile.util.ImageLoader;
import com.melvitix.mobile.util.JsonUtils;
import com.melvitix.mobile.util.LogUtils;
import com.melvitix.mobile.util.StringUtils;
import com.melvitix.mobile.util.ToastUtils;
import com.qualenex.directbank.BaseFragmentActivity;
import com.qualenex.directbank.R;
import com.qualenex.directbank.config.AppConfig;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.normal.tools.WLogger;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenAccountIDAuthActivity extends BaseFragmentActivity {

    /**
     * Views for the two sides of the card. They show the scanned images and are the tap targets
     * that start OCR.
     */
    private ImageView frontImageView, backImageView;
    /**
     * Local file paths of the front and back images. They are set by a scan or by onPathPicked,
     * and must be non-empty before upload.
     */
    private String frontImagePath, backImagePath;
    private EditText nameEditText, idNumberEditText, issueEditText;
    private TextView birthdayTextView, effectiveTextView;


    /**
     * Filled only from the OCR result, never from a view, and forwarded to FaceActivity. It stays
     * empty if no scan succeeded.
     */
    String address = "";
    //记录性别
    String sex = "";

    /**
     * -1 until a submit starts. initRequestClient sets it to 1 for the front upload, and the first
     * upload callback sets it to 2. onPathPicked ignores any value other than 1 or 2.
     */
    private int uploadStep = -1;
    /**
     * Server responses from the image uploads, as strings in upload order. A new list is created
     * on each submit, which lets stale callbacks be recognised.
     */
    List<String> imageList;

    String tempText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_account_idauth);
        isTranslucentActivity();
        setupTitleBar("上传证件照片", 0);
        // Created here, so it exists before the date-field click listeners set up in
        // isTranslucentActivity can call it.
        datePicker = new DatePickerHelper(this);


        // Requests the camera with request code 1 only when it is currently denied. The scan flow
        // needs the camera.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is raised on the result page, and the flow returns to this screen. Clearing it
        // first keeps a later instance from closing immediately.
        if (AppState.finishIdAuth) {
            AppState.finishIdAuth = false;
            this.finish();
        }
    }

    /**
     * 日期选择控件
     */
    private DatePickerHelper datePicker;

    /**
     * 获取并展示控件
     */
    private void isTranslucentActivity() {

        // Stores the intent token globally as well. Every request below still reads the token
        // directly from the intent.
        AppConfig.token = getIntent().getStringExtra("Token");

        nameEditText = (EditText) findViewById(R.id.etName);
        idNumberEditText = (EditText) findViewById(R.id.etID);
        issueEditText = (EditText) findViewById(R.id.etIssue);

        birthdayTextView = (TextView) findViewById(R.id.tvBirthday);
        effectiveTextView = (TextView) findViewById(R.id.etEffective);


        frontImageView = (ImageView) findViewById(R.id.ivFront);
        backImageView = (ImageView) findViewById(R.id.ivBack);


        findViewById(R.id.btSubmit).setOnClickListener(new View.OnClickListener() {  //下一步

            @Override
            public void onClick(View arg0) {
                // Sends nothing unless every required field passes, which avoids uploads with
                // missing images.
                if (clearFixedOrientation()) {
                    initRequestClient();
                }
            }
        });

        /**
         * 点击人像，光学字符识别输入
         */
        frontImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both card sides start the same normal-mode scan, because one scan can fill both
                // the front and back results.
                ocrMode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal;
                progressDialog.show();
                submitData(getIntent().getStringExtra("Token"), "", "");//初始化调用 OCR sdk
            }
        });

        /**
         * 点击证件背面，光学字符识别输入
         */
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ocrMode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal;
                progressDialog.show();
                submitData(getIntent().getStringExtra("Token"), "", "");//初始化调用 OCR sdk
            }
        });

        /**
         * 选择生日日期
         */
        birthdayTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The clicked view is passed to the helper, so the same picker serves the birthday
                // and validity fields.
                datePicker.show(arg0);
            }
        });


        /**
         * 选择有效期
         */
        effectiveTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                datePicker.show(arg0);
            }
        });

    }

    /**
     * 检查输入是否完整
     */
    private boolean clearFixedOrientation() {
        // Checks run in form order. Only the first missing item is reported, with its own toast.
        if (StringUtils.isEmpty(frontImagePath)) {
            Toast.makeText(activity, "请上传身份证人像面照片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isEmpty(backImagePath)) {
            Toast.makeText(activity, "请上传身份证国徽面照片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            Toast.makeText(activity, "请输入姓名", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(idNumberEditText.getText().toString())) {
            Toast.makeText(activity, "请输入身份证号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(birthdayTextView.getText().toString())) {
            Toast.makeText(activity, "请选择出生年月日", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(issueEditText.getText().toString())) {
            Toast.makeText(activity, "请输入签发机关", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(effectiveTextView.getText().toString())) {
            Toast.makeText(activity, "请选择身份证有效期", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 上传人像面照片，成功回调中再上传国徽面照片
     */
    private void initRequestClient() {

        // Marks the front upload. uploadUserIdentityImg's callback reads this to decide what to
        // send next.
        uploadStep = 1;
        // A fresh list object makes responses to an earlier submit fail the identity check in the
        // callback.
        imageList = new ArrayList<String>();
        Map<String, String> params = new HashMap<String, String>();

        params.put("AuthFlag", "O");

        JSONArray ImgLine = new JSONArray();
        JSONObject ImgData = new JSONObject();

        JsonUtils.put(ImgData, "OrgImgName", new File(this.frontImagePath).getName());
        JsonUtils.put(ImgData, "ParaName", "IdentifyFontImg");
        // The image is sent inline as Base64 text inside a one-element JSON array, encoded at
        // quality 100.
        JsonUtils.put(ImgData, "FileStream", ImageUtils.toBase64(this.appContext, frontImagePath, 100));
        ImgLine.put(ImgData);

        params.put("ImgList", ImgLine.toString());
        params.put("Token", getIntent().getStringExtra("Token"));

        uploadUserIdentityImg(params);

    }

    @Override
    public void onPathPicked(final String imgPath) {


        // A picked image replaces the side that the current upload step refers to, and the old
        // file is deleted first. Before any submit, uploadStep is -1 and the pick is ignored.
        switch (uploadStep) {
            case 1:
                if (this.frontImagePath != null)
                    FileUtils.deleteFile(appContext, frontImagePath);
                this.frontImagePath = imgPath;
                ImageLoader.display(frontImageView, frontImagePath);
                break;
            case 2:
                if (this.backImagePath != null)
                    FileUtils.deleteFile(appContext, backImagePath);
                this.backImagePath = imgPath;
                ImageLoader.display(backImageView, backImagePath);
                break;
        }


    }

    private void uploadUserIdentityImg(Map<String, String> params) {

        // A response that belongs to an earlier submit, whose list has since been replaced, is
        // dropped.
        final List<String> requestList = imageList;
        requestClient.post("UserIdentityImg.do", params, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                if (requestList != imageList) {
                    return;
                }
                // Each accepted response is kept, so after both steps imageList holds the front
                // response and then the back response.
                imageList.add(response.toString());

                Map<String, String> params = new HashMap<String, String>();
                params.put("AuthFlag", "O");

                JSONArray ImgLine = new JSONArray();
                JSONObject ImgData = new JSONObject();


                // At step 1, the back image is uploaded next and the step moves to 2. When that
                // upload succeeds, the step-2 branch sends the collected data.
                switch (uploadStep) {

                    case 1:

                        JsonUtils.put(ImgData, "OrgImgName", new File(backImagePath).getName());
                        JsonUtils.put(ImgData, "ParaName", "IdentifyBackImg");
                        JsonUtils.put(ImgData, "FileStream", ImageUtils.toBase64(appContext, backImagePath, 100));
                        ImgLine.put(ImgData);

                        params.put("ImgList", ImgLine.toString());
                        params.put("Token", getIntent().getStringExtra("Token"));

                        uploadUserIdentityImg(params);

                        uploadStep = 2;
                        break;

                    case 2:
                        // Reached only after both uploads have succeeded and been recorded in
                        // imageList.
                        submitOpenAccount();
                        break;

                }


            }
        });

    }

    /**
     * 校验并提交认证信息
     */
    private void submitOpenAccount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("IdNo", this.idNumberEditText.getText().toString());
        params.put("RealName", this.nameEditText.getText().toString());
        // List.toString sends the responses as one bracketed, comma-separated string, for example
        // "[a, b]".
        params.put("ImgList", this.imageList.toString());
        params.put("Sex", sex);

        // Re-checks both paths before posting, because OCR or onPathPicked may have changed them
        // since validation.
        if (StringUtils.isEmpty(frontImagePath)) {
            ToastUtils.show(activity, "请上传正确的身份证人像面照片");
        } else if (StringUtils.isEmpty(this.backImagePath)) {
            ToastUtils.show(activity, "请上传正确的身份证国徽面照片");
        } else {
            params.put("Token", getIntent().getStringExtra("Token"));
            requestClient.post("OpenAccountPre.do", params, new HttpCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject response) {
                    // Carries the identity data forward to FaceActivity. The issuing authority and
                    // birthday are not included.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("IdNo", OpenAccountIDAuthActivity.this.idNumberEditText.getText().toString()); //身份证号

                    params.put("RealName", OpenAccountIDAuthActivity.this.nameEditText.getText().toString()); //姓名

                    params.put("Sex", sex);  //性别

                    params.put("address", address);  //住址

                    params.put("Effective", effectiveTextView.getText().toString());    //有效期

                    params.put("Token", getIntent().getStringExtra("Token"));
                    // Passes this activity's class name to the next page along with the identity
                    // data.
                    params.put("classname", OpenAccountIDAuthActivity.this.getClass().getName());
                    openPage(FaceActivity.class, params);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Converts a compact date to dashed form, for example "19900101" becomes "1990-01-01". Empty,
     * null or unparseable input gives "", which leaves the field blank for validation to catch.
     */
    private String formatBirthDate(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        SimpleDateFormat from = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = from.parse(input);
            return to.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Logs in to the OCR SDK with IDs from AppConfig. After a successful login it launches the
     * card scan, and a successful scan fills the form.
     */
    @Override
    public void startOcr(String result) {

        // 用于传递输入的内容
        Bundle inputData = new Bundle();
        inputData.putSerializable("inputData", new WbCloudOcrSDK.InputData(AppConfig.ocrOrderNo, AppConfig.ocrAppId, AppConfig.ocrAppVersion, AppConfig.ocrNonce, AppConfig.ocrUserId, AppConfig.ocrSign, "ip=xxx.xxx.xxx.xxx", "lgt=xxx,xxx;lat=xxx.xxx"));

        // 用于自定义ui的传递参数
        inputData.putString("title_bar_color", "#ffffff");//标题栏字体颜色
        inputData.putString("title_bar_content", "身份证识别");//标题栏内容
        inputData.putString("water_mask_text", "仅供本次业务使用");//水印内容
        inputData.putLong("scan_time", 20000);//倒计时时间
        inputData.putString("ocr_flag", "1");
        // new WbCloudOcrSDK.OcrLoginListener() 为登录结果回调
        WbCloudOcrSDK.getInstance().init(this, inputData, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                WLogger.d("OpenAccountIDAuthActivity", "onLoginSuccess()");
                // The dialog shown when a card image was tapped is dismissed whether the login
                // succeeds or fails.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // 开始调用身份证识别
                // WbCloudOcrSDK.IDCardScanResultListener 为回调结果监听
                WbCloudOcrSDK.getInstance().startActivityForOcr(OpenAccountIDAuthActivity.this, new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String code, String msg) {
                        // Only code "0" counts as success. Every other code only logs, and the
                        // form is left unchanged.
                        if ("0".equals(code)) {  // 0 为成功
                            //识别成功
                            EXIDCardResult result1 = WbCloudOcrSDK.getInstance().getResultReturn();

                            if (ocrMode == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal) {//身份证

                                // An image path is replaced only when the scan returned one, so a
                                // missing side keeps its earlier image.
                                if (result1.frontFullImageSrc != null) {

                                    frontImagePath = result1.frontFullImageSrc;
                                    frontImageView.setImageURI(Uri.fromFile(new File(frontImagePath)));

                                }

                                LogUtils.log("tag", result1.sex);
                                nameEditText.setText(result1.name);//设置身份证姓名
                                // Sex and address have no view on this screen. They are kept in
                                // fields for submitOpenAccount.
                                sex = result1.sex;
                                address = result1.address;

                                idNumberEditText.setText(result1.cardNum);//设置身份证号

                                birthdayTextView.setText(formatBirthDate(result1.birth));//设置出生年月日

                                if (result1.backFullImageSrc != null) {

                                    backImagePath = result1.backFullImageSrc;
                                    backImageView.setImageURI(Uri.fromFile(new File(backImagePath)));

                                }

                                issueEditText.setText(result1.office);//设置签发机关


                                // Uses the text after index 9 as the expiry date. For example,
                                // "20150101-20250101" yields "20250101", which becomes
                                // "2025-01-01". Strings of 9 characters or fewer leave the field
                                // untouched.
                                if (!TextUtils.isEmpty(result1.validDate) && result1.validDate.length() > 9) {

                                    effectiveTextView.setText(formatBirthDate(result1.validDate.substring(9)));//设置有效期

                                }

                            }

                        } else { //总的失败情况
                            WLogger.d("OpenAccountIDAuthActivity", "识别失败");
                        }
                    }
                }, ocrMode);


            }

            @Override
            public void onLoginFailed(String code, String msg) {

                WLogger.d("OpenAccountIDAuthActivity", "onLoginFailed()");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Code "-20000" gets a parameter-error message. Any other code shows both the code
                // and the message.
                if (code.equals("-20000")) {
                    Toast.makeText(OpenAccountIDAuthActivity.this, "传入参数有误！" + msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OpenAccountIDAuthActivity.this, "登录OCR sdk失败！errorCode= " + code + " ;errorMsg=" + msg, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


}
