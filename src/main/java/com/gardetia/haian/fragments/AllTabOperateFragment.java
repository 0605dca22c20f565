/*
 * Builds a two-pane service catalogue screen. A left menu lists group titles, and a right list
 * shows the groups, each one a grid of module shortcuts read from the cached "all" JSON and the
 * "menu" module definitions. The group titled "我的服务" is backed by the shared mAllInfo object,
 * whose grid is rebuilt from the ordered key list mMyModule; that list is loaded through request
 * 100117, falling back to the cached "citygrid" keys, and saved through request 100118. Edit mode
 * backs mMyModule up, lets taps add modules from other groups (up to 7) or remove them from the
 * personal group, then restores the backup on cancel or ends once the save succeeds. The menu
 * highlight (selectPostion) and the group list follow each other both ways, and titleList,
 * allInfoList and the group adapter's items share indices, so one index picks the same group in
 * each.
 */
package com.gardetia.haian.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.utils.DensityUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.searchservice.SearchServiceActivity;
import com.gardetia.haian.adapters.main.AllGridAdapter;
import com.gardetia.haian.framework.BaseFragment;
import com.gardetia.haian.model.main.city.AllInfo;
import com.gardetia.haian.model.main.city.MenuBean;
import com.gardetia.haian.model.main.city.ZjsyCityMainName;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.recycleview.AutoFitItem;
import com.gardetia.haian.recycleview.AutoFitRecycleViewAdapter;
import com.gardetia.haian.utils.DataUtils;
import com.gardetia.haian.utils.ImageUtils;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.marqueen.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responses come back into onPostHandle, where what equals the request code given to
 * http.httpRequest (100032, 100117 or 100118).
 */
