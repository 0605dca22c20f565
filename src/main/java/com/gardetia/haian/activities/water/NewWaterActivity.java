/*
 * Shows the water bill for one account, whose card number comes from the WaterInfo passed as the
 * "info" extra, and lets the user manage that binding. onCreate binds views and creates an
 * HttpManager that reports to mHandler. Each onResume sends request 100072, and onPostHandle
 * parses the reply into info and calls init to fill the screen. The top-right menu opens the bind
 * screen to add or edit, or runs a delete: request 100075, then on success request 100070, whose
 * reply finishes the activity. The field info stays null until the first detail reply, and the
 * click handlers that need it check for that first.
 */
package com.gardetia.haian.activities.water;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.water.WaterDetailInfo;
import com.gardetia.haian.model.main.city.water.WaterInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header buttons, the history button, the company phone and
 * address rows, and the pay button.
 */
public class NewWaterActivity extends BaseActivity implements View.OnClickListener {

    private TextView textAccount, textAddress, textOughtReadDate, textAccWaterSum, textReadDate,
            textPayDate, textPayPlace;
    private TextView textWaterSum, textWaterFee, textPenalty, textTitle, textArrearge;

    /**
     * Card number sent with each detail query; set from the intent in onCreate and replaced in
     * onNewIntent.
     */
    private String waterAccount;
    /**
     * Family id from the "familyid" extra; sent as "idCard" in the delete and account-list
     * requests and forwarded to the bind screen.
     */
    private String familyId;
    private RelativeLayout btnLeft, btnRight;
    private Button butPay;
    /**
     * Parsed detail of the last successful 100072 reply; null until then, which several click
     * paths check before acting.
     */
    private WaterDetailInfo info;
    private HttpManager http;
    private LinearLayout layoutWaterArrearage;
    private TextView textInfoSource;
    private TextView text_data, text_data_title;
    /**
     * Set by init to "0" when the penalty parses to a positive number and "1" otherwise, including
     * when parsing fails.
     */
    private String isArrears;
    private Gson gson;
    private ImageView imgActivity, imgClose;
    private RelativeLayout relateActivity;
    private RequestQueue requestQueue;
    private String activityURL;
    private String activityMark;
    private String icon1;
    private Button btnShowHistory;
    private LinearLayout addressLayout;
    /**
     * Stays true until the first detail reply arrives, so onNewIntent ignores new extras before
     * the screen has loaded once.
     */
    private boolean isFirst = true;
    /**
     * 费用详情上部分（带日期）
     */
    private LinearLayout waterdetailLayout_top;
    /**
     * 费用详情下部分
     */
    private LinearLayout waterdetailLayout_bottom;
    private RelativeLayout relate_water_company_phone,relate_water_company_address;
    private TextView text_water_company_phone,text_water_company_address;

