/*
 * Collects the rest of the customer profile for opening a wallet. It takes identity fields that an
 * earlier page placed in PageManager's params and displays them. QryCusMsg.do preselects the
 * occupation and supplies the phone number. On submit, isTranslucentActivity validates the form
 * and clearFixedOrientation posts SaveCusMsg.do. On success it opens OpenWalletSecondActivity with
 * the same params map plus the phone.
 */
package com.qualenex.directbank.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.mobile.app.PageManager;
import com.melvitix.mobile.http.HttpCallback;
import com.melvitix.mobile.util.JsonUtils;
import com.melvitix.mobile.util.StringUtils;
import com.melvitix.mobile.util.ToastUtils;
import com.qualenex.directbank.BaseFragmentActivity;
import com.qualenex.directbank.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpenWalletFirstActivity extends BaseFragmentActivity {
	
	private Spinner occupationSpinner;
	
	/**
	 * Parallel arrays from resources: keys are the spinner's labels and values are the codes sent
	 * to the server. Both are indexed by the spinner position, so they must be the same length.
	 */
	String[] occupationKeys;
	String[] occupationValues;
	
	/**
	 * Stays null until the QryCusMsg.do response stores it, and is then forwarded to the next
	 * page.
	 */
	private String phone;
	
	private TextView nameTextView, idTextView, sexTextView, effectiveTextView;
	
	private EditText addressEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_wallet_first);
		initViews();
		setupTitleBar("开通我的钱包", 0);
		// The initial query needs the arrays and spinner, so it runs after initViews.
		initRequestClient();
		
		findViewById(R.id.btSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isTranslucentActivity())
					clearFixedOrientation();
			}
		});
	}
	
	private boolean isTranslucentActivity(){
		
		if (TextUtils.isEmpty(nameTextView.getText().toString())) {
			ToastUtils.show(activity, "请输入姓名");
		} else if (TextUtils.isEmpty(idTextView.getText().toString())) {
			ToastUtils.show(activity, "请输入身份证");
		} else if (TextUtils.isEmpty(sexTextView.getText().toString())) {
			ToastUtils.show(activity, "请输入性别");
		} else if (TextUtils.isEmpty(effectiveTextView.getText().toString())) {
			ToastUtils.show(activity, "请输入身份证有效期");
		} else if (StringUtils.isEmpty(occupationValues[occupationSpinner.getSelectedItemPosition()])) {
			ToastUtils.show(activity, "请选择职业");
		} else if (TextUtils.isEmpty(addressEditText.getText().toString())) {
			ToastUtils.show(activity, "请输入居住地址");
		} else {
			return true;
		}
		return false;
	}

	private void clearFixedOrientation() {
		Map<String, String> params = new HashMap<String, String>();
		// Reads the token from the params left by the previous page.
		params.put("Token", PageManager.getParams().get("Token").toString());
		params.put("Address", addressEditText.getText().toString());
		params.put("WorkCode", occupationValues[occupationSpinner.getSelectedItemPosition()]);
		params.put("IdTime", effectiveTextView.getText().toString());
		params.put("NationalityNationality", "中国");
		
		// Only the exact text "男" maps to "M". Any other non-empty value is sent as "F".
		if (sexTextView.getText().toString().equals("男")) {
			params.put("Sex", "M");           //性别男 : M   ,  性别女 ：F 
		} else {
			params.put("Sex", "F");           //性别男 : M   ,  性别女 ：F 
		}

		
		
		requestClient.post("SaveCusMsg.do", params, new HttpCallback<JSONObject>(){

			@Override
			public void onSuccess(JSONObject response) {
				// Reuses the shared params map, so the next page gets the earlier identity values
				// and the phone.
				Map<String, Object> params = PageManager.getParams();
				params.put("phone", phone);
				openPage(OpenWalletSecondActivity.class, params);
			}
			
		});
		
	}
	
	private void initRequestClient() {
		requestClient.post("QryCusMsg.do", null, new HttpCallback<JSONObject>(){

			@Override
			public void onSuccess(JSONObject response) {
				
				String selected = JsonUtils.getString(response, "WorkType");
				int i = 0;
				// Finds the position whose code equals WorkType. For example, with codes {"", "A",
				// "B"} and WorkType "B", position 2 is selected. With no match, the selection
				// falls back to position 0.
				for (int index = 0; index < occupationValues.length; index++) {
					if (occupationValues[index].equals(selected)) {
						i = index;
						break;
					}
				}
				occupationSpinner.setSelection(i);
				
				phone = JsonUtils.getString(response, "Phone");
			}
			
		});
	}
	
	private void initViews() {
		occupationKeys = getResources().getStringArray(R.array.occupation_key);
		occupationValues = getResources().getStringArray(R.array.occupation_value);
		
		occupationSpinner = (Spinner) findViewById(R.id.spinnerOccupation);
		// The labels fill the spinner, so its positions line up with occupationValues.
		fillSpinner(occupationSpinner, occupationKeys);
		
		nameTextView = (TextView) findViewById(R.id.tvName);
		idTextView = (TextView) findViewById(R.id.tvID);
		sexTextView = (TextView) findViewById(R.id.tvSex);
		effectiveTextView = (TextView) findViewById(R.id.tvEffective);
		addressEditText = (EditText) findViewById(R.id.etAdress);
		
		// Each of these keys must be present in the params map, because toString is called on
		// every value directly.
		nameTextView.setText(PageManager.getParams().get("RealName").toString());
		idTextView.setText(PageManager.getParams().get("IdNo").toString());
		sexTextView.setText(PageManager.getParams().get("Sex").toString());
		effectiveTextView.setText(PageManager.getParams().get("Effective").toString());
		addressEditText.setText(PageManager.getParams().get("address").toString());

	}
}
