/*
 * Lets the user narrow a list of sections by typing part of a section name. The list arrives in
 * the "sectionInfoList" intent extra as classifications, each holding its own sections. Each text
 * change rescans every section name, collects the matches with their classification into
 * searchList, and refreshes SectionSearchAdapter, which draws the typed keyword into each row. The
 * activity and the adapter hold the same searchList object, so clearing and refilling it before
 * notifyDataSetChanged is enough to update the rows. Tapping a result opens
 * ReservationDetailActivity with that section, its classification, and the hospital extras
 * forwarded from the incoming intent.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.SearchSectionBean;
import com.gardetia.haian.model.main.city.reservation.SectionInfo;
import com.gardetia.haian.utils.KeywordUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：根据科室名称搜索科室
 */
public class SectionSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    // 界面控件
    private RelativeLayout btn_left; // 返回
    private EditText et_search; // 搜索科室
    private TextView tv_no_data;
    private ListView lv_section;
    private LinearLayout lin_no_data;
    // 数据
    private List<SectionInfo> sectionInfoList; // 全部科室列表
    /**
     * The same list object is given to the adapter, so it must be cleared and refilled in place
     * and never reassigned.
     */
    private List<SearchSectionBean> searchList; // 搜索后科室列表
    private SectionSearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_search_list);
        initView();// 初始化view
        setListener(); // 事件监听
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        // This empty list is replaced on the next line by the list read from the intent extra.
        sectionInfoList = new ArrayList<SectionInfo>();
        searchList = new ArrayList<SearchSectionBean>();
        sectionInfoList = (List<SectionInfo>) getIntent().getSerializableExtra("sectionInfoList");
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        et_search = (EditText) findViewById(R.id.et_search); // 搜索科室名称
        btn_left = (RelativeLayout) findViewById(R.id.btn_left); // 返回
        lin_no_data = (LinearLayout) findViewById(R.id.lin_no_data); // 无数据显示
        lv_section = (ListView) findViewById(R.id.lv_section); // 科室列表

        // Filtering runs on every edit, so an empty box, a paste and a deletion all trigger a full
        // rescan.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchSection();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 根据关键字匹配科室信息
     */
    private void searchSection() {
        // The results are rebuilt from scratch on each call, so earlier matches never linger.
        searchList.clear();
        for (int i = 0; i < sectionInfoList.size(); i++) {
            for (int j = 0; j < sectionInfoList.get(i).getSectionList().size(); j++) {
                // This is a case-sensitive substring test on the raw text. If the box holds "A",
                // the names "AB" and "BA" both match. An empty box matches every name, and setDate
                // then clears the list.
                if (sectionInfoList.get(i).getSectionList().get(j).getName().contains(et_search.getText().toString())) {
                    SearchSectionBean ss = new SearchSectionBean();
                    ss.setClassfy(sectionInfoList.get(i).getClassify());
                    ss.setSection(sectionInfoList.get(i).getSectionList().get(j));
                    searchList.add(ss);
                }
            }
        }

        // setDate runs even when nothing matched, so the list empties as soon as the keyword stops
        // matching.
        setDate();
    }

    /**
     * 事件监听
     */
    private void setListener() {
        btn_left.setOnClickListener(this);
        lv_section.setOnItemClickListener(this);
    }

    /**
     * 设置数据
     */
    private void setDate() {
        // With an empty keyword every section matched above, so the list is cleared to show
        // nothing until the user types.
        if ("".equals(et_search.getText().toString())) {
            searchList.clear();
        }
        // The adapter is created on the first search; later searches only update the keyword and
        // notify it.
        if (searchAdapter == null) {
            searchAdapter = new SectionSearchAdapter(this, searchList);
            // The adapter needs the keyword before the list first draws so that getView can
            // highlight it.
            searchAdapter.setKeyWord(et_search.getText().toString());
            lv_section.setAdapter(searchAdapter);
        } else {
            searchAdapter.setKeyWord(et_search.getText().toString());
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left: // 返回
                SectionSearchActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到科室预约详情

        Intent intent = new Intent(this, ReservationDetailActivity.class);
        intent.putExtra("title", "预约详情");
        intent.putExtra("hospitalname", getIntent().getStringExtra("hospitalname"));
        // The position indexes searchList directly, which lines up with the rows because the
        // adapter reads that same list.
        intent.putExtra("classfy", searchList.get(position).getClassfy());
        intent.putExtra("hospitalId", getIntent().getStringExtra("hospitalId"));
        intent.putExtra("section", searchList.get(position).getSection());
        intent.putExtra("img_pic", getIntent().getStringExtra("img_pic"));
        SectionSearchActivity.this.startActivity(intent);
    }

    class SectionSearchAdapter extends BaseAdapter {

        /**
         * The keyword starts empty until setDate sets it. Rows redrawn after notifyDataSetChanged
         * use the latest text.
         */
        private String keyWord = "";
        private Context mContext;

        private List<SearchSectionBean> searchList;

        public SectionSearchAdapter(Context mContext, List<SearchSectionBean> searchList) {
            super();
            this.mContext = mContext;
            this.searchList = searchList;
        }

        /**
         * 设置搜索的关键字
         */
        public void setKeyWord(String keyWord) {

            this.keyWord = keyWord;
        }

        @Override
        public int getCount() {
            return searchList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView = null;

            // A recycled row reuses its view holder from the tag, so the child views are only
            // looked up when a row is first inflated.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sectionsearch_list, null);
                holdView.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
                holdView.tv_classfy = (TextView) convertView.findViewById(R.id.tv_classfy);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            // The row's section name is passed to KeywordUtil together with the current keyword
            // and the base color, and the returned text is shown.
            holdView.tv_section.setText(KeywordUtil.matcherSearchTitle(mContext.getResources()
                    .getColor(R.color.base_color), searchList.get(position).getSection().getName(), keyWord));

            // The classification is wrapped in parentheses, so classification X shows as "(X)".
            holdView.tv_classfy.setText("(" + searchList.get(position).getClassfy() + ")");
            return convertView;
        }

        class HoldView {

            private TextView tv_section; // 科室名称
            private TextView tv_classfy; // 分类名称
        }

    }

}
