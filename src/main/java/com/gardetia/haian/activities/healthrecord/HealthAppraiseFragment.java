/*
 * Shows a person's health assessments as a three-group expandable list, one assessment at a time,
 * chosen by date. onCreateView sends request 100053 with the user's ID number, and onPostHandle
 * passes a successful reply to initData. initData parses assessList into assessInfoList and a
 * parallel healthdate list, then setData rebuilds the shared group list for the selected index.
 * Tapping the date header opens a bottom sheet of dates; the adapter's callback stores a pending
 * index, which Confirm commits and Cancel discards. Empty replies, parse errors and failed
 * requests hide the list and show a message instead.
 */
package com.gardetia.haian.activities.healthrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.adapters.main.healthrecord.HealthDateAdapter;
import com.gardetia.haian.adapters.main.healthrecord.HealthGroupAdapter;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.healthrecord.AssessInfo;
import com.gardetia.haian.model.main.city.healthrecord.ChildBean;
import com.gardetia.haian.model.main.city.healthrecord.GroupBean;
import com.gardetia.haian.model.main.city.healthrecord.Healthdate;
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

public class HealthAppraiseFragment extends BaseFragment implements View.OnClickListener, HealthDateAdapter.ImpPostion {
    private ExpandableListView mListView;
    private HealthGroupAdapter adapter;
    /**
     * Groups shown by the expandable list. setData clears and refills this list in place rather
     * than replacing it, and the adapter is built from it.
     */
    private List<GroupBean> list;
    private HttpManager http;
    private Gson gson;
    private JSONArray jsonArray;
    /**
     * Parallel to assessInfoList: entry i holds the HEALTH_DATE of assessment i, so one index
     * selects both the header date and the assessment.
     */
    private ArrayList<Healthdate> healthdate;
    private ArrayList<AssessInfo> assessInfoList;
    private LinearLayout lin_healthdate;
    private TextView tv_hdate;
    private BottomView bottomView;
    private HealthDateAdapter healthDateAdapter;
    private ListView lv_list;
    /**
     * Pending date index picked in the bottom sheet through setposition. It is copied to cposition
     * only on Confirm, and reset to cposition on Cancel.
     */
    private int sposition = 0;
    /**
     * Committed index into healthdate and assessInfoList that the list currently shows. It starts
     * at 0, the first assessment in reply order.
     */
    private int cposition = 0;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private LinearLayout lin_no_data;
    private TextView tv_no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_appraise, null);
        http = new HttpManager(getActivity(),mHandler);
        initView(view);
        setListener();
        // The reply arrives later through onPostHandle; until then the list has no adapter.
        requestGetInfo();
        return view;
    }

    private void initView(View view) {
        gson = new Gson();
        list = new ArrayList<GroupBean>();
        healthdate = new ArrayList<Healthdate>();
        assessInfoList = new ArrayList<AssessInfo>();
        mListView = (ExpandableListView) view.findViewById(R.id.my_listview);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        // The date row is added as a list header, so it scrolls with the groups, and its click
        // reaches onClick through lin_healthdate.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.public_health_date, null);
        lin_healthdate = (LinearLayout) header.findViewById(R.id.lin_healthdate);
        tv_hdate = (TextView) header.findViewById(R.id.tv_health_date);
        mListView.addHeaderView(header);
    }

    private void setListener() {
        lin_healthdate.setOnClickListener(this);
    }

    private void requestGetInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("idCard", IpApplication.getInstance().idNumber); // 身份证号
        // Action code 100053 is matched in onPostHandle to route the reply back to initData.
        http.httpRequest(100053, params);
    }

    /**
     * result is the reply's data object as JSON text. mess is the text shown when there are no
     * assessments or parsing fails.
     */
    private void initData(final String result, final String mess) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonArray = jsonObject.getJSONArray("assessList");
            int n = jsonArray.length();
            if (n > 0) {
                mListView.setVisibility(View.VISIBLE);
                lin_no_data.setVisibility(View.GONE);
                // Entries are appended to the lists made in initView, in reply order, so index i
                // here matches index i in healthdate below.
                for (int i = 0; i < n; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    AssessInfo assessInfo = gson.fromJson(object.toString(), AssessInfo.class);
                    assessInfoList.add(assessInfo);
                }
                for (int i = 0; i < assessInfoList.size(); i++) {
                   String health_date= assessInfoList.get(i).getHEALTH_DATE();
                   Healthdate  date = new Healthdate();
                    date.date = health_date;
                    healthdate.add(date);
                }
                // cposition is still 0 on first load, so the first assessment is shown.
                setData(cposition);
                adapter = new HealthGroupAdapter(list, false, getActivity());
                mListView.setAdapter(adapter);
                // Removes the default expand/collapse arrow from the groups.
                mListView.setGroupIndicator(null);
            } else {
                // mess is shown when assessList is empty. A missing assessList raises
                // JSONException, whose catch shows mess as well.
                tv_no_data.setText(mess);
                mListView.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);

            }
        } catch (JSONException mE) {
            mE.printStackTrace();
            tv_no_data.setText(mess);
            mListView.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
        // On the data path an adapter was just created, so this only notifies it. On the empty and
        // error paths it attaches an adapter over the group list, which is empty on a first load
        // with no data.
        if (adapter == null) {
            adapter = new HealthGroupAdapter(list, false, getActivity());
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the three groups for assessment cposition: the fixed problem group, then the
     * assessment text and the guidance text as their own groups. setSubjectMatter must run first
     * because it clears list; the two setHealthGuide calls append after it. cposition must be a
     * valid index in both healthdate and assessInfoList.
     */
    private void setData(int cposition) {
        tv_hdate.setText(healthdate.get(cposition).getDate());
        //现存在主要健康问题
        setSubjectMatter(assessInfoList.get(cposition), "现存在主要健康问题");
        //健康评价
        setHealthGuide(assessInfoList.get(cposition).getHEALTH_ASSESS(), "健康评价");
        //健康指导
        setHealthGuide(assessInfoList.get(cposition).getHEALTH_GUIDE(), "健康指导");
    }

    /**
     * Clears the shared group list and adds the first group: seven fixed titled children whose
     * content comes from the matching AssessInfo fields.
     */
    private void setSubjectMatter(AssessInfo assessInfo, String groupname) {
        List<ChildBean> mList = new ArrayList<ChildBean>();
        list.clear();
        ChildBean childBean1 = new ChildBean();
        childBean1.setTitle("脑血管疾病");
        childBean1.setContent(assessInfo.getCEREBRO_VASCULAR_DISEASE());
        ChildBean childBean2 = new ChildBean();
        childBean2.setTitle("肾脏疾病");
        childBean2.setContent(assessInfo.getKIDNEY_DISEASE());
        ChildBean childBean3 = new ChildBean();
        childBean3.setTitle("心脏疾病");
        childBean3.setContent(assessInfo.getHEART_DISEASE());
        ChildBean childBean4 = new ChildBean();
        childBean4.setTitle("眼部疾病");
        childBean4.setContent(assessInfo.getEYES_DISEASE());
        ChildBean childBean5 = new ChildBean();
        childBean5.setTitle("血管疾病");
        childBean5.setContent(assessInfo.getVASULAR_DISEASE());
        ChildBean childBean6 = new ChildBean();
        childBean6.setTitle("神经系统疾病");
        childBean6.setContent(assessInfo.getNERVOUS_SYSTEM_DISEASE());
        ChildBean childBean7 = new ChildBean();
        childBean7.setTitle("其他系统疾病");
        childBean7.setContent(assessInfo.getOTHER_SYSTEM_DISEASE());
        mList.add(childBean1);
        mList.add(childBean2);
        mList.add(childBean3);
        // The vascular bean is added before the eye bean. The display order is therefore
        // cerebrovascular, kidney, heart, vascular, eye, nervous system, other.
        mList.add(childBean5);
        mList.add(childBean4);
        mList.add(childBean6);
        mList.add(childBean7);
        GroupBean groupBean = new GroupBean(groupname, mList);
        list.add(groupBean);
    }

    /**
     * Appends one group named groupname whose single child carries the text as its title with
     * empty content. Text that is empty after trim gives a group with no children: "  " yields an
     * empty group, while "Low salt" yields one child.
     */
    private void setHealthGuide(String content, String groupname) {
        List<ChildBean> mList = new ArrayList<ChildBean>();
        if (!"".equals(content.trim())) {
            ChildBean childBean8 = new ChildBean();
            childBean8.setTitle(content);
            childBean8.setContent("");
            mList.add(childBean8);
        }
        GroupBean groupBean1 = new GroupBean(groupname, mList);
        list.add(groupBean1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_healthdate:
                // A new bottom sheet and date adapter are built on every header tap, starting at
                // the committed index.
                bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Defalut, R.layout.healthdate_bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
                lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
                tv_cancel = (TextView) bottomView.getView().findViewById(R.id.tv_cancel);
                tv_confirm = (TextView) bottomView.getView().findViewById(R.id.tv_confirm);
                healthDateAdapter = new HealthDateAdapter(getActivity(), healthdate, lv_list, cposition);
                lv_list.setAdapter(healthDateAdapter);
                lv_list.setSelection(cposition);
                // Registers this fragment for the adapter's ImpPostion callback, which reaches
                // setposition when a date is picked.
                healthDateAdapter.setPostion(this);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops the pending pick, so the next sheet and Confirm start from the
                        // date already shown.
                        sposition = cposition;
                        bottomView.dismissBottomView();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Commits the pick, rebuilds the groups and header date for that
                        // assessment through setData, then refreshes the list.
                        cposition = sposition;
                        setData(cposition);
                        adapter.notifyDataSetChanged();
                        bottomView.dismissBottomView();
                    }
                });
                break;
        }
    }

    /**
     * Called back by HealthDateAdapter with the picked row. It is stored only as pending until
     * Confirm.
     */
    @Override
    public void setposition(int position) {
        sposition = position;
    }

    /**
     * Receives replies for requests made through http. Only action 100053 is handled here;
     * everything else is left to the base class.
     */
    @Override
    protected void onPostHandle(int action, Object result, int errCode, String des) {
        super.onPostHandle(action, result, errCode, des);
        if(ZjsyNetUtil.isSuccess(errCode)){
            if(action == 100053){
                ZjsyParseResponse response = (ZjsyParseResponse)result;
                JSONObject jsonObject = (JSONObject)response.getData();
                // mess is used here only if assessList is empty or unreadable.
                initData(jsonObject.toString(),"请求失败，请稍后再试");
            }
        } else {
            if(action == 100053){
                // On failure the message depends on connectivity: a request error when a network
                // is available, a network error otherwise.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    tv_no_data.setText("请求失败，请稍后再试");
                } else {
                    tv_no_data.setText("网络异常，请稍后再试");
                }
                mListView.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }
    }
}
