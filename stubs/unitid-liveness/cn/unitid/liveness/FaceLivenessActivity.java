// Stand-in for the face-liveness SDK (cn.unitid.liveness), which Maven Central does not serve. The
// real activity shows the front camera, asks for actions (blink, open the mouth, turn the head) and
// judges them with a native engine, then reports the best frames. Neither the camera engine nor the
// native library exists here: the screen shows its prompt, no face is ever detected, and when the
// detection time runs out the run ends as Error_DetectTimeout. A run is never reported as OK.
package cn.unitid.liveness;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Base of a liveness screen. Subclasses receive the outcome in onLivenessCompletion.
 */
public class FaceLivenessActivity extends Activity {

    /** How long the SDK waits for a face before giving up, in milliseconds */
    private static final long DETECT_TIMEOUT_MS = 15000;

    /** True once a run has ended with OK; later reports are ignored */
    protected boolean mIsCompletion = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTipsView;
    private boolean mPreviewing;

    private final Runnable mDetectTimeout = new Runnable() {
        @Override
        public void run() {
            if (mPreviewing) {
                mPreviewing = false;
                onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "检测超时", null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#2f2f32"));
        mTipsView = new TextView(this);
        mTipsView.setTextColor(Color.WHITE);
        mTipsView.setTextSize(18);
        mTipsView.setGravity(Gravity.CENTER);
        mTipsView.setText("请将脸移入取景框");
        root.addView(mTipsView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        stopPreview();
        super.onPause();
    }

    private void startPreview() {
        if (!mPreviewing && !mIsCompletion) {
            mPreviewing = true;
            mHandler.postDelayed(mDetectTimeout, DETECT_TIMEOUT_MS);
        }
    }

    /**
     * Stops the camera preview and the detection.
     */
    public void stopPreview() {
        mPreviewing = false;
        mHandler.removeCallbacks(mDetectTimeout);
    }

    /**
     * The end of a run: status, a message for the user and the Base64 images the SDK cropped (keys
     * bestImage0, Eye, Mouth, HeadLeftOrRight; null when the run failed).
     */
    public void onLivenessCompletion(FaceStatusEnum status, String message,
            HashMap<String, String> base64ImageCropMap) {
        if (mIsCompletion) {
            return;
        }
        if (mTipsView != null && message != null) {
            mTipsView.setText(message);
        }
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
    }
}
