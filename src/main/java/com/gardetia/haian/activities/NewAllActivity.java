/*
 * Shows a screen of every service module, grouped by category, and lets a user of type "0" reorder
 * it and upload the new layout. On start it draws the cached layout at once, then asks the server
 * for a newer menu (request 100031) and layout template (request 100032). Each reply is cached and
 * the grid is redrawn through getCityTemp followed by parseGridAll. The module map on
 * ZjsyApplication is the shared state: menu entities are keyed by menu code and joined to template
 * keys. Leaving edit mode builds the layout JSON with getParms and sends request 100101, whose
 * reply closes the screen.
 */
package com.gardetia.haian.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.ALLMoudleInfo;
import com.gardetia.haian.model.main.city.AllInfo;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.TempBean;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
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
 * Acts as the click listener for the manage button and as the refresh callback the MoreAdapter
 * calls after its data changes.
 */
public class NewAllActivity extends BaseActivity implements View.OnClickListener, MoreAdapter.RefreshTabImp {

    private TextView textTitle;
    private ListView lv_all;
    private RelativeLayout rel_top;
    /**
     * Static so that the static getEdit can reach the manage views without an instance; onDestroy
     * clears these only when they belong to the closing instance.
     */
    public static TextView textManger;
    private static RelativeLayout rel_textManger;
    private MoreAdapter allAdapter;
    /**
     * One inner list per top-level category, index-aligned with titleList; each AllInfo is one
     * titled sub-group holding its grid items.
     */
    private List<List<AllInfo>> allInfoList;
    private HttpManager http;
    private Gson gson;
    /**
     * Holds the layout last built by getParms, so a successful upload reply can cache exactly what
     * was sent.
     */
    private JSONArray jsonArray = null;
    /**
     * Initial edit state: true only for user type "0". It is passed to the adapter as its select
     * mode.
     */
    private boolean isEdit = false;
    /**
     * Category titles in the same order as allInfoList; getParms reads titleList.get(j) for
     * dataList index j, so both lists must stay the same length.
     */
    private List<String> titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_all);
        http = new HttpManager(this, mHandler);
        gson = new Gson();
        textTitle = (TextView) findViewById(R.id.zjsy_itemtop_title);
        lv_all = (ListView) findViewById(R.id.lv_all);
        rel_top = (RelativeLayout) findViewById(R.id.rel_top);
        textManger = (TextView) findViewById(R.id.textManger);
        rel_textManger = (RelativeLayout) findViewById(R.id.rel_textManger);
        textManger.setOnClickListener(this);
        allInfoList = new ArrayList<List<AllInfo>>();
        titleList = new ArrayList<>();
        textTitle.setText("全部");
        // User type "0" gets the manage bar and edit mode; any other type, including null, is
        // treated as a tourist and the bar is hidden.
        if (!"0".equals(ZjsyApplication.getInstance().getUserType())) {
            isEdit = false;
            getTourist();
        } else {
            isEdit = true;
            getEdit();
        }
        // Draws the cached or built-in layout before any network reply, so the screen is filled at
        // once; both requests below later redraw it with fresh data.
        parseGridAll(getCityTemp());
        requestMenu();
        requestTemplate();
    }


    /**
     * Returns the layout as a JSONArray of categories, after refreshing the module map from the
     * cached menu. Returns null if any step throws, for example on malformed cached JSON;
     * parseGridAll then hides the list.
     */
    private JSONArray getCityTemp() {
        JSONArray citytemps = null;
        Gson gson = new Gson();
        try {
            //获取模板
            String moreTemp = DataDictionary.newInstance(this).getDataDictionaryUser("citygrid");
            //获取全部模块
            String moudleTemp = DataDictionary.newInstance(this).getDataDictionaryUser("menu");
            // With no cached layout, a built-in template is used. It nests category, then
            // sub-group, then items with key and name, the same shape parseGridAll expects.
            if (moreTemp == null || moreTemp.equals("")) {
                moreTemp = "[{\"classify\":\"政务\",\"moduleList\":[{\"classify\":\"政务\",\"moduleList\":[{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_city_12139\",\"name\":\"城管随手拍\"},{\"key\":\"ha_city_wjw\",\"name\":\"警务服务\"},{\"key\":\"ha_city_hydj\",\"name\":\"婚姻登记\"},{\"key\":\"ha_city_bsdt\",\"name\":\"办税地图\"},{\"key\":\"ha_city_flfw\",\"name\":\"法律服务\"},{\"key\":\"ha_bdcbjcx\",\"name\":\"不动产办件查询\"},{\"key\":\"ha_bdccx_new\",\"name\":\"不动产查询\"}]}]},{\"classify\":\"便民\",\"moduleList\":[{\"classify\":\"便民生活\",\"moduleList\":[{\"key\":\"ha_zzyc_new\",\"name\":\"自助移车\"},{\"key\":\"ha_call_police\",\"name\":\"微报警\"},{\"key\":\"ha_bmsj_new\",\"name\":\"便民商家\"},{\"key\":\"ha_city_bmsdd\",\"name\":\"便民疏导点\"},{\"key\":\"ha_city_bmrx\",\"name\":\"便民热线\"},{\"key\":\"ha_city_wygl\",\"name\":\"小区物业\"},{\"key\":\"ha_city_tdgg\",\"name\":\"停电公告\"},{\"key\":\"ha_city_snwwifi\",\"name\":\"免费WIFI\"},{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\"},{\"key\":\"ha_city_nykp\",\"name\":\"农业科普\"},{\"key\":\"ha_city_mszx\",\"name\":\"民生资讯\"},{\"key\":\"ha_city_bdtq\",\"name\":\"天气\"},{\"key\":\"ha_city_tsgg\",\"name\":\"水质检测\"},{\"key\":\"ha_zxdk\",\"name\":\"金融超市\"}]},{\"classify\":\"生活缴费\",\"moduleList\":[{\"key\":\"ha_all_dfjn\",\"name\":\"电费\"},{\"key\":\"ha_city_hfcxyjn\",\"name\":\"话费\"},{\"key\":\"ha_city_sfjn\",\"name\":\"水费\"},{\"key\":\"ha_city_gdjf\",\"name\":\"有线电视\"}]},{\"classify\":\"出行服务\",\"moduleList\":[{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_gjcx\",\"name\":\"公交出行\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_spd\",\"name\":\"票务服务\"},{\"key\":\"ha_city_cjjsq\",\"name\":\"车检计算器\"},{\"key\":\"ha_city_jkmnks\",\"name\":\"驾考模拟\"}]}]},{\"classify\":\"公共\",\"moduleList\":[{\"classify\":\"健康\",\"moduleList\":[{\"key\":\"ha_city_ybyp\",\"name\":\"医保药品\"},{\"key\":\"ha_city_ybddcx\",\"name\":\"医保定点查询\"},{\"key\":\"ha_city_fyjk\",\"name\":\"妇幼健康\"},{\"key\":\"ha_fybj\",\"name\":\"妇幼保健\"},{\"key\":\"ha_city_jjsc\",\"name\":\"急救手册\"},{\"key\":\"ha_city_ymt\",\"name\":\"育苗通\"}]},{\"classify\":\"文体教育\",\"moduleList\":[{\"key\":\"ha_city_tycg\",\"name\":\"体育场馆\"},{\"key\":\"ha_city_ggwhy\",\"name\":\"公共文化云\"},{\"key\":\"ha_culture_service\",\"name\":\"文化服务站\"},{\"key\":\"ha_city_shzzcx\",\"name\":\"社会组织查询\"},{\"key\":\"ha_city_xxxx\",\"name\":\"学校信息\"},{\"key\":\"ha_jybm\",\"name\":\"教育报名\"}]},{\"classify\":\"公益\",\"moduleList\":[{\"key\":\"ha_all_zyz\",\"name\":\"志愿者\"},{\"key\":\"ha_city_xx\",\"name\":\"献血\"},{\"key\":\"ha_city_365\",\"name\":\"好人365\"},{\"key\":\"ha_city_csfw\",\"name\":\"慈善服务\"},{\"key\":\"ha_ylfw\",\"name\":\"养老服务\"}]},{\"classify\":\"积分\",\"moduleList\":[{\"key\":\"ha_lssc\",\"name\":\"绿色商城\"}]}]},{\"classify\":\"供需平台\",\"moduleList\":[{\"classify\":\"供需平台\",\"moduleList\":[{\"key\":\"ha_gxpt\",\"name\":\"供需发布\"}]}]}]";
            }
            // Rebuilds the shared module map from the cached menu, so template keys can be
            // resolved to names, links and icons. An empty entity list leaves the old map
            // untouched.
            if (moudleTemp != null && !moudleTemp.equals("")) {
                MenuBean menuTemp = gson.fromJson(moudleTemp.toString(), MenuBean.class);
                DataDictionary.newInstance(this).saveDataDictionaryUser("menuVersion", menuTemp.getMenuVersion());
                List<ZjsyCityModuleEntity> zjsyCityModuleEntities = menuTemp.getZjsyCityModuleEntities();
                int size = zjsyCityModuleEntities.size();
                if (size > 0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < size; i++) {
                        ZjsyApplication.moduleMap.put(zjsyCityModuleEntities.get(i).getMenuCode(), zjsyCityModuleEntities.get(i));
                    }
                }
            }
            //存放本地
            DataDictionary.newInstance(this).saveDataDictionaryUser("citygrid", moreTemp.toString());
            // The layout is written back before parsing, so the built-in fallback is also
            // persisted as the cached layout.
            citytemps = new JSONArray(moreTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return citytemps;
    }


    /**
     * Converts the three-level layout JSON into allInfoList and titleList and pushes them to the
     * adapter. Both lists are cleared first, so repeated calls from each network reply replace the
     * content rather than append to it.
     */
    public void parseGridAll(JSONArray jsonArray) {
        allInfoList.clear();
        titleList.clear();
        try {
            // A null array comes from a failure in getCityTemp; the list is hidden instead of
            // showing stale rows.
            if (jsonArray == null) {
                lv_all.setVisibility(View.GONE);
                return;
            }
            List<ALLMoudleInfo> allMoudle = new ArrayList<>();
            allMoudle = gson.fromJson(jsonArray.toString(), new TypeToken<List<ALLMoudleInfo>>() {
            }.getType());
            // Adds an empty "首页模块" category at the front when the layout lacks one. For example,
            // if the first classify is "政务", titleList becomes ["首页模块","政务",...] and
            // allInfoList[0] holds one AllInfo with an empty grid. An empty array makes get(0)
            // throw, and the catch below leaves both lists cleared.
            if (!"首页模块".equals(allMoudle.get(0).getClassify())) {
                List<AllInfo> list = new ArrayList<>();
                AllInfo info = new AllInfo();
                info.setGridModuleList(new ArrayList<ZjsyCityMainName>());
                info.setTitle("首页模块");
                list.add(info);
                allInfoList.add(list);
                titleList.add("首页模块");
            }
            // The bound is jsonArray.length(), which equals allMoudle.size() because allMoudle was
            // parsed from the same array.
            for (int k = 0; k < jsonArray.length(); k++) {//设置标题   一层 for循环判断        数据最外层长度，判断大模块个数）
                List<ALLMoudleInfo.ModuleListBeanX> moduleList = allMoudle.get(k).getModuleList();
                titleList.add(allMoudle.get(k).getClassify());
                List<AllInfo> list = new ArrayList<>();
                for (int j = 0; j < moduleList.size(); j++) {//设置每个模块  二层for 循环  (判断moduleList长度，给每个大模块绑定小模块
                    List<ZjsyCityMainName> gridList = new ArrayList<>();
                    gridList.clear();
                    AllInfo allInfo = new AllInfo();
                    List<ALLMoudleInfo.ModuleListBeanX.ModuleListBean> modules = new ArrayList<>();
                    modules = allMoudle.get(k).getModuleList().get(j).getModuleList();//获取单个moduleList  去key
                    String classify = allMoudle.get(k).getModuleList().get(j).getClassify();
                    for (int i = 0; i < modules.size(); i++) { //拿到单个的key，依次  通过key取找moduleMap 对应的属性
                        String key = modules.get(i).getKey();
                        // 拼装 ZjsyCityMainName  最终目的
                        //通过listkey ，获取到 zjsyCityModuleEntity
                        ZjsyCityModuleEntity zjsyModule = ZjsyApplication.getInstance().getZjsyModule(key);
                        // A key missing from the module map still shows, using the template's own
                        // key and name, the default icon and empty URL, icon, type and class id
                        // fields. A key that is found takes its code, name, link, icon, type and
                        // id from the menu entity instead.
                        if (zjsyModule == null) {
                            ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(key, R.drawable.all_icon_default, modules.get(i).getName());
                            zjsyCityMainName.setMoudleUrl("");
                            zjsyCityMainName.setMoudlePicUrl("");
                            zjsyCityMainName.setMoudleType("");
                            zjsyCityMainName.setCityClassid("");
                            gridList.add(zjsyCityMainName);
                        } else {
                            ZjsyCityMainName zjsyCityMainName = new ZjsyCityMainName(zjsyModule.getMenuCode(), R.drawable.all_icon_default, zjsyModule.getMenuName());
                            zjsyCityMainName.setMoudleUrl(zjsyModule.getMenuHref());
                            zjsyCityMainName.setMoudlePicUrl(zjsyModule.getAndroidIcon());
                            zjsyCityMainName.setMoudleType(zjsyModule.getMenuType());
                            zjsyCityMainName.setCityClassid(zjsyModule.getId());
                            gridList.add(zjsyCityMainName);
                        }
                    }

                    allInfo.setTitle(classify);
                    allInfo.setGridModuleList(gridList);
                    list.add(allInfo);
                }
                allInfoList.add(list);
            }
            // The adapter is created once and reused; later calls only swap the data and notify,
            // so the list keeps the same adapter.
            if (allAdapter == null) {
                allAdapter = new MoreAdapter(BaseActivity.sInstance, this, allInfoList, mHandler);
                allAdapter.setIsSelect(isEdit);
                allAdapter.setTitleList(titleList);
                allAdapter.setAdapters(allInfoList);
                lv_all.setAdapter(allAdapter);
            } else {
                allAdapter.setIsSelect(isEdit);
                allAdapter.setTitleList(titleList);
                allAdapter.setAdapters(allInfoList);
                allAdapter.notifyDataSetChanged();
            }
            lv_all.setVisibility(View.VISIBLE);
            // Registers the adapter with the application and this activity as its refresh
            // callback; refreshTab then redraws through setMoreAdapter.
            IpApplication.getInstance().setMoreAdapter(allAdapter);
            allAdapter.setRefresh(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the layout template, sending the cached templateVersion; the reply is handled under
     * code 100032.
     */
    private void requestTemplate() {
        Map<String, String> params = new HashMap<>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        params.put("userId", ZjsyDataDictionary.getInstance(this).getDataDictionary("user_id"));
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        params.put("templateVersion", DataDictionary.newInstance(this).getDataDictionaryUser("templateVersion"));
        // The signature is computed from the map as filled so far, so every other parameter must
        // be put before this line; anything added afterwards would not be covered by the sign.
        params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));
        http.httpRequest(100032, params);
    }


    /**
     * Asks for the module menu, sending the cached menuVersion; the reply is handled under code
     * 100031.
     */
    private void requestMenu() {
        Map<String, String> params = new HashMap<>();
        params.put("t", VolleyUtil.getDate());
        params.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        params.put("menuVersion", DataDictionary.newInstance(this).getDataDictionaryUser("menuVersion"));
        params.put("sign_type", "md5");
        params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));
        http.httpRequest(100031, params);
    }

    @Override
    protected void onPostHandle(int requestCode, Object obj, int errorCode, String errorInfo) {
        super.onPostHandle(requestCode, obj, errorCode, errorInfo);
        // Successful replies are dispatched by request code. A failed upload (100101) closes the
        // screen silently, and other failures show a network error.
        if (ZjsyNetUtil.isSuccess(errorCode)) {
            Gson gson = new Gson();
            switch (requestCode) {

                case 100032:
                    ZjsyParseResponse parseResponseEntity = (ZjsyParseResponse) obj;
                    // An empty "value" means no new template was returned, and nothing is cached
                    // or redrawn.
                    String citytempJson = ((JSONObject) parseResponseEntity.getData()).optString("value");
                    String templateVersion = ((JSONObject) parseResponseEntity.getData()).optString("templateVersion");
                    if (!"".equals(citytempJson)) {

                        // The template holds several sections; each is turned back into a JSON
                        // array and cached under its own key. Only the more-template section
                        // becomes "citygrid", which this screen draws.
                        TempBean templateEntity = gson.fromJson(citytempJson.toString(), TempBean.class);
                        Gson gson1 = new Gson();
                        JsonArray navigationTemp = gson1.toJsonTree(templateEntity
                                .getNavigation(), new TypeToken<List<TempBean.City.LT>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray cityTemp = gson1.toJsonTree(templateEntity.getMoretemp(), new TypeToken<List<TempBean.MoreTemp>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray myHome = gson1.toJsonTree(templateEntity.getMyhome(), new TypeToken<List<List<TempBean.Myhome>>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray citytempTemp = gson1.toJsonTree(templateEntity.getCitytemp(), new TypeToken<List<TempBean.CityTemp>>() {
                        }.getType()).getAsJsonArray();
                        // 保存
                        DataDictionary.newInstance(this).saveDataDictionaryUser("navigationgrid", navigationTemp.toString());
                        DataDictionary.newInstance(this).saveDataDictionaryUser("citygrid", cityTemp.toString());
                        DataDictionary.newInstance(this).saveDataDictionaryUser("homelist", myHome.toString());
                        DataDictionary.newInstance(this).saveDataDictionaryUser("templateVersion", templateVersion);
                        // Sets "isTempRefresh" to "true" only when the city template differs from
                        // the cached copy, so an unchanged template leaves the flag as it was.
                        if (!DataDictionary.newInstance(this).getDataDictionaryUser("citytemp").equals(citytempTemp.toString())) {
                            ZjsyDataDictionary.getInstance(this).saveDataDictionary("isTempRefresh", "true");
                        }
                        // Caches the new city template and redraws the grid from the freshly
                        // cached layout.
                        DataDictionary.newInstance(this).saveDataDictionaryUser("citytemp", citytempTemp.toString());
                        parseGridAll(getCityTemp());
                    }

                    break;

                // The menu is cached and the module map rebuilt only when the reply has at least
                // one entity; an empty reply keeps the old menu. The menuVersion is saved in
                // either case.
                case 100031:
                    String zjsyCityMenu = ((ZjsyParseResponse) obj).getData().toString();
                    MenuBean menuTemp = gson.fromJson(zjsyCityMenu.toString(), MenuBean.class);
                    DataDictionary.newInstance(this).saveDataDictionaryUser("menuVersion", menuTemp.getMenuVersion());
                    List<ZjsyCityModuleEntity> zjsyCityModuleEntities = menuTemp.getZjsyCityModuleEntities();
                    JsonObject menuJson = new JsonObject();
                    menuJson = new Gson().toJsonTree(menuTemp, new TypeToken<MenuBean>() {
                    }.getType()).getAsJsonObject();
                    int size = zjsyCityModuleEntities.size();
                    if (size > 0) {
                        DataDictionary.newInstance(this).saveDataDictionaryUser("menu", menuJson.toString());
                        ZjsyApplication.moduleMap.clear();
                        for (int i = 0; i < size; i++) {
                            ZjsyApplication.moduleMap.put(zjsyCityModuleEntities.get(i).getMenuCode(), zjsyCityModuleEntities.get(i));
                        }
                        parseGridAll(getCityTemp());
                    }
                    break;
                case 100101:
                    JSONObject jobj = (JSONObject) ((ZjsyParseResponse) obj).getData();
                    // On flag 1 the uploaded layout becomes the local cache; on any other flag the
                    // cache is kept. The screen closes either way.
                    int flag = jobj.optInt("flag");
                    if (flag == 1) {
                        //提交成功以后更新本地模板
                        DataDictionary.newInstance(this).saveDataDictionaryUser("citygrid", jsonArray.toString());
                    }
                    finish();
                    break;
            }
        } else {
            if (requestCode == 100101) {
                finish();
            } else {
                ZjsyNetUtil.showNetworkError(this, requestCode, errorCode, errorInfo);
            }
        }
    }

    /**
     * 设置编辑
     */
    public static void getEdit() {
        // The null check covers calls made after onDestroy has cleared the static reference.
        if (rel_textManger != null) {
            rel_textManger.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static views only if they were inflated by this instance. A newer instance
        // may already have replaced them, and nulling its views would break its manage bar.
        if (textManger != null && textManger.getContext() == this) {
            textManger = null;
        }
        if (rel_textManger != null && rel_textManger.getContext() == this) {
            rel_textManger = null;
        }
        super.onDestroy();
    }

    /**
     * 设置非编辑
     */
    private void getNormal() {
        rel_textManger.setVisibility(View.GONE);
    }

    /**
     * 设置游客
     */
    private void getTourist() {
        rel_textManger.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Acts as a toggle. Leaving select mode hides the bar and starts the upload; entering it
        // shows the bar. The adapter is then redrawn with the flipped mode.
        if (view.getId() == R.id.textManger) {
            if (allAdapter == null || textManger == null) {
                return;
            }
            // Reads the adapter's current mode rather than isEdit, since the adapter's mode is the
            // one changed on each click.
            boolean isSelect = allAdapter.getIsSelect();
            if (isSelect) {
                getNormal();
                //发送请求
                sendUploadUserApp();
            } else {
                getEdit();
            }
            isSelect = !isSelect;
            allAdapter.setIsSelect(isSelect);
            allAdapter.setAdapters(allInfoList);
            allAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads only for user type "0" when the adapter reports a change. It then returns, and the
     * screen is closed later by the 100101 reply. In every other case the screen closes at once.
     */
    private void sendUploadUserApp() {
        //设置上传数据
        if ("0".equals(ZjsyApplication.getInstance().getUserType())) {//游客不用上传
            if (allAdapter != null && allAdapter.isChange()) {
                // Uses the adapter's edited entity lists rather than allInfoList, so the order the
                // user set is what gets sent.
                List<List<AllInfo>> listEntity = allAdapter.getListEntity();
                //得到需要上传的 key集合
                List<ZjsyCityMainName> item = listEntity.get(0).get(0).getGridModuleList();
                String ids = "";
                for (int i = 0; i < item.size(); i++) {
                    if (i == item.size() - 1) {
                        ids = ids + item.get(i).getKey();
                    } else {
                        ids = ids + item.get(i).getKey() + ",";
                    }
                }
                Map<String, String> mapmm = new HashMap<>();
                mapmm.put("t", VolleyUtil.getDate());
                mapmm.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
                mapmm.put("userId", ZjsyDataDictionary.getInstance(this).getDataDictionary("user_id"));
                // getParms also stores its result in jsonArray, which the 100101 success branch
                // saves as the new cached layout.
                mapmm.put("templateInfo", getParms(listEntity));
                mapmm.put("sign_type", "md5");
                mapmm.put("sign", MD5.getMD5(ParamUtils.getSign(mapmm)));
                http.httpRequest(100101, mapmm);
                return;
            }
        }
        finish();
    }


    /**
     * 上传服务器接口
     *
     * @param dataList 数据
     */
    private String getParms(List<List<AllInfo>> dataList) {
        jsonArray = new JSONArray();
        JSONObject jsonObject;
        JSONObject obj2;
        JSONArray JSOnarray1;
        if (dataList == null) {
            return jsonArray.toString();
        }
        if (dataList.isEmpty()) {
            return jsonArray.toString();
        }
        try {
            for (int j = 0; j < dataList.size(); j++) {
                List<AllInfo> item = dataList.get(j);
                jsonObject = new JSONObject();//最外层对象
                JSOnarray1 = new JSONArray();
                for (int i = 0; i < item.size(); i++) {
                    AllInfo gridAllInfo = item.get(i);
                    List<ZjsyCityMainName> gridAllInfoList = item.get(i).getGridModuleList();
                    JSONArray JSONarray2 = new JSONArray();
                    obj2 = new JSONObject();
                    for (int z = 0; z < gridAllInfoList.size(); z++) {
                        JSONObject obj3 = new JSONObject();
                        obj3.put("name", gridAllInfoList.get(z).getName());
                        obj3.put("key", gridAllInfoList.get(z).getKey());
                        JSONarray2.put(z, obj3);
                    }
                    obj2.put("classify", gridAllInfo.getTitle());
                    obj2.put("moduleList", JSONarray2);
                    JSOnarray1.put(i, obj2);
                }
                // The outer title comes from titleList, not from the data, so dataList must have
                // the same order and length as titleList.
                jsonObject.put("classify", titleList.get(j));
                jsonObject.put("moduleList", JSOnarray1);
                jsonArray.put(j, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }


    /**
     * 设置自定义设置数据
     */

    private void setMoreAdapter() {
        if (allAdapter == null) {
            allAdapter = new MoreAdapter(BaseActivity.sInstance, this, allInfoList, mHandler);
            allAdapter.setIsSelect(isEdit);
            allAdapter.setAdapters(allInfoList);
            lv_all.setAdapter(allAdapter);
        } else {
            // Shows or hides the manage bar to match isEdit before the adapter mode is set.
            if (isEdit) {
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


    @Override
    public void refreshTab() {
        setMoreAdapter();
    }
}
