/*
 * Binds a list of ZjsyCityMainName modules to grid cells that show each module's name and icon.
 * The icon is loaded from the module's picture URL through ImageUtils, with the module's own picId
 * as the fallback image. Each icon is forced square, with a side of one ninth of the screen width
 * from getImageWidth.
 */
package com.gardetia.haian.adapters.main;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.utils.ImageUtils;

import java.util.List;

/**
 * 
 * 城市频道Grid用的Adapter
 * 
 *
 */
public class CityGridAdapter extends BaseAdapter {
	private List<ZjsyCityMainName> gridModuleList;
	private Context mContext;

	public CityGridAdapter(Context context, List<ZjsyCityMainName> moduleList) {
		mContext = context;

		gridModuleList = moduleList;

	}

	@Override
	public int getCount() {
		gridModuleList.size();
		return gridModuleList.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as both the item and its id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zjsy_main_city_griditem,
					null);

			holder.imageIcon = (ImageView) convertView
					.findViewById(R.id.zjsy_city_griditem_image);
			holder.textName = (TextView) convertView
					.findViewById(R.id.zjsy_city_griditem_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.moudle = gridModuleList.get(position);
		// Concatenation turns a null URL into the text "null" instead of passing null to
		// ImageUtils.
		String url = "" + holder.moudle.getMoudlePicUrl();
		holder.textName.setText(holder.moudle.getName());
		ImageUtils.loadImage(holder.imageIcon, url, holder.moudle.getPicId(), mContext);

		

		// The cast holds only while the icon's parent in the item layout is a LinearLayout. The
		// params object is changed in place.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageIcon
				.getLayoutParams();
		layoutParams.height = getImageWidth();
		layoutParams.width = getImageWidth();

		return convertView;
	}

	class ViewHolder {
		ZjsyCityMainName moudle;
		private ImageView imageIcon;
		private TextView textName;
	}

	public int getImageWidth() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		// Integer division, so a 1080-pixel-wide screen gives 120-pixel icons and any remainder is
		// dropped.
		return outMetrics.widthPixels / 9;
	}

}
