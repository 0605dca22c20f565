/*
 * Shows a full-screen front camera preview for liveness detection and drives a detection run of
 * the CLLCSDKManager singleton. The camera follows the preview surface: it opens when the surface
 * is created and is released when the surface or the fragment's view goes away. Detection follows
 * the fragment's own state instead: each onResume restarts it with a fresh list of motion frames,
 * and onPause stops it.
 */
package com.gardetia.haian.activities.clcheck;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chuanglan.cllc.CLLCSDKManager;
import com.chuanglan.cllc.listener.LivenessDetectCallback;
import com.chuanglan.cllc.modle.CLLCParameter;

import java.io.IOException;
import java.util.ArrayList;

import sdk.liveness.detect.model.DetectFrame;

/**
 * 活体检测的取景画面：前置摄像头预览，并按 CLLCSDKManager 中的参数和监听开始 / 停止动作检测。检测结果经
 * LivenessDetectCallback 交给 LivenessActivity 设置的 LivenessListener。
 */
public class CameraOverlapFragment extends Fragment implements SurfaceHolder.Callback {

    private SurfaceView mSurfaceView;
    /**
     * The open camera, or null; openCamera returns early while it is set and releaseCamera nulls
     * it, so at most one camera is held.
     */
    private Camera mCamera;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mSurfaceView = new SurfaceView(inflater.getContext());
        // Nothing calls openCamera until surfaceCreated fires on this callback, so the camera
        // opens only once the surface exists.
        mSurfaceView.getHolder().addCallback(this);
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A run interrupted by onPause begins again from the first motion here rather than
        // continuing.
        resetDetector();
    }

    @Override
    public void onPause() {
        stopDetector();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        releaseCamera();
        super.onDestroyView();
    }

    /**
     * 停止动作检测（预览继续）。
     */
    public void stopDetector() {
        CLLCSDKManager.getInstance().stopDetect();
    }

    /**
     * 从第一个动作重新开始检测。
     */
    public void resetDetector() {
        CLLCSDKManager manager = CLLCSDKManager.getInstance();
        CLLCParameter parameter = manager.getCLLCParameter();
        // One DetectFrame per motion code, in list order; with no parameter or motion list the
        // list stays empty and detection still starts.
        ArrayList<DetectFrame> frames = new ArrayList<DetectFrame>();
        if (parameter != null && parameter.getMotionList() != null) {
            for (int motion : parameter.getMotionList()) {
                frames.add(new DetectFrame(motion));
            }
        }
        LivenessDetectCallback callback = new LivenessDetectCallback();
        // The first two arguments are always null; with no parameter set, the third is false and
        // the name and card number are null.
        callback.configure(null, null, parameter != null && parameter.isHack(),
                parameter != null ? parameter.getName() : null,
                parameter != null ? parameter.getCardNo() : null,
                manager.getApiUrl(), frames, manager.getLivenessListener());
        manager.startDetect(callback);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        try {
            // Stays 0 when no camera faces front, so a device with only a back camera previews
            // camera 0.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            mCamera = Camera.open(cameraId);
            if (mCamera == null) {
                return;
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // 没有摄像头或没有权限：不显示预览
            e.printStackTrace();
            // Frees a camera that opened but then failed, leaving mCamera null so a later
            // surfaceCreated can try again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
        }
    }
}
