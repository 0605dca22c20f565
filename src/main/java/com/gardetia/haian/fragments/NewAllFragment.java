/*
 * Builds the "全部" tab, which turns a two-level JSON grid of classified module keys into a list of
 * AllInfo groups shown through MoreAdapter and switches its header between normal and edit
 * controls. onCreateView fits the header below the status bar, renders the cached grid through
 * getCityTemp and parseGridAll, then sends menu and template version requests. getCityTemp reads
 * the grid and menu from the user data dictionary, falling back to a built-in grid, and refills
 * ZjsyApplication.moduleMap so parseGridAll can resolve each key to a menu entity. A menu response
 * in onPostHandle stores the new menu, rebuilds moduleMap and renders again. The static isEdit,
 * set through setEdit, decides on each render whether a "首页模块" group leads the list and which
 * header controls show.
 */
package com.gardetia.haian.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.NewMainActivity;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.ALLMoudleInfo;
import com.gardetia.haian.model.main.city.AllInfo;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.StatusBarUtil;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.drag.MoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页--全部Fragment
 * 
 */
public class NewAllFragment extends BaseFragment implements View.OnClickListener, MoreAdapter.RefreshTabImp {
	/** 编辑 */
	public static ImageView img_all_edit;
	/** 完成/取消 */
	public static TextView textManger, tv_cancel;
	/** 顶部标签框 */
	private RelativeLayout rel_top;
	/** 编辑/取消/完成父控件 */
	private static RelativeLayout rel_textManger, rel_img_all_edit, rel_tv_cancel;
	/** 是否可以拖动 */
	private static boolean isEdit = false;
	/**
	 * Created on the first successful render, by parseGridAll or setMoreAdapter; a null check on
	 * it separates first binding from refresh.
	 */
	private MoreAdapter allAdapter;
	private ListView lv_all;
	private View rootView;
	/**
	 * One inner list per first-level classify, one AllInfo per second-level classify; the same
	 * object is handed to the adapter, so renders clear and refill it in place.
	 */
	private List<List<AllInfo>> allInfoList;
	/**
	 * Kept index-aligned with allInfoList: entry i is the heading of group i.
	 */
	private List<String> titleList;
	private TextView textTitle;
	private HttpManager http;
	private Gson gson;
	/**
	 * editedArray holds the last array built by getParms; a successful 100101 response writes it
	 * to "citygrid".
	 */
	private JSONArray jsa = null, editedArray = null;

	public static NewAllFragment newInstance() {
		return new NewAllFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_all, null);
		http = new HttpManager(getActivity(), mHandler);
		gson = new Gson();

		textTitle = (TextView) rootView.findViewById(R.id.zjsy_itemtop_title);
		lv_all = (ListView) rootView.findViewById(R.id.lv_all);
		rel_top = (RelativeLayout) rootView.findViewById(R.id.rel_top);
		textManger = (TextView) rootView.findViewById(R.id.textManger);
		tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
		img_all_edit = (ImageView) rootView.findViewById(R.id.img_all_edit);
		rel_textManger = (RelativeLayout) rootView.findViewById(R.id.rel_textManger);
		rel_img_all_edit = (RelativeLayout) rootView.findViewById(R.id.rel_img_all_edit);
		rel_tv_cancel = (RelativeLayout) rootView.findViewById(R.id.rel_tv_cancel);
		textManger.setOnClickListener(this);
		img_all_edit.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		allInfoList = new ArrayList<List<AllInfo>>();
		titleList = new ArrayList<>();
		textTitle.setText("全部");

		// getLayoutParams() is typed as ViewGroup.LayoutParams, so this constructor copies only
		// width and height; the layout's relative rules and margins are replaced by the status-bar
		// top margin set next.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(textTitle.getLayoutParams());
		param.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
		textTitle.setLayoutParams(param);

		RelativeLayout.LayoutParams param_manager = new RelativeLayout.LayoutParams(rel_textManger
				.getLayoutParams());
		param_manager.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
		rel_textManger.setLayoutParams(param_manager);

