/*
 * Shows doctors with name, aptitude, title, specialty text and a round head image. Each text field
 * that is blank after trimming has its view hidden, and each other field is set and made visible.
 * For the image, getView starts a thread that only packs the URL and the image view into a
 * message. The handler then calls the shared ImageLoader on the handler's own thread, using
 * placeholder and cache options. The constructor sets up that ImageLoader singleton, which must
 * happen before any displayImage call.
 */
package com.gardetia.haian.adapters.main.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import com.gardetia.haian.model.main.city.reservation.DoctorBean;
import com.gardetia.haian.utils.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生列表适配器
 *
 */
public class DoctorAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader imageLoader;
    private List<DoctorBean> doctorList;

    public DoctorAdapter(Context mContext, List<DoctorBean> doctorList) {
        this.mContext = mContext;
        this.doctorList=doctorList;
        // getInstance returns the process-wide loader. init gives it a default configuration built
        // from this context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @Override
    public int getCount() {
        return doctorList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the DoctorBean itself, so click handlers can cast the result.
        return doctorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so that the anonymous thread below can capture the holder.
        final HoldView hold;
        if (convertView == null) {
            hold = new HoldView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_doctor_list, null);

            hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tv_doctor_aptitude= (TextView) convertView.findViewById(R.id.tv_doctor_aptitude);
            hold.tv_doctor_title= (TextView) convertView.findViewById(R.id.tv_doctor_title);
            hold.tv_doctor_good= (TextView) convertView.findViewById(R.id.tv_doctor_good);
            hold.img_head= (RoundImageView) convertView.findViewById(R.id.img_head);

            convertView.setTag(hold);
        } else {
            hold = (HoldView) convertView.getTag();
        }

        // The bean's picture path is appended to a fixed server base. A null path becomes the text
        // "null" through string concatenation.
        final String pic_url= "http://203.0.113.10:8000/" + doctorList.get(position).getDOCTOR_PIC();
        String doctor_NAME=doctorList.get(position).getDOCTOR_NAME();
        String doctor_APTITUDE=doctorList.get(position).getDOCTOR_APTITUDE();
        String doctor_TITLE=doctorList.get(position).getDOCTOR_TITLE();
        String doctor_GOOD=doctorList.get(position).getDOCTOR_GOOD();

        // All four fields must be non-null, since trim is called on each. Whitespace-only text
        // such as "  " trims to "" and hides the view. The else branches set VISIBLE again because
        // a recycled row may have had that view hidden.
        if("".equals(doctor_NAME.trim())){
            hold.tv_name.setVisibility(View.GONE);
        }else{
            hold.tv_name.setText(doctor_NAME);
            hold.tv_name.setVisibility(View.VISIBLE);
        }
        if("".equals(doctor_APTITUDE.trim())){
            hold.tv_doctor_aptitude.setVisibility(View.GONE);
        }else{
            hold.tv_doctor_aptitude.setText(doctor_APTITUDE);
            hold.tv_doctor_aptitude.setVisibility(View.VISIBLE);
        }
        if("".equals(doctor_TITLE.trim())){
            hold.tv_doctor_title.setVisibility(View.GONE);
        }else{
            hold.tv_doctor_title.setText(doctor_TITLE);
            hold.tv_doctor_title.setVisibility(View.VISIBLE);
        }
        if("".equals(doctor_GOOD.trim())){
            hold.tv_doctor_good.setVisibility(View.GONE);
        }else{
            hold.tv_doctor_good.setText(doctor_GOOD);
            hold.tv_doctor_good.setVisibility(View.VISIBLE);
        }

        //异步加载医生头像
        new Thread(){
            // Loads nothing itself. It builds a message with what 0 and a list of [url, image
            // view] in that order, because handleMessage reads index 0 as String and index 1 as
            // ImageView.
            public void run() {
                Message msg=new Message();
                msg.what=0;
                List<Object> list=new ArrayList<Object>();
                list.add(pic_url);
                list.add(hold.img_head);
                msg.obj=list;
                handler.sendMessage(msg);
            };
        }.start();

        return convertView;
    }

    class HoldView {
        private TextView tv_name;
        private TextView tv_doctor_aptitude;
        private TextView tv_doctor_title;
        private TextView tv_doctor_good;
        private RoundImageView img_head;
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * adapter. On Android that thread must have a Looper, normally the main thread, or
     * construction throws.
     */
    private Handler handler=new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Matches the what value set by the loader thread in getView.
                case 0:
                    List<Object> list=(List<Object>) msg.obj;
                    String url=(String)list.get(0);//第一个元素为 图片的url链接地址
                    ImageView imgv=(ImageView)list.get(1);//第二个元素为 imageView控件对象

                    // The doctor icon shows while loading, on failure and for an empty URI.
                    // RGB_565 stores 2 bytes per pixel instead of 4, so a 100×100 head takes
                    // 20,000 bytes instead of 40,000.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.reservation_docicon)
                            .showImageOnFail(R.drawable.reservation_docicon)
                            .showImageForEmptyUri(R.drawable.reservation_docicon)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    imageLoader.displayImage(url, imgv, options);
                    break;
                default:
                    // Messages with any other what value fall through to the default Handler
                    // handling.
                    super.handleMessage(msg);
                    break;
            }
        };
    };
}
