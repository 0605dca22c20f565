/*
 * Keeps a cache of zip archives in a NativeCache folder under the app's external files directory
 * and serves single files out of them. getNativeCacheFile strips the leading slash from a URL's
 * path and looks that path up in SqlFilePathUtil to find the owning zip. It then loads that zip's
 * record from SqlFileInfoUtil to get the password and opens the entry through ZipUtil. The other
 * helpers copy streams into cache files, list cached zips with their size and MD5, and write a
 * text listing of "path | zip" pairs. A lazily made singleton holds the cache folder path, which
 * is filled in whenever the folder is resolved.
 */
package com.melvitix.framework.cache;

import android.content.Context;

import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.util.WebLog;
import com.melvitix.secure.crypto.MD5Util;
import com.melvitix.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class CacheUtil {

    /**
     * This is created on first use by getInstance.
     */
    public static CacheUtil cacheUtil;
    private static final String TAG = "WebBridge-CacheUtil";

    /**
     * The absolute cache folder path. It stays empty until getCacheDirOfPhone runs, which
     * getCachePath triggers when needed.
     */
    private String CachePath = "";

    public static CacheUtil getInstance() {
        if (cacheUtil == null) {
            cacheUtil = new CacheUtil();
        }
        return cacheUtil;
    }

    public static final String CacheDirName = "NativeCache";
    public static final int CACHEPATH_SDCARD = 1;
    public static final int CACHEPATH_PHONE = 0;

    /**
     * Both hasCache and getCacheDir go only to the phone variants below.
     */
    public boolean hasCache(Context context) {
        return hasCacheOfPhone(context);
    }

    public File getCacheDir(Context context) {
        return getCacheDirOfPhone(context);
    }

    /**
     * getCacheDir is called for its side effect of setting CachePath. Its returned File is
     * ignored.
     */
    public String getCachePath(Context context) {
        if (CachePath == null || "".equals(CachePath)) {
            getCacheDir(context);
        }
        return CachePath;
    }

    public boolean hasNativeCache(Context context) {
        return getInstance().hasCache(context);
    }

    /**
     * mkdirs also creates any missing parent folders.
     */
    public void CreateNewCacheDir(Context context) {
        File dir = getInstance().getCacheDir(context);
        if (dir != null){
            dir.mkdirs();
        }
    }

    /**
     * File.delete removes a folder only when it is empty, so a folder still holding files stays in
     * place.
     */
    public void DeleteCacheDir(Context context) {
        File dir = getInstance().getCacheDir(context);
        if (dir != null){
            dir.delete();
        }
    }

    /**
     * The existing file is deleted first because copyFileToCache skips any file that already
     * exists.
     */
    public boolean UpdateCacheFile(File file, InputStream input) {
        if (file.exists()) {
            file.delete();
        }
        return copyFileToCache(file, input);
    }

    public boolean copyFileToCache(String filePath, InputStream input) {
        return copyFileToCache(new File(filePath), input);
    }

    /**
     * Returns true after a copy, and also when the file already exists, in which case the stream
     * is not read. Returns false on any exception. The input stream is left open for the caller.
     */
    public boolean copyFileToCache(File file, InputStream input) {
        boolean flag = false;
        try {
            WebLog.d(TAG, "文件是否存在：" + file.exists() + "---" + file.getAbsolutePath());
            if (!file.exists()) {
                // createNewFile throws when the parent folder is missing, which ends in a false
                // result. CreateNewCacheDir makes that folder.
                file.createNewFile();
                FileOutputStream output = new FileOutputStream(file);
                boolean copied = false;
                try {
                    // Copies 1 KB at a time. The finally block always closes the output and
                    // deletes the partly written file when the loop did not finish.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = input.read(buf)) != -1) {
                        output.write(buf, 0, len);
                        output.flush();
                    }
                    copied = true;
                } finally {
                    output.close();
                    if (!copied) {
                        file.delete();
                    }
                }
                WebLog.d(TAG, "文件复制成功！");
            }
            flag = true;
        } catch (Exception e) {
            WebLog.e(TAG, e.getMessage());
        }
        return flag;
    }

    /**
     * Hands ZipUtil the archive path, the archive password and the entry path inside the archive.
     */
    public InputStream getFileOfZip(String zipPath, String zipPassword, String filePath) throws ZipException {
        return ZipUtil.zipPassword(zipPath, zipPassword, filePath);
    }

    public List<String> getFilePathList(File file, String suffix) throws ZipException {
        return ZipUtil.getFilePathList(file, suffix);
    }

    private boolean hasCacheOfPhone(Context context) {

        File dir = new File(getCacheDirOfPhone(context).toString());
        if (dir.exists()) {
            return true;
        } else {
            return false;
        }
    }

    private File getCacheDirOfPhone(Context context) {
        // Any call here also refreshes CachePath, which is how getCachePath gets its value.
        File file = new File(context.getExternalFilesDir(CacheDirName).getAbsolutePath());
        CachePath = file.getAbsolutePath();
        return file;
    }

    /**
     * Only .zip files directly inside the cache folder are listed. Each file's length is stored as
     * a decimal string. When MD5Util throws an IOException, getFileMD5 is used instead, and that
     * method yields null if it also fails.
     */
    public List<CacheFileInfo> getCacheFileInfos(Context context){
        List<File> filePathList = GetFiles(getInstance().getCachePath(context), ".zip");
        List<CacheFileInfo> fileInfos = new ArrayList<>();
        for (int i = 0; i < filePathList.size(); i++) {
            CacheFileInfo fileInfo = new CacheFileInfo();
            fileInfo.setFileName(filePathList.get(i).getName());
            fileInfo.setFileLenth(filePathList.get(i).length() + "");
            try {
                fileInfo.setFileMD5(MD5Util.getFileMD5String(filePathList.get(i)));
            } catch (IOException e) {
                fileInfo.setFileMD5(getInstance().getFileMD5(filePathList.get(i)));
            }
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

    /**
     * Subfolders are skipped, and a missing or unreadable folder gives an empty list. The suffix
     * test is case-sensitive on the end of the path: with ".zip", "a.zip" matches but "a.ZIP" does
     * not.
     */
    public List<File> GetFiles(String targetFolder, String suffix) {
        List<File> fileList = new ArrayList<File>();
        File mFile = new File(targetFolder);
        File[] files = mFile.listFiles();
        if (files == null) {
            return fileList;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                File file = files[i];
                WebLog.d(TAG, "GetFiles---" + file.getAbsolutePath());
                if (file.getPath().substring(file.getPath().length() - suffix.length()).equals(suffix)) {
                    fileList.add(file);
                }
            }
        }
        return fileList;
    }

    /**
     * Writes one text line per resource, in the form "path | name", where name is zipName with
     * every ".zip" removed. For example, resources [js/app.js] with zipName "pkg.zip" produce
     * desPath/pkg.json containing "js/app.js | pkg". Any existing file is overwritten, and IO
     * errors are only printed.
     */
    public void createJsonFile(List<String> resources, String desPath, String zipName) {
        WebLog.d(TAG, "createJsonFile---zipFileName:" + zipName);
        try {
            //换行符
            String newLine = System.getProperty("line.separator");
            StringBuffer KeyValue = new StringBuffer();
            String f = System.currentTimeMillis() + ".json";
            if (zipName.contains(".zip")) {
                zipName = zipName.replace(".zip", "");
            }
            String fileName = zipName + ".json";
            String pathName = desPath + "/" + fileName;
            /*
                将资源路径与对应zip压缩包名写入.json文件中(键值对)
             */
            FileWriter fw = new FileWriter(pathName, false);//true追加写 ；false不追加,重新覆盖写

            for (int i = 0; i < resources.size(); i++) {
                KeyValue.append(resources.get(i) + " | " + zipName);
                KeyValue.append(newLine);
            }
            WebLog.d(TAG, "createJsonFile----将资源路径与对应zip包名的键值对写入.json文件！");
            fw.write(KeyValue.toString());
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for anything that is not a regular file and on any read error.
     */
    public String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 reads the digest as a positive number. toString(16) gives lowercase hex without
        // leading zeros, so the result can be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }
    /**
     * A single lock shared by all callers, so only one cache lookup runs at a time.
     */
    final static Object syn = new Object();

    public InputStream getNativeCacheFile(Context context, String httpurl) {
        synchronized (syn) {

            InputStream is = null;
            try {
                URI uri = new URI(httpurl);
                String filePath = "";
                // Only a single leading "/" is removed. A URL with an empty path keeps an empty
                // key.
                if (uri.getPath().length() > 0 && uri.getPath().indexOf("/") == 0)
                    filePath = uri.getPath().substring(1, uri.getPath().length());

                WebLog.d(TAG, "getNativeCacheFile:filePath-----" + filePath);

                SqlFilePathUtil sqlPathUtil = SqlFilePathUtil.getInstance(context);
                String dbZipName = sqlPathUtil.query(filePath);
                WebLog.d(TAG, "getNativeCacheFile:zipName:" + dbZipName);
                if (dbZipName != null && !"".equals(dbZipName)) {
                    SqlFileInfoUtil sqlInfoUtil = SqlFileInfoUtil.getInstance(context);
                    CacheFileInfo cacheFileInfo = sqlInfoUtil.query(dbZipName);
                    if (cacheFileInfo != null) {
                        String mPassword = cacheFileInfo.getFilePassword();
                        CacheUtil cacheUtil = CacheUtil.getInstance();
                        String cachePath = cacheUtil.getCachePath(context);
                        String mPath = cachePath + "/" + dbZipName;
                        is = cacheUtil.getFileOfZip(mPath, mPassword, filePath);
                    }
                }
            } catch (URISyntaxException e) {
                WebLog.e(TAG, e.getMessage());
            } catch (ZipException e1) {
                WebLog.e(TAG, e1.getMessage());
            }
            return is;
        }
    }
}
