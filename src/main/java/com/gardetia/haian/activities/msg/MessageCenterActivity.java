/*
 * Shows a paged list of pushed messages fetched from a server through HttpManager, with each
 * response handled in onPostHandle by its request code. Registered users (user type "0") load
 * pages with request 100096 and their user id; every other user type loads pages with 100095 and
 * no id. Each page's items are appended to msgInfoListNew, which the adapter reads directly, so a
 * pull-to-refresh clears it and restarts at page 1 while load-more keeps appending. pageNo moves
 * forward only after a page arrives that is not the last one. For registered users, tapping a
 * message also sends a read-status update (100097 or 100092), and when that succeeds the list is
 * cleared and reloaded from page 1.
 */
package com.gardetia.haian.activities.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.IntentActivityUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.refresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表页面
 *
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener {
    //头标题
    private TextView text_title;
    //返回按钮
    private RelativeLayout btn_left;
    //没有数据的状态
    private TextView tv_no_data;
    //没有数据、加载失败、网络异常的状态
    private LinearLayout lin_no_data;
    //信息列表
    private ListView lv_msg;
    //请求服务器
    private HttpManager http;
    //json转对象
    private Gson gson;
    //加入尾部
    private View mFooterView;
    //适配器
    private MsgAdapter msgAdapter;
    //请求页数
    private int pageNo = 1;
    //每页请求条数
    private int pageSize = 20;
    //数据集合
    private List<MsgInfo> msgInfoList;
    //最新数据集合
    private List<MsgInfo> msgInfoListNew;
    //刷新布局
    private SwipeRefreshView mSwipeRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        // Every request built below goes through this manager, and its outcome comes back to
        // onPostHandle with the same request code.
        http = new HttpManager(this, mHandler);
        // initView has to run before setListener and before the first request, because both use
        // views and lists that initView assigns. onPostHandle appends to msgInfoListNew without a
        // null check.
        initView();
        setListener();
        // A user type of exactly "0" takes the registered path, and any other value is treated as
        // a guest. The same test is repeated in onRefresh, onLoadMore and onItemClick.
        if (ZjsyApplication.getInstance().getUserType().equals("0")) {
            requestMsg();
        } else {
            requestGuestMsg();
        }
    }

    @Override
    protected void onPostHandle(int requestCode, Object disObj, int rspCode, String jsonRspData) {
        // The wait dialog is dismissed on every response, including the read-status updates, which
        // never showed one.
        dismissWaitDialog();
        super.onPostHandle(requestCode, disObj, rspCode, jsonRspData);
        // A failure changes the screen only for the two list requests. A failed 100092 or 100097
        // update falls through the switch and is ignored, and the early return skips the success
        // handling in either case.
        if (!ZjsyNetUtil.isSuccess(rspCode)) {
            switch (requestCode) {
                case 100095:
                case 100096:
                    // 结束刷新
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    lv_msg.setEnabled(true);
                    // If the network is reachable, the failure is reported as a request error. If
                    // it is not, it is reported as a network error.
                    if(NetworkUtils.isNetworkAvailable(this)){
                        mSwipeRefreshView.setVisibility(View.GONE);
                        tv_no_data.setText("请求失败，请稍后再试");
                    }else{
                        mSwipeRefreshView.setVisibility(View.GONE);
                        tv_no_data.setText("网络异常，请稍后再试");
                    }
                    // The whole list is hidden behind the status panel, even when earlier pages
                    // had already loaded.
                    lin_no_data.setVisibility(View.VISIBLE);
                    break;
            }
            return;
        }
        switch (requestCode) {
            // After a successful read-count update, the shared list is emptied and the adapter
            // notified so no stale rows remain. The request then starts again at page 1.
            case 100092:
                if (msgInfoListNew != null)
                    msgInfoListNew.clear();
                if (msgAdapter != null)
                    msgAdapter.notifyDataSetChanged();
                pageNo = 1;
                requestMsg();
                break;
            case 100095:
                ZjsyParseResponse response = (ZjsyParseResponse) disObj;
                JSONObject jsonData = (JSONObject) response.getData();
                JSONObject jsonObj = response.getJsonObj();

                // During a pull-to-refresh, the incoming first page replaces the old rows. On the
                // first load or a load-more, rows are appended instead.
                if (mSwipeRefreshView.isRefreshing()) {
                    msgInfoListNew.clear();
                }
                try {
                    // A missing "page" object or list array throws here. pageNo then stays as it
                    // was, and the catch below shows the list and ends the refresh.
                    JSONObject page = jsonObj.getJSONObject("page");
                    // optInt yields 0 when the key is absent, so pageNo (always at least 1) never
                    // matches, and every response is treated as having more pages. With totlePage
                    // 3, pages 1 and 2 advance pageNo to 2 and then 3. The response for page 3
                    // matches and shows the footer.
                    int totlePage = page.optInt("totlePage");
                    JSONArray msdArray = jsonData.getJSONArray("allMsgList");
                    // msgInfoList is only a holder for the parsed page. The adapter is bound to
                    // msgInfoListNew, which is filled in the loop below.
                    msgInfoList = gson.fromJson(msdArray.toString(),
                            new TypeToken<List<MsgInfo>>() {
                            }.getType());
                    int size = msgInfoList.size();

                    for (int i = 0; i < size; i++) {
                        msgInfoListNew.add(msgInfoList.get(i));
                    }

                    // Binding or notifying happens before the refresh indicator is stopped, so the
                    // new rows are already shown when it disappears.
                    setData();

                    // 结束刷新
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    lv_msg.setEnabled(true);

                    if (pageNo == totlePage) {
                        // The footer is removed first so it cannot be added twice. Adding it as
                        // non-selectable keeps footer taps out of onItemClick.
                        if (mFooterView != null)
                            lv_msg.removeFooterView(mFooterView);
                        // The loading flag is left set on the last page, so the view stays in its
                        // loading state rather than asking for more.
                        mSwipeRefreshView.setLoading(true);
                        lv_msg.addFooterView(mFooterView, null, false);
                    } else {
                        // Only a page that is not the last advances pageNo. The next load-more
                        // then asks for the following page.
                        pageNo++;
                        mSwipeRefreshView.setLoading(false);
                        lv_msg.removeFooterView(mFooterView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setData();
                    // 结束刷新
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    lv_msg.setEnabled(true);
                }
                break;
            // This handles the registered-user response the same way as 100095, except that it
            // reads the "readMsgList" array. A missing "page" object or array skips straight to
            // the catch, and pageNo is left unchanged.
            case 100096:
                ZjsyParseResponse response1 = (ZjsyParseResponse) disObj;
                JSONObject jsonData1 = (JSONObject) response1.getData();
                JSONObject jsonObj1 = response1.getJsonObj();

                if (mSwipeRefreshView.isRefreshing()) {
                    msgInfoListNew.clear();
                }
                try {
                    JSONObject page = jsonObj1.getJSONObject("page");
                    int totlePage = page.optInt("totlePage");
                    JSONArray msdArray = jsonData1.getJSONArray("readMsgList");
                    msgInfoList = gson.fromJson(msdArray.toString(),
                            new TypeToken<List<MsgInfo>>() {
                            }.getType());
                    int size = msgInfoList.size();

                    for (int i = 0; i < size; i++) {
                        msgInfoListNew.add(msgInfoList.get(i));
                    }

                    setData();

                    // 结束刷新
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    lv_msg.setEnabled(true);

                    if (pageNo == totlePage) {
                        if (mFooterView != null)
                            lv_msg.removeFooterView(mFooterView);
                        mSwipeRefreshView.setLoading(true);
                        lv_msg.addFooterView(mFooterView, null, false);
                    } else {
                        pageNo++;
                        mSwipeRefreshView.setLoading(false);
                        lv_msg.removeFooterView(mFooterView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setData();
                    // 结束刷新
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    lv_msg.setEnabled(true);
                }
                break;
            // Marking an offline message as read triggers the same full reload from page 1 as
            // 100092.
            case 100097:
                if (msgInfoListNew != null)
                    msgInfoListNew.clear();
                if (msgAdapter != null)
                    msgAdapter.notifyDataSetChanged();
                pageNo = 1;
                requestMsg();
                break;
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // The lists and Gson are created before any request is sent, because the response handling
        // uses them directly.
        gson = new Gson();
        msgInfoList = new ArrayList<>();
        msgInfoListNew = new ArrayList<>();
        // A single footer view is inflated here and then added or removed as paging reaches or
        // leaves the last page.
        mFooterView = View.inflate(this, R.layout.lv_msg_footer, null);

        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data);
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        lv_msg = (ListView) findViewById(R.id.lv_msg);

        Intent intent = getIntent();
        // The page title comes from the "title" extra of the launching intent.
        text_title.setText(intent.getStringExtra("title"));

        // 下拉刷新
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipe_layout);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_red, android.R.color.holo_blue_bright, R.color.color_blue,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        // 设置每页请求条数
        mSwipeRefreshView.setItemCount(pageSize);
        mSwipeRefreshView.measure(0, 0);
        mSwipeRefreshView.setRefreshing(false);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        btn_left.setOnClickListener(this);
        lv_msg.setOnItemClickListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
    }

    /**
     * 用户请求推送消息列表
     */
    private void requestMsg() {
        // The current pageNo is sent as is, so callers set it first. onRefresh resets it to 1, and
        // load-more uses the value advanced by the last successful page.
        Map<String, Object> params = new HashMap<String, Object>();
        // 用户id
        params.put("userId", IpApplication.getInstance().getUserId_2());
        // 每页的条数
        params.put("pageSize", pageSize);
        // 当前页码
        params.put("pageNo", pageNo);
        http.httpRequest(100096, params);
        showWaitDialog(true);
    }

    /**
     * 游客用户请求消息列表
     */
    private void requestGuestMsg() {
        // The guest request carries only paging parameters and no user id. Its response is handled
        // under 100095.
        Map<String, Object> params = new HashMap<String, Object>();
        // 每页的条数
        params.put("pageSize", pageSize);
        // 当前页码
        params.put("pageNo", pageNo);
        http.httpRequest(100095, params);
        showWaitDialog(true);
    }

    /**
     * 用户点击消息后更新消息数量
     */
    private void updateMsgCount(String moudleKey, String msgId) {
        // No wait dialog is shown for this update. Its success is handled in onPostHandle as a
        // reload from page 1.
        Map<String, Object> params = new HashMap<String, Object>();
        // 用户Id
        params.put("userId", IpApplication.getInstance().getUserId_2());
        // 模块key
        params.put("moudleKey", moudleKey);
        // 消息key
        params.put("msgId", msgId);
        http.httpRequest(100092, params);
    }

    /**
     * 离线转已读 --msgIds单个传值
     */
    private void updateOfflineToRead(String msgIds) {
        // The value passed in is the row's getId(), while updateMsgCount uses getMsgId().
        Map<String, Object> params = new HashMap<String, Object>();
        // 用户Id
        params.put("userId", IpApplication.getInstance().getUserId_2());
        // 离线Ids
        params.put("msgIds", msgIds);
        http.httpRequest(100097, params);
    }

    /**
     * 将数据设置到listview中
     */
    private void setData() {
        // An empty or missing list shows the "no messages" panel. Otherwise the adapter is created
        // once and bound to msgInfoListNew by reference, so later clears and appends need only a
        // notify.
        if (msgInfoListNew != null && msgInfoListNew.size() > 0) {
            if (msgAdapter == null) {
                msgAdapter = new MsgAdapter(this, msgInfoListNew);
                lv_msg.setAdapter(msgAdapter);
            } else {
                msgAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            lin_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setText("暂无消息");
            mSwipeRefreshView.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left: // 返回
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Because the footer is non-selectable, position always falls within msgInfoListNew.
        MsgInfo msgInfo = msgInfoListNew.get(position);
        if (ZjsyApplication.getInstance().getUserType().equals("0")) {
            // Status "0" sends the offline-to-read update with the row id. Status "1" sends the
            // count update with the module key and message id. Any other status sends nothing.
            if ("0".equals(msgInfo.getMsgStatus())) { // 离线转已读
                updateOfflineToRead(msgInfo.getId());
            } else if ("1".equals(msgInfo.getMsgStatus())) { // 点击后减一
                updateMsgCount(msgInfo.getMoudleKey(), msgInfo.getMsgId());
            }
        }
        // The detail screen opens at once, without waiting for the update above, and this applies
        // to guests as well.
        IntentActivityUtil.getInstance().openJPushHistoryActivity(this, msgInfo.getMsgType(), msgInfo);
    }

    @Override
    public void onRefresh() {
        // The list stays disabled until a list response, success or failure, re-enables it.
        lv_msg.setEnabled(false);
        pageNo = 1;
        if (ZjsyApplication.getInstance().getUserType().equals("0")) {
            requestMsg();
        } else {
            requestGuestMsg();
        }
    }

    @Override
    public void onLoadMore() {
        // The request uses pageNo as already advanced by the last successful page. Unlike a
        // refresh, the list is not cleared, so new rows are appended.
        mSwipeRefreshView.setLoading(true);
        if (ZjsyApplication.getInstance().getUserType().equals("0")) {
            requestMsg();
        } else {
            requestGuestMsg();
        }
    }

    /**
     * The adapter keeps the list reference it was given and never copies it. Changes made by the
     * activity show up after notifyDataSetChanged.
     */
    class MsgAdapter extends BaseAdapter {

        private Context mContext;

        private List<MsgInfo> msgInfoList;

        public MsgAdapter(Context mContext, List<MsgInfo> msgInfoList) {
            this.mContext = mContext;
            this.msgInfoList = msgInfoList;
        }

        @Override
        public int getCount() {
            return msgInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A newly inflated row stores its view lookups in the tag, so recycled rows skip
            // findViewById.
            HoldView holdView = null;
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pushmsg, null);
                holdView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holdView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holdView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holdView.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            holdView.tv_title.setText(msgInfoList.get(position).getTitle());
            holdView.tv_content.setText(msgInfoList.get(position).getContext());
            holdView.tv_time.setText(msgInfoList.get(position).getPushTime());
            String status = msgInfoList.get(position).getMsgStatus();
            // Statuses "0" and "1" both show as unread, and "2" shows as read. Any other value
            // hides the badge, so a recycled row does not keep the previous row's badge.
            if ("1".equals(status) || "0".equals(status)) {
                holdView.tv_state.setText("未读");
                holdView.tv_state.setBackground(getResources().getDrawable(R.drawable.msg_status_un));
                holdView.tv_state.setVisibility(View.VISIBLE);
            } else if ("2".equals(status)) {
                holdView.tv_state.setText("已读");
                holdView.tv_state.setBackground(getResources().getDrawable(R.drawable.msg_status_finish));
                holdView.tv_state.setVisibility(View.VISIBLE);
            } else {
                holdView.tv_state.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the four text views of one row so they can be reused when that row is recycled.
         */
        class HoldView {
            private TextView tv_title;
            private TextView tv_content;
            private TextView tv_time;
            private TextView tv_state;
        }
    }
}
