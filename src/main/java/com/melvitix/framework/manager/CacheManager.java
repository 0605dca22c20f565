/*
 * Manages zip packages of web resources cached on the device and two database tables that describe
 * them. updateWebCache writes a zip into the cache directory, then records its entry paths and its
 * name, length, MD5, password and version. initWebCache compares each database row with the files
 * on disk by name, length and MD5, and keeps only rows that match all three in validInfos.
 * getCacheFile turns a URL path into an entry name, finds the zip that holds it through the path
 * table, and opens that entry with the stored password.
 */
package com.melvitix.framework.manager;

import android.content.Context;

import com.melvitix.core.util.LogUtil;
import com.melvitix.framework.cache.CacheUtil;
import com.melvitix.framework.cache.SqlFileInfoUtil;
import com.melvitix.framework.cache.SqlFilePathUtil;
import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.secure.crypto.MD5Util;
import com.melvitix.framework.util.WebLog;
import com.melvitix.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源缓存管理类，缓存文件的操作
 */
public class CacheManager
{
	private static final String TAG = "CacheManager";

	/**
	 * Created lazily by the first getInstance call.
	 */
	private static CacheManager cacheManager;
	
	/**
	 * File info read from the cache directory, filled by initWebCache.
	 */
	private List<CacheFileInfo> infos = new ArrayList<CacheFileInfo>();
	
	/**
	 * Database rows that passed the name, length and MD5 check; these are the objects
	 * getCacheFileList returns.
	 */
	private List<CacheFileInfo> validInfos = new ArrayList<CacheFileInfo>();
	
	/**
	 * Lock taken only by getCacheFile, so concurrent resource lookups run one at a time.
	 */
	static final Object syn = new Object();
	
	public static CacheManager getInstance()
	{
		
		if (cacheManager == null)
		{
			cacheManager = new CacheManager();
		}
		return cacheManager;
	}
	
