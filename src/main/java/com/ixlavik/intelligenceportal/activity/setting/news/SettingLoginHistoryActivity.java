/*
 * Shows the user's login history as a paged list. initView requests the first page as request
 * 2908, asking for PAGE_NUM entries with a fixed time string as the loginTime cursor. The boolean
 * onPostHandle overload appends each returned page to historyList and calls setData. setData shows
 * or hides the footer according to hasNextPage, binds or refreshes the adapter, and then sets the
 * ListView's height explicitly from the row count.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.model.setting.LoginHistoryItem;
import com.ixlavik.intelligenceportal.model.setting.LoginHistoryList;
import com.ixlavik.intelligenceportal.net.HttpManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingLoginHistoryActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Adapter over the activity's historyList. It inflates setting_loginhistory_item rows and
	 * reuses them through a ViewHolder stored in each row's tag.
	 */
	class SettingLoginHistoryAdapter extends BaseAdapter  {
		
		class ViewHolder {
			private TextView textDevice;
			private TextView textTime;
		}
		
		private Context mContext;
		private List<LoginHistoryItem> historyList;
		
		public SettingLoginHistoryAdapter(Context context, List<LoginHistoryItem> list) {
			this.historyList = list;
			this.mContext = context;
		}
		
		@Override
		public int getCount()
		{
			// The row count is the list size, so the list given to the adapter must not be null.
			return historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		/**
		 * Replaces the backing list without notifying the view. Callers must call
		 * notifyDataSetChanged afterwards, as setData does.
		 */
		public void setHistoryList(List<LoginHistoryItem> list) {
			this.historyList = list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// A recycled view already carries its ViewHolder in its tag, so the id lookups happen
			// only when a row is first inflated.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.setting_loginhistory_item, null);
				holder = new ViewHolder();
				holder.textDevice = (TextView) convertView.findViewById(R.id.loginhistory_device);
				holder.textTime = (TextView) convertView.findViewById(R.id.loginhistory_time);
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final LoginHistoryItem item = historyList.get(position);
			
			return convertView;
		}
		
	}

	/**
	 * Page size, sent as currNum. A reply with exactly this many entries is taken to mean another
	 * page may exist.
	 */
	private static final int PAGE_NUM = 20;
	private static final String LATEST_TIME = "2199-12-31 00:00:00";
	private RelativeLayout btnBack;
	private TextView textTitle;
	private SettingLoginHistoryAdapter mAdapter;
	private ListView listLoginHistory;
	/**
	 * Accumulates every page received. setData hands this same instance to the adapter.
	 */
	private List<LoginHistoryItem> historyList = new ArrayList<LoginHistoryItem>();
	private View moreView;
	private TextView bt;
	private HttpManger http;
	boolean hasNextPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_loginhistory);
		initView();
	}
	
	private void initView() {
		listLoginHistory = (ListView) findViewById(R.id.history_list);
		moreView = getLayoutInflater().inflate(R.layout.xlistview_footer_loginhistory, null);
		// The footer is added before any adapter is set, which older Android versions require for
		// ListView footers.
		listLoginHistory.addFooterView(moreView);
		btnBack = (RelativeLayout) findViewById(R.id.btn_left);
		btnBack.setOnClickListener(this);
		bt = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setText("登录历史");
		bt.setOnClickListener(this);
		http = new HttpManger(this, mHandler);
		requestGetLoginHistory(LATEST_TIME);
	}

	/**
	 * Sends one page request and shows the dialog. The dialog is dismissed in onPostHandle.
	 */
	private void requestGetLoginHistory(String loginTime) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("currNum", String.valueOf(PAGE_NUM));
		parameters.put("loginTime", loginTime);
		http.httpRequest(2908, parameters);
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}
	
	/**
	 * Takes each row's height from fixed dimension resources instead of measuring rows. Each row
	 * adds loginhistory_item_height plus the divider height, and the footer adds
	 * loginhistory_more_height only while it is visible. For example, 3 rows at 60px with a 1px
	 * divider and a visible 50px footer give 3*(60+1)+50 = 233px.
	 */
	private void setListViewHeight(ListView listView, BaseAdapter adapter, int historyCount) 
 {
		int totalHeight = 0;
		for (int i = 0; i < historyCount; i++)
		{
			View listItem = adapter.getView(i, null, listView);
			totalHeight += (getResources().getDimensionPixelSize(R.dimen.loginhistory_item_height) + listView.getDividerHeight());
		}
		int footHeight = getResources().getDimensionPixelSize(R.dimen.loginhistory_more_height);
		if  (moreView.getVisibility() == View.VISIBLE) {
			totalHeight += footHeight;
		}
		// The height is written into the list's existing layout params, which are present once
		// setContentView has attached the list.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
	
	private void setData() {
		
		if (historyList == null) {
			return;
		}
		
		if (hasNextPage) {
			moreView.setVisibility(View.VISIBLE);
		} else {
			moreView.setVisibility(View.GONE);
		}
		
		// The adapter is created on the first reply. Later replies reuse it and only refresh it.
		if (mAdapter == null) {
			mAdapter = new SettingLoginHistoryAdapter(this, historyList);
			listLoginHistory.setAdapter(mAdapter);
		} else {
			mAdapter.setHistoryList(historyList);
			mAdapter.notifyDataSetChanged();
		}
		
		// Footer visibility is set above this call because the height calculation reads it.
		setListViewHeight(listLoginHistory, mAdapter, historyList.size());

	}

	@Override
	protected void onPostHandle(int requestCode, Object data, boolean result,
			int resultCode) {
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		super.onPostHandle(requestCode, data, result, resultCode);
		if (!result) {
			return;
		}
		if (requestCode == 2908) {
			LoginHistoryList list = (LoginHistoryList) data;
			// For example, 20 entries set hasNextPage to true and show the footer, while 7 entries
			// hide it. A final page that holds exactly 20 entries still shows the footer.
			if (list.getHistorys().size() == PAGE_NUM) {
				hasNextPage = true;
			} else {
				hasNextPage = false;
			}
			// Pages are appended and never replaced, so historyList grows with each reply.
			historyList.addAll(list.getHistorys());
			setData();

		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.xlistview_footer_hint_textview:
			if (historyList.size() > 1) {
				LoginHistoryItem item = historyList.get(historyList.size() - 1);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

}
