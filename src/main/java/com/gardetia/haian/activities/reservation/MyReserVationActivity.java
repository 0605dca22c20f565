/*
 * Shows the signed-in user's appointments in two swipeable tabs, pending and history, with an
 * underline cursor that slides under the selected tab title. onCreate builds the views, wires tab
 * clicks and page changes, then posts one appointment request through HttpManager. The reply comes
 * back in onPostHandle, which parses both lists. If no fragment exists yet, it builds the pager
 * adapter that hands the lists to the two fragments as arguments; otherwise it pushes the new
 * lists through the RefreshDataImp callbacks registered via setRefresh. A result code of 3 for
 * request 200 sends the same request again, so the lists reload.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.ResSuccessInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的预约页面
 *
 */

public class MyReserVationActivity extends BaseActivity implements View.OnClickListener{
	private static MyReserVationActivity instance;
	private static final int REQUESTCODE=200;
	private Gson gson;
	private TextView text_title,tv_yjz,tv_djz;
	private RelativeLayout btn_left;
	private HttpManager http;
	private ViewPager vPager = null;
	private static final int TAB_COUNT = 2;
	private ImageView cursor = null; // 动画图片
	/**
	 * Width in pixels of the underline, half the screen width; it is static, so every instance of
	 * this activity shares it.
	 */
	private static int lineWidth; // 动画图片宽度
	/**
	 * Left inset of the underline inside its tab, computed in initImageView; it and lineWidth must
	 * be set before setListener reads them.
	 */
	private static int offset; // 动画图片偏移量
	/**
	 * Index of the highlighted tab; onPageSelected uses it as the animation's start and to reset
	 * the old title's color, then updates it.
	 */
	private int current_index = 0; // 当前页卡编号
	private PrePareSeefoFragment preFragment;
	private AlreadySeeFragment alFragment;
	private List<ResSuccessInfo> waitList;
	private List<ResSuccessInfo> histoyList;
	/**
	 * Callbacks stored by setRefresh; they are used only on a later successful reply, once a
	 * fragment already exists.
	 */
	private RefreshDataImp refreshDataImp;
	private RefreshDataImp refreshDataImp_al;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reservation);
		http = new HttpManager(this, mHandler);
		initView();
		setListener();
		// Runs after initView and setListener, so the pager and its listener are ready before the
		// reply arrives.
		getAppointmentList();
	}
	
	private void initView(){
		gson=new Gson();
		waitList=new ArrayList<ResSuccessInfo>();
		histoyList=new ArrayList<ResSuccessInfo>();
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title.setText(getIntent().getStringExtra("title"));
		vPager = (ViewPager) findViewById(R.id.vPager);
		tv_djz=(TextView) findViewById(R.id.tv_djz);
		tv_yjz=(TextView) findViewById(R.id.tv_yjz);
		initImageView();
	}
	
	/**
	 * 获取预约列表
	 */
	private void getAppointmentList(){
		Map<String, String> params = new HashMap<String, String>();
		// The request carries only the patient card, taken from the application's stored ID
		// number.
		params.put("patientCard", IpApplication.getInstance().getIdNumber());
		http.httpRequest(100058, params);
		// onPostHandle dismisses the dialog whether the reply succeeds or fails.
		showWaitDialog(true);
	}
	
	private void setListener(){
		btn_left.setOnClickListener(this);
		
		// The index in this array matches the pager page, so page 0 is tv_djz and page 1 is
		// tv_yjz.
		final TextView[] titles = new TextView[] { tv_djz, tv_yjz};
		
		titles[0].setOnClickListener(new textListener(0));
		titles[1].setOnClickListener(new textListener(1));
		

		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Distance in pixels between the underline's positions on adjacent tabs, read once
			// when the listener is created; on a 1080-pixel screen lineWidth is 540 and offset is
			// 0, so one is 540.
			int one = offset * 2 + lineWidth; // 页卡1 -> 页卡2 偏移量

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Slides from the old tab's position to the new one; moving from page 0 to page 1
				// on that screen animates x from 0 to 540.
				Animation animation = new TranslateAnimation(one * current_index, one * arg0, 0, 0);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(200);
				cursor.startAnimation(animation);

				titles[current_index].setTextColor(Color
						.parseColor("#333333"));
				titles[arg0].setTextColor(Color
						.parseColor("#4d7bfe"));
				current_index = arg0;
			}
		});
		
	}
	
	/**
	 * Maps a title click to a page change; the animation and the color change then come from
	 * onPageSelected, not from here.
	 */
	public class textListener implements View.OnClickListener {
		private int index = 0;

		public textListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			vPager.setCurrentItem(index);
		}
	};
	
	/**
	 * 初始化动画
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		cursor.setBackgroundResource(R.drawable.line_matrix);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		// Integer division: a 1081-pixel screen also gives 540.
		lineWidth = screenW / TAB_COUNT;// 图片宽度是屏幕的一半
		params.width = lineWidth;

		cursor.setLayoutParams(params);
		// Centres the underline within its half; since lineWidth is already half the width, this
		// is 0, or 0.25 truncated to 0 for an odd width.
		offset = (int) ((screenW / 2.0f - lineWidth) / 2.0f);// 图片显示离两边的留白值
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 下划线起始位置
		cursor.setImageMatrix(matrix);// 下划线起始位置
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
	
	@Override
	protected void onPostHandle(int whatAction, Object obj, int resCode,
			String reMsg) {
		super.onPostHandle(whatAction, obj, resCode, reMsg);
		dismissWaitDialog();
		
		// Success parses the reply. Failure builds an adapter only while the pending fragment does
		// not exist yet, so a failed reload keeps the lists already shown.
		if (ZjsyNetUtil.isSuccess(resCode)) {
			switch (whatAction) {
			case 100058:
				ZjsyParseResponse response = (ZjsyParseResponse) obj;
				
				JSONObject jobj = (JSONObject) response.getData();

				JSONArray jsonArray = null;
				JSONArray jsonArray2 = null;
				try {
					jsonArray = jobj.getJSONObject("appointmentList")
							.getJSONObject("data").getJSONArray("waitList");
					jsonArray2 = jobj.getJSONObject("appointmentList")
							.getJSONObject("data").getJSONArray("hirstoyList");
					
					// If either key is missing, the JSONException is logged and both lists keep
					// their previous values, which is what the fragments then receive.
					waitList=gson.fromJson(jsonArray.toString(), new TypeToken<List<ResSuccessInfo>>(){}.getType());
					
					histoyList=gson.fromJson(jsonArray2.toString(), new TypeToken<List<ResSuccessInfo>>(){}.getType());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Once a fragment exists the pager already has an adapter, so the new lists reach
				// the fragments through their callbacks rather than through new arguments.
				if (preFragment != null || alFragment != null) {
					refreshDataImp.setRefresh_Wait(waitList);
					refreshDataImp_al.setRefresh_His(histoyList);
				}else{
					// First load: the pager calls getItem lazily, and each fragment gets the
					// current list as a serialized argument under the key it reads back.
					vPager.setAdapter(new FragmentPagerAdapter(
							getSupportFragmentManager()) {
						@Override
						public int getCount() {
							return TAB_COUNT;
						}
						@Override
						public Fragment getItem(int position) {
							switch (position) {
							case 0:
								if (preFragment == null) {
									
									preFragment = new PrePareSeefoFragment();
								}
								
								Bundle bundleW = new Bundle();
								bundleW.putSerializable("waitList", (Serializable)waitList);
								preFragment.setArguments(bundleW);
								
								return preFragment;
							case 1:
								if (alFragment == null) {
									alFragment = new AlreadySeeFragment();
								}

								Bundle bundleH = new Bundle();
								bundleH.putSerializable("histoyList", (Serializable)histoyList);
								alFragment.setArguments(bundleH);
								return alFragment;
							default:
								return null;
							}
						}
					});
				}

				break;
			}

		} else {
			switch (whatAction) {
			case 100058:
				
				// On failure the pager still gets its two tabs, filled with whatever lists are
				// held; after initView those are empty, so each fragment shows its empty state.
				if (preFragment == null) {
					vPager.setAdapter(new FragmentPagerAdapter(
							getSupportFragmentManager()) {
						@Override
						public int getCount() {
							return TAB_COUNT;
						}
						@Override
						public Fragment getItem(int position) {
							switch (position) {
							case 0:
								preFragment = new PrePareSeefoFragment();
								Bundle bundleW = new Bundle();
								bundleW.putSerializable("waitList", (Serializable)waitList);
								preFragment.setArguments(bundleW);
								
								return preFragment;
							case 1:
								alFragment = new AlreadySeeFragment();

								Bundle bundleA = new Bundle();
								bundleA.putSerializable("histoyList", (Serializable)histoyList);
								alFragment.setArguments(bundleA);
								return alFragment;
							default:
								return null;
							}
						}
					});
				}
				
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 200 is the code the pending-list fragment uses when it starts the detail screen through
		// this activity.
		if (resultCode==3 && requestCode==REQUESTCODE) {
			getAppointmentList();
		}
	}

	/**
	 * Implemented by the tab fragments, so this activity can hand them refreshed lists without
	 * rebuilding the pager.
	 */
	interface RefreshDataImp{
		public void setRefresh_Wait(List<ResSuccessInfo> waitList);
		public void setRefresh_His(List<ResSuccessInfo> histoyList);
	}
	
	/**
	 * A null argument leaves the stored callback unchanged, so a fragment can register its own
	 * slot and pass null for the other.
	 */
	public void setRefresh(RefreshDataImp refreshDataImp,RefreshDataImp refreshDataImp_al){
		if (refreshDataImp != null) {
		this.refreshDataImp=refreshDataImp;
		}
		if (refreshDataImp_al != null) {
		this.refreshDataImp_al=refreshDataImp_al;
		}
	}
}
