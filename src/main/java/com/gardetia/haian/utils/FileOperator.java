/*
 * Builds paths under the app's external files directory "haian" and writes bitmaps as JPEG files.
 * The path constants are computed when the class first loads, so ZjsyApplication.getInstance()
 * must already return the application by then. getInstance returns a lazily created shared
 * instance, whose writeIntofile checks external storage, creates the header cache directory, then
 * writes the bitmap at full JPEG quality to the given path.
 */
package com.gardetia.haian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.gardetia.haian.ZjsyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperator {
	static FileOperator fileOperator;
	public static final String FILEPATH_HEADIMAGE = getBaseFilePath() + "/img.jpg";// 头像图片路径
	public static final String FILEPATH_IMAGECACHE = getBaseFilePath() + "/images"; 
	public static final String INTEL_IMAGE = "intel_image"; 
	public static final String AD_IMAGEPATH = getBaseFilePath() +"/" + INTEL_IMAGE + "/adimage";
	public static final String FILEPATH_LOG = getBaseFilePath() + "/log"; 
	
	
	public static String getBaseFilePath(){
		return ZjsyApplication.getInstance().getExternalFilesDir("haian").getAbsolutePath();
	}
	
	public static  String getBaseFileRootPath(){
		String fileRootPath = getSDPath() + "/" + "gardetia";
		// Creates the folder on first call, so callers can write into the returned path directly.
		checkDirs(fileRootPath);
		return fileRootPath;
	}
	
	public static void checkDirs(String fileRootPath){
		File file = new File(fileRootPath);
		if(!file.exists()){
			file.mkdirs();
		}
		 
	}

	public static  String getSDPath() {
		
		return  Environment.getExternalStorageDirectory().toString();
	}

	public static FileOperator getInstance() {
		if (fileOperator == null) {
			fileOperator = new FileOperator();
		}
		return fileOperator;
	}

	// 检查sd卡状态
	public static boolean checkSDCard() {
		String flag = Environment.getExternalStorageState();// 返回设备当前挂载媒介状态
		// Usable only when media is mounted and its root is both readable and writable; a
		// read-only mount returns false.
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();// 返回外部挂载媒介目录的绝对路径
			if (path.canRead() && path.canWrite())
				return true;
		}
		return false;
	}

	private Bitmap zipBitmap(Bitmap bitmap, String filepath) {

		BitmapFactory.Options optionsJPG = new BitmapFactory.Options();
		optionsJPG.inDither = false; // Disable Dithering mode
		optionsJPG.inPurgeable = true; // Tell to gc that whether it needs free
										// memory, the Bitmap can be cleared
		optionsJPG.inInputShareable = true; // Which kind of reference will be
											// used to recover the Bitmap data
											// after being clear, when it will be
											// used in the future
		optionsJPG.inTempStorage = new byte[32 * 1024];
		// Sample size 1 decodes at full resolution; the other flags only affect how the decoded
		// pixels are held.
		optionsJPG.inSampleSize = 1;
		Bitmap bitmap_temp = BitmapFactory.decodeFile(filepath, optionsJPG);
		// filepath 是文件路径，包括文件名

		return bitmap_temp;
	}

	/**
	 * 向文件写入数据
	 * 
	 * @param context
	 * @param bitmap
	 * @param fileName
	 */
	public void writeIntofile(Context context, Bitmap bitmap, String fileName) {
		// Shows a toast and returns without writing when storage is unusable; a null bitmap
		// returns silently.
		if (!checkSDCard()) {
			Toast.makeText(context, "SD卡不能用", Toast.LENGTH_SHORT).show();
			LogUtil.v("TestFile",
					"SD card is not avaiable/writeable right now.");
			return;
		}
		if (bitmap == null) {
			return;
		}

		// fileName is used as the full output path; the header directory below is created whether
		// or not that path lies inside it.
		String filepath = fileName;
		File filepatchfile = new File(FILEPATH_IMAGECACHE + "/header");
		filepatchfile.mkdirs();
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filepath);

			// Quality 100 is the least lossy JPEG setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} finally {
			// Flushing and closing in finally releases the file handle even when compress fails.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		bitmap = zipBitmap(bitmap, filepath);
	}


}
