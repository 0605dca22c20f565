/*
 * Shows one hospital section's bookable time slots and lets the user book one for a chosen
 * patient. initView reads the hospital, section and image from the intent, fills a list header and
 * requests the slots as task 100066. onPostHandle turns each returned day into one TimeInfo row
 * per slot, and ReservationTimeAdapter draws those rows. A patient is picked in
 * SelectPatientActivity and comes back through onActivityResult, which sets patientCard,
 * patientName and the selected flag. Tapping an open slot asks for confirmation and then sends
 * task 100067. A successful reply opens ReservationSuccessActivity, and its result makes the slots
 * reload.
 */
package com.gardetia.haian.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.reservation.PatientInfoBean;
import com.gardetia.haian.model.main.city.reservation.ResSuccessInfo;
import com.gardetia.haian.model.main.city.reservation.SectionInfo;
import com.gardetia.haian.model.main.city.reservation.TimeInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Read from the intent in initView and sent with both the slot request and the booking
	 * request.
	 */
	private String hospitalId = "";

	private String hospitalname = "";

	private String classfy = "";

	private RelativeLayout btn_left;
	
	private TextView text_title;

	private LinearLayout lin_add_patient;

	private LinearLayout lin_no_patient;

	private RelativeLayout rel_have_patient;

	private TextView tv_patient_name;

	private TextView tv_patient_phone;

	private TextView tv_sex;

	private ListView lv_reservation;

	private HttpManager http;

	private Gson gson;

	private List<TimeInfo> timeInfoList;

	private List<TimeInfo.Time> timeList;

	private ReservationTimeAdapter reservationTimeAdapter;

	private ImageView img_head;

	/**
	 * Read as a serializable extra. setBaseInfo, getAppointmentTimeInfo, setTimeList and
	 * sendAppointment all call methods on it, so it must be present in the intent or a
	 * NullPointerException is thrown.
	 */
	private SectionInfo.Section section;

	private TextView tv_name;

	private TextView tv_classfy;

	private TextView tv_section;

	private ImageLoader imageLoader;

	private static final int REQUESTCODE = 1;

	private static final int REQUESTCODE2 = 2;

	/**
	 * Index of the last chosen patient, sent to SelectPatientActivity and replaced by the
	 * "position" extra it returns. It starts at 0.
	 */
	private int position = 0;

	/**
	 * Set to true once a patient comes back from SelectPatientActivity. A slot's book button opens
	 * the confirm dialog only while this is true, so patientCard and patientName are filled before
	 * sendAppointment sends them.
	 */
	private boolean selected = false;

	private String patientCard = "";

	private String patientName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_detail);
		http = new HttpManager(this, mHandler);
		initView();
		setListener();
	}

	private void initView() {
		gson = new Gson();
		timeList = new ArrayList<TimeInfo.Time>();
		timeInfoList = new ArrayList<TimeInfo>();
		hospitalId = getIntent().getStringExtra("hospitalId");
		hospitalname = getIntent().getStringExtra("hospitalname");
		classfy = getIntent().getStringExtra("classfy");
		section = (SectionInfo.Section) getIntent().getSerializableExtra("section");

		text_title = (TextView) findViewById(R.id.text_title);
		String title = getIntent().getStringExtra("title");
		text_title.setText(title);
		tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
		tv_patient_phone = (TextView) findViewById(R.id.tv_patient_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		lin_add_patient = (LinearLayout) findViewById(R.id.lin_add_patient);
		lin_no_patient = (LinearLayout) findViewById(R.id.lin_no_patient);
		rel_have_patient = (RelativeLayout) findViewById(R.id.rel_have_patient);

		lv_reservation = (ListView) findViewById(R.id.lv_reservation);
		View mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.reservation_detail_top, null);
		tv_name = (TextView) mHeaderView.findViewById(R.id.tv_name);
		tv_classfy = (TextView) mHeaderView.findViewById(R.id.tv_classfy);
		tv_section = (TextView) mHeaderView.findViewById(R.id.tv_section);
		img_head = (ImageView) mHeaderView.findViewById(R.id.img_head);
		// The header is added here, before setTimeList calls setAdapter; ListView on older Android
		// versions requires headers to be added before the adapter.
		lv_reservation.addHeaderView(mHeaderView);

		setBaseInfo();

		// Must run after setBaseInfo and after section is read from the intent; the reply arrives
		// later in onPostHandle.
		getAppointmentTimeInfo();
	}

	private void setListener() {
		btn_left.setOnClickListener(this);
		lin_add_patient.setOnClickListener(this);
		rel_have_patient.setOnClickListener(this);
	}

	private void setBaseInfo() {
		// 获取到ImageLoader的实例
		imageLoader = ImageLoader.getInstance();

		// 配置ImageLoader
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this);
		// init is called on the shared ImageLoader singleton each time this screen is created,
		// using the library's default configuration.
		imageLoader.init(configuration);

		tv_name.setText(hospitalname);
		tv_classfy.setText(classfy);
		tv_section.setText(section.getName());

		// 设置显示图片的显示选项
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.reservation_list_icon) // 下载时显示的掩码图片
				.showImageOnFail(R.drawable.reservation_list_icon) // 下载失败时的显示图片
				.showImageForEmptyUri(R.drawable.reservation_list_icon) // Uri为空或者不正确时，显示的图像
				.cacheInMemory(true) // 是否缓存到内存
				.cacheOnDisk(true) // 是否磁盘缓存
				.bitmapConfig(Bitmap.Config.RGB_565) // 图像的解码类型
				.build();

		// 显示
		imageLoader.displayImage(getIntent().getStringExtra("img_pic"),
				img_head, options);
	}

	private void getAppointmentTimeInfo() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("hospitalId", hospitalId);
		param.put("sectionId", section.getId());
		param.put("doctorId", "");
		param.put("patientCard", "000000000000000000");
		// onPostHandle matches task code 100066 to parse the slot list, and it dismisses the wait
		// dialog shown below on every reply.
		http.httpRequest(100066, param);
		showWaitDialog(true);
	}

	private void setTimeList() {
		// The adapter is built only once and holds the same timeInfoList object, which
		// onPostHandle clears and refills in place, so later loads need only notifyDataSetChanged.
		if (reservationTimeAdapter == null) {
			reservationTimeAdapter = new ReservationTimeAdapter(this,
					timeInfoList, section.getPrice());
			lv_reservation.setAdapter(reservationTimeAdapter);
		} else {
			reservationTimeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.lin_add_patient:
			// User type "1" is sent to ReserToLoginActivity instead. Any other type picks a
			// patient with REQUESTCODE so that onActivityResult can read the choice.
			if(!"1".equals(ZjsyApplication
					.getInstance().getUserType())){
			Intent intent = new Intent(ReservationDetailActivity.this,
					SelectPatientActivity.class);
			String title = "就诊人";
			intent.putExtra("title", title);
			intent.putExtra("position", position);
			startActivityForResult(intent, REQUESTCODE);
			}
			else{
				Intent intent = new Intent(ReservationDetailActivity.this,
						ReserToLoginActivity.class);
				String title = "就诊人";
				intent.putExtra("title", title);
				startActivity(intent);
			}
			break;
			
		// Unlike the add-patient row, this row opens patient selection without checking the user
		// type.
		case R.id.rel_have_patient:
			Intent intent1 = new Intent(ReservationDetailActivity.this,
					SelectPatientActivity.class);
			String title1 = "就诊人";
			intent1.putExtra("title", title1);
			intent1.putExtra("position", position);
			startActivityForResult(intent1, REQUESTCODE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPostHandle(int taskCode, Object obj, int netCode,
			String desc) {
		super.onPostHandle(taskCode, obj, netCode, desc);
		// Runs for success and failure of either task, before any branching.
		dismissWaitDialog();
		if (ZjsyNetUtil.isSuccess(netCode)) {
			switch (taskCode) {
			case 100066:
				ZjsyParseResponse rutilResponse = (ZjsyParseResponse) obj;
				JSONObject json = (JSONObject) rutilResponse.getData();
				// Cleared before parsing so that a reload replaces the earlier rows instead of
				// adding to them.
				timeInfoList.clear();
				try {
					JSONArray jsonArry = json.getJSONArray("timeInfo");
					int length = jsonArry.length();
					if (length != 0) {
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject1 = jsonArry.getJSONObject(i);
							JSONArray jsonArry2 = jsonObject1
									.getJSONArray("timeList");
							// The timeList field is overwritten for each day entry, so after the
							// loop it holds only the last day's slots.
							timeList = gson.fromJson(jsonArry2.toString(),
									new TypeToken<List<TimeInfo.Time>>() {
									}.getType());
							// Each slot becomes its own row. For example, two days with three and
							// two slots give five rows. Each row carries its day's dateInfo and
							// weekDay, that day's full timeList, and its own slot's start, end and
							// remaining count.
							int timeListSize = timeList.size();
							if (timeListSize > 0) {
								// 循环把时间加入实体类中，运用实体类加入list中
								for (int index = 0; index < timeListSize; index++) {
									TimeInfo time = new TimeInfo();
									time.setTimeList(timeList);
									time.setDateInfo(jsonArry.getJSONObject(i).optString("dateInfo")) ;		
									time.setWeekDay(jsonArry.getJSONObject(
											i).optString("weekDay"));
									time.setStartTime(timeList.get(index)
											.getStartTime());
									time.setEndTime(timeList.get(index)
											.getEndTime());
									time.setSurplusNumber(timeList.get(index)
											.getSurplusNumber());
									timeInfoList.add(time);
								}
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Runs for an empty "timeInfo" array too, and after a JSONException midway, which
				// keeps the rows added so far, so the list always shows what timeInfoList holds.
				setTimeList();
				break;
			case 100067:
				ZjsyParseResponse rtilResponse = (ZjsyParseResponse) obj;
				JSONObject json1 = (JSONObject) rtilResponse.getData();
				try {
					String result = json1.optString("result");
					// Only a "result" of "1" counts as booked. Any other value shows the failure
					// toast, including a missing key, which optString reads as an empty string.
					if ("1".equals(result)) {
						JSONObject jsonDatta = json1.getJSONObject("data");
						ResSuccessInfo successInfo = gson.fromJson(jsonDatta.toString(),ResSuccessInfo.class);
						Intent intent = new Intent(ReservationDetailActivity.this,
								ReservationSuccessActivity.class);
						String title1 = "预约成功";
						intent.putExtra("title", title1);
						intent.putExtra("resSuccessInfo", successInfo);
						intent.putExtra("is_finish", false);
						intent.putExtra("img_pic", getIntent().getStringExtra("img_pic"));
						// Started for a result with REQUESTCODE2. When it returns result 2 or 3,
						// onActivityResult reloads the slots, so the remaining counts refresh
						// after a booking.
						startActivityForResult(intent, REQUESTCODE2);
					} else {
						Toast.makeText(ReservationDetailActivity.this, "预约失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else {
			// Failed replies only show a toast. A failed slot load leaves the list unchanged, and
			// a failed booking keeps the chosen patient.
			switch (taskCode) {
			case 100066:
				Toast.makeText(ReservationDetailActivity.this, "连接失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 100067:
				Toast.makeText(ReservationDetailActivity.this, "预约失败",
						Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
		}
	}

	class ReservationTimeAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * The activity's own list object is passed in the constructor, not a copy, so clearing and
		 * refilling it there changes what getCount and getView return.
		 */
		private List<TimeInfo> timeInfoList;

		private String price;

		private TimeInfo timeInfo;

		public ReservationTimeAdapter(Context mContext,
				List<TimeInfo> timeInfoList, String price) {
			super();
			this.mContext = mContext;
			this.timeInfoList = timeInfoList;
			this.price = price;
		}

		@Override
		public int getCount() {
			return timeInfoList.size();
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
			if (convertView == null) {
				holdView = new HoldView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_reservationtime_list, null);
				holdView.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holdView.tv_surplusnumber = (TextView) convertView
						.findViewById(R.id.tv_surplusnumber);
				holdView.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holdView.img_reservation = (ImageView) convertView
						.findViewById(R.id.img_reservation);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}

			timeInfo = timeInfoList.get(position);
			// The remaining count arrives as a string and Integer.parseInt turns it into the
			// number that picks the button state below; for example, "0" gives the finished icon
			// and no click. A value that is not an integer string throws NumberFormatException.
			int surplusnumber = Integer.parseInt(timeInfo.getSurplusNumber());
			final String startTime = timeInfo.getStartTime();
			final String endTime = timeInfo.getEndTime();
			final String dateInfo = timeInfo.getDateInfo();
			// Start and end are each joined to their date so that changeTime can parse both with
			// the "yyyy-MM-dd HH:mm" pattern. The same joined strings are what a booking sends as
			// startTime and endTime.
			holdView.tv_time.setText(changeTime(dateInfo + " " + startTime,
					dateInfo + " " + endTime));
			holdView.tv_surplusnumber.setText("剩余号: " + surplusnumber);
			holdView.tv_price.setText(price + "元");
			// A new listener is set on every bind because a recycled row view would otherwise keep
			// the captured date and times of the row it showed before.
			holdView.img_reservation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type "1" users are sent to log in. Other users must have chosen a patient
					// before the confirm dialog opens; if they have not, a tip asks them to add
					// one first.
					if(!"1".equals(ZjsyApplication
							.getInstance().getUserType())){
					if(selected){
						reservationdialog(dateInfo + " " + startTime,
								dateInfo + " " + endTime);}else{
						makeDialogTips("请先添加就诊人");
						}
					}
					else{
						Intent intent = new Intent(mContext,
								ReserToLoginActivity.class);
						String title1 = "预约";
						intent.putExtra("title", title1);
						startActivity(intent);
					}
				}
			});

			// setClickable comes after setOnClickListener because setting a listener makes a View
			// clickable again. In the other order, a slot with no numbers left could still be
			// tapped.
			if (surplusnumber > 0) {
				holdView.img_reservation
						.setImageResource(R.drawable.btn_reservation_icon);
				holdView.img_reservation.setClickable(true);
			} else {
				holdView.img_reservation
						.setImageResource(R.drawable.btn_reservation_finish_icon);
				holdView.img_reservation.setClickable(false);
			}
			return convertView;
		}

		class HoldView {
			private TextView tv_time;
			private TextView tv_surplusnumber;
			private TextView tv_price;
			private ImageView img_reservation;
		}
	}

	/**
	 * Reformats a slot's joined start and end. For example, start "<date> 08:30" and end "<date>
	 * 09:05" give the date, short weekday and AM/PM marker in the default locale, then
	 * "8:30~9:05". If the start fails to parse, all three parts stay empty and only "~" is
	 * returned. If only the end fails, the text stops at "~".
	 */
	private String changeTime(String startTime, String endTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd E a ");
		SimpleDateFormat format2 = new SimpleDateFormat("H:mm");
		String newStrartTime = "";
		String newEndTime = "";
		String newTime = "";
		try {
			newTime = format1.format(format.parse(startTime));
			newStrartTime = format2.format(format.parse(startTime));
			newEndTime = format2.format(format.parse(endTime));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newTime + newStrartTime + "~" + newEndTime;
	}

	/**
	 * Confirm sends the booking with the row's joined start and end strings. Cancel runs nothing
	 * in this listener.
	 */
	private void reservationdialog(final String startTime, final String endTime) {
		final CustomDialog dialog = new CustomDialog(this, "提示", "是否预约？",
				"确定", "取消");
		dialog.show();
		dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				sendAppointment(startTime, endTime);
			}

			@Override
			public void doCancel() {

			}
		});
	}

	/**
	 * Sends task 100067 with the patient card and name set in onActivityResult and empty doctor
	 * fields. onPostHandle handles the reply and dismisses the wait dialog shown here.
	 */
	private void sendAppointment(String startTime, String endTime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospitalId", hospitalId);
		params.put("hospitalName", hospitalname);
		params.put("sectionId", section.getId());
		params.put("sectionName", section.getName());
		params.put("doctorId", "");
		params.put("doctorName", "");
		params.put("patientCard", patientCard);
		params.put("patientName", patientName);
		params.put("startTime", startTime);
		params.put("endTime", endTime);

		http.httpRequest(100067, params);
		showWaitDialog(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result codes 2 and 3 are acted on; any other result leaves the screen as it was.
		// For REQUESTCODE, result 2 must carry data with a "patientInfo" extra, or the reads below
		// fail.
		if (resultCode == 2) {
			if (requestCode == REQUESTCODE) {
				selected = true;
				PatientInfoBean patientInfo = (PatientInfoBean) data
						.getSerializableExtra("patientInfo");
				String sex = "";
				// A sex value of "1" shows the first label. Every other value, null included,
				// shows the second.
				if ("1".equals(patientInfo.getSex())) {
					sex = "（先生）";
				} else {
					sex = "（女士）";
				}
				patientCard = patientInfo.getID_CARD();
				patientName =patientInfo.getNAME();
				position  = data.getIntExtra("position", 0);
				tv_patient_name.setText(patientName);
				tv_sex.setText(sex);
				tv_patient_phone.setText(patientInfo.getMOBILE());
				
				if (selected) {
					rel_have_patient.setVisibility(View.VISIBLE);
					lin_no_patient.setVisibility(View.GONE);
				} else {
					rel_have_patient.setVisibility(View.GONE);
					lin_no_patient.setVisibility(View.VISIBLE);
				}
			}
			else if(requestCode == REQUESTCODE2){
				getAppointmentTimeInfo();
			}
		}
		else if(resultCode == 3){
			// Result 3 from the success screen reloads the slots in the same way as result 2.
			if(requestCode == REQUESTCODE2){
				getAppointmentTimeInfo();
			}
			
		}
	};

	/**
	 * Shows a notice with one confirm button and the given message. Both callbacks are empty, so
	 * confirming runs no action here.
	 */
	private void makeDialogTips(String message) {
		final CustomDialog dialog = new CustomDialog(this, "提示", message, "确定",
				"");

		dialog.show();
		dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
			@Override
			public void doCancel() {

			}

			@Override
			public void doConfirm() {

			}
		});
	}
	
}
