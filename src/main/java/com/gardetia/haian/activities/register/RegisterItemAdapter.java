/*
 * Binds a JSONArray of menu entries to grid cells: each element supplies a drawable resource id
 * under "img" and a label under "name", and getView fills an image-and-text cell from the element
 * at that position.
 */
package com.gardetia.haian.activities.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetia.haian.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterItemAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray array;

	public RegisterItemAdapter(Context mContext, JSONArray array) {
		super();
		this.mContext = mContext;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zjsy_regiest_main_griditem, null);
			holder.img = (ImageView) convertView.findViewById(R.id.zjsy_registeritem_image);
			holder.text = (TextView) convertView.findViewById(R.id.zjsy_registeritem_name);
			convertView.setTag(holder);
		}
		JSONObject object = array.optJSONObject(position);

		int img = object.optInt("img");
		String title = object.optString("name");
		holder.img.setBackgroundResource(img);
		holder.text.setText(title);

		return convertView;
	}

	class ViewHolder {
		private ImageView img;
		private TextView text;
	}

}
