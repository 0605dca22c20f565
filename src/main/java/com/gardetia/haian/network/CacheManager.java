/*
 * Keeps a static CacheManager instance and a static shared BitmapCache, and also offers a factory
 * for separate bitmap caches.
 */
package com.gardetia.haian.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.network.image.BitmapCache;

public class CacheManager {
  static  BitmapCache bitmaCache = new BitmapCache();
  static CacheManager cacheManager=null;
    private Context mContext;
    public static int CREATE_OR_UPDATECACHE;
    public CacheManager(Context mContext){
        this.mContext=mContext;
    }
    /**
     * Replaces the stored instance on every call, so references taken earlier keep the old
     * instance and its context.
     */
    public static CacheManager initInstace(Context context){
        return cacheManager=new CacheManager(context);
    }
    /**
     * Creates the instance lazily from the application object, but only if initInstace has not
     * stored one first.
     */
    public static CacheManager getInstance(){
        if (cacheManager == null) {
            cacheManager=new CacheManager(ZjsyApplication.getInstance());
            return cacheManager;
        }
        return cacheManager;
    }
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what=msg.what;
            int cr=CREATE_OR_UPDATECACHE;
            super.handleMessage(msg);
        }
    };
    /**
     * Runs init on the shared cache every time it is fetched, not just on the first call.
     */
    public static BitmapCache getBitmapCacheInstance(){
        bitmaCache.init();
        return bitmaCache;
    }
    /**
     * Returns a freshly initialised cache that shares nothing with the static one.
     */
    public static BitmapCache newBitmapCache(){
        BitmapCache bc=new BitmapCache();
        bc.init();
        return bc;
    }
}