public class AllTabOperateFragment extends BaseFragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private HttpManager http;
    private View v;
    private RecyclerView lc_all_tab_recyclerview, lc_all_tab_menu_recyclerview;
    /**
     * True while the personal group is being edited; initViews, bindViewGroup (which passes it to
     * every grid adapter) and the grid click handler read it to choose between opening a module
     * and changing the personal list.
     */
    private boolean isEdit = false;
    /**
     * lc_all_main_top is the normal header and lc_all_main_top_edit the edit header; only one is
     * visible at a time. lc_all_tab_edit_content is a panel bound to mAllInfo that is shown only
     * while editing.
     */
    private RelativeLayout lc_all_main_top_edit, lc_all_main_top_edit_cancel, lc_all_main_top_edit_finish, lc_all_tab_edit_content, lc_all_main_top, lc_all_tab_top_back, lc_all_tab_top_search;
    /**
     * Button that starts edit mode; hidden while editing and for user type "1".
     */
    private RelativeLayout layoutEdit;
    /**
     * Last values passed to setTitle and setClassify; they are stored only when the delayed step
     * runs.
     */
    private String title;
    private String classify;

    public static AllTabOperateFragment newInstance() {
        return new AllTabOperateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because the adapters' items inflate their views later, outside this method.
        this.mInflater = inflater;
        // Built with mHandler so that finished requests are delivered to onPostHandle.
        http = new HttpManager(getActivity(), mHandler);
        v = mInflater.inflate(R.layout.lc_all_tab, null);
        // Order matters: initViews finds the recycler views that bindData then gives adapters to,
        // and the 100117 request goes out last, so its response rebuilds a personal group that has
        // already been bound.
        initViews();
        bindData();
        requestQueryCommonMenus();
        return v;
    }

    /**
     * Asks for the current user's saved personal module keys, with the user id and a timestamp;
     * unlike the update request it carries no sign. The reply is handled as case 100117 in
     * onPostHandle.
     */
    private void requestQueryCommonMenus() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("t", VolleyUtil.getDate());
        String user_id = ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id");
        params.put("userId", user_id);
        http.httpRequest(100117, params);
    }

    private void initViews() {
        lc_all_main_top = (RelativeLayout) v.findViewById(R.id.lc_all_main_top);
        lc_all_tab_top_search = (RelativeLayout) v.findViewById(R.id.lc_all_tab_top_search);
        lc_all_main_top_edit = (RelativeLayout) v.findViewById(R.id.lc_all_main_top_edit);
        lc_all_tab_top_back = (RelativeLayout) v.findViewById(R.id.lc_all_tab_top_back);
        lc_all_main_top_edit_cancel = (RelativeLayout) v.findViewById(R.id.lc_all_main_top_edit_cancel);
        lc_all_main_top_edit_finish = (RelativeLayout) v.findViewById(R.id.lc_all_main_top_edit_finish);
        layoutEdit = (RelativeLayout) v.findViewById(R.id.lc_all_tab_edit);
        // isEdit is false when the view is first created, so the normal header shows; user type
        // "1" never gets the edit button.
        if (isEdit) {
            lc_all_main_top.setVisibility(View.GONE);
            lc_all_main_top_edit.setVisibility(View.VISIBLE);
            layoutEdit.setVisibility(View.GONE);
        } else {
            lc_all_main_top.setVisibility(View.VISIBLE);
            lc_all_main_top_edit.setVisibility(View.GONE);
            if (ZjsyApplication.getInstance().getUserType().equals("1")) {
                layoutEdit.setVisibility(View.GONE);
                // 设置不可点击
                layoutEdit.setClickable(false);
            } else {
                layoutEdit.setVisibility(View.VISIBLE);
            }
        }

        lc_all_main_top_edit_cancel.setOnClickListener(this);
        lc_all_main_top_edit_finish.setOnClickListener(this);
        lc_all_tab_top_search.setOnClickListener(this);
        lc_all_tab_top_back.setOnClickListener(this);

        lc_all_tab_menu_recyclerview = (RecyclerView) v.findViewById(R.id.lc_all_tab_menu_recyclerview);
        lc_all_tab_recyclerview = (RecyclerView) v.findViewById(R.id.lc_all_tab_recyclerview);
        lc_all_tab_edit_content = (RelativeLayout) v.findViewById(R.id.lc_all_tab_edit_content);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lc_all_tab_recyclerview.setLayoutManager(mLayoutManager);

        LinearLayoutManager mLayoutManagerMenu = new LinearLayoutManager(getActivity());
        mLayoutManagerMenu.setOrientation(LinearLayoutManager.VERTICAL);
        lc_all_tab_menu_recyclerview.setLayoutManager(mLayoutManagerMenu);

        // Keeps the left menu highlight in step with the group shown at the top while the user
        // drags the right list.
        AllTabScorllListener scorllListener = new AllTabScorllListener();
        lc_all_tab_recyclerview.setOnScrollListener(scorllListener);
    }

    // 结束编辑以后，恢复我的服务
    private void recoverMyModule() {
        // Copies back the keys that backUpMyModule saved when editing began, discarding every add
        // and remove made since; mAllInfo is left alone, so the caller rebuilds it with
        // parseAllInfo.
        mMyModule.clear();
        for (int i = 0; i < mMyModuleBak.size(); i++) {
            mMyModule.add(mMyModuleBak.get(i));
        }
    }

    // 结束编辑之后，调用
    private void requestUpdateCommonMenus() {
        // Joins the keys with commas and no trailing comma, e.g. ["a","b","c"] gives "a,b,c"; an
        // empty list gives "".
        String templateInfo = "";
        for (int j = 0; j < mMyModule.size(); j++) {
            templateInfo = templateInfo + mMyModule.get(j);

            if (j != mMyModule.size() - 1) {
                templateInfo = templateInfo + ",";
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", VolleyUtil.getDate());
        String openid = ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid");
        params.put("openid", openid);

        String user_id = ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id");
        params.put("userId", user_id);
        params.put("templateInfo", templateInfo + "");
        params.put("sign_type", "md5");
        // The sign is computed after every other parameter has been put, so it covers t, openid,
        // userId, templateInfo and sign_type; it must stay the last put.
        params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));

        // Editing ends only when this succeeds (case 100118 saves, rebinds and calls finishEdit);
        // on failure a toast is shown and edit mode stays on.
        http.httpRequest(100118, params);
    }

    public String getClassify() {
        return classify;
    }

    public String getTitle() {
        System.out.println("----title-----getTitle-----" + title);
        return title;
    }

    /**
     * Defers the work 20 ms on mHandler. The delayed step reads mAdpter and the list's layout
     * manager, so bindData must have run by then, and getTitle still returns the old value until
     * it does.
     */
    public void setTitle(final String title) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitleDelayed(title);
            }
        }, 20);
    }

    /**
     * Deferred the same way as setTitle; the classify value is stored only when the delayed step
     * runs.
     */
    public void setClassify(final String classify) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setClassifyDelayed(classify);
            }
        }, 20);
    }

    /**
     * Uses the group list position directly as selectPostion because parseGridAll adds one title
     * and one group per entry, so both lists share indices. Exceptions here, such as an empty
     * adapter state, are printed and swallowed, with classify already stored.
     */
    private void setClassifyDelayed(final String classify) {
        try {
            System.out.println("----title-----setClassifyDelayed-----" + classify);
            this.classify = classify;
            int position = findPositionByClassify(classify);
            System.out.println("------setClassifyDelayed-----" + classify + "|" + position);
            // The recorded scroll state is IDLE during this jump, so the scroll listener does not
            // re-sync the menu from it.
            if (position != -1) {
                ((LinearLayoutManager) lc_all_tab_recyclerview.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                selectPostion = position;
                bindMenuData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two passes. First it scrolls to the group and rebinds the menu with the old
     * highlight; then it looks the title up in titleList and rebinds again only if the index
     * differs. Example: the title sits at index 3 and selectPostion is 0, so the list jumps to 3,
     * the menu is drawn with 0, then selectPostion becomes 3 and the menu is redrawn. This method
     * has no try block, so mAdpter must already be set.
     */
    private void setTitleDelayed(final String title) {
        System.out.println("----title-----setTitle-----" + title);
        this.title = title;
        int position = findPositionByTitle(title);
        System.out.println("------findPositionByTitle-----" + title + "|" + position);

        if (position != -1) {
            ((LinearLayoutManager) lc_all_tab_recyclerview.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            bindMenuData();
        }

        for (int i = 0; i < titleList.size(); i++) {
            if (titleList.get(i).equals(this.title)) {
                if (i != selectPostion) {
                    selectPostion = i;
                    bindMenuData();
                    break;
                }
            }
        }
    }

    /**
     * Snapshot taken when the edit button is tapped, so that cancel can restore it through
     * recoverMyModule.
     */
    private void backUpMyModule() {
        mMyModuleBak.clear();
        for (int i = 0; i < mMyModule.size(); i++) {
            mMyModuleBak.add(mMyModule.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lc_all_main_top_edit_cancel) {
            System.out.println("----onClick---cancel--" + mMyModule.size() + "|" + mMyModuleBak.size());
            // Cancel restores the snapshot, rebuilds mAllInfo's grid from it, and leaves edit mode
            // with no request sent.
            recoverMyModule();
            parseAllInfo();
            finishEdit();
        } else if (v.getId() == R.id.lc_all_main_top_edit_finish) {
            System.out.println("----onClick---finish--" + mMyModule.size() + "|" + mMyModuleBak.size());
            // Finish only sends the save; the edit UI stays until case 100118 succeeds.
            requestUpdateCommonMenus();
        } else if (v.getId() == R.id.lc_all_tab_top_search) {
            Intent i = new Intent(getActivity(), SearchServiceActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.lc_all_tab_top_back) {
            getActivity().finish();
        }
    }

    /**
     * Syncs the menu only during user-driven scrolling, using the state saved by
     * onScrollStateChanged.
     */
    class AllTabScorllListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // SETTLING is not recorded, so a fling that follows a drag keeps the DRAGGING state
            // and syncing goes on until the list reaches IDLE.
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                currentScrollState = newState;
                System.out.println("---scroll----onScrollStateChanged-----" + newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A programmatic scrollToPositionWithOffset happens while the recorded state is IDLE,
            // so its onScrolled call is ignored below and cannot override a selection just made by
            // a menu tap or by setTitle.
            int firstItemPosition = ((LinearLayoutManager) lc_all_tab_recyclerview.getLayoutManager()).findFirstVisibleItemPosition();
            // 只在手动拖动时同步左侧菜单
            if (currentScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            System.out.println("---scroll----onScrolled---a---" + firstItemPosition + "|" + currentScrollState);
            if (firstItemPosition != -1) {
                // Returns null when the top item carries no AllInfo tag; null matches no title, so
                // the highlight stays as it is.
                String title = findTitleByPosition(firstItemPosition);
                for (int i = 0; i < titleList.size(); i++) {
                    if (titleList.get(i).equals(title)) {
                        // The menu is rebuilt only when the highlighted index changes, not on
                        // every scroll frame.
                        if (i != selectPostion) {
                            System.out.println("------selectPostion----" + i + "|" + firstItemPosition);
                            selectPostion = i;
                            bindMenuData();
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Last non-settling scroll state; it starts at 0, which is RecyclerView.SCROLL_STATE_IDLE.
     */
    private int currentScrollState;
    /**
     * Index into titleList of the highlighted menu entry; the first group is highlighted at start.
     */
    private int selectPostion = 0;

    /**
     * Maps a position in the group adapter to its group title; positions past the end give null.
     */
    public String findTitleByPosition(int position) {
        List<AutoFitItem> list = mAdpter.getmItemList();
        if (position < list.size()) {
            AutoFitItem item = list.get(position);
            if (item.getTag() instanceof AllInfo) {
                return ((AllInfo) item.getTag()).getTitle();
            }
        }
        return null;
    }

    /**
     * Reads two cached strings. "menu" is parsed with Gson into the module definitions and "all"
     * into the group array that is returned. An empty, missing or non-JSON "all" value ends in the
     * catch and gives null.
     */
    private JSONArray getCityTemp() {
        String gsonString = "";
        Gson gson = new Gson();
        JSONArray jsonArr = null;

        try {
            gsonString = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("all");
            String jsonString = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("menu");

            if (gsonString != null) {
                if (!gsonString.equals("")) {
                }
            }

            if (jsonString != null) {
                if (!jsonString.equals("")) {
                    // Stores the menuVersion and rebuilds ZjsyApplication.moduleMap keyed by menu
                    // code, which getZjsyModule later uses to resolve keys into modules.
                    MenuBean result = gson.fromJson(jsonString.toString(), MenuBean.class);
                    DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("menuVersion", result.getMenuVersion());
                    List<ZjsyCityModuleEntity> moudleListCity = result.getZjsyCityModuleEntities();
                    int length = moudleListCity.size();
                    if (length > 0) {
                        // The map is cleared only when the new module list is non-empty, so an
                        // empty list keeps the previous modules.
                        ZjsyApplication.moduleMap.clear();
                        for (int i = 0; i < length; i++) {
                            ZjsyApplication.moduleMap.put(moudleListCity.get(i).getMenuCode(), moudleListCity.get(i));
                        }
                    }
                }

            }
            jsonArr = new JSONArray(gsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArr;
    }

    /**
     * Rebuilds allInfoList and titleList from the group array. When the argument is null, only
     * allInfoList is cleared and titleList keeps its old titles.
     */
    public void parseGridAll(JSONArray jsonObject) {
        allInfoList.clear();
        if (jsonObject == null) {
            return;
        }

        String name = "";
        int length = 0;
        AllInfo allInfo = null;
        JSONObject json_array_one = null;
        JSONArray jsonArr = null;
        List<ZjsyCityMainName> listCityName = null;
        // An exception in any group stops parsing at that group; groups already added stay in both
        // lists.
        try {

            Gson gson = new Gson();

            titleList.clear();
            for (int i = 0; i < jsonObject.length(); i++) {
                json_array_one = jsonObject.optJSONObject(i);
                // Each entry of "members" carries a "menu_key" that is resolved through the module
                // map.
                jsonArr = json_array_one.optJSONArray("members");
                String icon = json_array_one.optString("icon");
                String img = json_array_one.optString("image");
                titleList.add(json_array_one.optString("name"));
                String title = json_array_one.optString("name");
                String classify = json_array_one.optString("classify");

                allInfo = new AllInfo();
                allInfo.setTitle(title);
                allInfo.setIcon(icon);
                allInfo.setImage(img);
                allInfo.setClassify(classify);

                listCityName = new ArrayList<ZjsyCityMainName>();

                length = jsonArr.length();
                for (int j = 0; j < length; j++) {
                    name = jsonArr.optJSONObject(j).optString("menu_key");
                    // Keys with no module definition are skipped, so a group's grid can be shorter
                    // than its members array.
                    ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getZjsyModule(name);
                    if (entity != null) {
                        ZjsyCityMainName name_cn = new ZjsyCityMainName(entity.getMenuCode(), R.drawable.all_icon_default, entity.getMenuName());
                        name_cn.setMoudleUrl(entity.getMenuHref());
                        name_cn.setMoudlePicUrl(entity.getAndroidIcon());
                        name_cn.setMoudleType(entity.getMenuType());
                        name_cn.setCityClassid(entity.getId());
                        listCityName.add(name_cn);
                    }
                }
                allInfo.setGridModuleList(listCityName);

                // The personal group is represented by the shared mAllInfo. Only its image, icon,
                // title and classify come from this JSON; its grid comes from mMyModule through
                // parseAllInfo, so its members here are discarded.
                if ("我的服务".equals(allInfo.getTitle())) {
                    mAllInfo.setImage(allInfo.getImage());
                    mAllInfo.setIcon(allInfo.getIcon());
                    mAllInfo.setTitle(allInfo.getTitle());
                    mAllInfo.setClassify(allInfo.getClassify());
                    allInfoList.add(mAllInfo);
                } else {
                    allInfoList.add(allInfo);
                }

            }
            System.out.println("--------------");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindData() {
        JSONArray array = getCityTemp();
        System.out.println("-----bindData------" + array);
        // When the cached array is missing, another attempt is scheduled 500 ms later; the rest of
        // this call still runs with whatever the second read returns.
        if (array == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindData();
                }
            }, 500);
        }

        // getCityTemp runs a second time, which also rebuilds the module map again before parsing.
        JSONArray citytemp = getCityTemp();
        parseGridAll(citytemp);

        System.out.println("---tab---bindData----");

        List<AutoFitItem> itemList = new ArrayList<AutoFitItem>();
        // Pads the personal grid to 7 cells; this needs mAllInfo to already hold a grid list.
        mAllInfo.setGridModuleList(getMyGridModule(mAllInfo));

        for (int i = 0; i < allInfoList.size(); i++) {
            final int index = i;
            final AllInfo info = allInfoList.get(i);
            // Each group gets its own item that inflates lc_all_tab_group and carries its AllInfo
            // as the tag, which the find methods and the scroll listener later read.
            AutoFitItem item = new AutoFitItem(getActivity()) {
                @Override
                public View onCreateView() {
                    System.out.println("---tab---onCreateView----i:" + index);
                    return mInflater.inflate(R.layout.lc_all_tab_group, null);
                }

                @Override
                public void bindData(Object obj) {
                    super.bindData(obj);
                }

                @Override
                public void onBindView(int position, View view, Object obj) {
                    System.out.println("---tab---bindViewGroup---start--");
                    if ("我的服务".equals(info.getTitle())) {
                        // Keeps the personal group's view so that bindViewMy can rebind it later
                        // without going through the adapter.
                        vMy = view;
                    }
                    // isMy is passed as false even for the personal group; only bindViewMy and
                    // bindViewOperateMy bind with true.
                    bindViewGroup(view, info, false);
                    System.out.println("---tab---bindViewGroup---finish--");
                    super.onBindView(position, view, obj);
                }
            };
            item.setTag(info);
            itemList.add(item);
        }

        // A new adapter is made on every bindData call, so positions found earlier through mAdpter
        // refer to the previous list.
        mAdpter = new AutoFitRecycleViewAdapter(getActivity(), itemList);
        lc_all_tab_recyclerview.setAdapter(mAdpter);
        bindMenuData();
    }

    /**
     * Rebuilds one menu item per title, highlighting selectPostion, then scrolls the menu so that
     * the highlighted entry is visible.
     */
    private void bindMenuData() {
        List<AutoFitItem> itemList = new ArrayList<AutoFitItem>();
        for (int i = 0; i < titleList.size(); i++) {
            final String title = titleList.get(i);
            System.out.println("-----bindMenuData---" + title);
            final int position = i;
            AutoFitItem item = new AutoFitItem(getActivity(), R.layout.lc_all_tab_menu_my_griditem) {
                @Override
                public void onBindView(int i, View view, Object obj) {
                    System.out.println("-----onBindView---" + position + "|" + selectPostion);
                    TextView textView = (TextView) view.findViewById(R.id.lc_all_tab_menu_title);
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.lc_all_tab_menu_layout);
                    ImageView imageView = (ImageView) view.findViewById(R.id.lc_all_tab_menu_img);
                    // Each item compares its own captured index with the current selectPostion
                    // when it is bound, so changing selectPostion and rebinding moves the
                    // highlight.
                    if (position == selectPostion) {
                        imageView.setVisibility(View.VISIBLE);
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        layout.setBackgroundColor(Color.parseColor("#F5F6F7"));
                    }

                    textView.setText(title);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The highlight is set from the menu index, while the inner position
                            // below is the group's index in the content list, found by title.
                            selectPostion = position;
                            int position = findPositionByTitle(title);
                            System.out.println("------findPositionByTitle-----" + title + "|" + position);
                            if (position != -1) {
                                ((LinearLayoutManager) lc_all_tab_recyclerview.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                            }
                            bindMenuData();
                        }
                    });
                    super.onBindView(i, view, obj);
                }
            };

            itemList.add(item);
        }
        // The adapter is created once; later calls swap in the new item list and notify.
        if (mMenuAdapter == null) {
            mMenuAdapter = new AutoFitRecycleViewAdapter(getActivity(), itemList);
            lc_all_tab_menu_recyclerview.setAdapter(mMenuAdapter);
        } else {
            mMenuAdapter.setmItemList(itemList);
            mMenuAdapter.notifyDataSetChanged();
        }

        // Scrolls the menu only when the highlight lies outside the visible range; -1 from either
        // lookup (nothing laid out yet) skips this.
        LinearLayoutManager layoutManager = (LinearLayoutManager) lc_all_tab_menu_recyclerview.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (firstVisiblePosition != -1 && lastVisiblePosition != -1) {
            // A highlight above the visible range is scrolled to the top.
            if (selectPostion < firstVisiblePosition) {
                layoutManager.scrollToPositionWithOffset(selectPostion, 0);
            } else if (selectPostion > lastVisiblePosition) {
                // A highlight below the visible range scrolls its next item to an offset equal to
                // the menu's width, bringing the highlight into view above it. When the highlight
                // is the last item, the list scrolls to the last item instead.
                int postion = selectPostion + 1;

                if (postion >= layoutManager.getItemCount()) {
                    layoutManager.scrollToPositionWithOffset(layoutManager.getItemCount() - 1, 0);
                } else {
                    layoutManager.scrollToPositionWithOffset(postion, lc_all_tab_menu_recyclerview.getWidth());
                }
            }
        }

    }

    /**
     * Returns the index of the first group whose classify matches, or -1. Any exception, including
     * mAdpter not yet set, is printed and also gives -1.
     */
    public int findPositionByClassify(String calssify) {
        try {
            List<AutoFitItem> list = mAdpter.getmItemList();
            for (int i = 0; i < list.size(); i++) {
                AutoFitItem item = list.get(i);
                if (item.getTag() != null) {
                    if (((AllInfo) item.getTag()).getClassify().equals(calssify)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns the first group with an equal title, or -1. It needs mAdpter to be set and every
     * tagged item to hold an AllInfo with a non-null title.
     */
    public int findPositionByTitle(String title) {
        List<AutoFitItem> list = mAdpter.getmItemList();
        for (int i = 0; i < list.size(); i++) {
            AutoFitItem item = list.get(i);
            if (item.getTag() != null) {
                if (((AllInfo) item.getTag()).getTitle().equals(title)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * vMy is set only once the "我的服务" group has been bound; until then that group is skipped here.
     */
    private void bindViewMy() {
        if (vMy != null) {
            bindViewGroup(vMy, mAllInfo, true);
        }
        // The edit panel is rebound here only while editing; vMy is rebound in both modes.
        if (isEdit) {
            bindViewOperateMy();
        }
    }

    /**
     * Panel visibility follows isEdit, and the panel is always rebound as the personal grid (isMy
     * true).
     */
    private void bindViewOperateMy() {
        if (isEdit) {
            lc_all_tab_edit_content.setVisibility(View.VISIBLE);
        } else {
            lc_all_tab_edit_content.setVisibility(View.GONE);
        }
        bindViewGroup(lc_all_tab_edit_content, mAllInfo, true);
    }

    /**
     * Always returns exactly 7 entries: the first real entries (at most 7) followed by blank ones
     * with empty keys. Example: 3 modules give 3 real and 4 blank entries; 9 modules give the
     * first 7.
     */
    private List<ZjsyCityMainName> getMyGridModule(AllInfo info) {
        List<ZjsyCityMainName> listCityName = new ArrayList<ZjsyCityMainName>();
        int viewCount = 7;
        for (int i = 0; i < viewCount; i++) {
            if (i < info.getGridModuleList().size()) {
                listCityName.add(info.getGridModuleList().get(i));
            } else {
                ZjsyCityMainName name_cn = new ZjsyCityMainName("", R.drawable.all_icon_default, "");
                name_cn.setMoudleUrl("");
                name_cn.setMoudlePicUrl("");
                name_cn.setMoudleType("");
                name_cn.setCityClassid("");
                listCityName.add(name_cn);
            }
        }
        return listCityName;
    }

    /**
     * Clears edit mode, then rebinds every group through the adapter, the edit panel (now hidden)
     * and the personal view, so that every grid is rebuilt with edit set to false.
     */
    private void finishEdit() {
        isEdit = false;
        lc_all_tab_edit_content.setVisibility(View.GONE);
        lc_all_main_top.setVisibility(View.VISIBLE);
        lc_all_main_top_edit.setVisibility(View.GONE);
        if (true) {
            mAdpter.notifyDataSetChanged();
        }

        // bindViewOperateMy reads isEdit, so isEdit has to be cleared before this call.
        bindViewOperateMy();
        bindViewMy();
    }

    /**
     * Shows the edit panel and the edit header, then rebinds every group so that each grid adapter
     * gets edit set to true.
     */
    private void startEdit() {
        isEdit = true;
        if (true) {
            lc_all_tab_edit_content.setVisibility(View.VISIBLE);
            lc_all_main_top_edit.setVisibility(View.VISIBLE);
            lc_all_main_top.setVisibility(View.GONE);
        } else {
            lc_all_tab_edit_content.setVisibility(View.GONE);
            lc_all_main_top_edit.setVisibility(View.GONE);
            lc_all_main_top.setVisibility(View.VISIBLE);
        }
        bindViewOperateMy();
        mAdpter.notifyDataSetChanged();
    }

    /**
     * Binds one group's header image, icon, title and module grid into viewGroup, sizes the grid
     * to show all rows, and wires the edit button and the grid taps. It is used for list items,
     * for vMy and for the edit panel alike.
     */
    private void bindViewGroup(final View viewGroup, final AllInfo info, boolean isMy) {
        final List<ZjsyCityMainName> listCityName = info.getGridModuleList();

        System.out.println("------bindViewGroup------" + info.getTitle() + " " + listCityName.size());
        String imgUrl = "" + info.getImage();
        String classify = "" + info.getIcon();
        String title = info.getTitle();

        GridView gridView = (GridView) viewGroup.findViewById(R.id.lc_all_tab_item_grid);
        ImageView imgMark = (ImageView) viewGroup.findViewById(R.id.lc_all_tab_item_mark);
        ImageView tab_image = (ImageView) viewGroup.findViewById(R.id.lc_all_tab_tab_image);

        LinearLayout.LayoutParams params_table = (LinearLayout.LayoutParams) tab_image.getLayoutParams();
        // The banner is the window width minus 107 dp wide, with a 795:180 aspect. Example: if the
        // window is 1080 px and 107 dp is 321 px, the banner is 759 px wide and 759*180/795 = 171
        // px high.
        params_table.width = Util.getWindowWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 107);
        params_table.height = (Util.getWindowWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 107)) * 180 / 795;
        tab_image.setLayoutParams(params_table);

        ImageUtils.loadImage(imgMark, classify, R.drawable.transparent, getActivity());
        ImageUtils.loadImage(tab_image, imgUrl, R.drawable.transparent, getActivity());

        TextView tvName = (TextView) viewGroup.findViewById(R.id.lc_all_tab_item_text);
        tvName.setText(title + "");

        AllGridAdapter gridAdapter = new AllGridAdapter(getActivity(), listCityName, isMy);
        int count = gridAdapter.getCount();
        // Rows are the item count divided by 3, rounded up: 7 items give 2 rows remainder 1, so 3
        // rows.
        int remainder = (count % 3);
        int lc = (count / 3);
        if (remainder != 0) {
            lc = lc + 1;
        }

        // Cell height is measured from the first cell with unspecified size specs; this needs at
        // least one item in the adapter.
        View tempView = gridAdapter.getView(0, null, gridView);
        tempView.measure(0, 0);
        int lh = tempView.getMeasuredHeight();
        System.out.println("--AllOperateFragment---getMeasuredHeight----lh:" + lh + "lc:" + lc);

        // The adapter gets the fragment's mode, not isMy, so every grid switches to edit rendering
        // while editing.
        gridAdapter.setEdit(isEdit);
        gridAdapter.setmAllInfo(mAllInfo);

        // Fixes the GridView height to all rows plus a 10 dp gap between rows, so the grid does
        // not scroll inside the list. Example: 3 rows of 200 px with a 30 px gap give 600 + 60 =
        // 660 px.
        int totalHeight = lh * (lc) + DensityUtil.dip2px(getActivity(), 10) * (lc - 1);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
        gridView.setAdapter(gridAdapter);

        // The edit button's visibility is re-derived on every group bind, using the same rules as
        // initViews.
        if (isEdit) {
            layoutEdit.setVisibility(View.GONE);
        } else {
            if (ZjsyApplication.getInstance().getUserType().equals("1")) {
                layoutEdit.setVisibility(View.GONE);
                // 设置不可点击
                layoutEdit.setClickable(false);
            } else {
                layoutEdit.setVisibility(View.VISIBLE);
            }
        }

        // The listener is reset on each bind; tapping takes the backup before startEdit, so that
        // cancel has a snapshot to restore.
        layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backUpMyModule();
                startEdit();
                layoutEdit.setVisibility(View.GONE);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps resolve the cell's key through the module map; when no module is found, the
                // tap does nothing.
                ZjsyCityMainName cityName = listCityName.get(position);
                ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getZjsyModule(cityName.getKey());
                if (entity != null) {
                    // In edit mode, a tap in another group tries to add to the personal list, and
                    // a tap in the personal group removes from it.
                    if (isEdit) {
                        if (!info.equals(mAllInfo)) {
                            List<ZjsyCityMainName> listCityName = mAllInfo.getGridModuleList();
                            if (listCityName == null) {
                                listCityName = new ArrayList<ZjsyCityMainName>();
                            }

                            // Blank padding from getMyGridModule is dropped first, so the cap
                            // counts only real entries; it is checked before the duplicate test.
                            for (int i = listCityName.size() - 1; i >= 0; i--) {
                                if (TextUtils.isEmpty(listCityName.get(i).getKey())) {
                                    listCityName.remove(i);
                                }
                            }
                            if (listCityName.size() >= 7) {
                                Toast.makeText(getActivity(), "最多添加7个应用", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            boolean isSame = false;
                            // A module that is already present is left as it is, so repeated taps
                            // cannot add it twice.
                            for (int i = 0; i < listCityName.size(); i++) {
                                if (cityName.getKey().equals(listCityName.get(i).getKey())) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                ZjsyCityMainName name_cn = new ZjsyCityMainName(entity.getMenuCode(), R.drawable.all_icon_default, entity.getMenuName());
                                name_cn.setMoudleUrl(entity.getMenuHref());
                                name_cn.setMoudlePicUrl(entity.getAndroidIcon());
                                name_cn.setMoudleType(entity.getMenuType());
                                name_cn.setCityClassid(entity.getId());
                                listCityName.add(name_cn);

                                // mMyModule is kept in the same order as the visible list, since
                                // it is what gets saved and what parseAllInfo rebuilds from.
                                mMyModule.add(name_cn.getKey());
                            } else {
                                if (info.equals(mAllInfo)) {
                                    mMyModule.remove(cityName.getKey());
                                }
                            }
                            // The list holds no blank padding now, so during editing the personal
                            // group shows only real entries.
                            mAllInfo.setGridModuleList(listCityName);

                            // Both views showing the personal group are refreshed, and the adapter
                            // is notified so that other groups rebind too.
                            bindViewMy();
                            bindViewOperateMy();
                            if (mAdpter != null) {
                                mAdpter.notifyDataSetChanged();
                            }
                        } else {
                            // Removal path for taps in the personal group; positions past the end
                            // of the list are ignored.
                            List<ZjsyCityMainName> listCityName = mAllInfo.getGridModuleList();
                            if (position >= listCityName.size()) {
                                return;
                            }

                            ZjsyCityMainName deletedName = listCityName.get(position);

                            // Blank padding cells have an empty name and cannot be removed.
                            if (deletedName.getName() != null && !deletedName.getName().equals("")) {
                                mMyModule.remove(deletedName.getKey());

                                // The grid is rebuilt from the shortened key list, so the removal
                                // shows without padding.
                                parseAllInfo();
                                bindViewOperateMy();
                                if (mAdpter != null) {
                                    mAdpter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // Outside edit mode the module is opened, with a password check when its
                        // isPassword value is "1".
                        VerifyManager.getInstance().openModuleWithVerify("1".equals(entity.getIsPassword()), cityName.getKey(), R.id.lc_all_tab_item_grid, getActivity());
                    }
                }
            }

        });

    }

    /**
     * Stores the comma-joined keys under "commenmenus"; an empty list stores "".
     */
    private void saveMyModule() {
        String modules = "";
        for (int i = 0; i < mMyModule.size(); i++) {
            modules = modules + mMyModule.get(i);
            if (i < mMyModule.size() - 1) {
                modules = modules + ",";
            }
        }
        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("commenmenus", modules);
        System.out.println("--------onResume---1-----" + modules);
    }

    /**
     * Rebuilds mAllInfo's grid from mMyModule in order. Keys that no longer resolve to a module
     * are removed from mMyModule itself, so later saves drop them too.
     */
    private void parseAllInfo() {
        try {

            List<ZjsyCityMainName> listCityName = new ArrayList<ZjsyCityMainName>();
            for (int i = 0; i < mMyModule.size(); i++) {
                String key = mMyModule.get(i);
                ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getZjsyModule(key);
                if (entity == null) {
                    // Stepping i back after the removal re-checks the element that shifted into
                    // this index. Example: with ["a","x","b"] and x unknown, x is removed, i goes
                    // back to 1, then "b" is read; the result is ["a","b"].
                    mMyModule.remove(i);
                    i--;
                } else {
                    ZjsyCityMainName name_cn = new ZjsyCityMainName(entity.getMenuCode(), R.drawable.all_icon_default, entity.getMenuName());
                    name_cn.setMoudleUrl(entity.getMenuHref());
                    name_cn.setMoudlePicUrl(entity.getAndroidIcon());
                    name_cn.setMoudleType(entity.getMenuType());
                    name_cn.setCityClassid(entity.getId());
                    listCityName.add(name_cn);
                }

            }

            // No padding is added here, unlike getMyGridModule in bindData.
            mAllInfo.setGridModuleList(listCityName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for the template data, sending the stored templateVersion; the signed parameters follow
     * the same order rule as the update request, with sign put last.
     */
    public void requestTemplate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        String user_id = ZjsyDataDictionary.getInstance(getActivity()).getDataDictionary("user_id");
        params.put("userId", user_id);
        String openid = ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid");
        params.put("openid", openid);
        String templateVersion = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("templateVersion");

        params.put("templateVersion", templateVersion);
        params.put("sign", MD5.getMD5(ParamUtils.getSign(params)));
        System.out.println("---request---REQUEST_TEMPLATELIST----city--send--" + params);

        http.httpRequest(100032, params);
    }

    private List<AllInfo> allInfoList = new ArrayList<AllInfo>();
    private List<String> titleList = new ArrayList<String>();
    private List<String> mMyModule = new ArrayList<String>();
    private List<String> mMyModuleBak = new ArrayList<String>();
    AllInfo mAllInfo = new AllInfo();
    AutoFitRecycleViewAdapter mMenuAdapter;
    AutoFitRecycleViewAdapter mAdpter;
    View vMy;

    @Override
    protected void onPostHandle(int what, Object obj, int code, String message) {
        super.onPostHandle(what, obj, code, message);
        if (ZjsyNetUtil.isSuccess(code)) {
            Gson gson = new Gson();
            switch (what) {
                case 100032:

                    try {
                        ZjsyParseResponse result = (ZjsyParseResponse) obj;
                        // Saves the returned template, then rebinds the whole screen from the
                        // updated cache.
                        DataUtils.saveTemplateData(getActivity(), result);

                        // 通知刷新数据
                        bindData();
                    } catch (Exception e) {
                        System.out.println("------------REQUEST_TEMPLATELIST---city---error---" + e.getMessage());
                        // If saving or rebinding fails, the stored templateVersion is reset to
                        // empty.
                        DataDictionary.newInstance(getActivity()).saveDataDictionaryUser("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;

                case 100117:
                    ZjsyParseResponse result = (ZjsyParseResponse) obj;
                    // When "data" is missing, JSON is null and optString throws inside the try, so
                    // templateInfo stays "".
                    JSONObject JSON = result.getJsonObj().optJSONObject("data");
                    String templateInfo = "";
                    try {
                        templateInfo = JSON.optString("templateInfo");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty server list falls back to the keys of the cached "citygrid" array,
                    // joined the same way as for saving. A parse failure there leaves it empty.
                    if (TextUtils.isEmpty(templateInfo)) {
                        String cityJson = DataDictionary.newInstance(getActivity()).getDataDictionaryUser("citygrid");
                        try {
                            JSONArray jsonArray = new JSONArray(cityJson);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (i == jsonArray.length() - 1) {
                                        templateInfo = templateInfo + jsonArray.optJSONObject(i).optString("key");
                                    } else {
                                        templateInfo = templateInfo + jsonArray.optJSONObject(i).optString("key") + ",";
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty templateInfo splits into a single empty key; parseAllInfo then
                    // drops any key that does not resolve to a module.
                    String[] templateInfoArray = templateInfo.split(",");
                    mMyModule.clear();
                    for (int i = 0; i < templateInfoArray.length; i++) {
                        String tempString = templateInfoArray[i];
                        mMyModule.add(tempString);
                        System.out.println("------app_menu_queryCommenMenus------" + tempString);
                    }

                    // 调用保存的接口，变成string
                    saveMyModule();
                    parseAllInfo();
                    bindViewMy();
                    break;
                // The save succeeded, so the local copy is updated from mMyModule, which already
                // holds the edited keys, and edit mode ends.
                case 100118:
                    saveMyModule();
                    parseAllInfo();
                    // 结束编辑
                    bindViewMy();
                    finishEdit();
                    break;

                default:
                    break;
            }

        } else {
            // Failed query and save requests show the server message when there is one, otherwise
            // a fixed text; a failed 100032 request shows nothing.
            switch (what) {
                case 100117:
                    if (message != null && !message.equals("")) {
                        Toast.makeText(getActivity(), message + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100118:
                    if (message != null && !message.equals("")) {
                        Toast.makeText(getActivity(), message + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
