/*
 * Shows a paged news list loaded from the server, with pull-to-refresh and load-more. onCreateView
 * builds the views and sends the first request for page pageNo. Each response arrives in
 * onPostHandle, which appends the items to newsInfoListNew, the list the adapter displays. It then
 * either advances pageNo or, on the last page, locks further loading behind a footer. A refresh
 * resets pageNo to 1, and the list is cleared when the response comes back while the spinner is
 * still showing. Tapping a row opens MoudleWebActivity with that item's url and source label.
 */
package com.gardetia.haian.activities.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.news.NewsInfoAdapter;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.CityInformation;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.refresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯信息
 * 
 */
public class MessageNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener {
    private View rootView;
    private SwipeRefreshView mSwipeRefreshView;
    private View mFooterView;
    private ListView lv_news;
    private LinearLayout lin_no_data;
    private TextView tv_no_data;
    private HttpManager http;
    // 新闻资讯
    private List<CityInformation.CityInfomationItem> newsInfoListNew;
    /**
     * Holds only the page parsed from the latest response before it is copied into
     * newsInfoListNew.
     */
    private List<CityInformation.CityInfomationItem> newsInfoList;
    private Gson gson;
    private NewsInfoAdapter newsInfoAdapter;
    /**
     * Page to request next: starts at 1, is reset to 1 by onRefresh, and is incremented only after
     * a response whose page is not the last one.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_msg_news, null);
        http = new HttpManager(getActivity(), mHandler);
        http = new HttpManager(getActivity(), mHandler);
        // http must be assigned before this call, because initView ends by sending the first
        // request through it.
        initView(rootView);
        setListener();
        return rootView;
    }

    private void initView(View view) {
        gson = new Gson();
        mFooterView = View.inflate(getActivity(), R.layout.lv_footer, null);
        newsInfoList = new ArrayList<>();
        newsInfoListNew = new ArrayList<>();
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        lv_news = (ListView) view.findViewById(R.id.lv_news);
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
        // The first load is sent here, before setListener registers the refresh and load-more
        // callbacks.
        getSearchNews();
    }

    private void setListener() {
        lv_news.setOnItemClickListener(this);
        mSwipeRefreshView.setOnRefreshListener(this);
        mSwipeRefreshView.setOnLoadMoreListener(this);
    }


    private void getSearchNews() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("t", VolleyUtil.getDate());
        map.put("sourceLabel", "");
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("sign_type", "md5");
        // The sign is computed from the map before "sign" itself is put, so it covers t,
        // sourceLabel, pageNo, pageSize and sign_type but not itself.
        map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
        // 100004 is the request code that onPostHandle matches to recognise this response.
        http.httpRequest(100004, map);
    }

    /**
     * Creates the adapter only on the first non-empty list and reuses it afterwards; an empty list
     * hides the refresh view and shows the no-data panel, but keeps any existing adapter.
     */
    private void setData() {
        if (null != newsInfoListNew && newsInfoListNew.size() > 0) {
            if (null == newsInfoAdapter) {
                newsInfoAdapter = new NewsInfoAdapter(getActivity(), newsInfoListNew);
                lv_news.setAdapter(newsInfoAdapter);
            } else {
                newsInfoAdapter.notifyDataSetChanged();
            }
            mSwipeRefreshView.setVisibility(View.VISIBLE);
            lin_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setText("暂无数据");
            mSwipeRefreshView.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected void onPostHandle(int what, Object responseObj, int status, String resultCode) {
        super.onPostHandle(what, responseObj, status, resultCode);
        if (ZjsyNetUtil.isSuccess(status)) {
            if (what == 100004) {
                ZjsyParseResponse responseString = (ZjsyParseResponse) responseObj;
                CityInformation cityInformation = (CityInformation) responseString.getData();
                JSONObject jsonObj = responseString.getJsonObj();
                // A showing refresh spinner marks this response as a pull-to-refresh, so old items
                // are dropped; otherwise the page is a load-more and is appended.
                if (mSwipeRefreshView.isRefreshing()) {
                    newsInfoListNew.clear();
                }
                JSONObject pages;
                try {
                    // Throws JSONException if "page" is absent, which jumps to the catch before
                    // any new items are added, leaving pageNo and the footer unchanged.
                    pages = jsonObj.getJSONObject("page");
                    // optInt yields 0 when totalPages is missing, and since pageNo starts at 1 it
                    // then never equals totalPages. Example: pageNo 1, totalPages 3 sets pageNo to
                    // 2; a later response at pageNo 3 takes the last-page branch.
                    int totalPages = pages.optInt("totalPages");
                    newsInfoList = cityInformation.getInformationList();
                    int size = newsInfoList.size();
                    for (int i = 0; i < size; i++) {
                        newsInfoListNew.add(newsInfoList.get(i));
                    }
                    setData();
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    // Re-enables the list that onRefresh disabled; every 100004 response path does
                    // this.
                    lv_news.setEnabled(true);
                    if (pageNo == totalPages) {// 以防2次加载
                        if (null != mFooterView) {
                            // Removing first keeps the footer from being added twice when the last
                            // page is loaded again, for example after a refresh of a one-page
                            // result.
                            lv_news.removeFooterView(mFooterView);
                        }
                        mSwipeRefreshView.setLoading(true);
                        // The footer is added as not selectable, so taps on it do not reach
                        // onItemClick's index lookup.
                        lv_news.addFooterView(mFooterView, null, false);
                    } else {
                        pageNo++;
                        mSwipeRefreshView.setLoading(false);
                        lv_news.removeFooterView(mFooterView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setData();
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    }
                    lv_news.setEnabled(true);
                }
            }
        } else {
            // On failure the loaded items are kept, but the list is hidden and the no-data panel
            // shows a message chosen by whether any network is available.
            if (what == 100004) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                lv_news.setEnabled(true);
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into newsInfoListNew, the list backing the
        // adapter.
        String url = newsInfoListNew.get(position).getUrl();
        Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
        intent.putExtra("key", "ha_city_news");
        // Appending "" turns a null url into the string "null" rather than passing null.
        intent.putExtra("url", url + "");
        intent.putExtra("title", newsInfoListNew.get(position).getSourceLabel());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Disabled until the response arrives; onPostHandle re-enables it on success, parse
        // failure and request failure.
        lv_news.setEnabled(false);
        pageNo = 1;
        getSearchNews();
    }

    @Override
    public void onLoadMore() {
        // Requests the current pageNo, which onPostHandle already advanced after the previous
        // non-last page.
        mSwipeRefreshView.setLoading(true);
        getSearchNews();
    }
}
