/*
 * Lists disease history entries as a name and a diagnosis time. When built with a null list, the
 * first getCount call swaps in a single placeholder entry named "无" with an empty time and clears
 * mark, after which getView hides the time line. getView reads the list directly, so it relies on
 * getCount having run first to replace a null list.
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
 * Name：IllnessAdapter
 * Detail：疾病史适配器
 */
public class IllnessAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null at construction; getCount replaces null with a one-item list.
     */
    private ArrayList<HealthRecordBean.InfoBeanX.InfoBean.IllnessHistoryBean.DiseaseBean>
            diseaseList;
    /**
     * Starts true and turns false only when the placeholder is created; nothing sets it back to
     * true.
     */
    private boolean mark = true;
    public IllnessAdapter(Context mContext, ArrayList<HealthRecordBean.InfoBeanX.InfoBean
            .IllnessHistoryBean.DiseaseBean> diseaseList) {
        this.mContext = mContext;
        this.diseaseList = diseaseList;
    }

    @Override
    public int getCount() {
        // The only place the list is replaced, so getCount changes adapter state rather than only
        // reading it.
        if(diseaseList == null){
            mark = false;
            diseaseList = new ArrayList<>();
            HealthRecordBean.InfoBeanX.InfoBean.IllnessHistoryBean.DiseaseBean diseaseBean = new HealthRecordBean.InfoBeanX.InfoBean.IllnessHistoryBean.DiseaseBean();
            diseaseBean.setName("无");
            diseaseBean.setTime("");
            diseaseList.add(diseaseBean);
        }
        return diseaseList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the DiseaseBean stored there.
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
                    .item_disease, null);
            holdView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holdView.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }

        holdView.tv_name.setText(diseaseList.get(position).getName());
        // Real entries get the diagnosis-time label; in placeholder mode the time TextView is
        // hidden instead.
        if (mark){
            holdView.tv_time.setText("确诊时间： "+diseaseList.get(position).getTime());
        }else {
            // The only row in placeholder mode is "无", so there is no time to show.
            holdView.tv_time.setVisibility(View.GONE);
        }

        return convertView;
    }

    class HoldView{
        private TextView tv_name;
        private TextView tv_time;
    }
}
