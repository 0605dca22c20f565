/*
 * Shows a list of popular drug search terms fetched from the server and sends the user into
 * SearchDrugsActivity, either with a tapped term as the keyword or with an empty one from the
 * search bar. onCreate ties the HttpManager to the base class handler, finds the views, sends
 * request 100080 and then attaches the listeners. The reply arrives in onPostHandle, which parses
 * the popularSearch array into drugsInfoList and hands it to a DrugsAdapter. Because the same
 * drugsInfoList instance backs the adapter and onItemClick, list positions map directly to terms.
 * Both ways out, the back view and the system back key, log a moduleOut record before leaving.
 */
package com.gardetia.haian.activities.drugs;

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
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.drugs.DrugsAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private RelativeLayout btn_left;
    private TextView text_title;
    private Gson gson;
    /**
     * Holds the popular search terms; it is replaced by each parsed reply and read by position in
     * onItemClick, so it has to stay the list that was passed to the adapter.
     */
    private List<String> drugsInfoList;
    private ListView lv_drugs;
    private LinearLayout lin_search;
    private DrugsAdapter drugsAdapter;
    private HttpManager httpManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs);
        httpManager = new HttpManager(this,mHandler);
        initView();
        getDrugsList();
        setListener();
    }

    /**
     * Sends request code 100080 with an empty parameter map; the result comes back later through
     * onPostHandle, which also dismisses the wait dialog shown here.
     */
    private void getDrugsList() {
        HashMap<String,Object> map=new HashMap<String,Object>();
        httpManager.httpRequest(100080,map);
        showWaitDialog(true);
    }

    private void initView() {
        gson = new Gson();
        drugsInfoList = new ArrayList<>();
        text_title = (TextView)findViewById(R.id.text_title);
        text_title.setText(getIntent().getStringExtra("title"));
        btn_left = (RelativeLayout)findViewById(R.id.btn_left);
        lv_drugs = (ListView)findViewById(R.id.lv_drugs);
        lin_search = (LinearLayout)findViewById(R.id.lin_search);
    }
    
    private void setListener(){
        btn_left.setOnClickListener(this);
        lin_search.setOnClickListener(this);
        lv_drugs.setOnItemClickListener(this);
    }

    private void setData(List<String> drugsInfo){
        // An adapter is only built for a non-empty list, so on an empty reply the ListView keeps
        // whatever adapter it already had, which on first load is none.
        if(drugsInfo!=null&&drugsInfo.size()>0){
        	drugsAdapter = new DrugsAdapter(DrugsActivity.this, drugsInfo);
        	lv_drugs.setAdapter(drugsAdapter);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            // Logs a moduleOut record keyed by the caller's key extra before finishing;
            // onBackPressed does the same, so either way out is recorded.
            RecordManager.getInstance(this).addRecord("moduleOut",getIntent().getStringExtra("key"), "");
            this.finish();
            break;
        case R.id.lin_search:
            Intent intent_search = new Intent(this,SearchDrugsActivity.class);
            // With an empty keyword, SearchDrugsActivity opens with an empty search box and still
            // runs its first search with that empty text.
            intent_search.putExtra("keyWord", "");
            intent_search.putExtra("title", "药品查询");
            startActivity(intent_search);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onPostHandle(int HttpResult, Object result, int statusCode,
            String message) {
        super.onPostHandle(HttpResult, result, statusCode, message);
        dismissWaitDialog();
        // Both branches act only on request code 100080, so replies to any other code are ignored
        // here.
        if (ZjsyNetUtil.isSuccess(statusCode)) {
            if(HttpResult == 100080){
                JSONObject dataJsonObject = (JSONObject) ((ZjsyParseResponse) result).getData();
                JSONArray jsonarray = null;
                try {
                    // getJSONArray throws JSONException when popularSearch is missing or is not an
                    // array; that skips setData entirely and leaves the list as it was.
                    jsonarray = dataJsonObject.getJSONArray("popularSearch");
                    if(jsonarray!=null&&jsonarray.length()>0){
                        drugsInfoList = gson.fromJson(jsonarray.toString(), new TypeToken<List<String>>() {}.getType());
                        if(drugsInfoList.size()<=0){
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both non-empty and empty arrays; with an empty array drugsInfoList
                    // keeps its previous contents, which on first load is the empty list from
                    // initView, so nothing is bound.
                    setData(drugsInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if(HttpResult == 100080){
                Toast.makeText(this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(DrugsActivity.this,SearchDrugsActivity.class);
        // The position indexes drugsInfoList directly, and the tapped term becomes the keyword
        // that SearchDrugsActivity puts in its search box and submits.
        intent.putExtra("keyWord",drugsInfoList.get(position));
        intent.putExtra("title", "药品查询");
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        RecordManager.getInstance(this).addRecord("moduleOut",getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
}
