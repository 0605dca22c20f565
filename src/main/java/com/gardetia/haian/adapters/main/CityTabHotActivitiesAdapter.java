/*
 * Renders a JSONArray of activity objects as list rows, reading each field with optString, which
 * gives an empty string for a missing key instead of throwing. Each row shows a cover image, a
 * name and a date range. It also shows a status badge that updateStatus computes from the start
 * and end dates against the current time. A click listener opens the activity URL through
 * ZjsyNetUtil.openH5Module when that URL is non-empty. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.gardetia.haian.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.utils.ImageUtils;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市资讯-热点-活动
 * 
 *
 */
public class CityTabHotActivitiesAdapter extends BaseAdapter {
	private Context mContext;

	private JSONArray mActivities;

	public CityTabHotActivitiesAdapter(Context mContext, JSONArray mActivities) {
		super();
		this.mActivities = mActivities;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The array must be non-null; its length is read on every call, so entries appended to the
		// same array show after a notify.
		return mActivities.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lc_newindex_citynew_tab_hotitem_activities, null);
			holder = new ViewHolder();

			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.hotitem_activities_img);
			holder.textTitle = (TextView) convertView
					.findViewById(R.id.hotitem_activities_name);
			holder.textTime = (TextView) convertView
					.findViewById(R.id.hotitem_activities_time);
			holder.layoutStatus = (LinearLayout) convertView
					.findViewById(R.id.hotitem_activities_status_bg);
			holder.textStatus = (TextView) convertView
					.findViewById(R.id.hotitem_activities_status_text);
			holder.textTimeToStart = (TextView) convertView
					.findViewById(R.id.hotitem_activities_timetostart);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final JSONObject mActivity = mActivities.optJSONObject(position);

		// 活动ID
		String active_id = mActivity.optString("menu_key");
		// 封面图片
		String img_url = mActivity.optString("img_url");
		// 活动名称
		final String active_name = mActivity.optString("active_name");
		// 开始时间
		String startTime = mActivity.optString("startTime");
		// 结束时间
		String endTime = mActivity.optString("endTime");
		// 活动URL
		final String active_url = mActivity.optString("active_url");
		// 创建时间
		String create_at = mActivity.optString("create_at");
		
		// R.drawable.transparent is the fallback when the cover image cannot be loaded.
		ImageUtils.loadImage(holder.imgIcon,img_url+"", R.drawable.transparent,mContext);
		holder.textTitle.setText(active_name);
		holder.textTime.setText("活动时间：" + startTime + "--" + endTime);

		// Called on every bind, so a recycled row always gets the badge for its current activity.
		updateStatus(holder, startTime, endTime);

		// The listener is replaced on every bind, and the name and URL are captured final, so a
		// recycled row opens its current activity.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null or empty URL makes the click do nothing.
				if (active_url==null||active_url.equals("")) {
					return;
				}else{
					ZjsyNetUtil.openH5Module(mContext, "active", active_name, active_url);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		private ImageView imgIcon;
		private TextView textTitle;
		private TextView textTime;
		private LinearLayout layoutStatus;
		private TextView textStatus;
		private TextView textTimeToStart;
	}

	/**
	 * 根据开始和结束的时间，判断一个活动是未开始，进行中或者已结束
	 * 
	 * @param holder
	 * @param startTime
	 * @param endTime
	 */
	private void updateStatus(ViewHolder holder, String startTime,
			String endTime) {
		try {
			long now = Calendar.getInstance().getTimeInMillis();
			// The dates are parsed as yyyy-MM-dd at midnight in the default time zone; a time of
			// day in the string is ignored after the date part.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long start = sdf.parse(startTime).getTime();
			// One day in milliseconds is added, so the whole end day counts as running. For
			// example, an activity that starts and ends on the same day is in progress from that
			// day's midnight to the next midnight, and finished after.
			long end = sdf.parse(endTime).getTime() + 86400 * 1000L;
			// Before the start means not started and after the end means finished. Anything else,
			// including a time exactly on either boundary, means in progress.
			if (now < start) {
				holder.layoutStatus
						.setBackgroundResource(R.drawable.lc_newindex_citynew_tab_hot_notstart);
				holder.textStatus.setText("未开始");

			} else if (now > end) {
				holder.layoutStatus
						.setBackgroundResource(R.drawable.lc_newindex_citynew_tab_hot_finish);
				holder.textStatus.setText("已结束");
			} else {
				holder.layoutStatus
						.setBackgroundResource(R.drawable.lc_newindex_citynew_tab_hot_doing);
				holder.textStatus.setText("进行中");
			}
		} catch (Exception ex) {
			// A null or unparseable date throws above. The error is printed and the status views
			// are cleared.
			ex.printStackTrace();
			holder.layoutStatus.setBackgroundResource(0);
			holder.textStatus.setText("");
		}

	}

}
