/*
 * Supplies one grid cell per SharePlatformItem, inflating the item layout only when no recycled
 * view is passed in and caching its icon and label views in a ViewHolder stored as the view's tag.
 * Each call binds the item's name as text and its icon resource as the icon's background. The list
 * is held by reference, so the count follows whatever the caller's list contains.
 */
package com.gardetia.wxshare.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.wxshare.R;

import java.util.List;

/** 
 * 分享平台适配器
 */
public class SharePlatformAdapter extends BaseAdapter {

	/**上下文*/
	private Context mContext;
	/**平台集合数据*/
	private List<SharePlatformItem> mPlatformItemList;
	
	/**
	 * 构造方法。
	 * @param context
	 * @param platformItemList
	 */
	public SharePlatformAdapter( Context context,List<SharePlatformItem> platformItemList) {
		mContext = context;
		mPlatformItemList = platformItemList;
	}
	
	
	public int getCount() {
		return mPlatformItemList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			// Recycled views come from earlier calls to this method, which always set a ViewHolder
			// tag, so the cast holds.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated with a null parent, so the root layout parameters in the item layout are
			// not resolved against the grid.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.znmhshare_shareitem, null);
			viewHolder = new ViewHolder();
			viewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.znmhshare_item_icon);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.znmhshare_item_name);
			convertView.setTag(viewHolder);
		}
		
		SharePlatformItem platformItem = mPlatformItemList.get(position);
		String name = platformItem.getPlatformName();
		platformItem.getPlatformId();
		int resId = platformItem.getPlatformIconResId();
		viewHolder.textName.setText(name);
		// Set as background rather than image source, so the drawable stretches to the view's
		// bounds.
		viewHolder.imageIcon.setBackgroundResource(resId);

		return convertView;
	}
	
	class ViewHolder {
		private ImageView imageIcon;
		private TextView textName ;
	}

}
