/*
 * Loads the user's patients from the server and returns the chosen one to the calling screen.
 * onCreate sends request 100064, and onPostHandle parses the "personInfoList" array with Gson into
 * personInfoList, then builds or refreshes the adapter. On failure, onPostHandle shows a message
 * instead. The field sposition is shared by the activity and the adapter: it starts from the
 * "position" extra, is clamped in the adapter constructor, drives which row shows its checkbox,
 * and is updated when a row is clicked. The chosen patient and sposition go back under result code
 * 2. Adding a patient opens AddPatientActivity, and the list is reloaded when that screen returns
 * RESULT_OK.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.PatientInfoBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 选择就诊人界面
 */
public class SelectPatientActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * This value is sent as the "it_action" extra when AddPatientActivity is opened.
     */
    private static final String IT_ACTION = "0"; // IT_ACTION=0：添加就诊人
    // 界面控件
    private RelativeLayout btn_left; // 返回
    private TextView text_title;
    private LinearLayout lin_add_people;
    private LinearLayout lin_no_data;
    private ListView lv_patient;
    private TextView tv_add_patient;
    private TextView tv_no_data;
    // 网络
    private HttpManager http;
    private List<PatientInfoBean> personInfoList; // 就诊人列表
    private SelectPatientListAdapter selectpatientListAdapter;
    /**
     * This holds the last array parsed from a successful response.
     */
    private JSONArray jsonArray = null;
    private Gson gson;
    /**
     * This is an index into personInfoList. getView reads it to show the checkbox, and it is sent
     * back with the chosen patient.
     */
    private int sposition; // 记录选中的就诊人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        // Results for requests sent through this manager are handled in onPostHandle and matched
        // there by request code.
        http = new HttpManager(this, mHandler);
        initView();
        setListener();
        getPersonInfoList(); // 请求就诊人列表接口
    }

    private void initView() {
        gson = new Gson();
        personInfoList = new ArrayList<PatientInfoBean>();
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_add_patient = (TextView) findViewById(R.id.tv_add_patient);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getIntent().getStringExtra("title"));
        // If the caller passed no "position" extra, the first patient is preselected.
        sposition=getIntent().getIntExtra("position",0);//从上一个界面选中的就诊人位置
        btn_left = (RelativeLayout) findViewById(R.id.btn_left); // 返回
        lin_add_people = (LinearLayout) findViewById(R.id.lin_add_people); // 添加新就诊人
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data); // 无数据显示
        lv_patient = (ListView) findViewById(R.id.lv_patient); // 就诊人列表
    }

    /**
     * 事件监听
     */
    private void setListener() {
        btn_left.setOnClickListener(this);
        lin_add_people.setOnClickListener(this);
        tv_add_patient.setOnClickListener(this);
        lv_patient.setOnItemClickListener(this);
    }

    /**
     * 请求就诊人列表接口
     */
    private void getPersonInfoList() {

        Map<String, Object> parameters = new HashMap<String, Object>();
        // The request code 100064 is the same value that onPostHandle checks for, on both the
        // success and the failure branch.
        http.httpRequest(100064, parameters); // 请求就诊人列表接口
        // The dialog is dismissed at the start of onPostHandle for any response, whether it
        // succeeded or failed.
        showWaitDialog(true); // 显示加载框

    }

    /**
     * 设置数据
     */
    private void setDate() {
        // The adapter keeps a reference to personInfoList, so a reload only needs
        // notifyDataSetChanged after the list is refilled.
        if (selectpatientListAdapter == null) {
            selectpatientListAdapter = new SelectPatientListAdapter(this, personInfoList, lv_patient);
            lv_patient.setAdapter(selectpatientListAdapter);
        } else {
            selectpatientListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left: // 返回
                finish();
                break;
            case R.id.tv_add_patient: // 添加就诊人
            case R.id.lin_add_people: //添加就诊人
                Intent intent = new Intent(this, AddPatientActivity.class);
                intent.putExtra("title", "添加就诊人");
                intent.putExtra("it_action", IT_ACTION);
                // Request code 0 is what onActivityResult checks before reloading.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 返回当前选中的就诊人
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        // This sends back the patient at sposition and that index, not the tapped position, under
        // result code 2.
        bd.putSerializable("patientInfo", personInfoList.get(sposition));
        intent.putExtra("position", sposition);
        intent.putExtras(bd);
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onPostHandle(final int requestCode, Object response, final int retValue, String retMsg) {
        super.onPostHandle(requestCode, response, retValue, retMsg);
        dismissWaitDialog();
        // ZjsyNetUtil.isSuccess decides from retValue which branch runs.
        boolean flag = ZjsyNetUtil.isSuccess(retValue);
        if (flag) {
            if (requestCode == 100064) { // 就诊人列表接口
                Object data = ((ZjsyParseResponse) response).getData();
                JSONObject jos = (JSONObject) data;
                int length = 0;
                try {
                    // If the key is missing, a JSONException is thrown before the clear, so the
                    // previous list is kept and only a stack trace is printed.
                    jsonArray = jos.getJSONArray("personInfoList");
                    length = jsonArray.length();
                    // The list is cleared before refilling so that a reload after adding a patient
                    // does not duplicate entries.
                    personInfoList.clear();
                    // An empty array only shows the no-data panel. setDate is reached only when at
                    // least one patient came back.
                    if (length == 0) {
                        lin_no_data.setVisibility(View.VISIBLE);
                    } else {
                        lin_no_data.setVisibility(View.GONE);
                        for (int i = 0; i < length; i++) {
                            PatientInfoBean apartmentInfo = new PatientInfoBean();
                            // Each element is converted back to a string and parsed by Gson. The
                            // bean created on the line above is replaced.
                            apartmentInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), PatientInfoBean.class);
                            personInfoList.add(apartmentInfo);
                        }
                        setDate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (requestCode == 100064) { // 就诊人列表接口
                // The message depends on connectivity: with a network the request is reported as
                // failed, and without one a network error is reported.
                if (NetworkUtils.isNetworkAvailable(SelectPatientActivity.this)) {
                    tv_no_data.setText("请求失败，请稍后再试");
                } else {
                    tv_no_data.setText("网络异常，请稍后再试");
                }
                // The add-patient link is hidden on failure, so only the error text remains.
                tv_add_patient.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is only reloaded when the add screen, opened with request code 0, returned
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 0) {
            getPersonInfoList();
        }
    }

    class SelectPatientListAdapter extends BaseAdapter {

        private Context mContext;
        private List<PatientInfoBean> personInfoList;
        private ListView listView;
        /**
         * The value -1 means no row is selected until the constructor finds a selected patient.
         */
        private int mSelectedPos = -1;

        public SelectPatientListAdapter(Context mContext, List<PatientInfoBean> personInfoList, ListView listView) {
            super();
            this.mContext = mContext;
            this.personInfoList = personInfoList;
            // Clamps the index to the last patient. For example, sposition 5 with 3 patients
            // becomes 2, and that patient is marked selected.
            if (sposition >= personInfoList.size()) {
                sposition = personInfoList.size() - 1;
            }
            personInfoList.get(sposition).setSelected(true);
            // If several beans are already flagged as selected, the last index flagged wins.
            for (int i = 0; i < personInfoList.size(); i++) {
                if (personInfoList.get(i).isSelected()) {
                    mSelectedPos = i;
                }
            }
            this.listView = listView;
        }

        public int getCount() {
            return personInfoList.size();
        }

        public Object getItem(int position) {
            return personInfoList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final HoldView holdView;
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_selectpatient_list, null);
                holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holdView.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                holdView.tv_idcard = (TextView) convertView.findViewById(R.id.tv_idcard);
                holdView.img_checkbox = (ImageView) convertView.findViewById(R.id.img_checkbox);
                holdView.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                holdView.rel_item = (RelativeLayout) convertView.findViewById(R.id.rel_item);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            // The checkbox follows sposition, so only that row shows it.
            if (position != sposition) {
                holdView.img_checkbox.setVisibility(View.INVISIBLE);
            } else {
                holdView.img_checkbox.setVisibility(View.VISIBLE);
            }
            holdView.tv_name.setText(personInfoList.get(position).getNAME());
            holdView.tv_mobile.setText(personInfoList.get(position).getMOBILE());
            holdView.tv_idcard.setText(personInfoList.get(position).getID_CARD());
            String sex = personInfoList.get(position).getSex();
            // The value "1" shows the male icon and "0" the female icon. Any other value leaves
            // the image as it was.
            if ("1".equals(sex)) {
                holdView.img_head.setImageResource(R.drawable.default_head_male_icon);
            } else if ("0".equals(sex)) {
                holdView.img_head.setImageResource(R.drawable.default_head_female_icon);
            }
            holdView.rel_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row that is already selected skips the deselection and goes
                    // straight to returning the result.
                    if (position != mSelectedPos) {
                        // Adapter positions are converted to child indices of the visible rows by
                        // subtracting the header count. For example, with first visible 10, one
                        // header and mSelectedPos 11, fvisiblePos is 9 and the old row is child 2.
                        int fvisiblePos = listView.getFirstVisiblePosition();
                        fvisiblePos -= listView.getHeaderViewsCount();  // 减去列表头部数量
                        int lvisiblePos = listView.getLastVisiblePosition();
                        lvisiblePos -= listView.getHeaderViewsCount();
                        // The old row's checkbox is only cleared when that row is on screen,
                        // because getChildAt covers visible children only.
                        if (mSelectedPos >= fvisiblePos && mSelectedPos <= lvisiblePos) {
                            HoldView tmp = (HoldView) listView.getChildAt(mSelectedPos - fvisiblePos).getTag();
                            tmp.img_checkbox.setSelected(false);
                        }
                        personInfoList.get(mSelectedPos).setSelected(false);
                        holdView.img_checkbox.setSelected(true);
                        personInfoList.get(position).setSelected(true);

                        mSelectedPos = position;
                    }
                    // sposition is updated so that the result returned below describes the clicked
                    // row.
                    sposition = mSelectedPos;
                    // 返回选中的就诊人
                    Intent intent = new Intent();
                    Bundle bd = new Bundle();
                    bd.putSerializable("patientInfo", personInfoList.get(sposition));
                    intent.putExtra("position", sposition);
                    intent.putExtras(bd);
                    // The caller receives result code 2 with the "patientInfo" bundle and the
                    // "position" extra.
                    setResult(2, intent);
                    finish();
                }
            });
            return convertView;
        }

        class HoldView {
            private TextView tv_name; // 姓名
            private TextView tv_mobile; // 手机号
            private TextView tv_idcard; // 身份证号
            private ImageView img_checkbox; // Checkbox
            private ImageView img_head; // 头像
            private RelativeLayout rel_item; // 触发监听控件
        }

    }

}
