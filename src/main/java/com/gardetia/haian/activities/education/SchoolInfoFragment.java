/*
 * Lists the schools for one serial number, which is read from the fragment's arguments. The load
 * is started through loadData, the LazyBaseFragment hook, which sends request topic 100050.
 * onPostHandle reads the "schoolList" array, Gson turns it into SchoolInfo objects, and setData
 * switches between the list and a no-data panel. Tapping a row opens SchoolInfoDetailActivity,
 * passing the school name as the title and the SchoolInfo as a Serializable extra.
 */
package com.gardetia.haian.activities.education;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.education.SchoolInfoAdapter;
import com.gardetia.haian.model.main.city.education.SchoolInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.LoadingDiaolog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校信息列表fragment
 */
public class SchoolInfoFragment extends LazyBaseFragment implements AdapterView.OnItemClickListener {
	private Gson gson;
	private ListView lv_schoolinfo;// 学校列表
	private SchoolInfoAdapter schoolInfoAdapter;
	private List<SchoolInfo> schoolInfoList;
	private String serialNumber;// 序列号
	private Dialog popupDialog;
	private ProgressBar progressbar;
	private LinearLayout lin_no_data;
	private TextView tv_no_data;
	private HttpManager httpManger;
	private FrameLayout framelayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_schoolinfo, null);
		// Built with the inherited mHandler so that replies are delivered to onPostHandle below.
		httpManger = new HttpManager(getActivity(), mHandler);
		initView(view);
		setListener();
		return view;
	}

	private void initView(View view) {
		gson = new Gson();
		schoolInfoList = new ArrayList<SchoolInfo>();
		popupDialog = new LoadingDiaolog(getActivity());
		// The fragment must be created with arguments holding a "SerialNumber" string, since it is
		// read here with no null check.
		serialNumber = (String) getArguments().get("SerialNumber");
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		lv_schoolinfo = (ListView) view.findViewById(R.id.lv_schoolinfo);
		lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
		tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
		framelayout = (FrameLayout) view.findViewById(R.id.framelayout);
	}

	private void setListener() {
		lv_schoolinfo.setOnItemClickListener(this);
	}

	private void getSchoolInfo() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("serialNumber", serialNumber);
		httpManger.httpRequest(100050, paramsMap);

	}

	/**
	 * A null or empty list hides the list frame and shows the no-data panel. The adapter is
	 * created on the first non-empty result and only notified on later ones.
	 */
	private void setData() {
		if (schoolInfoList != null && schoolInfoList.size() > 0) {
			if (schoolInfoAdapter == null) {
				schoolInfoAdapter = new SchoolInfoAdapter(getActivity(), schoolInfoList);
				lv_schoolinfo.setAdapter(schoolInfoAdapter);
			} else {
				schoolInfoAdapter.notifyDataSetChanged();
			}
			framelayout.setVisibility(View.VISIBLE);
			lin_no_data.setVisibility(View.GONE);
		} else {
			framelayout.setVisibility(View.GONE);
			lin_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostHandle(int topic, Object object, int what, String errorMsg) {
		super.onPostHandle(topic, object, what, errorMsg);
		// The progress bar is hidden for every reply, whether it succeeded or failed.
		progressbar.setVisibility(View.GONE);
		if (ZjsyNetUtil.isSuccess(what)) {
			if (topic == 100050) {
				JSONObject jsonObject = (JSONObject) ((ZjsyParseResponse) object).getData();
				try {
					// getJSONArray throws if "schoolList" is missing. The catch below only logs
					// it, so the screen keeps its previous state apart from the hidden progress
					// bar.
					JSONArray jsonArray = jsonObject.getJSONArray("schoolList");
					schoolInfoList = gson.fromJson(jsonArray.toString(), new TypeToken<List<SchoolInfo>>() {
					}.getType());
					setData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (topic == 100050) {
				// Chooses the no-data message by whether any network is available. setData then
				// shows the panel if no schools have loaded yet.
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					tv_no_data.setText("请求失败，请稍后再试");
				} else {
					tv_no_data.setText("网络异常，请稍后再试");
				}
				setData();
			} else {
				// Failures for any other topic fall back to the shared network-error notice.
				NetworkUtils.showNetWorkError(getActivity());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// "title" and "SchoolInfo" are the keys SchoolInfoDetailActivity reads. Position indexes
		// the list currently held in schoolInfoList.
		Intent intent = new Intent(getActivity(), SchoolInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("title", schoolInfoList.get(position).getSchoolName());
		bundle.putSerializable("SchoolInfo", schoolInfoList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	protected void loadData() {
		getSchoolInfo();
	}

}
