/*
 * Lists news items by source label and creation day. Each row parses the item's createTime with
 * the pattern "yyyy-MM-dd HH:mm:ss" and shows only its yyyy-MM-dd part. If parsing fails, the day
 * shows as empty text.
 */
package com.gardetia.haian.adapters.main.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.CityInformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 资讯列表适配器
 *
 */
public class NewsInfoAdapter extends BaseAdapter {
    private List<CityInformation.CityInfomationItem> newsInfoList;
    private Context mContext;
    private String keyWord="";
    public NewsInfoAdapter(Context mContext, List<CityInformation.CityInfomationItem> newsInfoList) {
        this.mContext = mContext;
        this.newsInfoList=newsInfoList;
    }

    public void setKeyWord(String keyWord){
        this.keyWord=keyWord;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives zero rows.
        return newsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the news item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView hold;
        if (convertView == null) {
            hold = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_newsinfo, null);

            hold.tv_sorcelable = (TextView) convertView.findViewById(R.id.tv_sorcelable);
            hold.tv_time= (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(hold);
        } else {
            hold = (HoldView) convertView.getTag();
        }

        // New formatter instances on each call share no parse state between rows. The first reads
        // the full timestamp and the second keeps only the day part.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf_day=new SimpleDateFormat("yyyy-MM-dd");
        String date="";
        try {
            // A value such as "D 08:15:00", where D is a yyyy-MM-dd day, becomes just "D".
            Date d=sdf.parse(newsInfoList.get(position).getCreateTime());
            date=sdf_day.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        hold.tv_sorcelable.setText(newsInfoList.get(position).getSourceLabel());
        hold.tv_time.setText(date);

        return convertView;
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    class HoldView {
        private TextView tv_sorcelable;
        private TextView tv_time;
    }
}
