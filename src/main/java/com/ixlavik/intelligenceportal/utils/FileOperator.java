/*
 * Resolves file locations under the app's external "haian" files directory and saves bitmaps there
 * as JPEG. Every path constant is computed once, during class initialization, from
 * getBaseFilePath, so ZjsyApplication.getInstance() must already return the application when
 * FileOperator is first used. The write methods first call checkSDCard, and when it fails they
 * show a toast and return. Otherwise they create the target directory, compress at quality 100,
 * close the stream in finally, and then pass the file name to zipBitmap.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.gardetia.haian.ZjsyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperator {
	public static final String SCREEN_SHOTS = "screen_shots";
	public static final String INTEL_IMAGE = "intel_image";
	public static final String imgesCache = "haian/zjsy/images/cache";
	/**
	 * 获取app在外部存储上的私有文件目录 haian
	 */
	public static String getBaseFilePath() {
		// This is the app-specific external directory, unlike getBaseFileRootPath, which points at
		// the shared storage root.
		return ZjsyApplication.getInstance().getExternalFilesDir("haian").getAbsolutePath();
	}

	/***
	 * SDCard上面的根路径
	 */
	public static String getBaseFileRootPath() {
		// Built from getSDPath, so it sits on the shared external storage root.
		return getSDPath() + "/haian";
	}

	/**
	 * 获取SD卡目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * 判断 SD卡是否可用
	 *
	 * @return 返回 true 表示可用，否则为false
	 */
	public static boolean checkSDCard() {
		// Needs the storage mounted and its root both readable and writable. Read-only media gives
		// false.
		String flag = Environment.getExternalStorageState();
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			File pathFile = Environment.getExternalStorageDirectory();
			if (pathFile.canRead() && pathFile.canWrite()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 定义文件路径
	 */
	public static final String filePath = FileOperator.getBaseFilePath()
			+ "/register/images";
	/**
	 * Each path below builds on filePath, filePathUnderLine or getBaseFilePath. A constant that
	 * uses another must therefore be declared after it, because static fields initialize in
	 * textual order.
	 */
	public static final String filePathUnderLine = FileOperator.filePath
			+ "/underline";
	public static final String filePathUnderZipName = FileOperator.filePath
			+ "/underline/underLine.zip";
	public static final String filenameTxt = FileOperator.filePathUnderLine
			+ "/underLine.txt";
	public static final String filePath1 = FileOperator.filePath
			+ "/underlineidentify.jpg";
	public static final String filePath2 = FileOperator.getBaseFilePath()
			+ "/family/police/a.html";
	public static final String filePath3 = FileOperator.getBaseFilePath()
			+ "/family/property/a.html";
	public static final String filePath4 = FileOperator.getBaseFilePath()
			+ "/family/servicecenter/a.html";
	public static final String filePath5 = FileOperator.getBaseFilePath()
			+ "/family/addguard/star_head.jpg";
	public static final String filePath6 = FileOperator.getBaseFilePath()
			+ "/family/addguard/img.zip";
	public static final String filePath7 = FileOperator.getBaseFilePath()
			+ "/family/addguard";
	public static final String filePath8 = FileOperator.getBaseFilePath()
			+ "/family/homememberadd/homecare_headimg.jpg";
	public static final String filePath8_base = FileOperator.getBaseFilePath()
			+ "/family/homememberadd";
	public static final String filePath10 = FileOperator.filePathUnderLine
			+ "/underlineregister.jpg";
	public static final String filePathUpload = FileOperator.filePathUnderLine
			+ "/underlineregisterUpload.jpg";
	public static final String filePath11 = FileOperator.getBaseFilePath()
			+ "/tool/apk/";
	public static final String filePath12 = FileOperator.getBaseFilePath()
			+ "/tool/images";
	public static final String filePath13 = FileOperator.filePath
			+ "/carAndMe.jpg";
	public static final String filePath_gynj = FileOperator.filePath + "/gynk.jpg";
	public static final String filePath_jltpsb = FileOperator.filePath + "/jltpsb.jpg";
	public static final String filePath_zipImgFile = FileOperator.filePath + "/jltpsb_temp.zip";
	/**
	 * Resolves to the same directory as filePath.
	 */
	public static final String cropImg_path = FileOperator.getBaseFilePath()
			+ "/register/images";
	public static final String plugMedicalApk = FileOperator.getBaseFilePath()
			+ "/city/plug";
	public static final String fileScreenShot = FileOperator.getBaseFilePath()
			+ "/ScreenShot";
	public static final String fileScreenShotName = FileOperator
			.getBaseFilePath() + "/ScreenShot/screenshot.jpg";
	public static final String AD_IMAGEPATH = FileOperator.getBaseFilePath()
			+ "/intel_image/adimage";
	public static final String FILEPATH_FILE = FileOperator.getBaseFilePath() + "/intel_image/file";
	static FileOperator fileOperator;

	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static FileOperator getInstance() {
		if (fileOperator == null) {
			fileOperator = new FileOperator();
		}
		return fileOperator;
	}

	/**
	 * 用户保存公用JPG格式图片路径
	 */
	public String getPublicFilePath(Context mContext, String filename) {
		// Returns null when storage is unavailable. It only builds the path and creates no
		// directory.
		if (!FileOperator.checkSDCard()) {
			LogUtil.v("TestFile", "SD card is not avaiable/writeable right now.");
			return null;
		}
		return FileOperator.filePath + "/common/" + filename;
	}

	/**
	 * 用户保存公用JPG格式图片路径相同路径下删除某个文件
	 */
	public void removePublicFile(Context mContext, String filename) {
		if (!FileOperator.checkSDCard()) {
			Toast.makeText(mContext, "SD卡不能用", Toast.LENGTH_SHORT).show();
			LogUtil.v("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		// Deletes only within filePath/common; a missing file is ignored.
		File file = new File(FileOperator.filePath + "/common/" + filename);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 保存公用JPG格式的照片
	 */
	public void writePublicFile(Context mContext, Bitmap bm, String filename) {
		if (!FileOperator.checkSDCard()) {
			Toast.makeText(mContext, "SD卡不能用", Toast.LENGTH_SHORT).show();
			LogUtil.v("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		if (bm == null) {
			return;
		}

		// mkdirs also creates missing parents, and it simply returns false when the directory
		// already exists, so the stream below can open either way.
		File file = new File(FileOperator.filePath + "/common");
		file.mkdirs();

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(FileOperator.filePath + "/common/"
					+ filename);
			// Quality 100 is the maximum JPEG quality setting.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
			// The finally block still closes the stream before this return, and zipBitmap is
			// skipped for a failed write.
			return;

		} finally {
			try {
				if (fOut != null) {
					fOut.flush();
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Decodes the file just written, using the same name under filePath/common.
		zipBitmap(bm, filename);
	}

	public void downLoadAdImages(String allUrl) {
		String array[] = allUrl.split(",");
		for (int i = 0; i < array.length; i++) {
			String url = array[i];
			String urlPre = Constants.URLPRE;
		}
	}

	/**
	 * 将图片以JPG格式保存到指定路径
	 */
	public void writeIntofile(Context mContext, Bitmap bm, String filename) {
		if (!FileOperator.checkSDCard()) {
			Toast.makeText(mContext, "SD卡不能用", Toast.LENGTH_SHORT).show();
			LogUtil.v("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		if (bm == null) {
			return;
		}

		// Here filename is a full path, unlike writePublicFile. The directory created is filePath
		// plus the user id from IpApplication, so the file's parent must be that directory or
		// already exist.
		File file = new File(FileOperator.filePath + "/"
				+ IpApplication.getInstance().getUserId_2());
		file.mkdirs();

		FileOutputStream fOut = null;
		try {
			// A missing parent directory throws FileNotFoundException, which is only printed, and
			// zipBitmap is still called afterwards.
			fOut = new FileOutputStream(filename);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} finally {
			try {
				if (fOut != null) {
					fOut.flush();
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		zipBitmap(bm, filename);
	}

	/**
	 * 图片压缩处理方法
	 */
	private Bitmap zipBitmap(Bitmap bm, String filename) {
		// Decode options: no dithering, with a 32 KB scratch buffer reused during decoding.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[32 * 1024];
		// A sample size of 1 decodes at full resolution with no downscaling.
		options.inSampleSize = 1;// 设置压缩的比例大小
		// BitmapFactory.decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(filename, options);
	}
}
