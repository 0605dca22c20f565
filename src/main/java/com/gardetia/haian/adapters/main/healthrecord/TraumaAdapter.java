/*
 * Shows trauma history entries as rows of a name and a "时间" time label. If the list passed in is
 * null, the first getCount call swaps in a one-entry placeholder list named "无" and clears mark,
 * and getView then hides the time view on every row. List views ask for the count before they
 * build rows, so that swap is in place before any getView call.
 */
package com.gardetia.haian.adapters.main.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.healthrecord.HealthRecordBean;

import java.util.ArrayList;

/**
 * 外伤列表适配器
 *
 */
public class TraumaAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HealthRecordBean.InfoBeanX.InfoBean.IllnessHistoryBean.TraumaBean> traumaList;
    /**
     * Starts true and is set false only in getCount, when the placeholder replaces a null list;
     * nothing sets it back, so every row of one adapter takes the same time branch.
     */
    private boolean mark=true;

    public TraumaAdapter(Context mContext, ArrayList<HealthRecordBean.InfoBeanX.InfoBean.IllnessHistoryBean.TraumaBean> traumaList) {
        this.mContext = mContext;
        this.traumaList = traumaList;
    }

    @Override
    public int getCount() {
        // After this branch runs, traumaList is non-null, so the placeholder is built at most
        // once. Its empty time string is never shown, because mark is false.
        if(traumaList==null){
            mark=false;
            traumaList=new ArrayList<>();
            HealthRecordBean.InfoBeanX.InfoBean.IllnessHistoryBean.TraumaBean traumaBean=new HealthRecordBean.InfoBeanX.InfoBean.IllnessHistoryBean.TraumaBean();
            traumaBean.setName("无");
            traumaBean.setTime("");
            traumaList.add(traumaBean);
        }
        return traumaList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the entry, so callers read traumaList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView hold;
        // Inflates the row and caches its two views in a holder only when no recycled row is
        // offered; reused rows get the holder back from the tag.
        if (convertView == null) {
            hold = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_disease, null);

            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_time= (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(hold);
        } else {
            hold = (HoldView) convertView.getTag();
        }

        hold.tv_name.setText(traumaList.get(position).getName());

        // The time view is never made visible again here; this holds because mark cannot return to
        // true.
        if(mark==true){
            hold.tv_time.setText("时间： "+traumaList.get(position).getTime());
        }else {
            hold.tv_time.setVisibility(View.GONE);
        }

        return convertView;
    }

    class HoldView {
        private TextView tv_name;
        private TextView tv_time;
    }
}
