/*
 * Lists DrugsInfo entries, each row showing a name and an id that are passed with base_color and
 * the current keyword through KeywordUtil.matcherSearchTitle. A caller sets the keyword with
 * setKeyWord and then has the list redrawn, since getView reads it on every bind. Row views are
 * recycled through a HoldView tag.
 */
package com.gardetia.haian.adapters.main.drugs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.drugs.DrugsInfo;
import com.gardetia.haian.utils.KeywordUtil;

import java.util.List;

/**
 * 药品信息
 */
public class DrugsInfoAdapter extends BaseAdapter {

    private List<DrugsInfo> drugsInfoList;

    private Context mContext;
    private String keyWord = "";

    public DrugsInfoAdapter(Context context, List<DrugsInfo> drugsInfoList) {
        this.mContext = context;
        this.drugsInfoList = drugsInfoList;
    }

    /**
     * Only stores the keyword; rows already on screen keep the old result until the caller
     * triggers a redraw, for example with notifyDataSetChanged.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int getCount() {
        return drugsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drugsinfo, null);
            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holdView.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holdView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // Set on every bind, so recycled and fresh rows carry the same fixed label next to the
        // code.
        holdView.tv_content.setText("药品编码");
        // Name and id each go through matcherSearchTitle with the same color and keyword, so both
        // fields are treated alike for a search term.
        holdView.tv_name.setText(KeywordUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.base_color),
                drugsInfoList.get(position).getName(), keyWord));
        holdView.tv_code.setText(KeywordUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.base_color),
                drugsInfoList.get(position).getId(), keyWord));

        return convertView;
    }

    class HoldView {

        private TextView tv_name;
        private TextView tv_code;
        private TextView tv_content;

    }
}
