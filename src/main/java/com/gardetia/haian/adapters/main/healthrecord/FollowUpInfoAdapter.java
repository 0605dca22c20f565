/*
 * Lists follow-up records in a ListView, one TextView per row showing the record's name. Rows are
 * recycled through a HoldView kept in the view tag, and getItem hands back the FollowInfos object
 * at the position.
 */
package com.gardetia.haian.adapters.main.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.healthrecord.FollowInfos;

import java.util.ArrayList;

/**
 * Name：FollowUpInfoAdapter
 * Detail：随访信息适配器
 */
public class FollowUpInfoAdapter extends BaseAdapter {
    /**
     * Read by every method; its size is the row count and its order is the display order.
     */
    private ArrayList<FollowInfos> followInfosList;
    private Context mContext;

    public FollowUpInfoAdapter(Context mContext, ArrayList<FollowInfos> followInfosList) {
        this.mContext = mContext;
        this.followInfosList = followInfosList;
    }

    @Override
    public int getCount() {
        return followInfosList.size();
    }

    @Override
    public Object getItem(int position) {
        return followInfosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // With no view to reuse, the layout is inflated once and the TextView lookup is cached in
        // the tag, so reused rows skip findViewById.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_followupinfo, null);
            holdView.tv_followinfo = (TextView) convertView.findViewById(R.id.tv_followinfo);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // Only the name is shown; other FollowInfos fields are not bound.
        String name = followInfosList.get(position).getName();
        holdView.tv_followinfo.setText(name);
        return convertView;
    }

    class HoldView {
        private TextView tv_followinfo;
    }
}
