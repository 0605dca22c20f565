/*
 * Decodes QR codes on one background thread and brings each result back to the main thread. While
 * the screen is resumed, nextFrame loops on the main handler and passes camera frames to
 * decodeFrame unless a decode is already running. Gallery picks arrive through onActivityResult
 * and loadPicture. decodeFrame posts each result back, and handleResult ends the screen at most
 * once. The scanning, decoding and finished flags are read and written only on the main thread,
 * and they control the loop.
 */
package com.gardetia.haian.views.capture.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardetia.haian.R;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.views.capture.camera.CameraManager;
import com.gardetia.haian.views.capture.decode.QRCodeDecoder;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The QR scanner. While shown it takes a frame from the camera about once a second and decodes
 * it; "相册" decodes a picture chosen from the gallery instead. The first code read ends the
 * screen with RESULT_OK and the code's text in the extras "scanResult" (and "result").
 * The camera is a stand-in that hands over still pictures (see {@link CameraManager}).
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both extras carry the same decoded text.
     */
    public static final String EXTRA_SCAN_RESULT = "scanResult";
    public static final String EXTRA_RESULT = "result";
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int REQUEST_ALBUM = 100;
    private static final long FRAME_INTERVAL = 1000;

    private ImageView preview;
    private CameraManager cameraManager;
    private final QRCodeDecoder decoder = new QRCodeDecoder();
    /**
     * One worker thread, so decodes run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean scanning;
    /**
     * True from submit until the result is back on the main thread. nextFrame skips frames
     * meanwhile, so decodes never queue up.
     */
    private boolean decoding;
    /**
     * Set once by handleResult; afterwards the loop stops and further frames and results are
     * dropped.
     */
    private boolean finished;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!scanning || finished) {
                return;
            }
            if (!decoding) {
                // decodeFrame ignores a null frame from the camera, and the loop still reposts.
                decodeFrame(cameraManager.getPreviewFrame(), false);
            }
            // Reposting every second keeps polling until onPause removes the callback or a flag
            // stops the loop.
            uiHandler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_scan);
        preview = (ImageView) findViewById(R.id.capture_preview);
        findViewById(R.id.capture_back).setOnClickListener(this);
        findViewById(R.id.capture_album).setOnClickListener(this);
        cameraManager = new CameraManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanning = true;
        // Removing first prevents a second copy of the loop if one was still queued.
        uiHandler.removeCallbacks(nextFrame);
        uiHandler.post(nextFrame);
    }

    @Override
    protected void onPause() {
        scanning = false;
        uiHandler.removeCallbacks(nextFrame);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears pending loop and result posts, then stops the worker so no queued decode starts.
        uiHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.capture_back) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.capture_album) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, REQUEST_ALBUM);
            } catch (android.content.ActivityNotFoundException e) {
                // Starting ACTION_PICK with no app to handle it throws, so the exception is shown
                // as a toast instead.
                Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing uri is ignored, and camera scanning carries on.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap picture = loadPicture(data.getData());
            if (picture == null) {
                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
            } else {
                decodeFrame(picture, true);
            }
        }
    }

    /**
     * Reads a gallery picture, sampled down so that its longer side stays near 1600 pixels.
     */
    private Bitmap loadPicture(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's size, without allocating pixels, to choose a
            // sample size.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            // Doubles the sample while the side divided by twice the sample is still at least
            // 1600. A 5000 px side gives sample 2, since 5000 / 4 = 1250 falls below 1600, so the
            // decoded side is 2500. Unreadable bounds leave the sample at 1.
            while (side / (sample * 2) >= 1600) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes frame off the main thread. A code found ends the screen; a picture from the
     * gallery without a code is reported, a camera frame without one is simply skipped.
     */
    private void decodeFrame(final Bitmap frame, final boolean fromAlbum) {
        if (frame == null || finished) {
            return;
        }
        // Shows the frame being decoded as the preview.
        preview.setImageBitmap(frame);
        // Set before submitting, so the next tick of nextFrame sees a decode in progress.
        decoding = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decoder.decode(frame);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread, which lets the loop submit the next frame.
                        decoding = false;
                        if (text != null) {
                            handleResult(text);
                        } else if (fromAlbum) {
                            Toast.makeText(CaptureActivity.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void handleResult(String text) {
        // Guards against a second result, such as a gallery decode and a camera decode finishing
        // close together.
        if (finished) {
            return;
        }
        finished = true;
        scanning = false;
        Intent data = new Intent();
        data.putExtra(EXTRA_SCAN_RESULT, text);
        data.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
