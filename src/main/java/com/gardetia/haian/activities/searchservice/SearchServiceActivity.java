/*
 * Lets the user search the app's modules by keyword, shows recent search keys and popular modules,
 * and opens a chosen module through VerifyManager. Each text change or IME search sends request
 * 100087 with the keyword and the stored phone number. The reply comes back in onPostHandle, where
 * setData fills the result list or the not-found panel. Only one search is in flight at a time:
 * isSendingRequest blocks new sends, newKeyWord keeps the latest keyword typed meanwhile, and it
 * is sent when the reply arrives. At most one of the three panels, initial, results and not-found,
 * is set visible by each handler.
 */
package com.gardetia.haian.activities.searchservice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.MyStatusBarUtil;
import com.gardetia.haian.utils.VerifyManager;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The initinfo, searchresult and notfound panels are toggled as a group by every handler below, so
 * a change to one state must update all three.
 */
public class SearchServiceActivity extends BaseActivity {
    private ListView modulesearch_resultlist;//搜索结果
    private EditText modulesearch_input;//搜索框
    private RelativeLayout modulesearch_initinfo;//初始词
    private RelativeLayout modulesearch_searchresult;//结果
    private RelativeLayout modulesearch_notfound;//没有结果提示
    private TextView modulesearch_notfoundtip;//提示内容
    private LinearLayout modulesearch_recentuselayout;//最近常用
    private TextView modulesearch_operate;

    private RelativeLayout modulesearch_titlebar;
    private RelativeLayout modulesearch_delinput;//删除输入
    private RelativeLayout modulesearch_clearkeyword;//清除关键字

    private HttpManager http;
    private Gson gson;
    private List<ZjsyCityModuleEntity> popularEntityList;//最近常用
    /**
     * This list is replaced on each successful search reply, and result-list positions index into
     * it.
     */
    private List<ZjsyCityModuleEntity> zjsyCityModuleEntityList;//从服务器拉取的整体数据
    private JSONArray mJsonArrayoudleList;//请求的数组详情

