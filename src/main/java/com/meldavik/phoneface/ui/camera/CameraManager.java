package com.meldavik.phoneface.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.meldavik.phoneface.ui.config.BaseCameraHandler;
import com.meldavik.phoneface.ui.view.CameraSurfaceView;
import com.meldavik.utils.Logs;

import java.io.IOException;
import java.util.List;

/**
 * 摄像头驱动（android.hardware.Camera）：打开、预览、关闭，并把预览帧交给帧处理线程。全进程一个实例。
 */
public class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();
    /** 希望的预览尺寸（横向） */
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private static CameraManager sInstance;

    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private volatile BaseCameraHandler mFrameHandler;

    private CameraManager() {
    }

    public static synchronized CameraManager newInstance(Context context, CameraSurfaceView surfaceView) {
        if (sInstance != null) {
            sInstance.closeDriver();
        }
        sInstance = new CameraManager();
        return sInstance;
    }

    /**
     * 关闭摄像头并丢弃实例。
     */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.closeDriver();
            sInstance = null;
        }
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    /**
     * 打开编号为 cameraId 的摄像头，在 holder 上预览。
     */
    public synchronized void openDriver(SurfaceHolder holder, int cameraId) throws IOException {
        if (mCamera != null) {
            return;
        }
        Camera camera = Camera.open(cameraId);
        if (camera == null) {
            throw new IOException("Camera " + cameraId + " unavailable");
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            mPreviewWidth = previewSize != null ? previewSize.width : PREVIEW_WIDTH;
            mPreviewHeight = previewSize != null ? previewSize.height : PREVIEW_HEIGHT;
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    BaseCameraHandler handler = mFrameHandler;
                    if (handler != null && data != null) {
                        handler.offerFrame(data, mPreviewWidth, mPreviewHeight);
                    }
                }
            });
            camera.startPreview();
            mCamera = camera;
        } catch (IOException | RuntimeException e) {
            camera.release();
            throw e;
        }
    }

    /**
     * 停止预览并释放摄像头。
     */
    public synchronized void closeDriver() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Logs.e(TAG, e);
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 接收预览帧的处理线程（null 为不再转交）。
     */
    public void setFrameHandler(BaseCameraHandler handler) {
        mFrameHandler = handler;
    }

    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - (long) PREVIEW_WIDTH * PREVIEW_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
