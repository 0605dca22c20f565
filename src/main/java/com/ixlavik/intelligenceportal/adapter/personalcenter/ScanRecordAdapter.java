/*
 * Lists scan records, one row per ScanRecord, showing its use description and creation time. Rows
 * are recycled: getView inflates the row layout only when no view is passed in, and it caches the
 * two TextViews in a HoldView stored as the view's tag.
 */
package com.ixlavik.intelligenceportal.adapter.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.model.personalcenter.ScanRecord;

import java.util.List;

public class ScanRecordAdapter extends BaseAdapter  {
	private final Context mContext;
	private final List<ScanRecord> listRecord;
	
	public ScanRecordAdapter(Context context, List<ScanRecord> listRecord) {
		this.mContext = context;
		this.listRecord = listRecord;
	}

	@Override
	public int getCount() {
		return listRecord.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers must read records from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holder = null;
		if(convertView == null){
			holder = new HoldView();
			// Inflated without a parent, so the layout parameters of the row's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_scan_record_item, null);
			holder.textContent = (TextView) convertView.findViewById(R.id.textContent);
			holder.textTime = (TextView) convertView.findViewById(R.id.textTime);
			convertView.setTag(holder);
		}else{
			holder = (HoldView)convertView.getTag();
		}
		ScanRecord record = listRecord.get(position);
		holder.textContent.setText(record.getUseDesc());
		holder.textTime.setText(record.getCreateTime());
		return convertView;
	}
	
	class HoldView{
		private TextView textContent, textTime;
	}
}
