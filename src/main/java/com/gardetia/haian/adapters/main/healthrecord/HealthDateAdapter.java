/*
 * Shows a single-choice list of visit dates, each with a checkbox image, and reports the chosen
 * position to a listener. The constructor clears the selected flag on every Healthdate and sets it
 * on the given position, so the model flags and mSelectedPos agree from the start. A click on a
 * row clears the old selection in the model and, if that row is on screen, its checkbox, then
 * checks the clicked row and passes the position to the ImpPostion registered through setPostion.
 * setPostion must be called before the first click.
 */
package com.gardetia.haian.adapters.main.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.healthrecord.Healthdate;

import java.util.ArrayList;

/**
 * Name：HealthDateAdapter
 * Detail：健康档案单选列表--就诊日期
 */
public class HealthDateAdapter extends BaseAdapter {

    /**
     * Receives the selected position after every row click, including a click on the row already
     * selected.
     */
    public interface ImpPostion {//接口 传当前点击的条目
        void setposition(int position);
    }

    private ImpPostion impPostion;// 做记录位置的接口
    private int cposition;
    private int sposition;
    private ListView listView;
    private Context mContext;
    private ArrayList<Healthdate> healthdate;//数据源
    /**
     * Adapter index of the one selected row; the constructor replaces the -1 with the initial
     * position.
     */
    private int mSelectedPos = -1;

    public HealthDateAdapter(Context mContext, ArrayList<Healthdate> healthdate, ListView listView, int position) {
        this.mContext = mContext;
        this.healthdate = healthdate;
        this.cposition = position;
        // Writes into the caller's Healthdate objects, so earlier selected flags are lost.
        for (int i = 0; i < healthdate.size(); i++) {
            healthdate.get(i).setSelected(false);
        }

        // The position must be a valid index; an empty list or an out-of-range value throws here.
        healthdate.get(position).setSelected(true);

        // Every flag but one was just cleared, so this scan always finds exactly the position
        // passed in.
        for (int i = 0; i < healthdate.size(); i++) {
            if (healthdate.get(i).isSelected()) {
                mSelectedPos = i;
            }
        }

        this.listView = listView;
    }

    @Override
    public int getCount() {
        return healthdate.size();
    }

    @Override
    public Object getItem(int position) {
        return healthdate.get(position);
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
                    .item_healthdate, null);
            holdView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holdView.img_checkbox = (ImageView) convertView.findViewById(R.id.img_checkbox);
            holdView.rel_item = (RelativeLayout) convertView.findViewById(R.id.rel_item);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.tv_date.setText(healthdate.get(position).getDate());
        // The checkbox is set from the model on every bind, so a recycled row never keeps the
        // check of the row it showed before.
        holdView.img_checkbox.setSelected(healthdate.get(position).isSelected());

        // A final copy lets the anonymous listener reach this row's holder.
        final HoldView holdView1 = holdView;
        holdView.rel_item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicking the row that is already selected skips the update and only reports the
                // position again.
                if (position != mSelectedPos) {
                    // Visible positions count header views, so subtracting the header count turns
                    // them into adapter positions.
                    int mFirstVisibleItem = listView.getFirstVisiblePosition() -
                            listView.getHeaderViewsCount();
                    int mLastVisibleItme = listView.getLastVisiblePosition() -
                            listView.getHeaderViewsCount();

                    //如果可见ListView，那么设置
                    if (mSelectedPos >= mFirstVisibleItem && mSelectedPos <= mLastVisibleItme) {
                        // Converts an adapter position into a child index; for example, first
                        // visible item 10 and selected 12 give child 2.
                        int tempPosition = mSelectedPos - mFirstVisibleItem;
                        ((HoldView) listView.getChildAt(tempPosition).getTag()).img_checkbox
                                .setSelected(false);
                    }

                    healthdate.get(mSelectedPos).setSelected(false);
                    holdView1.img_checkbox.setSelected(true);
                    healthdate.get(position).setSelected(true);
                    mSelectedPos = position;
                }
                sposition = mSelectedPos;
                // Throws NullPointerException if no listener was registered through setPostion.
                impPostion.setposition(sposition);
            }
        });
        return convertView;
    }

    class HoldView {
        private TextView tv_date;
        private ImageView img_checkbox;
        private RelativeLayout rel_item;
    }

    public void setPostion(ImpPostion impPostion) {//接父亲的Postion类
        this.impPostion = impPostion;
    }
}
