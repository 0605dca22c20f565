package com.melvitix.jsnx.user.client.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.melvitix.jsnx.user.client.callback.UploadCallback;
import com.melvitix.mobile.util.LogUtil;
import com.melvitix.mobile.util.ToastUtil;
import com.melvitix.mobile.util.UriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the camera (result code 1001) or picks one from the gallery (1002) for a
 * page, which receives the result in onActivityResult. In mode 0 the page hands the picture's
 * path to uploadCallback or pathListener; in mode 1 it calls handleResult, which keeps a
 * reduced JPEG copy.
 */
public class PhotoPicker {

    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_ALBUM = 1002;
    public static final int MODE_PATH = 0;
    public static final int MODE_HANDLE = 1;
    private static final int MAX_SIDE = 1280;

    private final Activity activity;
    private int mode = MODE_PATH;

    /** When set, the picked picture is uploaded and the reply goes here. */
    public UploadCallback uploadCallback;
    /** When set (and no uploadCallback), the picked picture's path goes here. */
    public OnPathPickedListener pathListener;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private File photoDir() {
        File dir = new File(activity.getCacheDir(), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Opens the camera; returns the path the picture will be written to, or null when no camera
     * app is there.
     */
    public String takePhoto() {
        File file = new File(photoDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, "未找到相机");
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Opens the gallery to pick a picture.
     */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, "未找到相册");
        }
    }

    /**
     * Keeps a JPEG copy of the taken or picked picture, at most MAX_SIDE pixels a side, and
     * returns its path; null when the picture cannot be read.
     */
    public String handleResult(int requestCode, Uri uri) {
        String source = requestCode == REQUEST_CAMERA ? uri.getPath() : UriUtil.getPath(activity, uri);
        if (source == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            return null;
        }
        File out = new File(photoDir(), "PICK_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.log("PhotoPicker", "handleResult: " + e.getMessage());
            return null;
        } finally {
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public interface OnPathPickedListener {
        void onPicked(int requestCode, String path);
    }
}
