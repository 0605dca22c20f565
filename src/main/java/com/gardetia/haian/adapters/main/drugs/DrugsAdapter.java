/*
 * Shows a plain list of drug strings, one TextView row per entry, taken straight from the caller's
 * list by position. Rows are inflated once and then recycled, with their TextView cached in a
 * HoldView set as the view's tag.
 */
package com.gardetia.haian.adapters.main.drugs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.haian.R;

import java.util.List;

/**
 * 药品信息
 */
public class DrugsAdapter extends BaseAdapter {

    private List<String> drugsInfoList;

    private Context mContext;

    public DrugsAdapter(Context context, List<String> drugsInfoList) {
        this.mContext = context;
        this.drugsInfoList = drugsInfoList;
    }

    @Override
    public int getCount() {
        return drugsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Yields the position as an Integer, not the string shown in that row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HoldView holdView;
        // Only a fresh row needs inflating and its lookup; a recycled convertView already carries
        // its HoldView, so getView just replaces the text.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drugs, null);
            holdView.tv_drugs = (TextView) convertView.findViewById(R.id.tv_drugs);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.tv_drugs.setText(drugsInfoList.get(position));

        return convertView;
    }

    class HoldView {

        private TextView tv_drugs;

    }
}
