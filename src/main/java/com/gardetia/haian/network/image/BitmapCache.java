/*
 * Implements Volley's image cache with three tiers. The first is an in-memory LRU of bitmaps
 * bounded at 40 MB. The second is a map of up to 40 soft references that receives whatever leaves
 * the LRU. The third is a folder of image files under FileOperator's image cache path. getBitmap
 * checks memory, then soft references, then disk, and a disk hit is put back into memory.
 * putBitmap stores to memory and starts a background thread that writes the file and trims the
 * folder, whose location depends on imageType as set by setImageType or init.
 */
package com.gardetia.haian.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.gardetia.haian.utils.FileOperator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class BitmapCache implements ImageLoader.ImageCache {
    private static final String TAG = "BitmapCache";
    private static final boolean DEBUG = true;
    private Context context;
    private String imageType = "";
    // 内存缓存上限，以字节为单位
    private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(40 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // 软引用将LRU 中删除的对象添加到二级的SoftReference 的HashMap 中,再次引用时就不必创建的对象
            sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
        };
    };
    private static final int SOFT_CACHE_CAPACITY = 40;
    // 软引用缓存
    private LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY,
            0.75f, true) {

        private static final long serialVersionUID = 1L;

        @Override
        public SoftReference<Bitmap> put(String key, SoftReference<Bitmap> cachedBitmap) {
            return super.put(key, cachedBitmap);
        }

        @Override
        protected boolean removeEldestEntry(java.util.Map.Entry<String, SoftReference<Bitmap>> eldest) {
            return size() > SOFT_CACHE_CAPACITY;
        }
    };
    private BitmapManage mBitmapManage;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        // The BitmapManage helper is created here, so it stays null until a context has been set.
        mBitmapManage = new BitmapManage(context);
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        try {
            // evictAll pushes every memory entry into the soft map through entryRemoved. The soft
            // map must therefore be cleared after it, not before.
            mCache.evictAll();
            sSoftBitmapCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initialisers run before the constructor while imageType is still empty, so the first
     * path is the base cache folder itself.
     */
    String path = FileOperator.FILEPATH_IMAGECACHE + File.separator + imageType;
    File dir = new File(path);

    public BitmapCache() {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void init() {
        path = FileOperator.FILEPATH_IMAGECACHE + File.separator + imageType;
        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // imageType is cleared only after path and dir were built, so the folder just created
        // stays in use while the field reads empty.
        imageType = "";
    }

    /**
     * 设置图片使用类型
     */
    public void setImageType(String string) {
        // path feeds disk lookups, and dir feeds disk writes and trimming. Both are rebuilt
        // together so that reads and writes target the same subfolder.
        imageType = string;
        path = FileOperator.FILEPATH_IMAGECACHE + File.separator + imageType;
        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        // 1.从缓存中取出对应的图片
        synchronized (mCache) {
            if (mCache.get(url) != null) {
                return mCache.get(url);
            }
        }

        // 2.从软引用中取得对应的图片
        synchronized (sSoftBitmapCache) {
            // A soft hit whose bitmap was already collected falls through to disk. A live soft hit
            // is returned without being moved back into the LRU.
            SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
            if (bitmapReference != null) {
                bitmap = bitmapReference.get();
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        bitmap = getLoaclImage(url);
        if (bitmap != null) {
            // Only disk hits are promoted into memory. A miss in every tier returns null, which
            // makes Volley's loader fetch the image.
            mCache.put(url, bitmap);
        }
        return bitmap;

    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // 1.将下载到的图片放入缓存
        if (null != bitmap) {
            // Pixel bytes above 1,048,576 go through CompressBitmap, which returns the same
            // bitmap. The disk copy is always written from the bitmap passed in.
            if (bitmap.getRowBytes() * bitmap.getHeight() > 1024 * 1024) { // 大于1M的图片交给CompressBitmap处理
                mCache.put(url, CompressBitmap(bitmap));

            } else {
                mCache.put(url, bitmap);
            }
            CacheLocalImage(url, bitmap);

        }

    }

    public int getImageChcheSize() {
        return mCache.size();
    }

    /**
     * 缓存图片至本地
     */
    public void CacheLocalImage(final String url, final Bitmap bitmap) {
        // Each call starts its own thread. The thread reads dir only when it runs, so it writes to
        // whatever folder is set at that moment.
        new Thread() {
            @Override
            public void run() {
                String name = getCacheFileNameFromUrl(url);
                File f = new File(dir, name);
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(f);
                    // The format follows the URL ending. For example, '.../a.png' is stored as
                    // PNG, and everything else is stored as JPEG at quality 100.
                    if (url.endsWith("png")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    }
                    fOut.close();
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    // Trimming runs after every successful write, so the folder is checked once
                    // per stored image.
                    removeCache(dir);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }.start();

    }

    private String getCacheFileNameFromUrl(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String format = "";
        if (fileName.contains(".") && !fileName.endsWith(".")) {
            format = fileName.substring(fileName.lastIndexOf("."), fileName.length());
        }
        return MD5.getMD5(url) + format;
    }

    public Bitmap getLoaclImage(String url) {

        Bitmap bmpDefaultPic = null;
        try {

            String name = getCacheFileNameFromUrl(url);
            File f = new File(path);
            boolean isExist = false;
            File[] files = f.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (name.equals(files[i].getName())) {
                        isExist = true;
                        break;
                    }

                }
                if (isExist) {
                    File file = new File(f, name);
                    // Touching the modified time on each hit marks the file as recently used for
                    // CleanExpiredCache, which deletes by modification time.
                    file.setLastModified(System.currentTimeMillis());
                    // Returns null when the folder is missing, the name is not listed, or decoding
                    // fails.
                    bmpDefaultPic = BitmapFactory.decodeFile(path + File.separator + name);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpDefaultPic;
    }

    /**
     * 清除修改时间早于day天前的图片
     * 
     * @param day 保留的天数
     */
    public void CleanExpiredCache(Integer day) {
        Calendar calendar = Calendar.getInstance();
        Date nowdate = new Date();
        calendar.setTime(nowdate);
        // For example, with day = 5 the cutoff is now minus five days, and any file in dir
        // modified before it is deleted.
        calendar.add(Calendar.DAY_OF_MONTH, -(day.intValue()));
        Date fivedate = calendar.getTime();
        File[] files = dir.listFiles();// 读取
        for (int i = 0; i < files.length; i++) {
            File delfile = files[i];
            if (delfile.lastModified() < fivedate.getTime()) {
                delfile.delete();
            }
        }

    }

    // 判断文件夹大小并删除最早修改的40%文件
    private void removeCache(File dir) {

        File[] files = dir.listFiles();
        if (files == null)
            return;

        int dirSize = 0;
        for (int i = 0; i < files.length; i++) {
            dirSize += files[i].length();
        }
        // Trimming starts when the files total over 10 MB or the external storage has under 100 MB
        // free. For example, 12 MB of files triggers it regardless of free space.
        if ((dirSize / 1024f / 1024f > 10 || 100 > freeSpaceOnSd()) && files.length != 0) {
            // The count is 40 percent of the files plus one, truncated. For example, 10 files give
            // 5 deletions and 1 file gives 1.
            int removeFactor = (int) ((0.4) * files.length + 1);

            // 按修改时间排序后删除最早的40%
            Arrays.sort(files, new FileLastModifSort());

            // Files are deleted in the order FileLastModifSort leaves them, starting from index 0.
            for (int i = 0; i < removeFactor; i++) {
                files[i].delete();
            }
        }

    }

    /**
     * 计算存储卡的剩余空间
     * 
     * @return 剩余空间，以MB为单位
     */
    private float freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Converts free bytes to megabytes. For example, 25,600 free blocks of 4,096 bytes give
        // 100 MB.
        return availableBlocks * (blockSize / 1024f / 1024f);
    }

    public Bitmap CompressBitmap(Bitmap bitmap) {
        // Logs the pixel byte count and hands back the same Bitmap object, so the memory tier
        // holds the full-size image.
        Log.v(TAG, "CompressBitmap(bitmap)" + bitmap.getRowBytes() * bitmap.getHeight());
        return bitmap;
    }

}
