/*
 * Feeds a ListView with label/value rows for health record details, taking values and labels from
 * two parallel string lists. The value list sets the row count and the same position indexes both
 * lists. Rows are recycled through a HoldView kept in the view tag.
 */
package com.gardetia.haian.adapters.main.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.haian.R;

import java.util.ArrayList;

/*健康档案详情页*/
public class HealthDetailsAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Sets the row count; indexed in step with infoList_key.
     */
    private ArrayList<String> infoList;
    /**
     * Must be at least as long as infoList, or binding a row past its end throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> infoList_key;

    public HealthDetailsAdapter(Context mContext, ArrayList<String> infoList, ArrayList<String> infoList_key) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.infoList_key = infoList_key;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the string at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Only a fresh row is inflated and has its views looked up; reused rows take the cached
        // holder from the tag.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_healthdetails, null);
            holdView.tv_key = (TextView)convertView.findViewById(R.id.tv_key);
            holdView.tv_value = (TextView)convertView.findViewById(R.id.tv_value);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row shows nothing left over from its
        // earlier position.
        holdView.tv_value.setText(infoList.get(position));
        holdView.tv_key.setText(infoList_key.get(position));

        return convertView;
    }

    class HoldView{
        private TextView tv_key;
        private TextView tv_value;
    }
}
