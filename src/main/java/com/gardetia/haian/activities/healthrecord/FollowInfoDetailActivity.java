/*
 * Shows one follow-up record at a time, chosen from the records passed in the launching intent, as
 * an expandable list of sections under a header that shows the record's date. Tapping the header
 * opens a bottom-sheet date picker. `initView` reads the intent and attaches the header.
 * `setData()` builds the date list once from the records and then renders the record at
 * `cposition`; each render clears the shared group list and refills it before refreshing the
 * adapter. In the picker, taps only update `sposition` through `setposition`, and only confirm
 * copies it into `cposition` and re-renders, so cancel leaves the shown record unchanged.
 */
package com.gardetia.haian.activities.healthrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.activities.newpark.BottomView;
import com.gardetia.haian.adapters.main.healthrecord.HealthDateAdapter;
import com.gardetia.haian.adapters.main.healthrecord.HealthGroupAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.healthrecord.ChildBean;
import com.gardetia.haian.model.main.city.healthrecord.FollowInfo;
import com.gardetia.haian.model.main.city.healthrecord.GroupBean;
import com.gardetia.haian.model.main.city.healthrecord.Healthdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing `HealthDateAdapter.ImpPostion` lets row taps in the date picker report their index
 * back to this activity.
 */
public class FollowInfoDetailActivity extends BaseActivity implements View.OnClickListener, HealthDateAdapter.ImpPostion{
	private HealthGroupAdapter adapter;
	private ExpandableListView mListView;
	private RelativeLayout btn_left;
	private TextView text_title;
	private List<GroupBean> list ;
	private LinearLayout lin_healthdate;
	private TextView tv_health_date;
	private BottomView bottomView;
	private HealthDateAdapter healthDateAdapter;
	private TextView tv_cancel;
	private TextView tv_confirm;
	private ListView lv_list;
	private ArrayList<Healthdate> healthdate;
	private ArrayList<FollowInfo> followInfoList;
	/**
	 * `sposition` is the index picked but not yet confirmed in the open picker, and `cposition` is
	 * the index of the record on screen; both start at 0, so the first record is shown first.
	 */
	private int sposition=0;
	private int cposition=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followup_detail);
		// `initView` must run before `setData`, because `setData` writes into the header's date
		// view and into the lists that `initView` creates.
		initView();
		setListener();
		setData();
		adapter=new HealthGroupAdapter(list,false,this);
		mListView.setAdapter(adapter);
		mListView.setGroupIndicator(null);
	}

	private void initView() {
		list=new ArrayList<GroupBean>();
		healthdate=new ArrayList<Healthdate>();
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		mListView  = (ExpandableListView) findViewById(R.id.my_listview);
		text_title.setText(getIntent().getStringExtra("title"));
		//全部阶段的随访记录
		followInfoList=(ArrayList<FollowInfo>) getIntent().getSerializableExtra("followInfo");
		// The header is inflated without a parent and added with `addHeaderView`, so it scrolls
		// with the list and sits above the groups.
		View header = LayoutInflater.from(FollowInfoDetailActivity.this)
				.inflate(R.layout.public_health_date, null);
		lin_healthdate = (LinearLayout) header.findViewById(R.id.lin_healthdate);
		tv_health_date = (TextView) header.findViewById(R.id.tv_health_date);
		mListView.addHeaderView(header);
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		lin_healthdate.setOnClickListener(this);
	}

	private void setData() {
		// One `Healthdate` is added per record in the same order, so a picker index is also an
		// index into `followInfoList`; with three records, picking index 2 shows the third record.
		for(int i=0;i<followInfoList.size();i++){
			String date =  followInfoList.get(i).getFOLLOW_DATE();
			Healthdate date1=new Healthdate();
			date1.date = date;
			healthdate.add(date1);
		}
		setData(cposition);
	}

	private void setData(int pos){
		// Clearing first keeps groups from piling up on each date change; the adapter holds this
		// same list, so `notifyDataSetChanged` picks up the new contents.
		list.clear();
		tv_health_date.setText(healthdate.get(pos).getDate());

		// Each record yields four groups in a fixed order: signs, lifestyle guidance, auxiliary
		// examination and next follow-up date.
		setTZ(followInfoList.get(pos),"体征");//添加数据
		setSHZDFS(followInfoList.get(pos),"生活方式指导");//添加数据
		setFZJC(followInfoList.get(pos).getACCESSORY_EXAMINATION(),"辅助检查");//添加数据
		setFZJC(followInfoList.get(pos).getNEXT_FOLLOW_DATE(),"下次随访日期");//添加数据
		if(adapter==null){
			adapter=new HealthGroupAdapter(list,false,this);
			mListView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}

	}
	/**
	 * Builds a group of five title/value rows from the record's `Sign` sub-object: blood pressure,
	 * height, weight, body-mass index and other.
	 */
	private void setTZ(FollowInfo followInfo,String title) {
		FollowInfo.Sign sign = followInfo.getSIGN();
		List<ChildBean> tz=new ArrayList<ChildBean>();
		ChildBean bean1=new ChildBean();
		bean1.setTitle("血压");
		bean1.setContent(sign.getBLOOD_PRESSURE());
		ChildBean bean2=new ChildBean();
		bean2.setTitle("身高");
		bean2.setContent(sign.getHEIGHT());
		ChildBean bean3=new ChildBean();
		bean3.setTitle("体重");
		bean3.setContent(sign.getWEIGHT());
		ChildBean bean4=new ChildBean();
		bean4.setTitle("体质指数");
		bean4.setContent(sign.getPHYSIQUE_INDEX());
		ChildBean bean5=new ChildBean();
		bean5.setTitle("其他");
		bean5.setContent(sign.getOTHER());
		tz.add(bean1);
		tz.add(bean2);
		tz.add(bean3);
		tz.add(bean4);
		tz.add(bean5);
		GroupBean bean=new GroupBean(title, tz);
		list.add(bean);
		
	}

	/**
	 * Builds a group of six title/value rows from the record's lifestyle-guidance sub-object,
	 * covering smoking, drinking, exercise, salt, mental adjustment and compliance.
	 */
	private void setSHZDFS(FollowInfo followInfo,String title) {
		FollowInfo.Lifeway_guide lifeway_guide = followInfo.getLIFEWAY_GUIDE();
		List<ChildBean> shzdfs=new ArrayList<ChildBean>();
		ChildBean bean1=new ChildBean();
		bean1.setTitle("日吸烟量");
		bean1.setContent(lifeway_guide.getDAY_SMOKE());
		
		ChildBean bean2=new ChildBean();
		bean2.setTitle("日饮酒量");
		bean2.setContent(lifeway_guide.getDAY_WINE());
		
		ChildBean bean3=new ChildBean();
		bean3.setTitle("运动");
		bean3.setContent(lifeway_guide.getSPORT());
		
		ChildBean bean4=new ChildBean();
		bean4.setTitle("摄盐量");
		bean4.setContent(lifeway_guide.getSALT());
		
		ChildBean bean5=new ChildBean();
		bean5.setTitle("心理调整");
		bean5.setContent(lifeway_guide.getHEART_ADJUST());
		
		ChildBean bean6=new ChildBean();
		bean6.setTitle("遵医行为");
		bean6.setContent(lifeway_guide.getACTION());
		shzdfs.add(bean1);
		shzdfs.add(bean2);
		shzdfs.add(bean3);
		shzdfs.add(bean4);
		shzdfs.add(bean5);
		shzdfs.add(bean6);
		GroupBean bean=new GroupBean(title, shzdfs);
		list.add(bean);
	}

	/**
	 * The text itself becomes the single row's title with empty content; when the text is blank
	 * after trimming, for example "  ", the group is still added but with zero rows, so its header
	 * still shows.
	 */
	private void setFZJC(String json, String title) {
		List<ChildBean> fzjc=new ArrayList<ChildBean>();
		if(!"".equals(json.trim())){
			ChildBean bean=new ChildBean();
			bean.setTitle(json);
			bean.setContent("");
			fzjc.add(bean);
		}
		GroupBean bean=new GroupBean(title, fzjc);
		list.add(bean);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.lin_healthdate:
			// A new bottom view and date adapter are built on every tap of the header.
			bottomView = new BottomView(FollowInfoDetailActivity.this, R.style.BottomViewTheme_Defalut,
					R.layout.healthdate_bottom_view);
			bottomView.setAnimation(R.style.BottomToTopAnim);
			bottomView.showBottomView(true);
			lv_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
			tv_cancel = (TextView) bottomView.getView().findViewById(R.id.tv_cancel);
			tv_confirm = (TextView) bottomView.getView().findViewById(R.id.tv_confirm); 
			// The adapter receives the current index so it can mark it, `setSelection` scrolls it
			// into view, and resetting `sposition` means confirming without a new pick keeps the
			// same record.
			healthDateAdapter = new HealthDateAdapter(FollowInfoDetailActivity.this, healthdate, lv_list, cposition);
			lv_list.setAdapter(healthDateAdapter);
			lv_list.setSelection(cposition);
			sposition=cposition;
			healthDateAdapter.setPostion(this);
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						bottomView.dismissBottomView();
				}
			});
			tv_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only confirm commits the picked index and re-renders the groups; cancel just
					// closes the sheet.
					cposition=sposition;
					setData(cposition);
					bottomView.dismissBottomView();
				}
			});
			break;
		default:
			break;
		}
	}
	@Override
	public void setposition(int sposition) {
		this.sposition=sposition;
	}

}
