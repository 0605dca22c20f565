/*
 * Runs a guided face-liveness check through the CLLC SDK and returns the verification result to
 * its caller. initView turns the whitespace-separated motion names from the intent into codes 0–3
 * and stores them in mDetectList, configures the SDK and registers a listener. SDK callbacks drive
 * the prompt text, animation, sound and one progress dot per motion. Timeouts and interruptions
 * stop the detector and open an alert whose click restarts from the first motion. A verification
 * callback with code 1000 passes its JSON to dataAnalysis, which ends in skipResultActivity.
 */
package com.gardetia.haian.activities.clcheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.cllc.CLLCSDKManager;
import com.chuanglan.cllc.listener.LivenessListener;
import com.chuanglan.cllc.modle.CLLCImageResult;
import com.chuanglan.cllc.modle.CLLCParameter;
import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.utils.MyStatusBarUtil;
import com.gardetia.haian.views.LoadingDiaolog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two dialog handles, ocrAlertDialog for interruptions and m_Dialog for the verifying
 * spinner, each nulled when closed so it can be recreated.
 */
public class LivenessActivity extends BaseActivity {
    private LFGifView mGvView;
    private TextView mNoteTextView;
    private ViewGroup mVGBottomDots;
    /**
     * Motion codes in request order, filled in initView with 0 blink, 1 nod, 2 mouth, 3 yaw; index
     * i matches dot child i in mVGBottomDots. An unrecognised name keeps the int default 0 and is
     * treated as blink.
     */
    private int[] mDetectList = null;
    private String[] mMotionList = null;
    /**
     * Overwritten in initView by Bundle.getBoolean, which yields false when the extra is absent.
     */
    private boolean mSoundNoticeOrNot = true;
    private static final int CURRENT_ANIMATION = -1;
    private OcrAlertDialog ocrAlertDialog;
    private RelativeLayout rl_back;
    private Context mContext;
    private CameraOverlapFragment cameraOverlapFragment;
    private LoadingDiaolog m_Dialog;
    public static final String YAW = "YAW";
    public static final String BLINK = "BLINK";
    public static final String NOD = "NOD";
    public static final String MOUTH = "MOUTH";
    /**
     * Must be present: initView splits it without a null check, e.g. "BLINK nod" gives two
     * motions.
     */
    public static final String EXTRA_MOTION_SEQUENCE =
            "com.linkface.liveness.motionSequence";
    private OcrMediaPlayer mMediaPlayer = new OcrMediaPlayer();

    /**
     * Intent extra keys read in initView and copied into the SDK parameters.
     */
    public static final String SOUND_NOTICE = "soundNotice";
    public static final String OUTTYPE = "outType";
    public static final String COMPLEXITY = "complexity";
    private ImageView iv_test;
    public static final String NAME = "name";
    public static final String CAR_NO = "cardNo";
    public static final String IS_HACK = "isHack";

