/*
 * Loads the user's follow-up records from the server, splits them by follow-up type into two
 * groups, and lists one row per non-empty group; tapping a row opens `FollowInfoDetailActivity`
 * with that group's records and name. `onCreate` builds the `HttpManager` with the base activity's
 * handler, then `requestGetInfo` sends the ID-card request and shows a wait dialog. The reply
 * arrives in `onPostHandle`, which dismisses the dialog and either passes the response JSON to
 * `setData` or shows the no-data view. `setData` fills the two type lists and `followInfosList`,
 * which both the list adapter and the item click handler read by position.
 */
package com.gardetia.haian.activities.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.healthrecord.FollowUpInfoAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.healthrecord.FollowInfo;
import com.gardetia.haian.model.main.city.healthrecord.FollowInfos;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpInfoActivity extends BaseActivity implements View.OnClickListener {
	private HttpManager http;
	private Gson gson;
	private FollowUpInfoAdapter followInfoAdapter;
	private ListView mListView;
	private RelativeLayout btn_left;
	private TextView text_title;
	/**
	 * Holds at most two entries, type 1 before type 2, and only for types that have records; its
	 * positions match the list rows.
	 */
	private ArrayList<FollowInfos> followInfosList;
	private ArrayList<FollowInfo> followInfoList_gxy;
	private ArrayList<FollowInfo> followInfoList_tnb;
	private LinearLayout lin_no_data;
	private TextView tv_no_data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followupinfo);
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
		mListView  = (ListView) findViewById(R.id.my_listview);
		text_title.setText(getIntent().getStringExtra("title"));

		followInfoList_gxy = new ArrayList<FollowInfo>();
		followInfoList_tnb = new ArrayList<FollowInfo>();
		followInfosList = new ArrayList<FollowInfos>();
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// `position` indexes `followInfosList` directly because this list has no header
				// view; the group's whole record list goes to the detail activity under the
				// "followInfo" extra.
				Intent intent=new Intent(FollowUpInfoActivity.this, FollowInfoDetailActivity.class);
				intent.putExtra("followInfo",followInfosList.get(position).getFollowInfo());
				intent.putExtra("title", followInfosList.get(position).getName());
				startActivity(intent);
			}
		});
	}

	private void requestGetInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// The ID number comes from the app-wide `IpApplication` instance, and request id 100054 is
		// matched again in `onPostHandle` to route the reply.
		map.put("idCard", IpApplication.getInstance().idNumber);
		http.httpRequest(100054, map);
		showWaitDialog(true);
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

	private void setData(String result,String message) {
		// This local `Gson` shadows the field created in `initView`.
		Gson gson=new Gson();
		try {
	        JSONObject jsonObject = new JSONObject(result);
	        // A missing or non-array followList throws JSONException, which is caught below and
	        // shows the no-data view.
	        JSONArray jsonArray = jsonObject.getJSONArray("followList");
            //添加数据
            if (jsonArray.length() > 0) {
            	for(int i=0;i<jsonArray.length();i++){
                    // `optString` returns "" for a missing `FOLLOW_TYPE`, so such a record matches
                    // neither branch and is dropped; for types "1", "2", "1" the first list gets
                    // two records, the second gets one, and two rows are shown.
                    String type = jsonArray.getJSONObject(i).optString("FOLLOW_TYPE");//	随访类型(1-高血压；2-糖尿病)
                    FollowInfo followInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(),  FollowInfo.class);
                    if("1".equals(type)){//高血压
                    	followInfoList_gxy.add(followInfo);
                    }else if("2".equals(type)){//糖尿病
                    	followInfoList_tnb.add(followInfo);
                    }           		
            	}
            	// A group is added only when it has records, so with only type-2 records the
            	// single row at position 0 is the diabetes group.
            	if(followInfoList_gxy!=null&&followInfoList_gxy.size()>0){
            		FollowInfos info = new FollowInfos();
            		info.setName("高血压随访");
            		info.setFollowInfo(followInfoList_gxy);
            		followInfosList.add(info);
            	}
            	if(followInfoList_tnb!=null&&followInfoList_tnb.size()>0){
            		FollowInfos info = new FollowInfos();
            		info.setName("糖尿病随访");
            		info.setFollowInfo(followInfoList_tnb);
            		followInfosList.add(info);
            	}
				// The adapter is created on the first data and only refreshed afterwards.
				if(followInfoAdapter==null){
					followInfoAdapter = new FollowUpInfoAdapter(FollowUpInfoActivity.this,followInfosList);
					mListView.setAdapter(followInfoAdapter);
				}else{
					followInfoAdapter.notifyDataSetChanged();
				}
			}else{
				// message is shown when followList is empty or cannot be read.
				tv_no_data.setText(message);
				lin_no_data.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tv_no_data.setText(message);
			lin_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostHandle(int id, Object data, int status, String message) {
		super.onPostHandle(id, data, status, message);
		dismissWaitDialog();
		// On success the response's data is cast to a `JSONObject` and serialised back to a string
		// for `setData`, with a fixed failure message for an empty or unreadable list.
		if (ZjsyNetUtil.isSuccess(status)) {
			if (id == 100054) {
				ZjsyParseResponse response = (ZjsyParseResponse) data;
				JSONObject jsonObject = (JSONObject) response.getData();
				setData(jsonObject.toString(),"请求失败，请稍后再试");
			}
		} else {
			if (id == 100054) {
				// On failure the message depends on whether a network is available: a general
				// request failure if it is, a network error if not.
				boolean isNetAvailable = NetworkUtils.isNetworkAvailable(FollowUpInfoActivity.this);
				if(isNetAvailable){
					tv_no_data.setText("请求失败，请稍后再试");
				}else{
					tv_no_data.setText("网络异常，请稍后再试");
				}
				lin_no_data.setVisibility(View.VISIBLE);
			}
		}
	}
}
