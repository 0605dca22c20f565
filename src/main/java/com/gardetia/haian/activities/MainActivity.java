/*
 * Main screen with two tabs, city and my, each backed by one fragment in a pager, and a static
 * reference to the live instance. It also runs the avatar flow: an image picked from a URI
 * (request 1) or read from a fixed head-image path (request 6) goes to CropImageActivity (request
 * 7), and the cropped file path is uploaded as request 100026. Network results come back through
 * onPostHandle. For 100026 it stores the returned avatar URL and refreshes user info. For 100031
 * it parses the menu into ZjsyApplication.moduleMap.
 */
package com.gardetia.haian.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.utils.ErrorTracker;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.ixlavik.intelligenceportal_demo.adapter.NewMainFragmentAdapter;
import com.gardetia.haian.fragments.CityFragment;
import com.gardetia.haian.fragments.MyFragment;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.FileOperator;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.main.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no
	 * MainActivity is alive.
	 */
	private static MainActivity instance;

	/**
	 * These indices match the order in which the fragments are added in onCreate: city first, then
	 * my.
	 */
	public static final int PAGE_CITY = 0;
	public static final int PAGE_MY = 1;

	private ImageView imgCityIcon;
	private ImageView imgMyIcon;

	private TextView tv_main_city;
	private TextView tv_main_my;

	private RelativeLayout layoutCity;
	private RelativeLayout layoutMy;

	private CustomViewPager viewPagerMain;

	private NewMainFragmentAdapter adapterMain;

	/**
	 * -1 means no tab has been selected yet, which lets the first setCity call get past its guard.
	 */
	private int currentIndex = -1;

	private HttpManager http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		// The request codes sent through this manager, 100026 and 100031, are the same values
		// onPostHandle switches on.
		http = new HttpManager(this, mHandler);
		setContentView(R.layout.zjsy_main);
		layoutCity = (RelativeLayout) findViewById(R.id.zjsy_maintab_layoutciy);
		layoutMy = (RelativeLayout) findViewById(R.id.zjsy_maintab_layoutmy);
		imgCityIcon = (ImageView) findViewById(R.id.zjsy_maintab_imgcityicon);
		imgMyIcon = (ImageView) findViewById(R.id.zjsy_maintab_imgmyicon);
		tv_main_city = (TextView) findViewById(R.id.tv_main_city);
		tv_main_my = (TextView) findViewById(R.id.tv_main_my);

		layoutCity.setOnClickListener(this);
		layoutMy.setOnClickListener(this);

		viewPagerMain = (CustomViewPager) findViewById(R.id.zjsy_main_viewpager);
		// There are only two pages, so a limit of 2 keeps both fragments alive when the user
		// switches tabs.
		viewPagerMain.setOffscreenPageLimit(2);
		ArrayList<Fragment> fragments = new ArrayList<>();
		fragments.add(CityFragment.newInstance());
		fragments.add(MyFragment.newInstance());
		adapterMain = new NewMainFragmentAdapter(getSupportFragmentManager(),
				fragments);
		viewPagerMain.setAdapter(adapterMain);

		// On a freshly created instance currentIndex is still -1, so the city tab is always the
		// one selected first.
		if (currentIndex == -1) {
			setCity();
		}
		// Every callback is empty, so a page change that does not come through setCity or setMy
		// leaves the tab icons and currentIndex unchanged.
		viewPagerMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	private void setCity() {
		// Tapping the tab that is already selected does nothing; for example, with currentIndex at
		// 0 a second tap on city skips every step.
		if (currentIndex != PAGE_CITY) {
			imgCityIcon
					.setBackgroundResource(R.drawable.zjsy_main_cityicon_checked);
			imgMyIcon
					.setBackgroundResource(R.drawable.zjsy_main_myicon_unchecked);
			tv_main_city.setTextColor(getResources().getColor(
					R.color.zjsy_maincolor_tab));
			tv_main_my.setTextColor(getResources().getColor(
					R.color.zjsy_maincolor_title));
			// Passing false jumps straight to the page without the scroll animation.
			viewPagerMain.setCurrentItem(PAGE_CITY, false);
			currentIndex = PAGE_CITY;
		}
	}

	private void setMy() {
		if (currentIndex != PAGE_MY) {
			imgCityIcon
					.setBackgroundResource(R.drawable.zjsy_main_cityicon_unchecked);
			imgMyIcon.setBackgroundResource(R.drawable.zjsy_main_myicon_checked);

			tv_main_city.setTextColor(getResources().getColor(
					R.color.zjsy_maincolor_title));
			tv_main_my.setTextColor(getResources().getColor(
					R.color.zjsy_maincolor_tab));
			viewPagerMain.setCurrentItem(PAGE_MY, false);
			currentIndex = PAGE_MY;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.zjsy_maintab_layoutciy) {
			setCity();
		} else if (id == R.id.zjsy_maintab_layoutmy) {
			setMy();
		}
	}

	@Override
	protected void onResume() {
		// Both branches clear VERIFY_BLNSHOWGRID. Only the else branch also resets
		// ConstRegister.blnShowGrid, so that flag survives when VERIFY_BLNSHOWGRID was set or when
		// the intent carries "INPUT_PAS_WRONG" as the value of the extra with that same name.
		if (IpApplication.getInstance().isVERIFY_BLNSHOWGRID()
				|| "INPUT_PAS_WRONG".equals(getIntent().getStringExtra(
						"INPUT_PAS_WRONG"))) {
			IpApplication.getInstance().setVERIFY_BLNSHOWGRID(false);
		} else {
			IpApplication.getInstance().setVERIFY_BLNSHOWGRID(false);
			ConstRegister.blnShowGrid = false;
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing, so this screen stays alive.
		moveTaskToBack(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					if (data != null) {
						Uri sdUri = data.getData();
						if (!TextUtils.isEmpty(sdUri.getAuthority())) {
							// content Uri: resolve the file path through the media columns
							String path;
							Cursor cursor = getContentResolver().query(sdUri,
									new String[] { MediaStore.Images.Media.DATA },
									null,
									null, null);
							if (cursor == null) {
								Toast.makeText(this,
										"图片没找到",
										Toast.LENGTH_SHORT)
										.show();
								return;
							} else {
								int idx = cursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								// A path is found only when a first row exists and the column
								// index is valid. The cursor is closed before the result is
								// checked, so it is released whether the lookup succeeds or fails.
								boolean found = cursor.moveToFirst() && idx >= 0;
								path = found ? cursor.getString(idx) : null;
								cursor.close();
								if (!found) {
									Toast.makeText(this,
											"图片没找到",
											Toast.LENGTH_SHORT)
											.show();
									return;
								}
							}

							Intent in = new Intent(MainActivity.this,
									CropImageActivity.class);
							in.putExtra("path", path);
							startActivityForResult(in, 7);
						} else {
							Intent in = new Intent(MainActivity.this,
									CropImageActivity.class);
							in.putExtra("path", sdUri.getPath());
							startActivityForResult(in, 7);
						}
					}
					break;
				case 6:
					// Request 6 has no image in its result data. The crop screen reads the image
					// from the fixed FileOperator.FILEPATH_HEADIMAGE location.
					Intent in = new Intent(MainActivity.this,
							CropImageActivity.class);
					in.putExtra(
							"path",
							Uri.parse(FileOperator.FILEPATH_HEADIMAGE)
									.getPath());
					startActivityForResult(in, 7);
					break;
				case 7:
					if (data != null) {
						// The crop screen returns the cropped file under "path", and that path is
						// passed straight to the upload request.
						String path = data.getStringExtra("path");
						Log.i("", "截取到的图片路径是 = " + path);
						requestuploadUserAvatar(path);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onPostHandle(int baseRequestType,
			Object obj, int code, String desc) {
		super.onPostHandle(baseRequestType, obj, code, desc);
		// Any non-success code goes to showNetworkError and skips both cases below.
		if (ZjsyNetUtil.isSuccess(code)) {
			switch (baseRequestType) {
				case 100026:
					// The response's "body" field holds the new avatar URL. It is stored under
					// "user_avatorurl" before updateUserInfo is called.
					String urid = ((ZjsyParseResponse) obj)
							.getJsonObj().optString("body");
					ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_avatorurl", urid);

					ZjsyApplication.getInstance().updateUserInfo();
					break;

				case 100031:
					ZjsyParseResponse parseRes = (ZjsyParseResponse) obj;
					String menuStr = parseRes.getData().toString();
					Gson gson = new Gson();
					MenuBean bean = gson.fromJson(menuStr, MenuBean.class);
					List<ZjsyCityModuleEntity> menuList = bean.getZjsyCityModuleEntities();
					int length = menuList.size();
					// An empty menu list leaves the existing moduleMap untouched instead of
					// clearing it.
					if (length > 0) {
						ZjsyApplication.moduleMap.clear();
						for (int i = 0; i < length; i++) {
							String key = menuList.get(i).getMenuCode();
							ZjsyCityModuleEntity entity = menuList.get(i);
							ZjsyApplication.moduleMap.put(key, entity);
						}
					}
					break;

				default:
					break;

			}
		} else {
			ZjsyNetUtil.showNetworkError(this, baseRequestType, code, desc);
		}
	}

	/**
	 * 头像上传
	 *
	 */
	private void requestuploadUserAvatar(String ImagePath) {
		Map<String, String> datamap = new HashMap<String, String>();
		// The random UUID gives every upload a different fileName, each starting with "regist".
		datamap.put("fileName",
				"regist" + UUID.randomUUID().toString());
		datamap.put("filePath", ImagePath);
		datamap.put("t", VolleyUtil.getDate());
		datamap.put("sign_type", "md5");
		// The signature is computed after every other entry is in the map, so fileName, filePath,
		// t and sign_type are all covered while sign itself is not. Any parameter added after this
		// line would go unsigned.
		datamap.put("sign",
				MD5.getMD5(ParamUtils.getSign(datamap)));
		http.httpRequest(100026,
				datamap);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A failure while restoring state is printed and reported to ErrorTracker instead of
		// crashing the activity.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			ErrorTracker.e(e, MainActivity.class,
					"ParkingActivity on Restore SavedInstanceState");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 获取菜单
	 */
	private void requestMenu() {
		// The request carries the time, the stored user openid and the stored menuVersion, and is
		// signed the same way as the avatar upload. Its response is handled by the 100031 case in
		// onPostHandle.
		Map<String, String> datamap = new HashMap<String, String>();
		datamap.put("t", VolleyUtil.getDate());
		ZjsyDataDictionary dataDictionary = ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance());
		datamap.put("openid", dataDictionary.getDataDictionary("user_openid"));
		datamap.put("menuVersion",DataDictionary.newInstance(
				this).getDataDictionaryUser("menuVersion"));
		datamap.put("sign_type", "md5");
		datamap.put("sign",
				MD5.getMD5(ParamUtils.getSign(datamap)));
		http.httpRequest(100031, datamap);
	}
}
