/*
 * Shows a paged message list, fetched through one of two requests depending on the user type. A
 * type "0" user gets requestMsg, which sends the userId; any other user gets requestGuestMsg. Both
 * share the same refresh and load-more paging, and their responses append into msgInfoListNew,
 * which MsgAdapter renders with a read/unread badge. For a type "0" user, tapping a message also
 * sends a read-status update chosen by its msgStatus. When that update succeeds, onPostHandle
 * clears the list and reloads page 1. The tapped message is opened through IntentActivityUtil
 * without waiting for the update.
 */
package com.gardetia.haian.activities.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseFragment;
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
 * 其他信息
 * 
 */
public class MessageOtherFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener {
    private View rootView;
    private SwipeRefreshView mSwipeRefreshView;
    private View mFooterView;
    private ListView lv_msg;
    private LinearLayout lin_no_data;
    private TextView tv_no_data;
    private HttpManager http;
    private MsgAdapter msgAdapter;
    /**
     * Holds the page most recently parsed by Gson before it is appended to msgInfoListNew.
     */
    private List<MsgInfo> msgInfoList;
    /**
     * Accumulated messages over all loaded pages; MsgAdapter keeps this same list object, so
     * changes here show after notifyDataSetChanged.
     */
    private List<MsgInfo> msgInfoListNew;
    private Gson gson;

    /**
     * Next page to request: reset to 1 on refresh and after a successful status update, and
     * incremented after any page that is not the last.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_msg_other, null);
        http = new HttpManager(getActivity(), mHandler);
        initView(rootView);
        setListener();
        // Unlike initView, the first request is sent here after setListener; user type "0" takes
        // the userId request and every other value the guest request.
        if (ZjsyApplication.getInstance().getUserType().equals("0")) {
            requestMsg();
        } else {
            requestGuestMsg();
        }
        return rootView;
    }

    private void initView(View view) {
        gson = new Gson();
        msgInfoList = new ArrayList<MsgInfo>();
        msgInfoListNew = new ArrayList<MsgInfo>();
        mFooterView = View.inflate(getActivity(), R.layout.lv_footer, null);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        lv_msg = (ListView) view.findViewById(R.id.lv_msg);
        // SwipeRefreshView
        mSwipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);

        mSwipeRefreshView.setColorSchemeResources(R.color.color_red,
                android.R.color.holo_blue_bright, R.color.color_blue,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // Passes the page size of 20 to the refresh view so it matches the pageSize sent in each
        // request.
        mSwipeRefreshView.setItemCount(pageSize);
        mSwipeRefreshView.measure(0, 0);
        mSwipeRefreshView.setRefreshing(false);
    }

    private void setListener() {
        lv_msg.setOnItemClickListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
    }

    private void requestMsg() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Request 100096 carries userId; the guest request 100095 sends only pageSize and pageNo.
        map.put("userId", IpApplication.getInstance().getUserId_2());
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNo);
        http.httpRequest(100096, map);
    }

    private void requestGuestMsg() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNo);
        http.httpRequest(100095, map);
    }

    /**
     * 修改消息状态
     * 
     · userId - 用户ID
     · moudleKey - 模版ID 
     · msgId - 消息id 
     */
    private void updateMsgCount(String moudleKey, String msgId) {
        // Request 100092 is sent for messages whose msgStatus is "1"; its success path clears the
        // list and reloads page 1.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", IpApplication.getInstance().getUserId_2());
        map.put("moudleKey", moudleKey);
        map.put("msgId", msgId);
        http.httpRequest(100092, map);
    }

    /**
     * 修改已读(离线消息)
     * 
          · userId - 用户ID
          · msgIds - 消息ID
     */
    private void updateOfflineToRead(String msgIds) {
        // onItemClick passes a single message's getId() here, not its msgId; request 100097 is
        // handled on success the same way as 100092.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", IpApplication.getInstance().getUserId_2());
        map.put("msgIds", msgIds);
        http.httpRequest(100097, map);
    }

