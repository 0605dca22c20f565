/*
 * Turns a list of module keys into a list of recently used modules, each row showing a name and a
 * network-loaded icon. Keys are resolved once in the constructor against the application's module
 * map, and keys not found there are left out. Rows reuse views through a holder, which also tracks
 * the pending icon request so a recycled row can cancel it.
 */
package com.gardetia.haian.activities.searchservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleEntity;
import com.gardetia.haian.R;

import java.util.ArrayList;
import java.util.List;

public class ModuleSearchRecentuseAdapter extends BaseAdapter {

	/**
	 * Keeps the order of the keys passed in, minus empty keys and keys missing from
	 * IpApplication.moduleMap, so its size can be smaller than the key list.
	 */
	List<CityModuleEntity> mRecentModuleList;
	private Context mContext;

	public ModuleSearchRecentuseAdapter(Context mContext, List<String> recentModuleKeys) {
		this.mContext = mContext;
		this.mRecentModuleList = new ArrayList<CityModuleEntity>();
		for (int i = 0; i < recentModuleKeys.size(); i++) {
			String key = recentModuleKeys.get(i);
			if(key != null && !key.equals("")  && IpApplication.moduleMap.containsKey(key)){
				CityModuleEntity module = IpApplication.getInstance().getModule(key);
				mRecentModuleList.add(module);
			}			
		}
	}

	@Override
	public int getCount() {
		return mRecentModuleList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Both getItem and getItemId return fixed values; callers needing the module must go by
		// position rather than through these methods.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.modulesearch_recentuseitem, null);
			holder = new ViewHolder();
			holder.imageIcon = (ImageView) convertView.findViewById(R.id.modulesearch_listicon);
			holder.textName = (TextView) convertView.findViewById(R.id.modulesearch_listtext);
			convertView.setTag(holder);
		}
		CityModuleEntity entity = mRecentModuleList.get(position);
		holder.textName.setText(entity.getVALUE());

		final ImageView imageIcon = holder.imageIcon;
		// Clearing the image first keeps a recycled row from showing the previous module's icon
		// while the new one loads.
		imageIcon.setImageBitmap(null);
		final ImageLoader imageLoader = IpApplication.getInstance().getDefaultImageLoader();
		// Builds the icon address from the URL prefix constant, the module's picture name and a
		// fixed "@4x.png" suffix.
		final String imageUrl = Constants.URLPRE + entity.getMOUDLEPIC() + "@4x.png";
		System.out.println("----imageUrl------" + imageUrl);
		// Cancels the request started for the row's previous position, so a late response cannot
		// set an old icon on a reused view.
		if (holder.iconRequest != null) {
			holder.iconRequest.cancelRequest();
		}
		holder.iconRequest = imageLoader.get(imageUrl, new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
				System.out.println("-----onResponse--" + imageUrl);
				// This callback can fire with no bitmap yet (for example while a request is still
				// pending), so the image is set only when a bitmap is present.
				if (container != null && container.getBitmap() != null) {
					Bitmap b = container.getBitmap();
					imageIcon.setImageBitmap(b);
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				System.out.println("-----onResponse--" + null);
				imageIcon.setImageBitmap(null);
			}
		});

		return convertView;
	}

	class ViewHolder {

		private ImageView imageIcon;
		private TextView textName;
		private ImageLoader.ImageContainer iconRequest;

	}
}
