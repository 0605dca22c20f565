/*
 * Provides Volley's ImageLoader with a three-level bitmap cache: a 20 MB LRU memory cache, a
 * soft-reference map that receives bitmaps pushed out of it, and image files in a directory under
 * the base file path. getBitmap checks memory, then soft references, then disk, and puts a disk
 * hit back into the LRU. putBitmap stores in memory and writes the image to disk on a new thread,
 * which then trims the directory. setImageType and init change the directory and reset encryption
 * to off. setContext must come before encryption is used, since it creates the BitmapManage that
 * encrypting and decrypting call.
 */
package com.ixlavik.intelligenceportal.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.gardetia.haian.network.image.BitmapManage;
import com.gardetia.haian.network.image.FileLastModifSort;
import com.ixlavik.intelligenceportal.utils.decodeimage.DES_Algorithm;
import com.ixlavik.intelligenceportal.utils.decodeimage.FileIO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Bitmap cache for Volley's ImageLoader: an LRU memory cache backed by a
 * soft-reference cache and by image files on disk.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private final static String TAG = "BitmapCache";
    /**
     * Most soft references kept before the least recently used one is dropped.
     */
    private static final int SOFT_CACHE_CAPACITY = 40;
    private static final boolean DEBUG = true;
    private BitmapManage mBitmapManage;
    private String imageType = "";
    private Context context;
    private boolean isNeedEncrypt;
    /**
     * Limit is measured in bytes, since sizeOf below returns each bitmap's byte size.
     */
    private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
            20 * 1024 * 1024) {
        // Called when an entry is evicted, replaced or removed, so the old bitmap moves into the
        // soft-reference map instead of being lost at once.
        protected void entryRemoved(boolean evicted, String key,
                                    Bitmap oldValue, Bitmap newValue) {
            sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
        }

        // Bytes per row times rows, e.g. a 100x100 ARGB_8888 bitmap counts as 400*100 = 40,000
        // bytes.
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    /**
     * The true flag orders the map by access, so the eldest entry is the one read longest ago.
     */
    private LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
            SOFT_CACHE_CAPACITY, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        public SoftReference<Bitmap> put(String key, SoftReference<Bitmap> value) {
            return super.put(key, value);
        }

        // Drops the eldest entry after each put once more than 40 are held.
        @Override
        protected boolean removeEldestEntry(java.util.Map.Entry<String, SoftReference<Bitmap>> eldest) {
            return size() > SOFT_CACHE_CAPACITY;
        }
    };
    /**
     * Built while imageType is still "", so by default files go straight into the intel_image
     * directory.
     */
    String path = FileOperator.getBaseFilePath() + File.separator
            + "intel_image" + File.separator + imageType;
    File dir = new File(path);

    public BitmapCache() {

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * @return the isNeedEncrypt
     */
    public boolean isNeedEncrypt() {
        return isNeedEncrypt;
    }

    /**
     * @param isNeedEncrypt the isNeedEncrypt to set
     */
    public void setNeedEncrypt(boolean isNeedEncrypt) {
        this.isNeedEncrypt = isNeedEncrypt;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces the BitmapManage used for encrypting, thumbnails and decoding decrypted bytes.
     */
    public void setContext(Context context) {
        this.context = context;
        mBitmapManage = new BitmapManage(context);
    }

    /**
     * Clears both memory levels; files on disk are kept and getBitmap can still load them.
     */
    public void clearCache() {
        try {
            mCache.evictAll();
            sSoftBitmapCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Points the cache back at the intel_image directory itself, creates it if needed and turns
     * encryption off.
     */
    public void init() {
        imageType = "";
        path = FileOperator.getBaseFilePath() + File.separator + "intel_image" + File.separator + imageType;
        dir = new File(path);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        isNeedEncrypt = false;
    }

    /**
     * Switches to the subdirectory named imageType; this also turns encryption off, so
     * setNeedEncrypt has to be called after it.
     */
    public void setImageType(String imageType) {
        this.imageType = imageType;
        path = FileOperator.getBaseFilePath() + File.separator
                + "intel_image" + File.separator + this.imageType;
        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        isNeedEncrypt = false;
    }

    @Override
    public Bitmap getBitmap(String url) {
        synchronized (mCache) {
            if (mCache.get(url) != null) {
                return mCache.get(url);
            }
        }

        // Soft references can be cleared by the garbage collector, so a found entry may yield null
        // and fall through to disk.
        synchronized (sSoftBitmapCache) {
            SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
            if (bitmapReference != null) {
                Bitmap bitmap = bitmapReference.get();
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        // A disk hit is put in the LRU so the next request for this url is served from memory.
        Bitmap bm = getLoaclImage(url);
        if (bm != null) {
            mCache.put(url, bm);
        }
        return bm;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            int size = bitmap.getRowBytes() * bitmap.getHeight();
            // Bitmaps over 1 MB go through CompressBitmap before entering memory; the disk copy
            // below always uses the original bitmap.
            if (size > 1024 * 1024) {
                Bitmap smallBitmap = CompressBitmap(bitmap);
                mCache.put(url, smallBitmap);
            } else {
                mCache.put(url, bitmap);
            }

            this.CacheLocalImage(url, bitmap);
        }
    }

    public int getImageChcheSize() {
        return mCache.size();
    }

    /**
     * Works on a new thread per call, so several writes and directory trims can run at the same
     * time.
     */
    public void CacheLocalImage(final String url, final Bitmap bitmap) {

        new Thread() {
            public void run() {
                String fileName = url.substring(url.lastIndexOf("/") + 1);// 去掉url中的/符号
                File file = new File(dir, fileName);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // URLs ending in "png" are saved as PNG to keep transparency; every other URL
                    // is saved as JPEG at quality 100.
                    if (url.endsWith("png")) {
                        // 如果是png格式，使用png保存,不然会丢失透明色
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    fos.close();
                    // With encryption on, the plain file written above is overwritten by
                    // DES-encrypted bytes of the bitmap.
                    if (isNeedEncrypt) {
                        Bitmap saveBitmap = null;
                        Bitmap temBitmap = bitmap;
                        int imgWidth = temBitmap.getWidth();
                        int imgHeight = temBitmap.getHeight();
                        // A side over 1500 pixels halves both, e.g. 1600x1200 is passed to
                        // extractMiniThumb as 800x600.
                        if (imgWidth > 2000 || imgHeight > 2000
                                || imgWidth > 1500 || imgHeight > 1500) {
                            saveBitmap = mBitmapManage.extractMiniThumb(
                                    temBitmap, temBitmap.getWidth() / 2,
                                    temBitmap.getHeight() / 2, false);
                        } else {
                            saveBitmap = temBitmap;
                        }
                        byte[] bitmapBytes = mBitmapManage
                                .Bitmap2Bytes(saveBitmap);
                        byte[] datas = DES_Algorithm.desCrypto(bitmapBytes,
                                "YOUR_DES_KEY");
                        FileIO.saveFileByBytes(datas, file.getPath());
                    }
                    // Set just before removeCache sorts the directory's files with a comparator.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort",
                            "true");
                    // Runs after every write, so the directory is checked against its size and
                    // free-space limits each time an image is saved.
                    removeCache(dir);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Returns the file named after the url's last segment, decoded directly or decrypted first
     * when isNeedEncrypt is set; null if the directory is missing, the file is absent or anything
     * throws.
     */
    public Bitmap getLoaclImage(String url) {
        try {
            String fileName = url.substring(url.lastIndexOf("/") + 1);//去掉url中的/符号   
            String path = this.path;// 找到的文件夹路径   
            File fileFolder = new File(path);
            File[] files = fileFolder.listFiles();// 加载路径下所有文件   
            if (files != null) {
                int count = 0;
                // count stops at the index of the matching file; if none matches it ends equal to
                // files.length.
                for (int i = 0; i < files.length; i++) {
                    if (fileName.equals(files[i].getName())) {
                        break;
                    }

                    count++;
                }
                if (count < files.length) {
                    // With encryption on this branch is empty and control falls through to the
                    // decrypting code below.
                    if (isNeedEncrypt) {

                    } else {
                        File file = new File(fileFolder, fileName);
                        // Touching the file marks it as recently used for CleanExpiredCache and
                        // for the trim order in removeCache.
                        file.setLastModified(System.currentTimeMillis());
                        return BitmapFactory.decodeFile(path
                                + File.separator + fileName);
                    }
                    byte[] datas = FileIO.loadFile2Bytes(path + File.separator
                            + fileName);
                    try {
                        datas = DES_Algorithm.decrypt(datas, "YOUR_DES_KEY");
                        return this.mBitmapManage.Bytes2Bimap(datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every cached file whose last-modified time is more than cacheDay days before now,
     * e.g. 7 keeps only files written or read in the past week.
     */
    public void CleanExpiredCache(Integer cacheDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, -cacheDay);
        Date calendarTime = calendar.getTime();
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            long lastModifyTime = file.lastModified();
            // delete files last modified before the cutoff date
            if (lastModifyTime < calendarTime.getTime()) {
                file.delete();
            }
        }
    }

    /**
     * Trims the directory when its files total over 10 MB or the external storage has under 100 MB
     * free.
     */
    private void removeCache(File dir) {

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        int dirSize = 0;
        for (int i = 0; i < files.length; i++) {
            dirSize += files[i].length();
        }
        if ((dirSize / 1024.0f / 1024 > 10 || 100 > freeSpaceOnSd()) && files.length != 0) {
            // Removes 40 percent of the files plus one, truncated: 10 files gives (int)(4.0 + 1) =
            // 5 deletions.
            int removeFactor = (int) ((0.4 * files.length) + 1);
            // Deletion follows the order FileLastModifSort gives, taking files from the front of
            // the sorted array.
            Arrays.sort(files, new FileLastModifSort());
            for (int i = 0; i < removeFactor; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Free space in MB on external storage: available blocks times block size, divided by 1024
     * twice.
     */
    private float freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        double sdFreeMB = ((float) stat.getAvailableBlocks() * (float) stat
                .getBlockSize()) / 1024 / 1024;
        return (float) sdFreeMB;
    }

    /**
     * Logs the bitmap's byte size and returns the same bitmap, so putBitmap stores large bitmaps
     * at their full size.
     */
    public Bitmap CompressBitmap(Bitmap bitmap) {
        Log.v(TAG, "CompressBitmap(bitmap)" + (bitmap.getRowBytes() * bitmap.getHeight()));
        return bitmap;
    }
}
