/*
 * Shows a full-width popup for an image, with a save row and a barcode row that starts hidden.
 * saveImage takes the image either from a data:image/png;base64 URL or by HTTP download into a
 * temporary file, which is then renamed into an album folder; this work runs on a shared executor.
 * The result comes back through longClickHandler, which on success registers the file with the
 * media store and shows its path. startParse decodes QR or Data Matrix codes on its own thread,
 * feeding ever smaller copies through scaleBitmap and parseBarCode until a result appears or the
 * popup closes. The result is left in qrCodeStr.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.gardetia.haian.utils.ExecutorUtil;
import com.ixlavik.intelligenceportal.utils.FileOperator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class LongClickPopu extends PopupWindow {

    /**
     * Used for the inflater, for toasts and as the context of the gallery insert; it is set only
     * by the public constructor.
     */
    private Activity mContext;
    private View mMenuView;
    private String imageUrl;
    /**
     * Each getInstance call overwrites this field with a fresh popup.
     */
    private static LongClickPopu uniqueInstance;
    private LinearLayout linear_getbarcode;
    private LinearLayout linear_saveimage;
    private String qrCodeStr;
    public static final int SUITIBLE_SIZE = 512;// 二维码识别时图片压缩的初始尺寸
    /**
     * The no-argument Handler binds to the looper of the thread that builds the popup, so
     * saveImage's worker results are handled there. A message with what 0 carries the saved file
     * path and leads to saveImageToGally. A message with what 1 shows the failure toast, and any
     * other value is ignored.
     */
    private Handler longClickHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String filePath = (String) msg.obj;
                saveImageToGally(mContext, filePath);
            } else {
                if (msg.what == 1) {
                    Toast.makeText(mContext, "保存图片到手机失败", Toast.LENGTH_LONG).show();
                }
            }
            super.handleMessage(msg);
        }
    };

    private LongClickPopu() {
    }

    /**
     * Inflates the popup layout, wires its rows and configures the window. The close and save rows
     * both only dismiss the popup. getLinear_saveimage and getLinear_getbarcode expose the rows so
     * their listeners or visibility can be changed.
     */
    public LongClickPopu(Activity context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popuwindow_longclick, null);
        View img_close = mMenuView.findViewById(R.id.img_close);
        linear_saveimage = (LinearLayout) mMenuView.findViewById(R.id.linear_saveimage);
        linear_getbarcode = (LinearLayout) mMenuView.findViewById(R.id.linear_getbarcode);
        linear_getbarcode.setVisibility(View.GONE);
        // 取消按钮
        img_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

        linear_saveimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.mystyle);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Resize mode lets the window shrink instead of being covered when a soft keyboard
        // appears.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The root view spans the full width, and the visible panel is pop_layout inside it. A
        // touch released above that panel's top edge counts as outside and dismisses the popup.
        // Returning true consumes every touch that reaches the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() { // 点击弹出框以外的区域时关闭

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();// 获取弹出框顶部的位置
                int y = (int) event.getY();// 点击的坐标
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds a new popup on every call rather than reusing uniqueInstance, so each caller gets
     * fresh views bound to the given activity.
     */
    public static LongClickPopu getInstance(Activity context) {
        uniqueInstance = new LongClickPopu(context);
        return uniqueInstance;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }

    public void setQrCodeStr(String qrCodeStr) {
        this.qrCodeStr = qrCodeStr;
    }

    /**
     * Scales by the smaller of the two side ratios, so the shorter side lands on size and the
     * aspect ratio is kept. For example, 2048x1024 with size 512 gives rates 4 and 2, so the
     * target is 2 and the result is 1024x512. If the shorter side is already at or below size
     * (rate ≤ 1), the same bitmap object is returned unscaled.
     */
    public Bitmap scaleBitmap(final Bitmap bitmap, int size) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float w_rate = w / (float) size;
        float h_rate = h / (float) size;
        float target_rate = w_rate < h_rate ? w_rate : h_rate;
        System.out.println("------scaleBitmap---" + target_rate + "--w:"
                + (int) (bitmap.getWidth() / target_rate) + "h:" + (int) (bitmap.getHeight() / target_rate));
        if (target_rate > 1) {
            return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / target_rate),
                    (int) (bitmap.getHeight() / target_rate), true);
        } else {
            return bitmap;
        }
    }

    /**
     * Returns at once and parses on a new thread. Target sizes run 512, 509, 506, … down to 215
     * over at most 100 tries, with a 5 ms pause between tries. The loop stops early when the popup
     * is no longer showing or a non-empty text is decoded. For a 300x600 image every try above 300
     * reuses the original bitmap, because scaleBitmap leaves it unchanged.
     */
    public void startParse(final Bitmap bitmap) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    int decimalDest = SUITIBLE_SIZE;
                    for (int i = 0; i < 100; i++) {
                        if (!isShowing()) {
                            return;
                        }
                        // A failed decode yields null here, which keeps the loop going.
                        qrCodeStr = parseBarCode(scaleBitmap(bitmap, decimalDest));// 开始解析，将越来的越小的压缩图片给解析出来
                        decimalDest -= 3;
                        System.gc();// 手动释放
                        if (qrCodeStr != null && !qrCodeStr.equals("")) {
                            // On success, work is posted to the handler's thread and the parse
                            // thread ends; qrCodeStr keeps the decoded text for getQrCodeStr.
                            longClickHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (qrCodeStr != null && isShowing()) {
                                        LinearLayout barcodeLayout = linear_getbarcode;
                                    }
                                }
                            });

                            return;
                        }
                        try {
                            Thread.sleep(5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }).start();

        // This runs on the calling thread right after the parse thread starts, so it prints
        // whatever qrCodeStr held at that moment.
        System.out.println("------parseResult---------" + qrCodeStr);
    }

    /**
     * Decodes one bitmap and returns its text, or null if nothing is found. Any decoder exception,
     * including ZXing's not-found case, is caught and printed.
     */
    public String parseBarCode(Bitmap bitmap) {
        String qr_code = null;
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        // 解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        // 可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        // The vector was just created, so this branch always fills it, limiting decoding to QR
        // Code and Data Matrix.
        if (decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
            decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        }
        // 设置可扫描的类型及其他解码参数
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // TRY_HARDER spends more time per image for better accuracy, and CHARACTER_SET tells the
        // decoder to read byte content as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {

            // Wraps the bitmap's pixels as luminance data, and HybridBinarizer turns that into
            // black and white for the reader.
            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));

            multiFormatReader.setHints(hints);
            Result barcode = multiFormatReader.decodeWithState(bitmap1);
            qr_code = barcode.getText();
        } catch (Exception e) {
            System.out.println("---------barcode---------" + e.getMessage());
            e.printStackTrace();
        }

        System.out.println("---------barcode---------" + qr_code);
        return qr_code;
    }

    public LinearLayout getLinear_saveimage() {
        return linear_saveimage;
    }

    public LinearLayout getLinear_getbarcode() {
        return linear_getbarcode;
    }

    /**
     * Treats the text after the last dot as the extension only when that dot is within the last
     * four characters; otherwise "jpg" is used. For example, "a/b.png" has length 7 and its last
     * dot at index 3, and 7−3=4<5 gives "png". A null URL throws inside the try and falls back to
     * "jpg".
     */
    private String getImageType(String imageUrl) {
        String type = "jpg";
        try {
            // With no dot, lastIndexOf gives −1, so the difference is length+1. Only strings
            // shorter than four characters then pass, and they are returned whole.
            if ((imageUrl.length() - imageUrl.lastIndexOf(".")) < 5) {
                type = imageUrl.substring(imageUrl.lastIndexOf(".") + 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;

    }

    /**
     * 每次读取512个字节
     *
     * @param inStream
     * @return
     * @throws IOException
     */
    public byte[] getBytesInputStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] b = new byte[512];

        int len = 0;
        while ((len = inStream.read(b)) != -1) {
            outStream.write(b, 0, len);
        }
        inStream.close();
        outStream.close();
        return outStream.toByteArray();
    }

    /**
     * Saves the image on ExecutorUtil's default executor and reports the outcome to
     * longClickHandler. The file is named "img" plus the current millisecond time plus the
     * extension, and it goes in a folder named after the app under FileOperator's base path.
     */
    public void saveImage(final String imageUrl) {
        Runnable saveRunnable = new Runnable() {
            @Override
            public void run() {
                boolean isSaved = false;

                String filePath = null;

                long currentTime = System.currentTimeMillis();
                String imageType = getImageType(imageUrl);
                String fileName = "img" + currentTime + "." + imageType;

                String saveFileDir = FileOperator.getBaseFileRootPath();
                String imgDir = IpApplication.getInstance().getAppName();
                File albumFile = new File(saveFileDir, imgDir);
                if (!albumFile.exists()) {
                    // mkdir creates only this last folder, so the base path has to exist already.
                    albumFile.mkdir();
                }
                filePath = albumFile.getAbsolutePath() + File.separator + fileName;

                HttpURLConnection cc = null;
                InputStream is = null;
                FileOutputStream file = null;
                File baseFile = null;

                String path = imageUrl;
                try {
                    // 如果存在此文件，删除
                    File file1 = new File(filePath);
                    // Removing an older file of the same name first also lets the later renameTo
                    // succeed on file systems that refuse to overwrite.
                    if (file1.exists()) {
                        file1.delete();
                    }

                    // 网址有时是图片资源，有时是base64的值，所以分别处理：
                    if (path.contains("data:image/png;base64")) {
                        path = path.replace("data:image/png;base64,", "");

                        isSaved = base64ToFile(path, filePath);
                    } else {
                        // For HTTP(S), an error status makes getInputStream throw IOException, so
                        // a 404 or 500 takes the failure path even though the code is only
                        // printed.
                        URL url = new URL(imageUrl);
                        cc = (HttpURLConnection) url.openConnection();
                        cc.setDoOutput(false);
                        cc.setDoInput(true);
                        cc.setRequestMethod("GET");
                        cc.setUseCaches(true);
                        cc.setConnectTimeout(10000);
                        cc.setReadTimeout(10000);
                        cc.connect();
                        int responseCode = cc.getResponseCode();
                        System.out.println("----responseCode---" + responseCode);
                        is = cc.getInputStream();

                        String contentType = cc.getContentType();
                        System.out.println("----contentType---" + contentType);

                        // 先写入临时文件
                        String noImagePath = Constants.getAdPicPath(fileName + ".tmp");
                        File noImageFileDir = new File(FileOperator.AD_IMAGEPATH);
                        if (!noImageFileDir.exists()) {
                            noImageFileDir.mkdirs();
                        }
                        baseFile = new File(noImagePath);
                        if (baseFile.exists()) {
                            baseFile.delete();
                        }
                        file = new FileOutputStream(baseFile);
                        byte[] b = new byte[1024];
                        int nRead = 0;
                        while ((nRead = is.read(b, 0, 1024)) != -1) {
                            file.write(b, 0, nRead);
                        }
                        file.flush();
                        file.close();

                        // 将临时文件重命名为目标文件
                        isSaved = baseFile.renameTo(file1);
                    }
                } catch (MalformedURLException e) {
                    isSaved = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    isSaved = false;
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    isSaved = false;
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (file != null) {
                        try {
                            file.flush();
                            file.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 存在无效文件必须删除
                    if (baseFile != null && baseFile.exists()) {
                        baseFile.delete();
                    }

                }

                // Message what 0 carries the final path to saveImageToGally on the handler's
                // thread, and what 1 triggers the failure toast.
                if (isSaved) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = filePath;
                    longClickHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    longClickHandler.sendMessage(msg);
                }

            }
        };
        ExecutorUtil.DEFAULT_EXECUTOR.execute(saveRunnable);
    }

    /***
     * 将文件保存到相册
     *
     * @param context
     * @param filePath
     */
    public void saveImageToGally(Context context, String filePath) {
        File file = new File(filePath);
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), "我的南京图片", "我的南京图片");
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + file.getAbsolutePath())));
            String folderPath = file.getAbsolutePath().substring(
                    FileOperator.getSDPath().length());
            Toast.makeText(mContext, "图片已保存至" + folderPath,
                    Toast.LENGTH_LONG).show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
    }

    /**
     * Closes the popup, raises ConstRegister.isShowGrid, and starts the system image picker with
     * request code 1.
     */
    private void openAlbum(Activity act, final Uri outAlbumPath) {
        this.dismiss();
        ConstRegister.isShowGrid = true;
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        /* 取得相片后返回本画面 */
        act.startActivityForResult(intent, 1);
    }

    /**
     * Closes the popup and raises ConstRegister.isShowGrid as openAlbum does. It launches the
     * camera only when external storage is mounted, with the photo written to outCameraPath and
     * request code 6. The parent folder of that path is created first so the camera app can write
     * there. If no camera activity exists, nothing happens.
     */
    private void openCamera(Activity act, final Uri outCameraPath) {
        this.dismiss();
        ConstRegister.isShowGrid = true;
        /**
         * 有三种方式启动系统摄像机 1.直接启动摄像头 2.不使用EXTRA参数,仅显示缩略图 3.通过EXTRA_OUTPUT指定文件名,拍照得到原始图 覆盖预览画面
         */
        int haveExStorage = 0;
        haveExStorage = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? 1 : 0;
        // 调用系统摄像头
        if (haveExStorage == 1) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String fileDir = outCameraPath.getPath().substring(0, outCameraPath.getPath().lastIndexOf("/"));
                File file = new File(fileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outCameraPath);
                act.startActivityForResult(intent, 6);

            } catch (ActivityNotFoundException ex) {

            }
        }
    }

    /**
     * Decodes base64 with Android's DEFAULT flags and writes the bytes to path. It returns false
     * when the file can't be opened or written, for instance when its folder is missing. The
     * stream is closed in the finally block even if the write fails.
     */
    public static boolean base64ToFile(String base64, String path) {

        byte[] buffer = Base64.decode(base64, Base64.DEFAULT);

        for (int i = 0; i < buffer.length; ++i) {
            if (buffer[i] < 0) {
                buffer[i] += 256;
            }
        }
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(buffer);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }
}
