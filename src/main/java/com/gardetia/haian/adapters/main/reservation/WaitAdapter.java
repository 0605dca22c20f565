/*
 * Binds a list of ResSuccessInfo reservation records to rows of item_wait_list for a list view.
 * getView reuses each row through a HoldView stored as the view tag, fills the text fields with
 * labelled values, builds the time text through changeTime, and loads the hospital picture with
 * Universal Image Loader. The list is kept by reference, not copied, so callers change it and then
 * notify the adapter.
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
import java.util.List;

public class WaitAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Must not be null, since getCount reads its size directly.
	 */
	private List<ResSuccessInfo> waitList;
	
	public WaitAdapter(Context context,List<ResSuccessInfo> waitlist){
		this.mContext = context;
		this.waitList = waitlist;
	}
	
	@Override
	public int getCount() {
		return waitList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record, so callers needing data read
		// waitList.
		return position;
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView mView;
		// A new row is inflated and its views are looked up once and cached in the tag; a recycled
		// row skips the lookups.
		if (convertView == null) {
			mView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wait_list, null);
			mView.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
			mView.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			mView.tv_startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
			mView.tv_endTime = (TextView) convertView.findViewById(R.id.tv_endTime);
			mView.tv_patientName = (TextView) convertView.findViewById(R.id.tv_patientName);
			mView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			mView.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			mView.imageLoader = ImageLoader.getInstance();
			convertView.setTag(mView);
		}else{
			mView = (HoldView) convertView.getTag();
		}
		
		// The stored picture path is appended to a fixed server prefix to form the full image
		// address.
		String imgUrl = "http://203.0.113.10:8000/" + waitList.get(position).getHospitalPic();
		String start = waitList.get(position).getStartTime();
		String end = waitList.get(position).getEndTime();
		
		mView.imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mView.tv_section.setText(waitList.get(position).getSection());
		mView.tv_hospital.setText("医院: "+waitList.get(position).getHospital());
		// Passing both times yields one date followed by a start~end range.
		mView.tv_startTime.setText("预约时间: "+changeTime(start,end));
		// An empty second argument makes changeTime print a single time with no range.
		mView.tv_endTime.setText("最后取号时间: "+changeTime(end,""));
		mView.tv_patientName.setText("就诊人: "+waitList.get(position).getPatientName());
		mView.tv_price.setText("挂号费: ¥"+waitList.get(position).getPrice());
		
		// The same icon is shown while loading, on failure and for an empty URI; RGB_565 uses two
		// bytes per pixel instead of the four of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading( R.drawable.reservation_list_icon ) 
				.showImageOnFail(R.drawable.reservation_list_icon) // 图片加载失败时候的显示
				.showImageForEmptyUri(R.drawable.reservation_list_icon) // 图片uri为null或者是（empty）的时候显示
				/* 设置为图片添加缓存策略 */
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		
		mView.imageLoader.displayImage(imgUrl, mView.img_head, options);
		
		return convertView;
	}
	
	/**
	 * Turns "yyyy-MM-dd HH:mm" text into date, AM/PM marker and short time, e.g. a start at 09:05
	 * and an end at 11:30 give the date and marker then "9:05~11:30".
	 */
	private String changeTime(String start, String end) {
		
		String date = "";
		String strStart = "";
		String strEnd = "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdftime = new SimpleDateFormat("yyyy-MM-dd a ");
		SimpleDateFormat sdfM = new SimpleDateFormat("H:mm");
		
		try {
			// Start is parsed before end, so when end is empty its ParseException still leaves
			// date and strStart filled and only strEnd stays empty.
			date = sdftime.format(sdf.parse(start));
			strStart = sdfM.format(sdf.parse(start));
			strEnd = sdfM.format(sdf.parse(end));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// An unparsable start leaves all three parts empty, so the result is "" or just "~".
		if("".equals(end)){
			return date + strStart;
		}else{
			return date + strStart + "~" + strEnd;
		}
	}
	
	class HoldView {
		private TextView tv_section,tv_hospital,tv_startTime,tv_endTime,tv_patientName,tv_price;
		private ImageView img_head;
		private ImageLoader imageLoader;
	}

}
