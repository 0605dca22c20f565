/*
 * Binds a list of MedicalInfo to rows that each show only the hospital name. The name is passed
 * through KeywordUtil.matcherSearchTitle together with the base color and the current keyword. The
 * list is held by reference, so the owner changes it in place and calls notifyDataSetChanged
 * instead of handing in a new list.
 */
package com.gardetia.haian.activities.medicalinsurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.utils.KeywordUtil;

import java.util.List;

public class MedicalInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so rows can render before setKeyWord is called. A new keyword takes effect on
     * the next getView pass.
     */
    private String keyWord = "";
    private List<MedicalInfo> medicalInfoList;

    public MedicalInfoAdapter(Context context,
                              List<MedicalInfo> objs) {
        mContext = context;
        medicalInfoList = objs;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int getCount() {
        return medicalInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the MedicalInfo, so callers read the backing list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A recycled row already carries its HoldView in its tag, so findViewById runs only for
        // newly inflated rows.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_medicalinfo, null);
            holdView.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.tv_name.setText(KeywordUtil.matcherSearchTitle(
                mContext.getResources().getColor(R.color.base_color),
                medicalInfoList.get(position).getHospitalName(), keyWord));
        return convertView;
    }

    class HoldView {
        private TextView tv_name;
    }
}