		RelativeLayout.LayoutParams param_edit = new RelativeLayout.LayoutParams(rel_img_all_edit
				.getLayoutParams());
		param_edit.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
		rel_img_all_edit.setLayoutParams(param_edit);

		RelativeLayout.LayoutParams param_cancel = new RelativeLayout.LayoutParams(rel_tv_cancel.getLayoutParams());
		param_cancel.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
		rel_tv_cancel.setLayoutParams(param_cancel);

		// The cast needs rel_top's parent to be a LinearLayout, or it throws ClassCastException;
		// height becomes 50dp in pixels plus the status bar height, so the 50dp bar sits below the
		// status bar.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel_top.getLayoutParams();
		params.height = DensityUtil.dip2px(getActivity(), 50.0F) + NewStatusBarUtil.getStatusBarHeight(getActivity());
		rel_top.setLayoutParams(params);

		// The cached grid shows at once; the menu request can later re-render it with fresh module
		// data.
		parseGridAll(getCityTemp());
		requestMenu();
		requestTemplate();

		// Only user type "0" gets the normal header; any other value, null included, takes the
		// tourist branch. Both hide all three controls.
		if(!"0".equals(ZjsyApplication.getInstance().getUserType())) {
			getTourist();
		} else {
			getNormal();
		}
		
