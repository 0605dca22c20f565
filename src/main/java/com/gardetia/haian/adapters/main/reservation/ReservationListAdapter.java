/*
 * Lists hospitals with name, address, distance in km and a picture from the shared ImageLoader.
 * Only the row at position 0 shows the tv_isnear label and centres its address vertically; all
 * other rows hide the label and drop that rule. A distance of exactly 10000.0 hides the distance
 * text. Rows are recycled, so each bind resets the visibility and layout rule that the previous
 * position may have left.
 */
package com.gardetia.haian.adapters.main.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.reservation.HospitalBean;

import java.util.ArrayList;

/**
 * 预约医院列表适配器
 *
 */
public class ReservationListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HospitalBean> hospitalList;

    public ReservationListAdapter(Context mContext,ArrayList<HospitalBean> hospitalList) {
        this.mContext = mContext;
        this.hospitalList=hospitalList;

    }

    @Override
    public int getCount() {
        return hospitalList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the HospitalBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView hold;
        if (convertView == null) {
            hold = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_reservation_list, null);

            hold.tv_h_name = (TextView) convertView.findViewById(R.id.tv_h_name);
            hold.tv_h_address = (TextView) convertView.findViewById(R.id.tv_h_address);
            hold.tv_isnear=(TextView)convertView.findViewById(R.id.tv_isnear);
            hold.tv_h_distance= (TextView) convertView.findViewById(R.id.tv_h_distance);
            hold.img_head= (ImageView) convertView.findViewById(R.id.img_head);
            hold.imageLoader=ImageLoader.getInstance();

            convertView.setTag(hold);
        } else {
            hold = (HoldView) convertView.getTag();
        }

        // A view built for position 0 can be reused for position 5, so both branches set the label
        // visibility and the centring rule.
        if(position==0){
            hold.tv_isnear.setVisibility(View.VISIBLE);

            // The cast requires the address view's parent to be a RelativeLayout. Calling
            // setLayoutParams again makes the changed rule take effect.
            RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) hold.tv_h_address.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            hold.tv_h_address.setLayoutParams(lp);
        }else{
            hold.tv_isnear.setVisibility(View.GONE);

            RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) hold.tv_h_address.getLayoutParams();
            // Passing 0 as the anchor clears CENTER_VERTICAL.
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            hold.tv_h_address.setLayoutParams(lp);
        }

        // Uses exact double equality, so 9999.99 still shows and only 10000.0 hides.
        if(hospitalList.get(position).getDistance()==10000.0){
            hold.tv_h_distance.setVisibility(View.GONE);
        }else{
            hold.tv_h_distance.setVisibility(View.VISIBLE);
        }

        String picUrl="http://203.0.113.10:8000/"+hospitalList.get(position).getHOSPITAL_PIC();

        // Gives the shared loader a default configuration before displayImage on each bind.
        hold.imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

        hold.tv_h_name.setText(hospitalList.get(position).getHOSPITAL_NAME());
        hold.tv_h_address.setText(hospitalList.get(position).getHOSPITAL_ADDRESS());
        // Set even when the view is hidden. A double prints with its decimal, so 3.0 shows as
        // "3.0km" and 2.5 as "2.5km".
        hold.tv_h_distance.setText(hospitalList.get(position).getDistance()+"km");

        // The list icon serves as the loading, failure and empty-URI image, cached in memory and
        // on disk at 2 bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.reservation_list_icon)
                .showImageOnFail(R.drawable.reservation_list_icon)
                .showImageForEmptyUri(R.drawable.reservation_list_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        hold.imageLoader.displayImage(picUrl, hold.img_head, options);

        return convertView;
    }

    class HoldView {
        private TextView tv_h_name;
        private TextView tv_h_address;
        private TextView tv_isnear;
        private TextView tv_h_distance;
        private ImageView img_head;
        private ImageLoader imageLoader;
    }
}
