/*
 * Shows one doctor's profile from the DoctorBean passed in the doctorbean extra: name, aptitude,
 * title, a combined introduction, clinic time and address, and a photo loaded by Universal Image
 * Loader. initView calls setBaseInfo during onCreate, so the extra must be present before the
 * views are filled.
 */
package com.gardetia.haian.activities.reservation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.DoctorBean;

import java.util.ArrayList;
import java.util.List;

public class ProduceDoctorActivity extends BaseActivity implements View.OnClickListener{
	private TextView text_title,tv_name,tv_doctor_aptitude,tv_doctor_title,tv_produce;
	private TextView tv_time,tv_address;
	private ImageLoader imageLoader;
	private RelativeLayout btn_left;
	private ImageView img_head;
	private DoctorBean doctorbean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_produce);
		initView();
		setListener();
	}
	
	private void initView(){
		imageLoader=ImageLoader.getInstance();
		// The shared loader is configured with defaults each time this screen is created, before
		// any image is displayed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		doctorbean=(DoctorBean) getIntent().getSerializableExtra("doctorbean");
		String title=getIntent().getStringExtra("title");
		text_title=(TextView) findViewById(R.id.text_title);
		text_title.setText(title);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_doctor_aptitude=(TextView) findViewById(R.id.tv_doctor_aptitude);
		tv_doctor_title=(TextView) findViewById(R.id.tv_doctor_title);
		tv_produce=(TextView) findViewById(R.id.tv_produce);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_address=(TextView) findViewById(R.id.tv_address);
		img_head=(ImageView) findViewById(R.id.img_head);
		btn_left=(RelativeLayout) findViewById(R.id.btn_left);
		setBaseInfo();
	}

	/**
	 * 设置医生信息
	 */
	private void setBaseInfo(){
		String doctor_aptitude=doctorbean.getDOCTOR_APTITUDE();
		String doctor_title=doctorbean.getDOCTOR_TITLE();
		String doctor_good=doctorbean.getDOCTOR_GOOD();
		
		String produce_text="";
		List<String> produce_list=new ArrayList<String>();
		produce_list.add(doctor_aptitude);
		produce_list.add(doctor_title);
		produce_list.add(doctor_good);
		
		// Joins the three texts, adding a line break after each of the first two only when it is
		// not blank after trimming; the last never gets one. For aptitude "A", a blank title and
		// good "G", the result is "A", a newline, the blank text, then "G".
		for (int i = 0; i < produce_list.size(); i++) {
			if (i==produce_list.size()-1) {
				produce_text=produce_text+produce_list.get(i);
			}else{
				// trim is called here, so the aptitude and the title must be non-null.
				if ("".equals((produce_list.get(i)).trim())) {
					produce_text=produce_text+produce_list.get(i);
				}else{
					produce_text=produce_text+produce_list.get(i)+"\n";
				}
			}
		}
		
		tv_name.setText(doctorbean.getDOCTOR_NAME());
		tv_doctor_aptitude.setText(doctor_aptitude);
		tv_doctor_title.setText(doctor_title);
		tv_produce.setText(produce_text);
		
		tv_time.setText(doctorbean.getCLINIC_TIME());
		tv_address.setText(doctorbean.getCLINIC_ADDRESS());
		
		// The default doctor icon shows while loading, on failure and for an empty URI, and the
		// image is cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.reservation_docicon) // 设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.reservation_docicon) // 设置图片加载或解码过程中发生错误显示的图片
		.showImageForEmptyUri(R.drawable.reservation_docicon) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The photo path from the bean is appended to a fixed server prefix.
		imageLoader.displayImage("http://203.0.113.10:8000/"+doctorbean.getDOCTOR_PIC(), img_head, options);
	}
	
	private void setListener(){
		btn_left.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}
	
}
