/*
 * Shows the user's login history page by page. initView adds a footer with a "load more" hint and
 * requests page pageNo, 20 items per page, under code 100099. onPostHandle appends each page's
 * logList to historyList and advances pageNo while pages remain. setData then sets the footer text
 * and either creates the adapter or refreshes it. Tapping the footer requests the next page. The
 * adapter is handed the same historyList object, so appended rows appear on notifyDataSetChanged.
 */
package com.gardetia.haian.activities.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.model.setting.LoginHistoryItem;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <b>登录历史界面</b>
 * </p>
 */
public class LoginHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Accumulates every loaded page and is never cleared; the adapter reads this same list.
     */
    private List<LoginHistoryItem> historyList = new ArrayList<LoginHistoryItem>();
    private MyListView listLoginHistory;
    private TextView bt;
    private View moreView;
    private SettingLoginHistoryAdapter mAdapter;
    private HttpManager http;
    private TextView text_title;
    private RelativeLayout btn_left;
    private static final int pageSize = 20;
    /**
     * The 1-based page number of the next request; only onPostHandle advances it, after a page
     * arrives.
     */
    private int pageNo = 1;
    /**
     * Set from the reply's totalPages; setData uses it to enable or disable the footer.
     */
    boolean hasNextPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginhistory);
        initView();
    }

    /**
     * init控件
     */
    private void initView() {
        listLoginHistory = (MyListView) findViewById(R.id.history_list);
        // Inflated footer whose hint TextView acts as the "load more" button.
        moreView = getLayoutInflater().inflate(R.layout.xlistview_footer_history, null);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        bt = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("登录历史");
        bt.setOnClickListener(this);
        // Added before setData sets the adapter, so the footer appears below the rows.
        this.listLoginHistory.addFooterView(moreView);
        // Created before requestGetLoginHistory, which sends through it.
        http = new HttpManager(this, mHandler);
        requestGetLoginHistory();

    }

    private void requestGetLoginHistory() {
        Map params = new HashMap<>();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize);
        // The code 100099 is what onPostHandle matches for this reply.
        http.httpRequest(100099, params);
        this.showWaitDialog(true);
    }

    private void setListViewHeight(ListView listView, BaseAdapter adapter, int num) {
        int totalHeight = 0;
        for (int i = 0; i < num; i++) {
            adapter.getView(i, null, listView);
            totalHeight += getResources().getDimensionPixelSize(R.dimen.loginhistory_item_height) + listView.getDividerHeight();
        }
        int more = getResources().getDimensionPixelSize(R.dimen.loginhistory_more_height);
        if (moreView.getVisibility() == View.VISIBLE) {
            totalHeight += more;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    private void setData() {
        if (historyList == null) {
            return;
        }
        // A disabled TextView gets no clicks, so after the last page the footer stops sending
        // requests.
        if (hasNextPage) {
            bt.setText(R.string.xlistview_footer_hint_normal);
            bt.setEnabled(true);
        } else {
            bt.setText("已加载完全部数据...");
            bt.setEnabled(false);
        }
        // The first page creates the adapter; later pages pass it the same list and refresh.
        if (mAdapter == null) {
            mAdapter = new SettingLoginHistoryAdapter(this, historyList);
            listLoginHistory.setAdapter(mAdapter);
        } else {
            mAdapter.setHistoryList(historyList);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onPostHandle(int reqCode, Object resObj, int flag, String errorMsg) {
        super.onPostHandle(reqCode, resObj, flag, errorMsg);
        dismissWaitDialog();
        if (ZjsyNetUtil.isSuccess(flag)) {
            Gson gson = new Gson();
            List<LoginHistoryItem> logins = new ArrayList<LoginHistoryItem>();
            if (reqCode == 100099) {
                ZjsyParseResponse response = (ZjsyParseResponse) resObj;
                JSONObject data = (JSONObject) response.getData();
                JSONObject object = response.getJsonObj();
                try {
                    // totalPages comes from the top-level "page" object, while the rows come from
                    // the data object. If either is missing, the exception skips the page update
                    // and leaves logins empty.
                    int totalPages = object.getJSONObject("page").optInt("totalPages");
                    logins = gson.fromJson(data.getJSONArray("logList").toString(), new TypeToken<List<LoginHistoryItem>>() {
                    }.getType());
                    // pageNo still holds the page just loaded. With totalPages 3: after page 1,
                    // pageNo becomes 2 and hasNextPage is true; after page 3, pageNo equals
                    // totalPages and hasNextPage turns false. totalPages 0 means no pages at all.
                    if (totalPages == 0) {
                        hasNextPage = false;
                    } else {
                        if (pageNo != totalPages) {
                            pageNo += 1;
                            hasNextPage = true;
                        } else {
                            hasNextPage = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, in which case it appends nothing but still
                // refreshes the footer.
                historyList.addAll(logins);
                setData();
            }
        } else {
            if (reqCode == 100099) {
                // Failures are reported through ZjsyNetUtil; the list and pageNo stay unchanged,
                // so the next tap retries the same page.
                ZjsyNetUtil.showNetworkError(this, reqCode, flag, errorMsg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.xlistview_footer_hint_textview:
            // A tap requests more only when over one row is loaded; with zero or one row it does
            // nothing.
            if (historyList.size() > 1) {
                LoginHistoryItem msg = historyList.get(historyList.size() - 1);
                requestGetLoginHistory();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Inner adapter showing each item's device model and time. getItem and getItemId are not used
     * here; rows are read straight from historyList by position.
     */
    class SettingLoginHistoryAdapter extends BaseAdapter {
        private Context mContext;
        private List<LoginHistoryItem> historyList;

        public SettingLoginHistoryAdapter(Context context, List<LoginHistoryItem> loginhistory) {
            this.historyList = loginhistory;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The activity passes its own historyList here, so this keeps the two sharing one list.
         */
        public void setHistoryList(List<LoginHistoryItem> historyList) {
            this.historyList = historyList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            ViewHolder holder = null;
            // Reuses recycled rows through the ViewHolder tag, so a row is only inflated when no
            // recycled row is given.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.setting_loginhistory_item, null);
                holder = new ViewHolder();
                holder.textDevice = (TextView) convertView.findViewById(R.id.loginhistory_device);
                holder.textTime = (TextView) convertView.findViewById(R.id.loginhistory_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LoginHistoryItem historyItem = historyList.get(position);
            holder.textDevice.setText(historyItem.getDevModel());
            // The time is shown after a fixed "使用时间: " label, as the server sends it.
            holder.textTime.setText("使用时间: " + historyItem.getOperateTime());
            return convertView;
        }

        class ViewHolder {
            private TextView textDevice;
            private TextView textTime;
        }
    }

}
