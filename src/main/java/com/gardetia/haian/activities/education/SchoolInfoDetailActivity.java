/*
 * Shows one school's details, using a SchoolInfo object passed as a Serializable extra. setData
 * fills the text fields and splits the phone field on commas into a grid of numbers. Tapping a
 * number opens a confirm dialog. On confirm, the CALL_PHONE permission is requested through
 * XXPermissions, and if granted a direct call is started. Tapping the website opens it in
 * MoudleWebActivity. phone_list is shared: setData fills it, PhoneAdapter shows it, and
 * onItemClick indexes it by position.
 */
package com.gardetia.haian.activities.education;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.education.SchoolInfo;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.view.ExpandableTextView;
import com.gardetia.haian.activities.reservation.MyGridView;
import com.gardetia.haian.views.CustomDialog;

import java.util.List;

/**
 * 学校详细信息
 */
public class SchoolInfoDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private SchoolInfo schoolInfo;
	private RelativeLayout btn_left;
	private TextView text_title, tv_schoolname, tv_address, tv_linkman, tv_website, tv_type;
	private ExpandableTextView tv_introduction;
	private MyGridView gridview_phone;
	private String[] phone_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolinfodetail);
		initView();
		setListener();
	}

	private void initView() {
		// Stays null if the extra is missing; setData then leaves every field as the layout
		// defines it.
		schoolInfo = (SchoolInfo) getIntent().getSerializableExtra("SchoolInfo");
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getIntent().getStringExtra("title"));
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		tv_schoolname = (TextView) findViewById(R.id.tv_schoolname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_linkman = (TextView) findViewById(R.id.tv_linkman);
		tv_introduction = (ExpandableTextView) findViewById(R.id.tv_introduction);
		tv_website = (TextView) findViewById(R.id.tv_website);
		tv_type = (TextView) findViewById(R.id.tv_type);
		gridview_phone = (MyGridView) findViewById(R.id.gridview_phone);
		setData();
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		tv_website.setOnClickListener(this);
		gridview_phone.setOnItemClickListener(this);
	}

	private void setData() {
		if (schoolInfo != null) {
			tv_schoolname.setText(schoolInfo.getSchoolName());
			tv_address.setText(schoolInfo.getAddress());
			// Link man, website and phone are trimmed with no null check, so these getters must
			// return non-null whenever schoolInfo is present.
			tv_linkman.setText(schoolInfo.getLinkMan().trim() + "  ");
			tv_introduction.setText(schoolInfo.getIntroduction());
			tv_website.setText(schoolInfo.getWebSite().trim());
			String schoolRunByName=schoolInfo.getSchoolRunByName();
			// The type label is shown only for a non-null, non-empty name; otherwise it is removed
			// from the layout.
			if (schoolRunByName != null && !"".equals(schoolRunByName)) {
				tv_type.setVisibility(View.VISIBLE);
				tv_type.setText(schoolInfo.getSchoolRunByName());
			}else{
				tv_type.setVisibility(View.GONE);
			}
			// The grid gets an adapter only when the phone field is not blank. Splitting is on
			// bare commas, so "111,222" gives two cells, and spaces after a comma stay part of the
			// number.
			if (!"".equals(schoolInfo.getPhone().trim())) {
				phone_list = schoolInfo.getPhone().trim().split(",");
				PhoneAdapter phoneAdapter = new PhoneAdapter(this, phone_list);
				gridview_phone.setAdapter(phoneAdapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_website:
			// Taps are ignored while the website text is empty; otherwise the shown text itself is
			// used as the page address.
			if (!"".equals(tv_website.getText().toString())) {
				Intent intent = new Intent(SchoolInfoDetailActivity.this, MoudleWebActivity.class);
				intent.putExtra("title", "学校介绍");
				intent.putExtra("url", tv_website.getText().toString());
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * The permission is asked for only after the user confirms the dialog; cancelling does
	 * nothing. In the granted callback, isAll is not checked. A blank number shows a toast instead
	 * of dialing.
	 */
	private void callPhone(final String phoneNum) {
		final CustomDialog dialog = new CustomDialog(this, "提示", getResources().getString(R.string.sure_phone), "确定",
				"取消");
		dialog.show();
		dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				XXPermissions.with(SchoolInfoDetailActivity.this)
						.permission(Manifest.permission.CALL_PHONE)
						.request(new OnPermission() {
							@Override
							public void hasPermission(List<String> granted, boolean isAll) {
								try {
									if (null != phoneNum && !"".equals(phoneNum.trim())) {
										ConstRegister.isShowGrid = true;
										Intent myIntentDial = new Intent();
										// This action dials without further user input, which is
										// why CALL_PHONE is needed first.
										myIntentDial.setAction("android.intent.action.CALL");
										myIntentDial.setData(Uri.parse("tel:" + phoneNum));
										startActivity(myIntentDial);
									} else {
										Toast.makeText(SchoolInfoDetailActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
									}
								} catch (final Exception e) {
									e.printStackTrace();
									Toast.makeText(SchoolInfoDetailActivity.this, "无法拨打电话", Toast.LENGTH_LONG).show();
								}
							}
							@Override
							public void noPermission(List<String> denied, boolean quick) {
								// When quick is true the user is told to grant the permission by
								// hand; otherwise PermissionUtils reports the denied list.
								if (quick) {
									Toast.makeText(SchoolInfoDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
								} else {
									PermissionUtils.showPermissionDeniedToast(SchoolInfoDetailActivity.this, denied);
								}
							}
						});
			}

			@Override
			public void doCancel() {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Works because the grid's adapter was built from this same array, so grid positions match
		// array indexes.
		callPhone(phone_list[position]);
	}

	/**
	 * One cell per phone string. getItem returns the position itself, not the number.
	 */
	class PhoneAdapter extends BaseAdapter {
		private Context mContext;
		private String[] phone_list;

		public PhoneAdapter(Context mContext, String[] phone_list) {
			this.mContext = mContext;
			this.phone_list = phone_list;
		}

		@Override
		public int getCount() {
			return phone_list.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView = null;
			// New rows are inflated and given a holder; recycled rows reuse the holder stored in
			// their tag.
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_list, null);
				holdView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.tv_phone.setText(phone_list[position]);
			return convertView;
		}

		class HoldView {
			private TextView tv_phone;
		}
	}
}
