/*
 * Feeds a ListView with key/value rows built from two parallel string lists, where the value list
 * sets the row count and the same position indexes both lists. getView recycles each row through a
 * HoldView kept in the view tag, so inflating and looking up views happens only when no row is
 * free for reuse.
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

/*疾病详情页*/
public class DiseaseInfoAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater when a new row has to be inflated.
     */
    private Context mContext;

    private ArrayList<String> infoList;
    /**
     * Labels paired by index with infoList; it must hold at least as many entries as infoList or
     * getView throws IndexOutOfBoundsException.
     */
    private ArrayList<String> infoList_key;

    public DiseaseInfoAdapter(Context mContext, ArrayList<String> infoList, ArrayList<String> infoList_key) {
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
        // Returns the position itself, not the string stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A null convertView means there is no row to reuse, so a new one is inflated and its two
        // TextViews are cached in the tag.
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
        holdView.tv_value.setText(infoList.get(position));
        holdView.tv_key.setText(infoList_key.get(position));

        return convertView;
    }

    class HoldView{
        private TextView tv_key;
        private TextView tv_value;
    }
}
