/*
 * Searches schools by name and lists the matches. Pressing Enter in the search box hides the
 * keyboard and sends request 100048 with the typed name. onPostHandle parses the returned
 * schoolList into schoolInfoList and rebuilds the list adapter, passing it the typed text as its
 * keyword. Tapping a row opens SchoolInfoDetailActivity with that school.
 */
package com.gardetia.haian.activities.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.education.SchoolInfoAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.education.SchoolInfo;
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

public class SearchSchoolActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout btn_left;
    private TextView tv_no_data;
    private LinearLayout lin_no_data;
    private HttpManager http;
    private Gson gson;
    /**
     * Replaced or cleared on each parsed response; row positions in the list view index into it.
     */
    private List<SchoolInfo> schoolInfoList;
    private SchoolInfoAdapter schoolInfoAdapter;
    private EditText et_search;
    private ListView lv_school;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchschool);
        http = new HttpManager(this, mHandler);
        initView();
        setListener();

    }

    private void initView() {
        gson = new Gson();
        schoolInfoList = new ArrayList<>();
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data);
        lv_school = (ListView) findViewById(R.id.lv_school);
        //监听回车事件
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press sends one
                // request.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        //隐藏键盘
                        hideInput(SearchSchoolActivity.this, v);
                        getSearchSchool();
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });


    }

    private void setListener() {
        btn_left.setOnClickListener(this);
        lv_school.setOnItemClickListener(this);
    }

    private void getSearchSchool() {
        Map<String, String> param = new HashMap<String, String>();
        // The school name is sent exactly as typed, without trimming.
        param.put("schoolName", et_search.getText().toString());
        http.httpRequest(100048, param);
        showWaitDialog(false);
    }

    private void setData() {
        schoolInfoAdapter = new SchoolInfoAdapter(this, schoolInfoList);
        // The keyword is read when the response arrives, so it is the current text, not
        // necessarily the text that was searched.
        schoolInfoAdapter.setKeyWord(et_search.getText().toString());
        lv_school.setAdapter(schoolInfoAdapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostHandle(int methodCode, Object cls, int code,
                                String message) {
        // The dialog is closed before the base class sees the result.
        dismissWaitDialog();
        super.onPostHandle(methodCode, cls, code, message);
        if (ZjsyNetUtil.isSuccess(code)) {
            JSONArray array = null;
            JSONObject object = null;
            if (methodCode == 100048) {
                ZjsyParseResponse response = (ZjsyParseResponse) cls;
                object = (JSONObject) response.getData();
                try {
                    array = object.getJSONArray("schoolList");
                    if (array != null && array.length() > 0) {
                        schoolInfoList = gson.fromJson(
                                array.toString(),
                                new TypeToken<List<SchoolInfo>>() {
                                }.getType());
                        if (schoolInfoList.size() > 0) {
                            lin_no_data.setVisibility(View.GONE);
                        } else {
                            tv_no_data.setText("暂无数据");
                            lin_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty result clears the previous matches so the rebuilt list shows
                        // nothing.
                        schoolInfoList.clear();
                        tv_no_data.setText("暂无数据");
                        lin_no_data.setVisibility(View.VISIBLE);
                    }
                    // Runs for both empty and non-empty results, so the list always reflects the
                    // latest parsed response.
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error also empties the list, but shows the failure message instead
                    // of the no-data text.
                    schoolInfoList.clear();
                    setData();
                    tv_no_data.setText("请求失败，请稍后再试");
                    lin_no_data.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // On a failed request the list is left unchanged and only the message panel is shown.
            if (methodCode == 100048) {
                if (NetworkUtils.isNetworkAvailable(SearchSchoolActivity.this)) {
                    tv_no_data.setText("请求失败，请稍后再试");
                } else {
                    tv_no_data.setText("网络异常，请稍后再试");
                }
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent it = new Intent(this, SchoolInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        // Position indexes schoolInfoList directly; this matches the rows because setData builds a
        // new adapter from the list after each replacement.
        it.putExtra("title", schoolInfoList.get(position).getSchoolName());
        // The whole SchoolInfo is passed as a Serializable extra under "SchoolInfo".
        bundle.putSerializable("SchoolInfo", schoolInfoList.get(position));
        it.putExtras(bundle);
        startActivity(it);
    }

    private void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the window that holds the given view; flag 0 means no
        // extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
