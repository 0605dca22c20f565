/*
 * Shows a full-width popup of image actions (save, QR decode, share) and runs the background work
 * behind them. Call setClicklistener before showBottomDialog, because the row clicks and the
 * dismiss listener call that listener without a null check. saveImage and webData2bitmap either
 * decode a base64 data URI or download over HTTP into a temp file, then rename it into place on an
 * executor thread. They report the result through a Handler: longClickHandler for saving, and the
 * Handler given to setHandler for sharing. startParse decodes the bitmap on its own thread at
 * shrinking sizes and, on success, stores qrCodeStr and shows lin_qrcode.
 */
package com.gardetia.haian.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.HybridBinarizer;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.cropimg.BitmapLuminanceSource;
import com.gardetia.haian.utils.ExecutorUtil;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.gardetia.haian.R;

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

/**
 * 
 *
 * @ClassName:    SaveImageDialog 
 * @Description:  图片操作底部弹框（保存图片、识别二维码、分享）
 *
 */
public class SaveImageDialog {
	/**
	 * Starting target size for startParse; the first decode attempt scales the bitmap's shorter
	 * side down to 512 pixels when it is larger.
	 */
	public static final int SUITIBLE_SIZE = 512;
	private Context context;
	private Dialog dialog;
	/**
	 * Looked up from convertView on every showBottomDialog call; lin_qrcode is made visible by
	 * startParse once a code is decoded.
	 */
	private LinearLayout lin_save, lin_qrcode, lin_share;
	private int theme;
	private ClickListenerInterface clickListenerInterface;
	/**
	 * Written by the startParse thread and read on the handler thread; each failed decode attempt
	 * overwrites it with null, so it is null after a scan that finds nothing.
	 */
	private String qrCodeStr = "";
	private View convertView;
	private String imageUrl;
	/**
	 * Receives what 0 with the shared File in obj, or what 1 on failure, from webData2bitmap.
	 */
	private Handler shareHandler;
	/**
	 * Set only after a successful webData2bitmap run.
	 */
	private File file = null;

	/**
	 * Called with true from the finally block of webData2bitmap whether the download succeeded or
	 * not, so it must be set before that method runs.
	 */
	private ImpDismissDilog impDismissDilog;

	public interface ImpDismissDilog {
		void canDismiss(boolean isDimiss);
	}

	// 动画
	private int animationStyle;

	// 是否显示在顶部
	private boolean isTop = false;

	public interface ClickListenerInterface {
		void savaImage();

		void qrCode();

		void imgShare();

		void dialogDismiss();
	}

	/**
	 * Inflates the default layout; the dialog itself is created later, in showBottomDialog.
	 */
	public SaveImageDialog(Context context, int theme) {
		this.theme = theme;
		this.context = context;
		convertView = View.inflate(context, R.layout.saveimage_dialog, null);
	}

	/**
	 * The supplied view must contain lin_save, lin_qrcode, lin_share and tv_cancel, since
	 * showBottomDialog looks them up and attaches listeners without null checks.
	 */
	public SaveImageDialog(Context context, int theme, View view) {
		this.theme = theme;
		this.context = context;
		convertView = view;
	}

