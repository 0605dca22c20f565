/*
 * Lists past reservations with a section, an appointment time range, a patient name, a cancel
 * label and a hospital picture. changeTime turns the start and end strings, in the pattern
 * "yyyy-MM-dd HH:mm", into the day plus an AM/PM marker, then "H:mm~H:mm". Rows are recycled
 * through a holder, and the holder also keeps the shared ImageLoader. That loader is given a
 * default configuration on every bind, before displayImage.
 */
package com.gardetia.haian.adapters.main.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.reservation.ResSuccessInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 历史预约列表适配器
 *
 */
public class HistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResSuccessInfo> histoyList;

    public HistoryAdapter(Context mContext,List<ResSuccessInfo> histoyList) {
        this.mContext = mContext;
        this.histoyList=histoyList;

    }

    @Override
    public int getCount() {
        return histoyList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ResSuccessInfo.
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
                    R.layout.item_history_list, null);

            hold.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
            hold.tv_startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
            hold.tv_patientName = (TextView) convertView.findViewById(R.id.tv_patientName);
            hold.tv_cancel= (TextView) convertView.findViewById(R.id.tv_cancel);
            hold.img_head= (ImageView) convertView.findViewById(R.id.img_head);
            // Stores the process-wide loader singleton, so every holder refers to the same
            // instance.
            hold.imageLoader=ImageLoader.getInstance();

            convertView.setTag(hold);
        } else {
            hold = (HoldView) convertView.getTag();
        }

        String picUrl = "http://203.0.113.10:8000/" + histoyList.get(position).getHospitalPic();
        String startTime=histoyList.get(position).getStartTime();
        String endTime=histoyList.get(position).getEndTime();

        // Runs on each bind so that the loader has a configuration before displayImage below.
        hold.imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));


        hold.tv_section.setText(histoyList.get(position).getSection());
        hold.tv_startTime.setText("预约时间: "+changeTime(startTime,endTime));
        hold.tv_patientName.setText("就诊人: "+histoyList.get(position).getPatientName());

        //如果可以取消就显示
        if("1".equals(histoyList.get(position).getIsCancel())){
            hold.tv_cancel.setVisibility(View.VISIBLE);
        }else{
            hold.tv_cancel.setVisibility(View.GONE);
        }

        // The list icon serves as the loading, failure and empty-URI image, and RGB_565 halves
        // bitmap memory compared with ARGB_8888.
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
        private TextView tv_section;
        private TextView tv_startTime;
        private TextView tv_patientName;
        private TextView tv_cancel;
        private ImageView img_head;
        private ImageLoader imageLoader;
    }

    /**
     * Takes start and end strings in the pattern "yyyy-MM-dd HH:mm". With start "D 09:30" and end
     * "D 11:00", where D is a day, the result is "D <marker> 9:30~11:00". The marker is the AM/PM
     * text of the default locale, and sdf3 drops the hour's leading zero. endTime must be
     * non-null.
     */
    private String changeTime(String starTime,String endTime){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd a ");
        SimpleDateFormat sdf3=new SimpleDateFormat("H:mm");

        String s_date="";
        String s_start_time="";
        String s_end_time="";
        // Steps run in order until one fails. If start fails to parse, all three parts stay "". If
        // only end fails, for example when it is empty, the day and start are kept and s_end_time
        // stays "".
        try {
            Date d=sdf.parse(starTime);
            s_date=sdf2.format(d);
            s_start_time=sdf3.format(sdf.parse(starTime));
            s_end_time=sdf3.format(sdf.parse(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An empty end yields "D <marker> 9:30" with no "~" part.
        if("".equals(endTime)){
            return s_date+s_start_time;
        }else{
            return s_date+s_start_time+"~"+s_end_time;
        }


    }
}
