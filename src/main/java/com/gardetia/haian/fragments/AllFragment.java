/*
 * Builds the "全部" page: a list of category sections, each with a grid of module tiles. On creation
 * it renders from the cached category JSON (or a built-in default), then sends a menu request
 * (code 100031) and a template request (code 100032). Their responses in onPostHandle refresh the
 * DataDictionary caches and ZjsyApplication.moduleMap. Each response then reruns getCityTemp and
 * parseGridAll. parseGridAll resolves every tile key through that module map, so tile details and
 * click behaviour depend on the menu data having been loaded first.
 */
package com.gardetia.haian.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.gardetia.haian.adapters.main.CityGridAllAdapter;
import com.gardetia.haian.adapters.main.MoudleTypeInfo;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.AllInfo;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.TempBean;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.StatusBarUtil;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.activities.reservation.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFragment extends BaseFragment {
    private View v;
    private TextView textTitle;
    private ListView  lv_all;
    private RelativeLayout rel_top;
    private HttpManager http;
    private Gson gson;
    /**
     * The same list object is handed to AllAdapter. parseGridAll clears and refills it in place,
     * so notifyDataSetChanged is enough to show new data. It is null until onCreateView runs.
     */
    private List<AllInfo> allInfoList;
    /**
     * Created on the first successful parse; later parses only notify it.
     */
    private AllAdapter allAdapter;
    public static AllFragment newInstance() {
        return new AllFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_all, null);
        http = new HttpManager(getActivity(), mHandler);
        gson = new Gson();
        textTitle = (TextView) v.findViewById(R.id.zjsy_itemtop_title);
        lv_all = (ListView) v.findViewById(R.id.lv_all);
        rel_top = (RelativeLayout) v.findViewById(R.id.rel_top);
        allInfoList = new ArrayList<AllInfo>();
        textTitle.setText("全部");

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(textTitle.getLayoutParams());
        // Pushes the title down by the status bar height so it sits below the status bar.
        titleLayoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        textTitle.setLayoutParams(titleLayoutParams);
        //设置动态高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel_top.getLayoutParams();
        // Header height is 50dp plus the status bar. For example, at density 3 with a 72px bar:
        // 150 + 72 = 222px.
        params.height = DensityUtil.dip2px(getActivity(), 50) + NewStatusBarUtil.getStatusBarHeight(getActivity());
        rel_top.setLayoutParams(params);
        // Renders from cache immediately, so the page is filled before any network reply arrives.
        JSONArray cityTemp = getCityTemp();
        parseGridAll(cityTemp);

        // Menu is requested before template; each reply re-renders independently when it arrives.
        requestMenu();
        requestTemplate();
        return v;
    }

    /**
     * Re-renders from cache each time the page becomes visible, picking up caches that other pages
     * may have updated. The null check skips calls made before onCreateView has created the list
     * and views.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && allInfoList != null)
        {
            JSONArray cityTemp = getCityTemp();
            parseGridAll(cityTemp);
        }
    }

    /**
     * Reads the "citygrid" cache, falling back to a built-in default of six categories when it is
     * null or empty. If a "menu" cache exists, it restores menuVersion and rebuilds moduleMap from
     * it. It then writes citygrid back, so the default becomes persisted, and returns it as a
     * JSONArray. Any exception, such as malformed JSON, returns null, which parseGridAll treats as
     * "hide the list".
     */
    private JSONArray getCityTemp(){
        JSONArray areJson = null;
        Gson gson = new Gson();
        try {

            String citygrid_cache = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("citygrid");
            String menu_cache = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menu");
            if (citygrid_cache == null || citygrid_cache.equals("")) {
                // Same shape the server template provides: an array of {classify,
                // moduleList:[{key,name}]} objects.
                citygrid_cache = "[{\"classify\":\"交通\",\"moduleList\":[{\"key\": \"ha_city_tcc\",\"name\": \"停车场\"},{ \"key\": \"ha_city_cjjsq\", \"name\": \"车检计算器\"},{ \"key\": \"ha_city_hbcx\", \"name\": \"航班查询\"},{ \"key\": \"ha_city_spd\", \"name\": \"售票点\"}]},{\"classify\":\"便民类\",\"moduleList\":[{ \"key\": \"ha_city_cyha\", \"name\": \"畅游海安\"},{ \"key\": \"ha_city_bmrx\", \"name\": \"便民热线\"},{ \"key\": \"ha_city_nykp\", \"name\": \"农业科普\"},{ \"key\": \"ha_city_wygl\", \"name\": \"小区物业\"},{ \"key\": \"ha_city_zgc\", \"name\": \"找公厕\"}]},{\"classify\":\"政务类\",\"moduleList\":[{ \"key\": \"ha_city_zwfw\", \"name\": \"政务服务\"},{ \"key\": \"ha_city_bsdt\", \"name\": \"办税地图\" },{ \"key\": \"ha_city_flfw\", \"name\": \"法律服务\"},{ \"key\": \"ha_city_ssp\", \"name\": \"随手拍\"},{ \"key\": \"ha_city_12345\", \"name\": \"12345热线\"}]},{\"classify\":\"健康类\",\"moduleList\":[{ \"key\": \"ha_city_jjsc\", \"name\": \"急救手册\"},{ \"key\": \"ha_city_ybyp\", \"name\": \"医保药品\"},{ \"key\": \"ha_city_harmyy\", \"name\": \"海安人民医院\"},{ \"key\": \"ha_city_ybddcx\", \"name\": \"医保定点机构\"}]},{\"classify\":\"文体类\",\"moduleList\":[{ \"key\": \"ha_culture_service\", \"name\": \"文化服务站\"}]},{\"classify\":\"其他\",\"moduleList\":[{ \"key\": \"ha_city_bdtq\", \"name\": \"天气\"},{ \"key\": \"ha_city_zhhb\", \"name\": \"空气质量\"} ]}]";

            }
            if (menu_cache != null && !menu_cache.equals("")) {
                MenuBean menuBean = gson.fromJson(menu_cache.toString(), MenuBean.class);
                DataDictionary.newInstance(getActivity()).saveDataDictionaryUser(
                        "menuVersion", menuBean.getMenuVersion());
                List<ZjsyCityModuleEntity> zjsyCityModuleEntities=menuBean.getZjsyCityModuleEntities();
                int size=zjsyCityModuleEntities.size();
                // An empty module list leaves the existing map untouched instead of wiping it.
                if (size>0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int i=0;i<size;i++){
                        ZjsyApplication.moduleMap.put(zjsyCityModuleEntities.get(i).getMenuCode(), zjsyCityModuleEntities.get(i));
                    }
                }
            }
            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citygrid", citygrid_cache.toString());
            areJson = new JSONArray(citygrid_cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areJson;
    }

    /**
     * Turns the category JSON into AllInfo sections, one per array element, each with a tile list.
     * If a tile's key is found in moduleMap, the tile takes the module's name, href, icon, type
     * and id. Otherwise it keeps the template name with blank fields. For example, key
     * "ha_city_tcc" absent from the map gives a tile named 停车场 with an empty URL. Exceptions are
     * caught and only printed.
     */
    public void parseGridAll(JSONArray tempJson) {
        // Cleared first so repeated calls (visibility changes, two network replies) don't append
        // duplicate sections.
        allInfoList.clear();
        try {
            if (tempJson == null) {
                // A null array means the cache could not be parsed; the list is hidden rather than
                // left showing stale data.
                lv_all.setVisibility(View.GONE);
            } else {
                List<MoudleTypeInfo> moduleTypeInfoList = new ArrayList<>();
                moduleTypeInfoList = gson.fromJson(tempJson.toString(),
                        new TypeToken<List<MoudleTypeInfo>>() {
                        }.getType());
                // Indexing by tempJson.length() relies on Gson producing one MoudleTypeInfo per
                // JSON element.
                for (int i = 0; i < tempJson.length(); i++) {
                    List<ZjsyCityMainName> zjsyCityMainNameList = new ArrayList<>();
                    zjsyCityMainNameList.clear();
                    AllInfo allInfo = new AllInfo();
                    List<MoudleTypeInfo.ModuleListBean> zjsyCityModuleEntities = new ArrayList<>();
                    zjsyCityModuleEntities = moduleTypeInfoList.get(i).getModuleList();
                    String classfy = moduleTypeInfoList.get(i).getClassify();
                    for (int j = 0; j < zjsyCityModuleEntities.size(); j++) {
                        String key = zjsyCityModuleEntities.get(j).getKey();
                        // Looked up at render time, so results depend on whether the menu has
                        // populated moduleMap yet.
                        ZjsyCityModuleEntity model = ZjsyApplication.getInstance().getZjsyModule(key);
                        if (model == null) {
                            ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(
                                    key, R.drawable.all_icon_default, zjsyCityModuleEntities.get(j).getName());
                            zjsyCityMainName.setMoudleUrl("");
                            zjsyCityMainName.setMoudlePicUrl("");
                            zjsyCityMainName.setMoudleType("");
                            zjsyCityMainName.setCityClassid("");
                            zjsyCityMainNameList.add(zjsyCityMainName);

                        } else {
                            ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(
                                    model.getMenuCode(), R.drawable.all_icon_default,
                                    model.getMenuName());
                            zjsyCityMainName.setMoudleUrl(model.getMenuHref());
                            zjsyCityMainName.setMoudlePicUrl(model.getAndroidIcon());
                            zjsyCityMainName.setMoudleType(model.getMenuType());
                            zjsyCityMainName.setCityClassid(model.getId());
                            zjsyCityMainNameList.add(zjsyCityMainName);
                        }
                    }
                    allInfo.setTitle(classfy);
                    allInfo.setGridModuleList(zjsyCityMainNameList);
                    allInfoList.add(allInfo);
                }

                // The adapter is created once; it shares allInfoList, so later refills only need a
                // notify.
                if (allAdapter == null) {
                    allAdapter = new AllAdapter(getActivity(),allInfoList);
                    lv_all.setAdapter(allAdapter);
                } else {
                    allAdapter.notifyDataSetChanged();
                }
                lv_all.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 模板接口请求
     */
    private void requestTemplate() {
        // Parameters carry a timestamp, user ids and the last saved templateVersion. The sign is
        // the MD5 of ParamUtils.getSign over these entries and is added afterwards, so it does not
        // cover itself. The request code 100032 is what onPostHandle switches on.
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        params.put("userId", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary(
                "user_id"));
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance())
                .getDataDictionary("user_openid"));
        params.put("templateVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser(
                "templateVersion"));
        String sign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", sign);
        http.httpRequest(100032, params);
    }

    /**
     * 菜单接口请求
     */
    private void requestMenu() {
        // Same signing scheme as the template request but without userId, sending the saved
        // menuVersion; the reply arrives as code 100031.
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", VolleyUtil.getDate());
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance())
                .getDataDictionary("user_openid"));
        params.put("menuVersion", DataDictionary.newInstance(getActivity()).getDataDictionaryUser(
                "menuVersion"));
        params.put("sign_type", "md5");
        String sign = MD5.getMD5(ParamUtils.getSign(params));
        params.put("sign", sign);
        http.httpRequest(100031, params);
    }

    @Override
    protected void onPostHandle(int code, Object result, int status, String msg) {
        // A failed status only shows an error and returns, leaving every cache and the current
        // display unchanged.
        super.onPostHandle(code, result, status, msg);
        if (!ZjsyNetUtil.isSuccess(status)) {
            ZjsyNetUtil.showNetworkError(getActivity(), code, status, msg);
            return;
        }

        Gson gson = new Gson();
        switch (code) {
            case 100031:// 菜单接口返回
                // The menuVersion is saved even when the reply has no modules. The cached "menu",
                // the module map and the display are only replaced when the list is non-empty.
                MenuBean menuBean = gson.fromJson(((ZjsyParseResponse) result).getData().toString(),
                        MenuBean.class);
                DataDictionary.newInstance(getActivity()).saveDataDictionaryUser(
                        "menuVersion", menuBean.getMenuVersion());
                List<ZjsyCityModuleEntity> zjsyCityModuleEntities=menuBean.getZjsyCityModuleEntities();

                // Re-serialising the parsed bean stores the menu in the same shape getCityTemp
                // later parses back as MenuBean.
                JsonObject menuObject=new Gson().toJsonTree(menuBean, new TypeToken<MenuBean>() {}.getType()).getAsJsonObject();
                int size=zjsyCityModuleEntities.size();
                if (size>0) {
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menu", menuObject.toString());
                    ZjsyApplication.moduleMap.clear();
                    for (int i=0;i<size;i++){
                        ZjsyApplication.moduleMap.put(zjsyCityModuleEntities.get(i).getMenuCode(), zjsyCityModuleEntities.get(i));
                    }
                    // Re-render so tiles pick up the new module names, icons and links.
                    JSONArray cityTemp = getCityTemp();
                    parseGridAll(cityTemp);
                }
                break;
            case 100032: // 模板接口返回
                ZjsyParseResponse response = (ZjsyParseResponse) result;
                // The template arrives as a JSON string under "value". When it is empty, nothing
                // is saved, not even templateVersion.
                String moduleJsonString = ((JSONObject) response.getData()).optString("value");
                String templateVersion = ((JSONObject) response.getData()).optString("templateVersion");
                if (!"".equals(moduleJsonString)) {
                    TempBean temp = gson.fromJson(moduleJsonString.toString(), TempBean.class);
                    JsonArray navigationJson = new Gson().toJsonTree(temp.getNavigation(), new TypeToken<List<TempBean.City.LT>>() {}.getType()).getAsJsonArray();
                    // The "moretemp" part is what becomes "citygrid", the category layout this
                    // page renders.
                    JsonArray cityGridJson = new Gson().toJsonTree(temp.getMoretemp(), new TypeToken<List<TempBean.City.LT>>() {}.getType()).getAsJsonArray();
                    JsonArray HomeJson = new Gson().toJsonTree(temp.getMyhome(), new TypeToken<List<List<TempBean.Myhome>>>() {}.getType()).getAsJsonArray();
                    JsonArray MainJson = new Gson().toJsonTree(temp.getCitytemp(), new TypeToken<List<TempBean.CityTemp>>() {}.getType()).getAsJsonArray();

                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("navigationgrid", navigationJson.toString());
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citygrid", cityGridJson.toString());
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("homelist", HomeJson.toString());
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("templateVersion", templateVersion);

                    String citytemp_clache = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("citytemp");
                    // A differing citytemp, including the first time when nothing is cached, sets
                    // the "isTempRefresh" flag in ZjsyDataDictionary. It is saved as a string
                    // "true".
                    if (!MainJson.toString().equals(citytemp_clache)) {
                        //模板有变化，记录刷新标记
                        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary(
                                "isTempRefresh", "true");
                    }
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("citytemp", MainJson.toString());
                    // Reads back the citygrid just saved, then renders it.
                    JSONArray tempJson = getCityTemp();
                    parseGridAll(tempJson);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One list row per category; each row hosts its own grid of tiles.
     */
    class AllAdapter extends BaseAdapter{
        private Context mContext;
        private List<AllInfo> allInfoList;
        public AllAdapter(Context mContext,  List<AllInfo> allInfoList) {
            this.mContext = mContext;
            this.allInfoList=allInfoList;
        }

        @Override
        public int getCount() {
            return allInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the AllInfo; nothing here reads getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            if (convertView == null) {

                viewHolder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.all_grid, null);
                viewHolder.gv_all = (MyGridView) convertView
                        .findViewById(R.id.gv_all);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.allInfo=allInfoList.get(position);
            viewHolder.tv_title.setText(viewHolder.allInfo.getTitle());
            // The listener reads allInfo from the holder at click time; it is reassigned on each
            // bind, together with the listener, so they stay in step.
            final ViewHolder mViewHolder = viewHolder;
            viewHolder.cityGridAllAdapter = new CityGridAllAdapter(mContext, viewHolder.allInfo.getGridModuleList());
            viewHolder.gv_all.setAdapter(viewHolder.cityGridAllAdapter);
            viewHolder.gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // This inner position is the tile index within the grid, shadowing the row
                    // position.
                    ZjsyCityMainName zjsyMainName=mViewHolder.allInfo.getGridModuleList().get(position);
                    ZjsyCityModuleEntity model = ZjsyApplication.getInstance()
                            .getZjsyModule(mViewHolder.allInfo.getGridModuleList().get(position).getKey());
                    // The module is looked up again at click time. Tiles whose key is not in
                    // moduleMap do nothing. An isPassword of "1" asks VerifyManager to verify
                    // before opening.
                    if (model != null) {
                        VerifyManager.getInstance().openModuleWithVerify(
                                "1".equals(model.getIsPassword()),
                                zjsyMainName.getKey(), view.getId(), getActivity());
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views plus the category and grid adapter last bound to it.
         */
        class ViewHolder {
            private  AllInfo allInfo;
            private  CityGridAllAdapter cityGridAllAdapter;
            private MyGridView gv_all;
            private TextView tv_title;
        }
    }
}
