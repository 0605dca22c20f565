/*
 * Lists the people the user can book appointments for and opens the add or edit screen for them.
 * onCreate requests the list through HttpManager, and onPostHandle fills personInfoList from the
 * JSON reply. setDate then binds the list to the ListView; when the list is empty or the request
 * fails, an empty or error panel is shown instead. Adding and editing both start
 * AddPatientActivity with request code 0, and a RESULT_OK reply to that code fetches the list
 * again.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.reservation.PatientListAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.PatientInfoBean;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private PatientListAdapter patientListAdapter;
	private List<PatientInfoBean> personInfoList;
	private TextView text_title,tv_add_patient,tv_no_data;
	private ListView lv_patient;
	private RelativeLayout btn_left;
	private LinearLayout lin_add_people,lin_no_data;
	private Gson gson;
	private HttpManager http;
	/**
	 * Read from the launching intent's position extra, defaulting to 0.
	 */
	private int sposition;
	private JSONArray jsonArray=null;
	private static final String IT_ACTION="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_list);
		http = new HttpManager(this, mHandler);
		initView();
		setListener();
		getPersonInfoList();
	}
	
	private void initView(){
		gson=new Gson();
		personInfoList=new ArrayList<PatientInfoBean>();
		tv_no_data=(TextView) findViewById(R.id.tv_no_data);
		tv_add_patient=(TextView) findViewById(R.id.tv_add_patient);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getIntent().getStringExtra("title"));
		sposition=getIntent().getIntExtra("position", 0);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		lin_add_people=(LinearLayout) findViewById(R.id.lin_add_people);
		lin_no_data=(LinearLayout) findViewById(R.id.lin_no_data);
		lv_patient=(ListView) findViewById(R.id.lv_patient);
	}
	
	private void setListener(){
		btn_left.setOnClickListener(this);
		lin_add_people.setOnClickListener(this);
		tv_add_patient.setOnClickListener(this);
		lv_patient.setOnItemClickListener(this);
	}
	
	/**
	 * 获取挂号人员信息列表
	 */
	private void getPersonInfoList(){
		HashMap<String, String> params = new HashMap<String, String>();
		// The request is sent with no parameters; onPostHandle matches the reply by the same id.
		http.httpRequest(100064, params);
		showWaitDialog(true);
	}
	
	/**
	 * 设置挂号人员列表数据
	 */
	private void setDate(){
		// The adapter is created once and later calls only notify it; personInfoList is cleared
		// and refilled in place rather than replaced, so the instance passed to the constructor
		// stays the one this activity updates.
		if (patientListAdapter == null) {
			patientListAdapter=new PatientListAdapter(this, personInfoList);
			lv_patient.setAdapter(patientListAdapter);
			
		}else{
			patientListAdapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.lin_add_people:
			// it_action 0 marks an add, as opposed to 1 for an edit in onItemClick; the layout row
			// and the text both start the same screen.
			Intent intent=new Intent(this,AddPatientActivity.class);
			intent.putExtra("title", "添加就诊人");
			intent.putExtra("it_action", "0");
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_add_patient:
			Intent intent_add=new Intent(this,AddPatientActivity.class);
			intent_add.putExtra("title", "添加就诊人");
			intent_add.putExtra("it_action", "0");
			startActivityForResult(intent_add, 0);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,AddPatientActivity.class);
		
		Bundle bundle=new Bundle();
		// The chosen patient travels as a serializable extra, so the edit screen can prefill its
		// fields.
		bundle.putSerializable("personInfo", personInfoList.get(position));
		intent.putExtra("title", "修改就诊人");
		intent.putExtra("it_action", "1");
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
		
	}
	
	@Override
	protected void onPostHandle(int whatAction, Object obj, int resCode,
			String reMsg) {
		super.onPostHandle(whatAction, obj, resCode, reMsg);
		dismissWaitDialog();
		if (ZjsyNetUtil.isSuccess(resCode)) {
			switch (whatAction) {
			case 100064:
				ZjsyParseResponse response = (ZjsyParseResponse) obj;
				
				JSONObject jobj = (JSONObject) response.getData();
				
				try {
					// A missing personInfoList key throws JSONException, which is logged and
					// leaves the list and views as they were.
					jsonArray = jobj.getJSONArray("personInfoList");
					int length=jsonArray.length();
					// Cleared before refilling, so a reload does not duplicate entries.
					personInfoList.clear();
					// An empty array shows the no-data panel with the add button; a non-empty one
					// hides the panel.
					if (length==0) {
						tv_add_patient.setVisibility(View.VISIBLE);
						lin_no_data.setVisibility(View.VISIBLE);
					}else{
						lin_no_data.setVisibility(View.GONE);
						
						for(int i=0;i<length;i++){
							PatientInfoBean patientbean=new PatientInfoBean();
							// Gson converts each element from its JSON text; this result replaces
							// the bean created on the line above.
							patientbean=gson.fromJson(jsonArray.getJSONObject(i).toString(), PatientInfoBean.class);
							personInfoList.add(patientbean);
						}
					}
					
					setDate();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
				
			}
		}else{
			switch (whatAction) {
			case 100064:
				// The message tells a missing connection apart from a failed request; the add
				// button is hidden in both cases.
				if (!NetworkUtils.isNetworkAvailable(this)) {
					tv_no_data.setText("网络异常，请稍后再试");
				}else{
					tv_no_data.setText("请求失败，请稍后再试");
				}
				tv_add_patient.setVisibility(View.GONE);
				lin_no_data.setVisibility(View.VISIBLE);
				break;
				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for request 0, sent by either the add or the edit path, reloads the
		// list.
		if (resultCode == RESULT_OK && requestCode == 0) {
			getPersonInfoList();
		}
	}

	
	
}
