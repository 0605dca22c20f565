/*
 * Runs the second step of online real-name registration. onCreate reads register_type and nfctype
 * from the launching intent. initRes picks the progress strip and ties the Next button to the
 * agreement checkbox, and loadItem inflates the input form for that type into linear_item. On
 * Next, onClick calls the type's check* validator and then a send* method, which builds a
 * parameter map and passes it to HttpManger with a numeric request code. The two onPostHandle
 * overloads store user details in the ConstRegister singleton and start the next screen, while
 * fields such as registerTel, bindType, id and waitForResult carry state between requests, SDK
 * callbacks and onResume.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.newregister.alipay.AlipayEntity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MyWebViewActivity;
import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;
import com.ixlavik.intelligenceportal.alipay.AlipayUtils;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.CheckRule;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.UtilSoftKeyBoard;
import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;
import com.ixlavik.intelligenceportal.utils.register.RegisterType;
import com.ixlavik.intelligenceportal.utils.register.RegisterUtil;
import com.ixlavik.intelligenceportal.utils.tipdialog.TipDialog;
import com.ixlavik.intelligenceportal_demo.idckeyboard.IdcKeyboardUtil;
import com.gardetia.haian.activities.register.AuthResult;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;
import com.gardetia.haian.views.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so the back button, the Next button and the
 * agreement text all go through one onClick that switches on the view id.
 */