    /**
     * Holds the keyword of the search sent last; setData uses it in the not-found text and the
     * result click saves it to history.
     */
    private String currentKeyWord;//当前所请求的搜索词
    /**
     * A search keyword that is waiting while a request is in flight. An empty string means nothing
     * is waiting, and each later keyword overwrites the one before.
     */
    private String newKeyWord;//新的搜索词

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modulesearch_main);
        // The request codes used with http (100086, 100087) are the ones onPostHandle switches on.
        http = new HttpManager(this, mHandler);

        // init runs before the popular request, so the recent-use layout and listeners exist
        // before any reply can fill them.
        init();

        sendPopularKey();//请求最近常用
    }

    /*
     *
     *初始化事件绑定
     * */
    private void init() {
        gson = new Gson();
        popularEntityList = new ArrayList<>();
        zjsyCityModuleEntityList = new ArrayList<>();
        modulesearch_initinfo = (RelativeLayout) findViewById(R.id.modulesearch_initinfo);
        modulesearch_searchresult = (RelativeLayout) findViewById(R.id.modulesearch_searchresult);
        modulesearch_notfound = (RelativeLayout) findViewById(R.id.modulesearch_notfound);
        modulesearch_input = (EditText) findViewById(R.id.modulesearch_input);
        modulesearch_resultlist = (ListView) findViewById(R.id.modulesearch_resultlist);
        modulesearch_notfoundtip = (TextView) findViewById(R.id.modulesearch_notfoundtip);
        modulesearch_clearkeyword = (RelativeLayout) findViewById(R.id.modulesearch_clearkeyword);//清除历史记录
        modulesearch_delinput = (RelativeLayout) findViewById(R.id.modulesearch_delinput);//删除输入内容
        modulesearch_titlebar = (RelativeLayout) findViewById(R.id.modulesearch_titlebar);
        modulesearch_recentuselayout = (LinearLayout) findViewById(R.id.modulesearch_recentuselayout);

        //清除输入
        modulesearch_delinput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the TextWatcher below, which hides the delete
                // button and drops any waiting keyword.
                modulesearch_input.setText("");
                ModuleSearchManager manager = ModuleSearchManager.getInstance();
                manager.showSearchKeyView(SearchServiceActivity.this, modulesearch_initinfo);
                modulesearch_initinfo.setVisibility(View.VISIBLE);
                modulesearch_searchresult.setVisibility(View.INVISIBLE);
                modulesearch_notfound.setVisibility(View.INVISIBLE);
            }
        });
        //清除关键字
        modulesearch_clearkeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog dialog = new CustomDialog(SearchServiceActivity.this,
                        "提示", "确认删除搜索历史？", "确定", "取消");
                dialog.show();
                // doCancel is empty, so cancelling only closes the dialog and the history stays as
                // it is.
                dialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        ModuleSearchManager manager = ModuleSearchManager.getInstance();
                        manager.clearSearchKeys();
                        manager.showSearchKeyView(SearchServiceActivity.this, modulesearch_initinfo);
                    }

                    @Override
                    public void doCancel() {

                    }
                });
            }
        });

        //结果点击
        modulesearch_resultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ModuleSearchManager manager = ModuleSearchManager.getInstance();
                manager.showSearchKeyView(SearchServiceActivity.this, modulesearch_initinfo);
                // Saves the keyword of the last sent request, which may differ from the box text
                // if a newer keyword is still waiting.
                manager.addSearchKey(currentKeyWord);

                // setData gives the adapter this same list object, so a list position maps
                // straight to an entity.
                ZjsyCityModuleEntity zjsyCityModuleEntity = zjsyCityModuleEntityList.get(position);
                // Only the string "1" turns on verification. Null or any other value gives false,
                // and the constant-first equals never throws.
                boolean isCustomBordered = "1".equals(zjsyCityModuleEntity.getIsPassword()) ? true : false;
                VerifyManager.getInstance().openModuleWithVerify(isCustomBordered, zjsyCityModuleEntity.getMenuCode(), view.getId(), SearchServiceActivity.this);
            }
        });

        //搜索按钮点击
        modulesearch_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions are ignored. Returning false lets the framework carry on
                // with its default handling of the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = modulesearch_input.getText().toString();
                    currentKeyWord = keyword;
                    ModuleSearchManager manager = ModuleSearchManager.getInstance();
                    manager.showSearchKeyView(SearchServiceActivity.this, modulesearch_initinfo);
                    manager.addSearchKey(currentKeyWord);
                    // With an empty box no request is sent and the initial panel is restored.
                    if (keyword != null && !keyword.equals("")) {
                        startSendSearchRequest("" + keyword);
                    } else {
                        modulesearch_initinfo.setVisibility(View.VISIBLE);
                        modulesearch_searchresult.setVisibility(View.INVISIBLE);
                        modulesearch_notfound.setVisibility(View.INVISIBLE);
                    }
                }
                return false;
            }
        });

        //搜索框输入
        modulesearch_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts or queues a search, so typing sends requests as the user
                // types, not only on the search key.
                String keyword = editable.toString();
                if (keyword != null && !keyword.equals("")) {
                    modulesearch_delinput.setVisibility(View.VISIBLE);
                    startSendSearchRequest("" + keyword);
                } else {
                    // Dropping the waiting keyword means that, once the in-flight reply arrives,
                    // checkNewSearch restores the initial panel instead of searching for text the
                    // user has erased.
                    newKeyWord = "";
                    modulesearch_delinput.setVisibility(View.INVISIBLE);
                    modulesearch_initinfo.setVisibility(View.VISIBLE);
                    modulesearch_searchresult.setVisibility(View.INVISIBLE);
                    modulesearch_notfound.setVisibility(View.INVISIBLE);
                }
            }
        });

        //取消按钮点击
        modulesearch_operate = (TextView) findViewById(R.id.modulesearch_operate);
        modulesearch_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //历史纪录按钮点击
        ModuleSearchManager manager = ModuleSearchManager.getInstance();
        manager.showSearchKeyView(this, modulesearch_initinfo);
        manager.setOnSearchItemClickListener(new ModuleSearchManager.OnSearchItemClickListener() {
            @Override
            public void onClick(String keyword) {
                modulesearch_input.setText(keyword);
                // Puts the cursor at the end of the keyword that was filled in.
                modulesearch_input.setSelection(keyword.length());
                startSendSearchRequest("" + keyword);
            }
        });

        //最近常用按钮点击
        ModuleSearchManager popularManager = ModuleSearchManager.getInstance();
        popularManager.showPopularKeyView(this, modulesearch_recentuselayout);
        popularManager.setOnSePopularItemClickListener(new ModuleSearchManager.OnPopularItemClickListener() {

            @Override
            public void onPopularClick(ZjsyCityModuleEntity item) {
                boolean isCustomBordered = "1".equals(item.getIsPassword()) ? true : false;
                // The fixed 300 takes the place of the view id that the result-list click passes.
                VerifyManager.getInstance().openModuleWithVerify(isCustomBordered, item.getMenuCode(), 300, SearchServiceActivity.this);
            }
        });

    }

    /***
     * 搜索返回失败后，查看新搜索
     */
    private void checkNewSearchNetworkError() {
        // After a failed search, a waiting keyword is retried first. If the box is not empty, the
        // network-error panel is then shown anyway, until the retry's reply replaces it.
        if (newKeyWord != null && !newKeyWord.equals("")) {
            startSendSearchRequest(newKeyWord);
        }
        String keyword = modulesearch_input.getText().toString();
        if (keyword != null && !keyword.equals("")) {
            modulesearch_initinfo.setVisibility(View.INVISIBLE);
            modulesearch_searchresult.setVisibility(View.INVISIBLE);
            modulesearch_notfound.setVisibility(View.VISIBLE);
            modulesearch_notfoundtip.setText("网络开小差了，请检查网络。");
        }
    }

    /*
     * 判断搜索框是否为空
     * */
    private void checkNewSearch() {
        // Runs after a successful reply. A waiting keyword is sent now; otherwise, if the user
        // cleared the box while the request was in flight, the results setData just showed are
        // hidden again.
        if (newKeyWord != null && !newKeyWord.equals("")) {
            startSendSearchRequest(newKeyWord);
        } else {
            String keyword = modulesearch_input.getText().toString();
            if (keyword == null || keyword.equals("")) {
                modulesearch_initinfo.setVisibility(View.VISIBLE);
                modulesearch_searchresult.setVisibility(View.INVISIBLE);
                modulesearch_notfound.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the results or not-found view for the initial panel. Only a back press
        // from the initial panel closes the activity.
        if (modulesearch_searchresult.getVisibility() == View.VISIBLE ||
                modulesearch_notfound.getVisibility() == View.VISIBLE) {
            ModuleSearchManager.getInstance().showSearchKeyView(this, modulesearch_initinfo);
            modulesearch_input.setText("");
            modulesearch_initinfo.setVisibility(View.VISIBLE);
            modulesearch_searchresult.setVisibility(View.INVISIBLE);
            modulesearch_notfound.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set only in sendSearchRequest and cleared only in onPostHandle for request 100087, on
     * success and on failure alike. If no reply ever arrives, every later keyword just waits.
     */
    private boolean isSendingRequest = false;//是否发送请求

    //开始发送搜索请求
    private void startSendSearchRequest(String newKeyword) {
        //防止重复发送请求
        if (isSendingRequest) {
            // Example: typing "a", "ab" and "abc" quickly sends "a". Then "ab" waits and "abc"
            // overwrites it, and after the reply for "a", checkNewSearch sends "abc". "ab" is
            // never sent.
            newKeyWord = newKeyword;
        } else {
            sendSearchRequest(newKeyword);
            // Clearing after the send keeps the keyword from being sent twice.
            newKeyWord = "";
        }
    }

    /*
     * 发送搜索请求
     * */
    private void sendSearchRequest(String keyword) {
        isSendingRequest = true;
        // Updating currentKeyWord here makes the not-found text name the keyword actually
        // requested.
        currentKeyWord = keyword;
        ModuleSearchManager manager = ModuleSearchManager.getInstance();
        manager.showSearchKeyView(SearchServiceActivity.this, modulesearch_initinfo);
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("searchKey", keyword);
        // The phone number is read from the data dictionary under "user_phone" and sent with the
        // keyword.
        String phone = ZjsyDataDictionary.getInstance(SearchServiceActivity.this).getDataDictionary("user_phone");
        hashMap.put("phone", phone);
        http.httpRequest(100087, hashMap);
    }

    /**
     * 发送最近常用请求
     */
    private void sendPopularKey() {
        Map<String, String> hashMap = new HashMap<String, String>();
        // The popular-modules request carries no parameters.
        http.httpRequest(100086, hashMap);
    }

    /**
     * 设置搜索结果数据
     */
    private void setData(Object data) {
        JSONObject jsonObject;
        try {
            // A null or non-JSONObject reply throws here, and the catch shows the not-found panel.
            jsonObject = (JSONObject) data;
            // optJSONArray returns null when the key is missing. The toString call then throws,
            // and the catch below shows the not-found panel for the current keyword.
            JSONArray jsonArray = jsonObject.optJSONArray("haAppMenus");
            mJsonArrayoudleList = jsonArray;
            List<ZjsyCityModuleEntity> datas = gson.fromJson(jsonArray.toString(), new TypeToken<List<ZjsyCityModuleEntity>>() {
            }.getType());
            // This list is replaced before the empty check, so after an empty reply, result clicks
            // would index an empty list. The results panel is hidden in that case.
            zjsyCityModuleEntityList = datas;
            if (datas == null || datas.size() == 0) {
                modulesearch_notfoundtip.setText("抱歉没有找到“" + currentKeyWord + "”的相关结果");
                modulesearch_searchresult.setVisibility(View.INVISIBLE);
                modulesearch_notfound.setVisibility(View.VISIBLE);
                modulesearch_initinfo.setVisibility(View.INVISIBLE);
            } else {
                ModuleSearchResultAdapter moduleSearchResultAdapter = new ModuleSearchResultAdapter(this, zjsyCityModuleEntityList);
                // Passes the current box text, not currentKeyWord, so a newer keyword waiting to
                // be sent is the one handed to the adapter.
                moduleSearchResultAdapter.setKeyWord(modulesearch_input.getText().toString());
                modulesearch_resultlist.setAdapter(moduleSearchResultAdapter);
                modulesearch_searchresult.setVisibility(View.VISIBLE);
                modulesearch_notfound.setVisibility(View.INVISIBLE);
                modulesearch_initinfo.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure is shown to the user the same way as an empty result.
            modulesearch_notfoundtip.setText("抱歉没有找到“" + currentKeyWord + "”的相关结果");
            modulesearch_searchresult.setVisibility(View.INVISIBLE);
            modulesearch_notfound.setVisibility(View.VISIBLE);
            modulesearch_initinfo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPostHandle(int requestCode, Object response, int result,
                                String message) {
        // The base class handles the reply first; the page-specific handling follows.
        super.onPostHandle(requestCode, response, result, message);

        if (ZjsyNetUtil.isSuccess(result)) {
            JSONArray jsonArray;
            List<ZjsyCityModuleEntity> datas;
            JSONObject jsonObject;
            switch (requestCode) {
                case 100087:
                    jsonObject = (JSONObject) ((ZjsyParseResponse) response).getData();
                    // The flag is cleared before checkNewSearch, so a waiting keyword is sent
                    // rather than queued again behind a request that has finished.
                    isSendingRequest = false;
                    System.out.println("------searchBykeyWord-success---" + response);
                    setData(jsonObject);

                    checkNewSearch();
                    break;
                case 100086:
                    jsonObject = (JSONObject) ((ZjsyParseResponse) response).getData();
                    // Without "haAppMenuPopulars" the popular list and its layout are left
                    // unchanged.
                    jsonArray = jsonObject.optJSONArray("haAppMenuPopulars");
                    if (jsonArray == null) {
                        break;
                    }
                    datas = gson.fromJson(jsonArray.toString(), new TypeToken<List<ZjsyCityModuleEntity>>() {
                    }.getType());
                    popularEntityList = datas;
                    // An empty popular list keeps whatever the layout already shows.
                    if (datas != null && datas.size() != 0) {
                        ModuleSearchManager manager = ModuleSearchManager.getInstance();
                        manager.addPopularMenu(popularEntityList);
                        manager.showPopularKeyView(this, modulesearch_recentuselayout);
                    }
                    break;
            }
        } else {
            // Only search failures are handled. A failed popular request is ignored apart from the
            // base class handling.
            if (requestCode == 100087) {
                isSendingRequest = false;
                // The server message is shown only when it is not empty.
                if (message != null && !message.equals("")) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                checkNewSearchNetworkError();
            }
        }
    }

    //更改状态栏
    @Override
    protected void setStatusBar() {
        // The status bar is tinted with color_f5, and light mode is turned on so its icons stay
        // readable on that background.
        int colorId = getResources().getColor(R.color.color_f5);
        MyStatusBarUtil.setColor(this, colorId, 0);
        setMiuiStatusBar(colorId);
    }

    /**
     * Sets the generic light-status-bar flag, then calls MyStatusBarUtil's MIUI and Flyme
     * light-mode helpers, with the same color applied once more before them.
     */
    protected void setMiuiStatusBar(int color) {
        // 设置状态栏字体颜色为黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        MyStatusBarUtil.setColor(this, color, 0);
        MyStatusBarUtil.MIUISetStatusBarLightMode(getWindow(), true);
        MyStatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), true);
    }
}
