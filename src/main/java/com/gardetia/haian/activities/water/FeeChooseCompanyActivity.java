/*
 * Shows the water-fee payment companies fetched from the server and returns the one the user taps
 * to the calling activity. onCreate reads any earlier choice from the "company" extra, then sends
 * request 100074. onPostHandle parses the reply's "companyList" array into list and builds the
 * adapter, pre-marking the entry that matches the earlier choice. Tapping a row returns that item
 * under "company" with RESULT_OK; the back button returns RESULT_CANCELED.
 */
package com.gardetia.haian.activities.water;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.model.family.fee.CompanyItem;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: FeeChooseCompanyActivity 
 * @Description: 选择缴费单位界面 
 */
public class FeeChooseCompanyActivity extends BaseActivity implements View.OnClickListener{
	private TextView textTitle;
	private TextView textTip;
	private ListView listCompany;
	private RelativeLayout btnBack;
	private Gson gson;
	private HttpManager http;
	/**选中的缴费单位项*/
	private CompanyItem item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_choosecompany);

		gson=new Gson();
		// Null when the caller passed no "company" extra; then no match is searched and the
		// adapter's default index 0 stays marked.
		item = (CompanyItem)this.getIntent().getSerializableExtra("company");

		http = new HttpManager(this, mHandler);
		initView();
		sendCompayListRequest();
	}

	/**
	 * 请求缴费单位列表
	 */
	private void sendCompayListRequest() {
		HashMap<String,String> params = new HashMap<String,String>();
		// The params map is empty; the same tag 100074 is checked in onPostHandle to recognise
		// this reply.
		http.httpRequest(100074, params);
		showWaitDialog(true);
	}

	private void initView() {
		textTip=(TextView)findViewById(R.id.fee_tip);
		listCompany=(ListView)findViewById(R.id.fee_list);
		textTitle=(TextView)findViewById(R.id.text_title);
		btnBack=(RelativeLayout)findViewById(R.id.btn_left);
		btnBack.setOnClickListener(this);
		listCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Marks the tapped row before the result is sent back.
				mCompanyAdapter.setSelectedIndex(index);
				mCompanyAdapter.notifyDataSetChanged();
				// The list field is filled in setDataCompanyList, which also sets the adapter, so
				// rows can only be tapped after it is set.
				CompanyItem item=list.get(index);
				Intent intent=new Intent();
				intent.putExtra("company", item);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		textTitle.setText("水费查询");
		textTip.setVisibility(View.VISIBLE);
	}

	private CompanyAdapter mCompanyAdapter;
	private List<CompanyItem> list;

	@Override
	protected void onPostHandle(int tag, Object msg, int code, String msgDesc) {
		super.onPostHandle(tag, msg, code, msgDesc);
		// The wait dialog is dismissed for every reply, including failed ones, before the result
		// code is checked.
		dismissWaitDialog();
		if (ZjsyNetUtil.isSuccess(code)) {
			if (tag == 100074) // 加载水费单位列表
			{
				ZjsyParseResponse response = (ZjsyParseResponse) msg;
				JSONObject mJsonObject = (JSONObject) response.getData();
				try {
					JSONArray array=mJsonObject.getJSONArray("companyList");
					setDataCompanyList(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void setDataCompanyList(JSONArray array) {
		// A TypeToken is needed so Gson builds a List of CompanyItem rather than generic maps.
		list=gson.fromJson(array.toString(), new TypeToken<List<CompanyItem>>(){}.getType());
		mCompanyAdapter = new CompanyAdapter(this, list);
		if (item!=null) {
			for (int i = 0; i < list.size(); i++) {
				// A row matches only if both id and name equal the earlier choice; the first match
				// wins. With no match, index 0 stays selected.
				if (item.getId().equals(list.get(i).getId())&&item.getName().equals(list.get(i).getName())) {
					mCompanyAdapter.setSelectedIndex(i);
					break;
				}
			}
		}

		listCompany.setAdapter(mCompanyAdapter);
	}

	/**
	 * 
	 * @ClassName: CompanyAdapter 
	 * @Description: 缴费单位列表适配器 
	 */
	class CompanyAdapter extends BaseAdapter {
		/**
		 * Index of the only row whose check image is visible; 0 until changed, so the first row
		 * shows as chosen by default.
		 */
		private int selectedIndex = 0;
		private Context mContext;
		private List<CompanyItem> companyList;

		public CompanyAdapter(Context c, List<CompanyItem> listCompany) {
			this.mContext = c;
			this.companyList = listCompany;
		}

		@Override
		public int getCount() {
			return companyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewHolder holder;
			// Inflates a new row only when there is no recycled view to reuse; recycled rows carry
			// their ViewHolder as the tag.
			if (convertView == null) {
				view = inflater.inflate(R.layout.fee_companyitem, null);
				holder = new ViewHolder();
				holder.imageChoosed = (ImageView) view
						.findViewById(R.id.company_choosed);
				holder.textCompanyName = (TextView) view
						.findViewById(R.id.company_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			CompanyItem item = companyList.get(position);
			holder.textCompanyName.setText(item.getName());
			// Each row is redrawn against selectedIndex, so after notifyDataSetChanged only one
			// row shows the check image.
			if (selectedIndex == position) {
				holder.imageChoosed.setVisibility(View.VISIBLE);
			} else {
				holder.imageChoosed.setVisibility(View.GONE);
			}
			return view;
		}

		class ViewHolder {
			private ImageView imageChoosed;
			private TextView textCompanyName;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		if (v.getId()==R.id.btn_left) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
