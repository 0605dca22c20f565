/*
 * Lists a fixed set of sample file names and, when one is tapped, builds a download address from a
 * base path plus that name and hands it to FileDisplayActivity for viewing. onCreate wires the
 * views and listeners and creates the list, then setData fills it and attaches TbsAdapter. The
 * adapter reads the same list instance that onItemClick later indexes, so a row's position and its
 * entry in fileList always match.
 */
package com.gardetia.haian.activities.tbs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * TBS测试文档阅览
 *
 */
public class TestTbsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout layoutBack;
	private TextView textTitle;
	private ListView lv_tbs;

	private List<String> fileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testtbs);
		layoutBack = (RelativeLayout) findViewById(R.id.btn_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		lv_tbs = (ListView) findViewById(R.id.lv_tbs);

		textTitle.setText("TBS");
		// The list must exist before setData runs, because setData appends to it and passes this
		// same instance to the adapter.
		fileList = new ArrayList<String>();

		layoutBack.setOnClickListener(this);
		lv_tbs.setOnItemClickListener(this);

		setData();
	}

	private void setData() {
		fileList.add("test.xlsx");
		fileList.add("test.docx");
		fileList.add("test.pptx");
		fileList.add("test.pdf");
		fileList.add("test.txt");
		fileList.add("00100000224821.pdf");

		TbsAdapter adapter=new TbsAdapter(this,fileList);
		lv_tbs.setAdapter(adapter);
	}



	/**
	 * Adapter over the shared file-name list; getView reuses recycled rows through a HoldView tag,
	 * so findViewById runs only when a new row is inflated.
	 */
	class TbsAdapter extends BaseAdapter {
		private Context mContext;

		private List<String> fileList;
		public TbsAdapter(Context mContext, List<String> fileList) {
			this.mContext = mContext;
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			HoldView holder;
			if (convertView == null) {
				holder = new HoldView();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_drugs, null);
				holder.tv_tbs = (TextView) view.findViewById(R.id.tv_drugs);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (HoldView) view.getTag();
			}

			// The position indexes straight into fileList, e.g. position 3 shows "test.pdf".
			String content = fileList.get(position);
			holder.tv_tbs.setText(content);
			return view;
		}

		class HoldView {
			private TextView tv_tbs;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The tapped name is appended to the base path as is, with no encoding, so position 0
		// yields the base path followed by "test.xlsx".
		String address="http://file.example/colligate/file/"+fileList.get(position);
		FileDisplayActivity.actionStart(TestTbsActivity.this,address,"测试");
		// Replaces the default transition with a fade for the activity just started.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_left:
				finish();
				break;
			default:
				break;
		}
	}
}
