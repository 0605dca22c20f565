package com.meldavik.phoneface.ui.config;

import com.meldavik.phoneface.ui.camera.CameraManager;
import com.meldavik.phoneface.ui.view.CameraSurfaceView;
import com.meldavik.utils.Logs;

/**
 * 取景帧处理线程：从 CameraManager 取最新的预览帧，交给 CameraSurfaceView 的 CameraFaceCallback。
 * 处理不过来时只保留最新一帧。quit() 后线程结束。
 */
public class BaseCameraHandler extends Thread {

    private static final String TAG = BaseCameraHandler.class.getSimpleName();

    private final CameraSurfaceView mSurfaceView;
    private final Object mLock = new Object();
    private byte[] mFrame;
    private int mFrameWidth;
    private int mFrameHeight;
    private volatile boolean mRunning = true;

    public BaseCameraHandler(CameraSurfaceView surfaceView) {
        super("BaseCameraHandler");
        mSurfaceView = surfaceView;
    }

    @Override
    public void run() {
        CameraManager cameraManager = mSurfaceView.getCameraManager();
        if (cameraManager == null) {
            return;
        }
        cameraManager.setFrameHandler(this);
        try {
            while (mRunning) {
                byte[] frame;
                int width;
                int height;
                synchronized (mLock) {
                    while (mRunning && mFrame == null) {
                        mLock.wait();
                    }
                    if (!mRunning) {
                        break;
                    }
                    frame = mFrame;
                    width = mFrameWidth;
                    height = mFrameHeight;
                    mFrame = null;
                }
                CameraFaceCallback callback = mSurfaceView.getFaceCallback();
                if (callback != null) {
                    callback.onPreviewFrame(frame, width, height);
                }
            }
        } catch (InterruptedException e) {
            Logs.w(TAG, "interrupted");
        } finally {
            cameraManager.setFrameHandler(null);
        }
    }

    /**
     * 新的预览帧（由 CameraManager 调用）；尚未处理的旧帧被替换。
     */
    public void offerFrame(byte[] data, int width, int height) {
        synchronized (mLock) {
            mFrame = data;
            mFrameWidth = width;
            mFrameHeight = height;
            mLock.notifyAll();
        }
    }

    public void quit() {
        mRunning = false;
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }
}