		return rootView;
	}

	/**
	 * 切换fragment显示后的数据刷新
	 * 
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			// allAdapter is only set after parseGridAll ran on inflated views, so a visibility
			// change before onCreateView never reaches null views.
			if(allAdapter != null) {
				parseGridAll(getCityTemp());
			}
		}
	}

	/**
	 * Besides returning the grid, this saves menuVersion, refills moduleMap and writes the grid
	 * back to "citygrid"; any exception, such as malformed JSON, makes it return null.
	 */
	private JSONArray getCityTemp() {
		JSONArray jsonArray = null;
		Gson gson = new Gson();
		try {
			// 获取首页全部模块数据字典(用户信息字典)
			String json = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("citygrid");
			String menu = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menu");
			// With no cached grid, the built-in grid is used and then persisted by the save below,
			// so later calls read it from the dictionary.
			if(json == null || json.equals("")) {// 本地没有数据字典的情况
				json = "[{\"classify\":\"政务\",\"moduleList\":[{\"classify\":\"政务\",\"moduleList\":[{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_city_12139\",\"name\":\"城管随手拍\"},{\"key\":\"ha_city_wjw\",\"name\":\"警务服务\"},{\"key\":\"ha_city_hydj\",\"name\":\"婚姻登记\"},{\"key\":\"ha_city_bsdt\",\"name\":\"办税地图\"},{\"key\":\"ha_city_flfw\",\"name\":\"法律服务\"},{\"key\":\"ha_bdcbjcx\",\"name\":\"不动产办件查询\"},{\"key\":\"ha_bdccx_new\",\"name\":\"不动产查询\"}]}]},{\"classify\":\"便民\",\"moduleList\":[{\"classify\":\"便民生活\",\"moduleList\":[{\"key\":\"ha_zzyc_new\",\"name\":\"自助移车\"},{\"key\":\"ha_call_police\",\"name\":\"微报警\"},{\"key\":\"ha_bmsj_new\",\"name\":\"便民商家\"},{\"key\":\"ha_city_bmsdd\",\"name\":\"便民疏导点\"},{\"key\":\"ha_city_bmrx\",\"name\":\"便民热线\"},{\"key\":\"ha_city_wygl\",\"name\":\"小区物业\"},{\"key\":\"ha_city_tdgg\",\"name\":\"停电公告\"},{\"key\":\"ha_city_snwwifi\",\"name\":\"免费WIFI\"},{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\"},{\"key\":\"ha_city_nykp\",\"name\":\"农业科普\"},{\"key\":\"ha_city_mszx\",\"name\":\"民生资讯\"},{\"key\":\"ha_city_bdtq\",\"name\":\"天气\"},{\"key\":\"ha_city_tsgg\",\"name\":\"水质检测\"},{\"key\":\"ha_zxdk\",\"name\":\"金融超市\"}]},{\"classify\":\"生活缴费\",\"moduleList\":[{\"key\":\"ha_all_dfjn\",\"name\":\"电费\"},{\"key\":\"ha_city_hfcxyjn\",\"name\":\"话费\"},{\"key\":\"ha_city_sfjn\",\"name\":\"水费\"},{\"key\":\"ha_city_gdjf\",\"name\":\"有线电视\"}]},{\"classify\":\"出行服务\",\"moduleList\":[{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_gjcx\",\"name\":\"公交出行\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_spd\",\"name\":\"票务服务\"},{\"key\":\"ha_city_cjjsq\",\"name\":\"车检计算器\"},{\"key\":\"ha_city_jkmnks\",\"name\":\"驾考模拟\"}]}]},{\"classify\":\"公共\",\"moduleList\":[{\"classify\":\"健康\",\"moduleList\":[{\"key\":\"ha_city_ybyp\",\"name\":\"医保药品\"},{\"key\":\"ha_city_ybddcx\",\"name\":\"医保定点查询\"},{\"key\":\"ha_city_fyjk\",\"name\":\"妇幼健康\"},{\"key\":\"ha_fybj\",\"name\":\"妇幼保健\"},{\"key\":\"ha_city_jjsc\",\"name\":\"急救手册\"},{\"key\":\"ha_city_ymt\",\"name\":\"育苗通\"}]},{\"classify\":\"文体教育\",\"moduleList\":[{\"key\":\"ha_city_tycg\",\"name\":\"体育场馆\"},{\"key\":\"ha_city_ggwhy\",\"name\":\"公共文化云\"},{\"key\":\"ha_culture_service\",\"name\":\"文化服务站\"},{\"key\":\"ha_city_shzzcx\",\"name\":\"社会组织查询\"},{\"key\":\"ha_city_xxxx\",\"name\":\"学校信息\"},{\"key\":\"ha_jybm\",\"name\":\"教育报名\"}]},{\"classify\":\"公益\",\"moduleList\":[{\"key\":\"ha_all_zyz\",\"name\":\"志愿者\"},{\"key\":\"ha_city_xx\",\"name\":\"献血\"},{\"key\":\"ha_city_365\",\"name\":\"好人365\"},{\"key\":\"ha_city_csfw\",\"name\":\"慈善服务\"},{\"key\":\"ha_ylfw\",\"name\":\"养老服务\"}]},{\"classify\":\"积分\",\"moduleList\":[{\"key\":\"ha_lssc\",\"name\":\"绿色商城\"}]}]},{\"classify\":\"供需平台\",\"moduleList\":[{\"classify\":\"供需平台\",\"moduleList\":[{\"key\":\"ha_gxpt\",\"name\":\"供需发布\"}]}]}]";
			}
			// The menu is re-applied here so moduleMap is filled before parseGridAll looks up
			// keys; a menu with an empty module list leaves moduleMap as it was.
			if(menu != null && !menu.equals("")) {
				MenuBean menuBean = gson.fromJson(menu.toString(), MenuBean.class);
				// 保存版本号至字典
				DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", menuBean.getMenuVersion());
				List<ZjsyCityModuleEntity> listMap = menuBean.getZjsyCityModuleEntities();
				int menuSize = listMap.size();
				if(menuSize > 0) {
					ZjsyApplication.moduleMap.clear();
					for(int i = 0; i < menuSize; i++) {
						ZjsyApplication.moduleMap.put(listMap.get(i).getMenuCode(), listMap.get(i));
					}
				}
			}

			// 保存至字典
			DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citygrid", json.toString());
			// A JSONException here is caught below, leaving jsonArray null, so parseGridAll hides
			// the list.
			jsonArray = new JSONArray(json);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	public void parseGridAll(final JSONArray result) {
		// Both lists are cleared first so they stay aligned; on a null result they stay empty and
		// the list is hidden.
		allInfoList.clear();
		titleList.clear();
		try {
			if(null == result) {
				lv_all.setVisibility(View.GONE);
			} else {
				List<List<ZjsyCityMainName>> nameList = new ArrayList<List<ZjsyCityMainName>>();
				// An empty array makes get(0) below throw IndexOutOfBoundsException, caught at the
				// end, which leaves both lists empty.
				List<ALLMoudleInfo> allMoudleInfoList = gson.fromJson(result.toString(),
						new TypeToken<List<ALLMoudleInfo>>() {
						}.getType());
				List<AllInfo> allInfo = null;
				int k = 0;
				// Example: stored [首页模块, 政务, 便民] renders [政务, 便民] in normal mode (k = 1) and all
				// three in edit mode; stored [政务, 便民] in edit mode gains a leading 首页模块 group
				// holding one empty AllInfo.
				if(isEdit) { // 编辑首页时，保存第一个值为“首页模块”
					if(!"首页模块".equals(allMoudleInfoList.get(0).getClassify())) {
						allInfo = new ArrayList<AllInfo>();
						AllInfo info = new AllInfo();
						info.setGridModuleList(new ArrayList<ZjsyCityMainName>());
						info.setTitle("首页模块");
						allInfo.add(info);
						allInfoList.add(allInfo);
						titleList.add("首页模块");
					}
				} else {
					if("首页模块".equals(allMoudleInfoList.get(0).getClassify())) {
						// 跳过第一个
						k = 1;
					}
				}
				// result.length() equals allMoudleInfoList.size() because both come from the same
				// array.
				for(int j = k; j < result.length(); j++) {
					List<ALLMoudleInfo.ModuleListBeanX> moduleListBeanXes = allMoudleInfoList.get(j).getModuleList(); // 一级分类数据
					titleList.add(allMoudleInfoList.get(j).getClassify()); // 一级分类名
					allInfo = new ArrayList<AllInfo>();

					// Each second-level classify becomes one AllInfo whose title is that classify
					// and whose grid holds its modules.
					for(int i = 0; i < moduleListBeanXes.size(); i++) {
						List<ZjsyCityMainName> gllst = new ArrayList<>();
						ZjsyCityMainName zcmn = null;
						gllst.clear();
						AllInfo info = new AllInfo();
						List<ZjsyCityMainName> gridModuleList = new ArrayList<ZjsyCityMainName>();
						List<ALLMoudleInfo.ModuleListBeanX.ModuleListBean> moduleListBeans = allMoudleInfoList.get(j).getModuleList().get(i)
								.getModuleList(); // 二级分类数据
						String classify = allMoudleInfoList.get(j).getModuleList().get(i).getClassify(); // 二级分类名
						for(int n = 0; n < moduleListBeans.size(); n++) {
							String classifyKey = moduleListBeans.get(n).getKey();
							// An unknown key keeps the grid's own key and name with empty URL,
							// icon URL, type and id; a known key takes code, name, href, Android
							// icon, type and id from the menu entity. Both use the default
							// drawable as local icon.
							ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getZjsyModule(classifyKey);
							if(null == module) {
								zcmn = new ZjsyCityMainName(classifyKey, R.drawable.all_icon_default, moduleListBeans
										.get(n).getName());
								zcmn.setMoudleUrl("");
								zcmn.setMoudlePicUrl("");
								zcmn.setMoudleType("");
								zcmn.setCityClassid("");
								gllst.add(zcmn);
							} else {
								zcmn = new ZjsyCityMainName(module.getMenuCode(), R.drawable.all_icon_default, module
										.getMenuName());
								zcmn.setMoudleUrl(module.getMenuHref());
								zcmn.setMoudlePicUrl(module.getAndroidIcon());
								zcmn.setMoudleType(module.getMenuType());
								zcmn.setCityClassid(module.getId());
								gllst.add(zcmn);
							}
						}
						info.setTitle(classify);
						info.setGridModuleList(gllst);
						allInfo.add(info);
					}
					allInfoList.add(allInfo);
				}
				// The header controls are set before binding on both paths; the first render
				// attaches a new adapter, later ones reuse it and notify.
				if(allAdapter == null) {
					if(isEdit) {
						getEdit();
					} else {
						getNormal();
					}
					allAdapter = new MoreAdapter(BaseActivity.sInstance, getActivity(), allInfoList, mHandler);
					allAdapter.setTitleList(titleList);
					allAdapter.setIsSelect(isEdit);
					allAdapter.setAdapters(allInfoList);
					lv_all.setAdapter(allAdapter);
				} else {
					if(isEdit) {
						getEdit();
					} else {
						getNormal();
					}
					allAdapter.setIsSelect(isEdit);
					allAdapter.setTitleList(titleList);
					allAdapter.setAdapters(allInfoList);
					allAdapter.notifyDataSetChanged();
				}
				lv_all.setVisibility(View.VISIBLE);
				// Registering this fragment as the adapter's RefreshTabImp lets MoreAdapter call
				// refreshTab, which re-binds without reparsing.
				IpApplication.getInstance().setMoreAdapter(allAdapter);
				allAdapter.setRefresh(this);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求模板版本检测
	 */
	private void requestTemplate() {
		// The sign is the MD5 of ParamUtils.getSign over the map, computed after every other key
		// is put and before "sign" itself, so the signature never covers itself.
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", VolleyUtil.getDate());
		map.put("sign_type", "md5");
		map.put("userId", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id"));
		map.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
		map.put("templateVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser("templateVersion"));
		map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
		http.httpRequest(100032, map);
	}

	/**
	 * 请求菜单版本检验
	 */
	private void requestMenu() {
		// Same signing scheme as requestTemplate, without userId and templateVersion; the response
		// arrives as transaction 100031.
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", VolleyUtil.getDate());
		map.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
		map.put("menuVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menuVersion"));
		map.put("sign_type", "md5");
		map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
		http.httpRequest(100031, map);
	}

	@Override
	protected void onPostHandle(int transactionId, Object result, int flag, String errorMessage) {
		super.onPostHandle(transactionId, result, flag, errorMessage);
		if(ZjsyNetUtil.isSuccess(flag)) {
			Gson gson = new Gson();
			switch(transactionId) {
				case 100031: // 获取菜单信息
					// The menu version is saved even when the response holds no modules.
					MenuBean menuBean = gson.fromJson(((ZjsyParseResponse) result).getData().toString(), MenuBean.class);
					// 保存版本号至字典
					DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", menuBean.getMenuVersion());
					List<ZjsyCityModuleEntity> listMap = menuBean.getZjsyCityModuleEntities();
					Gson gsssson = new Gson();
					// The MenuBean is serialized back to JSON and stored under "menu" only when it
					// has modules; getCityTemp reads that entry on later renders.
					JsonObject jsonObject = gsssson.toJsonTree(menuBean, new TypeToken<MenuBean>() {
					}.getType()).getAsJsonObject();
					int mapSize = listMap.size();
					if(mapSize > 0) {
						// 保存数据字典
						DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menu", jsonObject.toString());
						ZjsyApplication.moduleMap.clear();
						for(int i = 0; i < mapSize; i++) {
							ZjsyApplication.moduleMap.put(listMap.get(i).getMenuCode(), listMap.get(i));
						}
						// 请求成功刷新页面
						parseGridAll(getCityTemp());
					}
					break;
				case 100101: // 保存模板信息
					// A flag of 1 stores the edited grid; either way the host, which must be a
					// NewMainActivity for this cast, switches to tab 0.
					JSONObject o = (JSONObject) ((ZjsyParseResponse) result).getData();
					if(o.optInt("flag") == 1) {
						DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citygrid", editedArray.toString());
					}
					((NewMainActivity) getActivity()).switchCurrentTab(0);
					break;
				default:
					break;
			}
		} else {
			// On failure only transaction 100101 shows a network error; other failures pass
			// silently.
			switch(transactionId) {
				case 100101: {
					ZjsyNetUtil.showNetworkError(getActivity(), transactionId, flag, errorMessage);
				}
					break;
			}
		}
	}

	/**
	 * Shows only the manage/done control. The views are static fields, so this acts on the views
	 * of the most recently created instance.
	 */
	public static void getEdit() {
		rel_img_all_edit.setVisibility(View.GONE);
		rel_textManger.setVisibility(View.VISIBLE);
		rel_tv_cancel.setVisibility(View.GONE);
	}

	/**
	 * Repeats the binding half of parseGridAll on the current allInfoList, without reparsing or
	 * updating titleList.
	 */
	private void setMoreAdapter() {
		if(allAdapter == null) {
			if(isEdit) {
				getEdit();
			} else {
				getNormal();
			}
			allAdapter = new MoreAdapter(BaseActivity.sInstance, getActivity(), allInfoList, mHandler);
			allAdapter.setIsSelect(isEdit);
			allAdapter.setAdapters(allInfoList);
			lv_all.setAdapter(allAdapter);
		} else {
			if(isEdit) {
				getEdit();
			} else {
				getNormal();
			}
			allAdapter.setIsSelect(isEdit);
			allAdapter.setAdapters(allInfoList);
			allAdapter.notifyDataSetChanged();
		}
		lv_all.setVisibility(View.VISIBLE);
		IpApplication.getInstance().setMoreAdapter(allAdapter);
		allAdapter.setRefresh(this);
	}

	/** 初始化模式 */
	private void getNormal() {
		rel_img_all_edit.setVisibility(View.GONE);
		rel_textManger.setVisibility(View.GONE);
		rel_tv_cancel.setVisibility(View.GONE);
	}

	/**
	 * Hides the same three controls as getNormal.
	 */
	private void getTourist() {
		rel_img_all_edit.setVisibility(View.GONE);
		rel_textManger.setVisibility(View.GONE);
		rel_tv_cancel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Cancel discards in-memory edits by rebuilding from the stored grid; parseGridAll
			// then sets the adapter's selection mode again from the static isEdit.
			case R.id.tv_cancel: // 取消
				getNormal();
				allAdapter.setIsSelect(false);
				parseGridAll(getCityTemp());
				break;
			// The adapter's select state decides the toggle: while editing, this returns to normal
			// and calls sendUploadUserApp; otherwise it enters edit mode. The state is then
			// flipped and the list redrawn.
			case R.id.textManger: // 编辑/完成
				if(allAdapter != null) {
					if(null != textManger && null != img_all_edit) {
						boolean isEdits = allAdapter.getIsSelect();
						if(isEdits) {
							getNormal();
							sendUploadUserApp();
						} else {
							getEdit();
						}
						allAdapter.setIsSelect(!isEdits);
						allAdapter.setAdapters(allInfoList);
						allAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Same toggle as the manage text, for the edit icon.
			case R.id.img_all_edit: // 编辑/完成
				if(allAdapter != null) {
					if(null != textManger && null != img_all_edit) {
						boolean isEdits = allAdapter.getIsSelect();
						if(isEdits) {
							getNormal();
							sendUploadUserApp();
						} else {
							getEdit();
						}
						allAdapter.setIsSelect(!isEdits);
						allAdapter.setAdapters(allInfoList);
						allAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
		}
	}

	/** 上传参数 */
	private String getParms(List<AllInfo> info) {
		editedArray = new JSONArray();
		try {
			for(int i = info.size() - 1; i >= 0; i--) {
				JSONObject classifyJson = new JSONObject();
				JSONArray moduleArrays = new JSONArray();
				List<ZjsyCityMainName> gridModuleList = info.get(i).getGridModuleList();
				for(int j = 0; j < gridModuleList.size(); j++) {
					JSONObject moduleJson = new JSONObject();
					moduleJson.put("name", gridModuleList.get(j).getName());
					moduleJson.put("key", gridModuleList.get(j).getKey());
					moduleArrays.put(j, moduleJson);
				}
				classifyJson.put("classify", info.get(i).getTitle());
				classifyJson.put("moduleList", moduleArrays);
				editedArray.put(i, classifyJson);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		// The array also stays in editedArray for the 100101 handler.
		return editedArray.toString();
	}

	private void sendUploadUserApp() {
	}

	/**
	 * Only stores the flag; it takes effect at the next render through parseGridAll or
	 * setMoreAdapter.
	 */
	public static void setEdit(boolean isEdit1){
		isEdit = isEdit1;
	}

	@Override
	public void refreshTab() {
		setMoreAdapter();
	}
}
