/*
 * Builds the registration menu. At creation it reads five on/off switches from ConfigManager and
 * adds a grid entry, with an icon and a label, for each switch set to "1", shown through
 * RegisterGridAdapter. A tap is dispatched by the entry's drawable id. That id picks the next
 * activity and the register_type extra passed to it, and for three of the methods it also picks
 * the registration type stored in ConstRegister. The back button in the title bar closes the
 * screen.
 */
package com.gardetia.haian.activities.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.activity.newregister.RegisterOnLineSecondActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterUnderlineActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.gardetia.haian.R;
import com.gardetia.haian.adapters.main.RegisterGridAdapter;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.CityGridItem;
import com.gardetia.haian.utils.data.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：注册页面
 * 
 */
public class RegisterMainActivity extends BaseActivity implements View.OnClickListener {
	private TextView textTitle;
	private RelativeLayout layoutBack;

	private RelativeLayout layoutAlipay;
	private RelativeLayout layoutFace;
	private RelativeLayout layoutPhoto;
	private RelativeLayout layoutInviationCode;

	private GridView zjsy_gridview;

	/**
	 * Filled once in setConfigManager and read by the grid's click listener; a grid position is an
	 * index into this list.
	 */
	List<CityGridItem> citygridList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zjsy_regiest_main);
		textTitle = (TextView) findViewById(R.id.zjsy_itemtop_title);
		layoutBack = (RelativeLayout) findViewById(R.id.zjsy_itemtop_back);
		zjsy_gridview = (GridView) findViewById(R.id.zjsy_gridview);
		textTitle.setText("注册");
		layoutBack.setOnClickListener(this);

		// Must run after zjsy_gridview is looked up, since it sets the adapter and click listener
		// on that view.
		setLinVisiable();
	}

	private void setLinVisiable() {
		// The list is filled before the adapter is created; with every switch off or absent it
		// stays empty and the grid shows nothing.
		citygridList = new ArrayList<CityGridItem>();
		setConfigManager();
		RegisterGridAdapter gridAdapter = new RegisterGridAdapter(this, citygridList);
		zjsy_gridview.setAdapter(gridAdapter);
		zjsy_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatch uses the drawable id rather than the position because disabled entries
				// are skipped; with only face and operator switched on, position 1 holds the
				// operator entry and starts RegisterOnLineSecondActivity with register_type 100.
				int RessourceId = citygridList.get(position).getResourceId();
				if (RessourceId == R.drawable.zjsy_register_alipay) {
					ConstRegister.getInstance(RegisterMainActivity.this).setRegType("0");
					Intent intent = new Intent(RegisterMainActivity.this, RegisterOnLineSecondActivity.class);
					intent.putExtra("register_type", 16);
					startActivity(intent);
				} else if (RessourceId == R.drawable.zjsy_register_face) {
					ConstRegister.getInstance(RegisterMainActivity.this).setRegType("0");
					Intent intent = new Intent(RegisterMainActivity.this, RegisterOnLineSecondActivity.class);
					intent.putExtra("register_type", 18);
					startActivity(intent);
				} else if (RessourceId == R.drawable.zjsy_register_photo) {
					ConstRegister.getInstance(RegisterMainActivity.this).setRegType("2");
					Intent intent = new Intent(RegisterMainActivity.this, RegisterUnderlineActivity.class);
					intent.putExtra("register_type", 8);
					startActivity(intent);
				} else if (RessourceId == R.drawable.zjsy_register_operator) {
					// The operator and union-pay branches do not call setRegType, so ConstRegister
					// keeps whatever type it already held.
					Intent intent = new Intent(RegisterMainActivity.this, RegisterOnLineSecondActivity.class);
					intent.putExtra("register_type", 100);
					startActivity(intent);
				} else if (RessourceId == R.drawable.zjsy_register_unionpay) {
					Intent intent = new Intent(RegisterMainActivity.this, RegisterOnLineSecondActivity.class);
					intent.putExtra("register_type", 13);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 控制栏目显示隐藏
	 */
	private void setConfigManager() {
		// An entry appears only when its key exists and its value is exactly "1"; a missing key or
		// any other value hides it. Entries keep a fixed order: Alipay, face, photo, operator,
		// union pay.
		if (ConfigManager.haveConfig(RegisterMainActivity.this, "register_Alipay_is_open")) {
			if ("1".equals(ConfigManager.getConfig(RegisterMainActivity.this, "register_Alipay_is_open"))) {
				citygridList.add(new CityGridItem(R.drawable.zjsy_register_alipay, "支付宝实名认证"));
			}
		}
		if (ConfigManager.haveConfig(RegisterMainActivity.this, "register_face_is_open")) {
			if ("1".equals(ConfigManager.getConfig(RegisterMainActivity.this, "register_face_is_open"))) {
				citygridList.add(new CityGridItem(R.drawable.zjsy_register_face, "人脸识别认证"));
			}

		}
		if (ConfigManager.haveConfig(RegisterMainActivity.this, "register_photograph_is_open")) {
			if ("1".equals(ConfigManager.getConfig(RegisterMainActivity.this, "register_photograph_is_open"))) {
				citygridList.add(new CityGridItem(R.drawable.zjsy_register_photo, "手持身份证照片认证"));
			}
		}

		if (ConfigManager.haveConfig(RegisterMainActivity.this, "register_operator_is_open")) {
			if ("1".equals(ConfigManager.getConfig(RegisterMainActivity.this, "register_operator_is_open"))) {
				// These two labels come from string resources, while the first three are literals
				// in the code.
				citygridList.add(new CityGridItem(R.drawable.zjsy_register_operator,
						getResources().getString(R.string.register_operator)));
			}

		}
		if (ConfigManager.haveConfig(RegisterMainActivity.this, "register_unionpay_is_open")) {
			if ("1".equals(ConfigManager.getConfig(RegisterMainActivity.this, "register_unionpay_is_open"))) {
				citygridList.add(new CityGridItem(R.drawable.zjsy_register_unionpay,
						getResources().getString(R.string.register_unionpay)));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zjsy_itemtop_back:
			finish();
			break;

		default:
			break;
		}

	}

}
