package com.meldavik.phoneface.ui.config;

/**
 * 人脸取景设置：使用哪个摄像头（android.hardware.Camera 的编号，默认前置摄像头 1）。
 */
public class CameraFaceConfig {

    private int cameraId = 1;

    public CameraFaceConfig() {
    }

    public CameraFaceConfig(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }
}
