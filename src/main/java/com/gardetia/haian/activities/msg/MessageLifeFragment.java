/*
 * Shows the paged message list for msgType "5" under request code 100106 and opens a message's
 * detail screen on tap. onCreateView asks for page 1. Pull-to-refresh restarts at page 1, and
 * load-more asks for whatever pageNo the last reply left. onPostHandle appends each page to
 * msgInfoListNew, the same list object the adapter displays, and then either advances pageNo or,
 * on the last page, shows the footer. Failed requests and unparseable replies both hide the list
 * behind a message panel.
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

public class MessageLifeFragment extends BaseFragment implements AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshView.OnLoadMoreListener{
    /**
     * Built with the base fragment's mHandler; this fragment handles the outcome of its requests
     * in onPostHandle.
     */
    private HttpManager http;
    private View v;
    private SwipeRefreshView mSwipeRefreshView;
    private ListView lv_msg;
    private MsgAdapter msgAdapter;
    private LinearLayout lin_no_data;
    private TextView tv_no_data;
    /**
     * Only the page parsed most recently; it is reassigned by Gson on each successful reply.
     */
    private List<MsgInfo> msgInfoList;
    /**
     * Every row loaded so far. The adapter holds this exact list object, so it is cleared or
     * appended to but never replaced.
     */
    private List<MsgInfo> msgInfoListNew;
    private Gson gson;
    private View mFooterView;
    /**
     * The next page to request: 1 at start and after a refresh, incremented only when a non-final
     * page arrives.
     */
    private int pageNo = 1;
    /**
     * Rows per page for each request; the refresh view also receives it in initView.
     */
    private int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragment_msg_other, null);
        http = new HttpManager(getActivity(), mHandler);
        // initView must run first, because setListener uses the views it finds and the reply to
        // requestMsg fills the lists it creates.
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
     * The same request code 100106 covers first load, refresh and load-more, so a reply is
     * identified as a refresh only by the refresh view still refreshing.
     */
    private void requestMsg() {
        Map<String, Object> requestMsgParames = new HashMap<String, Object>();
        requestMsgParames.put("msgType","5");
        requestMsgParames.put("pageSize",pageSize);
        requestMsgParames.put("pageNo",pageNo);
        http.httpRequest(100106, requestMsgParames);
    }

    /**
     * Chooses between the list and the "暂无消息" panel by whether msgInfoListNew has rows. The
     * adapter is built on the first data only and notified after that, which works because it
     * reads msgInfoListNew itself.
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
     * The list is disabled until the reply arrives; every 100106 branch of onPostHandle enables it
     * again. The old rows are cleared when the reply is handled, not here.
     */
    @Override
    public void onRefresh() {
        lv_msg.setEnabled(false);
        pageNo = 1;
        requestMsg();
    }

    /**
     * Uses pageNo as left by the last successful reply. Example: after page 2 of 4, pageNo is 3,
     * so this fetches page 3.
     */
    @Override
    public void onLoadMore() {
        mSwipeRefreshView.setLoading(true);
        requestMsg();
    }

    /**
     * position maps straight onto msgInfoListNew since there are no header views, and the footer
     * is non-selectable.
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
                // Only a reply to a pull-to-refresh drops the old rows; a load-more reply appends
                // to them.
                if (mSwipeRefreshView.isRefreshing()) {
                    msgInfoListNew.clear();
                }
                try {
                    JSONObject pageObj = jsonObj.getJSONObject("page");
                    // A missing "totlePage" gives 0, which pageNo never equals, so such replies
                    // always take the non-final branch.
                    int totlePage = pageObj.optInt("totlePage");
                    // If "allMsgList" is absent, the exception is handled below like a failed
                    // request.
                    JSONArray msgLists = jsonObject.getJSONArray("allMsgList");
                    // The parsed rows are copied into msgInfoListNew instead of replacing it, so
                    // the adapter's reference stays valid.
                    msgInfoList = gson.fromJson(msgLists.toString(), new TypeToken<List<MsgInfo>>() {
                    }.getType());
                    int length = msgInfoList.size();
                    for (int i = 0; i < length; i++) {//循环追加数据
                        msgInfoListNew.add(msgInfoList.get(i));
                    }
                    setData();
                    if (mSwipeRefreshView.isRefreshing()) mSwipeRefreshView .setRefreshing(false);
                    lv_msg.setEnabled(true);
                    // Final page: pageNo is not advanced, loading is held true and the footer is
                    // shown, after first being removed so it is added only once. Example: pageNo 4
                    // with totlePage 4.
                    if (pageNo == totlePage) {
                        if (null != mFooterView) lv_msg .removeFooterView(mFooterView);
                        mSwipeRefreshView.setLoading(true);
                        lv_msg.addFooterView(mFooterView, null, false);
                    } else {
                        // More pages remain: move to the next page and hide the footer. Example:
                        // page 2 of 4 leaves pageNo at 3.
                        pageNo++;
                        mSwipeRefreshView.setLoading(false);
                        lv_msg.removeFooterView(mFooterView);
                    }
                } catch (JSONException e) {
                    // A parse error hides the list and shows the failure panel even when earlier
                    // pages are loaded. pageNo is not advanced, so a retry asks for the same page.
                    e.printStackTrace();
                    if (mSwipeRefreshView.isRefreshing()) mSwipeRefreshView.setRefreshing(false);
                    lv_msg.setEnabled(true);
                    mSwipeRefreshView.setVisibility(View.GONE);
                    tv_no_data.setText("请求失败，请稍后再试");
                    lin_no_data.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // The list is hidden but the loaded rows are kept. The panel text reflects whether a
            // network is available.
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
     * Fills item_pushmsg rows with each MsgInfo's title and content from the list it was given,
     * the fragment's msgInfoListNew.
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

        /**
         * Returns the position rather than the MsgInfo; clicks are resolved against the fragment's
         * list.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views of a recycled row come from its tag; inflation and tagging happen only when
            // convertView is null.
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
            // Hidden on every bind, so a reused row never shows time or state.
            hold.tv_time.setVisibility(View.GONE);
            hold.tv_state.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Holds a row's four TextViews so the lookups happen once per inflated row.
         */
        class HoldView {
            private TextView tv_title;
            private TextView tv_content;
            private TextView tv_time;
            private TextView tv_state;
        }
    }
}
