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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal_demo.adapter.NewMainFragmentAdapter;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.fragments.MyFragment;
import com.gardetia.haian.fragments.NewAllFragment;
import com.gardetia.haian.fragments.NewIndexCityNewFragment;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.DataUtils;
import com.gardetia.haian.utils.FileOperator;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.main.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The main screen: three pages under a tab bar, home (NewIndexCityNewFragment), all services
 * (NewAllFragment) and my (MyFragment). Pages change only through the tabs, switchCurrentTab, or
 * the tab id that screens leave in IpApplication for switchTab ("0" home, "1" all services).
 * <p>
 * Extras: "msg_login" (true when SplashActivity opens it right after logging the user in) has the
 * unread message count fetched at once; "INPUT_PAS_WRONG" (from GridInputActivity after a failed
 * gesture check) keeps the pending password check (ConstRegister.blnShowGrid) instead of clearing
 * it on resume.
 * <p>
 * It also finishes the avatar change that MyFragment starts on it: request 1 (gallery) and 6
 * (camera, picture at FileOperator.FILEPATH_HEADIMAGE) go to the cropper as request 7, whose
 * result is uploaded (100026).
 * The splash ad the user tapped (module key or address that SplashActivity leaves in
 * IpApplication) is opened by the home page when it resumes; the cached menu is loaded here first
 * so that the ad's module is known by then.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {

    public static final int PAGE_HOME = 0;
    public static final int PAGE_ALL = 1;
    public static final int PAGE_MY = 2;

    /**
     * Set in onCreate and cleared when that instance is destroyed, so it is null while no main
     * screen exists.
     */
    private static NewMainActivity instance;

    private CustomViewPager viewPager;
    private ImageView imgHome, imgAll, imgMy;
    private TextView textHome, textAll, textMy;
    private View myDot;
    private int currentIndex = -1;
    private boolean loggedInAtStart;
    private HttpManager http;

    public static NewMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        http = new HttpManager(this, mHandler);
        setContentView(R.layout.ha_new_main);

        viewPager = (CustomViewPager) findViewById(R.id.main_viewpager);
        imgHome = (ImageView) findViewById(R.id.main_tab_home_icon);
        imgAll = (ImageView) findViewById(R.id.main_tab_all_icon);
        imgMy = (ImageView) findViewById(R.id.main_tab_my_icon);
        textHome = (TextView) findViewById(R.id.main_tab_home_text);
        textAll = (TextView) findViewById(R.id.main_tab_all_text);
        textMy = (TextView) findViewById(R.id.main_tab_my_text);
        myDot = findViewById(R.id.main_tab_my_dot);
        findViewById(R.id.main_tab_home).setOnClickListener(this);
        findViewById(R.id.main_tab_all).setOnClickListener(this);
        findViewById(R.id.main_tab_my).setOnClickListener(this);

        // Modules are known from the cached menu before the pages ask the server for it, so that
        // taps and the splash ad's module open at once.
        DataUtils.loadMenuData(this);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(NewIndexCityNewFragment.newInstance());
        fragments.add(NewAllFragment.newInstance());
        fragments.add(MyFragment.newInstance());
        // All three pages stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new NewMainFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        setCurrentTab(PAGE_HOME);

        loggedInAtStart = getIntent().getBooleanExtra("msg_login", false);
        if (loggedInAtStart) {
            updateUnreadCount();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets onResume see the extras of an intent that reached this instance again.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        // The pending password check is kept only when verification asked for it or the gesture
        // check failed; either way the verification flag is used up here.
        if (IpApplication.getInstance().isVERIFY_BLNSHOWGRID()
                || "INPUT_PAS_WRONG".equals(getIntent().getStringExtra("INPUT_PAS_WRONG"))) {
            IpApplication.getInstance().setVERIFY_BLNSHOWGRID(false);
        } else {
            IpApplication.getInstance().setVERIFY_BLNSHOWGRID(false);
            ConstRegister.blnShowGrid = false;
        }
        super.onResume();
        switchTab();
        if ("0".equals(ZjsyApplication.getInstance().getUserType())) {
            updateUnreadCount();
        } else if (myDot != null) {
            myDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_tab_home) {
            setCurrentTab(PAGE_HOME);
        } else if (id == R.id.main_tab_all) {
            setCurrentTab(PAGE_ALL);
        } else if (id == R.id.main_tab_my) {
            setCurrentTab(PAGE_MY);
        }
    }

    /**
     * Applies the tab id left in IpApplication: "0" shows home, "1" all services. The id is used
     * up; other values are left alone.
     */
    public void switchTab() {
        String tabId = IpApplication.getInstance().getTabId();
        if ("0".equals(tabId)) {
            IpApplication.getInstance().setTabId("");
            setCurrentTab(PAGE_HOME);
        } else if ("1".equals(tabId)) {
            IpApplication.getInstance().setTabId("");
            setCurrentTab(PAGE_ALL);
        }
    }

    /**
     * Shows page index (PAGE_HOME, PAGE_ALL or PAGE_MY); other values are ignored.
     */
    public void switchCurrentTab(int index) {
        setCurrentTab(index);
    }

    private void setCurrentTab(int index) {
        if (viewPager == null || index < 0 || viewPager.getAdapter() == null
                || index >= viewPager.getAdapter().getCount()) {
            return;
        }
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
        showTab(index);
    }

    private void showTab(int index) {
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        int selected = getResources().getColor(R.color.zjsy_maincolor_tab);
        int normal = getResources().getColor(R.color.zjsy_maincolor_title);
        imgHome.setImageResource(index == PAGE_HOME ? R.drawable.zjsy_main_cityicon_checked
                : R.drawable.zjsy_main_cityicon_unchecked);
        imgMy.setImageResource(index == PAGE_MY ? R.drawable.zjsy_main_myicon_checked
                : R.drawable.zjsy_main_myicon_unchecked);
        imgAll.setImageResource(R.drawable.icon_more);
        imgAll.setAlpha(index == PAGE_ALL ? 1f : 0.5f);
        textHome.setTextColor(index == PAGE_HOME ? selected : normal);
        textAll.setTextColor(index == PAGE_ALL ? selected : normal);
        textMy.setTextColor(index == PAGE_MY ? selected : normal);
    }

    /**
     * Asks the server how many messages of the logged-in user are unread (100093); the "my" tab
     * shows a dot while there are any. Without a logged-in user nothing is asked.
     */
    public void updateUnreadCount() {
        String userId = ZjsyDataDictionary.getInstance(this).getDataDictionary("user_id");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        http.httpRequest(100093, params);
    }

    @Override
    public void onBackPressed() {
        // Back sends the app to the background instead of closing the main screen.
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // A picture from the gallery: a content Uri is resolved to its file path, a
                // plain file Uri is used as it is.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String path;
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(uri,
                                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor == null) {
                            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        path = cursor.moveToFirst()
                                ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                                : null;
                        cursor.close();
                        if (path == null) {
                            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        path = uri.getPath();
                    }
                    startCrop(path);
                }
                break;
            case 6:
                // The camera wrote the picture to the head image file.
                startCrop(Uri.parse(FileOperator.FILEPATH_HEADIMAGE).getPath());
                break;
            case 7:
                if (data != null) {
                    String path = data.getStringExtra("path");
                    Log.i("NewMainActivity", "cropped avatar: " + path);
                    if (!TextUtils.isEmpty(path)) {
                        requestUploadUserAvatar(path);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void startCrop(String path) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 7);
    }

    /**
     * Uploads the cropped avatar (100026). The sign covers every parameter put before it.
     */
    private void requestUploadUserAvatar(String imagePath) {
        Map<String, String> datamap = new HashMap<String, String>();
        datamap.put("fileName", "regist" + UUID.randomUUID().toString());
        datamap.put("filePath", imagePath);
        datamap.put("t", VolleyUtil.getDate());
        datamap.put("sign_type", "md5");
        datamap.put("sign", MD5.getMD5(ParamUtils.getSign(datamap)));
        http.httpRequest(100026, datamap);
    }

    @Override
    protected void onPostHandle(int requestType, Object obj, int code, String desc) {
        super.onPostHandle(requestType, obj, code, desc);
        if (ZjsyNetUtil.isSuccess(code)) {
            switch (requestType) {
                case 100026:
                    // "body" holds the new avatar's address; the "my" page reloads the user.
                    String url = ((ZjsyParseResponse) obj).getJsonObj().optString("body");
                    ZjsyDataDictionary.getInstance(this).saveDataDictionary("user_avatorurl", url);
                    ZjsyApplication.getInstance().updateUserInfo();
                    break;
                case 100093:
                    Object data = ((ZjsyParseResponse) obj).getData();
                    int unread = data instanceof JSONObject ? ((JSONObject) data).optInt("unreaMsgCount") : 0;
                    myDot.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } else if (requestType == 100026) {
            ZjsyNetUtil.showNetworkError(this, requestType, code, desc);
        }
    }

    /**
     * Nothing is saved, so a re-created main screen builds its pages afresh instead of restoring
     * fragments the new adapter does not know.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
