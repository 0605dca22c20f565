/*
 * Fetches a water account's payment history and shows it as a chart and as a table of rows.
 * onCreate sets the data-source label from the company extra and sends request 100071 with the
 * card number from the account extra. onPostHandle passes the waterHistory array to setData, which
 * parses it into WaterInfo items with Gson and calls init to rebuild both the chart and the row
 * list. waterHistory is replaced only by a non-empty reply. An empty reply clears hasNextPage and
 * redraws the previous data. A footer view follows the rows, and clicking it sends another request
 * while hasNextPage is true.
 */
package com.gardetia.haian.activities.water;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.water.GrapDataEntity;
import com.gardetia.haian.model.main.city.water.GraphicsEntity;
import com.gardetia.haian.model.main.city.water.WaterInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水费缴费历史
 */
public class NewWaterHistoryActivity extends BaseActivity {

	private static final int COUNT = 50;

	private String	company;
	private TextView		textTitle;
	private HttpManager		http;
	private RelativeLayout	btnLeft;
	private String			waterAccount;
	private TextView		textInfoSource;
	/**
	 * Chart view fed with one point per history record in init.
	 */
	private GraphicsView	graphicsView;
	private LinearLayout	layoutHistoryContent;
	private View			loadMore;

	private boolean					hasNextPage		= true;
	/**
	 * Starts as an empty list so init and the footer handler work before any data arrives.
	 */
	private List<WaterInfo>			waterHistory	= new ArrayList<WaterInfo>();
	private List<WaterInfo>			waterInfoList;
	private Gson					gson;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_history);
		
		gson = new Gson();
		waterAccount = getIntent().getStringExtra("account");
		company = getIntent().getStringExtra("company");
		http = new HttpManager(this, mHandler);
		textInfoSource = (TextView) findViewById(R.id.water_infosource);
		// A null or empty company extra falls back to a fixed default source text.
		if(company!=null && !company.equals("")){
			textInfoSource.setText("\u6570\u636e\u6765\u6e90\uff1a"+company);
		}else{
			textInfoSource.setText("\u6570\u636e\u6765\u6e90\uff1a\u6d77\u5b89\u6c34\u52a1\u96c6\u56e2\u6709\u9650\u516c\u53f8");
		}
		graphicsView = (GraphicsView) findViewById(R.id.water_graphcisview);

		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setText("\u7f34\u8d39\u5386\u53f2");

		layoutHistoryContent = (LinearLayout) findViewById(R.id.water_historylist);

		// Initial load; the reply is handled in onPostHandle case 100071.
		sendWaterRequest("2022-08-13", true);
	}

	/*
	 * 缴费历史接口
	 */
	private void sendWaterRequest(String date, boolean isInit) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the card number is sent; code 100071 identifies the history call.
		map.put("cardNo", waterAccount);
		http.httpRequest(100071, map);
		showWaitDialog(true);
	}

	private void init() {

		// Builds the chart data as one point per record, in list order.
		GraphicsEntity drawEntity = new GraphicsEntity(this);
		List<GrapDataEntity> grapDataList = new ArrayList<GrapDataEntity>();
		for (int i = 0; i < waterHistory.size(); i++) {
			GrapDataEntity grapListEntity = new GrapDataEntity();
			String dateString = waterHistory.get(i).getYearDate();
			// A null or empty waterPay becomes "0"; any other non-numeric text makes parseDouble
			// throw. For example, "12.5" gives 12.5.
			String waterPayStr = waterHistory.get(i).getWaterPay() != null ? (waterHistory
					.get(i).getWaterPay()).equals("") ? "0" : waterHistory.get(
					i).getWaterPay() : "0";
			double waterPay = Double.parseDouble(waterPayStr);
			// Labels longer than seven characters keep only their first seven; shorter ones are
			// used whole.
			if (dateString.length() > 7) {
				grapListEntity.setDate("" + dateString.substring(0, 7));
			} else {
				grapListEntity.setDate("" + dateString);
			}
			grapListEntity.setValue(waterPay);
			grapDataList.add(grapListEntity);
		}
		drawEntity.setWaterData(grapDataList);
		graphicsView.setGraphicsEntity(drawEntity);

		graphicsView.setScrollView((HorizontalScrollView) findViewById(R.id.water_scroll));
		// Clears previous rows so that each reply redraws the table instead of appending
		// duplicates.
		layoutHistoryContent.removeAllViews();

		loadMore = getLayoutInflater().inflate(R.layout.family_history_bottom, null);
		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasNextPage) {
					// Uses the last record's yearDate; this get needs waterHistory to be
					// non-empty.
					String	nextDate = waterHistory.get(waterHistory.size() - 1).getYearDate();
					sendWaterRequest(nextDate, false);
				}
			}
		});
		TextView loadMoreText = (TextView) loadMore.findViewById(R.id.family_loadmoretext);
		for (int i = 0; i < waterHistory.size(); i++) {
			
			View v = getLayoutInflater().inflate(R.layout.water_historyitem, null);
			TextView readDate = (TextView) v.findViewById(R.id.water_readdate);
			TextView accWaterSum = (TextView) v.findViewById(R.id.water_accwatersum);
			TextView waterFeeAll = (TextView) v.findViewById(R.id.water_waterfeeall);
			TextView penalty = (TextView) v.findViewById(R.id.water_penalty);
			TextView payStatus = (TextView) v.findViewById(R.id.water_paystatus);

			WaterInfo w = waterHistory.get(i);
			
			String fully = w.getYearDate();
			String chargeWater = w.getChargeWater()+"";
			String waterPay = w.getWaterPay() +"";
			String penaltysum = w.getPenalty()+ "";
			String buystatus = "";
			
			// Status "0" gives the unpaid text in red. Any other status, including null, gives the
			// paid text in gray, prefixed with the full yearDate.
			if("0".equals(w.getStatus())){
				buystatus ="\u672a\u7f34\u8d39\u6216\u7f34\u8d39\n\u4fe1\u606f\u6ede\u540e";
				payStatus.setTextColor(getResources().getColor(R.color.family_graphicsred));
			}else{
				buystatus = fully + "\n\u5df2\u7f34";
				payStatus.setTextColor(getResources().getColor(R.color.family_darkgray));
			}
			
			// Truncation happens after buystatus is built, so the status text keeps the
			// untruncated date.
			if (fully.length() > 7) {
				fully = fully.substring(0, 7);
			}

			readDate.setText(fully);
			accWaterSum.setText(chargeWater);
			waterFeeAll.setText(waterPay);
			penalty.setText(penaltysum);
			payStatus.setText(buystatus);
			
			// Alternates row backgrounds: even indexes use one colour and odd indexes the other.
			if (i % 2 == 0) {
				v.setBackgroundColor(getResources().getColor(R.color.medicine_double));
			} else {
				v.setBackgroundColor(getResources().getColor(R.color.medicine_single));
			}

			layoutHistoryContent.addView(v);
		}

		// Footer goes last, with its height taken from a dimension resource.
		layoutHistoryContent.addView(loadMore, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.family_history_bottomheight)));
		if (hasNextPage) {
			loadMore.setVisibility(View.GONE);
		} else {
			loadMoreText.setText(getResources().getString(R.string.load_finish));
			loadMore.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPostHandle(int resultID, Object obj, int state, String message) {
		super.onPostHandle(resultID, obj, state, message);
		// Failure replies only dismiss the wait dialog; nothing on screen changes.
		dismissWaitDialog();
		JSONObject content;
		JSONArray array;
		if (ZjsyNetUtil.isSuccess(state)) {
			switch (resultID) {
			case 100071:
				content = (JSONObject) ((ZjsyParseResponse) obj).getData();
				try {
					// A missing waterHistory key is logged and the display stays as it was.
					array = content.getJSONArray("waterHistory");
					setData(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	private void setData(JSONArray array) {
		waterInfoList = gson.fromJson(array.toString(), new TypeToken<List<WaterInfo>>() {
		}.getType());
		// A null parse result leaves everything untouched, including hasNextPage.
		if (waterInfoList != null) {
			if (waterInfoList.size() > 0) {
				// Replaces rather than appends, so after any later reply the table shows only that
				// reply's records.
				waterHistory = waterInfoList;
			} else {
				hasNextPage = false;
			}
			init();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FamilyUtil.setFamilyInfoChanged(true);
	}

}
