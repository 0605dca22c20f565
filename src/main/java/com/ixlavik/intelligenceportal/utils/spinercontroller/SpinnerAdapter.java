/*
 * Shows each string of an array as a row built from the autocompleteitem layout, with the string
 * put in its text1 view; SpinnerData's three-argument setAdapter builds one over saved history.
 */
package com.ixlavik.intelligenceportal.utils.spinercontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
	
	private final int resourceId;
	Context mContext;
	LayoutInflater mLayoutInflater;

	public SpinnerAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		resourceId = resource;
		mContext=context;
		mLayoutInflater = LayoutInflater.from(context);  
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String item = getItem(position);
		// Only a null convertView is inflated, and a recycled row is reused. The text is set on
		// every call because a reused row still shows its old item.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.autocompleteitem,null);  
		}
		TextView itemText = (TextView) convertView.findViewById(R.id.text1);
		itemText.setText(item);
		
		return convertView;
	}
	
}
