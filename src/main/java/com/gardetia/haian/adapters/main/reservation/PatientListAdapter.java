/*
 * Lists patients with name, mobile number, ID card number and a head icon chosen by sex. At
 * inflation, each holder records the drawable that the layout gave the head view, so a row with an
 * unknown sex can restore that default. It needs this because a recycled row may still hold a
 * gendered icon.
 */
package com.gardetia.haian.adapters.main.reservation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.reservation.PatientInfoBean;

import java.util.List;

/**
 * 就诊人列表适配器
 *
 */
public class PatientListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PatientInfoBean> personInfoList;

    public PatientListAdapter(Context mContext,List<PatientInfoBean> personInfoList) {
        this.mContext = mContext;
        this.personInfoList=personInfoList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives zero rows.
        return personInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the PatientInfoBean.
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
                    R.layout.item_patient_list, null);

            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            hold.tv_idcard= (TextView) convertView.findViewById(R.id.tv_idcard);
            hold.img_edit= (ImageView) convertView.findViewById(R.id.img_edit);
            hold.img_head= (ImageView) convertView.findViewById(R.id.img_head);
            // Captured right after inflation, before any setImageResource replaces it. Later reads
            // of getDrawable would return the last gendered icon instead.
            hold.img_head_default = hold.img_head.getDrawable();

            convertView.setTag(hold);
        } else {
            hold = (HoldView) convertView.getTag();
        }

        hold.tv_name.setText(personInfoList.get(position).getNAME());
        hold.tv_mobile.setText(personInfoList.get(position).getMOBILE());
        hold.tv_idcard.setText(personInfoList.get(position).getID_CARD());
        String sex=personInfoList.get(position).getSex();
        // Sex "1" shows the male icon and "0" the female one. Any other value, including null,
        // shows the layout default icon.
        if("1".equals(sex)){
            // Every branch sets an image, so a recycled row never keeps the icon of the patient it
            // showed before.
            hold.img_head.setImageResource(R.drawable.default_head_male_icon);
        }else if("0".equals(sex)){
            hold.img_head.setImageResource(R.drawable.default_head_female_icon);
        }else{
            hold.img_head.setImageDrawable(hold.img_head_default);
        }
        return convertView;
    }

    class HoldView {
        private TextView tv_name;
        private TextView tv_mobile;
        private TextView tv_idcard;
        private ImageView img_edit;
        private ImageView img_head;
        private Drawable img_head_default;
    }
}
