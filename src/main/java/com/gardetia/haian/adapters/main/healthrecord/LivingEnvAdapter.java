/*
 * Lists personal lifestyle entries, each a title from titleList above content from environmentList
 * at the same position. An empty content string shows as "无" instead of a blank. Rows are recycled
 * through a HoldView kept in the view tag.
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

/*个人生活习惯页*/
public class LivingEnvAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Sets the row count; each entry is the content for the title at the same index.
     */
    private ArrayList<String> environmentList;
    /**
     * Must be at least as long as environmentList, or binding a row throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> titleList;

    public LivingEnvAdapter(Context mContext, ArrayList<String> environmentList, ArrayList<String>
            titleList) {
        this.mContext = mContext;
        this.environmentList = environmentList;
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        return environmentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_health_living, null);
            holdView.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            holdView.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }

        holdView.tv_title.setText(titleList.get(position));
        // Only an empty string is swapped for "无"; any other value, such as a blank of spaces, is
        // shown as it is.
        if ("".equals(environmentList.get(position))){
            holdView.tv_content.setText("无");
        }else {
            holdView.tv_content.setText(environmentList.get(position));
        }

        return convertView;
    }

    class HoldView{
        private TextView tv_title;
        private TextView tv_content;
    }

}
