/*
 * Searches drugs by name with paged server requests and shows the results in a pull-to-refresh
 * list that loads further pages at the end. Each getSearchDrug call sends pageNo, pageSize and the
 * current search box text under request code 100079. onPostHandle appends the returned page to
 * drugsInfoListNew, the list the DrugsInfoAdapter wraps, and clears it first when a refresh is
 * running. A new search, from the Enter key or a pull-down, resets pageNo to 1 and disables list
 * taps until a reply arrives. Load-more reuses the pageNo that the previous successful reply
 * advanced.
 */
package com.gardetia.haian.activities.drugs;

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
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.drugs.DrugsInfoAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.drugs.DrugsInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.refresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDrugsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshView.OnLoadMoreListener,View.OnClickListener,AdapterView.OnItemClickListener{

    private RelativeLayout btn_left;
    /**
     * The 1-based page requested next; reset to 1 for a new search and incremented only after a
     * successful page that is not the last.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private Gson gson;
    /**
     * Holds only the page just parsed; the rows collected so far live in drugsInfoListNew.
     */
    private List<DrugsInfo> drugsInfoList;
    /**
     * Collects all pages shown so far and is the same instance given to the adapter, so rows are
     * appended or cleared in place and notifyDataSetChanged redraws them.
     */
    private List<DrugsInfo> drugsInfoListNew;
    private ListView lv_drugs;
    private TextView tv_no_data;
    private LinearLayout lin_no_data;
    private DrugsInfoAdapter drugsInfoAdapter;
    private HttpManager http;
    private String keyWord = "";
    private EditText et_search;
    private SwipeRefreshView mSwipeRefreshView;
    private View mFooterView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchdrugs);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        http = new HttpManager(this,mHandler);
        initView();
        setListener();
        getSearchDrug();
    }

    private void initView() {
        gson = new Gson();
        mFooterView = View.inflate(this, R.layout.lv_footer, null);
        // The caller's keyword prefills the search box; getSearchDrug reads the box rather than
        // this field, so the box text is what gets sent.
        keyWord = getIntent().getStringExtra("keyWord");
        drugsInfoList = new ArrayList<>();
        drugsInfoListNew = new ArrayList<>();
        tv_no_data = (TextView)findViewById(R.id.tv_no_data);
        et_search = (EditText)findViewById(R.id.et_search);
        et_search.setText(keyWord);
        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        lin_no_data = (LinearLayout)findViewById(R.id.lin_no_data);
        lv_drugs = (ListView)findViewById(R.id.lv_drugs);
        //刷新
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_layout);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        //加载刷新时颜色轮转
        mSwipeRefreshView.setColorSchemeResources(R.color.color_red,
                android.R.color.holo_blue_bright, R.color.color_blue,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        //设置每页条数
        mSwipeRefreshView.setItemCount(pageSize);
        mSwipeRefreshView.measure(0, 0);
        mSwipeRefreshView.setRefreshing(false);
        
        // Enter in the search box starts a fresh search: refreshing is set to true so onPostHandle
        // clears the old rows, taps are disabled and paging restarts at 1.
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 判断是否为回车键
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideInput(SearchDrugsActivity.this, v); // 隐藏软键盘
                    mSwipeRefreshView.setRefreshing(true);
                    lv_drugs.setEnabled(false);
                    pageNo = 1;
                    getSearchDrug();
                }
                return false;
            }
        });
    }
    private void setListener(){
        btn_left.setOnClickListener(this);
        lv_drugs.setOnItemClickListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
    }

    /**
     * 获取药品搜索结果
     */
    private void getSearchDrug() {
        HashMap<String,Object> map=new HashMap<String,Object>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // drugName is taken from the box at send time, so load-more pages use whatever text is in
        // the box at that moment.
        map.put("drugName", et_search.getText().toString());
        http.httpRequest(100079,map);
        showWaitDialog(true);
    }

    private void setData(){
        if(drugsInfoListNew!=null&&drugsInfoListNew.size()>0){
            // The adapter is created once around drugsInfoListNew; later replies only update the
            // highlight keyword and notify, which works because that list is changed in place.
            if(null==drugsInfoAdapter){
                drugsInfoAdapter = new DrugsInfoAdapter(this, drugsInfoListNew);
                drugsInfoAdapter.setKeyWord(et_search.getText().toString());
                lv_drugs.setAdapter(drugsInfoAdapter);
            }else{
                drugsInfoAdapter.setKeyWord(et_search.getText().toString());
                drugsInfoAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            lin_no_data.setVisibility(View.GONE);
        }else{
            tv_no_data.setText("暂无数据");
            mSwipeRefreshView.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onPostHandle(int HttpResult, Object result, int statusCode,
            String message) {
        dismissWaitDialog();
        super.onPostHandle(HttpResult, result, statusCode, message);
        if (ZjsyNetUtil.isSuccess(statusCode)) {
            if(HttpResult == 100079){
                JSONObject dataJsonObject = (JSONObject) ((ZjsyParseResponse) result).getData();
                //下拉刷新
                if(mSwipeRefreshView.isRefreshing()){
                    drugsInfoListNew.clear();
                }
                JSONArray jsonarray = null;
                try {
                    JSONObject drugJsonObject = dataJsonObject.getJSONObject("drugList");
                    // optInt gives 0 when totalPages is absent, whereas getJSONObject and
                    // getJSONArray throw and jump to the catch block.
                    int totalPages = drugJsonObject.optInt("totalPages");
                    jsonarray = drugJsonObject.getJSONArray("processDrugList");
                    drugsInfoList = gson.fromJson(jsonarray.toString(), new TypeToken<List<DrugsInfo>>() {}.getType());
                    int length = drugsInfoList.size();
                    for (int i = 0; i < length; i++) {
                        //给加载更多的集合添加数据
                        drugsInfoListNew.add(drugsInfoList.get(i));
                    }
                    
                    setData();
                    //停止刷新动画
                    if(mSwipeRefreshView.isRefreshing()){
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    //恢复列表点击
                    lv_drugs.setEnabled(true);
                    
                    //是否加载更多
                    if (pageNo == totalPages) {
                        if(mFooterView!=null){
                            lv_drugs.removeFooterView(mFooterView); // 一定先remove上一次的,不允许重复添加
                        }
                        mSwipeRefreshView.setLoading(true);
                        // Passing false for isSelectable keeps taps on the footer from reaching
                        // onItemClick; it sits after all rows, so positions still index
                        // drugsInfoListNew.
                        lv_drugs.addFooterView(mFooterView, null, false);
                    } else {
                        pageNo++;
                        mSwipeRefreshView.setLoading(false);
                        lv_drugs.removeFooterView(mFooterView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setData();
                    if(mSwipeRefreshView.isRefreshing()){
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    lv_drugs.setEnabled(true);
                }
            }
        } else {
            if(HttpResult == 100079){
                if(mSwipeRefreshView.isRefreshing()){
                    mSwipeRefreshView.setRefreshing(false);
                }
                //恢复列表点击
                lv_drugs.setEnabled(true);
                // Both cases hide the list and show the no-data panel; only the message changes,
                // depending on whether the device has a usable network.
                if (NetworkUtils.isNetworkAvailable(this)) {
                   mSwipeRefreshView.setVisibility(View.GONE);
                   tv_no_data.setText("请求失败，请稍后再试");
                }else{
                   mSwipeRefreshView.setVisibility(View.GONE);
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
            this.finish();
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SearchDrugsActivity.this,DrugsInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("title", "详情");
        // Positions index drugsInfoListNew, the list the adapter shows; the DrugsInfo travels as a
        // Serializable in a Bundle and DrugsInfoDetailActivity reads it back under the same key.
        bundle.putSerializable("drugsInfo", drugsInfoListNew.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * 隐藏软键盘
     * 
     * @param c
     *            上下文
     * @param v
     *            当前一个view
     */
    private void hideInput(Context c, View v) {
        InputMethodManager imm = (InputMethodManager) c
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onRefresh() {
        // A pull-down has already put the view into the refreshing state, so the reply clears the
        // old rows before adding page 1.
        lv_drugs.setEnabled(false);
        pageNo = 1;
        getSearchDrug();
    }
    
    @Override
    public void onLoadMore() {
        // Marks loading before the request; the next page number was already set when the previous
        // reply was handled.
        mSwipeRefreshView.setLoading(true);
        getSearchDrug();
    }
}
