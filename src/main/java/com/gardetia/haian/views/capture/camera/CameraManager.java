package com.gardetia.haian.views.capture.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Stand-in for the device camera of the QR scanner. A camera is a device this app can't drive
 * here, so the "preview frames" it hands the decoder are still pictures: a picture given through
 * {@link #setPreviewPicture(Bitmap)}, else the newest image file (.png, .jpg, .jpeg, .bmp, .webp)
 * in the app's "capture" folder (getExternalFilesDir("capture"), or files/capture when there is
 * no external storage). With neither, there is no frame and the scanner keeps waiting.
 */
public class CameraManager {

    private static final String FOLDER = "capture";
    private static Bitmap previewPicture;

    private final Context context;

    public CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Puts a picture in front of the camera (null takes it away).
     */
    public static synchronized void setPreviewPicture(Bitmap bitmap) {
        previewPicture = bitmap;
    }

    /**
     * The folder whose newest picture the camera sees.
     */
    public File getCaptureFolder() {
        File base = context.getExternalFilesDir(FOLDER);
        if (base == null) {
            base = new File(context.getFilesDir(), FOLDER);
        }
        if (!base.exists()) {
            base.mkdirs();
        }
        return base;
    }

    /**
     * The current frame, or null when nothing is in front of the camera.
     */
    public Bitmap getPreviewFrame() {
        synchronized (CameraManager.class) {
            if (previewPicture != null) {
                return previewPicture;
            }
        }
        File newest = null;
        File[] files = getCaptureFolder().listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase();
                boolean image = name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".bmp") || name.endsWith(".webp");
                if (f.isFile() && image && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest == null ? null : BitmapFactory.decodeFile(newest.getAbsolutePath());
    }
}
