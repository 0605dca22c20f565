/*
 * Shows a family's water accounts as rows with card number, address and amount owed. A mode field
 * decides which icon each row shows: an arrow, an edit icon or a delete icon. Setting the mode
 * refreshes every row. The edit icon opens NewWaterBindActivity for that card. The delete icon
 * asks for confirmation and then sends a delete request through the shared HttpManager while
 * showing a wait dialog.
 */
package com.gardetia.haian.adapters.main.water;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.water.NewWaterBindActivity;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.water.WaterInfo;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.views.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterAccountAdapter extends BaseAdapter {

	/**
	 * The three values accepted by setOpertype; each one selects which row icon is visible.
	 */
	public static final int OPERATE_NORMAL = 0;

	public static final int OPERATE_EDIT = 1;

	public static final int OPERATE_DEL = 2;

	private HttpManager http;

	private List<WaterInfo> accounts;

	private BaseActivity mContext;

	private Gson gson;

	/**
	 * Starts as OPERATE_NORMAL, so rows show only the arrow until the mode changes.
	 */
	private int opertype = OPERATE_NORMAL;

	private String familyId;

	public WaterAccountAdapter(BaseActivity context, HttpManager http, List<WaterInfo> list, String id) {
		this.http = http;
		this.mContext = context;
		accounts = list;
		familyId = id;
		gson = new Gson();
	}

	public int getOpertype() {
		return opertype;
	}

	public void setOpertype(int opertype) {
		this.opertype = opertype;
		// The refresh makes getView run again, so visible rows pick up the new icon visibility.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return accounts.size();
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mContext.getLayoutInflater().inflate(R.layout.water_accountlistitem, null);
			holder = new ViewHolder();
			holder.imageArrow = ((ImageView) view.findViewById(R.id.water_arraw));
			holder.imageDel = ((ImageView) view.findViewById(R.id.water_delete));
			holder.imageEdit = ((ImageView) view.findViewById(R.id.water_edit));
			holder.textAccount = ((TextView) view.findViewById(R.id.water_account));
			holder.textAddress = ((TextView) view.findViewById(R.id.water_address));
			holder.textArrearage = ((TextView) view.findViewById(R.id.water_arrearage));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.textAccount.setText("卡号：" + accounts.get(index).getCardNo());
		holder.textAddress.setText(accounts.get(index).getAddress() + "");
		WaterInfo info = accounts.get(index);
		String arrearage = "";
		if (info != null)
			arrearage = info.getWaterPay();
		// A null or empty amount clears the field so a recycled row does not keep the previous
		// account's value.
		if (arrearage != null && !"".equals(arrearage)) {

			holder.textArrearage.setText(FamilyUtil.getSpannableString(mContext, arrearage));
		} else {
			holder.textArrearage.setText("");
		}
		// Listeners are set again on every bind so that a recycled row acts on the account at its
		// current index.
		holder.imageDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 删除水表
				CustomDialog dialog = new CustomDialog(mContext, "提示", "是否确认删除该帐号？", "确定", "取消");
				dialog.show();
				dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						// The request is sent only on confirm; cancel does nothing.
						sendDeleteRequest(accounts.get(index).getCardNo());
					}

					@Override
					public void doCancel() {
					}
				});
			}
		});
		holder.imageEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 修改水表
				Intent intent = new Intent(mContext, NewWaterBindActivity.class);
				// Opens the bind screen in edit mode with the family id and the card to edit.
				intent.putExtra("water_oper", "water_edit");
				intent.putExtra("familyid", familyId);
				intent.putExtra("account", accounts.get(index).getCardNo());
				mContext.startActivity(intent);
			}
		});
		switch (opertype) {
			case OPERATE_NORMAL:
				holder.imageDel.setVisibility(View.INVISIBLE);
				holder.imageEdit.setVisibility(View.INVISIBLE);
				holder.imageArrow.setVisibility(View.VISIBLE);
				break;
			case OPERATE_EDIT:
				holder.imageDel.setVisibility(View.INVISIBLE);
				holder.imageEdit.setVisibility(View.VISIBLE);
				holder.imageArrow.setVisibility(View.INVISIBLE);
				break;
			case OPERATE_DEL:
				holder.imageDel.setVisibility(View.VISIBLE);
				holder.imageEdit.setVisibility(View.INVISIBLE);
				holder.imageArrow.setVisibility(View.INVISIBLE);
				break;
			// Any other mode leaves the icons as the reused row last had them.
			default:
				break;
		}
		return view;
	}

	private void sendDeleteRequest(String account) {
		Map<String, String> params = new HashMap<>();
		// The family id is sent under the key "idCard", together with the card number.
		params.put("idCard", familyId);
		params.put("cardNo", account);

		// The request code selects the delete operation; this adapter does not remove the row from
		// accounts itself.
		http.httpRequest(100075, params);
		mContext.showWaitDialog(true);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		private TextView textArrearage;
		private TextView textAccount;
		private TextView textAddress;
		private ImageView imageDel;
		private ImageView imageEdit;
		private ImageView imageArrow;
	}
}
