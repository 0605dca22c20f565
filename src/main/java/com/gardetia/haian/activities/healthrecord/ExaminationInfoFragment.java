/*
 * Loads every health examination record for the current user's ID number, shows the summary values
 * of one chosen record, and opens a detail screen for each body section. onCreateView finds the
 * views, wires the click listeners and sends request 100052 through HttpManager. onPostHandle
 * passes a successful reply to setDatas, which parses each examinationList element into an
 * ExaminationInfo with Gson and collects the dates into a parallel Healthdate list. A bottom-sheet
 * date picker switches the shown record: list taps are reported into sposition, and the confirm
 * button copies that value into cposition. Each section row opens DiseaseDetailActivity with the
 * record at cposition.
 */
package com.gardetia.haian.activities.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.adapters.main.healthrecord.HealthDateAdapter;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.healthrecord.ExaminationInfo;
import com.gardetia.haian.model.main.city.healthrecord.Healthdate;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：   体检信息页面
 */
public class ExaminationInfoFragment extends BaseFragment implements View.OnClickListener, HealthDateAdapter.ImpPostion {

    /**
     * 体检日期
     */
    private TextView tv_health_date;
    /**
     * 血压
     */
    private TextView tv_blood_pressure;
    /**
     * 身高
     */
    private TextView tv_height;
    /**
     * 体重
     */
    private TextView tv_weight;
    /**
     * 体质指数
     */
    private TextView tv_physique_index;
    /**
     * 空腹血糖
     */
    private TextView tv_empty_blood_sugar;
    /**
     * 胸部X光线
     */
    private TextView tv_cradiogram;
    /**
     * 微量蛋白
     */
    private TextView tv_malb;
    /**
     * 大便潜血
     */
    private TextView tv_occult_blood;
    /**
     * 糖化血红蛋白
     */
    private TextView tv_glycosylated_hemoglobin;
    /**
     * 乙肝表面抗原
     */
    private TextView tv_hbs_antigen;
    /**
     * 肺
     */
    private LinearLayout lin_lung;
    /**
     * 心脏
     */
    private LinearLayout lin_heart;
    /**
     * 腹部
     */
    private LinearLayout lin_abdomen;
    /**
     * 血常规
     */
    private LinearLayout lin_blood_rt;
    /**
     * 尿常规
     */
    private LinearLayout lin_urine_rt;
    /**
     * 肝功能
     */
    private LinearLayout lin_liver_function;
    /**
     * 肾功能
     */
    private LinearLayout lin_renal_function;
    /**
     * 血脂
     */
    private LinearLayout lin_blood_fat;
    /**
     * 选择体检日期
     */
    private LinearLayout lin_healthdate;
    /**
     * Index last tapped in the date picker, set through setposition. A value of 0 means the first
     * entry of examinationList.
     */
    private int sposition = 0;
    /**
     * Index of the date confirmed and shown. It is also the row the picker opens on and the
     * record the detail pages open. It only changes when the picker's confirm button is pressed.
     */
    private int cposition = 0;
    /**
     * One Gson instance, created in initView and reused to parse every examination record.
     */
    private Gson gson;
    /**
     * Dates in the same order as examinationInfoList, so a single index selects both a date and
     * its record; setData and the picker rely on this alignment.
     */
    private ArrayList<Healthdate> healthdate;
    private ArrayList<ExaminationInfo> examinationInfoList;
    /**
     * Holds the examinationList array of the last reply; it is read only inside setDatas.
     */
    private JSONArray jsonArray = null;
    private ScrollView scroll;
    private LinearLayout lin_no_data;
    private TextView tv_no_data;
    /**
     * A new picker is built each time the date row is tapped; this field keeps the current one so
     * the cancel and confirm handlers can dismiss it.
     */
    private BottomView bottomView;
    private ListView lv_list;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private HealthDateAdapter healthDateAdapter;
    /**
     * Built with the fragment's mHandler; results of its requests are handled in onPostHandle,
     * keyed by the request code.
     */
    private HttpManager http;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savebundle) {
        View view = inflater.inflate(R.layout.fragment_examinationinfo, null);
        // http must exist before requestGetInfo runs. The request goes last so that all views and
        // both lists are ready when the reply is handled.
        http = new HttpManager(getActivity(), mHandler);
        initView(view);
        setListener();
        requestGetInfo();
        return view;
    }

    private void initView(View view) {
        gson = new Gson();
        tv_health_date = (TextView) view.findViewById(R.id.tv_health_date);
        tv_blood_pressure = (TextView) view.findViewById(R.id.tv_blood_pressure);
        tv_height = (TextView) view.findViewById(R.id.tv_height);
        tv_weight = (TextView) view.findViewById(R.id.tv_weight);
        tv_physique_index = (TextView) view.findViewById(R.id.tv_physique_index);
        tv_empty_blood_sugar = (TextView) view.findViewById(R.id.tv_empty_blood_sugar);
        tv_cradiogram = (TextView) view.findViewById(R.id.tv_cradiogram);
        tv_malb = (TextView) view.findViewById(R.id.tv_malb);
        tv_occult_blood = (TextView) view.findViewById(R.id.tv_occult_blood);
        tv_glycosylated_hemoglobin = (TextView) view.findViewById(R.id.tv_glycosylated_hemoglobin);
        tv_hbs_antigen = (TextView) view.findViewById(R.id.tv_hbs_antigen);

        lin_lung = (LinearLayout) view.findViewById(R.id.lin_lung);
        lin_heart = (LinearLayout) view.findViewById(R.id.lin_heart);
        lin_abdomen = (LinearLayout) view.findViewById(R.id.lin_abdomen);
        lin_blood_rt = (LinearLayout) view.findViewById(R.id.lin_blood_rt);
        lin_urine_rt = (LinearLayout) view.findViewById(R.id.lin_urine_rt);
        lin_liver_function = (LinearLayout) view.findViewById(R.id.lin_liver_function);
        lin_renal_function = (LinearLayout) view.findViewById(R.id.lin_renal_function);
        lin_blood_fat = (LinearLayout) view.findViewById(R.id.lin_blood_fat);
        lin_healthdate = (LinearLayout) view.findViewById(R.id.lin_healthdate);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        // Both lists start empty here, and setDatas only appends to them.
        healthdate = new ArrayList<>();
        examinationInfoList = new ArrayList<>();
    }

    private void setListener() {
        lin_lung.setOnClickListener(this);
        lin_heart.setOnClickListener(this);
        lin_abdomen.setOnClickListener(this);
        lin_blood_rt.setOnClickListener(this);
        lin_urine_rt.setOnClickListener(this);
        lin_liver_function.setOnClickListener(this);
        lin_renal_function.setOnClickListener(this);
        lin_blood_fat.setOnClickListener(this);
        lin_healthdate.setOnClickListener(this);
    }

    /**
     * Sends the application's stored idNumber as the idCard parameter. The code 100052 is the same
     * one that onPostHandle switches on.
     */
    private void requestGetInfo() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("idCard", IpApplication.getInstance().idNumber);
        http.httpRequest(100052, paramsMap);
    }

    /**
     * body is the reply data as JSON text, and msg is the text shown when the reply holds no
     * records. For example, an examinationList of three objects yields three ExaminationInfo
     * entries and three Healthdate entries, after which record 0 is shown. If the JSON is
     * malformed or lacks examinationList, a JSONException is printed and the views are left as
     * they were.
     */
    private void setDatas(String body, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            jsonArray = jsonObject.getJSONArray("examinationList");
            int len = jsonArray.length();
            if (len > 0) {
                scroll.setVisibility(View.VISIBLE);
                lin_no_data.setVisibility(View.GONE);
                for (int i = 0; i < len; i++) {
                    JSONObject exjson = jsonArray.getJSONObject(i);
                    // Each element is turned back into a string so that Gson can map it onto the
                    // ExaminationInfo fields.
                    ExaminationInfo examinationInfo = gson.fromJson(exjson.toString(), ExaminationInfo.class);
                    examinationInfoList.add(examinationInfo);
                }
                // Built from the parsed records rather than from the JSON, so each date keeps the
                // same index as its record.
                for (int i = 0; i < examinationInfoList.size(); i++) {
                    String health_DATE = examinationInfoList.get(i).getHEALTH_DATE();
                    Healthdate health = new Healthdate();
                    health.date = health_DATE;
                    healthdate.add(health);
                }
                // On the first load sposition is still 0, so the first record in the reply is
                // shown.
                setData(sposition);
            } else {
                // The reply succeeded but held no records, so the scroll content is swapped for
                // the no-data panel showing msg.
                tv_no_data.setText(msg);
                scroll.setVisibility(View.GONE);
                lin_no_data.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the summary TextViews from the record at position; position must be a valid index into
     * both parallel lists.
     */
    private void setData(int position) {
        tv_health_date.setText(healthdate.get(position).getDate());
        tv_blood_pressure.setText(examinationInfoList.get(position).getBLOOD_PRESSURE());
        tv_height.setText(examinationInfoList.get(position).getHEIGHT());
        tv_weight.setText(examinationInfoList.get(position).getWEIGHT());
        tv_physique_index.setText(examinationInfoList.get(position).getPHYSIQUE_INDEX());
        tv_empty_blood_sugar.setText(examinationInfoList.get(position).getEMPTY_BLOOD_SUGAR());
        tv_cradiogram.setText(examinationInfoList.get(position).getCRADIOGRAM());
        tv_malb.setText(examinationInfoList.get(position).getMALB());
        tv_occult_blood.setText(examinationInfoList.get(position).getOCCULT_BLOOD());
        tv_glycosylated_hemoglobin.setText(examinationInfoList.get(position).getGLYCOSYLATED_HEMOGLOBIN());
        tv_hbs_antigen.setText(examinationInfoList.get(position).getHBS_ANTIGEN());
    }

    @Override
    public void onClick(View v) {
        // Every section row opens the record at cposition, which is the confirmed date, not a date
        // tapped in an open picker.
        switch (v.getId()) {
            case R.id.lin_lung:
                /**
                 * 肺
                 */
                setIntent("肺", examinationInfoList.get(cposition), "LUNG");
                break;
            case R.id.lin_heart:
                /**
                 * 心脏
                 */
                setIntent("心脏", examinationInfoList.get(cposition), "HEART");
                break;
            case R.id.lin_abdomen:
                /**
                 * 腹部
                 */
                setIntent("腹部", examinationInfoList.get(cposition), "ABDOMEN");
                break;
            case R.id.lin_blood_rt:
                /**
                 * 血常规
                 */
                setIntent("血常规", examinationInfoList.get(cposition), "BLOOD_RT");
                break;
            case R.id.lin_urine_rt:
                /**
                 * 尿常规
                 */
                setIntent("尿常规", examinationInfoList.get(cposition), "URINE_RT");
                break;
            case R.id.lin_liver_function:
                /**
                 * 肝功能
                 */
                setIntent("肝功能", examinationInfoList.get(cposition), "LIVER_FUNCTION");
                break;
            case R.id.lin_renal_function:
                /**
                 * 肾功能
                 */
                setIntent("肾功能", examinationInfoList.get(cposition), "RENAL_FUNCTION");
                break;
            case R.id.lin_blood_fat:
                /**
                 * 血脂
                 */
                setIntent("血脂", examinationInfoList.get(cposition), "BLOOD_FLAT");
                break;
            case R.id.lin_healthdate:
                /**
                 * 选择体检日期
                 */
                bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Defalut, R.layout.healthdate_bottom_view);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
                lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
                tv_cancel = (TextView) bottomView.getView().findViewById(R.id.tv_cancel);
                tv_confirm = (TextView) bottomView.getView().findViewById(R.id.tv_confirm);
                // The adapter receives cposition so it can mark the current date, and setSelection
                // scrolls the list to that row.
                healthDateAdapter = new HealthDateAdapter(getActivity(), healthdate, lv_list, cposition);
                lv_list.setAdapter(healthDateAdapter);
                lv_list.setSelection(cposition);
                // Resets any tap left over from a picker that was cancelled. Pressing confirm
                // without tapping then keeps the record already shown.
                sposition = cposition;
                // Registers this fragment as the adapter's ImpPostion, so a tap on a date calls
                // setposition.
                healthDateAdapter.setPostion(this);

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses the picker; cposition and the shown record stay
                        // unchanged.
                        bottomView.dismissBottomView();
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: cposition is 0 and the user taps the row at index 2, so
                        // sposition becomes 2. Confirm then sets cposition to 2, redraws the
                        // summary for record 2, and later section taps open record 2.
                        cposition = sposition;
                        setData(cposition);
                        bottomView.dismissBottomView();
                    }
                });
                break;
        }
    }

    /**
     * The extras "title", "key" and "examinationInfo" are exactly the ones
     * DiseaseDetailActivity.initView reads. value must equal one of the keys tested in its
     * compareKey, or the detail list comes up empty.
     */
    private void setIntent(String title, ExaminationInfo examinationInfo, String value) {
        Intent intent = new Intent(getActivity(), DiseaseDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", value);
        Bundle bundle = new Bundle();
        bundle.putSerializable("examinationInfo", examinationInfo);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * Only records the tapped index; nothing is shown until confirm copies it into cposition.
     */
    @Override
    public void setposition(int position) {
        this.sposition = position;
    }

    @Override
    protected void onPostHandle(int what, Object object, int responseCode, String msg) {
        super.onPostHandle(what, object, responseCode, msg);
        // On success the reply data is cast to JSONObject and passed to setDatas as text. The
        // fixed failure text goes along as msg and is shown only if the list is empty.
        if (ZjsyNetUtil.isSuccess(responseCode)) {
            switch (what) {
                case 100052:
                    setDatas(((JSONObject)((ZjsyParseResponse)object).getData()).toString(), "请求失败，请稍后再试");
                    break;
            }
        } else {
            switch (what) {
                case 100052:
                    // For a failed request, the network state decides which of the two messages is
                    // shown; in both cases the no-data panel replaces the scroll content.
                    boolean isAvailable = NetworkUtils.isNetworkAvailable(getActivity());
                    if (isAvailable) {
                        tv_no_data.setText("请求失败，请稍后再试");
                    } else {
                        tv_no_data.setText("网络异常，请稍后再试");
                    }
                    scroll.setVisibility(View.GONE);
                    lin_no_data.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
