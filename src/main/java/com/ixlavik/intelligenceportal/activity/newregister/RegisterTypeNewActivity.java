/*
 * Screen where the user picks a registration method from a grid built from TypeItem.getList().
 * onCreate caches resources and wires the back button, then showItem lays the items out two per
 * row, padding an odd count with a blank cell. Tapping a cell checks the network and
 * OnClickUtil.isMostPosts(), then routes by the item's id to a registration activity, usually
 * storing a reg type in ConstRegister and passing a "register_type" extra. For most online routes,
 * showAlert first reads IpApplication.configMap and may show a popup that blocks the move. The
 * popup is kept in tipWindow so the shared listener can dismiss it.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.newregister.entity.TypeItem;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.tipdialog.TipPopuWindow;

import java.util.List;

/**
 * 注册类型
 */
public class RegisterTypeNewActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout btn_left;
	private TextView text_title;
	private LinearLayout linearType;
	/**
	 * Set only by showAlert; onClickListener dismisses whichever popup was stored here last.
	 */
	private PopupWindow tipWindow;
	/**
	 * Cached in onCreate; showItem, viewItem and viewBlank read dimensions from it, so it must be
	 * set before they run.
	 */
	private Resources rs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_type_new);
		rs = this.getResources();
		// Must run before showItem, which adds rows into linearType looked up here.
		initRes();
		showItem();
	}

	private void initRes() {
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		linearType = (LinearLayout) findViewById(R.id.linearType);

		text_title.setText("用户注册");

		btn_left.setOnClickListener(this);
	}

	private void showItem() {
		List<TypeItem> itemList = TypeItem.getList();
		int linearSum = 0;
		// Ceiling of size / 2, so each row holds two items: 12 items give 6 rows, 13 give 6 + 1 =
		// 7.
		if (itemList.size() % 2 == 0) {
			linearSum = itemList.size() / 2;
		} else
			linearSum = itemList.size() / 2 + 1;

		for (int i = 0; i < linearSum; i++) {
			View linearView = LayoutInflater.from(this).inflate(R.layout.register_type_linear_two, null);
			LinearLayout linearTwo = (LinearLayout) linearView.findViewById(R.id.linearTwo);
			// Row i holds list indices 2i and 2i+1, e.g. row 3 holds items 6 and 7.
			int id = i * 2;
			linearTwo.addView(viewItem(id));
			RelativeLayout rlSpace = new RelativeLayout(this);
			// Fixed-width gap of R.dimen.itemspace between the two cells of a row.
			rlSpace.setLayoutParams(new LayoutParams(rs.getDimensionPixelOffset(R.dimen.itemspace), LayoutParams.WRAP_CONTENT));
			linearTwo.addView(rlSpace);
			// Only the last row of an odd-sized list gets a blank cell in place of a second item,
			// e.g. with 13 items row 6 holds item 12 and a blank, which keeps that item at half
			// width.
			if (i == linearSum - 1 && itemList.size() % 2 != 0)
				linearTwo.addView(viewBlank());
			else {
				linearTwo.addView(viewItem(id + 1));
			}
			linearType.addView(linearView);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the back button and the fund entry from viewFund; grid cells use their own
		// listener created in viewItem.
		switch (v.getId()) {
		case R.id.relatefund:
			if (!NetworkUtils.checkNetwork(this)) {
				Toast.makeText(this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
			} else if (!showAlert("is_gjj_alert", "gjj_alert_content")) {
				ConstRegister.getInstance(this).setRegType("0");
				Intent mIntent = new Intent(this, RegisterOnLineSecondActivity.class);
				mIntent.putExtra("register_type", 1);
				startActivity(mIntent);
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a separate fund entry whose clicks go to the activity's onClick, reaching the same
	 * route as grid id 7.
	 */
	private View viewFund() {
		View view = LayoutInflater.from(this).inflate(R.layout.register_type_fund, null);
		RelativeLayout relatefund = (RelativeLayout) view.findViewById(R.id.relatefund);
		relatefund.setOnClickListener(this);
		return view;
	}

	/**
	 * Builds one grid cell for the list position index, which must be below the list size; the
	 * route taken on tap depends on the item's own id, not on that position.
	 */
	private View viewItem(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.registertypeitem, null);
		RelativeLayout relateWhole = (RelativeLayout) view.findViewById(R.id.relateWhole);
		ImageView imgBackground = (ImageView) view.findViewById(R.id.imgBackground);
		ImageView imgRecommend = (ImageView) view.findViewById(R.id.imgRecommend);
		TextView textType = (TextView) view.findViewById(R.id.textType);
		TextView textDescribe = (TextView) view.findViewById(R.id.textDescribe);

		// Weight 1 lets the two cells of a row, or a cell and a blank, split the row width equally
		// at the fixed item height.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, rs.getDimensionPixelOffset(R.dimen.register_item_height), 1);
		relateWhole.setLayoutParams(layoutParams);
		view.setLayoutParams(layoutParams);
		TypeItem item = TypeItem.getList().get(index);
		// Captured as final so the anonymous listener can branch on it after this method returns.
		final int id = item.getId();

		// "0" shows the recommend badge, "2" the new badge; any other value, including null, hides
		// the badge.
		if ("0".equals(item.getIsRecommend())) {
			imgRecommend.setVisibility(View.VISIBLE);
			imgRecommend.setBackgroundResource(R.drawable.register_recommend);
		} else if ("2".equals(item.getIsRecommend())) {
			imgRecommend.setVisibility(View.VISIBLE);
			imgRecommend.setBackgroundResource(R.drawable.register_new);
		} else {
			imgRecommend.setVisibility(View.GONE);
		}
		imgBackground.setBackgroundResource(item.getImgId());
		textType.setText(item.getType());
		// Only an exactly empty description hides the text view; any other value is shown.
		if ("".equals(item.getDescribe())) {
			textDescribe.setVisibility(View.GONE);
		} else {
			textDescribe.setVisibility(View.VISIBLE);
			textDescribe.setText(item.getDescribe());
		}
		relateWhole.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A network failure shows a toast; otherwise the tap is ignored when
				// OnClickUtil.isMostPosts() returns true.
				if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
					Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
				} else if (!OnClickUtil.isMostPosts())
					switch (id) {
					// Ids 0, 1 and 8 to 12 go online through an alert check with extras 13, 14,
					// 15, 16, 17, 18 and 100; 2, 3 and 5 open the offline-counter, NFC and
					// offline-web screens; 4, 6 and 7 use extras 10, 0 and 1. Ids outside 0 to 12
					// do nothing.
					case 0:
						if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
							Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
						} else if (!showAlert("is_bank_alert", "bank_alert_content")) {
							ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("0");
							Intent mIntent = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
							mIntent.putExtra("register_type", 13);
							startActivity(mIntent);
						}
						break;
					case 1:
						if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
							Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
						} else if (!showAlert("is_mobile_alert", "mobile_alert_content")) {
							ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("0");
							Intent mIntent = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
							mIntent.putExtra("register_type", 14);
							startActivity(mIntent);
						}
						break;
					case 2:
						// Reg type "2" with RegisterUnderlineActivity and extra 8; no network or
						// alert check on this route.
						ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("2");
						Intent intentLine = new Intent(RegisterTypeNewActivity.this, RegisterUnderlineActivity.class);
						intentLine.putExtra("register_type", 8);
						startActivity(intentLine);
						break;
					case 3:
						// Reg type "1" and no register_type extra for the NFC route.
						ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("1");
						Intent nfcIntent = new Intent(RegisterTypeNewActivity.this, RegisterNfcActivity.class);
						startActivity(nfcIntent);
						break;
					// No reg type is written here, so ConstRegister keeps whatever value a
					// previous route stored.
					case 4:
						if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
							Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
						} else {
							Intent mIntent = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
							mIntent.putExtra("register_type", 10);
							startActivity(mIntent);
						}
						break;
					case 5:
						// 离线用户注册
						Intent intent = new Intent(RegisterTypeNewActivity.this, OffLineWebActivity.class);
						// Starts OffLineWebActivity without touching ConstRegister or checking the
						// network.
						startActivity(intent);
						break;
					case 6:
						// Online route with extra 0 and no alert check.
						ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("0");
						Intent intent1 = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
						intent1.putExtra("register_type", 0);
						startActivity(intent1);
						break;
					case 7:
						if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
							Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
						} else if (!showAlert("is_gjj_alert", "gjj_alert_content")) {
							ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("0");
							Intent mIntent = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
							mIntent.putExtra("register_type", 1);
							startActivity(mIntent);
						}
						break;
					case 8:
						if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
							Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
						} else if (!showAlert("is_dianxin_mobile_alert", "dianxin_mobile_alert_content")) {
							ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("0");
							Intent mIntent = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
							mIntent.putExtra("register_type", 15);
							startActivity(mIntent);
						}

						break;
					case 9:
						if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
							Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
						} else if (!showAlert("is_alipay_alert", "alipay_alert_content")) {
							ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("0");
							Intent mIntent = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
							mIntent.putExtra("register_type", 16);
							startActivity(mIntent);
						}
						break;
					case 10:
						if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
							Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
						} else if (!showAlert("is_yidong_alert", "yidong_alert_content")) {
							ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("0");
							Intent mIntent = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
							mIntent.putExtra("register_type", 17);
							startActivity(mIntent);
						}
						break;
					case 11:
						if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
							Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
						} else if (!showAlert("is_faceRec_alert", "faceRec_alert_content")) {
							ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("0");
							Intent mIntent = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
							mIntent.putExtra("register_type", 18);
							startActivity(mIntent);
						}
						break;
					case 12:
						if (!NetworkUtils.checkNetwork(RegisterTypeNewActivity.this)) {
							Toast.makeText(RegisterTypeNewActivity.this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG).show();
						} else if (!showAlert("is_mobileReg_alert", "mobileReg_alert_content")) {
							ConstRegister.getInstance(RegisterTypeNewActivity.this).setRegType("0");
							Intent mIntent = new Intent(RegisterTypeNewActivity.this, RegisterOnLineSecondActivity.class);
							mIntent.putExtra("register_type", 100);
							startActivity(mIntent);
						}
						break;
					default:
						break;
					}
			}
		});
		return view;
	}

	private View viewBlank() {
		// A placeholder with the same height and weight as a cell, so a lone last item does not
		// stretch across the row.
		View view = LayoutInflater.from(this).inflate(R.layout.register_type_blank, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, rs.getDimensionPixelOffset(R.dimen.register_item_height), 1);
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * 控制是否显示弹出提示
	 * 
	 * @param enAlert 提示开关的配置键
	 * @param enAlertContent 提示内容的配置键
	 * @return 是否需要提示
	 */
	private boolean showAlert(String enAlert, String enAlertContent) {
		boolean isAlert = false;
		boolean hasAlert = IpApplication.configMap.containsKey(enAlert);
		// The notice is on only when the flag key exists and its value is exactly "0"; a missing
		// key or any other value returns false and lets the caller go ahead.
		if (hasAlert && "0".equals(IpApplication.configMap.get(enAlert).getValue())) {
			isAlert = true;
			// Once the flag is on this returns true even if the content key is missing or empty,
			// so the caller stays on this screen with no popup.
			boolean hasAlertContent = IpApplication.configMap.containsKey(enAlertContent);
			if (hasAlertContent) {
				String alertContent = IpApplication.configMap.get(enAlertContent).getValue();
				if (alertContent != null && !"".equals(alertContent)) {
					tipWindow = TipPopuWindow.getInstance().TipOnePopuWindow(RegisterTypeNewActivity.this, IpApplication.configMap.get(enAlertContent).getValue(), onClickListener);
					// Centred over the view R.id.linear in the current layout.
					tipWindow.showAtLocation((View) findViewById(R.id.linear), Gravity.CENTER, 0, 0);
				}
			}

		}
		return isAlert;
	}

	/**
	 * Shared by every popup from showAlert; it dismisses the popup in tipWindow, which showAlert
	 * always sets before any popup with this listener appears.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			tipWindow.dismiss();
		}
	};
}