    /**
     * Reads the account and company name from the "info" extra, binds every view and wires the
     * click targets to this activity. The first data request is not sent here but by onResume,
     * which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water);
        gson = new Gson();
        WaterInfo waterInfo = (WaterInfo) getIntent().getSerializableExtra("info");
        waterAccount = waterInfo.getCardNo();
        textTitle = (TextView) findViewById(R.id.text_title);
        btnShowHistory = (Button) findViewById(R.id.water_showhistory);
        textInfoSource = (TextView) findViewById(R.id.water_infosource);
        textInfoSource.setText("数据来源：" + waterInfo.getCompanyName());
        familyId = getIntent().getStringExtra("familyid");
        btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        textAccount = (TextView) findViewById(R.id.water_account);//账户
        textAddress = (TextView) findViewById(R.id.water_address);//地址

        textOughtReadDate = (TextView) findViewById(R.id.water_oughtreaddate);//抄表日期
        textAccWaterSum = (TextView) findViewById(R.id.water_accwatersum);//累计用水(立方米)
        textReadDate = (TextView) findViewById(R.id.water_readdate);
        textWaterFee = (TextView) findViewById(R.id.water_waterfee);//水费
        textPenalty = (TextView) findViewById(R.id.water_penalty);//费用合计
        textPayDate = (TextView) findViewById(R.id.water_paydate);
        textPayPlace = (TextView) findViewById(R.id.water_payplace);//缴费地点

        text_data_title = (TextView) findViewById(R.id.text_data_title);
        text_data = (TextView) findViewById(R.id.text_data);
        btnRight = (RelativeLayout) findViewById(R.id.btn_right);
        textArrearge = (TextView) findViewById(R.id.text_water_arrearage);
        butPay = (Button) findViewById(R.id.water_pay);
        addressLayout = (LinearLayout) findViewById(R.id.water_address_layout);
        waterdetailLayout_top = (LinearLayout)findViewById(R.id.layout_feedetail_top);
        waterdetailLayout_bottom = (LinearLayout)findViewById(R.id.layout_feedetail_bottom);
        layoutWaterArrearage = (LinearLayout) findViewById(R.id.water_arrearage_layout);
        relate_water_company_phone = (RelativeLayout)findViewById(R.id.relate_water_company_phone);//供水公司电话
        text_water_company_phone = (TextView)findViewById(R.id.text_water_company_phone);//供水公司电话
        relate_water_company_address = (RelativeLayout)findViewById(R.id.relate_water_company_address);//供水公司地址
        text_water_company_address = (TextView)findViewById(R.id.text_water_company_address);//供水公司地址

        textTitle.setText("水费查询");

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnShowHistory.setOnClickListener(this);
        relate_water_company_phone.setOnClickListener(this);
        relate_water_company_address.setOnClickListener(this);
        butPay.setOnClickListener(this);

        // The handler passed here routes request results back into onPostHandle.
        http = new HttpManager(this, mHandler);

        activityInit();
    }

    // 活动相关
    private void activityInit() {
        requestQueue = Volley.newRequestQueue(this);
        relateActivity = (RelativeLayout) findViewById(R.id.relateActivity);
        relateActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    intentWebView();
                }
            }
        });
    }

    /**
     * Only after the first load does a new intent replace the account, family id and source label.
     * The onResume that follows then queries the new account.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (http != null && !isFirst) {
            WaterInfo waterInfo = (WaterInfo) intent.getSerializableExtra("info");
            waterAccount = waterInfo.getCardNo();
            familyId = intent.getStringExtra("familyid");
            textInfoSource.setText("数据来源：" + waterInfo.getCompanyName());
        }
    }

    /**
     * Bottom sheet offering add, edit, delete and cancel; it does nothing until info is loaded.
     * Add and edit open NewWaterBindActivity with a "water_oper" mode and the family id. Delete
     * closes the sheet and opens a confirmation dialog.
     */
    public void showOperateDialog() {
        if (info == null) {
            return;
        }
        // 对话框
        final BottomView dialog = new BottomView(this, R.style.MyDialogStyle, R.layout.water_operate);
        dialog.setAnimation(R.style.BottomToTopAnim);
        dialog.showBottomView(true);

        LinearLayout addLayout = (LinearLayout) dialog.getView().findViewById(R.id.water_add);
        LinearLayout editLayout = (LinearLayout) dialog.getView().findViewById(R.id.water_edit);
        LinearLayout deleteLayout = (LinearLayout) dialog.getView().findViewById(R.id.water_delete);
        LinearLayout cancelLayout = (LinearLayout) dialog.getView().findViewById(R.id.water_cancel);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.water_add: {
                        Intent intent = new Intent(NewWaterActivity.this, NewWaterBindActivity.class);
                        intent.putExtra("water_oper", "water_add");
                        intent.putExtra("familyid", familyId);
                        startActivity(intent);
                        dialog.dismissBottomView();
                        break;
                    }
                    case R.id.water_edit: {
                        Intent intent = new Intent(NewWaterActivity.this, NewWaterBindActivity.class);
                        intent.putExtra("water_oper", "water_edit");
                        intent.putExtra("familyid", familyId);
                        startActivity(intent);
                        dialog.dismissBottomView();
                        break;
                    }
                    case R.id.water_delete: {
                        showDeleteConfirmDialog();
                        dialog.dismissBottomView();
                        break;
                    }
                    case R.id.water_cancel: {
                        dialog.dismissBottomView();
                        break;
                    }
                }
            }
        };
        addLayout.setOnClickListener(listener);
        editLayout.setOnClickListener(listener);
        cancelLayout.setOnClickListener(listener);
        deleteLayout.setOnClickListener(listener);

    }

    /**
     * On confirm, unbinds the card number of the loaded detail (info), not waterAccount. Cancel
     * does nothing.
     */
    private void showDeleteConfirmDialog() {
        // 提醒
        CustomDialog dialog = new CustomDialog(this, "提示", "是否确认删除该帐号？", "确定", "取消");
        dialog.show();
        dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                sendDeleteRequest(info.getCardNo());
            }

            @Override
            public void doCancel() {
            }
        });
    }

    /**
     * Queries bill detail for waterAccount under request code 100072 and shows a wait dialog that
     * onPostHandle dismisses.
     */
    private void sendWaterDetailRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cardNo", waterAccount);
        http.httpRequest(100072, params);
        showWaitDialog(true);
    }

    /**
     * Unbind request 100075 pairs the family id with the card number. Its result is handled by
     * onPostHandle, which toasts on failure.
     */
    private void sendDeleteRequest(String cardNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("idCard", familyId);
        params.put("cardNo", cardNo);
        http.httpRequest(100075, params);
        showWaitDialog(true);
    }

    /**
     * Fills the screen from info. Read date, pay date and the date row all come from getYearDate,
     * and both pay place and address show getAddress. It also saves the penalty on the application
     * keyed by account and sets the arrears row and pay button from the penalty.
     */
    private void init() {
        text_water_company_phone.setText(info.getCompanyTel());
        btnShowHistory.setVisibility(View.VISIBLE);
        String account = info.getCardNo();    // 户号
        textAccount.setText(account);
        String address = info.getAddress();   // 用户地址
        textAddress.setText(address);
        String oughtReadDate = info.getYearDate();   //抄表日期
        textOughtReadDate.setText(oughtReadDate);
        // The number is colored light blue and the three-character unit gray. For "30 立方米" (length
        // 6) the blue span covers 0..3 ("30 ") and the gray span covers 3..6.
        String accWaterSum = info.getChargeWater() + " 立方米";//累计用水（立方米）
        SpannableStringBuilder builderAccWaterSum = new SpannableStringBuilder(accWaterSum);
        ForegroundColorSpan builderAccWaterSumColorText = new ForegroundColorSpan(getResources().getColor(R.color.family_lightblue));
        ForegroundColorSpan redSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
        builderAccWaterSum.setSpan(builderAccWaterSumColorText, 0, accWaterSum.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builderAccWaterSum.setSpan(redSpan3, accWaterSum.length() - 3, accWaterSum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textAccWaterSum.setText(builderAccWaterSum);
        String readDate = info.getYearDate(); //抄表日期
        textReadDate.setText("" + readDate);
        // The length-1 split colors only the final "元" gray. For "12.5 元" (length 6) orange covers
        // 0..5 ("12.5 ") and gray covers 5..6.
        String waterFee = info.getWaterPay() + " 元";//水费
        SpannableStringBuilder builderWaterFee = new SpannableStringBuilder(waterFee);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.family_oriange));
        ForegroundColorSpan redSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
        builderWaterFee.setSpan(redSpan, 0, waterFee.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builderWaterFee.setSpan(redSpan1, waterFee.length() - 1, waterFee.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textWaterFee.setText(builderWaterFee);
        // Fills the total-fee row with the same value and coloring as the water fee row above.
        String penalty = info.getWaterPay() + " 元";
        SpannableStringBuilder builderPenalty = new SpannableStringBuilder(penalty);
        ForegroundColorSpan penaltySpan = new ForegroundColorSpan(getResources().getColor(R.color.family_oriange));
        ForegroundColorSpan penaltySpan1 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
        builderPenalty.setSpan(penaltySpan, 0, penalty.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builderPenalty.setSpan(penaltySpan1, penalty.length() - 1, penalty.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textPenalty.setText(builderPenalty);
        String payDate = info.getYearDate(); //缴费日期
        textPayDate.setText("" + payDate);
        String payPlace = info.getAddress(); //缴费地点
        textPayPlace.setText("" + payPlace);
        // Because payDate and readDate share one getter, this checks whether the read date is
        // empty; a non-empty value is shown as the pay date.
        if ("".equals(payDate)) {
            text_data_title.setText("最迟缴费日期");
            text_data.setText(getLastData(readDate));   //抄表日期的下个月份
        } else {
            text_data_title.setText("缴费日期");
            text_data.setText("" + info.getYearDate());
        }

        // Stores the penalty on the shared application instance under this account number.
        IpApplication.getInstance().setWaterFee(account, info.getPenalty());

        // The arrears row appears only for a non-null, non-empty penalty.
        if (info.getPenalty() == null || "".equals(info.getPenalty())) {
            layoutWaterArrearage.setVisibility(View.GONE);
        } else {
            layoutWaterArrearage.setVisibility(View.VISIBLE);
        }

        String arrearage = "";

        SpannableStringBuilder builderArrearage;

        // The orange-plus-gray " 元" form is used only when isDouble accepts the penalty. Otherwise
        // the raw penalty text is shown entirely in orange with no unit.
        if (FamilyUtil.isDouble(info.getPenalty())) {
            arrearage = info.getPenalty() + " 元"; // 缴费合计
            builderArrearage = new SpannableStringBuilder(arrearage);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.family_oriange));
            ForegroundColorSpan my_gray = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
            builderArrearage.setSpan(span, 0, arrearage.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builderArrearage.setSpan(my_gray, arrearage.length() - 1, arrearage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            arrearage = info.getPenalty() == null ? "" : info.getPenalty();
            builderArrearage = new SpannableStringBuilder(arrearage);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.family_oriange));
            ForegroundColorSpan my_gray = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
            builderArrearage.setSpan(span, 0, arrearage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textArrearge.setText(builderArrearage);
        text_water_company_address.setText(info.getCompanyAddress());

        // A null penalty makes parseDouble throw NullPointerException and text such as "" throws
        // NumberFormatException. Both fall into the catch and get the same handling as a zero or
        // negative amount. In every branch the pay button stays hidden; only its background,
        // enabled state and isArrears differ.
        try {
            double payFee = Double.parseDouble(info.getPenalty());
            if (payFee > 0) {
                butPay.setVisibility(View.GONE);
                butPay.setBackgroundResource(R.drawable.selector_pay);
                butPay.setEnabled(true);
                isArrears = "0";
            } else {
                butPay.setVisibility(View.GONE);
                butPay.setBackgroundResource(R.drawable.pay_gray);
                butPay.setEnabled(false);
                isArrears = "1";
            }
        } catch (Exception e) {
            butPay.setVisibility(View.GONE);
            butPay.setBackgroundResource(R.drawable.pay_gray);
            butPay.setEnabled(false);
            isArrears = "1";
            e.printStackTrace();
        }
    }

    /**
     * Back records a "moduleOut" entry when the "outMark" extra is 1, matching onBackPressed.
     * Phone and history need info and do nothing before the first load. The address row uses fixed
     * FamilyUtil coordinates chosen by isGaoChun rather than values from info.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if (1 ==   getIntent().getIntExtra("outMark", 0)) {
                    RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                }
                finish();
                break;
            case R.id.relate_water_company_phone://拨打电话
                if (info == null)
                    return;
                confirm(info.getCompanyTel());
                break;
            case R.id.relate_water_company_address: {
                Intent intent = new Intent(NewWaterActivity.this, NewWaterAddressMapActivity.class);
                if (IpApplication.getInstance().isGaoChun()) {
                    intent.putExtra("Latitude", FamilyUtil.WATER_Latitude_GAOCHUN);
                    intent.putExtra("Longitude", FamilyUtil.WATER_Longitude_GAOCHUN);
                } else {
                    intent.putExtra("Latitude", FamilyUtil.WATER_Latitude);
                    intent.putExtra("Longitude", FamilyUtil.WATER_Longitude);
                }
                intent.putExtra("strTilte", "水务集团地址");
                startActivity(intent);
                break;
            }
            case R.id.btn_right:
                showOperateDialog();
                break;
            case R.id.water_showhistory:
                if (info == null)
                    return;
                // The history screen receives the company name, prefixed with "" so a null prints
                // as "null", and the card number.
                Intent intent1 = new Intent(this, NewWaterHistoryActivity.class);
                intent1.putExtra("company", "" + info.getCompanyName());
                intent1.putExtra("account", info.getCardNo());
                startActivity(intent1);
                break;

        }
    }

    /**
     * 获取抄表日期的下个月份
     * @param curDate
     * @return
     */
    private String getLastData(String curDate) {
        String newDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        try {
            Date day = sdf.parse(curDate);
            // 获得当前日期的年份
            int year = day.getYear();
            // 获得下个月的月份
            int month = day.getMonth() + 1 +1;
            if(month>12){
                year= year+1;
                month = month -12;
            }
            // Months below 10 get a leading zero, so month 3 prints as "03".
            newDate = (year +1900) +  "-" + ((month<10)?"0"+month:month) + "-" + VcData.getInstance().getMonthTotalDays(year+1900,month);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }
    /**
     * The wait dialog is dismissed for every reply, success or not. On success, 100072 loads the
     * detail and clears isFirst, 100075 triggers the account-list request, and 100070 finishes the
     * activity. Both of the last two cast the reply data to JSONObject first. The only failure
     * with a message is an unbind, which shows a toast.
     */
    @Override
    protected void onPostHandle(int what, Object obj, int statusCode, String resultInfo) {
        super.onPostHandle(what, obj, statusCode, resultInfo);
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(statusCode)) {
            switch (what) {
                case 100072: // 水费查询返回的结果
                    isFirst = false;
                    setDataWaterInfo(obj);
                    break;
                case 100070: { // 账号列表
                    ZjsyParseResponse parse = (ZjsyParseResponse) obj;
                    JSONObject jsonObj = (JSONObject) parse.getData();
                    setDataAccountList(obj);
                    break;
                }
                case 100075: { // 账号删除
                    ZjsyParseResponse parse = (ZjsyParseResponse) obj;
                    JSONObject jsonObj = (JSONObject) parse.getData();
                    setDataDeleteBind(obj);
                    break;
                }
            }
        } else {

            switch (what) {
                case 100075: { // 账号删除
                    Toast.makeText(this, "账号解绑失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 查询账号列表
     */
    private void sendAccountListRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("idCard", familyId);
        http.httpRequest(100070, params);
    }


    /**
     * 设置水费返回数据
     */
    private void setDataWaterInfo(Object response) {
        if (response == null)
            return;
        // 解析数据
        ZjsyParseResponse parseResponse = (ZjsyParseResponse) response;
        JSONObject jsonObject = (JSONObject) parseResponse.getData();

        try {
            info = gson.fromJson(jsonObject.getJSONObject("waterInfo").toString(), new TypeToken<WaterDetailInfo>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        init();
    }

    /**
     * 设置账号列表返回数据
     *
     * @param response
     */
    private void setDataAccountList(Object response) {
        finish();
    }

    /**
     * 设置解绑返回数据
     *
     * @param response
     */
    private void setDataDeleteBind(Object response) {
        sendAccountListRequest();
        Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 点击拨打电话dialog
     */
    void confirm(final String phoneNum) {
        CustomDialog dialog = new CustomDialog(this, "提示", "是否拨打" + phoneNum + "？", "确定", "取消");
        dialog.show();
        dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                XXPermissions.with(NewWaterActivity.this)
                        .permission("android.permission.CALL_PHONE")
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                try {
                                    if (phoneNum != null && !"".equals(phoneNum.trim())) {
                                        // Sets the shared ConstRegister.isShowGrid flag just
                                        // before leaving for the dialer.
                                        ConstRegister.isShowGrid = true;
                                        Intent it = new Intent();
                                        it.setAction(Intent.ACTION_CALL);
                                        it.setData(Uri.parse("tel:" + phoneNum));
                                        startActivity(it);
                                    } else {
                                        Toast.makeText(NewWaterActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(NewWaterActivity.this, "无法拨打电话", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean never) {
                                // A permanent denial tells the user to grant the permission by
                                // hand; otherwise PermissionUtils shows which permissions were
                                // refused.
                                if (never) {
                                    Toast.makeText(NewWaterActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionUtils.showPermissionDeniedToast(NewWaterActivity.this, denied);
                                }
                            }
                        });
            }

            @Override
            public void doCancel() {
            }
        });
    }

    /**
     * Stops the Volley queue made in activityInit and flags family info as changed in FamilyUtil.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        FamilyUtil.setFamilyInfoChanged(true);
    }

    /**
     * Shows mPopupDialog if it exists and is not already visible, then sends request 2958 with the
     * "epay002" activity key.
     */
    private void sendQueryEpayUserIsPayment() {
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityKey", "epay002");
        http.httpRequest(2958, params);
    }

    /**
     * Re-queries on every resume, so the screen refreshes when the user comes back from the bind,
     * history, map or dialer screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendWaterDetailRequest();
    }

    /**
     * Records the same "moduleOut" entry as the back button before the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (1 == getIntent().getIntExtra("outMark", 0)) {
            RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        }
        super.onBackPressed();
    }

    /**
     * Called from the activity banner click only once info is loaded; its body is empty.
     */
    private void intentWebView() {
    }

}
