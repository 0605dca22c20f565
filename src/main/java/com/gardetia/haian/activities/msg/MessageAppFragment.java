/*
 * Shows one tab's paged message list, requested with msgType "4" under request code 100106, and
 * opens a message's detail screen when a row is tapped. onCreateView builds the views and asks for
 * the first page. Pull-to-refresh restarts at page 1, and load-more asks for whatever pageNo the
 * previous reply left. onPostHandle appends each page to msgInfoListNew, the one list the adapter
 * reads, then either advances pageNo or marks the last page. The screen switches between the list
 * and a "no data" panel depending on whether that list is empty or the request failed.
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
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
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

public class MessageAppFragment extends BaseFragment implements AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshView.OnLoadMoreListener{
    /**
     * Built with the base fragment's mHandler; this fragment handles the outcome of its requests
     * in onPostHandle.
     */
    private HttpManager http;
    private View v;
    private SwipeRefreshView mSwipeRefreshView;//上下拉刷新
    private ListView lv_msg;
    private MsgAdapter msgAdapter;
    private LinearLayout lin_no_data;
    private TextView tv_no_data;
    /**
     * Holds only the page parsed most recently; it is replaced by the Gson result on every
     * successful reply.
     */
    private List<MsgInfo> msgInfoList;
    /**
     * Rows accumulated across pages. The adapter keeps a reference to this same list object, so
     * the list is only cleared or appended to, never reassigned, or the adapter would keep showing
     * a stale list.
     */
    private List<MsgInfo> msgInfoListNew;
    private Gson gson;
    private View mFooterView;
    /**
     * The page to request next. It starts at 1, is reset to 1 on refresh, and is incremented only
     * after a page that is not the last one arrives.
     */
    private int pageNo = 1;
    /**
     * Rows per page, sent with each request and also handed to the refresh view in initView.
     */
    private int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragment_msg_other, null);
        http = new HttpManager(getActivity(), mHandler);
        // Order matters: initView creates the lists and finds the views before setListener
        // attaches to them, and before requestMsg, whose reply writes into msgInfoListNew.
        initView(v);
        setListener();
        requestMsg();
        return v;
    }

    private void initView(View v) {
        gson = new Gson();
        msgInfoList = new ArrayList<MsgInfo>();
        msgInfoListNew = new ArrayList<MsgInfo>();
        mFooterView = View.inflate(getActivity(), R.layout.lv_footer, null);
        tv_no_data = (TextView)v.findViewById(R.id.tv_no_data);
        lin_no_data = (LinearLayout)v.findViewById(R.id.lin_no_data);
        lv_msg = (ListView)v.findViewById(R.id.lv_msg);
        mSwipeRefreshView = (SwipeRefreshView)v.findViewById(R.id.swipe_layout);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_red,
                android.R.color.holo_blue_bright,
                R.color.color_blue,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(pageSize);
        mSwipeRefreshView.measure(0,0);
        mSwipeRefreshView.setRefreshing(false);
    }

    private void setListener() {
        lv_msg.setOnItemClickListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
    }

    /**
     * First load, refresh and load-more all use request code 100106, so onPostHandle tells a
     * refresh apart only by the refresh view's refreshing state.
     */
    private void requestMsg() {
        Map<String, Object> requestMsgParames = new HashMap<String, Object>();
        requestMsgParames.put("msgType","4");
        requestMsgParames.put("pageSize",pageSize);
        requestMsgParames.put("pageNo",pageNo);
        http.httpRequest(100106, requestMsgParames);
    }

    /**
     * Shows the list when msgInfoListNew has rows; otherwise it hides the list and shows the
     * "暂无消息" panel. The adapter is created on the first data and afterwards only notified, which
     * works because it shares msgInfoListNew.
     */
    private void setData() {
        if (msgInfoListNew!=null&&msgInfoListNew.size()>0) {
            if (msgAdapter==null) {
                msgAdapter = new MsgAdapter(getActivity(), msgInfoListNew);
                lv_msg.setAdapter(msgAdapter);
            }else {
                msgAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            lin_no_data.setVisibility(View.GONE);
        }else {
            tv_no_data.setText("暂无消息");
            mSwipeRefreshView.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list stays disabled while a refresh is in flight, and every 100106 branch of
     * onPostHandle re-enables it. Old rows are not dropped here but when the reply arrives and the
     * view is still refreshing.
     */
    @Override
    public void onRefresh() {
        lv_msg.setEnabled(false);
        pageNo = 1;
        requestMsg();
    }

    /**
     * No increment happens here because the previous reply already advanced pageNo. Example: once
     * page 1 of 3 has arrived, pageNo is 2, so this call fetches page 2.
     */
    @Override
    public void onLoadMore() {
        mSwipeRefreshView.setLoading(true);
        requestMsg();
    }

    /**
     * position indexes msgInfoListNew directly because the list has no header views. The footer is
     * added as non-selectable, so clicks on it do not reach here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MsgInfo msgInfo = msgInfoListNew.get(position);
        IntentActivityUtil.getInstance().openJPushHistoryActivity(getActivity(), msgInfo.getMsgType(), msgInfo);
    }

    @Override
    protected void onPostHandle(int reqCode, Object object, int status, String failDesc) {
        super.onPostHandle(reqCode, object, status, failDesc);
        if (ZjsyNetUtil.isSuccess(status)) { //请求成功
            if (reqCode == 100106) {
                ZjsyParseResponse zjsyParseResponse = (ZjsyParseResponse) object;
                JSONObject jsonObject = (JSONObject) zjsyParseResponse.getData();
                JSONObject jsonObj = zjsyParseResponse.getJsonObj();
                // A pull-to-refresh reply replaces the accumulated rows; load-more replies skip
                // this and append.
                if (mSwipeRefreshView.isRefreshing()) {
                    msgInfoListNew.clear();
                }
                try {
                    JSONObject pageObj = jsonObj.getJSONObject("page");
                    // optInt yields 0 when "totlePage" is missing, so pageNo, which is at least 1,
                    // never matches it, and every reply then counts as a non-final page.
                    int totlePage = pageObj.optInt("totlePage");
                    // A missing "allMsgList" throws JSONException and skips everything below; the
                    // catch then turns off the spinner and re-enables the list.
                    JSONArray msgLists = jsonObject.getJSONArray("allMsgList");
                    // Gson builds a new list from the array's JSON text; its rows are copied into
                    // msgInfoListNew below instead of replacing that list, which keeps the
                    // adapter's reference valid.
                    msgInfoList = gson.fromJson(msgLists.toString(), new TypeToken<List<MsgInfo>>() {
                    }.getType());
                    int length = msgInfoList.size();
                    for (int i = 0; i < length; i++) {//循环追加数据
                        msgInfoListNew.add(msgInfoList.get(i));
                    }
                    setData();
                    if (mSwipeRefreshView.isRefreshing()) mSwipeRefreshView .setRefreshing(false);
                    lv_msg.setEnabled(true);
                    // Last page: pageNo stays where it is, loading is held true and the footer is
                    // shown. The footer is removed first so it is never added twice. Example:
                    // pageNo 3 with totlePage 3 lands here.
                    if (pageNo == totlePage) {
                        if (null != mFooterView) lv_msg .removeFooterView(mFooterView);
                        mSwipeRefreshView.setLoading(true);
                        lv_msg.addFooterView(mFooterView, null, false);
                    } else {
                        // Not the last page: advance pageNo for the next load-more and hide the
                        // footer. Example: page 1 of 3 leaves pageNo at 2.
                        pageNo++;
                        mSwipeRefreshView.setLoading(false);
                        lv_msg.removeFooterView(mFooterView);
                    }
                } catch (JSONException e) {
                    // setData then shows whatever rows were already accumulated, or the empty
                    // panel. pageNo is not advanced, so the next load-more asks for the same page
                    // again.
                    e.printStackTrace();
                    setData();
                    if (mSwipeRefreshView.isRefreshing()) mSwipeRefreshView.setRefreshing(false);
                    lv_msg.setEnabled(true);
                }

            }
        } else {
            // Failure keeps the accumulated rows in memory but hides the list. The panel text
            // depends on whether a network is available, to separate a server failure from having
            // no connection.
            if (reqCode == 100106) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                lv_msg.setEnabled(true);
                boolean isNet = NetworkUtils.isNetworkAvailable(getActivity());
                if (isNet) {
                    mSwipeRefreshView.setVisibility(View.GONE);
                    tv_no_data.setText("请求失败，请稍后再试");
                } else {
                    mSwipeRefreshView.setVisibility(View.GONE);
                    tv_no_data.setText("网络异常，请稍后再试");
                }
                lin_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds each MsgInfo to an item_pushmsg row showing its title and content, reading the list
     * passed in, which is the fragment's msgInfoListNew.
     */
    class MsgAdapter extends BaseAdapter{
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
        public Object getItem(int i) {
            // Returns the position itself, not the MsgInfo; onItemClick reads the fragment's list
            // directly instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row brings its cached views through its tag; a new row is inflated and
            // tagged only when convertView is null.
            HoldView hold;
            if (convertView == null) {
                hold = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pushmsg, null);
                hold.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                hold.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
                hold.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                hold.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
                convertView.setTag(hold);
            } else {
                hold = (HoldView)convertView.getTag();
            }
            hold.tv_title.setText(msgInfoList.get(position).getTitle());
            hold.tv_content.setText(msgInfoList.get(position).getContext());
            // Time and state are hidden on every bind, so they stay hidden whichever row is
            // recycled.
            hold.tv_time.setVisibility(View.GONE);
            hold.tv_state.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Caches the four TextViews of a row so findViewById runs once per inflated row.
         */
        class HoldView {
            private TextView tv_title;
            private TextView tv_content;
            private TextView tv_time;
            private TextView tv_state;
        }
    }
}
