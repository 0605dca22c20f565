/*
 * Loads the picture named by the "path" extra at reduced size and turned upright, and shows it in
 * a CropImageView. On "确定" it writes the view's square crop to a new JPEG in the cache and returns
 * that file. If saving fails, a toast is shown and the screen stays open so the user can try again
 * or cancel.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture to a square (for the avatar). Extra "path": the picture's file. "确定" saves the
 * part inside the frame as a JPEG of at most 400x400 pixels in the app's cache and returns
 * RESULT_OK with its file in the extra "path"; "取消" returns RESULT_CANCELED. A picture that
 * can't be read is reported and the screen closes.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Load limit: the sample factor doubles until the longest decoded side is below twice this
     * value.
     */
    private static final int MAX_LOAD_SIDE = 2048;
    /**
     * The output side passed to the view's crop; the saved JPEG is at most this size in each
     * direction.
     */
    private static final int OUTPUT_SIDE = 400;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        findViewById(R.id.crop_ok).setOnClickListener(this);
        Bitmap bitmap = loadBitmap(getIntent().getStringExtra("path"));
        // A missing file or an undecodable picture shows a toast, sets RESULT_CANCELED and closes
        // the screen before the view receives any bitmap.
        if (bitmap == null) {
            Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.crop_ok) {
            // If saving fails the screen stays open with a toast, and no result is set.
            String path = saveCropped();
            if (path == null) {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra("path", path);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private String saveCropped() {
        // A null crop from the view counts as a save failure.
        Bitmap cropped = cropImageView.getCroppedBitmap(OUTPUT_SIDE);
        if (cropped == null) {
            return null;
        }
        // Falls back to the internal cache when getExternalCacheDir returns null, as it does when
        // external storage is unavailable.
        File base = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File dir = new File(base, "crop");
        // If the folder does not exist and cannot be created, the save also fails.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond time stamp gives each save its own file; earlier crops are not deleted
        // here.
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            // Writes JPEG at quality 90.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Reads the picture at path, sampled down to about MAX_LOAD_SIDE and turned upright as its
     * EXIF orientation says. Null when there is no such picture.
     */
    private static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the image size here; no pixels are allocated.
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        // Example: with a longest side of 5000, 5000/2 = 2500 >= 2048, so the sample becomes 2;
        // 5000/4 = 1250 ends the loop, and the picture decodes at 2500. A side of 4096 gives
        // sample 2 and a decoded side of 2048. If the bounds can't be read the side is negative,
        // the loop is skipped and the sample stays 1.
        while (side / (sample * 2) >= MAX_LOAD_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        // inSampleSize keeps every sample-th pixel in each direction, so memory use shrinks by the
        // square of the sample.
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // A missing or unknown orientation counts as normal; any other value, mirrored ones
            // included, leaves the picture as decoded.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // If the EXIF data cannot be read, the picture is not rotated.
            degrees = 0;
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // Rotates into a new filtered bitmap; for 90 and 270 degrees the width and height
            // swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }
}
