/*
 * Runs the personal-center screen. It binds the layout, shows either the visitor section or the
 * registered section based on the real-name state, and for registered users shows the cached
 * avatar, then asks the server for profile data and a personal QR code. onClick handles every tap.
 * Actions that need the password (gesture-lock toggle, gesture change, real-name verification)
 * open a password dialog and send request 37; onPostHandle then picks the follow-up from
 * inputPasType and isChangerPwd. Server replies return through the two onPostHandle overloads by
 * request number, the avatar picker returns through onActivityResult, and a timer asks for a new
 * QR code when the current one expires.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.gardetia.haian.activities.LoginActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingModPswActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingLoginHistoryActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingModPhoneActivity;
import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;
import com.ixlavik.intelligenceportal.components.ConfirmLoginDialog;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.cropimg.PickPhotoPopWindow;
import com.ixlavik.intelligenceportal.interfaces.CustomDialogListener;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.ixlavik.intelligenceportal.model.my.personcenter.PersonInfo;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.net.HttpSubmitForm;
import com.ixlavik.intelligenceportal.utils.CreateQRCode;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.ImageUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridStringUtil;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout btn_left;
    private TextView text_title;
    private LinearLayout linearVistor, linearRegister;
    private RelativeLayout relateUnLogin, relateUnLoginInfo;
    private LinearLayout linearUnLoginInfoLine;
    private TextView textName, textAuthor, textScore;
    private ImageView imgHead;
    private ImageView ismsg_check_image, imgInfoPushCheck;// 消息推送
    private ImageView isgrid_check_image;// 手势密码
    private RelativeLayout person_loginhistory, mod_psw, mod_phone;
    private RelativeLayout grid_password_changer;// 修改手势密码
    /**
     * Set to true only by the gesture-change row and false only by the gesture toggle. After a
     * successful password check it decides between opening SetGirdPasswordActivity in modify mode
     * and flipping the gesture lock. inputPasType == 1 is checked first, so a stale true here does
     * not block real-name verification.
     */
    private boolean isChangerPwd = false;

    /**
     * Camera target for the avatar picker. It is assigned only in showHeadImg, which runs only for
     * non-visitor accounts. onActivityResult request 6 reads its path to find the photo just
     * taken. Being static, it outlives this activity instance.
     */
    private static Uri uri;
    private PickPhotoPopWindow pickPhoto;

    private ImageView imgCode, imgCodeCheck;
    private RelativeLayout relateCodeShiming, relateCodeHistory,
            relateInfoCenter;
    private RelativeLayout relateScore;
    private LinearLayout linearInfoCenterLine;
    private TextView textselectUse;
    private LinearLayout person_gdcloudmedia, person_expressionaddress;

    /**
     * Mirrors the server's dimenFlag: true when the flag is "0". A tap on imgCodeCheck sends the
     * opposite flag, and the field is flipped only after request 2931 succeeds, so the icon never
     * runs ahead of the server.
     */
    private boolean isSelectCode = false;

    /**
     * Evaluated once, when the activity object is constructed, from the user id known at that
     * moment. It holds the avatar cache: showHeadImg reads it and the profile download in setData
     * writes it.
     */
    private final String fileName = FileOperator.filePath + "/"
            + IpApplication.getInstance().getUserId_2() + "/user1.jpg";
    /**
     * Written after a successful upload in the hadler handler. showHeadImg reads fileName, not
     * this path.
     */
    private final String fileNameUser = FileOperator.filePath + "/"
            + IpApplication.getInstance().getUserId_2() + "/user.jpg";

    /**
     * URI form of fileName, parsed into uri by showHeadImg so the photo picker and the camera
     * branch of onActivityResult point at the same file.
     */
    private final String IMAGE_FILE_LOCATION = "file:///" + fileName;

    /**
     * Shared client for requests 37, 2929, 2931 and 2932. It is built with this activity's
     * mHandler, so replies arrive in onPostHandle.
     */
    private HttpManger httpManger;
    /**
     * Set just before loginDialog and read when request 37 returns. It is reset to -1 after a
     * successful login or a failed request, so the next password prompt starts clean.
     */
    private int inputPasType = -1;// -1 默认 0 手势密码 1 实名认证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalcenter);
        // Must be created before showData, because showData may call showHeadImg, which sends
        // requests through this client at once.
        httpManger = new HttpManger(this, this.mHandler, this);
        initRes();
        setListener();
        showData();
    }

    /**
     * Looks up all views and hides optional entries whose city module is not configured. It also
     * seeds the push preference before any click handler reads it, which is why it runs before
     * setListener and showData.
     */
    private void initRes() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        linearVistor = (LinearLayout) findViewById(R.id.linearVistor);
        linearRegister = (LinearLayout) findViewById(R.id.linearRegister);
        linearRegister = (LinearLayout) findViewById(R.id.linearRegister);
        relateUnLogin = (RelativeLayout) findViewById(R.id.relateUnLogin);
        relateUnLoginInfo = (RelativeLayout) findViewById(R.id.relateUnLoginInfo);
        linearUnLoginInfoLine = (LinearLayout) findViewById(R.id.linearUnLoginInfoLine);
        ismsg_check_image = (ImageView) findViewById(R.id.ismsg_check_image);
        imgHead = (ImageView) findViewById(R.id.imgHead);
        textName = (TextView) findViewById(R.id.textName);
        textAuthor = (TextView) findViewById(R.id.textAuthor);

        imgCode = (ImageView) findViewById(R.id.imgCode);
        imgCodeCheck = (ImageView) findViewById(R.id.imgCodeCheck);
        relateCodeHistory = (RelativeLayout) findViewById(R.id.relateCodeHistory);
        relateScore = (RelativeLayout) findViewById(R.id.relateScore);

        textScore = (TextView) findViewById(R.id.textScore);
        relateInfoCenter = (RelativeLayout) findViewById(R.id.relateInfoCenter);
        linearInfoCenterLine = (LinearLayout) findViewById(R.id.linearInfoCenterLine);
        imgInfoPushCheck = (ImageView) findViewById(R.id.imgInfoPushCheck);
        person_loginhistory = (RelativeLayout) findViewById(R.id.person_loginhistory);
        mod_psw = (RelativeLayout) findViewById(R.id.mod_psw);
        mod_phone = (RelativeLayout) findViewById(R.id.mod_phone);
        isgrid_check_image = (ImageView) findViewById(R.id.isgrid_check_image);
        grid_password_changer = (RelativeLayout) findViewById(R.id.grid_password_changer);
        relateCodeShiming = (RelativeLayout) findViewById(R.id.relateCodeShiming);
        textselectUse = (TextView) findViewById(R.id.textselectUse);
        person_gdcloudmedia = (LinearLayout) findViewById(R.id.person_gdcloudmedia);
        person_expressionaddress = (LinearLayout) findViewById(R.id.person_expressaddress);

        // Underlines the QR usage-scene link. Anti-aliasing keeps the underlined text smooth.
        textselectUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textselectUse.getPaint().setAntiAlias(true);
        text_title.setText("个人中心");

       // Each optional entry is shown only when the application returns a module for its key.
       // onClick looks the module up again and does nothing if it has since gone.
       if (IpApplication.getInstance().getModule("cs_jsymt") != null) {
           // 广电云媒入口
           person_gdcloudmedia.setVisibility(View.VISIBLE);
       } else {
           person_gdcloudmedia.setVisibility(View.GONE);
       }
       if (IpApplication.getInstance().getModule("cs_lycs") != null) {
           // 邮政寄件入口
           person_expressionaddress.setVisibility(View.VISIBLE);
       } else {
           person_expressionaddress.setVisibility(View.GONE);
       }

        CityModuleEntity cInfo = IpApplication.getInstance().getModule(
                "cs_xxzx");
        // Without the info-center module, both the logged-in row and the visitor row for it are
        // hidden, together with their divider lines.
        if (cInfo != null) {
            System.out.println("-----hasxxzx-----");
        } else {
            System.out.println("-----hasxxzx--no---");
            relateInfoCenter.setVisibility(View.GONE);
            linearInfoCenterLine.setVisibility(View.GONE);
            relateUnLoginInfo.setVisibility(View.GONE);
            linearUnLoginInfoLine.setVisibility(View.GONE);
        }

        // 消息推送
        String isMsg = (String) SettingSharedPreferUtil.getParam(
                PersonalCenterActivity.this, "String", "isMsg");
        // On first use there is no stored value, so push is recorded as on ("1") and both push
        // checkboxes are drawn checked. Otherwise both views are drawn from the same "isMsg"
        // value.
        if (SettingSharedPreferUtil.isNull(isMsg)) {
            SettingSharedPreferUtil.setParam(PersonalCenterActivity.this,
                    "isMsg", "1");
            ismsg_check_image.setBackgroundResource(R.drawable.check_orange);
            imgInfoPushCheck.setBackgroundResource(R.drawable.check_orange);
        } else {
            SettingSharedPreferUtil.setCheckImageView(PersonalCenterActivity.this,
                    ismsg_check_image, "isMsg", true);
            SettingSharedPreferUtil.setCheckImageView(PersonalCenterActivity.this,
                    imgInfoPushCheck, "isMsg", true);
        }
    }

    /**
     * Shows the avatar cached on disk right away, or the default head image, so the screen is not
     * blank while waiting for the network. It then fires the profile request (2929) and the QR
     * request (2932), whose replies may replace the image and fill in the code.
     */
    private void showHeadImg() {
        uri = Uri.parse(IMAGE_FILE_LOCATION);
        File file = new File(fileName);

        if (file.exists()) {
            // 有上传的头像图片,显示该头像图片
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);

            // getRoundBitmap is called twice. A null result, for example when decodeFile could not
            // read the file, falls back to the default head drawable.
            if (ImageUtil.getRoundBitmap(bitmap) == null) {
                imgHead.setBackgroundResource(R.drawable.head_new);
            } else {
                imgHead.setImageBitmap(ImageUtil.getRoundBitmap(bitmap));
            }
        } else {
            imgHead.setBackgroundResource(R.drawable.head_new);
        }
        sendQueryPersonalInfo();
        sendQueryPersonQRCode();
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        relateScore.setOnClickListener(this);
        relateUnLoginInfo.setOnClickListener(this);
        relateInfoCenter.setOnClickListener(this);
        person_loginhistory.setOnClickListener(this);
        mod_psw.setOnClickListener(this);
        mod_phone.setOnClickListener(this);
        isgrid_check_image.setOnClickListener(this);
        grid_password_changer.setOnClickListener(this);
        ismsg_check_image.setOnClickListener(this);
        imgInfoPushCheck.setOnClickListener(this);
        relateUnLogin.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        relateCodeShiming.setOnClickListener(this);
        imgCodeCheck.setOnClickListener(this);
        relateCodeHistory.setOnClickListener(this);
        textselectUse.setOnClickListener(this);
        person_gdcloudmedia.setOnClickListener(this);
        person_expressionaddress.setOnClickListener(this);
    }

    /**
     * A real-name state of "2" marks a visitor. Visitors get the visitor section only: no
     * nickname, no avatar and no server requests. Every other state shows the registered section
     * and starts the loading in showHeadImg.
     */
    private void showData() {
        if ("2".equals(IpApplication.getInstance().getRealNameState())) {
            // 访客用户
            linearVistor.setVisibility(View.VISIBLE);
            linearRegister.setVisibility(View.GONE);
        } else {
            linearVistor.setVisibility(View.GONE);
            linearRegister.setVisibility(View.VISIBLE);
            textName.setText(IpApplication.getInstance().MY_NICKNAME);
            showHeadImg();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs every time the screen returns to the foreground. It redraws the gesture-lock
        // checkbox and the gesture-change row from the stored VerifyType, so changes made in other
        // screens show up here.
        super.onResume();
        String isClose = (String) SettingSharedPreferUtil.getParam(
                getApplicationContext(), "String", "isGrid");

        String VerifyType = (String) SettingSharedPreferUtil.getParam(
                PersonalCenterActivity.this, "String", "VerifyType");
        // "1" means the gesture lock is on: the change row is shown and the box is checked. Any
        // other value, including a missing one, means off.
        if ("1".equals(VerifyType)) {
            findViewById(R.id.grid_password_changer).setVisibility(View.VISIBLE);
            isgrid_check_image.setBackgroundResource(R.drawable.check_orange);
        } else {
            findViewById(R.id.grid_password_changer).setVisibility(View.GONE);
            isgrid_check_image.setBackgroundResource(R.drawable.check_out);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in setListener. Rows that open another screen start it
        // directly. Gesture and real-name rows first go through the password dialog. The QR switch
        // and the avatar go through network or picker round trips that finish elsewhere.
        switch (v.getId()) {
            case R.id.grid_password_changer:
                // 修改九宫格
                isChangerPwd = true;
                inputPasType = 0;
                loginDialog();
                break;
            case R.id.imgHead:
                // 选择头像
                pickPhoto = new PickPhotoPopWindow(this, uri);
                pickPhoto.showAtLocation((View) findViewById(R.id.whole),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_left:
                // 返回按钮
                finish();
                break;
            case R.id.relateUnLogin:
                // 退出登录
                ConstRegister.isLogin = false;
                finish();
                SharedPreferences sp_login = getSharedPreferences("spName",
                        Activity.MODE_PRIVATE);
                Editor editor = sp_login.edit();
                editor.putInt("loginout", 1);
                editor.commit();
                IpApplication.getInstance().stopXmppService();
                IpApplication.getInstance().killOtherActivities(
                        LoginActivity.getInstance());
                startActivity(new Intent(PersonalCenterActivity.this,
                        LoginActivity.class));
                break;
            case R.id.relateUnLoginInfo:
            case R.id.relateInfoCenter:
                logUse("cs_xxzx");
                // 信息中心
                CityModuleEntity cInfo = IpApplication.getInstance().getModule(
                        "cs_xxzx");
                // Opens the info center only for modules of type "2" that have a non-empty URL.
                // Other module types or a blank URL make the tap do nothing, although the use is
                // still logged above.
                if (cInfo != null && "2".equals(cInfo.getMOUDLETYPE())) {
                    String infokey = cInfo.getKEY();
                    String infoUrl = cInfo.getMOUDLEURL();
                    String infoTitle = cInfo.getVALUE();
                    Intent intent = new Intent(PersonalCenterActivity.this,
                            MoudleWebActivity.class);
                    if (infoUrl != null && !"".equals(infoUrl)) {
                        intent.putExtra("url", infoUrl);
                        intent.putExtra("title", infoTitle);
                        intent.putExtra("key", infokey);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.isgrid_check_image:
                // 手势密码
                isChangerPwd = false;
                inputPasType = 0;
                loginDialog();
                break;
            case R.id.ismsg_check_image:
                // Both push checkboxes update the shared "isMsg" value. Afterwards the
                // application's isPushEnabled() decides whether the push SDK is resumed or
                // stopped, so the two stay in step.
                SettingSharedPreferUtil.setCheckImageView(PersonalCenterActivity.this,
                        ismsg_check_image, "isMsg", false);
                if (IpApplication.getInstance().isPushEnabled()) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;
            case R.id.imgInfoPushCheck:
                SettingSharedPreferUtil.setCheckImageView(PersonalCenterActivity.this,
                        imgInfoPushCheck, "isMsg", false);
                if (IpApplication.getInstance().isPushEnabled()) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;
            case R.id.person_loginhistory:
                // 登录记录
                startActivity(new Intent(PersonalCenterActivity.this,
                        SettingLoginHistoryActivity.class));
                break;
            case R.id.mod_psw:
                // 修改登录密码
                startActivity(new Intent(PersonalCenterActivity.this,
                        SettingModPswActivity.class));

                break;
            case R.id.mod_phone:
                // 修改手机号
                startActivity(new Intent(PersonalCenterActivity.this,
                        SettingModPhoneActivity.class));

                break;
            case R.id.person_gdcloudmedia:
                // 广电云媒入口  cs_jsymt
                CityModuleEntity cjsym = IpApplication.getInstance().getModule(
                        "cs_jsymt");
                // Unlike the info-center entry, this does not check module type or URL. It opens
                // the web page whenever the module exists and logs the module's own key.
                if (cjsym != null) {
                    String infokey = cjsym.getKEY();
                    String infoUrl = cjsym.getMOUDLEURL();
                    String infoTitle = cjsym.getVALUE();
                    Intent intent = new Intent(PersonalCenterActivity.this,
                            MoudleWebActivity.class);
                    intent.putExtra("url", infoUrl);
                    intent.putExtra("title", infoTitle);
                    intent.putExtra("key", infokey);
                    startActivity(intent);
                    logUse(infokey);
                }
                break;
            case R.id.person_expressaddress:
                // 邮政寄件入口 cs_lycs
                CityModuleEntity clycs = IpApplication.getInstance().getModule(
                        "cs_lycs");
                if (clycs != null) {
                    String infokey = clycs.getKEY();
                    String infoUrl = clycs.getMOUDLEURL();
                    String infoTitle = clycs.getVALUE();
                    Intent intent = new Intent(PersonalCenterActivity.this,
                            MoudleWebActivity.class);
                    intent.putExtra("url", infoUrl);
                    intent.putExtra("title", infoTitle);
                    intent.putExtra("key", infokey);
                    startActivity(intent);
                    logUse(infokey);
                }
                break;
            case R.id.relateCodeShiming:
                // 实名认证
                inputPasType = 1;
                loginDialog();
                break;
            case R.id.imgCodeCheck:
                // 设置二维码
                if (isSelectCode) {
                    // 设为公开
                    sendUpdateUserRealInfo("1");
                } else {
                    // 设为非公开
                    sendUpdateUserRealInfo("0");
                }
                break;
            case R.id.relateCodeHistory:
                // 扫码记录
                if (qrCode == null || !qrCode.contains("qid=")) {
                    break;
                }
                Intent intent = new Intent(PersonalCenterActivity.this,
                        ScanRecordActivity.class);
                // Takes the text between "qid=" and the next "&". For example, a code ending
                // "?qid=A12&met=60" gives "A12".
                intent.putExtra("qrId", qrCode.split("qid=")[1].split("&")[0]);
                startActivity(intent);
                break;
            case R.id.textselectUse:
                // 二维码使用场景
                Intent intentScene = new Intent(PersonalCenterActivity.this,
                        WebViewLoadActivity.class);
                intentScene.putExtra("WEBVIEW_TITLE", "二维码使用场景");
                intentScene.putExtra("WEBVIEW_KEY", "key_two_dimension_code");

                startActivity(intentScene);

                break;
            default:
                break;
        }
    }

    /**
     * Asks for the login password of the account stored under "username" in "spName". The dialog's
     * OK listener checks the input and the network before sending request 37. The caller must set
     * inputPasType, and isChangerPwd where relevant, before calling, because the reply handler
     * reads them.
     */
    private void loginDialog() {
        final ConfirmLoginDialog dialog = ConfirmLoginDialog
                .newInstance(getSharedPreferences("spName",
                        MODE_PRIVATE).getString("username", ""));
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOkListener(new CustomDialogListener() {

            @Override
            public void Onclick() {
                // An empty password or no network only shows a toast. The dialog does not close
                // itself here, and inputPasType keeps its value until a later request 37 finishes.
                if (dialog.getLogin_psw() != null
                        && !"".equals(dialog.getLogin_psw())) {
                    if (NetworkUtils
                            .isNetworkAvailable(PersonalCenterActivity.this)) {
                        sendLogin(dialog.getLogin_psw());
                    } else {
                        Toast.makeText(PersonalCenterActivity.this, "网络未连接",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PersonalCenterActivity.this, "请输入密码",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    /**
     * Description: 登录请求
     */
    private void sendLogin(String mPassWord) {
        // The loading dialog is shown only if it is not already up, so overlapping requests reuse
        // one dialog. onPostHandle dismisses it for every reply.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            this.mPopupDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = getSharedPreferences("spName",
                MODE_PRIVATE);
        map.put("loginName", sp.getString("username", ""));
        // The password is hashed with MD5.getMD5ForSso before sending. The login name comes from
        // the same preference the dialog was built from, so the user cannot change it here.
        map.put("password", MD5.getMD5ForSso(mPassWord));
        map.put("loginType", "5");

        // Request 37. Its reply is handled in the onPostHandle overload without errorMsg, which
        // uses inputPasType and isChangerPwd to choose the next step.
        httpManger.httpRequest(37, map);
    }

    /**
     * Description: 请求个人信息
     */
    private void sendQueryPersonalInfo() {
        if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
            this.mPopupDialog.show();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // Request 2929 sends no parameters. The reply reaches setData as a PersonInfo.
        httpManger.httpRequest(
                2929, map);
    }

    /**
     * Description: 九宫格密码开关
     */
    private void sendUPDATESQUAREDSWITCH(String isClose) {
        // switchFlag "1" turns the gesture lock off and "0" turns it on, matching the calls in
        // onPostHandle.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            this.mPopupDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("switchFlag", isClose);
        // A separate client is built for this call but bound to the same handler and activity, so
        // its reply still reaches onPostHandle.
        HttpManger service2 = new HttpManger(PersonalCenterActivity.this, this.mHandler,
                PersonalCenterActivity.this);
        service2.httpRequest(2918, map);
    }

    @Override
    protected void onPostHandle(int method, Object retValue, boolean isSuccess,
                                int statusCode) {
        super.onPostHandle(method, retValue, isSuccess, statusCode);

        // The loading dialog is closed before any branch, so it goes away on success, failure and
        // unknown request numbers alike.
        if (null != mPopupDialog && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (!isSuccess) {
            // A failed password request clears inputPasType so the next dialog does not act on an
            // old purpose.
            if (method == 37) {
                inputPasType = -1;
            }
            return;
        }
        if (method == 37) {
            // 登录
            JSONObject json = (JSONObject) retValue;
            int result = json.optInt("resultFlag");
            String resultMessage = json.optString("retMessage");
            // Result codes 2 to 5 each map to a fixed string resource. Only 1 counts as success.
            // Any other code shows the server's retMessage, or a generic login message if that is
            // empty.
            if (result == 2) {
                Toast.makeText(this, getResources()
                        .getString(R.string.login_user_not),
                        Toast.LENGTH_LONG).show();
            } else if (result == 3) {
                Toast.makeText(this, getResources().getString(
                                R.string.login_register_fail),
                        Toast.LENGTH_LONG).show();
            } else if (result == 4) {
                Toast.makeText(this, getResources().getString(
                                R.string.login_not_activated),
                        Toast.LENGTH_LONG).show();
            } else if (result == 5) {
                Toast.makeText(this, getResources().getString(
                                R.string.login_system_error),
                        Toast.LENGTH_LONG).show();
            } else if (result == 1) {
                // A successful password check refreshes the session: token status, the stored
                // verifyToken and the user id are replaced before the follow-up screen or switch
                // runs.
                IpApplication.getInstance().setCurTokenStatus(
                        IpApplication.TokenStatus_NO);
                IpApplication.getInstance().setSPData("verifyToken",
                        json.optString("token"));
                IpApplication.getInstance().setUserId(json.optString("userId"));

                if (inputPasType == 1) {
                    // 认证
                    startActivity(new Intent(PersonalCenterActivity.this,
                            ShiMingActivity.class));
                } else if (isChangerPwd) {
                    Intent changerPwd = new Intent(
                            PersonalCenterActivity.this,
                            SetGirdPasswordActivity.class);
                    changerPwd.putExtra("isMod", "1");
                    startActivity(changerPwd);
                } else {
                    // Toggle branch. With VerifyType "1" the lock is switched off (UI off, server
                    // switchFlag "1", store "0"); otherwise it is switched on (UI on, server "0",
                    // store "1"). The local value changes without waiting for the server reply.
                    String VerifyType = (String) SettingSharedPreferUtil.getParam(
                            getApplicationContext(), "String", "VerifyType");
                    if ("1".equals(VerifyType)) {
                        isgrid_check_image.setBackgroundResource(R.drawable.check_out);
                        findViewById(R.id.grid_password_changer).setVisibility(View.GONE);
                        sendUPDATESQUAREDSWITCH("1");
                        SettingSharedPreferUtil.setParam(PersonalCenterActivity.this,
                                "VerifyType", "0");
                    } else {
                        isgrid_check_image.setBackgroundResource(R.drawable.check_orange);
                        findViewById(R.id.grid_password_changer).setVisibility(View.VISIBLE);
                        sendUPDATESQUAREDSWITCH("0");
                        SettingSharedPreferUtil.setParam(PersonalCenterActivity.this,
                                "VerifyType", "1");
                        // Gesture passwords are stored per login name in "setting_date_" plus the
                        // session login name. If none is stored yet, turning the lock on sends the
                        // user straight to GridInputActivity to draw one.
                        SharedPreferences getshared = getSharedPreferences(
                                "setting_date_"
                                        + IpApplication.getInstance().getSessionLoginName(),
                                Context.MODE_PRIVATE);
                        String gridPassword = getshared.getString("gridpassword", "");
                        if (GridStringUtil.isEmpty(gridPassword)) {
                            startActivity(new Intent(PersonalCenterActivity.this,
                                    GridInputActivity.class));
                        }

                    }
                }
                // Reached after every successful result 1, whatever branch ran, so inputPasType is
                // single-use.
                inputPasType = -1;

            } else {
                if (resultMessage != null && !resultMessage.equals("")) {
                    Toast.makeText(this, resultMessage, Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(this, getResources().getString(
                                    R.string.login_other),
                            Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    protected void onPostHandle(int method, Object retValue, boolean isSuccess,
                                int statusCode, String errorMsg) {
        // Calls the base overload without errorMsg. Every request is also routed through this
        // class's other onPostHandle, where only request 37 does any work.
        super.onPostHandle(method, retValue, isSuccess, statusCode);
        if (null != mPopupDialog && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (!isSuccess) {
            // A server error message takes priority. Without one, the generic network error is
            // shown. In both cases nothing else runs.
            if (errorMsg != null && !"".equals(errorMsg)) {
                Toast.makeText(PersonalCenterActivity.this, errorMsg,
                        Toast.LENGTH_LONG).show();
            } else {
                NetworkUtils.showNetWorkError(this);
            }
            return;
        }
        switch (method) {
            case 2932:
                // 请求二维码
                JSONObject json = (JSONObject) retValue;
                // Only resultCode "0" inside "resp" is accepted. Any other code, or a failure
                // while parsing or drawing, shows the same "QR code failed" toast and leaves the
                // old image in place.
                if ("0".equals(json.optJSONObject("resp").optString("resultCode"))) {
                    qrCode = json.optJSONObject("resp").optString("qrCode");
                    try {
                        // The "met" parameter gives the code's lifetime in seconds. For example,
                        // "...&met=60&x=1" gives 60, so a refresh runs after 60 * 1000 = 60000 ms.
                        // If the parameter is missing, the resulting exception is caught below.
                        codeDeadTime = Integer.parseInt(qrCode.split("&met=")[1]
                                .split("&")[0]);

                        // Any pending refresh is removed before a new one is posted. Each reply
                        // therefore leaves at most one timer, and repeated requests do not stack
                        // up refreshes.
                        timeHandler.removeCallbacks(runnable);
                        timeHandler.postDelayed(runnable, codeDeadTime * 1000);
                        // The QR payload is rendered as a 400 by 400 bitmap and replaces the
                        // previous code.
                        Bitmap bitQRCode = CreateQRCode.createImage(qrCode, 400, 400);
                        System.out.println("bitQRCode = " + bitQRCode.getWidth()
                                + "  " + bitQRCode.getHeight());
                        imgCode.setImageBitmap(bitQRCode);
                    } catch (Exception e) {
                        Toast.makeText(PersonalCenterActivity.this, "二维码生成失败",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PersonalCenterActivity.this, "二维码生成失败",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 2929:
                setData(retValue);
                break;
            case 2931:
                //修改二维码开关
                if (isSelectCode) {
                    imgCodeCheck.setBackgroundResource(R.drawable.person_unselect);
                    textselectUse.setVisibility(View.VISIBLE);
                } else {
                    imgCodeCheck.setBackgroundResource(R.drawable.person_select);
                    textselectUse.setVisibility(View.GONE);
                }
                isSelectCode = !isSelectCode;
                sendQueryPersonQRCode();
                break;
        }

    }

    /**
     * Server path of the profile picture from the latest 2929 reply. An empty or null value skips
     * the download and keeps whatever showHeadImg drew.
     */
    private String picAddress;

    /**
     * Fills the registered section from a PersonInfo. It starts the avatar download, sets name,
     * user type and score (the score gets the "分" suffix), and syncs the QR switch from dimenFlag.
     */
    private void setData(Object retValue) {
        PersonInfo personInfo = (PersonInfo) retValue;
        picAddress = personInfo.getPictureId();
        if (picAddress != null && !"".equals(picAddress)) {
            // The download goes through the application's shared Volley ImageLoader with the URL
            // built from Constants.URLPRE plus the picture path. A failed download is ignored, so
            // the cached or default avatar stays.
            IpApplication.getInstance().getDefaultImageLoader().get(Constants.URLPRE + picAddress, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        {
                            imgHead.setBackgroundDrawable(null);
                            imgHead.setImageBitmap(ImageUtil
                                    .getRoundBitmap(response.getBitmap()));
                            // The downloaded bitmap is written to fileName, the same file
                            // showHeadImg reads, so the next visit shows it without waiting for
                            // the network.
                            FileOperator.getInstance().writeIntofile(PersonalCenterActivity.this, response.getBitmap(), fileName);
                        }
                    } else {
                        imgHead.setBackgroundDrawable(null);
                        imgHead.setBackgroundResource(R.drawable.head_new);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
        textName.setText(personInfo.getUserName());
        textAuthor.setText(personInfo.getUserType());
        textScore.setText(personInfo.getUserScore() + "分");

        // dimenFlag "0" checks the switch (person_select) and hides the usage link. Any other
        // value, including null, unchecks it and shows the link.
        if ("0".equals(personInfo.getDimenFlag())) {
            isSelectCode = true;
            imgCodeCheck.setBackgroundResource(R.drawable.person_select);
            textselectUse.setVisibility(View.GONE);
        } else {
            isSelectCode = false;
            imgCodeCheck.setBackgroundResource(R.drawable.person_unselect);
            textselectUse.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored. Request 6 (camera) and request 1 (gallery) both
        // lead to the crop screen as request 7, and request 7 uploads the cropped file.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {

                case 6: // 拍照完成后进入裁剪
                    intent = new Intent(this, CropImageActivity.class);
                    // The camera wrote to the static uri prepared in showHeadImg, so its file path
                    // is what gets cropped.
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, 7);
                    break;
                case 1:
                    if (data != null) {
                        Uri imageFileUri = data.getData();
                        // A URI with no authority is treated as a plain file path. Otherwise the
                        // real path is looked up in the MediaStore DATA column.
                        if (TextUtils.isEmpty(imageFileUri.getAuthority())) {
                            intent = new Intent(this, CropImageActivity.class);
                            intent.putExtra("path", imageFileUri.getPath());
                            startActivityForResult(intent, 7);
                        } else {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor actualimagecursor = getContentResolver().query(imageFileUri, proj, null, null, null);
                            //获取图片路径
                            if (actualimagecursor == null) {
                                Toast.makeText(PersonalCenterActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // An empty cursor or a missing DATA column closes the cursor and stops
                            // with a "picture not found" toast. The crop screen is not opened.
                            if (!actualimagecursor.moveToFirst() || actual_image_column_index < 0) {
                                actualimagecursor.close();
                                Toast.makeText(PersonalCenterActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String img_path = actualimagecursor.getString(actual_image_column_index);
                            actualimagecursor.close();
                            intent = new Intent(this, CropImageActivity.class);
                            intent.putExtra("path", img_path);
                            startActivityForResult(intent, 7);
                        }
                    }
                    break;
                case 7:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        Log.i("", "截取到的图片路径是 = " + path);

                        // The cropped image is decoded now and kept in headBitmap, so the success
                        // handler can show and save it without reading the file again.
                        headBitmap = BitmapFactory.decodeFile(path);

                        // The upload runs on its own thread started by HttpSubmitForm and reports
                        // back through hadler with 10000 for success or 10001 for failure. The
                        // user id is passed twice, followed by the values "1" and "4".
                        new HttpSubmitForm(hadler,
                                Constants.UPLOAD_PIC_URL, path, IpApplication
                                .getInstance().getUserId_2(), IpApplication
                                .getInstance().getUserId_2(), "1", "4")
                                .start();

                    }
                    break;
                default:
                    break;
            }

        }
    }

    private Bitmap headBitmap;
    /**
     * Receives the upload result on the main thread, where views may be changed.
     */
    Handler hadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    // 上传成功
                    imgHead.setBackgroundDrawable(null);
                    imgHead.setImageBitmap(ImageUtil.getRoundBitmap(headBitmap));
                    FileOperator.getInstance().writeIntofile(
                            PersonalCenterActivity.this, headBitmap, fileNameUser);
                    Toast.makeText(PersonalCenterActivity.this, "上传成功",
                            Toast.LENGTH_LONG).show();
                    new HttpManger(PersonalCenterActivity.this, PersonalCenterActivity.this.mHandler,
                            PersonalCenterActivity.this);
                    sendQueryPersonalInfo();
                    break;
                case 10001:
                    // 上传失败
                    Toast.makeText(PersonalCenterActivity.this, "上传失败",
                            Toast.LENGTH_LONG).show();

                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 请求个人二维码地址
     */
    private void sendQueryPersonQRCode() {
        // Request 2932. The reply sets qrCode and schedules the next refresh, so each call to this
        // method keeps the expiry cycle running.
        if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
            this.mPopupDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("qrType", "T0100");
        params.put("partnersCode", "X0000");
        // The QR code is tied to the user id from the application. qrType and partnersCode are
        // fixed values.
        params.put("userID", IpApplication.getInstance().getUserId_2());
        params.put("custom", "");
        httpManger.httpRequest(
                2932, params);
    }

    /**
     * 修改二维码开关
     *
     * @param switchFlag
     */
    private void sendUpdateUserRealInfo(String switchFlag) {
        if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
            this.mPopupDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        // Request 2931. The new flag is applied to the UI only in onPostHandle after success.
        params.put("dimenFlag", switchFlag);
        httpManger.httpRequest(
                2931, params);
    }

    /**
     * Latest QR payload from request 2932. It is null until the first successful reply, and the
     * scan-record click checks for that.
     */
    private String qrCode;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending refresh, so no QR request is sent after the screen is destroyed.
        if (timeHandler != null)
            timeHandler.removeCallbacks(runnable);
    }

    /**
     * Created on the thread that builds the activity, so the refresh runnable runs there.
     */
    private Handler timeHandler = new Handler();
    /**
     * Lifetime in seconds parsed from the "met" parameter of the last QR code. Multiplied by 1000,
     * it is the refresh delay.
     */
    private int codeDeadTime;
    /**
     * Fires when the current code expires. The request it sends posts this runnable again when the
     * reply arrives, which keeps the code refreshing for as long as the screen is alive.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            sendQueryPersonQRCode();

        }
    };

}
