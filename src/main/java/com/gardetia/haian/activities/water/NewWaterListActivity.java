/*
 * Shows the water accounts bound to the current user's id number and sends the user on to a
 * detail, binding or list screen depending on how many exist. Each onResume sends request 100070
 * through an HttpManager built with mHandler, and the reply comes back in onPostHandle, which
 * hands the card list to setData. setData picks the next screen: one account opens
 * NewWaterActivity directly, none opens NewWaterBindActivity, and more than one fills the list
 * through a WaterAccountAdapter. The adapter's operation type, set from the bottom sheet, decides
 * whether tapping a row opens the detail screen. Leaving by the back button or the left button
 * logs a moduleOut record with the caller's key extra.
 */
package com.gardetia.haian.activities.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.adapters.main.water.WaterAccountAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.water.WaterInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水费列表
 *
 */
public class NewWaterListActivity extends BaseActivity implements  android.view.View.OnClickListener {
    /**
     * Made visible by setData only when there are several accounts; onPostHandle reads its
     * visibility to choose between closing at once and showing an error dialog.
     */
    private RelativeLayout layoutContent;
    private RelativeLayout btnLeft;
    private TextView textTitle;
    private ListView accountList;
    /**
     * Stays null until setData receives more than one account, which is why the sheet's handlers
     * check it before changing the mode.
     */
    private WaterAccountAdapter adapter;
    /**
     * The user's id number from ZjsyApplication, sent as idCard and passed on as the familyid
     * extra.
     */
    private String familyId;
    private HttpManager http;
    /**
     * Replaced by each successful 100070 reply; list row positions index into it.
     */
    List<WaterInfo> accounts;
    private Gson gson;
    private TextView textInfoSource;
    private RelativeLayout btnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_accountlist);
        gson = new Gson();
        layoutContent = (RelativeLayout) findViewById(R.id.water_content);
        btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        textTitle = (TextView) findViewById(R.id.text_title);
        familyId = ZjsyApplication.getInstance().getIdNumber();
        btnRight = (RelativeLayout) findViewById(R.id.btn_right);
        accountList = (ListView) findViewById(R.id.water_accountlist);
        // Results of requests sent through this manager are delivered to onPostHandle, keyed by
        // request id.
        http = new HttpManager(this, mHandler);
        textInfoSource = (TextView) findViewById(R.id.water_infosource);
        textTitle.setText(getIntent().getStringExtra("title"));

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 0: 普通查看模式
                if (adapter.getOpertype() == 0) {
                    WaterInfo info = accounts.get(position);
                    Intent intent = new Intent(NewWaterListActivity.this, NewWaterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("familyid", familyId);
                    intent.putExtra("info", info);
                    startActivity(intent);
                }
            }
        });

        // The wait dialog opened here is closed in onPostHandle when a reply arrives; the request
        // itself is sent from onResume.
        showWaitDialog(false);

    }

    /**
     * Asks for the card list of familyId under request id 100070.
     */
    private void sendAccountListRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("idCard", familyId);
        http.httpRequest(100070, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the list reflect accounts added or removed on screens
        // started from here, because setData rebuilds everything from the reply.
        sendAccountListRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                showOperateDialog();
                break;
            case R.id.btn_left:
                // Logs the module exit with the caller's key before closing, as onBackPressed also
                // does.
                RecordManager.getInstance(NewWaterListActivity.this).addRecord("moduleOut",getIntent().getStringExtra("key"),"");
                finish();
                break;
        }
    }

    /**
     * Opens a bottom sheet whose add item starts the binding screen and whose edit, delete and
     * cancel items switch the adapter to mode 1, 2 or 0.
     */
    public void showOperateDialog() {
        final BottomView dialog = new BottomView(this, R.style.MyDialogStyle, R.layout.water_operate);
        dialog.setAnimation(R.style.BottomToTopAnim);
        dialog.showBottomView(true);
        final LinearLayout add = (LinearLayout) dialog.getView().findViewById(R.id.water_add);
        final LinearLayout edit = (LinearLayout) dialog.getView().findViewById(R.id.water_edit);
        final LinearLayout del = (LinearLayout) dialog.getView().findViewById(R.id.water_delete);
        final LinearLayout cancel = (LinearLayout) dialog.getView().findViewById(R.id.water_cancel);

        // 操作类型：0 查看，1 编辑，2 删除
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.water_add:
                        Intent intent = new Intent(NewWaterListActivity.this, NewWaterBindActivity.class);
                        intent.putExtra("water_oper", "water_add");
                        intent.putExtra("familyid", familyId);
                        startActivity(intent);
                        dialog.dismissBottomView();
                        break;
                    case R.id.water_edit:
                        // The adapter only exists after a list of two or more accounts was shown;
                        // without it the tap returns early and the sheet stays open.
                        if (adapter == null) {
                            return;
                        }
                        adapter.setOpertype(1);
                        dialog.dismissBottomView();
                        break;
                    case R.id.water_cancel:
                        if (adapter == null) {
                            return;
                        }
                        adapter.setOpertype(0);
                        dialog.dismissBottomView();
                        break;
                    case R.id.water_delete:
                        if (adapter == null) {
                            return;
                        }
                        adapter.setOpertype(2);
                        dialog.dismissBottomView();
                        break;
                    default:
                        break;
                }

            }
        };
        add.setOnClickListener(listener);
        edit.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        del.setOnClickListener(listener);
    }


    /**
     * Routes replies by request id: 100070 is the account list, and 100075 is an unbind, which
     * this class never sends itself.
     */
    @Override
    protected void onPostHandle(int requestId, Object object, int resultCode, String errorInfo) {
        super.onPostHandle(requestId, object, resultCode, errorInfo);
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(resultCode)) {
            switch (requestId) {
                case 100070:
                    JSONObject json = (JSONObject) ((ZjsyParseResponse) object)
                            .getData();
                    try {
                        // A missing cardList key ends in the catch, leaving the screen as it was.
                        JSONArray array = json.getJSONArray("cardList");
                        setData(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 100075:
                    Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
                    // After an unbind the list is fetched again, so setData can re-route, for
                    // example to the detail screen if only one account is left.
                    sendAccountListRequest();
                    break;
                default:
                    break;
            }
        } else {
            switch (requestId) {
                case 100070:
                    // Content still hidden means no list was ever shown, so a failed first load
                    // closes the screen at once; otherwise the error dialog closes it on confirm.
                    if (layoutContent.getVisibility() != layoutContent.VISIBLE) {
                        finish();
                    } else {
                        makeDialogTips(getResources().getString(R.string.bind_companylisterrortip));

                    }
                    break;
                case 100075:
                    Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Shows a notice with a single button; confirming finishes the activity and the cancel handler
     * does nothing.
     */
    private void makeDialogTips(String msg) {
        final CustomDialog dialog = new CustomDialog(NewWaterListActivity.this,
                "提示", msg, "确定", "");
        dialog.show();
        dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                finish();
            }

            @Override
            public void doCancel() {
            }
        });
    }

    /**
     * Deserialises the array into accounts with Gson, publishes the card numbers, then chooses the
     * next screen by the number of accounts.
     */
    private void setData(JSONArray array) {
        accounts = gson.fromJson(array.toString(), new TypeToken<List<WaterInfo>>() {
        }.getType());
        List<String> numberList = new ArrayList<String>();
        for (int i = 0; i < accounts.size(); i++) {
            numberList.add(accounts.get(i).getCardNo());
        }
        // Stores the card numbers in IpApplication under water_accounts before any navigation,
        // even when the list is empty.
        IpApplication.getInstance().setAccounts(numberList, "water_accounts");
        // A single account goes straight to its detail screen with outMark 1 and the key extra,
        // and this screen finishes so back does not return to it.
        if (accounts.size() == 1) {
            WaterInfo info = accounts.get(0);
            Intent intent = new Intent(this, NewWaterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("familyid", familyId);
            intent.putExtra("info", info);
            intent.putExtra("key",getIntent().getStringExtra("key"));
            intent.putExtra("outMark",1);
            startActivity(intent);
            finish();
        } else if (accounts.size() > 1) {
            layoutContent.setVisibility(View.VISIBLE);
            // A new adapter replaces the old one on every reload that returns several accounts.
            adapter = new WaterAccountAdapter(this, http, accounts, familyId);
            accountList.setAdapter(adapter);
        } else {
            // No accounts: opens the binding screen with outMark 1 and the key extra, then
            // finishes this one.
            Intent intent = new Intent(NewWaterListActivity.this,NewWaterBindActivity.class);
            intent.putExtra("familyid",familyId);
            intent.putExtra("outMark",1);
            intent.putExtra("key",getIntent().getStringExtra("key"));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raises the family-info-changed flag every time this screen is destroyed, whichever path
        // closed it.
        FamilyUtil.setFamilyInfoChanged(true);
    }

    @Override
    public void onBackPressed() {
        RecordManager.getInstance(NewWaterListActivity.this).addRecord("moduleOut",getIntent().getStringExtra("key"),"");
        super.onBackPressed();
    }
}
