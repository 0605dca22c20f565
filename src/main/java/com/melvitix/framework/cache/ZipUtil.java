/*
 * Reads entries out of password-protected zip archives with zip4j, and turns streams into byte
 * arrays. zipPassword keeps one ZipFile per archive path in a static map, sets GBK name decoding
 * and the password, then returns a stream for the first non-directory entry whose name equals the
 * requested item. getFilePathList opens a new ZipFile each time and collects every non-directory
 * entry name. Both methods search only encrypted archives; for an unencrypted archive they log and
 * return null or an empty list.
 */
package com.melvitix.framework.cache;

import com.melvitix.framework.util.WebLog;
import com.melvitix.zip4j.core.ZipFile;
import com.melvitix.zip4j.exception.ZipException;
import com.melvitix.zip4j.model.FileHeader;
import com.melvitix.zip4j.model.ZipParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZipUtil {
	public static final String TAG = "WebBridge-cache_ZipUtil";
	/**
	 * Keyed by archive path; an entry is added on the first lookup of a path and never removed, so
	 * each path reuses the same ZipFile, and the password set on it, for the rest of the process.
	 */
	private static Map<String,ZipFile> zipFiles = new HashMap<>();
	public static InputStream zipPassword(String zipPath,String passWord,String zipItem){
		ZipFile zipFile;
		// The null check means a key mapped to null is replaced by a fresh ZipFile, just as if the
		// key were absent.
		if(zipFiles.containsKey(zipPath)&&zipFiles.get(zipPath)!=null){
			zipFile = zipFiles.get(zipPath);
		}else{
			zipFile = new ZipFile(zipPath);
			zipFiles.put(zipPath, zipFile);
		}
		try {
			// The charset must be set before headers are read, so that entry names decode in a
			// form that can equal zipItem.
			zipFile.setFileNameCharset("GBK");
			// An invalid archive is only logged, and the steps below still run; a ZipException
			// they throw ends in the catch block.
			if (!zipFile.isValidZipFile()) {
				WebLog.e(TAG,"zipfile:----压缩文件不合法,可能被损坏.");
			}
			if (zipFile.isEncrypted()) {
				WebLog.d(TAG, "zip输入密码");
				zipFile.setPassword(passWord.toCharArray());
				WebLog.d(TAG, "获取文件头信息");
				List<?> fileHeaderList = zipFile.getFileHeaders();
				WebLog.d(TAG, "获取文件头信息完成");
				WebLog.d(TAG, "开始遍历----"+zipItem);
				for (Object obj : fileHeaderList) {
					FileHeader fileHeader = (FileHeader) obj;
					if(fileHeader.isDirectory()){
						continue;
					}else{
						// Exact, case-sensitive match with the stored name, e.g. "js/app.js" finds
						// only an entry stored under that name, and the first match wins.
						if(zipItem.equals(fileHeader.getFileName())){
							WebLog.d(TAG, "锁定资源--文件头:----"+fileHeader.getFileName());
							return zipFile.getInputStream(fileHeader);
						}
					}
				}
				WebLog.d(TAG, "结束遍历，未发现该资源！");
			} else {
				WebLog.e(TAG, "文件未加密");
			}
		} catch (ZipException e1) {
			WebLog.e(TAG, "文件解密失败！");
			WebLog.e(TAG, "错误原因："+e1.getMessage());
		}
		// Reached when no entry matched, when the archive is not encrypted, or after a
		// ZipException, so callers cannot tell these cases apart.
		return null;
	}
	/**
	 * Unlike zipPassword this does not use the shared map, and a ZipException is thrown again as a
	 * new exception that carries only the old message.
	 */
	public static List<String> getFilePathList(File file,String pass)throws ZipException{
		ZipFile zipFile;
		List<String> pathList = new ArrayList<>();
		zipFile = new ZipFile(file);
		try {
			zipFile.setFileNameCharset("GBK");
			if (!zipFile.isValidZipFile()) {
				WebLog.e(TAG,"zipfile:----压缩文件不合法,可能被损坏.");
			}
			if (zipFile.isEncrypted()) {
				WebLog.d(TAG, "zip输入密码");
				zipFile.setPassword(pass.toCharArray());
				WebLog.d(TAG, "获取文件头信息");
				List<?> fileHeaderList = zipFile.getFileHeaders();
				WebLog.d(TAG, "获取文件头信息完成");

				for (Object obj : fileHeaderList) {
					FileHeader fileHeader = (FileHeader) obj;
					if(fileHeader.isDirectory()){
						continue;
					}else{
						pathList.add(fileHeader.getFileName());
					}
				}
					WebLog.d(TAG, "结束遍历");

			} else {
				WebLog.e(TAG, "文件未加密");
			}
		} catch (ZipException e1) {
			WebLog.e(TAG, "文件解密失败！");
			WebLog.e(TAG, "错误原因："+e1.getMessage());
			throw new ZipException("错误原因："+e1.getMessage());
		}
		return pathList;
	}
	private void setFileToZip(File files) {
		ZipFile zipFile;
		try {
			zipFile = new ZipFile(files);
			List<File> filesToAdd = new ArrayList<File>();

			// 增加支持汉字
			zipFile.setFileNameCharset("GBK");

			// 是否需要密码？
			if (zipFile.isEncrypted()) {
				// 设置密码
				zipFile.setPassword("111111".toCharArray());
			}

			// 添加文件用的参数
			ZipParameters parameters = new ZipParameters();
			// 设置压缩方式（8：deflate）
			parameters.setCompressionMethod(8);
			// 压缩率
			parameters.setCompressionLevel(5);
			// 添加文件
			zipFile.addFiles(filesToAdd, parameters);
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解压
	 * @param zipFile 要解压的压缩包
	 * @param savePath 解压目标目录
	 */
	public void UnZip(ZipFile zipFile,String savePath) {
		try {
			// A zip4j failure is turned into an unchecked IllegalStateException, so callers are
			// not forced to catch it.
			zipFile.extractAll(savePath);
		} catch (ZipException e) {
			WebLog.e(TAG, "错误原因："+e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	
	/**  
	 * 将一个InputStream里面的数据读取到byte数组  
	 * @param in 输入流
	 * @return 读取到的数据，输入流为null时返回null
	 */
	public static byte[] getByte(InputStream in) {
		// A null stream gives null rather than an empty array.
		if (in == null) {
			return null;
		}

		ByteArrayOutputStream si=new   ByteArrayOutputStream();
		byte[] b  = null;
		try {
			int i=-1;
			// Reads one byte per call until end of stream; the caller still owns in and must close
			// it.
			while((i=in.read())!=-1){
				si.write(i);
			}
			b  =si.toByteArray();
			si.close();
		} catch (IOException e) {
			// After an IOException b is still null, so the method returns null, as it does for a
			// null stream.
			e.printStackTrace();
		}
		return b;
	}
}