    @Override
    protected void setStatusBar(){
        MyStatusBarUtil.setColor(this, Color.parseColor("#ffffff"), 0);
        MyStatusBarUtil.StatusBarDarkMode(this.getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before initView, which looks up views and the camera fragment by id.
        setContentView(R.layout.activity_liveness);
        mContext = this;
        initView();
    }

    private void initView() {
        mGvView = findViewById(R.id.id_gv_play_action);
        mNoteTextView = findViewById(R.id.noteText);
        rl_back = findViewById(R.id.rl_back);
        iv_test = findViewById(R.id.iv_test);
        Intent intent = getIntent();
        // Fragment that owns the detector; setLivenessState stops or resets it through this
        // reference.
        cameraOverlapFragment = (CameraOverlapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.overlapFragment);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getExtras() must be non-null, since it is dereferenced immediately.
        Bundle extras = intent.getExtras();
        mMotionList = extras.getString(EXTRA_MOTION_SEQUENCE).split("\\s+");
        String[] strings=extras.getString(EXTRA_MOTION_SEQUENCE).split("\\s+");
        mDetectList = new int[strings.length];
        // Case-insensitive mapping, e.g. "blink YAW" gives mDetectList {0, 3}.
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equalsIgnoreCase(BLINK)) {
                mDetectList[i] = 0;
            } else if (strings[i].equalsIgnoreCase(NOD)) {
                mDetectList[i] = 1;
            } else if (strings[i].equalsIgnoreCase(MOUTH)) {
                mDetectList[i] = 2;
            } else if (strings[i].equalsIgnoreCase(YAW)) {
                mDetectList[i] = 3;
            }
        }
        mSoundNoticeOrNot = extras.getBoolean(SOUND_NOTICE);
        // All SDK settings come from the intent except the fixed time value.
        CLLCParameter cllcParameter = new CLLCParameter();
        cllcParameter.setMotionList(mDetectList);
        cllcParameter.setOutputType(extras.getString(OUTTYPE));
        cllcParameter.setComplexity(extras.getString(COMPLEXITY));
        cllcParameter.setTime(10);
        cllcParameter.setName(getIntent().getStringExtra(NAME));
        cllcParameter.setCardNo(getIntent().getStringExtra(CAR_NO));
        cllcParameter.setHack(extras.getBoolean(IS_HACK));
        CLLCSDKManager.getInstance().setCLLCParameter(cllcParameter);
        // The callbacks route the SDK's progress, errors and verification result into this
        // activity's UI and result handling.
        CLLCSDKManager.getInstance().setLivenessListener(new LivenessListener() {
            @Override
            public void startVerify() {
                showProgressDialog();
            }

            @Override
            public void verifyResult(int code, String msg) {
                dismissDialog();
                // Only code 1000 reaches JSON parsing; any other code shows a toast and leaves the
                // activity open.
                if (code==1000){
                    dataAnalysis(msg);
                }else {
                    Toast.makeText(LivenessActivity.this,"认证失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onLivenessDetect(int step, int result, CLLCImageResult[] images) {
                onLivenessDetectCallBack(step, result, images);
            }

            @Override
            public void detectTimeout() {
                showDialog("动作超时");

            }

            @Override
            public void detectInterrupt(int reason) {
                // Reasons other than 0 and 1 are ignored and detection is left as it is.
                if (reason == 0) {
                    showDialog("请勿移出框外，并连续完成检测动作");
                } else if (reason == 1) {
                    showDialog("检测到多个人脸，请重新尝试检测");
                }

            }
        }, null);

        mVGBottomDots = findViewById(R.id.viewGroup);
        // One 6dp dot with a 6dp left margin per motion; its look follows its enabled state
        // through the selector drawable.
        if (mDetectList.length >= 1) {
            for (int i = 0; i < mDetectList.length; i++) {
                TextView dotView = new TextView(this);
                dotView.setBackgroundResource(R.drawable.drawable_liveness_detect_bottom_cicle_bg_selector);
                dotView.setEnabled(true);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DisplayUtils.dp2px(this, 6), DisplayUtils.dp2px(this, 6));
                params.leftMargin = DisplayUtils.dp2px(this, 6);
                mVGBottomDots.addView(dotView, params);
            }
        }
    }

    private void startAnimation(int animationId) {
        if (CURRENT_ANIMATION != animationId) {
            mGvView.setMovieResource(animationId);
            if (!isDialogShowing(null)) {
            }
        }
    }

    /**
     * currentStep is one-based within mDetectList. The dot at currentStep - 2 is disabled, so step
     * 1 changes no dot and step 3 disables dot 1.
     */
    private void updateUi(int stringId, int animationResId, int currentStep) {
        mNoteTextView.setText(getStringWithID(stringId));
        // A zero resource id keeps the current animation.
        if (0 != animationResId) {
            startAnimation(animationResId);
        }

        if (currentStep - 2 >= 0) {
            mVGBottomDots.getChildAt(currentStep - 2).setEnabled(false);
        }

        playSoundNotice(currentStep);

    }

    /**
     * Picks the sound from mDetectList[currentStep - 1]; currentStep 0 plays nothing. currentStep
     * must not exceed mDetectList.length, or the lookup goes out of bounds.
     */
    private void playSoundNotice(int currentStep) {
        if (currentStep > 0 && mDetectList[currentStep - 1] == 0) {
            if (mSoundNoticeOrNot)
                mMediaPlayer.setMediaSource(mContext, "notice_blink.mp3",
                        true);
        } else if (currentStep > 0 && mDetectList[currentStep - 1] == 1) {
            if (mSoundNoticeOrNot)
                mMediaPlayer.setMediaSource(mContext, "notice_nod.mp3",
                        true);
        } else if (currentStep > 0 && mDetectList[currentStep - 1] == 2) {
            if (mSoundNoticeOrNot)
                mMediaPlayer.setMediaSource(mContext, "notice_mouth.mp3",
                        true);
        } else if (currentStep > 0 && mDetectList[currentStep - 1] == 3) {
            if (mSoundNoticeOrNot)
                mMediaPlayer.setMediaSource(mContext, "notice_yaw.mp3",
                        true);
        }
    }

