/*
 * Supplies the rows of a filter or sort option list, one title per FilterInfo, with the chosen row
 * in base_color and the rest in color_3. changeSelected records the chosen position and triggers a
 * rebind. getView then compares each row's position with it, reusing row views through the
 * HoldView tag.
 */
package com.gardetia.haian.adapters.main.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.activities.businessman.FilterInfo;

import java.util.List;

public class SortAdapter extends BaseAdapter {

    private List<FilterInfo> filterInfoList;
    private Context mContext;
    /**
     * Starts at 1000, so rows below that position all draw unselected until changeSelected is
     * first called.
     */
    private int selected_position = 1000;

    public SortAdapter(Context context, List<FilterInfo> filterInfoList) {
        this.mContext = context;
        this.filterInfoList = filterInfoList;
    }

    /**
     * Rebinds only when the selection actually moves, so repeating the current position does
     * nothing.
     */
    public void changeSelected(int position) { //刷新方法
        if (position != selected_position) {
            selected_position = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return filterInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the FilterInfo at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HoldView holdView;
        // With no recycled row the layout is inflated and its views cached in a HoldView tag; a
        // recycled row reads them back from the tag.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort, null);
            holdView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holdView.lin_bg = (LinearLayout) convertView.findViewById(R.id.lin_bg);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // Both branches set a color because a recycled row may still show the highlight of another
        // position.
        if (selected_position == position) {
            holdView.tv_title.setTextColor(mContext.getResources().getColor(R.color.base_color));
        } else {
            holdView.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_3));
        }

        holdView.tv_title.setText(filterInfoList.get(position).getName());

        return convertView;
    }

    class HoldView {

        private TextView tv_title;

        private LinearLayout lin_bg;

    }

}
