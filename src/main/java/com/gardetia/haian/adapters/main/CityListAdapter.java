/*
 * Lists CityInformation items, inflating one row per item with a title and a date text and an
 * icon, and reusing rows through a ViewHolder kept in the view's tag. The item list is shared with
 * the caller and can be replaced with setCityItemList, which does not notify the list view. Icon
 * requests go through the application's Volley ImageLoader; only a non-null bitmap is written and
 * errors leave the icon unchanged.
 */
package com.gardetia.haian.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.CityInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新信息Adapter
 * 
 *
 */
public class CityListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CityInformation.CityInfomationItem> cityItemList = new ArrayList<CityInformation.CityInfomationItem>();

	public CityListAdapter(Context context, List<CityInformation.CityInfomationItem> list) {
		mContext = context;
		cityItemList = list;
	}

	public int getCount() {
		return cityItemList.size();
	}

	public List<CityInformation.CityInfomationItem> getCityItemList() {
		return cityItemList;
	}

	public void setCityItemList(List<CityInformation.CityInfomationItem> cityItemList) {
		this.cityItemList = cityItemList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zjsy_main_city_listitem, null);
			holder = new ViewHolder();
			holder.textTitle = ((TextView) convertView.findViewById(R.id.zjsy_city_listitem_title));
			holder.imgIcon = ((ImageView) convertView.findViewById(R.id.zjsy_city_listitem_image));
			holder.textDate = ((TextView) convertView.findViewById(R.id.zjsy_city_listitem_date));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read by position from the current list, so a list replaced without notifying can
		// disagree with the count the list view last saw.
		CityInformation.CityInfomationItem clickItem = cityItemList.get(position);

		holder.textTitle.setText(clickItem.getUrl());
		holder.textDate.setText(clickItem.getCreateTime());
		// Captured so the callback can set the bitmap; since rows are recycled, it writes into
		// whichever row owns this ImageView when the response arrives.
		final ImageView imageView = holder.imgIcon;

		IpApplication.getInstance().getDefaultImageLoader().get("",new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
				// Volley's immediate answer for an uncached image has a null bitmap, and that
				// answer is skipped here.
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView textDate;
		ImageView imgIcon;
		TextView textTitle;
	}

	/**
	 * getItem and getItemId return fixed values, so rows are told apart only by position in
	 * getView.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

}
