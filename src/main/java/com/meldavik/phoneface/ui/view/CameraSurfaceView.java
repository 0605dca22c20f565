/*
 * A SurfaceView that hosts the camera preview and opens the camera only after a licence check
 * passes. Surface callbacks and the host's onResume/onPause/onDestroy all lead to the same steps:
 * initCamera checks a cutoff date, the app's package name and the face config, then opens the
 * driver through the CameraManager and starts a BaseCameraHandler. hasSurface records whether a
 * surface exists, so a surface that outlives a pause is reused rather than waited for.
 * setFaceConfig must be called before the surface appears, or the camera stays closed. onMeasure
 * keeps a 3:4 (or 4:3) shape by growing one side past the space offered.
 */
package com.meldavik.phoneface.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.meldavik.phoneface.ui.camera.CameraManager;
import com.meldavik.phoneface.ui.config.BaseCameraHandler;
import com.meldavik.phoneface.ui.config.CameraFaceCallback;
import com.meldavik.phoneface.ui.config.CameraFaceConfig;
import com.meldavik.utils.Logs;
import com.smartshino.face.SsDuck;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 相机预览界面（异常捕获）
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * True between surfaceCreated and surfaceDestroyed; it stops a second surfaceCreated from
     * opening the camera again.
     */
    private boolean hasSurface;
    private SurfaceHolder mSurfaceHolder;
    private CameraFaceCallback mFaceCallback;
    private CameraFaceConfig mFaceConfig;
    CameraManager mCameraManager;
    BaseCameraHandler mBaseCameraHandler;
    private static final String TAG = CameraSurfaceView.class.getSimpleName();
    /**
     * Reference preview size; only its ratio and its use as the default when a measure spec leaves
     * a side unspecified matter.
     */
    private static final int sWidth = 480;
    private static final int sHeight = 640;
    private boolean isPortrait = true;
    private Context mContext;
    // 授权截止日期及授权包名
    private String mStrTimeout = "2099-11-01";
    /**
     * initCamera compares the running app's package name against this list before opening the
     * camera.
     */
    private String[] mPackageNames = {"com.example.clientone", "com.example.clienttwo",
                                      "com.example.clientthree", "com.example.clientfour", "com.example.clientfive"};
    private List<String> mPackageNameList = new ArrayList<>(Arrays.asList(mPackageNames));

    public CameraSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSurfaceView(Context context, boolean isPortrait) {
        super(context);
        init(context);
        // Set after init because init overwrites isPortrait from the current configuration.
        this.isPortrait = isPortrait;
    }

    private void init(Context context) {
        mContext = context;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(this);
        SsDuck.getInstance(this.getContext().getApplicationContext());
        mCameraManager = CameraManager.newInstance(this.getContext().getApplicationContext(), this);
        // Portrait is taken from the device configuration, so any other orientation counts as
        // landscape.
        isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logs.i(TAG, "surfaceCreated..." + hasSurface);
        if (!hasSurface && holder != null) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    private void initCamera(SurfaceHolder holder) {
        Date dt1 = new Date(); //当前系统时间
        Date dt2 = stringToDate(mStrTimeout);
        // Runs first, so an expired date blocks the camera even when everything else is ready.
        if (compareDate(dt1, dt2)) {
            Toast.makeText(mContext, "授权过期 "+mStrTimeout, Toast.LENGTH_SHORT).show();
            return;
        }

        String pacname = mContext.getPackageName();
        if (!mPackageNameList.contains(pacname)) {
            Toast.makeText(mContext, "授权包名不匹配 "+pacname, Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a config there is no camera id, so the method only logs and leaves the camera
        // closed.
        if (mFaceConfig == null) {
            Logs.e(TAG, "CameraFaceConfig is null!");
            return;
        }
        if (holder == null) {
            throw new IllegalStateException("SurfaceHolder is null");
        }
        // Keeps onResume and surfaceCreated from opening the camera twice.
        if (mCameraManager.isOpen()) {
            Logs.w(TAG, "Camera is opened！");
            return;
        }
        try {
            mCameraManager.openDriver(holder, mFaceConfig.getCameraId());
            // onResume clears this field, so each resume starts a fresh handler.
            if (mBaseCameraHandler == null) {
                mBaseCameraHandler = new BaseCameraHandler(this);
                mBaseCameraHandler.start();
            }
        } catch (IOException ioe) {
            Logs.e(TAG, ioe);
        } catch (RuntimeException e) {
            Logs.e(TAG, "摄像头初始化失败", e);
            Toast.makeText(this.getContext().getApplicationContext(), "请检查Camera权限",
                    Toast.LENGTH_SHORT).show();
        }
    }


    public static Date stringToDate(String strDate) {
        //设置要有意识转换的模式,注意大小写区别
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //正式转换时使用parse函数
            simpleDateFormat.parse(strDate);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        // Gives local midnight of that day; java.sql.Date.valueOf throws IllegalArgumentException
        // for text not in yyyy-mm-dd form.
        return java.sql.Date.valueOf(strDate);
    }

    /**
     * Returns true only when dt1 is strictly later; equal times return false. Because dt2 is
     * midnight, any moment on the cutoff day itself already counts as expired.
     */
    public boolean compareDate(Date dt1, Date dt2) {
        if (dt1.getTime() > dt2.getTime()) {
            System.out.println("dt1 在dt2前");
            return true;
        } else if (dt1.getTime() < dt2.getTime()) {
            System.out.println("dt1在dt2后");
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCameraManager != null) {
            mCameraManager.closeDriver();
        }
        // Reset so the next surfaceCreated opens the camera again.
        hasSurface = false;
        Logs.i(TAG, "surfaceDestroyed..." + hasSurface);
    }

    public void setFaceCallback(CameraFaceCallback mFaceCallback) {
        // A null argument is ignored, so the callback can only be cleared through onDestroy.
        if (mFaceCallback != null) {
            this.mFaceCallback = mFaceCallback;
        }
    }

    public void setFaceConfig(CameraFaceConfig mFaceConfig) {
        this.mFaceConfig = mFaceConfig;
    }

    public CameraFaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public CameraFaceCallback getFaceCallback() {
        return mFaceCallback;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    public BaseCameraHandler getBaseCameraHandler() {
        return mBaseCameraHandler;
    }

    public void onResume() {
        Logs.i(TAG, "onResume..." + hasSurface);
        mBaseCameraHandler = null;
        // A surface kept across pause gets no new surfaceCreated, so the camera must be opened
        // here.
        if (hasSurface) {
            // surface仍存在时不会再收到回调，需要在此处初始化相机
            initCamera(mSurfaceHolder);
        } else {
            // 未创建surface时添加回调监听，待surface创建后初始化
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    public void onPause() {
        // 暂停时处理
        new Thread(new ReleaseCameraTask(this)).start();

        Logs.i(TAG, "onPause..." + hasSurface);
        // With a live surface the callback stays registered so that surfaceDestroyed can still
        // close the driver.
        if (!hasSurface) {
            mSurfaceHolder.removeCallback(this);
        }
    }

    public void onDestroy() {
        //回调置为空
        if (mFaceCallback != null) {
            mFaceCallback = null;
        }
        if (mCameraManager != null) {
            CameraManager.destroy();
            // After this, surfaceDestroyed skips closeDriver and getCameraManager returns null.
            mCameraManager = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logs.i(TAG, "获取显示区域参数");
        int w;
        int h;

        if (isPortrait) {
            w = sWidth;
            h = sHeight;
        } else {
            w = sHeight;
            h = sWidth;
        }
        float radio = (float) w / h;
        Logs.d(TAG, "获取显示区域参数 radio:" + radio);
        int ww = MeasureSpec.getMode(widthMeasureSpec);
        int wf = MeasureSpec.getSize(widthMeasureSpec);
        int hw = MeasureSpec.getMode(heightMeasureSpec);
        int hf = MeasureSpec.getSize(heightMeasureSpec);
        int tw, th;
        // EXACTLY takes the offered size, AT_MOST caps the reference size by it, and UNSPECIFIED
        // uses the reference size.
        if (ww == MeasureSpec.EXACTLY) {
            tw = wf;
        } else if (ww == MeasureSpec.AT_MOST) {
            tw = Math.min(w, wf);
        } else {
            tw = w;
        }
        if (hw == MeasureSpec.EXACTLY) {
            th = hf;
        } else if (hw == MeasureSpec.AT_MOST) {
            th = Math.min(h, hf);
        } else {
            th = h;
        }
        Logs.i(TAG, "CSV选择宽度:" + tw + "  设定高度:" + th);
        float cr = (float) tw / th;
        int pw, ph;
        // The side that is short for the ratio is grown rather than the other shrunk, so the view
        // can exceed the given space. In portrait with exactly 1080x1920, cr is 0.5625 and below
        // 0.75, so the width becomes 1920*0.75 = 1440. With at most 1080x1000, the sizes become
        // 480x640, where cr equals radio and the same 480x640 results.
        if (cr > radio) {
            pw = tw;
            ph = (int) ((float) tw / radio);
        } else {
            pw = (int) ((float) th * radio);
            ph = th;
        }
        setMeasuredDimension(pw, ph);
        Logs.i(TAG, "CSV设定宽度:" + wf + "  设定高度:" + hf);
        Logs.i(TAG, "CSV实际宽度:" + pw + "  实际高度:" + ph);
        Logs.i(TAG, "显示比例：" + (float) pw / ph);
    }

}
