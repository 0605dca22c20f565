/*
 * Base activity for fragment screens. onCreate builds the shared helpers (Gson, request client,
 * photo picker, user helper, progress dialog, DataManager) and registers in ActivityStack, which
 * finish() undoes. On Build.VERSION_CODES.O with a translucent or floating window it clears the
 * fixed orientation by reflection and ignores later orientation requests. Permissions flow from
 * checkPermissions through onRequestPermissionsResult to the onPermissionGranted and
 * onPermissionDenied hooks. Camera and album results return in onActivityResult and go to the
 * picker, an upload, a path listener or onPathPicked.
 */
package com.qualenex.directbank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.jsnx.user.client.callback.UploadCallback;
import com.melvitix.jsnx.user.client.photo.PhotoPicker;
import com.melvitix.jsnx.user.client.util.ImageUtil;
import com.melvitix.jsnx.user.client.util.StatusBarUtil;
import com.melvitix.jsnx.user.client.util.UserHelper;
import com.melvitix.mobile.app.ActivityStack;
import com.melvitix.mobile.net.HttpRequestClient;
import com.melvitix.mobile.net.RequestCallback;
import com.melvitix.mobile.net.RequestClient;
import com.melvitix.mobile.util.CountdownHelper;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.LogUtil;
import com.melvitix.mobile.util.ToastUtil;
import com.melvitix.mobile.util.UriUtil;
import com.google.gson.Gson;
import com.qualenex.directbank.data.DataManager;
import com.qualenex.directbank.data.DatabaseHelper;
import com.webank.mbank.ocr.WbCloudOcrSDK;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Static, so it holds the mode of the last setupTitleBar call from any instance.
     */
    public static int titleMode = -1;
    /**
     * Self reference set in onCreate; null before it runs.
     */
    public BaseFragmentActivity activity;
    /**
     * goBack, the back key and the title back icon finish the activity only while this is true;
     * title mode 2 clears it.
     */
    public boolean backEnabled = true;
    public RequestClient requestClient;
    public PhotoPicker photoHelper;
    public Gson gson;

    /**
     * The camera result is read from this field rather than the returned intent, so it is saved
     * and restored across activity recreation.
     */
    public String imagePath;

    public ProgressDialog progressDialog;

    public Context appContext;

    public UserHelper userClient;

    public String extraText = "";
    public String secondaryText = "";
    public WbCloudOcrSDK.WBOCRTYPEMODE ocrMode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal;
    private DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 the platform's Activity.onCreate throws IllegalStateException for a
        // translucent or floating activity with a fixed orientation, so the orientation is cleared
        // before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            boolean result = clearFixedOrientation();
            LogUtil.debug("activity", "onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);

        activity = this;
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }

        LogUtil.logLifecycle(activity, "onCreate");

        gson = new Gson();
        appContext = activity.getApplicationContext();

        // Goes through the override below, which drops this request in the API 26 translucent
        // case.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        userClient = new UserHelper(activity);
        photoHelper = new PhotoPicker(activity);

        // The request client is created before registration, so any page reached through
        // ActivityStack finds it set.
        initRequestClient();
        ActivityStack.addActivity(activity);

        initProgressDialog();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Each activity gets its own DataManager over a new DatabaseHelper.
        dataManager = new DataManager(databaseHelper);


    }

    /**
     * Stores the form through DataManager under a fixed mode string, then dismisses the progress
     * dialog whether or not it was showing.
     */
    public void submitData(String formId, String formData, String flowId) {
        dataManager.save(activity, formId, "data_mode_mid", formData, flowId);
        dismissProgress();
    }

    /**
     * Reset to 60 by resetSmsButton.
     */
    int countdownSeconds = 60;
    CountdownHelper countdownHelper = new CountdownHelper(this);

    /**
     * Any existing dialog is dismissed before being replaced, so repeated calls leave no orphan
     * dialog; the later setCancelable(false) is the one that holds.
     */
    public void initProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (Build.VERSION.SDK_INT >= 14) {
            progressDialog = new ProgressDialog(this);
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setInverseBackgroundForced(true);
        }
        progressDialog.setMessage("加载中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the internal Window styleable and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating by reflection; any failure returns false, leaving the
     * orientation workaround off.
     */
    private boolean isTranslucentActivity() {
        boolean result = false;
        try {
            Class styleableRClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableRClass.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);
            TypedArray ta = this.obtainStyledAttributes(windowStyleable);
            Method isTranslucentOrFloatingMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloatingMethod.setAccessible(true);
            result = (boolean) isTranslucentOrFloatingMethod.invoke(null, ta);
            isTranslucentOrFloatingMethod.setAccessible(false);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into Activity's private mActivityInfo; false when the
     * field cannot be reached, and the result is only logged.
     */
    private boolean clearFixedOrientation() {
        boolean result;
        try {
            Field fieldActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            fieldActivityInfo.setAccessible(true);
            ActivityInfo objectActivityInfo = (ActivityInfo) fieldActivityInfo.get(this);
            objectActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            fieldActivityInfo.setAccessible(false);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same test as onCreate, so the cleared orientation is not set back to a fixed one.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentActivity()) {
            LogUtil.debug("activity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.logLifecycle(activity, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtil.logLifecycle(activity, "onStart");
        // Runs on every onStart, after the subclass has set its content view, so the statusBar
        // placeholder can be found.
        setupStatusBar();
    }

    /**
     * On Lollipop and later the status bar is transparent and content lays out under it, with the
     * statusBar placeholder sized to its height; KitKat uses the translucent flag; older versions
     * hide the placeholder, and layouts without one skip sizing.
     */
    public void setupStatusBar() {
        View statusBarView = getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.statusBar);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (statusBarView != null) {
                statusBarView.setVisibility(View.VISIBLE);
                statusBarView.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(this);
                // Reassigning the mutated params triggers a relayout with the new height.
                statusBarView.setLayoutParams(statusBarView.getLayoutParams());
            }

        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (statusBarView != null) {
                statusBarView.setVisibility(View.VISIBLE);
                statusBarView.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(this);
                statusBarView.setLayoutParams(statusBarView.getLayoutParams());
            }
        } else {
            if (statusBarView != null) {
                statusBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mode 0 shows only the back icon, 1 adds the right text, 2 hides all and disables back, 3 and
     * 4 show back and right icons; any other mode re-enables back without touching visibility, and
     * every mode needs ivLeft in the layout.
     */
    protected void setupTitleBar(String title, int mode) {
        titleMode = mode;
        switch (mode) {
            case 0:
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);

                findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;

            case 1:
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);

                findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.VISIBLE);
                break;

            case 2:
                backEnabled = false;

                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);

                findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;

            case 3:
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);

                findViewById(R.id.ivRight).setVisibility(View.VISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;

            case 4:
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);

                findViewById(R.id.ivRight).setVisibility(View.VISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;

            default:
                backEnabled = true;
        }
        // The back icon goes through goBack, so backEnabled applies to it as well.
        findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void initRequestClient() {
        requestClient = new HttpRequestClient(activity);
    }

    public void goBack() {
        if (backEnabled) {
            activity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void fillSpinner(Spinner spinner, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_drop);
        spinner.setAdapter(adapter);
    }

    /**
     * True only when every permission is granted; an empty list counts as granted.
     */
    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below API 23 permissions are granted at install, so the hook runs directly; otherwise it
     * runs now when all are held, or later from onRequestPermissionsResult.
     */
    public void checkPermissions(int actionCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, actionCode);
            } else {
                onPermissionGranted(actionCode);
            }
        } else {
            onPermissionGranted(actionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only these codes are routed on. Just the first result is checked, so a
        // multi-permission request counts as granted when its first permission is.
        switch (requestCode) {
            case 101:
            case 102:
            case 103:
            case 1004:
                // an interrupted request delivers empty results and counts as denied
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(requestCode);
                } else {
                    ToastUtil.show(activity, "您拒绝授权,会导致功能无法正常使用，可以在系统设置中重新开启权限");
                    onPermissionDenied(requestCode);
                }
                break;
        }
    }

    /**
     * 101 stores the capture path in imagePath, which the REQUEST_CAMERA result reads. Codes not listed do
     * nothing here.
     */
    protected void onPermissionGranted(int code) {
        switch (code) {
            case 101:
                if (photoHelper != null) {
                    imagePath = photoHelper.takePhoto();
                }
                break;
            case 103:
                if (photoHelper != null) {
                    photoHelper.openAlbum();
                }
                break;
        }
    }

    /**
     * Runs after the denial toast for the routed request codes.
     */
    protected void onPermissionDenied(int code) {
    }

    public void resetSmsButton(TextView view) {
        // The countdown is cancelled by the view's id, then label, enabled state and
        // countdownSeconds return to their starting values.
        countdownHelper.cancel(view.getId());
        view.setEnabled(true);
        view.setText("获取验证码");
        countdownSeconds = 60;
    }

    public void onTitle(String title) {
    }

    /**
     * Starts the page's OCR scan; pages that scan documents override it.
     */
    public void startOcr(String result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving imagePath as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        Uri uri;
        switch (requestCode) {
            case PhotoPicker.REQUEST_CAMERA:
                if (photoHelper.getMode() == PhotoPicker.MODE_HANDLE) {
                    // imagePath must be non-null here, as new File(null) throws; in handle mode
                    // the picker's return replaces it.
                    imagePath = photoHelper.handleResult(PhotoPicker.REQUEST_CAMERA, Uri.fromFile(new File(imagePath)));
                } else {
                    // Priority is upload callback, then path listener, then the onPathPicked hook.
                    if (photoHelper.uploadCallback != null) {
                        uploadIdentityImage(imagePath, photoHelper.uploadCallback);
                    } else if (photoHelper.pathListener != null) {
                        photoHelper.pathListener.onPicked(PhotoPicker.REQUEST_CAMERA, imagePath);
                    } else {
                        onPathPicked(imagePath);
                    }
                }
                break;

            case PhotoPicker.REQUEST_ALBUM:
                // The gallery result needs the returned intent; unlike REQUEST_CAMERA there is no
                // onPathPicked fallback.
                if (data != null) {
                    uri = data.getData();
                    if (photoHelper.getMode() == PhotoPicker.MODE_HANDLE) {
                        imagePath = photoHelper.handleResult(PhotoPicker.REQUEST_ALBUM, uri);
                    } else {
                        // The content URI is resolved to a file path before being uploaded or
                        // handed to the listener.
                        imagePath = UriUtil.getPath(appContext, uri);

                        if (photoHelper.uploadCallback != null) {
                            uploadIdentityImage(imagePath, photoHelper.uploadCallback);
                        } else if (photoHelper.pathListener != null) {
                            photoHelper.pathListener.onPicked(PhotoPicker.REQUEST_ALBUM, imagePath);
                        }
                    }
                }
                break;
        }
    }

    protected void onPathPicked(String path) {
    }

    /**
     * Sends one ImgList entry holding the file name, a fixed ParaName and the image encoded by
     * ImageUtil; only a success reaches the callback, and a null callback is skipped.
     */
    public void uploadIdentityImage(final String imagePath, final UploadCallback callback) {
        Map<String, String> params = new HashMap<>();
        JSONArray imageArray = new JSONArray();

        JSONObject imageJson = new JSONObject();
        JsonUtil.put(imageJson, "OrgImgName", new File(imagePath).getName());
        JsonUtil.put(imageJson, "ParaName", "IdentifyHandImg");
        JsonUtil.put(imageJson, "FileStream", ImageUtil.encodeImage(appContext, imagePath, 100));
        imageArray.put(imageJson);

        params.put("ImgList", imageArray.toString());

        requestClient.request("UserIdentityImg.do", params, new RequestCallback<JSONObject>() {

            @Override
            public void onSuccess(final JSONObject result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    @Override
    public void finish() {
        Log.e("finish()", "" + getLocalClassName());
        // Removal is keyed by the class, not this instance.
        ActivityStack.removeActivity(activity.getClass());
        super.finish();
    }

    /**
     * Starts as the local clock at construction and is replaced by the server value when
     * fetchTimeStamp succeeds.
     */
    protected String timeStamp = String.valueOf(System.currentTimeMillis());

    @Override
    protected void onDestroy() {
        Log.e("onDestroy()", "" + getLocalClassName());
        if (requestClient != null) {
            requestClient = null;
        }
        super.onDestroy();
    }

    /**
     * A non-null listener picks the ActivityStack overload that reports a result back; the shorter
     * overloads pass null for the missing arguments.
     */
    public void openPage(Class<?> cls, Object params, ActivityStack.OnResultListener listener) {
        if (listener != null) {
            ActivityStack.startActivity(activity, cls, params, listener);
        } else {
            ActivityStack.startActivity(activity, cls, params);
        }
    }

    public void openPage(Class<?> cls, Object params) {
        openPage(cls, params, null);
    }

    public void openPage(Class<?> cls) {
        openPage(cls, null, null);
    }

    protected void fetchTimeStamp() {
        // Failures are ignored, so timeStamp keeps its previous value.
        requestClient.request("TimeStampGet.do", null, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                timeStamp = JsonUtil.getString(jsonObject, "TimeStamp");
            }

            @Override
            public void onFailure(final Activity activity, final String error) {
            }
        }, false);
    }
}
