/*
 * Shows service categories as a list, each row with a title and a grid of module cells, and opens
 * a module when its cell is tapped. On create it builds the list at once from the cached category
 * template, or a built-in default, and from the cached menu. It then sends a menu request and a
 * template request. Each successful reply is stored in DataDictionary and rebuilds the list
 * through getCityTemp and parseGridAll. ZjsyApplication.moduleMap, refilled from the menu, is
 * shared state. Module lookups through getZjsyModule decide whether a cell takes its settings from
 * the server menu or falls back to the template's name with empty settings.
 */
package com.gardetia.haian.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.adapters.main.CityGridAllAdapter;
import com.gardetia.haian.adapters.main.MoudleTypeInfo;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.AllInfo;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.TempBean;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.activities.reservation.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllActivity extends BaseActivity implements View.OnClickListener{

    private HttpManager http;
    private ListView lv_all;
    private RelativeLayout layoutBack;
    private TextView textTitle;
    private AllAdapter allAdapter;
    private List<AllInfo> allInfoList;
    private Gson gson;
    /**
     * Category title passed in the intent; after each rebuild the list scrolls to the category
     * whose title equals it.
     */
    private String seleted_title = "";
    /**
     * Index of the matched category; it starts at 0, so the list stays at the top when nothing has
     * matched.
     */
    private int seleted_position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all);
        // Requests go out with ids 100031 and 100032, which onPostHandle switches on.
        http = new HttpManager(this, mHandler);
        gson = new Gson();
        layoutBack = (RelativeLayout)findViewById(R.id.zjsy_itemtop_back);
        textTitle = (TextView)findViewById(R.id.zjsy_itemtop_title);
        lv_all = (ListView) findViewById(R.id.lv_all);
        seleted_title = getIntent().getStringExtra("seleted_title");
        allInfoList = new ArrayList<>();
        textTitle.setText("更多服务");
        layoutBack.setOnClickListener(this);
        // The cached or default template is shown before either network reply arrives; each of the
        // two requests below may rebuild the list again on success.
        parseGridAll(getCityTemp());
        requestMenu();//菜单权限
        requestTemplate();//模板
    }
    /**
     * 获得城市模板
     */
    public JSONArray getCityTemp() {
        // Reads the cached template and menu and returns the template as a JSONArray. Any
        // exception is printed and null is returned, which parseGridAll handles by hiding the
        // list.
        JSONArray cityGridArray = null;
        Gson gson = new Gson();
        try {
            String cityGrid = DataDictionary.newInstance(this).getDataDictionaryUser("citygrid");
            String menuList = DataDictionary.newInstance(this).getDataDictionaryUser("menu");
            if(cityGrid == null || cityGrid.equals("")){//默认
                // Built-in default of six categories, used only when nothing is cached. Each
                // category object has a classify title and a moduleList of key/name pairs, the
                // shape parseGridAll maps into MoudleTypeInfo.
                cityGrid = "[" +
                        "{\"classify\":\"交通\",\"moduleList\":[" +
                        "{\"key\": \"ha_city_tcc\",\"name\": \"停车场\"}," +
                        "{ \"key\": \"ha_city_cjjsq\", \"name\": \"车检计算器\"}," +
                        "{ \"key\": \"ha_city_hbcx\", \"name\": \"航班查询\"}," +
                        "{ \"key\": \"ha_city_spd\", \"name\": \"售票点\"}]}," +
                        "{\"classify\":\"便民类\",\"moduleList\":[" +
                        "{ \"key\": \"ha_city_cyha\", \"name\": \"畅游海安\"}," +
                        "{ \"key\": \"ha_city_bmrx\", \"name\": \"便民热线\"}," +
                        "{ \"key\": \"ha_city_nykp\", \"name\": \"农业科普\"}," +
                        "{ \"key\": \"ha_city_wygl\", \"name\": \"小区物业\"}," +
                        "{ \"key\": \"ha_city_zgc\", \"name\": \"找公厕\"}]}," +

                        "{\"classify\":\"政务类\",\"moduleList\":[" +
                        "{ \"key\": \"ha_city_zwfw\", \"name\": \"政务服务\"}," +
                        "{ \"key\": \"ha_city_bsdt\", \"name\": \"办税地图\" }," +
                        "{ \"key\": \"ha_city_flfw\", \"name\": \"法律服务\"}," +
                        "{ \"key\": \"ha_city_ssp\", \"name\": \"随手拍\"}," +
                        "{ \"key\": \"ha_city_12345\", \"name\": \"12345热线\"}]}," +

                        "{\"classify\":\"健康类\",\"moduleList\":[" +
                        "{ \"key\": \"ha_city_jjsc\", \"name\": \"急救手册\"}," +
                        "{ \"key\": \"ha_city_ybyp\", \"name\": \"医保药品\"}," +
                        "{ \"key\": \"ha_city_harmyy\", \"name\": \"海安人民医院\"}," +
                        "{ \"key\": \"ha_city_ybddcx\", \"name\": \"医保定点机构\"}]}," +
                        "{\"classify\":\"文体类\",\"moduleList\":[" +
                        "{ \"key\": \"ha_culture_service\", \"name\": \"文化服务站\"}]}," +

                        "{\"classify\":\"其他\",\"moduleList\":[" +
                        "{ \"key\": \"ha_city_bdtq\", \"name\": \"天气\"}," +
                        "{ \"key\": \"ha_city_zhhb\", \"name\": \"空气质量\"} ]}]";
            }
            // A cached menu saves its menuVersion and refills moduleMap, keyed by menu code,
            // before the grid is built, so server entries are present even before the menu request
            // answers. An empty module list leaves the existing map as it is.
            if(menuList != null && !menuList.equals("")){
                MenuBean data = gson.fromJson(menuList.toString(), MenuBean.class);
                DataDictionary.newInstance(this).saveDataDictionaryUser("menuVersion", data.getMenuVersion());
                List<ZjsyCityModuleEntity> moduleList = data.getZjsyCityModuleEntities();
                int size = moduleList.size();
                if(size>0){
                    ZjsyApplication.moduleMap.clear();
                    for(int i=0;i<size;i++){
                        ZjsyApplication.moduleMap.put(moduleList.get(i).getMenuCode(), moduleList.get(i));
                    }
                }
            }
            // Writing back here also stores the default template when nothing was cached, so later
            // reads find it.
            DataDictionary.newInstance(this).saveDataDictionaryUser("citygrid", cityGrid.toString());
            // A malformed cached string throws here; the exception is caught below and null is
            // returned.
            cityGridArray = new JSONArray(cityGrid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  cityGridArray;

    }

    private void parseGridAll(JSONArray cityGrid) {

        try {
            // Null means getCityTemp could not parse a template, so the list is hidden rather than
            // filled.
            if(cityGrid == null){
                lv_all.setVisibility(View.GONE);
                return;
            }
            // These stay empty; they fill cells whose key has no server module.
            String moudleUrl = "";
            String moudlePicUrl = "";
            String moudleType = "";
            String cityClassid = "";
            List<MoudleTypeInfo> mydataInfo = new ArrayList<>();

            // Gson maps the same array into typed categories; index k of mydataInfo matches index
            // k of cityGrid because both come from one JSON string.
            mydataInfo = gson.fromJson(cityGrid.toString(),new TypeToken<List<MoudleTypeInfo>>(){}.getType());
            // Clearing first stops repeated rebuilds, one per network reply, from duplicating
            // categories; the adapter holds this same list object.
            allInfoList.clear();
            for (int k = 0; k < cityGrid.length(); k++) {
                List<ZjsyCityMainName> gridModuleList = new ArrayList<>();
                AllInfo allInfo = new AllInfo();
                List<MoudleTypeInfo.ModuleListBean> moduleList = new ArrayList<>();
                moduleList = mydataInfo.get(k).getModuleList();
                String classify = mydataInfo.get(k).getClassify();
                for (int n = 0; n < moduleList.size(); n++) {
                    String moudleKey = moduleList.get(n).getKey();
                    ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getZjsyModule(moudleKey);
                    // Example: with no menu cached, key ha_city_tcc has no module, so its cell
                    // shows the template name, the default icon and an empty url, picture url,
                    // type and class id. Once a menu with that code arrives, the rebuild shows the
                    // menu's name, href, Android icon, type and id instead.
                    if (moduleEntity == null) {
                        ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(moudleKey, R.drawable.all_icon_default, moduleList.get(n).getName());
                        //其他服务的配置（外网服务地址，服务图标地址、服务类型）
                        zjsyCityMainName.setMoudleUrl(moudleUrl);
                        zjsyCityMainName.setMoudlePicUrl(moudlePicUrl);
                        zjsyCityMainName.setMoudleType(moudleType);
                        zjsyCityMainName.setCityClassid(cityClassid);

                        gridModuleList.add(zjsyCityMainName);
                    }else{
                        // The key comes from the menu code here, so the click handler can look the
                        // module up again by this key.
                        ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(moduleEntity.getMenuCode(), R.drawable.all_icon_default, moduleEntity.getMenuName());

                        //其他服务的配置（外网服务地址，服务图标地址、服务类型）
                        zjsyCityMainName.setMoudleUrl(moduleEntity.getMenuHref());
                        zjsyCityMainName.setMoudlePicUrl(moduleEntity.getAndroidIcon());
                        zjsyCityMainName.setMoudleType(moduleEntity.getMenuType());
                        zjsyCityMainName.setCityClassid(moduleEntity.getId());
                        gridModuleList.add(zjsyCityMainName);
                    }

                }
                allInfo.setTitle(classify);
                allInfo.setGridModuleList(gridModuleList);
                allInfoList.add(allInfo);

            }

            // Each rebuild sets a new adapter instead of notifying the old one.
            allAdapter = new AllAdapter(this,allInfoList);
            lv_all.setAdapter(allAdapter);
            lv_all.setVisibility(View.VISIBLE);
            int size = allInfoList.size();
            // The loop keeps the last match, so if titles repeat the later category is selected.
            for(int i=0;i<size;i++){
                if(seleted_title.equals(allInfoList.get(i).getTitle())){
                    seleted_position = i;
                }
            }
            lv_all.setSelection(seleted_position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.zjsy_itemtop_back){
            finish();
        }
    }

    /**
     * One row per category: a title and a grid of that category's module cells.
     */
    class AllAdapter extends BaseAdapter {

        private Context mContext;
        private List<AllInfo> allInfoList;

        public AllAdapter(Context mContext, List<AllInfo> allInfoList) {
            this.mContext = mContext;
            this.allInfoList = allInfoList;
        }

        @Override
        public int getCount() {
            return allInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the AllInfo; rows are read straight from
            // allInfoList in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            if(convertView == null){
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.all_grid,null);
                holder.gv_all = (MyGridView) convertView.findViewById(R.id.gv_all);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The row's category is kept in the holder, and the listener reads it at click time,
            // so a recycled view opens modules of the category it now shows.
            holder.allInfo = allInfoList.get(position);
            holder.tv_title.setText(holder.allInfo.getTitle());
            // A new grid adapter is made on every bind so the grid matches this position's module
            // list.
            holder.cityGridAllAdapter = new CityGridAllAdapter(mContext, holder.allInfo.getGridModuleList());
            holder.gv_all.setAdapter(holder.cityGridAllAdapter);
            holder.gv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the cell index inside the grid, not the list row.
                    ZjsyCityMainName fragmentModule = holder.allInfo.getGridModuleList().get(position);
                    ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getZjsyModule( holder.allInfo.getGridModuleList().get(position).getKey());
                    // Cells with no server module, the template fallbacks, do nothing when tapped.
                    if(moduleEntity != null) {
                        //打开模块信息
                        VerifyManager.getInstance().openModuleWithVerify("1".equals(moduleEntity.getIsPassword()), fragmentModule.getKey(),view.getId(), AllActivity.this);

                    }
                }
            });
            return convertView;
        }
        class ViewHolder{
            private MyGridView gv_all;
            private TextView tv_title;
            private AllInfo allInfo;
            private CityGridAllAdapter cityGridAllAdapter;
        }
    }

    /**
     * 获取城市模板
     */
    private void requestTemplate() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // Parameters go in before sign is computed, so the signature covers t, sign_type, userId,
        // openid and templateVersion and never includes sign itself.
        paramsMap.put("t", VolleyUtil.getDate());
        paramsMap.put("sign_type", "md5");
        paramsMap.put("userId", ZjsyDataDictionary.getInstance(this).getDataDictionary("user_id"));
        paramsMap.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        paramsMap.put("templateVersion", DataDictionary.newInstance(this).getDataDictionaryUser("templateVersion"));
        paramsMap.put("sign", MD5.getMD5(ParamUtils.getSign(paramsMap))); //签名

        // Handled under case 100032 in onPostHandle.
        http.httpRequest(100032, paramsMap);

    }

    private void requestMenu() {
        // Signed like the template request, but over t, openid, menuVersion and sign_type only; no
        // userId is sent.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("t", VolleyUtil.getDate());
        paramsMap.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        paramsMap.put("menuVersion", DataDictionary.newInstance(this).getDataDictionaryUser("menuVersion"));
        paramsMap.put("sign_type", "md5");
        paramsMap.put("sign", MD5.getMD5(ParamUtils.getSign(paramsMap))); //签名
        // Handled under case 100031 in onPostHandle.
        http.httpRequest(100031, paramsMap);
    }
    @Override
    protected void onPostHandle(int reqId, Object object, int errorCode,
                                String msg) {
        super.onPostHandle(reqId, object, errorCode, msg);
        // A failed reply for either id goes to showNetworkError and leaves the cached data and the
        // list unchanged.
        if (ZjsyNetUtil.isSuccess(errorCode)) {
            switch (reqId) {
                case 100032:
                    ZjsyParseResponse tempResponse = (ZjsyParseResponse) object;
                    // The template arrives as a JSON string in value; if it is empty or absent,
                    // nothing is saved or rebuilt.
                    String value =((JSONObject) tempResponse.getData()).optString("value");
                    String templateVersion = ((JSONObject) tempResponse.getData()).optString("templateVersion");
                    if(!"".equals(value)) {
                        Gson gson = new Gson();
                        TempBean tempBean = gson.fromJson(value.toString(),TempBean.class);
                        // Each part of the template is turned back into a JSON array through its
                        // typed list so it can be stored as a string.
                        JsonElement dGridParse = new Gson().toJsonTree(tempBean.getNavigation(), new TypeToken<List<TempBean.City.LT>>() {}.getType());
                        JsonArray navGridArray = dGridParse.getAsJsonArray();
                        JsonElement cGridParse = new Gson().toJsonTree(tempBean.getMoretemp(), new TypeToken<List<TempBean.City.LT>>() {}.getType());
                        JsonArray cityGridArray = cGridParse.getAsJsonArray();
                        JsonElement cGridParseNew = new Gson().toJsonTree(tempBean.getMyhome(), new TypeToken<List<List<TempBean.Myhome>>>(){}.getType());
                        JsonArray homeArray = cGridParseNew.getAsJsonArray();
                        JsonElement cGridParseCr = new Gson().toJsonTree(tempBean.getCitytemp(), new TypeToken<List<TempBean.CityTemp>>(){}.getType());
                        JsonArray cityNewGridArray = cGridParseCr.getAsJsonArray();

                        DataDictionary.newInstance(this).saveDataDictionaryUser("navigationgrid", navGridArray.toString());//导航
                        // The citygrid array is what getCityTemp reads for this screen; the other
                        // parts are only stored here.
                        DataDictionary.newInstance(this).saveDataDictionaryUser("citygrid", cityGridArray.toString());//更多
                        DataDictionary.newInstance(this).saveDataDictionaryUser("homelist", homeArray.toString());//首页常用服务
                        DataDictionary.newInstance(this).saveDataDictionaryUser("templateVersion", templateVersion);//模板版本
                        // isTempRefresh becomes "true" only when the new citytemp array differs
                        // from the stored one, so this comparison has to run before the save below
                        // overwrites it.
                        if(!cityNewGridArray.toString().equals(DataDictionary.newInstance(this).getDataDictionaryUser("citytemp"))){
                            ZjsyDataDictionary.getInstance(this).saveDataDictionary("isTempRefresh", "true");
                        }
                        DataDictionary.newInstance(this).saveDataDictionaryUser("citytemp", cityNewGridArray.toString());//城市功能模板
                        // Rebuilds from the template just saved, with the current module map.
                        parseGridAll(getCityTemp());
                    }
                    break;
                case 100031:
                    ZjsyParseResponse response = (ZjsyParseResponse) object;
                    Gson gson = new Gson();
                    // The menu is parsed from the reply's data as text into MenuBean.
                    MenuBean data = gson.fromJson(response.getData().toString(), MenuBean.class);
                    DataDictionary.newInstance(this).saveDataDictionaryUser("menuVersion", data.getMenuVersion());
                    List<ZjsyCityModuleEntity> moduleList = data.getZjsyCityModuleEntities();
                    Gson gson1 = new Gson();
                    Type gsonType = new TypeToken<MenuBean>() {}.getType();
                    // The bean is written back to JSON so the cached "menu" string has MenuBean's
                    // shape, which getCityTemp parses with the same class.
                    JsonElement gsonBean = gson1.toJsonTree(data, gsonType);
                    JsonObject menuBean = gsonBean.getAsJsonObject();
                    int size = moduleList.size();
                    // With an empty module list the old cached menu and map stay and no rebuild
                    // happens, although menuVersion has already been saved above.
                    if(size>0){
                        DataDictionary.newInstance(this).saveDataDictionaryUser("menu", menuBean.toString());
                        ZjsyApplication.moduleMap.clear();
                        for(int i=0;i<size;i++){
                            ZjsyApplication.moduleMap.put(moduleList.get(i).getMenuCode(), moduleList.get(i));
                        }
                        parseGridAll(getCityTemp());

                    }
                    break;
                default:
                    break;
            }
        } else {
            ZjsyNetUtil.showNetworkError(this, reqId, errorCode, msg);
        }
    }

}
