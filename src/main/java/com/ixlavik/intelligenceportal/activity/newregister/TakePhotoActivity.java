/*
 * Camera screen that takes a photo, saves it as two JPEG files in the cache directory and returns
 * their paths as the activity result. When the surface is created, surfaceCreated works out where
 * the mask image sits relative to the preview into picRect and passes both rectangles to
 * TakePhotoUtil.setScreenInfo. It then opens camera 1 when exactly two cameras exist (showing the
 * switch button), or camera 0 otherwise. openCamrea sets the shared camera, info and maxZoom
 * fields; the capture button autofocuses and then takes the picture, and pict crops it by facing,
 * scales the crop to the pic_under drawable and writes both files. Two-finger pinches on the
 * preview, mask or img_move step the zoom up or down by 2 through setZoomIn.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.TakePhotoUtil;

import java.io.File;
import java.io.FileOutputStream;

public class TakePhotoActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnTouchListener {

    ImageButton          butCapture;
    Camera               camera;
    SurfaceHolder        surfaceHolder;
    SurfaceView          surfaceView1;
    private int          zoomValue = 0;          // 缩放值
    private RelativeLayout layoutBottom;
    private RelativeLayout layout;
    private int          screenWidth;
    private int          screenHight;
    /**
     * Mask area in preview coordinates, filled in by surfaceCreated and handed to
     * TakePhotoUtil.setScreenInfo.
     */
    private Rect         picRect;              // 拍照截取图片的范围
    private ImageView    imageMask;            // 蒙版
    private ImageView    img_move;
    private int          surfaceWidth;
    private int          surfaceHeight;
    /**
     * Facing of the open camera, refreshed by openCamrea; pict reads it to choose the crop
     * routine.
     */
    Camera.CameraInfo    info;
    private Button        btn_open;
    /**
     * Starts true, matching camera 1, which surfaceCreated opens when there are two cameras. The
     * switch button opens camera 0 while it is true and then flips it; it is also returned in the
     * result.
     */
    private boolean      isPreCamera;          //前后置摄像头标识

    /**
     * Runs after takePicture with the JPEG bytes. A front-facing shot is cropped with
     * capturePhotoFront and its upload copy comes from convertBmp; a back-facing shot is uploaded
     * as decoded and cropped with capturePhoto.
     */
    Camera.PictureCallback pict = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes full pixels rather than only the bounds.
            options.inJustDecodeBounds = false;
            File path = new File(getCacheDir() + File.separator + "cameraBitmap.jpg");
            File pathUpload = new File(getCacheDir() + File.separator + "cameraBitmapUpload.jpg");
            //删除原有的本地位图
            if (path.exists()) {
                path.delete();
            }
            if (pathUpload.exists()) {
                pathUpload.delete();
            }
            try {
                Bitmap bitmap = null, bmpCapture = null, bitmapUpload = null;
                //按照前后置摄像机处理bitmap
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    System.out.println("CameraInfo.CAMERA_FACING_FRONT");
                    //获得原始bitmap
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    System.out.println("---cameraraw---w:" + bitmap.getWidth() + "h:"
                        + bitmap.getHeight());
                    //前置摄像机截取图像
                    bmpCapture = TakePhotoUtil.capturePhotoFront(bitmap);
                    bitmapUpload = TakePhotoUtil.convertBmp(bitmap);
                    System.out.println("---cameracapture---w:" + bmpCapture.getWidth() + "h:"
                        + bmpCapture.getHeight());
                } else {
                    System.out.println("CameraInfo.CAMERA_FACING_BACK");
                    //获得原始bitmap
                    bitmapUpload = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    System.out.println("---cameraraw---w:" + bitmapUpload.getWidth() + "h:"
                        + bitmapUpload.getHeight());
                    //后置摄像机截取图像
                    bmpCapture = TakePhotoUtil.capturePhoto(bitmapUpload);
                }
                // 按底图尺寸缩放截取的图像
                Bitmap bitmapUnder = BitmapFactory.decodeResource(getResources(),
                    R.drawable.pic_under);
                float widthUnder = bitmapUnder.getWidth();
                float heightUnder = bitmapUnder.getHeight();
                float width = bmpCapture.getWidth();
                float height = bmpCapture.getHeight();
                Matrix matrix = new Matrix();
                // Scales the crop to exactly the pic_under size. For example, a 600x400 crop and a
                // 300x200 drawable give a scale of 0.5 on both axes, so the result is 300x200;
                // unequal ratios stretch the image.
                float scaleW = widthUnder / width;
                float scaleH = heightUnder / height;
                matrix.postScale(scaleW, scaleH);
                bmpCapture = Bitmap.createBitmap(bmpCapture, 0, 0, (int) width, (int) height,
                    matrix, true);
                path.createNewFile();
                FileOutputStream fos = new FileOutputStream(path);
                try {
                    bmpCapture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
                //保存压缩上传的文件
                pathUpload.createNewFile();
                FileOutputStream fosUpload = new FileOutputStream(pathUpload);
                try {
                    bitmapUpload.compress(Bitmap.CompressFormat.JPEG, 100, fosUpload);
                } finally {
                    fosUpload.close();
                }
                Intent intent = new Intent();
                intent.putExtra("picPath", path.getAbsolutePath());
                // The extra keys "picPath", "picPathUplaod" and "isPreCamera" are what the caller
                // reads.
                intent.putExtra("picPathUplaod", pathUpload.getAbsolutePath());
                intent.putExtra("isPreCamera", isPreCamera);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TakePhotoActivity.this, "拍照发生异常请选用其他方式注册或重新尝试！",
                    1).show();
                finish();
            }

        }

    };
    /**
     * Finger distance from the previous pinch event, used as the baseline for the next zoom step.
     */
    private float        oriDis    = 1f;           // 触屏放大缩小

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.takephoto);
        surfaceView1 = (SurfaceView) findViewById(R.id.surfaceview);
        layoutBottom = (RelativeLayout) findViewById(R.id.bottom);
        layout = (RelativeLayout) findViewById(R.id.layout1);
        // Draws the bottom controls above the preview surface.
        layoutBottom.bringToFront();
        layout.measure(0, 0);
        surfaceHolder = surfaceView1.getHolder();
        imageMask = (ImageView) findViewById(R.id.camera_mask);
        // Push buffers are needed for a camera preview surface on older Android versions.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        // openCamrea passes these height-first to size selection, matching the 90-degree display
        // orientation it sets.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHight = getWindowManager().getDefaultDisplay().getHeight();
        surfaceHolder.addCallback(this);
        butCapture = (ImageButton) findViewById(R.id.takephoto);
        //默认使用前置摄像头拍摄
        isPreCamera = true;
        btn_open = (Button) findViewById(R.id.btn_open);
        img_move = (ImageView) findViewById(R.id.img_move);
        picRect = new Rect();
        surfaceView1.setOnTouchListener(this);
        imageMask.setOnTouchListener(this);
        img_move.setOnTouchListener(this);

        butCapture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // The picture is taken in the focus callback whatever the focus result.
                    // Exceptions here, for example when no camera is open, show a toast and close
                    // the screen.
                    camera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera1) {
                            try {
                                camera1.takePicture(null, null, pict);
                            } catch (Exception e) {
                                Toast.makeText(TakePhotoActivity.this,
                                    "拍照发生异常请选用其他方式注册或重新尝试！", 1).show();
                                finish();
                            }
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(TakePhotoActivity.this, "拍照发生异常请选用其他方式注册或重新尝试！",
                        1).show();
                    finish();
                }
            }
        });
        btn_open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The current camera is released before the other id is opened, because the
                    // same camera cannot be opened twice at once.
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    if (isPreCamera) {
                        openCamrea(0);
                    } else {
                        openCamrea(1);
                    }
                    isPreCamera = !isPreCamera;
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                    Camera.Parameters parameter2 = camera.getParameters();
                    System.out.println("---camerainfo:---" + parameter2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Runs once the surface exists, because view sizes and screen positions are only valid after
     * layout.
     */
    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        // 获取图片位置信息
        int[] imagelocation = new int[2];
        // 获取预览区域在屏幕中应有的位置
        int[] surfacelocation = new int[2];
        surfaceWidth = surfaceView1.getWidth();
        surfaceHeight = surfaceView1.getHeight();
        imageMask.getLocationOnScreen(imagelocation);
        surfaceView1.getLocationOnScreen(surfacelocation);
        Rect surfaceRect = new Rect(0, 0, surfaceWidth, surfaceHeight);
        // 只是为了计算宽高
        int imagewidth = imageMask.getWidth();
        int imageheight = imageMask.getHeight();
        int left = imagelocation[0];
        int right = imagelocation[0] + imagewidth;
        // Left uses the mask's absolute screen x, while top and bottom are relative to the
        // surface. For example, a 400x300 mask at screen (40, 300) over a surface at screen y 100
        // gives picRect (40, 200, 440, 500).
        int top = imagelocation[1] - surfacelocation[1];
        int bottom = imagelocation[1] - surfacelocation[1] + imageheight;
        picRect = new Rect(left, top, right, bottom);
        //有2个摄像头，显示按钮
        if (Camera.getNumberOfCameras() == 2) {
            btn_open.setVisibility(View.VISIBLE);
            openCamrea(1);
        } else {
            openCamrea(0);
        }
        TakePhotoUtil.setScreenInfo(surfaceRect, picRect);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
        // Exceptions, such as a camera that never opened, are caught so that tearing down the
        // surface cannot crash.
        try {
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void openCamrea(int cameraId) {
        Camera.Parameters parameter = null;
        try {
            camera = Camera.open(cameraId);
            info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            parameter = camera.getParameters();
            maxZoom = parameter.getMaxZoom();
            camera.setDisplayOrientation(90);
            parameter.setPictureFormat(ImageFormat.JPEG);
            // 获取预览Size
            Camera.Size previewSize = TakePhotoUtil.getOptimalPreviewSize(
                parameter.getSupportedPreviewSizes(), screenHight, screenWidth);
            // The surface is given the same fixed size as the camera preview.
            surfaceHolder.setFixedSize(previewSize.width, previewSize.height);
            parameter.setPreviewSize(previewSize.width, previewSize.height);
            // 获取图片Size
            Camera.Size picSize = TakePhotoUtil.getOptimalPreviewSize(
                parameter.getSupportedPictureSizes(), screenHight, screenWidth);
            parameter.setPictureSize(picSize.width, picSize.height);
            // 重置缩放
            zoomValue = 0;
            parameter.setZoom(0);
            camera.setParameters(parameter);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            showConfirmDialog("相机无法启动，请到系统设置或者360安全卫士等管理软件开启相机权限，或重启手机。");
            e.printStackTrace();
        }
    }

    /**
     * The dialog's single button dismisses it, and any dismissal, including the back key, finishes
     * the activity; touches outside the dialog are ignored.
     */
    private void showConfirmDialog(String sendSMS) {
        @SuppressWarnings("deprecation")
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        View layout = LayoutInflater.from(this).inflate(R.layout.uncompleteddialog, null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                finish();
            }
        });
        final TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        dialog.setContentView(layout);
        Button btn = (Button) layout.findViewById(R.id.btn);
        TextView textView = (TextView) layout.findViewById(R.id.dialog_message);
        textView.setText(sendSMS);
        dialog_title.setText(R.string.app_name);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Largest zoom index of the camera opened last; it is the upper bound in setZoomIn.
     */
    private int maxZoom;

    /**
     * 拍照缩放
     * 
     * @param delta
     */
    public void setZoomIn(int delta) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters = camera.getParameters();
                zoomValue = zoomValue + delta;
                System.out.println("----zoomValue----        " + zoomValue);
                if (zoomValue <= 0) {
                    parameters.setZoom(0);
                    zoomValue = 0;
                } else if (zoomValue > maxZoom) {
                    zoomValue = maxZoom;
                    parameters.setZoom(maxZoom);
                } else {
                    parameters.setZoom(zoomValue);
                }
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gesture state: DRAG after one finger goes down, ZOOM after a second finger, NONE once any
     * finger lifts.
     */
    private int mode     = NONE;         // 初始状态  
    private static final int NONE = 0;      // 无模式  
    private static final int DRAG = 1;      // 单点触控  
    private static final int ZOOM = 2;      // 多点触摸  

    /** 触屏监听 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MASK removes the pointer-index bits so that POINTER_DOWN and POINTER_UP match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 主点按下
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP: // 主点抬起  
            case MotionEvent.ACTION_POINTER_UP: // 副点抬起  
                // Lifting either finger ends the pinch; the remaining finger does not bring back
                // DRAG.
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 副点按下   我们用该动作来处理缩放  
                // A second finger going down records the starting distance for the pinch.
                oriDis = distance(event);
                System.out.println("------oriDis----" + oriDis);

                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                /**判断是否是ZOOM操作进行相机的缩放 */
                if (mode == DRAG) {// 不进行处理  
                } else if (mode == ZOOM) {
                    // Each move changes zoom by a fixed step of 2 in the direction the distance
                    // changed, however far it changed; for example, 200 to 210 gives +2. Equal
                    // distances leave the zoom unchanged.
                    float newDist = distance(event);
                    if (newDist - oriDis > 0) {
                        setZoomIn(2);
                    } else if (newDist - oriDis < 0) {
                        setZoomIn(-2);
                    }
                    // Each move is compared with the one just before it, not with the start of the
                    // pinch.
                    oriDis = newDist;
                }
                break;
        }
        // Returning true consumes the event, so the view keeps receiving MOVE and UP events for
        // the gesture.
        return true;
    }

    /** 计算两指间的距离的方法 */
    private float distance(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; for example, dx 30 and dy 40 give 50.
        float f1 = event.getX(0) - event.getX(1);
        float f2 = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(f1 * f1 + f2 * f2);
    }

}
