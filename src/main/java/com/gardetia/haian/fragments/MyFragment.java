/*
 * Builds the personal-centre screen. It inflates the layout, fits the header to the status bar and
 * screen width, and fills a list and a grid with module entries. Those entries come from JSON
 * templates cached in the user data dictionary, or from built-in defaults when nothing is cached.
 * Requests go out through HttpManager with an integer request type. onPostHandle handles the
 * replies by that type: it saves menu and template replies and rebuilds the list. Each entry is
 * resolved against ZjsyApplication.moduleMap, which getHomeTemp and getMyTemp rebuild from the
 * cached menu. Pull-to-refresh completion is tracked through requests and results, and user type
 * "1" gets a logged-out layout instead of profile data.
 */
package com.gardetia.haian.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.tool.onekeyshare.OnekeyShare;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.utils.ImageUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.newpark.BottomView;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.gardetia.haian.activities.register.RegisterMainActivity;
import com.gardetia.haian.activities.user.UserInfoActivity;
import com.gardetia.haian.adapters.main.HomeTempAdapter;
import com.gardetia.haian.adapters.main.MyGridAdapter;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.DataUtils;
import com.gardetia.haian.utils.FileOperator;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.ShareUtils;
import com.gardetia.haian.utils.StatusBarUtil;
import com.gardetia.haian.utils.StringUtils;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.activities.reservation.MyGridView;
import com.gardetia.haian.utils.view.MyListView;
import com.gardetia.haian.views.CustomDialog;
import com.gardetia.haian.views.city.MyScrollView;
import com.gardetia.haian.views.city.ScrollViewListener;
import com.gardetia.haian.views.marqueen.util.Util;
import com.gardetia.haian.views.refresh.JRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click and item-click listener; onClick dispatches on the clicked view's id and
 * onItemClick on the parent's id, so both lv_home and my_gridview share one handler.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener {
    /**
     * Root view inflated in onCreateView; every child view below is looked up from it, and it is
     * returned to the framework.
     */
    private View v;
    private ListView lv_home;
    /**
     * Entries backing lv_home, cleared and refilled in place by setHomeAdapter; onItemClick
     * indexes it by position, so it must match what the current adapter shows.
     */
    List<ZjsyCityMainName> gridModuleList;
    /**
     * Entries backing my_gridview, refilled by setMyAdapter and indexed by position in onItemClick
     * the same way.
     */
    List<ZjsyCityMainName> myModuleList;
    private JRefreshLayout refreshLayout;
    private ImageView imgHeadIcon;
    private TextView textName, textLogin, textRegiest;
    private LinearLayout layoutLoginUser, lin_share;
    private HttpManager http;
    private final String fileName = FileOperator.FILEPATH_HEADIMAGE
            + "/header/" + "user.jpg";
    private LinearLayout lin_mytop, lin_unlogin, lin_tel;
    private ImageView img_share, img_pm, img_smrz, img_dy;
    private View rel_top;
    private TextView tv_title, tv_tel;
    /**
     * Data from the reply to request type 100010; while it is null, setHomeAdapter leaves each
     * entry's extra text unset, otherwise it reads that text by entry key.
     */
    private JSONObject homeInfo;
    private MyScrollView scrollview;
    private MyGridView my_gridview;
    private HomeTempAdapter homeTempAdapter;
    private MyGridAdapter myGridAdapter;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the root element are not resolved
        // against container.
        v = inflater.inflate(R.layout.zjsy_main_my, null);
        lv_home = (MyListView) v.findViewById(R.id.lv_home);
        lv_home.setFocusable(false);
        gridModuleList = new ArrayList<ZjsyCityMainName>();
        myModuleList = new ArrayList<ZjsyCityMainName>();
        refreshLayout = (JRefreshLayout) v.findViewById(R.id.refreshLayout);
        textName = (TextView) v.findViewById(R.id.zjsy_my_name);
        imgHeadIcon = (ImageView) v.findViewById(R.id.zjsy_my_headicon);
        rel_top = v.findViewById(R.id.rel_top);
        textLogin = (TextView) v.findViewById(R.id.zjsy_my_login);
        textRegiest = (TextView) v.findViewById(R.id.zjsy_my_regist);
        layoutLoginUser = (LinearLayout) v
                .findViewById(R.id.zjsy_my_loginuser);
        lin_share = (LinearLayout) v.findViewById(R.id.lin_share);
        img_share = (ImageView) v.findViewById(R.id.img_share);
        img_pm = (ImageView) v.findViewById(R.id.img_pm);
        img_smrz = (ImageView) v.findViewById(R.id.img_smrz);
        img_dy = (ImageView) v.findViewById(R.id.img_dy);
        lin_unlogin = (LinearLayout) v.findViewById(R.id.lin_unlogin);
        scrollview = (MyScrollView) v.findViewById(R.id.scrollview);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        my_gridview = (MyGridView) v.findViewById(R.id.my_gridview);
        lin_tel = (LinearLayout) v.findViewById(R.id.lin_tel);
        tv_tel = (TextView) v.findViewById(R.id.tv_tel);
        // tv_title's current params are copied into RelativeLayout params so a top margin equal to
        // the status bar height can push the title below the status bar.
        ViewGroup.LayoutParams params = tv_title.getLayoutParams();
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(params);
        lin_mytop = (LinearLayout) v.findViewById(R.id.lin_mytop);

        params1.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()),
                0, 0);
        tv_title.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) lin_mytop
                .getLayoutParams();
        // The header keeps a 375:252 width-to-height ratio; for a 1080-pixel-wide window, 1080 *
        // 252 / 375 = 725 after integer division drops the .76.
        params2.height = Util.getWindowWidth(getActivity()) * 252
                / 375;
        lin_mytop.setLayoutParams(params2);


        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) rel_top
                .getLayoutParams();
        // The top bar is 50dp plus the status bar height; this height is also the distance over
        // which the scroll listener fades the bar in.
        params3.height = DensityUtil.dip2px(getActivity(), 50) + NewStatusBarUtil.getStatusBarHeight(getActivity());
        rel_top.setLayoutParams(params3);

        // img_share is likewise pushed down by the status bar height, using LinearLayout params
        // built from its current ones.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(img_share.getLayoutParams());
        params4.setMargins(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        img_share.setLayoutParams(params4);
        // This setting is overridden a few lines below according to the user type.
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setJRefreshListener(new JRefreshLayout.JRefreshListener() {

            @Override
            public void onRefresh(JRefreshLayout view) {
                // Each pull-to-refresh waits 400 ms on a main-thread Handler, then reissues the
                // user-info, template and menu requests and rebuilds the list from the cache at
                // once. Only the user-info reply (type 100009) ends the refresh, via postResult.
                // The template and menu replies rebuild the list again later in onPostHandle.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //更新数据
                                requestUserInfo();
                                requestTemplate();
                                requestMenu();
                                setHomeAdapter(getHomeTemp());
                            }
                        }, 400);

                    }
                });

            }
        });
        // Requests are sent with the inherited mHandler, and their outcomes reach onPostHandle
        // with the same request type passed to httpRequest.
        http = new HttpManager(getActivity(), mHandler);
        textLogin.setOnClickListener(this);
        textRegiest.setOnClickListener(this);
        lv_home.setOnItemClickListener(this);
        lin_share.setOnClickListener(this);
        img_smrz.setOnClickListener(this);
        img_dy.setOnClickListener(this);
        lin_tel.setOnClickListener(this);
        my_gridview.setOnItemClickListener(this);

        // User type "1" gets the logged-out layout: no pull-to-refresh, no name, no avatar click,
        // and the lin_unlogin block shown. Any other type gets the profile layout with a clickable
        // avatar that opens the photo picker.
        if ("1".equals(ZjsyApplication
                .getInstance().getUserType())) {
            refreshLayout.setRefreshEnable(false);
            textName.setVisibility(View.GONE);
            imgHeadIcon.setOnClickListener(null);
            lin_unlogin.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setRefreshEnable(true);
            textName.setVisibility(View.VISIBLE);
            imgHeadIcon.setClickable(true);

            lin_unlogin.setVisibility(View.GONE);
            imgHeadIcon.setOnClickListener(this);

        }
        // Loads user info only for logged-in types, then registers mUserInfoHandler so the
        // application can trigger a reload; onDestroyView clears this registration.
        sendRequsts();
        ZjsyApplication.getInstance().setUserInfoHandler(
                mUserInfoHandler);
        // The home list is built here from cached templates, while the grid is first built in
        // onResume; the template and menu requests refresh the cache for later rebuilds.
        requestTemplate();
        requestMenu();
        setHomeAdapter(getHomeTemp());
        // Fades the top bar and title in as the page scrolls: alpha is y divided by the bar
        // height, capped at 1. With a 200-pixel bar, y = 50 gives 0.25 and y = 300 gives 1.
        // Negative y from overscroll is clamped to 0.
        ScrollViewListener scrollViewListener = new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Before layout the bar height is 0; returning here avoids dividing by it.
                if (rel_top.getHeight() == 0) {
                    return;
                }
                if (y < 0) {
                    y = 0;
                }
                float alpha;
                if ((rel_top.getHeight() - y) < 0) {
                    alpha = 1;
                } else {
                    alpha = (float) y / rel_top.getHeight();
                }
                rel_top.setAlpha(alpha);
                tv_title.setAlpha(alpha);
            }
        };
        // Both start fully transparent, so the bar appears only once the user scrolls.
        rel_top.setAlpha(0);
        tv_title.setAlpha(0);
        scrollview.setScrollViewListener(scrollViewListener);
        return v;
    }

    /**
     * Returns the grid template as a flat JSON array of {key, name} objects. It reads the
     * "personalcenter" template, or a built-in three-entry default when the cached one is null or
     * empty. When a menu is cached, it stores its menuVersion and refills moduleMap by menu code;
     * an empty module list leaves the map as it was. The chosen template is written back so the
     * default persists. Any exception, including a malformed cached menu, is printed, skips the
     * write-back and yields null.
     */
    public JSONArray getMyTemp() {
        Gson gson = new Gson();
        String jsonStr, menuStr;
        JSONArray myjsonArray = null;
        try {
            jsonStr = DataDictionary.newInstance(getActivity())
                    .getDataDictionaryUser("personalcenter");
            menuStr = DataDictionary.newInstance(getActivity())
                    .getDataDictionaryUser("menu");
            if (jsonStr == null || jsonStr.equals("")) {
                jsonStr = "[{\"key\":\"ha_home_wdkb\",\"name\":\"我的卡包\"},{\"key\":\"ha_home_mybj\",\"name\":\"我的办件\"},{\"key\":\"ha_home_wddd\",\"name\":\"我的订单\"}]";
            }
            if (menuStr != null && !menuStr.equals("")) {
                MenuBean menuBean = gson.fromJson(menuStr.toString(),
                        MenuBean.class);
                DataDictionary.newInstance(getActivity())
                        .saveDataDictionaryUser("menuVersion",
                                menuBean.getMenuVersion());
                List<ZjsyCityModuleEntity> modules = menuBean
                        .getZjsyCityModuleEntities();
                int size = modules.size();
                if (size > 0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < size; i++) {
                        ZjsyApplication.moduleMap.put(modules.get(i)
                                .getMenuCode(), modules.get(i));
                    }
                }
            }
            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser(
                    "personalcenter", jsonStr.toString());
            myjsonArray = new JSONArray(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myjsonArray;
    }

    /**
     * Same steps as getMyTemp, but with the "myhome" template. That template is an array of
     * groups, each an array of {key, name} objects. The built-in default has three groups of sizes
     * 2, 2 and 1. Returns null if anything throws.
     */
    public JSONArray getHomeTemp() {
        Gson gson = new Gson();
        String jsonStr, menuStr;
        JSONArray homejsonArray = null;
        try {
            jsonStr = DataDictionary.newInstance(getActivity())
                    .getDataDictionaryUser("myhome");
            menuStr = DataDictionary.newInstance(getActivity())
                    .getDataDictionaryUser("menu");
            if (jsonStr == null || jsonStr.equals("")) {
                jsonStr = "[[{\"key\": \"ha_home_wdbj\",\"name\": \"我的办件\"},{\"key\": \"ha_home_xxzx\",\"name\": \"消息中心\"}],[{\"key\": \"ha_home_tjghy\",\"name\": \"推荐给好友\"},{\"key\": \"ha_home_yjfk\",\"name\": \"意见反馈\"}],[{\"key\": \"ha_home_sz\",\"name\": \"设置\"}]]";
            }
            if (menuStr != null && !menuStr.equals("")) {
                MenuBean menuBean = gson.fromJson(menuStr.toString(),
                        MenuBean.class);
                DataDictionary.newInstance(getActivity())
                        .saveDataDictionaryUser("menuVersion",
                                menuBean.getMenuVersion());
                List<ZjsyCityModuleEntity> modules = menuBean
                        .getZjsyCityModuleEntities();
                int size = modules.size();
                if (size > 0) {
                    ZjsyApplication.moduleMap.clear();
                    for (int i = 0; i < size; i++) {
                        ZjsyApplication.moduleMap.put(modules.get(i)
                                .getMenuCode(), modules.get(i));
                    }
                }
            }
            DataDictionary.newInstance(getActivity()).saveDataDictionaryUser(
                    "myhome", jsonStr.toString());
            homejsonArray = new JSONArray(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homejsonArray;
    }

    /**
     * Flattens the grouped template into gridModuleList, treating a null array as empty. Each key
     * is looked up in the application's module map. A known module supplies code, name, link,
     * icon, type, id and password flag. An unknown key gets the JSON name and empty strings for
     * the rest. The last entry of each group is marked with setLine. The default groups 2, 2 and 1
     * mark flat positions 1, 3 and 4. A JSONException stops the loop, but the adapter is still
     * rebuilt with the entries added so far.
     */
    private void setHomeAdapter(JSONArray homejsonArray) {
        gridModuleList.clear();
        ZjsyCityModuleEntity module;
        try {
            int size1 = homejsonArray == null ? 0 : homejsonArray.length();
            for (int i = 0; i < size1; i++) {
                JSONArray item = new JSONArray(homejsonArray.get(i).toString());
                int size = item.length();
                for (int j = 0; j < size; j++) {
                    String key = item.optJSONObject(j)
                            .optString("key");
                    module = ZjsyApplication.getInstance().getZjsyModule(key);
                    if (module == null) {
                        ZjsyCityMainName mm = new ZjsyCityMainName(key,
                                R.drawable.city_webdefault, item.optJSONObject(j).optString("name"));
                        mm.setMoudleUrl("");
                        mm.setMoudlePicUrl("");
                        mm.setMoudleType("");
                        mm.setCityClassid("");
                        mm.setIsPassword("");
                        if (null != homeInfo) {
                            mm.setHomeInfo(StringUtils.getSpannableString(getActivity(), homeInfo.optString(key)));
                        }
                        gridModuleList.add(mm);
                        if (j == size - 1) {
                            mm.setLine(true);
                        }
                    } else {
                        ZjsyCityMainName mm = new ZjsyCityMainName(
                                module.getMenuCode(),
                                R.drawable.city_webdefault, module.getMenuName());
                        mm.setMoudleUrl(module.getMenuHref());
                        mm.setMoudlePicUrl(module.getAndroidIcon());
                        mm.setMoudleType(module.getMenuType());
                        mm.setCityClassid(module.getId());
                        mm.setIsPassword(module.getIsPassword());
                        if (null != homeInfo) {
                            mm.setHomeInfo(StringUtils.getSpannableString(getActivity(), homeInfo.optString(key)));
                        }
                        gridModuleList.add(mm);
                        if (j == size - 1) {
                            mm.setLine(true);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        homeTempAdapter = new HomeTempAdapter(getActivity(), gridModuleList);
        lv_home.setAdapter(homeTempAdapter);
    }

    /**
     * Builds grid entries from a flat {key, name} array the same way setHomeAdapter does, without
     * the homeInfo text, and marks only the final entry with setLine.
     */
    private void setMyAdapter(JSONArray myjsonArray) {
        myModuleList.clear();
        ZjsyCityModuleEntity module;
        try {
            int size = myjsonArray.length();
            for (int i = 0; i < size; i++) {
                String key = myjsonArray.getJSONObject(i)
                        .optString("key");
                module = ZjsyApplication.getInstance().getZjsyModule(key);
                if (module == null) {
                    ZjsyCityMainName mm = new ZjsyCityMainName(key,
                            R.drawable.city_webdefault, myjsonArray.getJSONObject(i).optString("name"));
                    mm.setMoudleUrl("");
                    mm.setMoudlePicUrl("");
                    mm.setMoudleType("");
                    mm.setCityClassid("");
                    mm.setIsPassword("");
                    myModuleList.add(mm);
                    if (i == size - 1) {
                        mm.setLine(true);
                    }
                } else {
                    ZjsyCityMainName mm = new ZjsyCityMainName(
                            module.getMenuCode(),
                            R.drawable.city_webdefault, module.getMenuName());
                    mm.setMoudleUrl(module.getMenuHref());
                    mm.setMoudlePicUrl(module.getAndroidIcon());
                    mm.setMoudleType(module.getMenuType());
                    mm.setCityClassid(module.getId());
                    mm.setIsPassword(module.getIsPassword());
                    myModuleList.add(mm);
                    if (i == size - 1) {
                        mm.setLine(true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myGridAdapter = new MyGridAdapter(getActivity(), myModuleList);
        // One column per entry keeps every module on a single row; the three-entry default gives
        // three columns.
        my_gridview.setNumColumns(myModuleList.size());
        my_gridview.setAdapter(myGridAdapter);
    }

    /**
     * Runs the user-info load only for users whose type is not "1", matching the profile layout
     * chosen in onCreateView.
     */
    private void sendRequsts() {
        if (!"1".equals(ZjsyApplication.getInstance().getUserType())) {
            requestUserInfo();
        }
    }

    /**
     * Request types a pull-to-refresh waits for before completing; only the user-info request is
     * listed.
     */
    private int requests[] = new int[]{100009,};

    /**
     * Linear scan telling postResult whether a reply belongs to refresh tracking; other request
     * types are ignored there.
     */
    private boolean isInRequest(int requestType) {
        boolean isIn = false;
        for (int i = 0; i < requests.length; i++) {
            if (requests[i] == requestType) {
                isIn = true;
            }
        }
        return isIn;

    }

    /**
     * Outcome per tracked request type during the current refresh; it is cleared when a refresh
     * fails or a tracked reply arrives while no refresh is running.
     */
    private HashMap<Integer, Boolean> results = new HashMap<Integer, Boolean>();

    /**
     * True once every type in requests has an entry in results, whether that entry is a success or
     * a failure.
     */
    private boolean isPostFinished() {
        boolean isFinished = false;
        for (int i = 0; i < requests.length; i++) {
            if (!results.containsKey(requests[i])) {
                System.out.println("----postResult---false--------"
                        + requests[i]);
                return false;
            }
        }
        isFinished = true;
        return isFinished;
    }

    /**
     * Records a tracked reply and ends the refresh when it can. Replies while not refreshing, such
     * as those from onCreateView or onResume, only clear the stored results. A failure clears
     * results and ends the refresh as failed. Otherwise the refresh completes successfully once
     * isPostFinished sees every tracked type.
     */
    private void postResult(int requestType, boolean result) {
        if (!isInRequest(requestType)) {
            return;
        }
        if (!refreshLayout.isRefreshing()) {
            this.results.clear();
            return;
        }
        System.out.println("---refresh----requesttype---" + requestType
                + "result:" + result);
        int[] requests1 = requests;
        this.results.put(requestType, result);
        if (!result) {
            for (int i = 0; i < requests1.length; i++) {
                if (requests1[i] == requestType) {
                    this.results.clear();
                    refreshLayout.refreshComplete(false);
                    return;
                }
            }
        }
        if (isPostFinished()) {
            refreshLayout.refreshComplete(true);
        }

    }

    /**
     * Any message the application sends here reloads user info; exceptions from issuing the
     * request are printed rather than thrown.
     */
    private Handler mUserInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                requestUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取查看首页显示数据
     */
    private void requestHomeInfo() {
        // Sends openid and a timestamp. The signature is the MD5 of ParamUtils.getSign over these
        // fields and is added last, so it does not sign itself. The reply, type 100010, fills
        // homeInfo.
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary(
                "user_openid"));
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        String sign = ParamUtils.getSign(map);
        sign = MD5.getMD5(sign);
        map.put("sign", sign);
        http.httpRequest(100010, map);
    }

    /**
     * Requests share content for key "cs", signed like the other requests; the reply, type 100014,
     * opens the share dialog in onPostHandle.
     */
    private void requestShareInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("share_key", "cs");
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        String sign = ParamUtils.getSign(map);
        sign = MD5.getMD5(sign);
        map.put("sign", sign);
        http.httpRequest(100014, map);
    }

    // 用户身份信息
    private void requestUserInfo() {
        // Only the timestamp and sign type are sent and signed; the reply, type 100009, is the one
        // pull-to-refresh waits for.
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
        http.httpRequest(100009, map);
    }

    /**
     * Sends the cached menuVersion. A menu reply that fails to save resets that version to an
     * empty string, so the next call sends an empty version.
     */
    private void requestMenu() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", VolleyUtil.getDate());
        map.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary(
                "user_openid"));
        map.put("menuVersion", DataDictionary.newInstance(getActivity())
                .getDataDictionaryUser("menuVersion"));
        map.put("sign_type", "md5");
        map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
        http.httpRequest(100031, map);
    }

    /**
     * Sends the cached templateVersion with the user id and openid; a template reply that fails to
     * save resets the version to an empty string the same way.
     */
    private void requestTemplate() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", VolleyUtil.getDate());
        map.put("sign_type", "md5");
        map.put("userId", ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary(
                "user_id"));
        map.put("openid", ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary(
                "user_openid"));
        map.put("templateVersion", DataDictionary.newInstance(getActivity())
                .getDataDictionaryUser("templateVersion"));
        map.put("sign", MD5.getMD5(ParamUtils.getSign(map)));
        http.httpRequest(100032, map);
    }

    /**
     * Stores each profile field under a "user_" key; optString stores an empty string for any
     * field the body lacks. Then it shows name and avatar and copies id card, name and id from the
     * dictionary into IpApplication, so those values come from what was just saved.
     */
    private void setDataUserInfo(JSONObject body) {
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_name",
                body.optString("name"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_idcard",
                body.optString("idcard"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_phone",
                body.optString("phone"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_avatorurl",
                body.optString("avatar"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_roleId",
                body.optString("roleId"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_id",
                body.optString("id"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_isPm",
                body.optString("isPm"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_politicsStatus",
                body.optString("politicsStatus"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_workUnit",
                body.optString("workUnit"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_joinDateTime",
                body.optString("joinDateTime"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_partyOrganizationName",
                body.optString("partyOrganizationName"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_partyAge",
                body.optString("partyAge"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_department",
                body.optString("department"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_departmentName",
                body.optString("departmentName"));
        ZjsyDataDictionary.getInstance(getActivity()).saveDataDictionary("user_recommender",
                body.optString("recommender"));
        loadUserInfo(body.optString("name"), body.optString("avatar"));
        IpApplication.getInstance().setIdNumber(
                ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary(
                        "user_idcard"));
        IpApplication.getInstance().setUserName(
                ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary(
                        "user_name"));
        IpApplication.getInstance().setUserId(
                ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary(
                        "user_id"));
        IpApplication.getInstance().setQrCode(body.optString("qrUrl"));

    }

    /**
     * Shows the name and the img_smrz badge. Loads the avatar only for a non-empty URL, and load
     * errors leave the current image in place.
     */
    private void loadUserInfo(String name, String imgUrl) {
        textName.setText(name);
        img_smrz.setVisibility(View.VISIBLE);
        if (imgUrl != null && !imgUrl.equals("")) {
            IpApplication
                    .getInstance()
                    .getAutofitImageLoader()
                    .get(imgUrl,
                            new ImageLoader.ImageListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer container,
                                                       boolean isImmediate) {
                                    // Volley's ImageLoader can call onResponse first with a null
                                    // bitmap when the image is not yet cached, so only a delivered
                                    // bitmap is rounded and shown.
                                    if (container.getBitmap() != null) {
                                        imgHeadIcon.setImageBitmap(ImageUtil
                                                .getRoundBitmap(container
                                                        .getBitmap()));
                                    }
                                }
                            });
        }
    }

    /**
     * Dispatches successful replies by request type, and sends every failure to postResult. Of the
     * failures, only the share request shows a network error.
     */
    @Override
    protected void onPostHandle(int requestType, Object msg, int statusCode,
                                String urlString) {
        super.onPostHandle(requestType, msg, statusCode, urlString);
        if (ZjsyNetUtil.isSuccess(statusCode)) {
            Gson gson = new Gson();
            switch (requestType) {

                case 100010:
                    ZjsyParseResponse rp = (ZjsyParseResponse) msg;
                    try {
                        homeInfo = new JSONObject(rp.getData().toString());
                        setHomeAdapter(getHomeTemp());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100009:
                    // Reported to refresh tracking before the body is parsed, so a body that fails
                    // to parse cannot leave the refresh running.
                    postResult(requestType, true);
                    JSONObject body = ((ZjsyParseResponse) msg).getJsonObj().optJSONObject("body");
                    setDataUserInfo(body);
                    break;
                case 100014://分享
                    JSONObject jsonObject = ((ZjsyParseResponse) msg).getJsonObj().optJSONObject("data");
                    String share_title = jsonObject.optString("share_title");
                    String share_url = jsonObject.optString("share_url");
                    String share_msg = jsonObject.optString("share_msg");
                    String share_key = jsonObject.optString("share_key");
                    ShareUtils.showShare(getActivity(), share_title, share_url, share_msg, shareHandler);
                    break;
                // The menu reply is saved by DataUtils and the list rebuilt from it. If saving
                // throws, menuVersion is cleared so the next requestMenu does not send the cached
                // version.
                case 100031://菜单列表
                    try {
                        ZjsyParseResponse responseMenu = (ZjsyParseResponse) msg;
                        DataUtils.saveMenuData(getActivity(), responseMenu);
                        setHomeAdapter(getHomeTemp());
                    } catch (Exception e) {
                        System.out.println("--------REQUEST_MENULIST---all--error---" + e.getMessage());
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", "");
                        e.printStackTrace();
                    }
                    break;
                // Same handling for templates: a save failure clears templateVersion so the next
                // requestTemplate sends an empty version.
                case 100032://模块列表

                    try {
                        DataUtils.saveTemplateData(getActivity(), (ZjsyParseResponse) msg);
                        setHomeAdapter(getHomeTemp());

                    } catch (Exception e) {
                        System.out.println("------------REQUEST_TEMPLATELIST---city---error---" + e.getMessage());
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        } else {
            postResult(requestType, false);
            if (requestType == 100014)
                ZjsyNetUtil.showNetworkError(getActivity(), requestType,
                        statusCode, urlString);
        }

    }

    /**
     * Handed to ShareUtils.showShare; its messages are only passed to the base Handler.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a OnekeyShare dialog with fixed title, text and URL values and the icon_share image,
     * then shows it over the activity.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.icon, IpApplication.getInstance()
                .getAppName() + "");
        oks.setAddress("12345678901");
        oks.setTitle("xx");
        oks.setTitleUrl("http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_APP_ID&from=mqq&actionFlag=0&params=pname=com.ixlavik.intelligenceportal&versioncode=31&actionflag=0&channelid=");
        oks.setText("shareMsg");
        oks.setImageData(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_share));
        oks.setUrl("shareUrl");
        oks.setSilent(false);
        oks.disableSSOWhenAuthorize();
        oks.show(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ensures the base directory exists, then wraps the head-image path in a content URI
            // for the photo picker. FileProvider.getUriForFile needs the authority string to match
            // a provider declared for the app and throws if the file lies outside its configured
            // paths.
            case R.id.zjsy_my_headicon:
                File head = new File(FileOperator.FILEPATH_HEADIMAGE);
                File dir = new File(FileOperator.getBaseFilePath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.gardetia.haian.fileprovider", head);
                BottomView bottomView = new BottomView(
                        getActivity(), R.style.MyDialogStyle,
                        R.layout.popuwindow_pic);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showPickPhotoWindow(true, getActivity(), imageUri);
                break;
            case R.id.img_smrz:
            case R.id.img_dy:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            // The login action goes through the application's logOut with this activity.
            case R.id.zjsy_my_login://点击登录
                ZjsyApplication.getInstance().logOut(getActivity());
                break;
            case R.id.zjsy_my_regist://注册
                startActivity(new Intent(getActivity(),
                        RegisterMainActivity.class));
                break;
            case R.id.lin_share:
                requestShareInfo();
                break;
            // Dials the number currently shown in tv_tel, after the confirmation dialog.
            case R.id.lin_tel:
                callPhone(tv_tel.getText().toString());
        }
    }

    /**
     * Asks for confirmation, then requests CALL_PHONE through XXPermissions, which ACTION_CALL
     * needs in order to place the call directly. A blank number shows a toast instead of calling.
     * Any exception while starting the call is caught and reported with a toast.
     */
    private void callPhone(final String phoneNum) {
        final CustomDialog dialog = new CustomDialog(getActivity(), "提示",
                getResources().getString(R.string.sure_phone), "确定", "取消");
        dialog.show();
        dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                    XXPermissions.with(getActivity())
                            .permission("android.permission.CALL_PHONE")
                            .request(new OnPermission() {

                                @Override
                                public void hasPermission(List<String> granted, boolean all) {
                                    try {
                                        if (phoneNum != null && !"".equals(phoneNum.trim())) {
                                            // This flag is set only when a call is actually about
                                            // to start.
                                            ConstRegister.isShowGrid = true;
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_CALL);
                                            intent.setData(Uri.parse("tel:" + phoneNum));
                                            getActivity().startActivity(intent);

                                        } else {
                                            Toast.makeText(getActivity(), "无法获得电话号码",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "无法拨打电话", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean never) {
                                    // A permanent denial can only be undone in system settings,
                                    // hence the separate message; other denials go to
                                    // PermissionUtils with the denied list.
                                    if (never) {
                                        Toast.makeText(getActivity(),"被永久拒绝授权，请手动授予权限",Toast.LENGTH_SHORT).show();
                                    } else {
                                        PermissionUtils.showPermissionDeniedToast(getActivity(), denied);
                                    }
                                }
                            });
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * Unregisters the user-info handler before the views go away, so later reload requests from
     * the application no longer reach this fragment.
     */
    @Override
    public void onDestroyView() {
        ZjsyApplication.getInstance().setUserInfoHandler(null);
        super.onDestroyView();
    }

    /**
     * Chooses the backing list from the parent id and passes the clicked row view's id on to
     * clicktoMoudle.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.lv_home:
                clicktoMoudle(gridModuleList, position, view.getId());
                break;
            case R.id.my_gridview:
                clicktoMoudle(myModuleList, position, view.getId());
                break;
        }
    }

    /**
     * Opens only entries whose key is in the module map, so entries built from an unknown template
     * key do nothing when tapped. An isPassword of "1" asks VerifyManager to verify before
     * opening.
     */
    private void clicktoMoudle(List<ZjsyCityMainName> list, int position, int id) {
        ZjsyCityMainName moudleEntity = list.get(position);
        ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getZjsyModule(list.get(position).getKey());
        if (entity != null) {
            VerifyManager.getInstance().openModuleWithVerify(
                    "1".equals(entity.getIsPassword()), moudleEntity.getKey(),
                    id, getActivity());
        }
    }

    /**
     * Rebuilds both the list and the grid from the cache, so the grid is first filled here. It
     * then asks for fresh menu and template data, whose replies rebuild the list again.
     */
    @Override
    public void onResume() {
        setHomeAdapter(getHomeTemp());
        setMyAdapter(getMyTemp());
        requestMenu();
        requestTemplate();
        super.onResume();
    }
}
