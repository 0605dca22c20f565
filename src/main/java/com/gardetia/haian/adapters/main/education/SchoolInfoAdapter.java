/*
 * Lists SchoolInfo entries: the school name passed with base_color and the current keyword through
 * KeywordUtil.matcherSearchTitle, address and phone on one line, and an optional run-by label. The
 * keyword is read on each bind, so setKeyWord takes effect on the next redraw. Row views are
 * reused through a HoldView tag.
 */
package com.gardetia.haian.adapters.main.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.education.SchoolInfo;
import com.gardetia.haian.utils.KeywordUtil;

import java.util.List;

public class SchoolInfoAdapter extends BaseAdapter {

    private List<SchoolInfo> schoolInfoList;

    private Context mContext;
    private String keyWord = "";

    public SchoolInfoAdapter(Context context, List<SchoolInfo> schoolInfoList) {
        this.mContext = context;
        this.schoolInfoList = schoolInfoList;
    }

    /**
     * Stores the keyword only; no redraw is requested here.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int getCount() {
        return schoolInfoList.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schoolinfo, null);
            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holdView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holdView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.tv_name.setText(KeywordUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.base_color),
                schoolInfoList.get(position).getSchoolName(), keyWord));
        // Both values are trimmed and joined by two spaces, so they must not be null; an address
        // "North Rd " and phone " 5551234" show as "North Rd  5551234".
        holdView.tv_phone.setText(schoolInfoList.get(position).getAddress().trim() + "  "
                + schoolInfoList.get(position).getPhone().trim());
        String schoolRunByName = schoolInfoList.get(position).getSchoolRunByName();
        // Visibility is set in both branches because a recycled row may have been hidden for an
        // earlier school with no run-by name.
        if (schoolRunByName == null || "".equals(schoolRunByName)) {
            holdView.tv_type.setVisibility(View.GONE);
        } else {
            holdView.tv_type.setVisibility(View.VISIBLE);
            holdView.tv_type.setText(schoolInfoList.get(position).getSchoolRunByName());
        }

        return convertView;
    }

    class HoldView {

        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_type;

    }
}