    /**
     * Creates MsgAdapter only on the first non-empty list and reuses it afterwards; an empty list
     * hides the refresh view and shows the no-data panel.
     */
    private void setData() {
        if (null != msgInfoListNew && msgInfoListNew.size() > 0) {
            if (null == msgAdapter) {
                msgAdapter = new MsgAdapter(getActivity(), msgInfoListNew);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes msgInfoListNew directly; the footer is added as not selectable, so
        // only message rows arrive here.
        MsgInfo msgInfo = msgInfoListNew.get(position);
        // Only type "0" users report read status. msgStatus "0" uses the offline update with the
        // message id, "1" uses the online update with moudleKey and msgId, and any other status,
        // such as "2", sends nothing.
        if (ZjsyApplication.getInstance().getUserType().equals("0")) {
            if ("0".equals(msgInfo.getMsgStatus())) {
                updateOfflineToRead(msgInfo.getId());
            } else if ("1".equals(msgInfo.getMsgStatus())) {
                updateMsgCount(msgInfo.getMoudleKey(), msgInfo.getMsgId());
            }
        }

        // Runs for every user type and right after any update request is sent, so the update's
        // reload happens while the opened screen is in front.
        IntentActivityUtil.getInstance().openJPushHistoryActivity(getActivity(), msgInfo.getMsgType(),
                msgInfo);
    }

    @Override
    public void onRefresh() {
        // Disabled until the list response arrives; both list cases re-enable it on success, parse
        // failure and request failure.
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
        // Requests the current pageNo, already advanced by onPostHandle after the previous
        // non-last page, using the same user-type choice as the first load.
        mSwipeRefreshView.setLoading(true);
        if (ZjsyApplication.getInstance().getUserType().equals("0")) {
            requestMsg();
        } else {
            requestGuestMsg();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected void onPostHandle(int what, Object responseObj, int status, String resultCode) {
        super.onPostHandle(what, responseObj, status, resultCode);
        if (ZjsyNetUtil.isSuccess(status)) {
            JSONObject data;
            JSONObject jsonObj;
            // 100095 and 100096 parse a page of messages; 100092 and 100097 are status-update
            // acknowledgements that trigger a reload.
            switch (what) {
                case 100095:// 游客
                    ZjsyParseResponse responseGuestMsg = (ZjsyParseResponse) responseObj;
                    data = (JSONObject) responseGuestMsg.getData();
                    jsonObj = responseGuestMsg.getJsonObj();
                    // A showing refresh spinner marks a pull-to-refresh, so old messages are
                    // dropped; otherwise the page is appended as a load-more.
                    if (mSwipeRefreshView.isRefreshing()) {
                        msgInfoListNew.clear();
                    }
                    try {
                        JSONObject pages = jsonObj.getJSONObject("page");
                        // The page count is read from "totlePage" and is 0 when absent, in which
                        // case pageNo never matches and keeps advancing.
                        int totalPages = pages.optInt("totlePage");

                        // Guest messages come from "allMsgList" inside data; the member case reads
                        // "readMsgList" instead.
                        JSONArray itemArray = data.getJSONArray("allMsgList");
                        /*
                         * 同：根据json数据填充到list
                         */
                        msgInfoList = gson.fromJson(itemArray.toString(),
                                new TypeToken<List<MsgInfo>>() {
                                }.getType());
                        int size = msgInfoList.size();
                        for (int i = 0; i < size; i++) {
                            msgInfoListNew.add(msgInfoList.get(i));
                        }
                        setData();
                        if (mSwipeRefreshView.isRefreshing()) {
                            mSwipeRefreshView.setRefreshing(false);
                        }
                        lv_msg.setEnabled(true);
                        // Example: pageNo 2 with a page count of 2 adds the footer and leaves
                        // pageNo at 2; with a page count of 3 it moves pageNo to 3 and removes the
                        // footer.
                        if (pageNo == totalPages) {// 以防2次加载
                            if (null != mFooterView) {
                                lv_msg.removeFooterView(mFooterView);
                            }
                            mSwipeRefreshView.setLoading(true);
                            lv_msg.addFooterView(mFooterView, null, false);
                        } else {
                            pageNo++;
                            mSwipeRefreshView.setLoading(false);
                            lv_msg.removeFooterView(mFooterView);
                        }

                    } catch (JSONException e) {
                        // A missing "page" or list array ends up here before anything is appended,
                        // so the current items are shown again and the paging state is unchanged.
                        e.printStackTrace();
                        setData();
                        if (mSwipeRefreshView.isRefreshing()) {
                            mSwipeRefreshView.setRefreshing(false);
                        }
                        lv_msg.setEnabled(true);
                    }
                    break;
                case 100096:// 非游客
                    ZjsyParseResponse responseMsg = (ZjsyParseResponse) responseObj;
                    data = (JSONObject) responseMsg.getData();
                    jsonObj = responseMsg.getJsonObj();
                    if (mSwipeRefreshView.isRefreshing()) {
                        msgInfoListNew.clear();
                    }
                    try {
                        JSONObject pages = jsonObj.getJSONObject("page");
                        int totalPages = pages.optInt("totlePage");

                        // Member messages come from "readMsgList" inside data; the rest of the
                        // handling matches the guest case.
                        JSONArray itemArray = data.getJSONArray("readMsgList");
                        /*
                         * 同：根据json数据填充到list
                         */
                        msgInfoList = gson.fromJson(itemArray.toString(),
                                new TypeToken<List<MsgInfo>>() {
                                }.getType());
                        int size = msgInfoList.size();
                        for (int i = 0; i < size; i++) {
                            msgInfoListNew.add(msgInfoList.get(i));
                        }
                        setData();
                        if (mSwipeRefreshView.isRefreshing()) {
                            mSwipeRefreshView.setRefreshing(false);
                        }
                        lv_msg.setEnabled(true);
                        if (pageNo == totalPages) {// 以防2次加载
                            if (null != mFooterView) {
                                lv_msg.removeFooterView(mFooterView);
                            }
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
                        if (mSwipeRefreshView.isRefreshing()) {
                            mSwipeRefreshView.setRefreshing(false);
                        }
                        lv_msg.setEnabled(true);
                    }
                    break;

                case 100092:// 修改已读(在线消息)
                    // Clearing and notifying empties the rows at once; pageNo is then reset so
                    // requestMsg reloads page 1. That reload appends into the cleared list because
                    // no refresh spinner is showing.
                    if (null != msgInfoListNew) {
                        msgInfoListNew.clear();
                    }
                    if (null != msgAdapter) {
                        msgAdapter.notifyDataSetChanged();
                    }
                    pageNo = 1;
                    // requestMsg is used without checking the user type, which matches onItemClick
                    // sending status updates only for type "0" users.
                    requestMsg();

                    break;
                case 100097:// 修改已读(离线消息)
                    // Same reload as the online update: the list is emptied, pageNo returns to 1
                    // and page 1 is requested with the userId.
                    if (null != msgInfoListNew) {
                        msgInfoListNew.clear();
                    }
                    if (null != msgAdapter) {
                        msgAdapter.notifyDataSetChanged();
                    }
                    pageNo = 1;
                    requestMsg();

                    break;
                default:
                    break;
            }
        } else {
            // Failures are handled only for the two list requests; a failed 100092 or 100097
            // changes nothing on screen.
            switch (what) {
                case 100095:
                case 100096:
                    // The loaded messages stay in memory, but the list is hidden and the panel
                    // shows a message chosen by whether any network is available.
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    lv_msg.setEnabled(true);
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        mSwipeRefreshView.setVisibility(View.GONE);
                        tv_no_data.setText("请求失败，请稍后再试");
                    } else {
                        mSwipeRefreshView.setVisibility(View.GONE);
                        tv_no_data.setText("网络异常，请稍后再试");
                    }
                    lin_no_data.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Its own msgInfoList field holds the fragment's msgInfoListNew, not the fragment's
     * msgInfoList.
     */
    class MsgAdapter extends BaseAdapter {
        private Context mContext;
        private List<MsgInfo> msgInfoList;

        public MsgAdapter(Context mContext, List<MsgInfo> msgInfoList) {
            super();
            this.mContext = mContext;
            this.msgInfoList = msgInfoList;

        }

        @Override
        public int getCount() {
            return msgInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a MsgInfo; item lookups in this fragment
            // read msgInfoListNew directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its four TextViews are cached in a
            // HoldView tag, while a reused row gets its cached views back from the tag.
            HoldView hv = null;
            if (null == convertView) {
                hv = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pushmsg, null);
                hv.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                hv.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                hv.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                hv.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(hv);
            } else {
                hv = (HoldView) convertView.getTag();
            }
            hv.tv_title.setText(msgInfoList.get(position).getTitle());
            hv.tv_content.setText(msgInfoList.get(position).getContext());
            hv.tv_time.setText(msgInfoList.get(position).getPushTime());
            // Statuses "0" and "1" both show the unread badge, "2" shows the read badge, and any
            // other value hides the badge. Each branch sets visibility because a recycled row
            // keeps the previous row's state.
            String msgStatus = msgInfoList.get(position).getMsgStatus();
            if ("1".equals(msgStatus) || "0".equals(msgStatus)) {
                hv.tv_state.setText("未读");
                // getResources() here is the enclosing fragment's, reachable because MsgAdapter is
                // a non-static inner class.
                hv.tv_state.setBackground(getResources().getDrawable(R.drawable.msg_status_un));
                hv.tv_state.setVisibility(View.VISIBLE);
            } else if ("2".equals(msgStatus)) {
                hv.tv_state.setText("已读");
                hv.tv_state.setBackground(getResources().getDrawable(R.drawable.msg_status_finish));
                hv.tv_state.setVisibility(View.VISIBLE);
            } else {
                hv.tv_state.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Per-row cache of the title, state, content and time views, stored as the row's tag so
         * getView skips findViewById on reuse.
         */
        class HoldView {
            private TextView tv_title, tv_state, tv_content, tv_time;
        }
    }

}
