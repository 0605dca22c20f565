package com.meldavik.phoneface.ui.config;

/**
 * 接收取景画面：每一帧预览数据（NV21）及其宽高，在 BaseCameraHandler 的线程上回调。
 */
public interface CameraFaceCallback {

    void onPreviewFrame(byte[] data, int width, int height);
}
