/*
 * Shows the education home screen: an image banner that pages itself, plus entries for school info
 * and district info. onCreate sends request topic 100076 through HttpManager and attaches an empty
 * banner at once. The reply comes back in onPostHandle, where Gson turns it into BannerBean
 * objects. setNewsPic turns those into a JSON array, and showNews turns that into the NewsEntity
 * list behind a new pager adapter. Between onStart and onStop, a single-thread scheduler runs
 * ScrollTaskEdu every 3 seconds, which posts to adHandler to turn the page; currentItem and
 * listNews are shared by that thread and the main thread.
 */
package com.gardetia.haian.activities.education;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.education.ViewPageAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.education.NewsEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.BitmapOper;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教育菜单
 */
public class EduHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout btn_left;
	private TextView text_title;
	private LinearLayout lin_schoolinfo, lin_xuequ;
	private ViewPageAdapter eduviewPageAdapter;
	private MyViewPager viewPagerAd;
	/**
	 * Set by ScrollTaskEdu on the scheduler thread and read by adHandler on the main thread; it
	 * always stays below listNews.size() because it wraps modulo that size.
	 */
	private int currentItem = 0;// 当前图片的索引号（广告）
	private List<BannerBean> bannerBeanList;
	private HttpManager httpManager;// 网络操作模块
	private List<NewsEntity> listNews;
	private Gson gson; // gson解析
	private ScheduledExecutorService scheduledExecutorService;
	private RelativeLayout relateAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eduhome);
		// The inherited mHandler is passed in so that replies to httpRequest are delivered to
		// onPostHandle below.
		httpManager = new HttpManager(this, mHandler);
		initView();
		getNewsInfo();

		// Sizes the banner and attaches an adapter over the empty list, so the pager is usable
		// before the reply arrives. initView must have run first, because relateAd and listNews
		// are set there.
		showNews(null);
		setListener();
	}

	// 得到教育轮播图内容
	private void getNewsInfo() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("catalogAlias", "lunbo_xuexiaoxinxi");
		paramsMap.put("sourceType", "02");
		httpManager.httpRequest(100076, paramsMap);
		showWaitDialog(true);

	}

	private void initView() {
		gson = new Gson();
		listNews = new ArrayList<NewsEntity>();
		bannerBeanList = new ArrayList<BannerBean>();
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getIntent().getStringExtra("title"));
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		viewPagerAd = (MyViewPager) findViewById(R.id.viewPagerAd);
		viewPagerAd.setId(R.id.viewPagerAd);
		relateAd = (RelativeLayout) findViewById(R.id.relateAd);
		lin_schoolinfo = (LinearLayout) findViewById(R.id.lin_schoolinfo);
		lin_xuequ = (LinearLayout) findViewById(R.id.lin_xuequ);
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		lin_schoolinfo.setOnClickListener(this);
		lin_xuequ.setOnClickListener(this);
	}

	/**
	 * Each call resets the banner height, clears listNews, and builds a fresh adapter rather than
	 * updating the old one. optString gives "" for a missing key, so an object without "url" still
	 * yields an entry. For example, a two-object array gives two pages.
	 */
	private void showNews(JSONArray jsonArray) {
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) relateAd.getLayoutParams();
		para.height = BitmapOper.getInstance(this).heightCityAd();
		relateAd.setLayoutParams(para);
		listNews.clear();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				NewsEntity newsEntity = new NewsEntity();
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				newsEntity.setImgURL(jsonObject.optString("androidImg"));
				newsEntity.setKey(jsonObject.optString("key"));
				newsEntity.setTitle(jsonObject.optString("title"));
				newsEntity.setUrl(jsonObject.optString("url"));
				listNews.add(newsEntity);
			}
		}
		eduviewPageAdapter = new ViewPageAdapter(EduHomeActivity.this, listNews);
		viewPagerAd.setAdapter(eduviewPageAdapter);
	}

	// 把教育轮播图片放到要滚动的ViewPage里
	private void setNewsPic(List<BannerBean> bannerList) {
		if (bannerList == null) {
			return;
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; bannerList != null && i < bannerList.size(); i++) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("androidImg", (bannerList.get(i)).getImageUrl());
				jsonObject.put("key", "");
				jsonObject.put("title", "");
				jsonObject.put("url", "");
				jsonArray.put(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		showNews(jsonArray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Logs the module exit with the launching "key" extra, the same as onBackPressed does,
			// so both ways out are recorded.
			RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
			finish();
			break;
		case R.id.lin_schoolinfo:
			Intent intent = new Intent(EduHomeActivity.this, SchoolTabActivity.class);
			intent.putExtra("title", "学校信息");
			startActivity(intent);
			break;
		case R.id.lin_xuequ:
			Intent intent1 = new Intent(EduHomeActivity.this, MoudleWebActivity.class);
			intent1.putExtra("title", "学区信息");
			intent1.putExtra("url", "http://203.0.113.10:8080/jn/jnedu/index.html");
			startActivity(intent1);
			break;
		}

	}

	@Override
	protected void onPostHandle(int topic, Object object, int what, String errorMsg) {
		super.onPostHandle(topic, object, what, errorMsg);
		dismissWaitDialog();
		if (ZjsyNetUtil.isSuccess(what)) {
			if (topic == 100076) {
				JSONArray jsonArray = (JSONArray) ((ZjsyParseResponse) object).getData();
				// Replaces the whole bean list with the newly parsed one before it is pushed to
				// the pager.
				bannerBeanList = gson.fromJson(jsonArray.toString(), new TypeToken<List<BannerBean>>() {
				}.getType());
				setNewsPic(bannerBeanList);
			}
		} else {
			if (topic == 100076) {
				Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 开启轮播
	 */
	@Override
	public void onStart() {
		// A new executor is made on every start because onStop shuts the old one down, and a
		// shut-down executor cannot be scheduled again.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔3秒钟切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTaskEdu(), 3, 3, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 opens another instance of this same screen; all other positions do nothing.
		if (0 == position) {
			Intent intent = new Intent(EduHomeActivity.this, EduHomeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onStop() {
		// 关闭轮播
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
		super.onBackPressed();
	}

	// 广告线程
	private class ScrollTaskEdu implements Runnable {
		/**
		 * Runs on the scheduler thread. When listNews is empty it skips the step, which also
		 * avoids a modulo by zero. Example: with 3 banners and currentItem 2, the next index is
		 * (2+1)%3 = 0.
		 */
		public void run() {
			synchronized (viewPagerAd) {
				System.out.println("currentItem: " + currentItem);
				// 还没有图片时不切换
				if (listNews.size() > 0) {
					currentItem = (currentItem + 1) % listNews.size();
					// The pager may only be changed on the main thread, so the new index is handed
					// to adHandler instead of being set here.
					adHandler.obtainMessage().sendToTarget();
				}
			}
		}

	}

	// 切换当前显示的图片
	private Handler adHandler = new Handler() {
		public void handleMessage(Message msg) {
			viewPagerAd.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};
}
