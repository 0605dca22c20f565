/*
 * Searches medical institutions page by page, with three drop-down filters. Startup sends request
 * 100103 for the filter options. Its reply, whether success or failure, runs setDataName, which
 * builds the result list and the drop-down menu and then sends the first search, 100069. Each
 * search sends pageNo, pageSize, the typed text and the three menustr filters. Result pages are
 * appended to medicalInfoListNew, which the adapter shares, or replace it when the swipe view is
 * refreshing. Enter, a filter change or a pull-to-refresh restarts at page 1; load-more asks for
 * pageNo, which advances after each non-final page.
 */
package com.gardetia.haian.activities.medicalinsurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.dropdownview.DropDownMenu;
import com.gardetia.haian.views.refresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMedicalActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText et_search;
    private RelativeLayout btn_left;
    private TextView tv_title;
    private DropDownMenu mDropDownMenu;
    /**
     * tv_no_data, lin_no_data, mSwipeRefreshView and lv_medical stay null until setDataName
     * inflates medical_layout. Any code that touches them must run after the 100103 reply.
     */
    private TextView tv_no_data;
    private LinearLayout lin_no_data;
    private SwipeRefreshView mSwipeRefreshView;
    private View mFooterView;
    private ListView lv_medical;

    private HttpManager http;
    private Gson gson;
    private MedicalInfoAdapter medicalInfoAdapter;
    /**
     * Holds only the page parsed last. medicalInfoListNew collects every page and is the adapter's
     * own list, so it must be changed in place and never reassigned.
     */
    private List<MedicalInfo> medicalInfoList;
    private List<MedicalInfo> medicalInfoListNew;
    /**
     * The page the next search asks for. It is reset to 1 for a new search and incremented only
     * after a successful reply that is not the last page.
     */
    private int pageNo = 1;
    /**
     * Also passed to setItemCount on the swipe view in setDataName.
     */
    private int pageSize = 20;

    /**
     * One entry per header, in this order: 0 town area, 1 medical level, 2 institution category.
     * An empty string is sent while nothing is chosen for that filter.
     */
    private String[] menustr = {"", "", ""};
    private List<String> medicaldataNameList;
    private List<String> institutionaldataNameList;
    private List<String> areadataNameList;
    private String headers[] = {"所在镇级", "医保等级", "机构类别"};
    /**
     * Every header has type 1, so initViewData gives each header a list of option names.
     */
    private int types[] = {1, 1, 1};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchmedical);
        // Keeps the soft keyboard hidden on entry, even though the search box could take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Replies to http.httpRequest are handled in onPostHandle by task id, 100069 for searches
        // and 100103 for filter options.
        http = new HttpManager(this, mHandler);
        initView();
        setListener();
        // The filter options must arrive first, because setDataName builds the menu from them and
        // sends the first search.
        getInstituteOptions();
    }

    private void initView() {
        gson = new Gson();
        mFooterView = View.inflate(this, R.layout.lv_footer, null);
        medicalInfoList = new ArrayList<MedicalInfo>();
        medicalInfoListNew = new ArrayList<MedicalInfo>();
        medicaldataNameList = new ArrayList<>();
        institutionaldataNameList = new ArrayList<>();
        areadataNameList = new ArrayList<>();
        et_search = findViewById(R.id.et_search);
        btn_left = findViewById(R.id.btn_left);
        tv_title = findViewById(R.id.text_title);
        mDropDownMenu = findViewById(R.id.dropDownMenu);
        tv_title.setText(getIntent().getStringExtra("title"));
    }

    private void setListener() {
        btn_left.setOnClickListener(this);
    }

    private void getSearchMedical() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("queryParam", et_search.getText().toString());
        params.put("townArea", menustr[0]);
        params.put("medicalLevel", menustr[1]);
        params.put("institutionsCategory", menustr[2]);
        http.httpRequest(100069, params);
        // For search requests, onPostHandle dismisses this dialog before anything else.
        showWaitDialog(true);
    }

    private void getInstituteOptions() {
        HashMap<String, Object> params = new HashMap<>();
        http.httpRequest(100103, params);
        showWaitDialog(true);
    }

    /**
     * 数据适配
     */
    private void setData() {
        if (medicalInfoListNew != null && medicalInfoListNew.size() > 0) {
            // The adapter is created on the first non-empty result. Later calls only update the
            // keyword and notify, because the adapter already holds medicalInfoListNew.
            if (medicalInfoAdapter == null) {
                medicalInfoAdapter = new MedicalInfoAdapter(this, medicalInfoListNew);
                medicalInfoAdapter.setKeyWord(et_search.getText().toString());
                lv_medical.setAdapter(medicalInfoAdapter);
            } else {
                medicalInfoAdapter.setKeyWord(et_search.getText().toString());
                medicalInfoAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            lin_no_data.setVisibility(View.GONE);
        } else {
            // An empty result hides the list and shows the no-data panel in its place.
            tv_no_data.setText("暂无数据");
            mSwipeRefreshView.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void setDataName() {
        // contentView becomes the body shown under the drop-down menu, so every result view is
        // looked up inside it rather than in the activity layout.
        View contentView = getLayoutInflater().inflate(R.layout.medical_layout, null);
        tv_no_data = contentView.findViewById(R.id.tv_no_data);
        lin_no_data = contentView.findViewById(R.id.lin_no_data);
        lv_medical = contentView.findViewById(R.id.lv_medical);
        mSwipeRefreshView = contentView.findViewById(R.id.swipe_layout);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_red,
                android.R.color.holo_blue_bright, R.color.color_blue,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(pageSize);
        mSwipeRefreshView.measure(0, 0);
        mSwipeRefreshView.setRefreshing(false);
        // On Enter key-down, the keyboard is hidden and refreshing is set so the reply clears the
        // old rows. The list is disabled against taps on stale rows, and the search restarts at
        // page 1. Returning false lets the EditText still handle the key.
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideInput(SearchMedicalActivity.this, view);
                        mSwipeRefreshView.setRefreshing(true);
                        lv_medical.setEnabled(false);
                        pageNo = 1;
                        getSearchMedical();
                    }
                }
                return false;
            }
        });

        // initViewData reads the three option lists, so this call has to come after the 100103
        // reply has assigned them.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), initViewData(), contentView);
        mDropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int index, int type, String value) {
                // type 0 clears this filter; any other type stores the chosen value at the menu's
                // index.
                if (type == 0) {
                    menustr[index] = "";
                } else {
                    menustr[index] = value;
                }
                mSwipeRefreshView.setRefreshing(true);
                lv_medical.setEnabled(false);
                pageNo = 1;
                getSearchMedical();
            }
        });
        // The first search is not marked as refreshing. The list is still empty at this point, so
        // appending gives the same result as replacing.
        getSearchMedical();
        // These listeners are attached here because lv_medical and mSwipeRefreshView exist only
        // from this method on.
        lv_medical.setOnItemClickListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
    }


    @Override
    protected void onPostHandle(int taskId, Object result, int resultCode, String errorMsg) {
        // Only search replies dismiss the wait dialog here, and they do it before the base class
        // handles the reply.
        if (taskId == 100069) {
            dismissWaitDialog();
        }
        super.onPostHandle(taskId, result, resultCode, errorMsg);
        if (ZjsyNetUtil.isSuccess(resultCode)) {
            switch (taskId) {
                case 100069:
                    JSONObject jsonObject = (JSONObject) ((ZjsyParseResponse) result).getData();
                    // The refreshing state decides between replacing and appending. Searches
                    // started by Enter, a filter change or a swipe clear the list first; load-more
                    // appends to it.
                    if (mSwipeRefreshView.isRefreshing()) {
                        medicalInfoListNew.clear();
                    }
                    try {
                        JSONObject medicalInstitute = jsonObject.getJSONObject("medicalInstitute");
                        // optInt gives 0 when "totalPages" is missing.
                        int total = medicalInstitute.optInt("totalPages");
                        JSONArray jsonArray = medicalInstitute.getJSONArray("processInstituteList");
                        medicalInfoList = gson.fromJson(jsonArray.toString(),
                                new TypeToken<List<MedicalInfo>>() {
                                }.getType());
                        int num = medicalInfoList.size();
                        for (int i = 0; i < num; i++) {
                            medicalInfoListNew.add(medicalInfoList.get(i));
                        }
                        setData();

                        if (mSwipeRefreshView.isRefreshing()) {
                            mSwipeRefreshView.setRefreshing(false);
                        }
                        lv_medical.setEnabled(true);
                        // Example with totalPages 3: the replies for pages 1 and 2 advance pageNo
                        // to 2 and then 3. The reply for page 3 matches the total, so the footer
                        // is shown and loading stays set, which asks for no further page. With a
                        // total of 0 and pageNo 1, the else branch runs and pageNo becomes 2.
                        if (pageNo == total) {
                            if (mFooterView != null) {
                                // Removing the footer first keeps only one copy of it on the list.
                                lv_medical.removeFooterView(mFooterView);
                            }
                            mSwipeRefreshView.setLoading(true);
                            // The footer is added as not selectable, so it takes no item clicks.
                            lv_medical.addFooterView(mFooterView, null, false);
                        } else {
                            pageNo++;
                            mSwipeRefreshView.setLoading(false);
                            lv_medical.removeFooterView(mFooterView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a malformed reply, the rows already held are shown (none, if the list
                        // was cleared by a refresh) and the list is enabled again.
                        setData();
                        if (mSwipeRefreshView.isRefreshing()) {
                            mSwipeRefreshView.setRefreshing(false);
                        }
                        lv_medical.setEnabled(true);
                    }
                    break;
                case 100103:
                    JSONObject jsonObject1 = (JSONObject) ((ZjsyParseResponse) result).getData();
                    try {
                        // All three arrays are read before any list is assigned. A missing key
                        // therefore throws before any list changes, and all three keep their
                        // earlier values.
                        JSONArray medicalLevelList = jsonObject1.getJSONArray("medicalLevelList");
                        JSONArray institutionalLevelList = jsonObject1.getJSONArray("institutionalLevelList");
                        JSONArray areaList = jsonObject1.getJSONArray("areaList");
                        medicaldataNameList = gson.fromJson(medicalLevelList.toString(),
                                new TypeToken<List<String>>() {
                                }.getType());
                        institutionaldataNameList = gson.fromJson(institutionalLevelList.toString(),
                                new TypeToken<List<String>>() {
                                }.getType());
                        areadataNameList = gson.fromJson(areaList.toString(),
                                new TypeToken<List<String>>() {
                                }.getType());
                        setDataName();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The menu is still built, using whatever the lists held before; at
                        // startup they are empty.
                        setDataName();
                    }
                    break;
            }
        } else {
            switch (taskId) {
                case 100069:
                    boolean wasRefreshing = mSwipeRefreshView.isRefreshing();
                    if (wasRefreshing) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    lv_medical.setEnabled(true);
                    // A failed load-more keeps the results already shown.
                    if (!wasRefreshing && !medicalInfoListNew.isEmpty()) {
                        mSwipeRefreshView.setLoading(false);
                        break;
                    }
                    // The error text tells a failed request apart from a missing network
                    // connection.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        mSwipeRefreshView.setVisibility(View.GONE);
                        tv_no_data.setText("请求失败，请稍后再试");
                    } else {
                        mSwipeRefreshView.setVisibility(View.GONE);
                        tv_no_data.setText("网络异常，请稍后再试");
                    }
                    lin_no_data.setVisibility(View.VISIBLE);
                    break;
                case 100103:
                    // A failed options request still builds the screen, with empty filter lists,
                    // and sends the first search.
                    setDataName();
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Logs a "moduleOut" record under the "key" extra before leaving; onBackPressed
                // logs the same record.
                RecordManager.getInstance(SearchMedicalActivity.this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(SearchMedicalActivity.this, MedicalInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        // i indexes medicalInfoListNew directly. This works because the list has no header views
        // and the footer takes no clicks.
        intent.putExtra("title", medicalInfoListNew.get(i).getHospitalName());
        bundle.putSerializable("medicalInfo", medicalInfoListNew.get(i));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 隐藏软键盘
     *
     * @param context 上下文
     * @param v       软键盘依赖的view
     */
    private void hideInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already put the view into the refreshing state, so the reply
        // replaces the list.
        lv_medical.setEnabled(false);
        pageNo = 1;
        getSearchMedical();
    }

    @Override
    public void onLoadMore() {
        // pageNo is not changed here; the previous successful reply already advanced it to the
        // next page.
        mSwipeRefreshView.setLoading(true);
        getSearchMedical();
    }

    @Override
    public void onBackPressed() {
        // While a drop-down menu is open, back only closes it.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            RecordManager.getInstance(SearchMedicalActivity.this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
            super.onBackPressed();
        }
    }

    /**
     * 初始化下拉菜单数据：镇级、医保等级、机构类别
     */
    private List<HashMap<String, Object>> initViewData() {
        // Builds one map per header, keyed "type_key" and "type_value". Index i matches the
        // headers and menustr order: 0 area, 1 medical level, 2 institution category.
        List<HashMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < headers.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("type_key", types[i]);

            switch (types[i]) {
                case 1:
                    if (i == 0) {
                        item.put("type_value", areadataNameList);
                    } else if (i == 1) {
                        item.put("type_value", medicaldataNameList);
                    } else if (i == 2) {
                        item.put("type_value", institutionaldataNameList);
                    }
                    break;
            }
            data.add(item);
        }
        return data;
    }


}
