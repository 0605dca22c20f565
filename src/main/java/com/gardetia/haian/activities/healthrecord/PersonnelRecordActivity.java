/*
 * Shows a patient's health record: onCreate sends request 100051 with the ID number held by
 * IpApplication, and onPostHandle handles the reply. A reply carrying recordInfo fills a list
 * header with four base fields and builds six expandable history groups. Any other reply, a failed
 * request or a parse error instead shows the no-data panel with a message. initView must run
 * before any reply arrives, because setBaseInfo writes into the header views it creates. Each
 * outcome sets the list and the no-data panel to opposite visibilities.
 */
package com.gardetia.haian.activities.healthrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.healthrecord.HealthGroupAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.healthrecord.ChildBean;
import com.gardetia.haian.model.main.city.healthrecord.GroupBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案 患者信息Activity
 */
public class PersonnelRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built with mHandler, so the reply to each httpRequest comes back through onPostHandle.
     */
    private HttpManager http;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_bloodtype;
    private TextView tv_paytype;
    private ExpandableListView mListView;
    /**
     * Rebuilt by initData on every reply; groups appear in the order setAllergyHistory adds them.
     */
    private List<GroupBean> list;
    private HealthGroupAdapter adapter;
    private Gson gson;
    private RelativeLayout btn_left;
    private TextView text_title;
    private LinearLayout lin_no_data;
    private TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_record);
        
        // Must exist before requestGetInfo, which sends through it.
        http = new HttpManager(this, mHandler);
        initView();
        setListener();
        requestGetInfo();
    }

    private void initView() {
        gson = new Gson();
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        mListView = (ExpandableListView) findViewById(R.id.my_listview);
        text_title.setText(getIntent().getStringExtra("title"));
        // Inflated without a parent; its TextViews are kept in fields so setBaseInfo can fill them
        // once the reply arrives.
        View mView = LayoutInflater.from(this).inflate(R.layout.public_health_personnel, null);
        tv_name = (TextView) mView.findViewById(R.id.tv_name);
        tv_sex = (TextView) mView.findViewById(R.id.tv_sex);
        tv_bloodtype = (TextView) mView.findViewById(R.id.tv_bloodtype);
        tv_paytype = (TextView) mView.findViewById(R.id.tv_paytype);
        // Added here, before initData sets the adapter, so the base info shows above the groups.
        mListView.addHeaderView(mView);
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
    }

    /**
     * 加载健康档案信息
     */
    private void requestGetInfo() {
        Map params = new HashMap<>();
        params.put("idCard", IpApplication.getInstance().idNumber);
        // The code 100051 is what onPostHandle matches to route this reply.
        http.httpRequest(100051, params);
        // onPostHandle closes this dialog first, whatever the outcome.
        showWaitDialog(true);
    }
    
    private void initData(String jsonString){
        // A fresh list per call, so a second reply replaces the groups rather than doubling them.
        list = new ArrayList<GroupBean>();
        try {
            // This throws if recordInfo is missing or is not an object. The catch then shows the
            // failure text in place of the list.
            JSONObject jsonData = new JSONObject(jsonString).getJSONObject("recordInfo");
            
            // Base fields use optString, so a missing key leaves an empty header field rather than
            // failing the whole record.
            setBaseInfo(jsonData);
            // Each of the six keys always yields one group, even when its field is missing or
            // blank, so the list always has six groups.
            setAllergyHistory(jsonData,"ALLERGY_HISTORY", "药物过敏史");
            setAllergyHistory(jsonData,"EXPOSE_HISTORY", "暴露史");
            setAllergyHistory(jsonData,"ILLNESS_HISTORY", "既往史");
            setAllergyHistory(jsonData,"FAMILY_HISTORY", "家族史");
            setAllergyHistory(jsonData,"HEREDOPATHIA_HISTORY", "遗传病史");
            setAllergyHistory(jsonData,"DEFORMITY", "残疾情况");
            adapter = new HealthGroupAdapter(list, true, this);
            mListView.setAdapter(adapter);
            // Removes the default expand arrow on group rows.
            mListView.setGroupIndicator(null);
        } catch (JSONException e) {
            e.printStackTrace();
            tv_no_data.setText("请求失败，请稍后再试");
            mListView.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 将逗号分隔的字段拆分为一个分组添加到列表
     */
    private void setAllergyHistory(JSONObject jsonData,String tag,String title) {
        List<ChildBean> childList = new ArrayList<ChildBean>();
        // optString returns "" for a missing key, which leads to an empty group.
        String allergyHistory = jsonData.optString(tag);
        if(!"".equals(allergyHistory.trim())){
            // For "a, b," split gives ["a", " b"]: trailing empty pieces are dropped, but inner
            // empty pieces and leading spaces are kept as child titles.
            String[] allergy = allergyHistory.split(",");
            int length = allergy.length;
            // A value of only commas, such as ",,", splits into zero pieces and gives no children.
            if(length > 0){
                for(int i=0;i<length;i++){
                    ChildBean bean = new ChildBean();
                    bean.setTitle(allergy[i]);
                    // Only the title is filled; each child is one history entry.
                    bean.setContent("");
                    childList.add(bean);
                }
            }
        }
        GroupBean bean = new GroupBean(title, childList);
        list.add(bean);
    }
    
    private void setBaseInfo(JSONObject jsonData) {
        tv_name.setText(jsonData.optString("NAME"));//姓名
        tv_sex.setText(jsonData.optString("SEX"));//性别
        tv_bloodtype.setText(jsonData.optString("BLOOD_TYPE"));//血型
        tv_paytype.setText(jsonData.optString("PAYMENT"));//支付方式
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPostHandle(int reqCode, Object resObj, int flag, String errorMsg) {
        super.onPostHandle(reqCode, resObj, flag, errorMsg);
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(flag)) {
            if (reqCode == 100051) {
                ZjsyParseResponse response = (ZjsyParseResponse) resObj;
                JSONObject jsonObj = (JSONObject) response.getData();
                // A plain text search of the whole reply, so "recordInfo" appearing anywhere
                // passes. initData's catch still handles a reply where it is not an object.
                if (jsonObj.toString().contains("recordInfo")) {
                    mListView.setVisibility(View.VISIBLE);
                    lin_no_data.setVisibility(View.GONE);
                    initData(jsonObj.toString());
                }else{
                    tv_no_data.setText("请求失败，请稍后再试");
                    mListView.setVisibility(View.GONE);
                    lin_no_data.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if(reqCode == 100051){
                // The message depends on whether the device is online: offline gives the network
                // text, online gives the general failure text.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    tv_no_data.setText("请求失败，请稍后再试");
                }else{
                    tv_no_data.setText("网络异常，请稍后再试");
                }
                mListView.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }
    }
}
