/*
 * Lists the sections passed in the "sectionList" extra in a plain ListView, using the "title"
 * extra as the screen title. Each row shows only a section name, using the nested SectionAdapter.
 * Tapping a row opens SectionDetailActivity with that section's name and remark, plus the hospital
 * name forwarded from the "tv_title" extra. initView must fill sectionList before setSectionList
 * builds the adapter.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.SectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：更多科室
 */

public class MoreSectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 标题
    private TextView text_title;

    // 返回按钮
    private RelativeLayout btn_left;

    private ListView lv_section;

    /**
     * The adapter and onItemClick use this one list, so list positions match row positions.
     */
    private List<SectionBean> sectionList;

    private SectionAdapter sectionAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_section);
        initView();
        setListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        sectionList = new ArrayList<>();
        // Replaces the empty list with the caller's deserialized list.
        sectionList = (List<SectionBean>) this.getIntent().getSerializableExtra("sectionList");
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(this.getIntent().getStringExtra("title"));
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        lv_section = (ListView) findViewById(R.id.lv_section);
        // Built here, after sectionList is read, because the adapter keeps a reference to that
        // list.
        setSectionList();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        btn_left.setOnClickListener(this);
        lv_section.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 展示科室
     */
    private void setSectionList() {
        // Called only from initView, so in practice only the create branch runs.
        if (sectionAdapter == null) {
            sectionAdapter = new SectionAdapter(this, sectionList);
            lv_section.setAdapter(sectionAdapter);
        } else {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the same extras as the section grid on the hospital page, so the detail screen
        // looks the same from either path.
        Intent intent = new Intent(MoreSectionActivity.this, SectionDetailActivity.class);
        intent.putExtra("title", sectionList.get(position).getSECTION_NAME());
        // The hospital name is passed through unchanged from the extra this screen received.
        intent.putExtra("tv_title", this.getIntent().getStringExtra("tv_title"));
        intent.putExtra("tv_content", sectionList.get(position).getSECTION_REMARK());
        startActivity(intent);
    }

    /**
     * 科室
     */
    class SectionAdapter extends BaseAdapter {
        private Context mContext;

        private List<SectionBean> sectionList;

        public SectionAdapter(Context context, List<SectionBean> sectionList) {
            this.mContext = context;
            this.sectionList = sectionList;
        }

        @Override
        public int getCount() {
            return sectionList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position; onItemClick reads the bean from sectionList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MoreSectionActivity.SectionAdapter.HoldView holdView;
            // Inflates a row only when none is recycled, and caches its TextView in the view's
            // tag.
            if (convertView == null) {
                holdView = new MoreSectionActivity.SectionAdapter.HoldView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_moresection_list, null);
                holdView.tv_section_name = (TextView) convertView.findViewById(R.id.tv_section_name);
                convertView.setTag(holdView);
            } else {
                holdView = (MoreSectionActivity.SectionAdapter.HoldView) convertView.getTag();
            }
            holdView.tv_section_name.setText(sectionList.get(position).getSECTION_NAME());
            return convertView;
        }

        class HoldView {
            private TextView tv_section_name;
        }
    }
}
