/*
 * Shows module search results as list rows with the matched keyword highlighted in the menu name.
 * The keyword given through setKeyWord is applied to the name of each row as it is drawn. The
 * description line is always hidden, and the icon is loaded from the entity's Android icon value
 * with a default drawable. The entity list is used by reference, so count and rows follow whatever
 * list the caller passed in.
 */
package com.gardetia.haian.activities.searchservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.utils.ImageUtils;
import com.gardetia.haian.utils.KeywordUtil;

import java.util.List;

/**
 * desc: 模块搜索结果列表适配器
 *
 */
public class ModuleSearchResultAdapter extends BaseAdapter {

	private List<ZjsyCityModuleEntity> zjsyCityModuleEntityList;
	private Context mContext;
	private ModuleSearchManager manager;
	/**
	 * Starts empty so rows can be drawn before any search. Only rows drawn after setKeyWord use
	 * the new value.
	 */
	private String keyWord = "";

	public ModuleSearchResultAdapter(Context mContext,
			List<ZjsyCityModuleEntity> zjsyCityModuleEntityList) {
		this.zjsyCityModuleEntityList = zjsyCityModuleEntityList;
		this.mContext = mContext;
		manager = ModuleSearchManager.getInstance();
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId both return the position itself rather than the entity.
		return arg0;
	}

	@Override
	public int getCount() {
		return zjsyCityModuleEntityList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		View view = null;
		// A new row inflates the layout and caches its three views in the tag; a recycled row
		// reads them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.modulesearch_resultitem, null);
			holder.imageIcon = (ImageView) view
					.findViewById(R.id.modulesearch_resulticon);
			holder.textName = (TextView) view
					.findViewById(R.id.modulesearch_resultname);
			holder.textDesc = (TextView) view
					.findViewById(R.id.modulesearch_resultdesc);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Any exception while filling a row is printed and the row is returned anyway, so one bad
		// entity leaves a partly filled row instead of stopping the list.
		try {
			ZjsyCityModuleEntity entity = zjsyCityModuleEntityList.get(position);
			String moulideIntroduce = entity.getMenuCode();

			String appIcon = zjsyCityModuleEntityList.get(position)
					.getAndroidIcon();
			String menuName = entity.getMenuName();
			// The highlight color is the app's base color resource, applied by KeywordUtil to the
			// parts of the name that match the keyword.
			holder.textName.setText(KeywordUtil.matcherSearchTitle(
					mContext.getResources().getColor(R.color.base_color),
					menuName, keyWord));
			holder.textDesc.setVisibility(View.GONE);

			ImageUtils.loadImage(holder.imageIcon, appIcon,
					R.drawable.all_icon_default, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private ImageView imageIcon;
		private TextView textName;
		private TextView textDesc;

	}

}
