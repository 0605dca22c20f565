package com.meldavik.phoneface.ui.view;

import com.meldavik.phoneface.ui.camera.CameraManager;
import com.meldavik.phoneface.ui.config.BaseCameraHandler;

/**
 * 释放摄像头（onPause 时在后台线程运行）：停止帧处理线程并关闭摄像头。
 */
public class ReleaseCameraTask implements Runnable {

    private final CameraSurfaceView mSurfaceView;

    public ReleaseCameraTask(CameraSurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    @Override
    public void run() {
        BaseCameraHandler handler = mSurfaceView.getBaseCameraHandler();
        if (handler != null) {
            handler.quit();
        }
        CameraManager cameraManager = mSurfaceView.getCameraManager();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
    }
}
