/*
 * Collects a water card number, user name and company, submits a bind request, and on success
 * reloads the account list and opens the water list screen. onCreate sets the title and button
 * text from the water_oper extra and prefills the card number from the account extra. It then
 * requests the company list (code 100074) if the network is up, or shows a tip dialog that closes
 * the page. Every reply from HttpManager arrives in onPostHandle keyed by request code. 100074
 * sets a default company, 100073 handles the bind result and on status "0" chains request 100070,
 * and the success of 100070 opens NewWaterListActivity and finishes. The company can also be
 * picked in FeeChooseCompanyActivity and comes back through onActivityResult.
 */
package com.gardetia.haian.activities.water;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.model.family.fee.CompanyItem;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定水费账号
 */
public class NewWaterBindActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int CHOOSE_COMPANY = 1234;
	/**
	 * "water_edit" selects the edit title and button text; any other value, including null,
	 * selects the add texts.
	 */
	private String operflag;

	private TextView textTitle;
	private RelativeLayout btnLeft;
	private EditText edtUserName;
	private EditText edtAccount;
	private TextView textCompanyName;
	private LinearLayout layoutUserName;
	private RelativeLayout layoutWaterCompany;
	private Button butSubmit;
	/**
	 * From the "familyid" extra; sent as "idCard" in both the bind and account-list requests and
	 * passed on to the list screen.
	 */
	private String familyId;
	/**
	 * Null until the company list arrives or the user picks one; submit is refused while it is
	 * null, which keeps sendBindRequest from dereferencing it.
	 */
	private CompanyItem choosedCompany;
	HttpManager http;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_bind);
		gson = new Gson();
		familyId = getIntent().getStringExtra("familyid");
		operflag = getIntent().getStringExtra("water_oper");
		edtUserName = (EditText) findViewById(R.id.water_username);
		edtAccount = (EditText) findViewById(R.id.water_account);
		textCompanyName = (TextView) findViewById(R.id.water_company);
		layoutUserName = (LinearLayout) findViewById(R.id.water_usernamelayout);
		layoutWaterCompany = (RelativeLayout) findViewById(R.id.water_company_layout);

		String strCard = getIntent().getStringExtra("account");
		// Prefills the card field only when the caller supplied an account.
		if (strCard != null) {
			edtAccount.setText(strCard);
		}		

		butSubmit = (Button) findViewById(R.id.water_submit);
		/*
		 * 标题栏文字设置
		 */
		textTitle = (TextView) findViewById(R.id.text_title);
		/*
		 * 修改账号和添加账号时标题与确认按钮文字不同
		 */
		if ("water_edit".equals(operflag)) {
			textTitle.setText("\u4fee\u6539\u5e10\u53f7");
			butSubmit.setText("\u786e\u8ba4\u4fee\u6539");
		} else {
			textTitle.setText("\u6dfb\u52a0\u5e10\u53f7");
			butSubmit.setText("\u786e\u8ba4\u6dfb\u52a0");
		}

		/*
		 * 返回键
		 */
		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);

		// Replies are posted through mHandler and end up in onPostHandle with the request code as
		// resultID.
		http = new HttpManager(this, mHandler);

		butSubmit.setOnClickListener(this);

		btnLeft.setOnClickListener(this);
		layoutWaterCompany.setOnClickListener(this);

		// Without a network the page cannot load companies, so the tip dialog's OK button closes
		// it.
		if (NetworkUtils.checkNetwork(this)) {
			sendCompayListRequest();
		} else {
			makeDialogTips(getResources().getString(R.string.bind_hasnonettip));
		}
	}

	/*
	 * 提示窗口，点击确认后关闭页面
	 */
	private void makeDialogTips(String tips) {
		// The dialog cannot be cancelled by touching outside or by back, so its OK area is the
		// only way out, and that finishes the activity rather than just dismissing the dialog.
		final Dialog dialog_tip = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog_tip.setCanceledOnTouchOutside(false);
		View dialog_view = LayoutInflater.from(this).inflate(R.layout.union_tip_window, null);

		// ARGB colour with alpha 0xb0 (176 of 255) over black, dimming the page behind the tip.
		dialog_view.setBackgroundColor(0xb0000000);
		dialog_tip.setContentView(dialog_view);
		dialog_tip.setCancelable(false);
		TextView tiptext = (TextView) dialog_view.findViewById(R.id.textTips);
		RelativeLayout real_tip = (RelativeLayout) dialog_view.findViewById(R.id.relateOk);
		tiptext.setText(tips);
		real_tip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		dialog_tip.show();
	}

	/*
	 * 发送公司名列表请求
	 */
	private void sendCompayListRequest() {
		// No parameters; code 100074 alone identifies the company-list call, whose result is
		// handled in onPostHandle.
		Map<String, String> map = new HashMap<String, String>();
		/**
		 * 请求公司列表
		 */
		http.httpRequest(100074, map);
		showWaitDialog(true);
	}

	/*
	 * 发送绑定账号请求
	 */
	private void sendBindRequest(String strCard, String userName) {
		Map<String, String> map = new HashMap<String, String>();
		/**
		 * 卡号
		 */
		map.put("cardNo", strCard);
		/**
		 * 用户名
		 */
		map.put("name", userName);
		/**
		 * family id
		 */
		map.put("idCard", familyId);
		/**
		 * 公司id
		 */
		map.put("companyId", choosedCompany.getId());
		// choosedCompany is non-null here because onClick returns early when it is null.
		http.httpRequest(100073, map);
		showWaitDialog(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// With outMark 1 a "moduleOut" record is logged under the key extra; onBackPressed
			// does the same, so both exits log it.
			if (getIntent().getIntExtra("outMark", 0) == 1) {
				RecordManager.getInstance(this).addRecord("moduleOut",
						getIntent().getStringExtra("key"), "");
			}
			finish();
			break;
		case R.id.water_company_layout:
			Intent intent = new Intent(this, FeeChooseCompanyActivity.class);
			// Passes the current selection, possibly null, to the chooser.
			intent.putExtra("company", choosedCompany);
			startActivityForResult(intent, CHOOSE_COMPANY);
			break;
		case R.id.water_submit:
			String strUserName = edtUserName.getText().toString();
			String strCard = edtAccount.getText().toString();
			// Checks run in the order company, card, user name, and the first one that fails shows
			// a toast and stops. Only an exactly empty string fails, so whitespace passes.
			if (choosedCompany == null) {
				Toast.makeText(this, "\u8bf7\u5148\u9009\u62e9\u516c\u53f8", Toast.LENGTH_SHORT).show();
				return;
			} else if (strCard.equals("")) {
				Toast.makeText(this, "\u8bf7\u8f93\u5165\u5361\u53f7", Toast.LENGTH_SHORT).show();
				return;
			} else if (strUserName.equals("")) {
				Toast.makeText(this, "\u8bf7\u8f93\u5165\u7528\u6237\u540d", Toast.LENGTH_SHORT).show();
				return;
			}
			sendBindRequest(strCard, strUserName);

			if (mPopupDialog != null && !mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onPostHandle(int resultID, Object obj, int state,
			String message) {
		super.onPostHandle(resultID, obj, state, message);
		// The wait dialog is dismissed for every reply, success or failure, before branching.
		dismissWaitDialog();
		if (ZjsyNetUtil.isSuccess(state)) {
			JSONObject content;
			switch (resultID) {
			case 100070:
				// 账号列表请求成功，跳转到水费列表页面
				Intent intent = new Intent(this, NewWaterListActivity.class);
				// REORDER_TO_FRONT brings an existing list screen forward instead of stacking a
				// new one, and finish then removes this page.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("familyid", familyId);
				intent.putExtra("title", "\u6c34\u8d39\u67e5\u8be2\u4e0e\u7f34\u7eb3");
				startActivity(intent);
				finish();
				break;
			case 100073:
				// 跳转 切换到一下个页面
				content = (JSONObject) ((ZjsyParseResponse) obj).getData();
				try {
					JSONObject contentObj = content.getJSONObject("addResult");

					// Only status "0" triggers the account-list reload, but the server message is
					// shown whatever the status. If addResult is missing, the exception is caught
					// and no toast appears.
					if ("0".equals(contentObj.optString("status"))) {
						sendAccountListRequest();
					}
					Toast.makeText(this, contentObj.optString("message"),
							Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					// 解析异常
					e.printStackTrace();
				}
				break;
			case 100074:
				// 成功换回结果
				content = (JSONObject) ((ZjsyParseResponse) obj).getData();
				try {
					// If companyList is missing, the exception is logged and no default company is
					// set.
					JSONArray array = content.getJSONArray("companyList");
					setDataDictionaryConfig(array);
				} catch (JSONException e) {
					// 解析异常
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else {
			switch (resultID) {
			case 100073:
				// Prefers the server's message and falls back to a fixed text when it is null or
				// empty.
				if (message != null && !"".equals(message)) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "\u7ed1\u5b9a\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
				break;
			case 100074:
				// A failed company list makes the page unusable, so the tip dialog closes it.
				makeDialogTips(getResources().getString(R.string.bind_companylisterrortip));
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 公司名数据
	 */
	private void setDataDictionaryConfig(JSONArray array) {
		// Gson maps each array element to a CompanyItem.
		List<CompanyItem> ls = gson.fromJson(array.toString(),
				new TypeToken<List<CompanyItem>>() {
				}.getType());

		// Only the first company becomes the default, and only while nothing is chosen, so a pick
		// returned from the chooser before the list arrived is kept.
		if (choosedCompany == null && ls != null && !ls.isEmpty()) {
			setChoosedCompany(ls.get(0));
		}
	}

	/*
	 * 选择公司名返回请求数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser leaves the current selection unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == CHOOSE_COMPANY) {
				CompanyItem company = (CompanyItem) data
						.getSerializableExtra("company");
				setChoosedCompany(company);
			}
		}
	}

	private void setChoosedCompany(CompanyItem choosedCompany) {
		this.choosedCompany = choosedCompany;
		// Keeps the label in step with the field; the argument must be non-null.
		textCompanyName.setText(choosedCompany.getName());
	}

	private void sendAccountListRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("idCard", familyId);
		// On success onPostHandle case 100070 opens the list screen.
		http.httpRequest(100070, map);
		showWaitDialog(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FamilyUtil.setFamilyInfoChanged(true);
	}

	@Override
	public void onBackPressed() {
		// Logs the same "moduleOut" record as the back button so a system back is recorded too.
		if (getIntent().getIntExtra("outMark", 0) == 1) {
			RecordManager.getInstance(this).addRecord("moduleOut",
					getIntent().getStringExtra("key"), "");
		}
		super.onBackPressed();
	}

}