    private String getStringWithID(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Returns whether the alert is up, and when a message is given, replaces the text of the open
     * alert so a repeat interruption reuses it rather than stacking another.
     */
    private boolean isDialogShowing(String msg) {
        if (ocrAlertDialog != null && ocrAlertDialog.isShowing()) {
            if (msg != null) {
                ocrAlertDialog.setMsg(msg);
            }
            return true;
        }
        return false;
    }

    /**
     * step selects the motion prompt and result + 1 becomes the one-based step; e.g. step 1 with
     * result 2 shows the nod prompt, disables dot 1 and plays the sound for mDetectList[2]. Steps
     * 4, 5, 8 and -1000 end, interrupt, reset or abort detection.
     */
    private void onLivenessDetectCallBack(int step, int result, CLLCImageResult[] images) {
        if (step == 0) {
            updateUi(R.string.note_blink, R.raw.raw_detect_blink, result + 1);
        } else if (step == 1) {
            updateUi(R.string.note_nod, R.raw.raw_detect_nod, result + 1);
        } else if (step == 2) {
            updateUi(R.string.note_mouth, R.raw.raw_detect_mouth, result + 1);
        } else if (step == 3) {
            updateUi(R.string.note_yaw, R.raw.raw_detect_yaw, result + 1);
        } else if (step == 4) {
            // Final step: sound is released and indicators hidden before the images are handed on.
            updateTheLastStepUI(mVGBottomDots);
            saveFinalEncrytFile(images);
        } else if (step == 5) {
            showDialog("追踪目标丢失");
        } else if (step == 8) {
            // Resets the prompt to the first motion.
            removeDetectWaitUI();
        } else if (step == 7) {

        } else if (step == -1000) {
            // Error path: the result code picks a toast message, unknown codes get a generic one,
            // then the activity finishes.
            String result_msg;
            switch (result) {
                case 1002:
                    result_msg = "未获取到图片数据";
                    break;
                case 1003:
                    result_msg = "内部错误";
                    break;
                case 1005:
                    result_msg = "sdk初始化失败,模型加载失败";
                    break;
                case 1004:
                    result_msg = "包名绑定错误";
                    break;
                default:
                    result_msg = "未知异常";
                    break;
            }
            Toast.makeText(getApplicationContext(), result_msg, Toast.LENGTH_LONG).show();
            onErrorHappen();
        }
    }

    public void onErrorHappen() {
        finish();
    }

    private void hideIndicateView() {
        if (mGvView != null) {
            mGvView.setVisibility(View.GONE);
        }
        if (mVGBottomDots != null) {
            mVGBottomDots.setVisibility(View.GONE);
        }
        if (mNoteTextView != null) {
            mNoteTextView.setVisibility(View.GONE);
        }
    }

    private void showIndicateView() {
        if (mGvView != null) {
            mGvView.setVisibility(View.VISIBLE);
        }
        if (mVGBottomDots != null) {
            mVGBottomDots.setVisibility(View.VISIBLE);
        }
        if (mNoteTextView != null) {
            mNoteTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps sound silent while an alert is up when returning to the foreground.
        if (isDialogShowing(null)) {
            mMediaPlayer.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound never plays while the activity is in the background.
        mMediaPlayer.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the fragment reference makes later setLivenessState calls do nothing.
        cameraOverlapFragment = null;
        // Both dialogs are closed here so neither stays open after the activity is destroyed.
        ocrAlertDialogClose();
        dismissDialog();
    }

    /**
     * The vgBottomDots argument is not used; the dots are hidden through hideIndicateView instead.
     */
    private void updateTheLastStepUI(ViewGroup vgBottomDots) {
        mMediaPlayer.release();
        hideIndicateView();
    }

    /**
     * The detector is stopped before anything else, so detection halts even when an open alert
     * only gets a new message. Otherwise all dots are re-enabled and indicators hidden, and the
     * new alert's click restores indicators and restarts from the first motion.
     */
    private void showDialog(String msg) {
        setLivenessState(true);
        if (isDialogShowing(msg)) {
            return;
        }
        if (mDetectList.length >= 1) {
            for (int i = 0; i < mDetectList.length; i++) {
                View dotIcon = mVGBottomDots.getChildAt(i);
                if (dotIcon != null) {
                    dotIcon.setEnabled(true);
                }
            }
        }
        hideIndicateView();
        ocrAlertDialog = new OcrAlertDialog(mContext, msg,
                new OcrAlertDialogListener() {
                    @Override
                    public void onClick(View v) {
                        showIndicateView();
                        restartAnimationAndLiveness();
                        setLivenessState(false);
                    }
                });
        // The dialog is created but not shown when the activity is finishing.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        ocrAlertDialog.show();
        mMediaPlayer.release();
    }

    /**
     * Nulling the field makes isDialogShowing return false afterwards and lets showDialog build a
     * fresh alert.
     */
    public void ocrAlertDialogClose() {
        if (ocrAlertDialog != null) {
            if (ocrAlertDialog.isShowing()) {
                ocrAlertDialog.dismiss();
            }
            ocrAlertDialog = null;
        }
    }

    /**
     * Resets the detector, disables the first dot, drops any playing sound and shows the first
     * motion's prompt with step 1.
     */
    private void restartAnimationAndLiveness() {
        setLivenessState(false);
        if (mDetectList.length >= 1) {
            mVGBottomDots.getChildAt(0).setEnabled(false);
        }
        mMediaPlayer.release();
        removeDetectWaitUI();
    }

    /**
     * true stops detection, false resets it for a new attempt; a null fragment is skipped.
     */
    private void setLivenessState(boolean stop) {
        if (stop) {
            if (cameraOverlapFragment != null) {
                cameraOverlapFragment.stopDetector();
            }
        } else {
            if (cameraOverlapFragment != null) {
                cameraOverlapFragment.resetDetector();
            }
        }
    }

    public void saveFinalEncrytFile(CLLCImageResult[] images) {
        if (images != null) {
            int size = images.length;
        }
    }

    /**
     * Success puts result, hint and score extras into a RESULT_OK result. Failure only shows hint
     * as a toast and finishes without setResult, so the caller sees the default canceled result
     * and s is not used.
     */
    private void skipResultActivity(boolean result, String hint, String s) {
        if(result){
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("result",result);
            mBundle.putString("hint",hint);
            mBundle.putString("score",""+s);
            mIntent.putExtras(mBundle);
            setResult(RESULT_OK,mIntent);
            finish();
        }else {
            Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Shows the first motion with step 1, so no dot changes and only the first motion's sound
     * plays; a code outside 0–3 leaves the UI unchanged.
     */
    private void removeDetectWaitUI() {
        switch (mDetectList[0]) {
            case 0:
                updateUi(R.string.note_blink, R.raw.raw_detect_blink, 1);
                break;
            case 1:
                updateUi(R.string.note_nod, R.raw.raw_detect_nod, 1);
                break;
            case 2:
                updateUi(R.string.note_mouth, R.raw.raw_detect_mouth, 1);
                break;
            case 3:
                updateUi(R.string.note_yaw, R.raw.raw_detect_yaw, 1);
                break;
        }
    }



    /**
     * Success requires all of the following: top-level code "200000", data.status "OK",
     * identity.validity true, and a data.confidence value, which is passed on as the score. A
     * status not listed keeps 99 and falls through to the generic source-error message. A
     * JSONException is logged and then reported as a generic failure.
     */
    private void dataAnalysis(String jsonStr) {
        String message;
        try {
            JSONObject root = new JSONObject(jsonStr);
            if (root.getString("code").equals("200000"))
            {
                JSONObject data = root.getJSONObject("data");
                // The first switch maps the status string to a code and the second maps that code
                // to a message, so adding a status needs a case in both.
                int status = 99;
                switch (data.getString("status"))
                {
                    case "OK":
                        JSONObject identity = data.getJSONObject("identity");
                        if (identity.getBoolean("validity"))
                        {
                            if (data.has("confidence"))
                            {
                                // The score is the double concatenated into a string, e.g. 0.87
                                // becomes "0.87".
                                skipResultActivity(true, "认证成功", "" + data.getDouble("confidence"));
                            }
                            else
                            {
                                // Validity true without confidence is still a failure, explained
                                // by the identity reason.
                                message = getErrorMsg(identity.getString("reason"));
                                skipResultActivity(false, message, jsonStr);
                            }
                        }
                        else
                        {
                            skipResultActivity(false, "姓名与身份证号不匹配", jsonStr);
                        }
                        // The OK branch reports its result here and must not reach the status-code
                        // switch.
                        return;
                    case "INVALID_ARGUMENT":
                        status = 7;
                        break;
                    case "ENCODING_ERROR":
                        status = 1;
                        break;
                    case "IMAGE_ID_NOT_EXIST":
                        status = 2;
                        break;
                    case "IMAGE_FILE_SIZE_TOO_BIG":
                        status = 3;
                        break;
                    case "NO_FACE_DETECTED":
                        status = 4;
                        break;
                    case "CORRUPT_IMAGE":
                        status = 5;
                        break;
                    case "INVALID_IMAGE_FORMAT_OR_SIZE":
                        status = 6;
                        break;
                    case "PHOTO_SERVICE_ERROR":
                        status = 0;
                        break;
                    case "RATE_LIMIT_EXCEEDED":
                        status = 8;
                        break;
                    case "OUT_OF_QUOTA":
                        status = 9;
                        break;
                    case "NOT_FOUND":
                        status = 10;
                        break;
                    case "INTERNAL_ERROR":
                        status = 11;
                        break;
                }
                switch (status)
                {
                    case 0:
                        // Codes 0 and 7 take their message from data.reason through getErrorMsg
                        // instead of a fixed text.
                        message = getErrorMsg(data.getString("reason"));
                        skipResultActivity(false, message, jsonStr);
                        return;
                    case 1:
                        skipResultActivity(false, "参数非UTF-8编码", jsonStr);
                        return;
                    case 2:
                        skipResultActivity(false, "图片不存在", jsonStr);
                        return;
                    case 3:
                        skipResultActivity(false, "图片体积过大", jsonStr);
                        return;
                    case 4:
                        skipResultActivity(false, "上传图片未检测出人脸", jsonStr);
                        return;
                    case 5:
                        skipResultActivity(false, "不是图片文件或图片文件已经损坏", jsonStr);
                        return;
                    case 6:
                        skipResultActivity(false, "图片大小或者格式不符合要求", jsonStr);
                        return;
                    case 7:
                        message = getErrorMsg(data.getString("reason"));
                        skipResultActivity(false, message, jsonStr);
                        return;
                    case 8:
                        skipResultActivity(false, "调用频率超出限额", jsonStr);
                        return;
                    case 9:
                        skipResultActivity(false, "调用次数超出限额", jsonStr);
                        return;
                    case 10:
                        skipResultActivity(false, "请求路径错误", jsonStr);
                        return;
                    case 11:
                        skipResultActivity(false, "服务器内部错误", jsonStr);
                        return;
                }
                skipResultActivity(false, "数据源服务服务出错", jsonStr);
            }
            else
            {
                // Any top-level code other than "200000" forwards the server's message field as
                // the hint.
                skipResultActivity(false, root.getString("message"), jsonStr);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            skipResultActivity(false, "认证失败", jsonStr);
        }
    }

    /**
     * Exact, case-sensitive match on the English reason, including the typographic apostrophe; any
     * other text gives the generic failure message.
     */
    private  String getErrorMsg(String reason)
    {
        switch (reason)
        {
            case "Network error":
                return "网络错误";
            case "Name and idcard number doesn’t match":
                return "姓名与身份证号不匹配";
            case "Gongan photo doesn’t exist":
                return "姓名和身份证号匹配，近照不存在";
            case "Invalid idcard number":
                return "查无此身份证号";
            case "Invalid name":
                return "身份证姓名有误";
            case "Gongan service is unavailable temporarily":
                return "服务不可用";
            case "Gongan service timeout":
                return "接口获取超时";
            default:
                return "认证失败";
        }
    }

    /**
     * First call creates and shows the spinner. If a spinner exists but is not showing, it is
     * discarded and the method recurses once to show a new one; if it is showing, nothing happens.
     */
    private void showProgressDialog() {
        if (m_Dialog == null) {
            m_Dialog = new LoadingDiaolog(this, "正在校验...");
            m_Dialog.show();
        } else if (!m_Dialog.isShowing()) {
            m_Dialog.dismiss();
            m_Dialog = null;
            showProgressDialog();
        }
    }

    /**
     * Nulling after dismissal lets the next showProgressDialog create a fresh spinner.
     */
    private void dismissDialog() {
        if (m_Dialog != null) {
            m_Dialog.dismiss();
            m_Dialog = null;
        }
    }

    SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
}