	/**
	 * A theme of 0 selects the platform default dialog theme. Each call builds a new Dialog around
	 * the same convertView.
	 */
	public void showBottomDialog() {
		if (theme == 0) {
			dialog = new Dialog(context);
		} else {
			dialog = new Dialog(context, theme);
		}

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Android requires requestFeature before setContentView; called afterwards, it throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(convertView);
		Window dialogWindow = dialog.getWindow();
		Display display = dialogWindow.getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog spans the full display width; isTop picks whether it sits at the top or the
		// bottom edge.
		lp.width = display.getWidth();

		if (isTop) {
			lp.gravity = Gravity.TOP;
		} else {
			lp.gravity = Gravity.BOTTOM;
		}

		// Zero keeps the window's default animation.
		if (animationStyle != 0) {
			dialogWindow.setWindowAnimations(animationStyle);
		}

		dialogWindow.setAttributes(lp);

		lin_save = (LinearLayout) convertView.findViewById(R.id.lin_save);
		lin_qrcode = (LinearLayout) convertView.findViewById(R.id.lin_qrcode);
		lin_share = (LinearLayout) convertView.findViewById(R.id.lin_share);
		TextView tv_cancel = (TextView) convertView
				.findViewById(R.id.tv_cancel);

		lin_save.setOnClickListener(new clickListener());
		lin_qrcode.setOnClickListener(new clickListener());
		lin_share.setOnClickListener(new clickListener());
		tv_cancel.setOnClickListener(new clickListener());

		dialog.show();

		// Every dismissal, including those from the action rows and outside touches, reaches
		// dialogDismiss.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				clickListenerInterface.dialogDismiss();
			}
		});

	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public View getView() {
		return convertView;
	}

	/**
	 * Does nothing before showBottomDialog has created the dialog.
	 */
	private void dismissBottomView() {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Each row first closes the dialog and then forwards to the listener; tv_cancel only closes
	 * it.
	 */
	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_save:
				dismissBottomView();
				clickListenerInterface.savaImage();
				break;
			case R.id.lin_qrcode:
				dismissBottomView();
				clickListenerInterface.qrCode();
				break;
			case R.id.lin_share:
				dismissBottomView();
				clickListenerInterface.imgShare();
				break;
			case R.id.tv_cancel:
				dismissBottomView();
				break;
			}
		}
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * Runs on the shared executor and saves to img_<millis>.<ext> in a folder named after the app,
	 * under the base root. The result is posted to longClickHandler: what 0 carries the saved
	 * path, what 1 means failure.
	 */
	public void saveImage(final String imageUrl) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				boolean isSucess = false;
				String fileName = "img_" + System.currentTimeMillis() + "."
						+ getImageType(imageUrl);

				// mkdir creates only the last directory level, so the base root path must already
				// exist.
				File bitmapFile = new File(FileOperator.getBaseFileRootPath(),
						IpApplication.getInstance().getAppName());

				if (!bitmapFile.exists()) {
					bitmapFile.mkdir();
				}
				String filePath = bitmapFile.getAbsolutePath() + File.separator
						+ fileName;

				String webdata = imageUrl;

				InputStream is = null;
				OutputStream os = null;
				// 下载用的临时文件
				File file = null;
				try {
					File targetFile = new File(filePath);
					// Clears any file already at the target path before the base64 write or the
					// rename puts the new image there.
					if (targetFile.exists()) {
						targetFile.delete();
					}
					// Only PNG and JPEG data URIs are decoded in place. The prefix and its
					// trailing comma are stripped, so base64ToFile receives only the text after
					// the comma; anything else is treated as a URL.
					if (webdata.contains("data:image/png;base64")) {
						// remove the data URI prefix
						isSucess = base64ToFile(webdata.replace("data:image/png;base64,",
								""), filePath);
					} else if (webdata.contains("data:image/jpeg;base64")) {
						// remove the data URI prefix
						isSucess = base64ToFile(webdata.replace("data:image/jpeg;base64,",
								""), filePath);
					} else {
						URL url = new URL(imageUrl);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setDoOutput(false);
						conn.setDoInput(true);
						conn.setRequestMethod("GET");
						// 设置缓存
						conn.setUseCaches(true);
						conn.setConnectTimeout(10 * 1000);
						conn.setReadTimeout(10 * 1000);
						conn.connect();
						// The status code is only logged. For error statuses, getInputStream
						// throws IOException, which falls into the catch and reports failure.
						int responseCode = conn.getResponseCode(); // 得到服务器给的响应码
						System.out.println("----responseCode---" + responseCode);
						is = conn.getInputStream();
						// 写入到临时文件
						String contentType = conn.getContentType();
						System.out.println("----contentType---" + contentType);
						// The download goes to a .tmp file in the ad image directory first, so the
						// target path only ever receives a complete file.
						String tempPath = Constants.getAdPicPath(fileName + ".tmp");
						File tempFileDir = new File(FileOperator.AD_IMAGEPATH);
						if (!tempFileDir.exists()) {
							tempFileDir.mkdirs();
						}
						file = new File(tempPath);
						if (file.exists()) {
							file.delete();
						}
						os = new FileOutputStream(file);
						// Copies the stream in 1024-byte chunks until read returns -1 at end of
						// stream.
						byte buffer[] = new byte[1024];
						while (true) {
							int readLen = is.read(buffer, 0, 1024);
							if (readLen == -1) {
								break;
							}
							os.write(buffer, 0, readLen);
						}
						os.flush();
						os.close();
						// Nulling os keeps the finally block from closing the stream a second
						// time.
						os = null;
						// renameTo returns false when the move cannot be done, for example across
						// storage volumes, and that false becomes the failure result.
						isSucess = file.renameTo(targetFile);
					}
				} catch (MalformedURLException e) {
					isSucess = false;
					e.printStackTrace();
				} catch (IOException e) {
					isSucess = false;
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					isSucess = false;
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
							is = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.flush();
							os.close();
							os = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// After a successful rename the temp file no longer exists, so this only
					// removes a partial or unrenamed download.
					if (file != null && file.exists()) {
						file.delete();
						file = null;
					}
				}

				// The result goes through the Handler because the Toast and broadcast in
				// handleMessage must run on the Handler's looper thread, not the executor thread.
				if (isSucess) {
					Message message = new Message();
					message.what = 0;
					message.obj = filePath;
					longClickHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 1;
					longClickHandler.sendMessage(message);
				}
			}
		};
		ExecutorUtil.DEFAULT_EXECUTOR.execute(runnable);
	}

	/**
	 * Returns the text after the last dot when it is at most three characters, otherwise "jpg".
	 * For "a/b.png", length 7 minus index 3 gives 4, which is under 5, so the result is "png". For
	 * "x.jpeg", 6 minus 1 gives 5, so the result is "jpg". A null name throws inside the try and
	 * also yields "jpg".
	 */
	private String getImageType(String imageName) {
		try {
			if (imageName.length() - imageName.lastIndexOf(".") < 5) {
				return imageName.substring(imageName.lastIndexOf(".") + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "jpg";
	}

	public static boolean base64ToFile(String base64Code, String filePath) {
		byte[] buffer;
		// Malformed base64 makes Base64.decode throw IllegalArgumentException, which is not caught
		// here; saveImage and webData2bitmap catch it and report failure.
		buffer = Base64.decode(base64Code, Base64.DEFAULT);

		for (int i = 0; i < buffer.length; ++i) {
			if (buffer[i] < 0) {// 调整异常数据
				buffer[i] += 256;
			}
		}

		OutputStream os = null;
		// Returns true only after all bytes are written; file-open or write errors return false.
		try {
			os = new FileOutputStream(filePath);
			// 把相片文件写到本地
			os.write(buffer);
			os.flush();
			os.close();

			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Asks the media scanner to index the file so gallery apps can list it. The toast shows the
	 * path with the first getSDPath().length() characters dropped: an SD path of
	 * "/storage/emulated/0" and a file "/storage/emulated/0/App/img_1.jpg" display as
	 * "/App/img_1.jpg".
	 */
	public void saveImageToGally(Context context, String filePath) {
		File rootFile = new File(filePath);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + rootFile.getAbsolutePath())));
		Toast.makeText(
				context,
				"图片已保存至"
						+ rootFile
								.getAbsolutePath()
								.substring(FileOperator.getSDPath().length()),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * The default Handler constructor binds to the looper of the thread that builds this object.
	 * startParse also posts its UI update here.
	 */
	private Handler longClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String imageFilePath = (String) msg.obj;
				saveImageToGally(context, imageFilePath);
			} else if (msg.what == 1) {
				Toast.makeText(context, "保存图片到手机失败", Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置圖片可以二維碼識別
	 */

	public void startParse(final Bitmap bitmap) {
		// 起线程去解析二维码
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Makes up to 100 attempts, with y falling by 3 each time: 512, 509, … down to
				// 215. The loop stops early when the dialog has been closed, when a code is
				// decoded, or on any exception.
				int y = SUITIBLE_SIZE;
				for (int i = 0; i < 100; i++) {
					try {
						// 弹出框已经关闭,就直接结束线程
						if (dialog != null && !dialog.isShowing()) {
							return;
						}
						qrCodeStr = parseBarCode(scaleBitmap(bitmap, y));
						y -= 3;
						System.gc();
						if (qrCodeStr != null && !qrCodeStr.equals("")) {
							// The view change runs on the Handler's thread; the dialog is checked
							// again because it may have closed after the decode finished.
							longClickHandler.post(new Runnable() {
								@Override
								public void run() {
									if (qrCodeStr != null && dialog != null
											&& dialog.isShowing()
											&& lin_qrcode != null) {
										lin_qrcode.setVisibility(View.VISIBLE);
									}
								}
							});
							return;
						} else {
							try {
								Thread.sleep(5);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}).start();

	}

	/**
	 * Limits decoding to QR Code and Data Matrix, with TRY_HARDER and UTF-8 content. Returns null
	 * when nothing is found, because the reader's exception is caught.
	 */
	public String parseBarCode(Bitmap bitmap) {
		MultiFormatReader multiFormatReader = new MultiFormatReader();
		// 解码的参数
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(
				2);
		Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
		if (decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();

			// 这里设置可扫描的类型
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.DATA_MATRIX);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
		multiFormatReader.setHints(hints);
		String text = null;
		try {
			BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
					source));
			text = multiFormatReader.decodeWithState(binaryBitmap).getText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/*** 
	 * 
	 * 当原图的宽大于指定宽或原图的高大于指定高，将原图把指定比例缩小 
	 * 
	 * Bitmap src 原图 
	 * 
	 * int i 指定宽或指定高 
	 */
	public Bitmap scaleBitmap(Bitmap src, int i) {

		// The ratio is the smaller of width/i and height/i, so the shorter side becomes i. For
		// 1080x1920 at i=512, the ratios are 2.109 and 3.75; dividing by 2.109 gives 512x910. When
		// the shorter side is already no larger than i, the same bitmap is returned, so later
		// startParse attempts decode it unchanged.
		int width = src.getWidth();

		int height = src.getHeight();

		float scaleW = (float) width / i;

		float scaleH = (float) height / i;

		float ratio = scaleW < scaleH ? scaleW : scaleH;

		return ratio > 1 ? Bitmap
				.createScaledBitmap(src, (int) (src.getWidth() / ratio),
						(int) (src.getHeight() / ratio), true) : src;

	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * May return null after startParse's attempts fail; it is "" only before any scan has run.
	 */
	public String getQrCodeStr() {
		return qrCodeStr;
	}

	public void setQrCodeStr(String qrCodeStr) {
		this.qrCodeStr = qrCodeStr;
	}

	/**
	 * Works like saveImage but always writes shareimg.<ext> under the base root's share folder,
	 * overwriting the previous share image. Both setHandler and setImpDismiss must have been
	 * called first.
	 */
	public void webData2bitmap(final String imageUrl) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				boolean isSucess = false;
				String fileName = "shareimg." + getImageType(imageUrl);

				File bitmapFile = new File(FileOperator.getBaseFileRootPath(),
						"/share");

				if (!bitmapFile.exists()) {
					bitmapFile.mkdir();
				}
				String filePath = bitmapFile.getAbsolutePath() + File.separator
						+ fileName;

				String webdata = imageUrl;

				InputStream is = null;
				OutputStream os = null;
				// 下载用的临时文件
				File file = null;
				try {
					File targetFile = new File(filePath);
					if (targetFile.exists()) {
						targetFile.delete();
					}
					if (webdata.contains("data:image/png;base64")) {
						// remove the data URI prefix
						isSucess = base64ToFile(webdata.replace("data:image/png;base64,",
								""), filePath);
					} else if (webdata.contains("data:image/jpeg;base64")) {
						// remove the data URI prefix
						isSucess = base64ToFile(webdata.replace("data:image/jpeg;base64,",
								""), filePath);
					} else {
						URL url = new URL(imageUrl);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setDoOutput(false);
						conn.setDoInput(true);
						conn.setRequestMethod("GET");
						// 设置缓存
						conn.setUseCaches(true);
						conn.setConnectTimeout(10 * 1000);
						conn.setReadTimeout(10 * 1000);
						conn.connect();
						int responseCode = conn.getResponseCode(); // 得到服务器给的响应码
						System.out.println("----responseCode---" + responseCode);
						is = conn.getInputStream();
						// 写入到临时文件
						String contentType = conn.getContentType();
						System.out.println("----contentType---" + contentType);
						String tempPath = Constants.getAdPicPath(fileName + ".tmp");
						File tempFileDir = new File(FileOperator.AD_IMAGEPATH);
						if (!tempFileDir.exists()) {
							tempFileDir.mkdirs();
						}
						file = new File(tempPath);
						if (file.exists()) {
							file.delete();
						}
						os = new FileOutputStream(file);
						byte buffer[] = new byte[1024];
						while (true) {
							int readLen = is.read(buffer, 0, 1024);
							if (readLen == -1) {
								break;
							}
							os.write(buffer, 0, readLen);
						}
						os.flush();
						os.close();
						os = null;
						isSucess = file.renameTo(targetFile);
					}
				} catch (MalformedURLException e) {
					isSucess = false;
					e.printStackTrace();
				} catch (IOException e) {
					isSucess = false;
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					isSucess = false;
					e.printStackTrace();
				} finally {
					// Runs on the executor thread, before the result message is sent to
					// shareHandler.
					impDismissDilog.canDismiss(true);
					if (is != null) {
						try {
							is.close();
							is = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.flush();
							os.close();
							os = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (file != null && file.exists()) {
						file.delete();
						file = null;
					}
				}
				if (isSucess) {
					// The File sent to shareHandler is built from
					// com.gardetia.haian.utils.FileOperator.getBaseFilePath() and fileName, not
					// from the filePath variable used for writing.
					SaveImageDialog.this.file = new File(
							com.gardetia.haian.utils.FileOperator.getBaseFilePath() + "/share",
							fileName);
					Message message = new Message();
					message.what = 0;
					message.obj = SaveImageDialog.this.file;
					shareHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 1;
					shareHandler.sendMessage(message);
				}

			}
		};
		ExecutorUtil.DEFAULT_EXECUTOR.execute(runnable);

	}

	/**
	 * The Handler runs on its own looper; webData2bitmap sends to it without a null check.
	 */
	public void setHandler(Handler handler) {
		shareHandler = handler;
	}

	public void setImpDismiss(ImpDismissDilog impDimiss) {
		impDismissDilog = impDimiss;
	}
}
