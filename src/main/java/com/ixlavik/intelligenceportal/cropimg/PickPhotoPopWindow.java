/*
 * Builds a full-width bottom popup from popuwindow_pic with close, camera and album entries, and
 * turns each choice into a startActivityForResult call on the activity passed in. Both launch
 * paths dismiss the popup first and set ConstRegister.isShowGrid to true before anything else,
 * even if the launch later fails. The camera path runs only when external storage is mounted and
 * the uri is non-null; it creates the uri's parent directory first. A missing handler app raises
 * ActivityNotFoundException, which is only printed.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.ConstRegister;

import java.io.File;

/**
 * Bottom popup for choosing a picture: the camera writes the full-size photo to the given uri
 * (request code 6), the album returns the picked image (request code 1). Both results go to the
 * activity's onActivityResult.
 */
public class PickPhotoPopWindow extends PopupWindow {

    /**
     * The activity that launches the intents and later receives the results.
     */
    private Activity mContext;
    private View mMenuView;
    /**
     * Camera output target, passed to the camera intent unchanged.
     */
    private Uri mOutUri;

    public PickPhotoPopWindow(Activity context, Uri outCameraPath) {
        super(context);
        this.mContext = context;
        this.mOutUri = outCameraPath;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the popup's size comes from the setWidth and setHeight calls
        // below.
        mMenuView = inflater.inflate(R.layout.popuwindow_pic, null);
        View img_close = mMenuView.findViewById(R.id.img_close);
        View linear_photograph = mMenuView.findViewById(R.id.linear_photograph);
        View linear_album = mMenuView.findViewById(R.id.linear_album);
        // 取消按钮
        img_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // 拍照
        linear_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(mContext, mOutUri);
            }
        });
        // 相册
        linear_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum(mContext);
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, such as the back key, while shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mystyle);
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 点击弹出框以外(pop_layout 上方)的区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // Tops of views are relative to their parent, so this is the panel's top inside
                // mMenuView; an ACTION_UP above it lands on the translucent area above the panel.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch on the root so none pass through to what lies behind.
                return true;
            }
        });
    }

    /**
     * 从相册选择, 请求码 1
     */
    private void openAlbum(Activity act) {
        this.dismiss();
        // The flag is set before the launch, so it stays set even when no app handles the intent.
        ConstRegister.isShowGrid = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            act.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 拍照, 原图写到 outCameraPath, 请求码 6. 外部存储未挂载时不做任何事.
     */
    private void openCamera(Activity act, final Uri outCameraPath) {
        this.dismiss();
        ConstRegister.isShowGrid = true;
        // Only MEDIA_MOUNTED counts; read-only or missing storage skips the camera.
        boolean haveExStorage = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (haveExStorage && outCameraPath != null) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String path = outCameraPath.getPath();
                // Creates the parent folder only when a slash appears after position 0. Example:
                // "/sdcard/app/photo.jpg" gives "/sdcard/app", while "/photo.jpg" (slash at 0) is
                // skipped. The result of mkdirs is ignored.
                if (path != null && path.lastIndexOf("/") > 0) {
                    File file = new File(path.substring(0, path.lastIndexOf("/")));
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outCameraPath);
                // Nothing is returned here; the photo arrives via the activity's onActivityResult
                // with code 6.
                act.startActivityForResult(intent, 6);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }
}
