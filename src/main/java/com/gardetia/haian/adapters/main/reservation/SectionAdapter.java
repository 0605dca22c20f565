/*
 * Shows section names as rows, limited to the first six sections of the list.
 */
package com.gardetia.haian.adapters.main.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.reservation.SectionBean;

import java.util.List;

/**
 * 科室列表适配器
 *
 */
public class SectionAdapter extends BaseAdapter {

    private Context mContext;
    private List<SectionBean> sectionList;

    public SectionAdapter(Context mContext,List<SectionBean> sectionList) {
        this.mContext = mContext;
        this.sectionList=sectionList;
    }

    @Override
    public int getCount() {
        // Caps the row count at six. Four sections give 4 rows, ten give 6, and an empty list
        // gives 0. Positions 6 and above are never bound.
        return sectionList.size()<=6?sectionList.size():6;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the SectionBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView hold;
        if (convertView == null) {
            hold = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_section_list, null);

            hold.tv_section_name= (TextView) convertView.findViewById(R.id.tv_section_name);

            convertView.setTag(hold);
        } else {
            hold = (HoldView) convertView.getTag();
        }

        // The position is always below six and below the list size, so this get stays in range.
        hold.tv_section_name.setText(sectionList.get(position).getSECTION_NAME());


        return convertView;
    }

    class HoldView {
        private TextView tv_section_name;
    }
}
