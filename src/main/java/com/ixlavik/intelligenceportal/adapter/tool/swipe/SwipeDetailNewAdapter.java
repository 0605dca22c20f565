/*
 * Binds a list of NJTransactionDetail records to list rows, each showing the transaction date and
 * the amount as a negative yuan figure. The adapter keeps a reference to the caller's list, so the
 * row count follows that list's current size. Rows reuse their inflated views through a HoldView
 * stored in each view's tag.
 */
package com.ixlavik.intelligenceportal.adapter.tool.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import nfcReader.NJTransactionDetail;

public class SwipeDetailNewAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<NJTransactionDetail> listDetail;             //明细ArrayList
    private final SimpleDateFormat sfData;       //时间格式

    public SwipeDetailNewAdapter(Context context, ArrayList<NJTransactionDetail> detailList) {
        mContext = context;
        listDetail = detailList;
        sfData = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        return listDetail.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Only a fresh row inflates the layout and looks up its child views; a recycled row gets
        // its holder back from the tag set below.
        if (convertView == null) {
            holdView = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.swipedetail_item_new, null);
            holdView.imgIcon = convertView.findViewById(R.id.imgIcon);
            holdView.textType = convertView.findViewById(R.id.textType);
            holdView.textData = convertView.findViewById(R.id.textData);
            holdView.textMoney = convertView.findViewById(R.id.textMoney);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        NJTransactionDetail detail = listDetail.get(position);
        holdView.textData.setText(sfData.format(detail.TransDate));
        // intValue drops any fraction before the division by 100 in floating point, so a
        // TransValue of 1250 shows as "-12.5元".
        holdView.textMoney.setText("-" + Double.valueOf(detail.TransValue.intValue()) / 100 + "元");

        return convertView;
    }

    class HoldView {
        private ImageView imgIcon;
        private TextView textType;
        private TextView textData;
        private TextView textMoney;
    }
}
