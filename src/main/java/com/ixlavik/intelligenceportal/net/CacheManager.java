/*
 * Keeps cached responses as ORMLite Cache rows keyed by an MD5 hash, and also hands out
 * BitmapCache objects. One instance is made by initInstace or lazily by getInstance. Its
 * constructor fills the static cacheDao that the static cleanCache and cleanByTime use, so an
 * instance must exist before those run. createOrUpdateCache hashes the request parameters, cache
 * header and response into a key and checks the JSON reply. For replies it accepts, it posts a map
 * of the key and the reply text to its own handler as a CREATE_OR_UPDATECACHE message.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.db.DataUtil;
import com.ixlavik.intelligenceportal.model.BaseParseResponse1;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.gardetia.haian.network.image.BitmapCache;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheManager {
    private HttpManger http;
    /**
     * Process-wide instance: initInstace replaces it on every call, while getInstance creates it
     * only when it is still null.
     */
    static CacheManager cacheManager;
    private Context mContext;
    /**
     * Static and reassigned by every constructor call, so all instances share the DAO set most
     * recently.
     */
    static Dao<Cache, String> cacheDao;
    /**
     * Never assigned in this class, so it keeps the int default 0; it is the what code of every
     * message createOrUpdateCache posts.
     */
    public static int CREATE_OR_UPDATECACHE;

    static BitmapCache bitmaCache = new BitmapCache();

    public CacheManager(Context context) {
        try {
            this.mContext = context;
            // mHandler is already set here because field initializers run before the constructor
            // body.
            http = new HttpManger(context, mHandler);
            // A SQLException is only printed, which leaves cacheDao as it was, null if no earlier
            // construction succeeded.
            cacheDao = DataUtil.GetInstance().getDao(
                    IpApplication.getContext(), Cache.class);

        } catch (SQLException e) {

            e.printStackTrace();
        }

    }

    public static CacheManager initInstace(Context context) {
        cacheManager = new CacheManager(context);
        return cacheManager;
    }

    public static CacheManager getInstance() {
        if (cacheManager == null) {
            cacheManager = new CacheManager(IpApplication.getInstance());
        }
        return cacheManager;
    }

    public static BitmapCache getBitmapCacheInstance() {
        // init runs again on every call against the one shared cache, while newBitmapCache gives a
        // separate, initialised cache each time.
        bitmaCache.init();

        return bitmaCache;
    }

    public static BitmapCache newBitmapCache() {
        BitmapCache result = new BitmapCache();
        result.init();
        return result;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the CacheManager,
     * so posted cache messages are handled on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                default:
                    break;
            }
            if (msg.what == CREATE_OR_UPDATECACHE) {
            }
            super.handleMessage(msg);

        }

    };

    /**
     * Deletes every row whose key column equals the MD5 hash of actionname; when no row matches,
     * nothing is deleted.
     */
    public static void cleanCache(String actionname) {

        actionname = MD5.getMD5(actionname);
        try {
            List<Cache> cacheList = cacheDao.queryForEq("key", actionname);
            if (cacheList.size() > 0) {
                cacheDao.delete(cacheList);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows whose time column is earlier than i days before now, compared as epoch
     * milliseconds. For example, i = 7 puts the cutoff at now minus seven days, so a row saved
     * eight days ago is removed and one saved yesterday is kept.
     */
    public static void cleanByTime(Integer i) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, -i);
        Date date = calendar.getTime();
        System.out.println("time" + date);
        try {
            DeleteBuilder<Cache, String> builder = cacheDao.deleteBuilder();
            builder.where().lt("time", date.getTime());
            System.out.println("time.getTime()" + date.getTime());
            cacheDao.delete(builder.prepare());
        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns true on every path, errors included, so a caller cannot tell whether an entry was
     * queued. The reqAction.toString() value must be a JSON object with a header object, and a
     * retStatus other than "0" skips caching.
     */
    public boolean createOrUpdateCache(int actionid, String params,
                                       String response, Object reqAction, BaseParseResponse1 req,
                                       String cacheHeader) {


        try {
            // The key covers the params, the header and the raw response text, so calls that
            // differ in any of these produce different keys.
            String key = params + cacheHeader + response;
            key = MD5.getMD5(key);
            Map<String, String> contentMap = new HashMap<String, String>();
            contentMap.put("key", key);

            // If the header object is missing, header is null and the next line throws; the outer
            // catch then prints the error.
            JSONObject rs = new JSONObject(reqAction.toString());
            JSONObject header = rs.optJSONObject("header");
            String respStatus = header.optString("retStatus");
            if (!respStatus.equals("0")) {
                System.out.println("--cache-retStatus--" + header.optString("retStatus"));
                return true;
            }
            System.out.println("--cache-retStatus--" + header.optString("retStatus"));
            switch (actionid) {
                // Power query replies are cached only when body.status is "1"; any other status
                // returns without caching.
                case 2922://电量查询缓存处理
                    JSONObject powerbody = rs.optJSONObject("body");
                    String status = powerbody.optString("status");
                    if ("1".equals(status)) {
                        System.out.println("---powerdetail-updatecache--");
                        contentMap.put("responseResult", reqAction.toString());
                        mHandler.obtainMessage(CacheManager.CREATE_OR_UPDATECACHE,
                                contentMap).sendToTarget();
                    } else {
                        System.out.println("---powerdetail-notupdatecache--");
                    }
                    return true;
                // Replies to this action id are never cached.
                case 2942:
                    return true;
                // Menu list replies are cached only when the body has a non-empty menuVersion and
                // a non-empty moduleList array. The key is then rebuilt with menuVersion added to
                // the response JSON, so each version gets its own key. For example, response {}
                // with version 3 hashes params + header + {"menuVersion":"3"}.
                case 2623://菜单列表缓存
                    JSONObject menuresult = rs.optJSONObject("body");
                    if (menuresult.has("menuVersion") && menuresult.optString("menuVersion") != null && !"".equals(menuresult.optString("menuVersion"))) {
                        if (menuresult.has("moduleList") && menuresult.optString("moduleList") != null) {
                            JSONArray list = menuresult.optJSONArray("moduleList");
                            if (list != null && list.length() > 0) {
                                contentMap.put("responseResult", reqAction.toString());

                                // Here response itself must parse as a JSON object, or the
                                // exception stops caching for this reply.
                                JSONObject jsonBody = new JSONObject(response);
                                jsonBody.put("menuVersion", menuresult.optString("menuVersion"));
                                key = params + cacheHeader + jsonBody.toString();
                                key = MD5.getMD5(key);
                                System.out.println("---menulist-updatecache" + menuresult.optString("menuVersion"));
                                contentMap.put("key", key);
                                mHandler.obtainMessage(CacheManager.CREATE_OR_UPDATECACHE,
                                        contentMap).sendToTarget();
                            }
                        } else {
                            System.out.println("---menulist-notupdatecache--");
                            return true;
                        }
                    } else {
                        System.out.println("---menulist-notupdatecache--");
                        return true;
                    }

                    return true;
            }
            // Every other action id caches any reply whose retStatus is "0".
            contentMap.put("responseResult", reqAction.toString());
            mHandler.obtainMessage(CacheManager.CREATE_OR_UPDATECACHE,
                    contentMap).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