	/**
	 * is supplies the zip bytes, and key is stored as the package version.
	 */
	public void updateWebCache(Context context,String zipName,String zipPassword,String key,InputStream is){
			//判断缓存文件目录是否存在，不存在则创建
			if (!CacheUtil.getInstance().hasNativeCache(context)){
				
				CacheUtil.getInstance().CreateNewCacheDir(context);
				
				LogUtil.d(TAG, "缓存目录不存在，文件创建："+CacheUtil.getInstance().hasNativeCache(context));
			}
			// Only checks for ".zip" anywhere in the name: "pkg" becomes "pkg.zip", while
			// "a.zip.bak" is kept unchanged.
			if(!zipName.contains(".zip")){
				zipName = zipName+".zip";
			}
			//更新缓存压缩包（包括不存在则表示新增）
			String cachePath = CacheUtil.getInstance().getCachePath(context);
			File file = new File(cachePath+"/"+zipName);
			try {
				// Rejects names that resolve outside the cache directory, such as "../x.zip",
				// before anything is written.
				if (!isInsideDir(cachePath, file)) {
					WebLog.e(TAG, "缓存文件名不合法：" + zipName);
					return;
				}
			} catch (IOException e) {
				WebLog.e(TAG, e.getMessage());
				return;
			}
			// The zip must be written first, because the listing and the length and MD5 below are
			// read from the file on disk.
			CacheUtil.getInstance().UpdateCacheFile(file, is);
			
			//遍历压缩包内资源路径存入数据库。
			List<String> pathList = new ArrayList<String>();
			try {
				// If listing throws, neither table is updated, but the zip written above stays in
				// the directory.
				pathList = CacheUtil.getInstance().getFilePathList(file, zipPassword);
				SqlFilePathUtil.getInstance(context.getApplicationContext()).update(pathList,zipName);
				// key reaches the version column through getCacheFileInfo's fileVersion argument.
				SqlFileInfoUtil.getInstance(context.getApplicationContext()).update(getCacheFileInfo(zipName, file, zipPassword, key), zipName);
			} catch (ZipException e) {
				WebLog.e(context, e.getMessage());
			}
	}
	//初始化时，滤除被篡改的缓存文件。
	public void initWebCache(Context context){
		//判断缓存文件目录是否存在，不存在则创建
		if (!CacheUtil.getInstance().hasNativeCache(context))
		{
			CacheUtil.getInstance().CreateNewCacheDir(context);
			LogUtil.d(TAG, "缓存目录不存在，文件创建："+CacheUtil.getInstance().hasNativeCache(context));
		}
		//此处获取整个缓存文件的文件信息（密码、版本等等）
		infos = CacheUtil.getInstance().getCacheFileInfos(context);
		//此处获取数据库上次保存的缓存信息
		List<CacheFileInfo> dbInfos = SqlFileInfoUtil.getInstance(context).query();
		
		validInfos.clear();
		//滤除被篡改的缓存文件，将滤除后的缓存文件存入缓存管理类CacheManager。
		for (CacheFileInfo dbInfo : dbInfos) {
			WebLog.d(TAG, "缓存本地信息--name："+dbInfo.getFileName()+"--length:"+dbInfo.getFileLenth()+"--MD5:"+dbInfo.getFileMD5());
			boolean isName = false;
			boolean isLength = false;
			boolean isMD5 = false;
			boolean isYes = false;
			// A row counts as valid if some disk entry has the same name, length string and MD5
			// string, e.g. equal names and lengths "2048" but different MD5s are logged and the
			// row is dropped.
			for (int i=0;i<infos.size();i++){
				if(dbInfo.getFileName().equals(infos.get(i).getFileName())){
					isName = true;
					//缓存版本刷新
					infos.get(i).setFileVersion(dbInfo.getFileVersion());
					if(dbInfo.getFileLenth().equals(infos.get(i).getFileLenth())){
						isLength = true;
						if(dbInfo.getFileMD5().equals(infos.get(i).getFileMD5())){
							isMD5 = true;
							isYes = true;
						}
					}
				}
			}
			if(!isName){
				WebLog.e(TAG, "缓存文件被篡改,原因：缓存文件丢失，缓存文件名：-----"+dbInfo.getFileName());
			}else{
				WebLog.d(TAG, "缓存文件存在，缓存文件名：-----"+dbInfo.getFileName());
			}
			if(!isLength){
				if(isName){
					WebLog.e(TAG, "缓存文件被篡改,原因：缓存文件大小不一致，缓存文件名：-----"+dbInfo.getFileName());
				}
			}else{
				WebLog.d(TAG, "缓存文件大小一致，缓存文件名：-----"+dbInfo.getFileName());
			}
			if(!isMD5){
				if(isName){
					WebLog.e(TAG, "缓存文件被篡改,原因：缓存文件MD5特征值不一致，缓存文件名：-----"+dbInfo.getFileName());
				}
			}else{
				WebLog.d(TAG, "缓存文件MD5值一致，缓存文件名：-----"+dbInfo.getFileName());
			}
			// Rows failing any check are skipped; the database object, not the disk one, is the
			// one kept.
			if(!isYes){
				WebLog.e(TAG, "缓存文件信息不一致，文件名：------"+dbInfo.getFileName());
				continue;
			}
			// validInfos is cleared before the loop, so a second call rebuilds it.
			validInfos.add(dbInfo);
		}
	}
	public List<CacheFileInfo> getCacheFileList(Context context){
		// An empty list triggers a full rescan, so when no package is valid every call reads the
		// disk and the database again.
		if(this.validInfos == null || this.validInfos.size() == 0){
			initWebCache(context);
		}
		return this.validInfos;
	}
	/**
	 * Removes only the zips recorded in the database, along with their rows. validInfos is
	 * cleared.
	 */
	public void clearAllCache(Context context){
		//此处获取数据库上次保存的缓存信息
		List<CacheFileInfo> dbInfos = SqlFileInfoUtil.getInstance(context).query();
		for (CacheFileInfo cacheFileInfo : dbInfos) {
			// The row is deleted even when its zip is already gone from disk.
			File file = new File(CacheUtil.getInstance().getCachePath(context)+"/"+cacheFileInfo.getFileName());
			if(file.exists()){
				file.delete();
			}
			SqlFileInfoUtil.getInstance(context).delete(cacheFileInfo.getFileName());
			SqlFilePathUtil.getInstance(context).delete(cacheFileInfo.getFileName());
		}
		validInfos.clear();
	}
	/**
	 * 1、查询资源路径所属缓存号
	 * 2、得到Zipfile的File
	 * 3、得到解压密码
	 * 4、根据ZipFile的File、解压密码和资源路径，返回InputStream
	 * */
	public InputStream getCacheFile(Context context,final String path) {
		synchronized(syn){
			try {
				URI uri = new URI(path);
				String urlhostPath="";
				if(uri.getPath().length() > 0&&uri.getPath().indexOf("/") == 0){
					urlhostPath=uri.getPath().substring(1,uri.getPath().length());
				}
				WebLog.d(TAG, "getNativeCacheFile:filePath-----"+ urlhostPath);
				// The path table maps an entry path to the name of the zip that contains it.
				String filePath = SqlFilePathUtil.getInstance(context).query(urlhostPath);
				WebLog.d(TAG, "getNativeCacheFile:zipName:" + filePath);
				if (filePath == null || "".equals(filePath)) {
					return null;
				} else {
					File file = new File(CacheUtil.getInstance().getCachePath(context) + "/" + filePath);
					CacheFileInfo cacheFileInfo = SqlFileInfoUtil.getInstance(context).query(filePath);
					// A zip listed in the path table but lacking an info row is treated as not
					// cached.
					if(cacheFileInfo==null){
						return null;
					}
					return CacheUtil.getInstance().getFileOfZip(file.getAbsolutePath(), cacheFileInfo.getFilePassword(), urlhostPath);
				}
			} catch (URISyntaxException e) {
				WebLog.e(TAG, e.getMessage());
			} catch (ZipException e) {
				WebLog.e(TAG, e.getMessage());
			}
			// Reached only after a malformed URI or a zip failure; both give null, as a cache miss
			// does.
			return null;
		}
	}
	private static boolean isInsideDir(String basePath, File file) throws IOException {
		// Canonical paths resolve ".." and links, and the separator is appended so that a sibling
		// such as "/data/cache2/x.zip" does not pass for base "/data/cache".
		String base = new File(basePath + "/").getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}
	/**
	 * Reads length and MD5 from the file just written; if MD5Util fails with an IOException,
	 * CacheUtil's MD5 is used in its place.
	 */
	private CacheFileInfo getCacheFileInfo(String zipName,File zipFile,String zipPassword,String fileVersion){
		CacheFileInfo cacheFileInfo = new CacheFileInfo();
		// 缓存文件名称
		cacheFileInfo.setFileName(zipName);
		// 缓存文件大小
		cacheFileInfo.setFileLenth(zipFile.length() + "");
		// 缓存文件密码
		cacheFileInfo.setFilePassword(zipPassword);
		// 缓存文件MD5值
		try {
			cacheFileInfo.setFileMD5(MD5Util.getFileMD5String(zipFile));
		} catch (IOException e) {
			LogUtil.e(TAG,e.toString());
			cacheFileInfo.setFileMD5(CacheUtil.getInstance().getFileMD5(zipFile));
		}
		// 缓存文件版本
		cacheFileInfo.setFileVersion(fileVersion);
		WebLog.d(TAG, "缓存文件基本信息-name："+cacheFileInfo.getFileName()+"---password:"+zipPassword+"--version:"+fileVersion+"--length:"+cacheFileInfo.getFileLenth()+"--MD5:"+cacheFileInfo.getFileMD5());

		return cacheFileInfo;
	}
}