public class RegisterOnLineSecondActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the agreement text from RegisterUtil.getRegisterDeal(); tapping it opens the agreement
     * page in MyWebViewActivity.
     */
    private TextView protocol;

    private TextView text_title;

    private RelativeLayout btn_left;

    /**
     * Holds the per-type instructions that loadItem sets. For types 0 and 13 it gets a
     * SpannableString with a clickable run, and LinkMovementMethod is set on it for those types.
     */
    private TextView text_tips;

    /**
     * Agreement checkbox. Its listener enables or disables Next, and every validator also checks
     * isChecked() as its last condition before it returns true.
     */
    private CheckBox checkbox;

    /**
     * Set by sendRealname only when the case for the current registerType passes validation. It
     * guards the shared send step at the end of that method, where the map is still null if no
     * case filled it.
     */
    private boolean checkFlag = false;

    private Button btn_next;

    /**
     * Phone number taken by the send method that ran last. The response handlers forward it to the
     * next screen as register_tel, and sendRealname also hands it to IpApplication.setUserId.
     */
    private String registerTel;

    /**
     * The launching intent, kept so initRes can read id for type 8 and the 100013 handler can
     * forward underLinePicId.
     */
    private Intent data;

    /**
     * For type 8 this comes from the launching intent. The 100017 response overwrites it with the
     * body's id, and alipayHandler then sends that value as userId. A local variable in the 100116
     * case and the int parameter of the boolean onPostHandle overload share this name and hide the
     * field there.
     */
    private String id;

    private TextView text_account_tip;

    /**
     * Read from the nfctype extra, default 0. When it is 1 the NFC form shows and requires the
     * card-number field. Any value other than 0 changes the title and passes 2 instead of 1 as
     * FlowLine's third argument.
     */
    private int nfcType;

    private LinearLayout nfcline;

    /**
     * Read once from register_type (default 0) and not reassigned in this class. loadItem, onClick
     * and the response handlers all branch on it, so the edit fields a validator reads are those
     * loadItem bound for the same value.
     */
    private int registerType;

    /**
     * Built in onCreate. The request codes passed to httpRequest or zjsyHttpRequest (500, 2707,
     * 2711, 100013, 100017 and so on) are the same numbers the onPostHandle overloads compare
     * their what argument with.
     */
    private HttpManger httpManger;

    /**
     * Each ID-number field that loadItem binds is registered with this helper through
     * addIdcEditText.
     */
    private IdcKeyboardUtil idcKeyboardUtil;

    /**
     * Preferences opened in onCreate. sendUnderLine writes the typed phone and ID number to it as
     * one comma-joined string.
     */
    private SharedPreferences sp;

    private PopupWindow tipWindow;

    /**
     * Container for the per-type form. loadItem clears it before adding the new form, so it holds
     * at most one form.
     */
    private LinearLayout linear_item;

    /**
     * Root of the form inflated for the current type. Every edit field is looked up inside it, so
     * the fields that belong to other types stay null.
     */
    private View vItem;

    private EditText edit_shebaoName;

    private EditText edit_shebao;

    private EditText edit_shebao_password;

    private EditText edit_shebao_tel;

    private EditText edit_gjj_sfz;

    private EditText edit_gjj_tel;

    private EditText edit_gjj_password;

    private EditText edit_tax;

    private EditText edit_tax_password;

    private EditText edit_tax_tel;

    private EditText edit_house_num;

    private EditText edit_house_sfz;

    private EditText edit_house_tel;

    private EditText edit_traffic_num;

    private EditText edit_traffic_sfz;

    private EditText edit_traffic_enginenum;

    private EditText edit_traffic_tel;

    private EditText edit_tel_num;

    private EditText edit_tel_sfz;

    private EditText edit_tel_password;

    private EditText edit_ciziten_num;

    private EditText edit_ciziten_password;

    private EditText edit_citizen_tel;

    /**
     * Host for the progress strip that initRes builds with FlowLine.getView.
     */
    private RelativeLayout relate;

    private EditText edit_nfc_card;

    private EditText edit_nfc_name;

    private EditText edit_nfc_sfz;

    private EditText edit_nfc_tel;

    private EditText edit_account_phone;

    private EditText edit_account_sfz;

    private EditText edit_under_name;

    private EditText edit_under_tel;

    private EditText edit_under_sfz;

    private EditText edit_unionpay_name;

    private EditText edit_unionpay_idnum;

    private EditText edit_unionpay_tel;

    private EditText edit_unionpay_card;

    private EditText edit_chinaunicon_idnum;

    private EditText edit_chinaunicon_tel;

    private EditText edit_chinaunicon_name;

    private EditText edit_zmxy_name;

    private EditText edit_zmxy_idnum;

    private EditText edit_zmxy_tel;

    private EditText edit_telecom_name;

    private EditText edit_telecom_idnum;

    private EditText edit_telecom_tel;

    private EditText edit_alipay_name;

    private EditText edit_alipay_idnum;

    private EditText edit_alipay_tel;

    private EditText edit_yidong_name;

    private EditText edit_yidong_idnum;

    private EditText edit_yidong_tel;

    private EditText edit_mobile_name;

    private EditText edit_mobile_idnum;

    private EditText edit_mobile_tel;

    private String tempMobile = "";// 配置的联通号

    private String telecomMobile = "";// 配置的电信号

    private String yidongMobile = "";// 配置的移动号

    /**
     * String sent as bindType and forwarded as register_bind_type. It does not always equal
     * registerType: type 3 sends "6", type 4 "7", type 5 "4", type 6 "8" and type 7 "9".
     */
    private String bindType;

    private EditText edit_account_code;

    private EditText edit_account_name;

    /**
     * Taken from the 100116 response body and passed to the verify service as certifyId.
     */
    private String certifyId;

    private String bizCode;

    /**
     * Set when the verify service reports resultStatus 9001, or when the activity receives a data
     * URI with queryResult=true. onResume clears it and asks the server for the certification
     * result once.
     */
    private boolean waitForResult = false;

    /**
     * Verify-SDK service built in onCreate, before queryCertifyResult runs. The 100116 response
     * calls startService on it with the certifyId.
     */
    private IService mService;

    /**
     * Order matters here. data, registerType and nfcType must be set before initRes and loadItem,
     * which branch on them. httpManger must exist before the user can tap Next. mService is built
     * first so it is ready for any later 100116 response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register_second);
        mService = ServiceFactory.create(this).build();
        // Checks the launch intent for a result URI. If it carries queryResult=true, waitForResult
        // is set before the first onResume, and onResume then fetches the certification result
        // with the id held in ConstRegister.
        queryCertifyResult(getIntent());
        idcKeyboardUtil = new IdcKeyboardUtil(RegisterOnLineSecondActivity.this);
        data = getIntent();
        sp = this.getSharedPreferences("spName", 0);
        IpApplication.isRegister = true;
        // Both extras default to 0 when missing. A bare launch therefore shows the social-security
        // form (type 0) and treats NFC as the non-binding variant.
        registerType = data.getIntExtra("register_type", 0);
        nfcType = data.getIntExtra("nfctype", 0);
        httpManger = new HttpManger(this, mHandler, this);
        initRes();
        loadItem();
    }

    /**
     * Binds the header, tips, checkbox and button views, then adds the progress strip. The strip's
     * message list depends on registerType and, for NFC, on nfcType, so both must already be read
     * from the intent.
     */
    private void initRes() {
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        text_tips = (TextView) findViewById(R.id.text_tips);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        text_account_tip = (TextView) findViewById(R.id.text_account_tip);
        protocol = (TextView) findViewById(R.id.protocol);
        // 添加隐私协议显示
        String privacyProtocol = RegisterUtil.getRegisterDeal();
        protocol.setText(privacyProtocol);

        linear_item = (LinearLayout) findViewById(R.id.linear_item);
        btn_next = (Button) findViewById(R.id.btn_next);
        relate = (RelativeLayout) findViewById(R.id.relate);
        // FlowLine.getView gets 2 as its third argument for type 8 and for NFC with nfcType other
        // than 0, and 1 otherwise. Types 13 to 17 and 200 share one message list, type 10 has its
        // own, and every other type uses the general register messages.
        if (registerType == 8) {
            id = data.getStringExtra("id");
            relate.addView(FlowLine.getView(this, 3, 2, FlowLineMessage.getInstance().getUnderRegisterMessage()));
        } else if (registerType == 7) {
            if (nfcType == 0) {
                relate.addView(FlowLine.getView(this, 3, 1, FlowLineMessage.getInstance().getNFCMessage()));
            } else {
                relate.addView(FlowLine.getView(this, 3, 2, FlowLineMessage.getInstance().getNFCMessage()));
            }
        } else if (registerType == 10) {
            relate.addView(FlowLine.getView(this, 3, 1, FlowLineMessage.getInstance().getActAccount()));
        } else if (registerType == 14 || registerType == 15 || registerType == 13
                || registerType == 16 || registerType == 17 || registerType == 200) {
            relate.addView(FlowLine.getView(this, 3, 1, FlowLineMessage.getInstance().getChinaUniconMessage()));
        } else {
            relate.addView(FlowLine.getView(this, 3, 1, FlowLineMessage.getInstance().getRegisterMessage()));
        }
        // All three clickable views share this activity's onClick, which tells them apart by view
        // id.
        btn_next.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        protocol.setOnClickListener(this);
        // Next follows the checkbox on every change. Its state before the first change comes from
        // the layout, so the validators test isChecked() again before anything is sent.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }
            }
        });
    }

    // 动态加载所需要的View
    private void loadItem() {
        // Each case sets the title, fills text_tips, inflates that type's form into linear_item,
        // binds its fields and focuses the first one, which also raises the keyboard through
        // getFocus. A registerType without a case leaves linear_item as the layout defines it and
        // every edit field null.
        switch (registerType) {
            case 0:
                text_account_tip.setVisibility(View.GONE);
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                String regShebao = getResources().getString(R.string.register_tips_shebao);
                // The tip resource is split on ## and four parts are used: part 1 is colored, and
                // part 3 is both colored and clickable. For example, "A##BB##C##DD" gives the
                // parts A, BB, C and DD and the displayed text ABBCDD. The color runs from index 1
                // to 3 (BB), and the clickable span runs from 1+2+1=4 to 6 (DD).
                String[] stringArray1 = regShebao.split("##");
                SpannableString spstring = new SpannableString(regShebao.replace("##", ""));
                spstring.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_fast)), stringArray1[0].length(),
                        stringArray1[0].length() + stringArray1[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Tapping the clickable run opens WebViewLoadActivity with a fixed title and the
                // social-register help key. The span offsets are computed from the split parts,
                // while the span is applied to the text with every ## removed, so both must come
                // from the same string.
                spstring.setSpan(new IntentSpan(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RegisterOnLineSecondActivity.this, WebViewLoadActivity.class);
                        intent.putExtra("WEBVIEW_TITLE", "社保注册注意事项");
                        intent.putExtra("WEBVIEW_KEY", "key_socail_register_help");
                        RegisterOnLineSecondActivity.this.startActivity(intent);
                    }
                }), stringArray1[1].length() + stringArray1[0].length() + stringArray1[2].length(), stringArray1[1].length()
                        + stringArray1[0].length() + stringArray1[2].length() + stringArray1[3].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spstring.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_fast)), stringArray1[1].length()
                        + stringArray1[0].length() + stringArray1[2].length(), stringArray1[1].length() + stringArray1[0].length()
                        + stringArray1[2].length() + stringArray1[3].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A ClickableSpan inside a TextView only receives taps when the view uses
                // LinkMovementMethod, so this line must stay together with the IntentSpan above.
                text_tips.setMovementMethod(LinkMovementMethod.getInstance());
                text_tips.setText(spstring);
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_shebao, null);
                // Removing the old children before adding keeps exactly one form in the container,
                // even if loadItem ran again on the same activity.
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_shebaoName = (EditText) vItem.findViewById(R.id.edit_shebaoName);
                edit_shebao = (EditText) vItem.findViewById(R.id.edit_shebao);
                edit_shebao_password = (EditText) vItem.findViewById(R.id.edit_shebao_password);
                edit_shebao_tel = (EditText) vItem.findViewById(R.id.edit_shebao_tel);
                getFocus(edit_shebaoName);
                break;
            case 1:
                text_account_tip.setVisibility(View.GONE);
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                text_tips.setText(getResources().getString(R.string.register_tips_gongjijin));
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_gongjijin, null);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_gjj_sfz = (EditText) vItem.findViewById(R.id.edit_gjj_sfz);
                // The fund form puts the ID field first and registers it with idcKeyboardUtil. Its
                // password and phone fields use the default input.
                idcKeyboardUtil.addIdcEditText(edit_gjj_sfz);
                edit_gjj_tel = (EditText) vItem.findViewById(R.id.edit_gjj_tel);
                edit_gjj_password = (EditText) vItem.findViewById(R.id.edit_gjj_password);
                getFocus(edit_gjj_sfz);
                break;
            case 2:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                text_tips.setText(getResources().getString(R.string.register_tips_tax));
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_tax, null);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_tax = (EditText) vItem.findViewById(R.id.edit_tax);
                edit_tax_password = (EditText) vItem.findViewById(R.id.edit_tax_password);
                edit_tax_tel = (EditText) vItem.findViewById(R.id.edit_tax_tel);
                getFocus(edit_tax);
                break;
            case 3:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                text_tips.setText(getResources().getString(R.string.register_tips_housebook));
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_housebook, null);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_house_num = (EditText) vItem.findViewById(R.id.edit_house_num);
                edit_house_sfz = (EditText) vItem.findViewById(R.id.edit_house_sfz);
                idcKeyboardUtil.addIdcEditText(edit_house_sfz);
                edit_house_tel = (EditText) vItem.findViewById(R.id.edit_house_tel);
                getFocus(edit_house_num);
                break;
            case 4:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                text_tips.setText(getResources().getString(R.string.register_tips_traffic));
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_cheliang, null);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_traffic_sfz = (EditText) vItem.findViewById(R.id.edit_traffic_sfz);
                idcKeyboardUtil.addIdcEditText(edit_traffic_sfz);
                edit_traffic_num = (EditText) vItem.findViewById(R.id.edit_traffic_num);
                edit_traffic_enginenum = (EditText) vItem.findViewById(R.id.edit_traffic_enginenum);
                edit_traffic_tel = (EditText) vItem.findViewById(R.id.edit_traffic_tel);
                getFocus(edit_traffic_sfz);
                break;
            case 5:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                text_tips.setText(getResources().getString(R.string.register_tips_tel));
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_tel, null);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_tel_sfz = (EditText) vItem.findViewById(R.id.edit_tel_sfz);
                idcKeyboardUtil.addIdcEditText(edit_tel_sfz);
                edit_tel_num = (EditText) vItem.findViewById(R.id.edit_tel_num);
                edit_tel_password = (EditText) vItem.findViewById(R.id.edit_tel_password);
                getFocus(edit_tel_sfz);
                break;
            case 6:
                text_title.setText((CharSequence) RegisterType.getIntance().setRegisterTitleList().get(registerType));
                text_tips.setText(getResources().getString(R.string.register_tips_citizen));
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_ciziten, null);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_ciziten_num = (EditText) vItem.findViewById(R.id.edit_ciziten_num);
                edit_ciziten_password = (EditText) vItem.findViewById(R.id.edit_ciziten_password);
                edit_citizen_tel = (EditText) vItem.findViewById(R.id.edit_citizen_tel);
                getFocus(edit_ciziten_num);
                break;
            case 7:
                // With nfcType 0 the page is titled as NFC verification, and with any other value
                // as card binding. Only nfcType 1 makes the card-number field visible, and only
                // then does checkNFC require it and compare it with the card that was read.
                if (nfcType == 0) {
                    text_title.setText("市民卡NFC认证");
                } else {
                    text_title.setText("市民卡绑定");
                }
                text_account_tip.setVisibility(View.GONE);
                text_tips.setText(getResources().getString(R.string.register_tips_nfc));
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_nfc, null);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                nfcline = (LinearLayout) vItem.findViewById(R.id.nfcline);
                edit_nfc_card = (EditText) vItem.findViewById(R.id.edit_nfc_card);
                edit_nfc_name = (EditText) vItem.findViewById(R.id.edit_nfc_name);
                edit_nfc_sfz = (EditText) vItem.findViewById(R.id.edit_nfc_sfz);
                edit_nfc_tel = (EditText) vItem.findViewById(R.id.edit_nfc_tel);
                idcKeyboardUtil.addIdcEditText(edit_nfc_sfz);
                // The card field's visibility is set here rather than in the layout, so the same
                // register_item_nfc view serves both NFC variants.
                edit_nfc_card.setVisibility(nfcType == 1 ? View.VISIBLE : View.GONE);
                nfcline.setVisibility(View.VISIBLE);
                getFocus(edit_nfc_name);
                break;

            case 8:
                text_account_tip.setVisibility(View.GONE);
                text_title.setText("手持身份证照片认证");
                text_tips.setText(getResources().getString(R.string.register_tips_fast));
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_underline, null);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_under_tel = (EditText) vItem.findViewById(R.id.edit_under_tel);
                edit_under_sfz = (EditText) vItem.findViewById(R.id.edit_under_sfz);
                edit_under_name = (EditText) vItem.findViewById(R.id.edit_under_name);
                idcKeyboardUtil.addIdcEditText(edit_under_sfz);
                getFocus(edit_under_name);
                break;

            case 10:
                text_title.setText("邀请码认证");
                text_tips.setText(getResources().getString(R.string.register_tips_account));
                // Type 10 is the one case that makes text_account_tip visible. Most other cases
                // hide it, and types 2 to 6 leave it as the layout sets it.
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_accountact, null);
                text_account_tip.setVisibility(View.VISIBLE);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_account_phone = (EditText) vItem.findViewById(R.id.edit_account_phone);
                edit_account_sfz = (EditText) vItem.findViewById(R.id.edit_account_sfz);
                edit_account_code = (EditText) vItem.findViewById(R.id.edit_account_code);
                edit_account_name = (EditText) vItem.findViewById(R.id.edit_account_name);
                idcKeyboardUtil.addIdcEditText(edit_account_sfz);
                getFocus(edit_account_code);
                // Adds a focus listener that sends the user back to the invite-code field whenever
                // it loses focus while still empty.
                loseAccountFoucsListener();
                break;

            case 14:
                text_title.setText("联通实名认证");
                String contents = "";
                // The tip text is chosen in order. First comes the full lian_tong_tips config
                // value. Next is the resource formatted with the configured prefixes, where each #
                // becomes a full-width comma, so "130#131" shows as "130，131". Last is the
                // resource filled with a built-in prefix list.
                if (IpApplication.configMap.containsKey("lian_tong_tips")
                        && IpApplication.configMap.get("lian_tong_tips").getValue() != null) {
                    contents = IpApplication.configMap.get("lian_tong_tips").getValue();
                } else if (IpApplication.configMap.containsKey("mobile_auth_haoduan")
                        && IpApplication.configMap.get("mobile_auth_haoduan").getValue() != null) {
                    tempMobile = IpApplication.configMap.get("mobile_auth_haoduan").getValue();
                    contents = getResources().getString(R.string.register_tips_chinaunicon, tempMobile.replaceAll("#", "，"));
                } else {
                    contents = getResources().getString(R.string.register_tips_chinaunicon, "130，131，132，155，156，186，145，176");
                }
                // tempMobile is set again separately because the first branch above loads no
                // prefixes. checkChinaUnicon needs a #-separated list whichever tip source was
                // used.
                if (IpApplication.configMap.containsKey("mobile_auth_haoduan")
                        && IpApplication.configMap.get("mobile_auth_haoduan").getValue() != null) {
                    tempMobile = IpApplication.configMap.get("mobile_auth_haoduan").getValue();
                } else {
                    tempMobile = "130#131#132#155#156#186#145#176";
                }
                // The ## markers are removed from the shown text, and their positions decide where
                // the color goes.
                String[] stringArray = contents.split("##");
                SpannableString spstring2 = new SpannableString(contents.replaceAll("##", ""));
                // Color is applied only when the text holds at least one ## marker, and then only
                // to the part after the first marker. For example, "Use ##130## only" splits into
                // "Use ", "130" and " only", shows "Use 130 only", and colors indexes 4 to 7,
                // which is "130".
                if (stringArray.length >= 2) {
                    spstring2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_fast)), stringArray[0].length(),
                            stringArray[0].length() + stringArray[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text_tips.setText(spstring2);
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_unicon, null);
                text_account_tip.setVisibility(View.GONE);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_chinaunicon_name = (EditText) vItem.findViewById(R.id.edit_chinaunicon_name);
                edit_chinaunicon_idnum = (EditText) vItem.findViewById(R.id.edit_chinaunicon_idnum);
                edit_chinaunicon_tel = (EditText) vItem.findViewById(R.id.edit_chinaunicon_tel);
                idcKeyboardUtil.addIdcEditText(edit_chinaunicon_idnum);
                getFocus(edit_chinaunicon_name);
                break;

            case 15:
                text_title.setText("电信实名认证");
                String contents1 = "";
                // Same three-step choice as type 14, using the dian_xin_tips and
                // mobile_dianxin_haoduan config keys and the telecom tip resource.
                if (IpApplication.configMap.containsKey("dian_xin_tips")
                        && IpApplication.configMap.get("dian_xin_tips").getValue() != null) {
                    contents1 = IpApplication.configMap.get("dian_xin_tips").getValue();
                } else if (IpApplication.configMap.containsKey("mobile_dianxin_haoduan")
                        && IpApplication.configMap.get("mobile_dianxin_haoduan").getValue() != null) {
                    telecomMobile = IpApplication.configMap.get("mobile_dianxin_haoduan").getValue();
                    contents1 = getResources().getString(R.string.register_tips_telecom, telecomMobile.replaceAll("#", "，"));
                } else {
                    contents1 = getResources().getString(R.string.register_tips_telecom, "177，189，181，180，153，133");
                }
                // telecomMobile is filled here for checkTelecom, with a built-in #-separated list
                // as the fallback when the config key is absent.
                if (IpApplication.configMap.containsKey("mobile_dianxin_haoduan")
                        && IpApplication.configMap.get("mobile_dianxin_haoduan").getValue() != null) {
                    telecomMobile = IpApplication.configMap.get("mobile_dianxin_haoduan").getValue();
                } else {
                    telecomMobile = "177#189#181#180#153#133";
                }
                String[] stringArray2 = contents1.split("##");
                SpannableString spstring3 = new SpannableString(contents1.replaceAll("##", ""));
                if (stringArray2.length >= 2) {
                    spstring3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_fast)), stringArray2[0].length(),
                            stringArray2[0].length() + stringArray2[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text_tips.setText(spstring3);
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_telecom, null);
                text_account_tip.setVisibility(View.GONE);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_telecom_name = (EditText) vItem.findViewById(R.id.edit_telecom_name);
                edit_telecom_idnum = (EditText) vItem.findViewById(R.id.edit_telecom_idnum);
                edit_telecom_tel = (EditText) vItem.findViewById(R.id.edit_telecom_tel);
                idcKeyboardUtil.addIdcEditText(edit_telecom_idnum);
                getFocus(edit_telecom_name);
                break;

            case 13:
                text_title.setText(getResources().getString(R.string.register_unionpay));
                String contents2 = getResources().getString(R.string.register_tips_unionpay);
                // The colored, clickable run lies between the first full-width opening and closing
                // parentheses. For "ab（cde）f", the part before （ has length 2, so the span starts
                // at 3. The part before ） is "ab（cde" of length 6, so the span ends at 6 and
                // covers "cde". The parentheses themselves stay plain.
                String[] stringArray22 = contents2.split("（");
                String[] stringArray23 = contents2.split("）");
                SpannableString spstring4 = new SpannableString(contents2);
                // Unlike the ## tips, this text keeps its delimiters, so the offsets apply to the
                // resource string exactly as it is.
                spstring4.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.register_fast)),
                        stringArray22[0].length() + 1,
                        stringArray23[0].length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Tapping the run between the parentheses opens RegisterBankListActivity. The
                // movement method set below is what delivers that tap.
                spstring4.setSpan(new IntentSpan(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RegisterOnLineSecondActivity.this.startActivity(new Intent(RegisterOnLineSecondActivity.this,
                                RegisterBankListActivity.class));
                    }
                }), stringArray22[0].length() + 1, stringArray23[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text_tips.setMovementMethod(LinkMovementMethod.getInstance());
                text_tips.setText(spstring4);
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_unionpay, null);
                text_account_tip.setVisibility(View.GONE);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_unionpay_name = (EditText) vItem.findViewById(R.id.edit_unionpay_name);
                edit_unionpay_idnum = (EditText) vItem.findViewById(R.id.edit_unionpay_idnum);
                edit_unionpay_tel = (EditText) vItem.findViewById(R.id.edit_unionpay_tel);
                edit_unionpay_card = (EditText) vItem.findViewById(R.id.edit_unionpay_card);
                idcKeyboardUtil.addIdcEditText(edit_unionpay_idnum);
                getFocus(edit_unionpay_name);
                break;

            case 16:
                text_title.setText("支付宝实名认证");
                String alipay = getResources().getString(R.string.register_tips_alipay);
                // A non-null alipay_reg_tips config value replaces the resource tip as plain text,
                // with no span processing.
                if (IpApplication.configMap.containsKey("alipay_reg_tips")
                        && IpApplication.configMap.get("alipay_reg_tips").getValue() != null) {
                    alipay = IpApplication.configMap.get("alipay_reg_tips").getValue();
                }
                text_tips.setText(alipay);
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_alipay, null);
                text_account_tip.setVisibility(View.GONE);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_alipay_name = (EditText) vItem.findViewById(R.id.edit_alipay_name);
                edit_alipay_idnum = (EditText) vItem.findViewById(R.id.edit_alipay_idnum);
                edit_alipay_tel = (EditText) vItem.findViewById(R.id.edit_alipay_tel);
                idcKeyboardUtil.addIdcEditText(edit_alipay_idnum);
                getFocus(edit_alipay_name);
                break;

            case 17:
                String yidong = "";
                text_title.setText("移动实名认证");
                // The default prefix list comes from a string resource. If yidong_auth_haoduan is
                // configured it replaces this list further down, even when the tip text itself
                // came from yidong_china_tips.
                yidongMobile = getResources().getString(R.string.yidong_mobile_haoduan); // 默认移动号段

                if (IpApplication.configMap.containsKey("yidong_china_tips") && IpApplication.configMap.get("yidong_china_tips").getValue() != null) {
                    yidong = IpApplication.configMap.get("yidong_china_tips").getValue();
                }else if (IpApplication.configMap.containsKey("yidong_auth_haoduan") && IpApplication.configMap.get("yidong_auth_haoduan").getValue() != null) {
                    yidongMobile = IpApplication.configMap.get("yidong_auth_haoduan").getValue();
                    yidong = getResources().getString(R.string.register_tips_yidong, yidongMobile.replaceAll("#", "，"));
                }else{
                    yidong = getResources().getString(R.string.register_tips_yidong, yidongMobile.replaceAll("#", "，"));
                }
                // checkYiDong tests the phone against yidongMobile, so the configured prefixes
                // take effect for validation whichever tip source was used.
                if (IpApplication.configMap.containsKey("yidong_auth_haoduan") && IpApplication.configMap.get("yidong_auth_haoduan").getValue() != null) {
                    yidongMobile = IpApplication.configMap.get("yidong_auth_haoduan").getValue();
                }
                String[] arrs = yidong.split("##");
                SpannableString sps = new SpannableString(yidong.replaceAll("##",""));
                if (arrs.length >= 2) {
                    sps.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_fast)), arrs[0].length(),
                            arrs[0].length() + arrs[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text_tips.setText(sps);
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_yidong, null);
                text_account_tip.setVisibility(View.GONE);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_yidong_name = (EditText) vItem.findViewById(R.id.edit_yidong_name);
                edit_yidong_idnum = (EditText) vItem.findViewById(R.id.edit_yidong_idnum);
                edit_yidong_tel = (EditText) vItem.findViewById(R.id.edit_yidong_tel);
                idcKeyboardUtil.addIdcEditText(edit_yidong_idnum);
                getFocus(edit_yidong_name);
                break;

            case 18:
                text_title.setText("人脸识别认证");
                String faceRecTips = "";
                // The tip comes only from the faceRec_reg_tips config value; this case has no
                // resource fallback.
                if (IpApplication.configMap.containsKey("faceRec_reg_tips")
                        && IpApplication.configMap.get("faceRec_reg_tips").getValue() != null) {
                    faceRecTips = IpApplication.configMap.get("faceRec_reg_tips").getValue();
                }
                text_tips.setText(faceRecTips);
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_zmxy, null);
                text_account_tip.setVisibility(View.GONE);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_zmxy_name = (EditText) vItem.findViewById(R.id.edit_zmxy_name);
                edit_zmxy_idnum = (EditText) vItem.findViewById(R.id.edit_zmxy_idnum);
                edit_zmxy_tel = (EditText) vItem.findViewById(R.id.edit_zmxy_tel);
                idcKeyboardUtil.addIdcEditText(edit_zmxy_idnum);
                getFocus(edit_zmxy_name);
                // 未安装支付宝时提示并关闭页面
                if (!AlipayUtils.getInstance().hasApplication(this)) {
                    // The form is inflated and focused before this check, so it stays visible
                    // behind the dialog. The dialog's single button calls finish().
                    TipDialog.getInstance().TipOneClick(this,
                            getResources().getString(R.string.register_zmxy_uninstall),
                            "确定",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                }
                break;

            case 100:
                text_title.setText(getResources().getString(R.string.register_operator));
                yidongMobile = getResources().getString(R.string.yidong_mobile_haoduan); // 默认移动号段
                String regShebao_mobile;
                // Tips come from ConfigManager's mobileReg_tips when it is set, with each literal
                // backslash-n sequence turned into a real line break; otherwise the resource text
                // is used.
                if (ConfigManager.haveConfig(this, "mobileReg_tips")
                        && ConfigManager.getConfig(this, "mobileReg_tips") != null) {
                    regShebao_mobile = ConfigManager.getConfig(this, "mobileReg_tips").replace("\\n", "\n");
                } else {
                    regShebao_mobile = getResources().getString(R.string.register_tips_mobile);
                }
                String[] stringArray1_mobile = regShebao_mobile.split("##");
                SpannableString spstring_mobile = new SpannableString(regShebao_mobile.replaceAll("##", ""));
                // When there are six or more ## parts, parts 1, 3 and 5 are colored. For example,
                // "a##b##c##d##e##f" shows "abcdef" and colors b (1 to 2), d (3 to 4) and f (5 to
                // 6). With fewer parts the text is shown with no color.
                if (stringArray1_mobile.length >= 6) {
                    spstring_mobile.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_fast)), stringArray1_mobile[0].length(),
                            stringArray1_mobile[0].length() + stringArray1_mobile[1].length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spstring_mobile.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_fast)), stringArray1_mobile[0].length()
                                    + stringArray1_mobile[1].length()+stringArray1_mobile[2].length(),
                            stringArray1_mobile[0].length() + stringArray1_mobile[1].length() +
                                    stringArray1_mobile[2].length()+stringArray1_mobile[3].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spstring_mobile.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_fast)), stringArray1_mobile[0].length()
                                    + stringArray1_mobile[1].length() +
                                    stringArray1_mobile[2].length()+stringArray1_mobile[3].length()+stringArray1_mobile[4].length(),
                            stringArray1_mobile[0].length() + stringArray1_mobile[1].length() + stringArray1_mobile[2].length()+
                                    stringArray1_mobile[3].length()+stringArray1_mobile[4].length()+stringArray1_mobile[5].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                text_tips.setText(spstring_mobile);
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_mobile, null);
                text_account_tip.setVisibility(View.GONE);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_mobile_name = (EditText) vItem.findViewById(R.id.edit_mobile_name);
                edit_mobile_idnum = (EditText) vItem.findViewById(R.id.edit_mobile_idnum);
                edit_mobile_tel = (EditText) vItem.findViewById(R.id.edit_mobile_tel);
                idcKeyboardUtil.addIdcEditText(edit_mobile_idnum);
                getFocus(edit_mobile_name);
                break;

            case 200:
                // Type 200 reuses type 16's tip source and payment-verification form under the
                // operator title, and binds the same edit_alipay fields.
                text_title.setText(getResources().getString(R.string.register_operator));
                String operatorTips = getResources().getString(R.string.register_tips_alipay);
                if (IpApplication.configMap.containsKey("alipay_reg_tips")
                        && IpApplication.configMap.get("alipay_reg_tips").getValue() != null) {
                    operatorTips = IpApplication.configMap.get("alipay_reg_tips").getValue();
                }
                text_tips.setText(operatorTips);
                vItem = LayoutInflater.from(this).inflate(R.layout.register_item_alipay, null);
                text_account_tip.setVisibility(View.GONE);
                linear_item.removeAllViews();
                linear_item.addView(vItem);
                edit_alipay_name = (EditText) vItem.findViewById(R.id.edit_alipay_name);
                edit_alipay_idnum = (EditText) vItem.findViewById(R.id.edit_alipay_idnum);
                edit_alipay_tel = (EditText) vItem.findViewById(R.id.edit_alipay_tel);
                idcKeyboardUtil.addIdcEditText(edit_alipay_idnum);
                getFocus(edit_alipay_name);
                break;

        }
    }

    /**
     * 按扭点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the three views wired in initRes reach here. Back hides the keyboard and finishes,
        // Next validates and sends for the current type, and the agreement text opens the
        // agreement page.
        int viewId = v.getId();
        // 返回
        if (viewId == R.id.btn_left) {
            // 防止重复点击
            if (OnClickUtil.isMostPosts()) {
                return;
            }
            UtilSoftKeyBoard.hideSoftKeyBoard(RegisterOnLineSecondActivity.this);
            finish();
        // 提交
        } else if (viewId == R.id.btn_next) {
            // 网络判断
            if (!NetworkUtils.checkNetwork(RegisterOnLineSecondActivity.this)) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "网络无法连接，请检查网络！",
                        Toast.LENGTH_LONG).show();
                return;
            }

            // 防止重复点击
            if (OnClickUtil.isMostPosts()) {
                return;
            }

            // Types 8 and 10 validate inside their own send methods, and the other listed types
            // validate here first. Type 1 only queries the fund switch; its 2707 response then
            // calls sendRealname to send the form. Every other type goes straight to sendRealname.
            if (registerType == 8) {
                sendUnderLine();
            } else if (registerType == 10) {
                sendValidateActive();
            } else if (registerType == 1) {
                if (checkGongjijin()) {
                    sendQueryFundConfig();
                }
            }else if (registerType == 14) {
                if (checkChinaUnicon()) {
                    sendMobileAuthentication();
                }
            }else if (registerType == 15) {
                if (checkTelecom()) {
                    sendTelecomAuthentication();
                }
            }else if (registerType == 13) {
                if (checkUnionPay()) {
                    sendUnionpay();
                }
            }else if (registerType == 16) {
                if (checkAlipay()) {
                    sendAlipay();
                }
            }else if (registerType == 17) {
                    if (checkYiDong()) {
                        sendYiDongAuthentication();
                    }
            }else if (registerType == 100) {
                if (checkMobile()) {
                    sendOperator();
                }
            }else if (registerType == 18) {
                if (checkZmxy()) {
                    sendZmxy();
                }
            } else {
                sendRealname();
            }

        } else if (viewId == R.id.protocol) { // 隐私协议点击事件
            // 防止重复点击
            if (OnClickUtil.isMostPosts()) {
                return;
            }
            // Opens MyWebViewActivity with a fixed title and agreement address passed as the title
            // and url extras.
            Intent mintent = new Intent(RegisterOnLineSecondActivity.this,
                    MyWebViewActivity.class);
            mintent.putExtra("title", "隐私协议");
            mintent.putExtra("url", "https://agreement-drcn.hispace.dbankcloud.cn/index.html?lang=zh&agreementId=1658751488882649600");
            startActivity(mintent);
        }
    }

    /*
     * 判断注册方式，发送实名注册请求
     */
    private void sendRealname() {
        // Cleared first so that a success from an earlier tap cannot let the shared send step run
        // with a null map when this call fails validation.
        checkFlag = false;
        Map<String, String> map = null;
        // Covers types 0 to 7. Each case validates its own form, fills the map, and sets bindType
        // and registerTel. The validators show their own messages, so a failed case just leaves
        // checkFlag false.
        switch (registerType) {

            case 0:
                if (checkShebao()) {
                    checkFlag = true;
                    if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                        mPopupDialog.show();
                    }
                    map = new HashMap<String, String>();
                    bindType = "0";
                    map.put("bindType", "0");
                    map.put("username", edit_shebaoName.getText().toString());
                    map.put("smsphone", edit_shebao_tel.getText().toString());
                    map.put("sbzh", edit_shebao.getText().toString());
                    map.put("bindpassword", edit_shebao_password.getText().toString());
                    registerTel = edit_shebao_tel.getText().toString();
                }
                break;

            case 1:
                if (checkGongjijin()) {
                    checkFlag = true;
                    map = new HashMap<String, String>();
                    bindType = "1";
                    map.put("bindType", "1");
                    map.put("bindpassword", edit_gjj_password.getText().toString());
                    map.put("smsphone", edit_gjj_tel.getText().toString());
                    // Types 1 and 7 pass the ID number through CheckRule.sfzToX before sending.
                    // Types 3, 4 and 5 send the field text as typed.
                    map.put("sfzh", CheckRule.sfzToX(edit_gjj_sfz.getText().toString()));
                    registerTel = edit_gjj_tel.getText().toString();
                }

                break;

            case 2:
                if (checkTax()) {
                    checkFlag = true;
                    map = new HashMap<String, String>();
                    bindType = "2";
                    map.put("bindType", "2");
                    map.put("smsphone", edit_tax_tel.getText().toString());
                    map.put("swzh", edit_tax.getText().toString());
                    map.put("bindpassword", edit_tax_password.getText().toString());
                    registerTel = edit_tax_tel.getText().toString();
                }
                break;

            case 3:
                if (checkHouse()) {
                    checkFlag = true;
                    map = new HashMap<String, String>();
                    bindType = "6";
                    map.put("bindType", "6");
                    map.put("smsphone", edit_house_tel.getText().toString());
                    map.put("hkbzh", edit_house_num.getText().toString());
                    map.put("sfzh", edit_house_sfz.getText().toString());
                    registerTel = edit_house_tel.getText().toString();
                }

                break;

        // 车辆

            case 4:
                if (checkTraffic()) {
                    checkFlag = true;
                    map = new HashMap<String, String>();
                    bindType = "7";
                    map.put("bindType", "7");
                    map.put("smsphone", edit_traffic_tel.getText().toString());
                    map.put("sfzh", edit_traffic_sfz.getText().toString());
                    map.put("fdjh", edit_traffic_enginenum.getText().toString());
                    registerTel = edit_traffic_tel.getText().toString();
                }
                break;

            case 5:
                if (checkTel()) {
                    checkFlag = true;
                    map = new HashMap<String, String>();
                    bindType = "4";
                    map.put("bindType", "4");
                    map.put("smsphone", edit_tel_num.getText().toString());
                    map.put("sfzh", edit_tel_sfz.getText().toString());
                    map.put("bindpassword", edit_tel_password.getText().toString());
                    registerTel = edit_tel_num.getText().toString();
                }

                break;

            case 6:
                if (checkCitizen()) {
                    checkFlag = true;
                    map = new HashMap<String, String>();
                    bindType = "8";
                    map.put("bindType", "8");
                    map.put("smsphone", edit_citizen_tel.getText().toString());
                    map.put("smkh", edit_ciziten_num.getText().toString());
                    map.put("bindpassword", edit_ciziten_password.getText().toString());
                    registerTel = edit_citizen_tel.getText().toString();
                }
                break;

            case 7:
                if (checkNFC()) {
                    checkFlag = true;
                    // Case 7 sets the user id before building the map. The citizenCard it sends
                    // comes from ConstRegister's stored NFC card, not from edit_nfc_card; when
                    // nfcType is 1, checkNfCardNum has already matched the two.
                    IpApplication.getInstance().setUserId(edit_nfc_tel.getText().toString());
                    map = new HashMap<String, String>();
                    bindType = "9";
                    map.put("bindType", "9");
                    map.put("smsphone", edit_nfc_tel.getText().toString());
                    // The stored card is the value the NFC step saved in ConstRegister. This
                    // screen reads it but never writes it.
                    map.put("citizenCard", ConstRegister.getInstance(this).getNfcCard());
                    map.put("userName", edit_nfc_name.getText().toString());
                    map.put("idNumber", CheckRule.sfzToX(edit_nfc_sfz.getText().toString()));
                    registerTel = edit_nfc_tel.getText().toString();
                }

                break;
        }

        if (checkFlag) {
            if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                mPopupDialog.show();
            }
            // realnameType "0" is added after the case-specific keys, so every map sent from here
            // carries it.
            map.put("realnameType", "0");
            IpApplication.getInstance().setUserId(registerTel);
            // Request code 500 corresponds to the what == 500 branch of the boolean onPostHandle,
            // which moves to the third step when its id argument is 0.
            httpManger.httpRequest(500, map);//发送网络请求
        }
    }

    /*
     * 发送身份证注册请求
     */
    private void sendUnderLine() {
        // Validation gates every step, including the preferences write and the progress popup.
        if (checkUnderLine()) {
            // Saves the phone and ID number joined by a comma under UNDERLINE_NAME_DFZ. commit()
            // writes synchronously, so the value is stored before the request is built.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("UNDERLINE_NAME_DFZ", edit_under_tel.getText().toString() + ","
                    + edit_under_sfz.getText().toString());
            editor.commit();
            if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                mPopupDialog.show();
            }
            IpApplication.getInstance().setUserId(edit_under_tel.getText().toString());
            Map<String, String> map = new HashMap<String, String>();
            bindType = "10";
            map.put("phone", edit_under_tel.getText().toString());
            map.put("idNumber", edit_under_sfz.getText().toString());
            registerTel = edit_under_tel.getText().toString();

            // params carries the id from the launching intent along with the typed name, phone and
            // ID number, plus a timestamp from VolleyUtil.getDate().
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", edit_under_tel.getText().toString());
            params.put("idcard", edit_under_sfz.getText().toString());
            params.put("name", edit_under_name.getText().toString());
            params.put("id", id);
            params.put("t", VolleyUtil.getDate());
            params.put("sign_type", "md5");
            // sign must be put last. ParamUtils.getSign reads the map as filled so far, and its
            // MD5 becomes the sign value, so any entry added after this line would not be covered
            // by it.
            params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));

             // Code 100013 is handled in the status-based onPostHandle, which opens the third step
             // with the holder's details.
             httpManger.zjsyHttpRequest(100013, params);

        }

    }

    /**
     * Handles responses that carry a numeric status. The progress popup is dismissed first for
     * every response, then ZjsyNetUtil.isSuccess(status) picks either the success switch or the
     * error switch, both keyed by request code.
     */
    @SuppressWarnings("unused")
	@Override
    protected void onPostHandle(int what, Object message, int status, String strMessage) {
        super.onPostHandle(what, message, status, strMessage);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // Each success case casts message to ZjsyParseResponse and reads its JSON object, so
        // request codes handled here must be sent in a way that produces that type.
        if(ZjsyNetUtil.isSuccess(status)){
            ZjsyParseResponse response;
            switch (what){
            // 手持身份证
                case 100013:
                    // The holder's ID number is stored as ConstRegister's user name. The third
                    // step receives the phone as the underline name, a fixed underline password,
                    // the picture id from the launching intent and the id field.
                    response = (ZjsyParseResponse) message;
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setUserName(edit_under_sfz.getText().toString());
                    Intent mUnderLintent = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                    mUnderLintent.putExtra("register_type", registerType);
                    mUnderLintent.putExtra("register_tel", registerTel);
                    mUnderLintent.putExtra("register_bind_type", bindType);
                    mUnderLintent.putExtra("register_underline_name", edit_under_tel.getText().toString());
                    mUnderLintent.putExtra("register_underline_pass", "123456");
                    mUnderLintent.putExtra("underLinePicId", data.getStringExtra("underLinePicId"));
                    mUnderLintent.putExtra("id", id);
                    startActivity(mUnderLintent);
                    break;

                // 100018 is the request alipayHandler sends after payment authorization succeeds.
                // This branch forwards nfctype in addition to the usual type, phone and bind type.
                case 100018:
                    Intent mUnderLintent2 = new Intent(RegisterOnLineSecondActivity.this,
                            RegisterOnLineThirdActivity.class);
                    mUnderLintent2.putExtra("register_type", registerType);
                    mUnderLintent2.putExtra("register_tel", registerTel);
                    mUnderLintent2.putExtra("register_bind_type", bindType);
                    mUnderLintent2.putExtra("id", id);
                    mUnderLintent2.putExtra("nfctype", nfcType);
                    startActivity(mUnderLintent2);

                    break;

                // 支付宝实名认证
                case 100017:
                    response = (ZjsyParseResponse) message;
                    JSONObject obj = response.getJsonObj();
                    // The body supplies pid, privateKey and appid for AlipayEntity, plus an id
                    // that replaces the field id. alipayHandler later sends that field as userId,
                    // so it has to be stored before auth() is started.
                    JSONObject bodyObj = obj.optJSONObject("body");
                    String pID = bodyObj.optString("pid");
                    String privateKey = bodyObj.optString("privateKey");
                    String appID = bodyObj.optString("appid");
                    this.id = bodyObj.optString("id");
                    // auth() gets alipayHandler as its callback target. That handler acts only on
                    // message what 0 and then sends request 100018.
                    AlipayEntity.getInstance(RegisterOnLineSecondActivity.this, privateKey, appID, pID, alipayHandler).auth();
                    break;
                case 100021:
                    response = (ZjsyParseResponse) message;
                    JSONObject jsonObject2 = response.getJsonObj();
                    JSONObject bodyobject2 = jsonObject2.optJSONObject("body");
                    // Invite-code success: the name the server returns is stored, and the typed
                    // phone, code and ID number go to the third step together with the id from the
                    // body.
                    String accountId = bodyobject2.optString("id");
                    String accountUserName = bodyobject2.optString("name");
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setUserName(accountUserName);
                    startActivity(new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class)
                            .putExtra("register_type", registerType).putExtra("register_tel", edit_account_phone.getText().toString())
                            .putExtra("activeCode", edit_account_code.getText().toString())
                            .putExtra("accountIdNumber", edit_account_sfz.getText().toString()).putExtra("id", accountId));
                    break;
               
                case 100029:// 标准运营商防欺诈确认接口
                    response = (ZjsyParseResponse) message;
                    Intent pidIntent1 = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                    pidIntent1.putExtra("register_type", registerType);
                    pidIntent1.putExtra("register_tel", registerTel);
                    pidIntent1.putExtra("register_bind_type", bindType);
                    // For 100029 and 100030 the whole body is read as a string and forwarded as
                    // id, with the type, phone and current bindType field.
                    pidIntent1.putExtra("id", response.getJsonObj().optString("body"));
                    startActivity(pidIntent1);
                    break;

                case 100030:// 银联认证
                    response = (ZjsyParseResponse) message;
                    Intent unionIntent = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                    unionIntent.putExtra("register_type", registerType);
                    unionIntent.putExtra("register_tel", registerTel);
                    unionIntent.putExtra("register_bind_type", bindType);
                    unionIntent.putExtra("id", response.getJsonObj().optString("body"));
                    startActivity(unionIntent);
                    break;

                case 100110:
                    response = (ZjsyParseResponse) message;
                    // 跳转
                    Intent pidIntent2 = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                    pidIntent2.putExtra("register_type", registerType);
                    pidIntent2.putExtra("register_tel", registerTel);
                    // 100110 takes bindType and id from ConstRegister, where the 100116 case
                    // stored them. The result may arrive after the activity went through onResume,
                    // so the values cannot depend on local variables of that earlier call.
                    pidIntent2.putExtra("register_bind_type", ConstRegister.getInstance(RegisterOnLineSecondActivity.this).getBindType());
                    pidIntent2.putExtra("id", ConstRegister.getInstance(RegisterOnLineSecondActivity.this).getId());
                    startActivity(pidIntent2);
                    break;

                case 100107:
                    // 查询对应的第三方部门信息
                    JSONObject json = ((ZjsyParseResponse) message).getJsonObj();
                    JSONArray arrays = null;
                    try {
                        arrays = new JSONObject(json.optString("msg")).getJSONArray("departmentList");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gs1 = new Gson();
                    List<DepartmentInfo> deptmentInfos = gs1.fromJson(arrays.toString(), new TypeToken<List<DepartmentInfo>>() {
                    }.getType());
                    Toast.makeText(RegisterOnLineSecondActivity.this, deptmentInfos.get(0).getText(), Toast.LENGTH_SHORT).show();
                    break;

                case 100116:// 支付宝认证等
                    // Response to sendZmxy. It carries the certifyId for the face flow along with
                    // the name, ID number and record id.
                    ZjsyParseResponse zjsyParseResponseCertifyId = (ZjsyParseResponse) message;
                    JSONObject jsonObjectBody = zjsyParseResponseCertifyId.getJsonObj().optJSONObject("body");
                    // This local id holds the body's idcard value and hides the field id for the
                    // rest of the case. The server's record id is stored separately through
                    // ConstRegister.setId.
                    final String id = jsonObjectBody.optString("idcard");
                    final String username = jsonObjectBody.optString("name");

                    // Type, phone, bind type, name, ID number and record id are all kept in
                    // ConstRegister, because the follow-up request is sent from the SDK callback
                    // or from onResume rather than from this call.
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setRegisterType(registerType);
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setRegisterTel(registerTel);
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindType(bindType);
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setUserName(username);
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setIdNumber(id);
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setId(jsonObjectBody.optString("id"));

                    // The verify service is started with this certifyId and the fixed bizCode
                    // FACE_SDK; the bizCode field is not used for it.
                    certifyId = jsonObjectBody.optString("certifyId");
                    Map<String, Object> mapCertify = new HashMap<>();
                    mapCertify.put("certifyId",certifyId);
                    mapCertify.put("bizCode","FACE_SDK");
                    // resultStatus 9001 defers the server check to onResume by setting
                    // waitForResult. 9000 checks at once with the stored id. Any other status
                    // shows a failure toast and sends nothing.
                    mService.startService(mapCertify, new ICallback() {
                        @Override
                        public void onResponse(Map<String, String> map) {
                            String resultStatus = map.get("resultStatus");
                            if ("9001".equals(resultStatus)) {
                                // 后台未结束
                                waitForResult = true;
                            } else if ("9000".equals(resultStatus)) {
                                alipayCertifyCallback(ConstRegister.getInstance(RegisterOnLineSecondActivity.this).getId());
                            } else {
                                Toast.makeText(RegisterOnLineSecondActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
            }
        }else {
            // Error handling: 100013 and 100029 show ZjsyNetUtil's network error, 100110 shows a
            // failure toast, and 100107 shows nothing. Every other code shows the network error
            // unless what is 100.
            switch (what){
                // 手持身份证
                case 100013:
                    ZjsyNetUtil.showNetworkError(this, what, status, strMessage);
                    break;
                case 100110:
                    Toast.makeText(RegisterOnLineSecondActivity.this,"认证失败", Toast.LENGTH_SHORT).show();
                    break;
                case 100107:
                    break;
                case 100029:// 标准运营商防欺诈确认接口
                    ZjsyNetUtil.showNetworkError(this, what, status, strMessage);
                    break;
                default:
                    if(what!=100){
                        ZjsyNetUtil.showNetworkError(this, what, status, strMessage);
                    }
            }
        }


    }

    /**
     * Handles responses keyed by an isHttpSuccess flag and an int id. Here id is the parameter and
     * hides the field. For 500 and 2711, id 0 is the condition for moving on.
     */
    @Override
    protected void onPostHandle(int what, Object message, boolean isHttpSuccess, int id, String mErrMsg) {

        super.onPostHandle(what, message, isHttpSuccess, id, mErrMsg);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        // The progress popup is already dismissed above, so every early exit from these branches
        // leaves the screen usable.
        if (isHttpSuccess) {
            JSONObject jsonObject;
            if (what == 500) { // 注册
                if (id == 0) {
                    jsonObject = (JSONObject) message;
                    // On register success, the user name, binding account and password, ID number
                    // and citizen card from the response are kept in ConstRegister for later
                    // steps.
                    String userName = jsonObject.optString("userName");
                    String accountNo = jsonObject.optString("bindingAccount");
                    String pass = jsonObject.optString("bindingPassword");
                    String idNumber = jsonObject.optString("idNumber");
                    String citizenCard = jsonObject.optString("citizenCard");
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setUserName(userName);
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindingAccount(accountNo);
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindingPassword(pass);
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setIdNumber(idNumber);
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setCitizenCard(citizenCard);
                    // 跳转
                    Intent nIntent = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                    nIntent.putExtra("register_type", registerType);
                    nIntent.putExtra("register_tel", registerTel);
                    nIntent.putExtra("register_bind_type", bindType);
                    // Only social-security registration (bindType "0") also forwards the typed
                    // social card number as REGISTER_SOCIAL_NUM.
                    if ("0".equals(bindType)) {
                        nIntent.putExtra("REGISTER_SOCIAL_NUM", edit_shebao.getText().toString());
                    }

                    nIntent.putExtra("nfctype", nfcType);
                    startActivity(nIntent);
                }
            } else if (what == 2707) { // 公积金配置查询
                jsonObject = (JSONObject) message;
                // A fundOpen of "0" lets the fund form be sent: sendRealname validates the fund
                // form again and sends it as request 500. Any other value shows fundMsg in a
                // dialog, or a fallback text when fundMsg is empty, and also shows fundMsg as a
                // toast.
                if ("0".equals(jsonObject.optString("fundOpen"))) {
                    sendRealname();
                } else {
                    String fundMsg = jsonObject.optString("fundMsg");
                    if("".equals(fundMsg)){
                        makeDialogTips("公积金数据链接失败");
                    }else{
                        makeDialogTips(fundMsg);
                    }

                    Toast.makeText(RegisterOnLineSecondActivity.this, jsonObject.optString("fundMsg"), Toast.LENGTH_LONG).show();
                }
            } else if (what == 2964) {
                jsonObject = (JSONObject) message;
                String userName = jsonObject.optString("userName");
                String accountNo = jsonObject.optString("bindingAccount");
                String pass = jsonObject.optString("bindingPassword");
                String idNumber = jsonObject.optString("idNumber");
                String citizenCard = jsonObject.optString("citizenCard");
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setUserName(userName);
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindingAccount(accountNo);
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindingPassword(pass);
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setIdNumber(idNumber);
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setCitizenCard(citizenCard);
                String thirdSkey = jsonObject.optString("pID");
                String privateKey = jsonObject.optString("privateKey");
                String appid = jsonObject.optString("appID");
                AlipayEntity.getInstance(RegisterOnLineSecondActivity.this, privateKey, appid, thirdSkey, alipayHandler).auth();
            } else if (what == 2617) { // 手持身份证注册
                if (id == 0) {
                    // 成功 跳转
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setUserName(edit_under_sfz.getText().toString());
                    Intent uIntent = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                    uIntent.putExtra("register_type", registerType);
                    uIntent.putExtra("register_tel", registerTel);
                    uIntent.putExtra("register_bind_type", bindType);
                    uIntent.putExtra("register_underline_name", edit_under_tel.getText().toString());
                    uIntent.putExtra("register_underline_pass", "123456");
                    uIntent.putExtra("underLinePicId", data.getStringExtra("underLinePicId"));
                    startActivity(uIntent);
                }
            } else if (what == 2621) { // 邀请码激活账号
                jsonObject = (JSONObject) message;
                int resultFlag = jsonObject.optInt("resultFlag");
                if (resultFlag == 1) {// 激活码验证生效
                    // 成功 跳转
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setUserName(jsonObject.optString("userName"));
                    Intent aIntent = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                    aIntent.putExtra("register_type", registerType);
                    aIntent.putExtra("register_tel", edit_account_phone.getText().toString());
                    aIntent.putExtra("activeCode", edit_account_code.getText().toString());
                    aIntent.putExtra("accountIdNumber", edit_account_sfz.getText().toString());
                    startActivity(aIntent);
                } else if (resultFlag == 2) {
                    Toast.makeText(RegisterOnLineSecondActivity.this, "邀请错误", Toast.LENGTH_LONG).show();
                } else if (resultFlag == 3) {
                    Toast.makeText(RegisterOnLineSecondActivity.this, "该认证用户不存在", Toast.LENGTH_LONG).show();

                } else if (resultFlag == 4) {
                    Toast.makeText(RegisterOnLineSecondActivity.this, "用户已完成认证", Toast.LENGTH_LONG).show();
                }
            } else if (what == 2711) { // 联通、移动、电信实名认证
                // 2711 serves types 14, 15 and 17. The payload is read only when id is 0;
                // otherwise nothing happens here.
                if (id == 0) {
                    // 成功 跳转
                    jsonObject = (JSONObject) message;
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setUserName(jsonObject.optString("userName"));
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindingAccount(jsonObject.optString("bindingAccount"));
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindingPassword(jsonObject.optString("bindingPassword"));
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setIdNumber(jsonObject.optString("idNumber"));
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setCitizenCard(jsonObject.optString("citizenCard"));
                    // The bindType the server returns, not the one that was sent, is stored in
                    // ConstRegister and forwarded as register_bind_type.
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindType(jsonObject.optString("bindType"));
                    System.out.println("-------bindType----------" + jsonObject.optString("bindType"));
                    Intent aIntent = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                    aIntent.putExtra("register_type", registerType);
                    aIntent.putExtra("register_tel", registerTel);
                    aIntent.putExtra("register_bind_type", jsonObject.optString("bindType"));
                    aIntent.putExtra("nfctype", nfcType);
                    startActivity(aIntent);
                }
            } else if (what == 2710) { // 查询银联注册记录
                if (id == 0) {
                    // 成功 跳转
                    jsonObject = (JSONObject) message;
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this)
                            .setUserName(edit_unionpay_name.getText().toString());
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindingAccount(
                            jsonObject.optString("bindingAccount"));
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindingPassword(
                            jsonObject.optString("bindingPassword"));
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this)
                            .setIdNumber(edit_unionpay_idnum.getText().toString());
                    ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setCitizenCard(
                            jsonObject.optString("citizenCard"));
                    String retCode = jsonObject.optString("retCode");
                    if ("1".equals(retCode)) { // 已经注册
                        Toast.makeText(RegisterOnLineSecondActivity.this, "账号已经被注册", Toast.LENGTH_LONG).show();
                    } else if ("2".equals(retCode)) {
                        Toast.makeText(RegisterOnLineSecondActivity.this, "同一身份证一天只能最多注册3次", Toast.LENGTH_LONG).show();
                    } else {
                        Intent aIntent = new Intent(RegisterOnLineSecondActivity.this, RegisterUnionPayWebActivity.class);
                        aIntent.putExtra("register_type", registerType);
                        aIntent.putExtra("register_tel", registerTel);
                        aIntent.putExtra("register_bind_type", bindType);
                        aIntent.putExtra("retParam", jsonObject.optString("retParam"));
                        aIntent.putExtra("partnerFlowNo", jsonObject.optString("partnerFlowNo"));
                        aIntent.putExtra("edit_unionpay_name", edit_unionpay_name.getText().toString());
                        aIntent.putExtra("edit_unionpay_tel", edit_unionpay_tel.getText().toString());
                        aIntent.putExtra("edit_unionpay_idnum", edit_unionpay_idnum.getText().toString());
                        aIntent.putExtra("nfctype", nfcType);
                        startActivity(aIntent);

                    }
                }
            } else if (what == 2998) {
                jsonObject = (JSONObject) message;
                String idNumber = jsonObject.optString("idNumber");
                String userName = jsonObject.optString("userName");
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setRegisterType(registerType);
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setRegisterTel(registerTel);
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setBindType(bindType);
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setUserName(userName);
                ConstRegister.getInstance(RegisterOnLineSecondActivity.this).setIdNumber(idNumber);
                startActivity(new Intent(RegisterOnLineSecondActivity.this, ZmxyRegisterActivity.class));
            } else if (what == 100018) {
                Intent aIntent = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                aIntent.putExtra("register_type", registerType);
                aIntent.putExtra("register_tel", registerTel);
                aIntent.putExtra("register_bind_type", bindType);
                aIntent.putExtra("nfctype", nfcType);
                startActivity(aIntent);
            }
        } else {
            // On failure, a non-empty mErrMsg is shown as it is. Otherwise 500 and 2707 show their
            // own fallback texts, and other codes show NetworkUtils' generic network error.
            if (what == 500) {// 注册请求失败
                if (mErrMsg != null && !"".equals(mErrMsg)) {
                    Toast.makeText(RegisterOnLineSecondActivity.this, mErrMsg, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(RegisterOnLineSecondActivity.this, "亲，网络不给力，请再试一次！", Toast.LENGTH_LONG).show();
                }

            } else if (what == 2707) {
                if (mErrMsg != null && !"".equals(mErrMsg)) {
                    Toast.makeText(RegisterOnLineSecondActivity.this, mErrMsg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegisterOnLineSecondActivity.this, "网络连接失败，请检查网络后再试", Toast.LENGTH_LONG).show();
                }
            } else {

                if (mErrMsg != null && !"".equals(mErrMsg)) {
                    Toast.makeText(RegisterOnLineSecondActivity.this, mErrMsg, Toast.LENGTH_LONG).show();
                } else {
                    NetworkUtils.showNetWorkError(RegisterOnLineSecondActivity.this);
                }

            }
        }
    }

    // 社保认证验证内容
    private boolean checkShebao() {
        // Checks the fields in form order and reports only the first problem, in a dialog. The
        // agreement box is checked last, so its reminder appears only when every field is valid.
        boolean flag = false;
        if (!checkEditNull(edit_shebaoName)) {
            showConfirmDialog("请填写姓名");
        } else if (!checkEditNull(edit_shebao)) {
            showConfirmDialog("请填写社保卡号");
        } else if (!checkEditNull(edit_shebao_password)) {
            showConfirmDialog("请填写社保卡密码");
        } else if (!checkEditNull(edit_shebao_tel)) {
            showConfirmDialog("请填写手机号码");
        } else if (!CheckRule.checkTel(edit_shebao_tel.getText().toString())) {
            showConfirmDialog("手机号码不正确，请重新填写");
        } else if (!checkbox.isChecked()) {
            showConfirmDialog(RegisterUtil.getRegisterDealTip());
        } else {
            // 填写正确
            flag = true;
        }
        return flag;
    }

    // 公积金认证内容校验
    private boolean checkGongjijin() {
        // All three fields are checked for emptiness before any format check, so an empty phone is
        // reported ahead of a malformed ID number. This form reports problems with toasts rather
        // than the dialog.
        boolean flag = false;
        if (!checkEditNull(edit_gjj_sfz)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_gjj_password)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入6-20位数字密码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_gjj_tel)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkShenfenzheng(edit_gjj_sfz.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号格式不正确", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkTel(edit_gjj_tel.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
        } else if (!checkbox.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
        } else {
            // 填写正确
            flag = true;
        }

        return flag;
    }

    // 地税认证 输入内容检验
    private boolean checkTax() {
        // The tax account and password are only checked for presence; the phone is also checked
        // with CheckRule.checkTel. Toast-based, like the other sendRealname forms.
        boolean flag = false;
        if (!checkEditNull(edit_tax)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入税务帐号", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_tax_password)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入查询密码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_tax_tel)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkTel(edit_tax_tel.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
        } else if (!checkbox.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;

    }

    // 户口簿认证校验
    private boolean checkHouse() {
        // Requires the household book number, ID number and phone, then checks the ID format with
        // CheckRule.checkShenfenzheng before the agreement box.
        boolean flag = false;
        if (!checkEditNull(edit_house_num)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入户口簿号", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_house_sfz)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_house_tel)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkShenfenzheng(edit_house_sfz.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号格式不正确", Toast.LENGTH_LONG).show();
        } else if (!checkbox.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    // 机动车认证校验
    private boolean checkTraffic() {
        // All four fields must be filled before the ID and phone formats are checked. The first
        // failure stops the chain with a toast.
        boolean flag = false;
        if (!checkEditNull(edit_traffic_sfz)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_traffic_num)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入车辆识别码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_traffic_enginenum)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入发动机号", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_traffic_tel)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkShenfenzheng(edit_traffic_sfz.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号格式不正确", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkTel(edit_traffic_tel.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
        } else if (!checkbox.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    // 电信认证检验
    private boolean checkTel() {
        // Requires ID, phone and password, then checks the ID and phone formats and the agreement
        // box, in that order.
        boolean flag = false;
        if (!checkEditNull(edit_tel_sfz)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_tel_num)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_tel_password)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkShenfenzheng(edit_tel_sfz.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号格式不正确", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkTel(edit_tel_num.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
        } else if (!checkbox.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    // 市民卡认证
    private boolean checkCitizen() {
        // The card number and password are checked only for presence; the phone is format-checked
        // before the agreement box.
        boolean flag = false;
        if (!checkEditNull(edit_ciziten_num)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入市民卡号", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_ciziten_password)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入市民卡密码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_citizen_tel)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkTel(edit_citizen_tel.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
        } else if (!checkbox.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    // NFC认证
    private boolean checkNFC() {
        // Two parallel chains. With nfcType 1, the card field must be filled and checkNfCardNum
        // must match it against the card read earlier; that method shows its own toast, so its
        // branch here is empty. With any other nfcType the card field is ignored.
        boolean flag = false;
        if (nfcType == 1) { // 如果类型是1，需要填写卡号
            if (!checkEditNull(edit_nfc_card)) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "请输入市民卡号", Toast.LENGTH_LONG).show();
            } else if (!checkEditNull(edit_nfc_name)) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
            } else if (!checkEditNull(edit_nfc_sfz)) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码", Toast.LENGTH_LONG).show();
            } else if (!checkEditNull(edit_nfc_tel)) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
            } else if (nfcType == 1 && !checkNfCardNum()) {
                // 卡号不匹配时已在checkNfCardNum中提示
            } else if (!CheckRule.checkShenfenzheng(edit_nfc_sfz.getText().toString())) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号输入格式不正确", Toast.LENGTH_LONG).show();
            } else if (!CheckRule.checkTel(edit_nfc_tel.getText().toString())) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
            } else if (!checkbox.isChecked()) {
                Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
            } else {
                flag = true;
            }
        } else {
            // Same order as the nfcType 1 chain, without the card-number steps.
            if (!checkEditNull(edit_nfc_name)) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
            } else if (!checkEditNull(edit_nfc_sfz)) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码", Toast.LENGTH_LONG).show();
            } else if (!checkEditNull(edit_nfc_tel)) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
            } else if (!CheckRule.checkShenfenzheng(edit_nfc_sfz.getText().toString())) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号输入格式不正确", Toast.LENGTH_LONG).show();
            } else if (!CheckRule.checkTel(edit_nfc_tel.getText().toString())) {
                Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
            } else if (!checkbox.isChecked()) {
                Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
            } else {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 比较输入框的市民卡号是否一致
     * 
     * @return
     */
    private boolean checkNfCardNum() {
        // Compares the last 12 characters typed with the card number stored in ConstRegister. For
        // example, 16 typed characters keep the substring from index 4 onward, which must equal
        // the stored value exactly. Fewer than 12 characters fail with a separate toast.
        boolean flag = false;
        String cardStr = edit_nfc_card.getText().toString();
        String cardString = ConstRegister.getInstance(this).getNfcCard();
        // Taking the tail lets the user type a longer printed number whose last 12 characters
        // match the value read from the card.
        if (cardStr.length() >= 12) {
            cardStr = cardStr.substring(cardStr.length() - 12);
            if (cardString.equals(cardStr)) {
                flag = true;
            } else {
                Toast.makeText(RegisterOnLineSecondActivity.this, "输入的卡号与你所刷的卡不匹配", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(RegisterOnLineSecondActivity.this, "输入的卡号不对", Toast.LENGTH_LONG).show();

        }

        return flag;

    }

    // 手持身份证注册
    private boolean checkUnderLine() {
        // Name and phone emptiness are tested with separate ifs, so one call can show several
        // toasts. filled keeps their result and becomes the return value only if the ID, format
        // and agreement chain all pass. For example, an empty name with a valid phone, ID and
        // ticked box shows one toast and returns false.
        boolean flag = false;
        boolean filled = true;
        if (!checkEditNull(edit_under_name)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
            filled = false;
        }
        if (!checkEditNull(edit_under_tel)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
            filled = false;
        }
        if (!checkEditNull(edit_under_sfz)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkTel(edit_under_tel.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkShenfenzheng(edit_under_sfz.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号输入格式不正确", Toast.LENGTH_LONG).show();
        } else if (!checkbox.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
        } else {
            flag = filled;
        }

        return flag;
    }

    private boolean checkAccountAct() {
        // Invite-code form: the code, ID, phone and name must all be filled before the phone and
        // ID formats are checked. The first failure shows a toast.
        boolean flag = false;
        if (!checkEditNull(edit_account_code)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入邀请码", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_account_sfz)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_account_phone)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
        } else if (!checkEditNull(edit_account_name)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkTel(edit_account_phone.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
        } else if (!CheckRule.checkShenfenzheng(edit_account_sfz.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号格式不正确", Toast.LENGTH_LONG).show();
        } else if (!checkbox.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, RegisterUtil.getRegisterDealTip(), Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }

        return flag;
    }

    // 联通认证内容合法性校验
    private boolean checkChinaUnicon() {
        // Dialog-based chain whose prefix step uses tempMobile, which loadItem case 14 fills. The
        // phone must pass checkTel before isChinaUnion reads its first three characters.
        boolean flag = false;
        if (!checkEditNull(edit_chinaunicon_name)) {
            showConfirmDialog("请输入姓名");
        } else if (!checkEditNull(edit_chinaunicon_idnum)) {
            showConfirmDialog("请输入身份证号");
        } else if (!checkEditNull(edit_chinaunicon_tel)) {
            showConfirmDialog("请输入联通手机号");
        } else if (!CheckRule.checkShenfenzheng(edit_chinaunicon_idnum.getText().toString())) {
            showConfirmDialog("身份证错误");
        } else if (!CheckRule.checkTel(edit_chinaunicon_tel.getText().toString())) {
            showConfirmDialog("手机号错误");
        } else if (!isChinaUnion(edit_chinaunicon_tel.getText().toString(), tempMobile)) {
            showConfirmDialog("您的手机号不是联通号码，请使用江苏联通号码认证");
        } else if (!checkbox.isChecked()) {
            showConfirmDialog(RegisterUtil.getRegisterDealTip());
        } else {
            flag = true;
        }
        return flag;
    }

    // 电信认证内容合法性校验
    private boolean checkTelecom() {
        // Same chain as checkChinaUnicon, but isChinaUnion compares the phone against
        // telecomMobile, filled in loadItem case 15.
        boolean flag = false;
        if (!checkEditNull(edit_telecom_name)) {
            showConfirmDialog("请输入姓名");
        } else if (!checkEditNull(edit_telecom_idnum)) {
            showConfirmDialog("请输入身份证号");
        } else if (!checkEditNull(edit_telecom_tel)) {
            showConfirmDialog("请输入电信手机号");
        } else if (!CheckRule.checkShenfenzheng(edit_telecom_idnum.getText().toString())) {
            showConfirmDialog("身份证错误");
        } else if (!CheckRule.checkTel(edit_telecom_tel.getText().toString())) {
            showConfirmDialog("手机号错误");
        } else if (!isChinaUnion(edit_telecom_tel.getText().toString(), telecomMobile)) {
            showConfirmDialog("您的手机号不是电信号码，请使用江苏电信号码认证");
        } else if (!checkbox.isChecked()) {
            showConfirmDialog(RegisterUtil.getRegisterDealTip());
        } else {
            flag = true;
        }
        return flag;
    }

    // 判断手机号前三位是否在配置的号段内
    private boolean isChinaUnion(String mobile, String t_mobile) {
        // Returns true when the phone's first three characters equal one entry of a #-separated
        // list. For example, "13912345678" gives "139"; with the list "130#131#132" no entry
        // matches, so the result is false.
        boolean boo = false;
        // substring(0, 3) needs at least three characters. Each caller runs CheckRule.checkTel on
        // the same text just before this.
        String subMobile = mobile.substring(0, 3);

        String[] arrs = t_mobile.split("#");
        for (int i = 0; i < arrs.length; i++) {
            if (arrs[i].equals(subMobile)) {
                boo = true;
                break;
            }
        }

        return boo;
    }

    // 银联认证内容合法性校验
    private boolean checkUnionPay() {
        // Dialog-based chain for the bank form: name, ID and phone must be present, and the ID and
        // phone must be well formed, before the agreement box is checked.
        boolean flag = false;
        if (!checkEditNull(edit_unionpay_name)) {
            showConfirmDialog("请输入姓名");
        } else if (!checkEditNull(edit_unionpay_idnum)) {
            showConfirmDialog("请输入身份证号");
        } else if (!checkEditNull(edit_unionpay_tel)) {
            showConfirmDialog("请输入手机号");
        } else if (!CheckRule.checkShenfenzheng(edit_unionpay_idnum.getText().toString())) {
            showConfirmDialog("身份证错误");
        } else if (!CheckRule.checkTel(edit_unionpay_tel.getText().toString())) {
            showConfirmDialog("手机号错误");
        } else if (!checkbox.isChecked()) {
            showConfirmDialog(RegisterUtil.getRegisterDealTip());
        } else {
            flag = true;
        }

        return flag;
    }

    private boolean checkAlipay() {
        // Used for type 16. Same dialog-based chain as the bank form, reading the edit_alipay
        // fields.
        boolean flag = false;
        if (!checkEditNull(edit_alipay_name)) {
            showConfirmDialog("请输入姓名");
        } else if (!checkEditNull(edit_alipay_idnum)) {
            showConfirmDialog("请输入身份证号");
        } else if (!checkEditNull(edit_alipay_tel)) {
            showConfirmDialog("请输入手机号");
        } else if (!CheckRule.checkShenfenzheng(edit_alipay_idnum.getText().toString())) {
            showConfirmDialog("身份证错误");
        } else if (!CheckRule.checkTel(edit_alipay_tel.getText().toString())) {
            showConfirmDialog("手机号错误");
        } else if (!checkbox.isChecked()) {
            showConfirmDialog(RegisterUtil.getRegisterDealTip());
        } else {
            flag = true;
        }

        return flag;
    }

    private boolean checkZmxy() {
        // Face-verification form (type 18). Checks presence, then formats, then the agreement box,
        // all reported through dialogs.
        boolean flag = false;
        if (!checkEditNull(edit_zmxy_name)) {
            showConfirmDialog("请输入姓名");
        } else if (!checkEditNull(edit_zmxy_idnum)) {
            showConfirmDialog("请输入身份证号");
        } else if (!checkEditNull(edit_zmxy_tel)) {
            showConfirmDialog("请输入手机号");
        } else if (!CheckRule.checkShenfenzheng(edit_zmxy_idnum.getText().toString())) {
            showConfirmDialog("身份证错误");
        } else if (!CheckRule.checkTel(edit_zmxy_tel.getText().toString())) {
            showConfirmDialog("手机号错误");
        } else if (!checkbox.isChecked()) {
            showConfirmDialog(RegisterUtil.getRegisterDealTip());
        } else {
            flag = true;
        }
        return flag;
    }

    // 移动认证内容合法性校验
    private boolean checkYiDong() {
        // Like checkChinaUnicon, but the prefix list is yidongMobile, which is the resource
        // default unless loadItem case 17 replaced it from config.
        boolean flag = false;
        if (!checkEditNull(edit_yidong_name)) {
            showConfirmDialog("请输入姓名");
        } else if (!checkEditNull(edit_yidong_idnum)) {
            showConfirmDialog("请输入身份证号");
        } else if (!checkEditNull(edit_yidong_tel)) {
            showConfirmDialog("请输入移动手机号");
        } else if (!CheckRule.checkShenfenzheng(edit_yidong_idnum.getText().toString())) {
            showConfirmDialog("身份证错误");
        } else if (!CheckRule.checkTel(edit_yidong_tel.getText().toString())) {
            showConfirmDialog("手机号错误");
        } else if (!isChinaUnion(edit_yidong_tel.getText().toString(), yidongMobile)) {
            showConfirmDialog("您的手机号不是移动号码，请使用南京移动号码认证");
        } else if (!checkbox.isChecked()) {
            showConfirmDialog(RegisterUtil.getRegisterDealTip());
        } else {
            flag = true;
        }

        return flag;
    }

    // 运营商认证
    private boolean checkMobile() {
        // Type 100 accepts any phone that passes checkTel; there is no prefix list for this form.
        boolean flag = false;
        if (!checkEditNull(edit_mobile_name)) {
            showConfirmDialog("请输入姓名");
        } else if (!checkEditNull(edit_mobile_idnum)) {
            showConfirmDialog("请输入身份证号");
        } else if (!checkEditNull(edit_mobile_tel)) {
            showConfirmDialog("请输入手机号");
        } else if (!CheckRule.checkShenfenzheng(edit_mobile_idnum.getText().toString())) {
            showConfirmDialog("身份证错误");
        } else if (!CheckRule.checkTel(edit_mobile_tel.getText().toString())) {
            showConfirmDialog("手机号错误");
        }  else if (!checkbox.isChecked()) {
            showConfirmDialog(RegisterUtil.getRegisterDealTip());
        } else {
            flag = true;
        }

        return flag;
    }

    private boolean checkEditNull(EditText edit) {
        // Returns true when the field holds text, and false when getText() is null or its string
        // is empty. Whitespace counts as text.
        if (edit.getText() == null || "".equals(edit.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Makes the field focusable, including in touch mode, before requesting focus, then raises the
     * soft keyboard for it.
     */
    private void getFocus(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        UtilSoftKeyBoard.showSoftKeyBoard(RegisterOnLineSecondActivity.this, editText);
    }

    private void sendValidateActive() {
        // Validation runs first, then the popup is shown. registerTel is set before the request so
        // the user id matches the phone that was sent.
        if (checkAccountAct()) {
            if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                mPopupDialog.show();

            }
            registerTel = edit_account_phone.getText().toString();
            IpApplication.getInstance().setUserId(registerTel);

            Map<String, String> map = new HashMap<>();
            map.put("code", edit_account_code.getText().toString());
            map.put("idcard", CheckRule.sfzToX(edit_account_sfz.getText().toString()));
            map.put("phone", edit_account_phone.getText().toString());
            map.put("name", edit_account_name.getText().toString());
            map.put("t", VolleyUtil.getDate());
            map.put("sign_type", "md5");
            // The ID number goes through CheckRule.sfzToX. sign is added last, over code, idcard,
            // phone, name, t and sign_type, and the response comes back as 100021.
            map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
            httpManger.zjsyHttpRequest(100021, map);

        }

    }

    private void loseAccountFoucsListener() {
        // When the invite-code field loses focus while empty, a toast asks for the code and focus
        // is handed back to the field.
        edit_account_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String str = edit_account_code.getText().toString();
                    if (str == null || "".equals(str)) {
                        Toast.makeText(RegisterOnLineSecondActivity.this, "请先输入邀请码", Toast.LENGTH_LONG).show();
                        // Refocusing is posted to the view's handler rather than called directly,
                        // so it runs after the current focus change has finished instead of inside
                        // the listener.
                        edit_account_code.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                getFocus(edit_account_code);
                            }
                        });

                    }
                }

            }
        });

    }

    // 查询公积金开关
    private void sendQueryFundConfig() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        // The query sends no parameters. Its 2707 response decides whether the fund form is sent
        // or a message dialog is shown.
        Map<String, String> map = new HashMap<String, String>();
        httpManger.httpRequest(2707, map);
    }

    /**
     * 弹窗提示
     */
    private void makeDialogTips(String checkcontent) {
        // Builds a translucent, title-less dialog from login_tips. Both buttons only dismiss it,
        // and touches outside it do not close it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        View layout = LayoutInflater.from(this).inflate(R.layout.login_tips, null);
        dialog.setContentView(layout);

        Button okButton = (Button) layout.findViewById(R.id.ok);
        Button cancelButton = (Button) layout.findViewById(R.id.cancel);

        TextView textcontent = (TextView) layout.findViewById(R.id.textcontent);
        textcontent.setText(checkcontent);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /*
     * 发送联通认证请求
     */
    private void sendMobileAuthentication() {
        // Request 2711 is shared with types 15 and 17, and the bindType value "14" tells them
        // apart. The third step receives the bindType the response returns.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        registerTel = edit_chinaunicon_tel.getText().toString();
        IpApplication.getInstance().setUserId(registerTel);
        Map<String, String> map = new HashMap<String, String>();
        bindType = "14";
        map.put("bindType", "14");
        map.put("userName", edit_chinaunicon_name.getText().toString());
        map.put("phone", edit_chinaunicon_tel.getText().toString());
        map.put("idNumber", edit_chinaunicon_idnum.getText().toString());
        httpManger.httpRequest(2711, map);
    }

    /*
     * 发送移动实名认证请求
     */
    private void sendYiDongAuthentication() {

        // Type 17's sender: the same 2711 request with bindType "17" and the edit_yidong fields.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        registerTel = edit_yidong_tel.getText().toString();
        IpApplication.getInstance().setUserId(registerTel);
        Map<String, String> map = new HashMap<String, String>();
        bindType = "17";
        map.put("bindType", "17");
        map.put("userName", edit_yidong_name.getText().toString());
        map.put("phone", edit_yidong_tel.getText().toString());
        map.put("idNumber", edit_yidong_idnum.getText().toString());
        httpManger.httpRequest(2711, map);
    }
    
    private void sendMobileNewAuthentication() {

        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        registerTel = edit_mobile_tel.getText().toString();
        IpApplication.getInstance().setUserId(registerTel);
        Map<String, String> map = new HashMap<String, String>();
        map.put("bindType", "100");
        map.put("userName", edit_mobile_name.getText().toString());
        map.put("phone", edit_mobile_tel.getText().toString());
        map.put("idNumber", edit_mobile_idnum.getText().toString());
        httpManger.httpRequest(2711, map);
    }
    
    private void sendOperator(){
    	// Signed map for the operator check of type 100, sent as 100029. The typed name is stored
    	// in ConstRegister here because the 100029 handler forwards only an id and stores no name.
    	if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        registerTel = edit_mobile_tel.getText().toString();
        IpApplication.getInstance().setUserId(registerTel);
        Map<String, String> map = new HashMap<>();
        map.put("name",edit_mobile_name.getText().toString());
        map.put("phone",edit_mobile_tel.getText().toString());
        map.put("idcard",edit_mobile_idnum.getText().toString());
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        // The signature is computed after name, phone, idcard, t and sign_type are in the map, so
        // the order of these puts must be kept.
        map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
        ConstRegister.getInstance(this).setUserName(edit_mobile_name.getText().toString()+"");
		httpManger.httpRequest(100029, map);
    	
    }

    /*
     * 发送银联认证请求
     */
    private void sendUnionpay() {
        // Like sendOperator, with the card number added as cardNo before signing. The response is
        // 100030, and the typed name is stored in ConstRegister beforehand.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        registerTel = edit_unionpay_tel.getText().toString();
        IpApplication.getInstance().setUserId(registerTel);
        Map<String,String> map = new HashMap<>();
        map.put("name",edit_unionpay_name.getText().toString());
        map.put("phone",edit_unionpay_tel.getText().toString());
        map.put("idcard",edit_unionpay_idnum.getText().toString());
        map.put("cardNo",edit_unionpay_card.getText().toString());
        map.put("t",VolleyUtil.getDate());
        map.put("sign_type","md5");
        map.put("sign",MD5.getMD5(ParamUtils.getSign(map)));
        ConstRegister.getInstance(this).setUserName(edit_unionpay_name.getText().toString()+"");
        httpManger.httpRequest(100030,map);
    }

    /*
     * 发送电信认证请求
     */
    private void sendTelecomAuthentication() {
        // Type 15's sender: request 2711 with bindType "15" and the edit_telecom fields.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        registerTel = edit_telecom_tel.getText().toString();
        IpApplication.getInstance().setUserId(registerTel);
        Map<String, String> map = new HashMap<String, String>();
        bindType = "15";
        map.put("bindType", "15");
        map.put("userName", edit_telecom_name.getText().toString());
        map.put("phone", edit_telecom_tel.getText().toString());
        map.put("idNumber", edit_telecom_idnum.getText().toString());
        httpManger.httpRequest(2711, map);
    }

    /*
     * 查询银联注册绑定情况
     */
    private void sendQueryBankRecord() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        registerTel = edit_unionpay_tel.getText().toString();
        IpApplication.getInstance().setUserId(registerTel);
        Map<String, String> map = new HashMap<String, String>();
        bindType = "13";
        map.put("bindType", "13");
        map.put("username", edit_unionpay_name.getText().toString());
        map.put("phone", edit_unionpay_tel.getText().toString());
        map.put("idnumber", edit_unionpay_idnum.getText().toString());
        httpManger.httpRequest(2710, map);

    }

    /*
     * 发送支付宝认证请求
     */
    private void sendAlipay() {
        // The typed name is stored before the request. The 100017 response then supplies the keys
        // for AlipayEntity and the id that alipayHandler sends.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        registerTel = edit_alipay_tel.getText().toString();
        IpApplication.getInstance().setUserId(registerTel);
        Map<String,String> map = new HashMap<>();
        map.put("idcard",edit_alipay_idnum.getText().toString());
        map.put("name",edit_alipay_name.getText().toString());
        map.put("phone",edit_alipay_tel.getText().toString());
        map.put("t",VolleyUtil.getDate());
        map.put("sign_type","md5");
        map.put("sign",MD5.getMD5(ParamUtils.getSign(map)));

        ConstRegister.getInstance(this).setUserName(edit_alipay_name.getText().toString()+"");

        httpManger.zjsyHttpRequest(100017, map);
    }

    /**
     * 发送人脸识别认证的请求
     */
    private void sendZmxy() {
        // No name is stored here. The 100116 response stores the name and ID number from its own
        // body before starting the face verification service.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        registerTel = edit_zmxy_tel.getText().toString();
        IpApplication.getInstance().setUserId(registerTel);
        Map<String,String> map = new HashMap<>();
        map.put("idcard",edit_zmxy_idnum.getText().toString());
        map.put("name",edit_zmxy_name.getText().toString());
        map.put("phone",edit_zmxy_tel.getText().toString());
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        map.put("sign",MD5.getMD5(ParamUtils.getSign(map)));
        httpManger.zjsyHttpRequest(100116, map );
    }

    /**
     * Receives the outcome of AlipayEntity.auth(). It acts only on message what 0; other messages
     * are ignored.
     */
    private Handler alipayHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {//成功

                Map<String, String> hanlderMap = new HashMap<>();
                AuthResult authResult = (AuthResult) msg.obj;
                hanlderMap.put("memo", authResult.getMemo());
                hanlderMap.put("result", authResult.getResult());
                hanlderMap.put("resultStatus", authResult.getResultStatus());
                // userId is the field id, which the 100017 response set. The memo, result and
                // status from AuthResult are signed together with it and sent as 100018.
                hanlderMap.put("userId", id);
                hanlderMap.put("t",VolleyUtil.getDate());
                hanlderMap.put("sign_type","md5");
                hanlderMap.put("sign", MD5.getMD5(ParamUtils.getSign(hanlderMap)));
                httpManger.zjsyHttpRequest(100018 , hanlderMap);
            }
        }
    };


    /**
     * 弹出builder
     */
    private void showConfirmDialog(String msg) {
        // Shows msg with a single confirm label and an empty cancel label. Both callbacks are
        // empty, so the dialog only informs and triggers nothing.
        final CustomDialog tipDialog = new CustomDialog(this,
                "提示", msg, "确定", "");
        tipDialog.show();
        tipDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
            }

            @Override
            public void doConfirm() {
            }

        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after super.onBackPressed(), which starts finishing this
        // activity.
        super.onBackPressed();
        UtilSoftKeyBoard.hideSoftKeyBoard(RegisterOnLineSecondActivity.this);
    }

    /**
     * 获取配置信息
     */
    private void getDepartmentInfo() {
        Map<String, String> map = new HashMap<String, String>();

        httpManger.httpRequest(100107, map);
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }

    }

    /**
     * Gson target for the entries of departmentList. Gson fills text and value by reflection from
     * keys of the same names.
     */
    class DepartmentInfo {
        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 可点击的文字段，点击时交给传入的监听器处理
     */
    public class IntentSpan extends ClickableSpan {

        /**
         * Listener supplied by loadItem; each tap on the span is forwarded to it.
         */
        private final View.OnClickListener listener;

        public IntentSpan(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void onClick(View widget) {
            // Taps arrive here only when the TextView uses LinkMovementMethod, which loadItem sets
            // for types 0 and 13.
            listener.onClick(widget);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Lets a result URI delivered to the running activity set waitForResult. onResume runs
        // after onNewIntent and then sends the query.
        super.onNewIntent(intent);
        queryCertifyResult(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request so later resumes do not repeat it. The id stored
        // in ConstRegister during the 100116 case identifies the user.
        if (waitForResult) {
            waitForResult = false;
            alipayCertifyCallback(ConstRegister.getInstance(RegisterOnLineSecondActivity.this).getId());
        }
    }

    /**
     * Only a data URI whose queryResult parameter is exactly "true" sets the flag. A null intent,
     * a missing URI or any other value returns without touching waitForResult.
     */
    protected void queryCertifyResult(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // The comparison is done with "true".equals(...), so a missing parameter (null) simply
        // yields false.
        boolean isQuery = "true".equals(uri.getQueryParameter("queryResult"));

        if (isQuery) {
            waitForResult = true;
        }
    }

    /**
     * The argument, which callers take from ConstRegister.getId(), is sent as userId in a signed
     * map as request 100110. The 100110 handlers open the third step on success and show a failure
     * toast otherwise.
     */
    private void alipayCertifyCallback(String bizCode) {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String,String> map = new HashMap<>();
        // The map holds userId, t and sign_type before the MD5 sign is added; the sign goes in
        // last, so getSign covers every other entry.
        map.put("userId",bizCode);
        map.put("t",VolleyUtil.getDate());
        map.put("sign_type","md5");
        map.put("sign",MD5.getMD5(ParamUtils.getSign(map)));
        httpManger.zjsyHttpRequest(100110, map);
    }
}
