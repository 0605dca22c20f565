package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Start path and home-screen content: settings (100091, 100001), splash ads (100085), version
 * check (100033), banners (100003), news lists (100004, 100076) and share texts (100014).
 */
final class StartHandlers {
    private final Store store;

    StartHandlers(Store store) {
        this.store = store;
    }

    void register(Map<Integer, Handler> table) {
        table.put(100091, this::config);
        table.put(100001, this::config);
        table.put(100085, this::splash);
        table.put(100033, this::version);
        table.put(100003, this::banners);
        table.put(100004, this::news);
        table.put(100076, this::news);
        table.put(100014, this::share);
    }

    private static String deviceType(ApiRequest req) {
        String t = req.param("device_type");
        if (t.isEmpty()) {
            t = req.header("Device-Type");
        }
        return t.isEmpty() ? "1" : t;
    }

    private static boolean forDevice(JsonObject o, String device) {
        String d = Store.str(o, "deviceType");
        return d.isEmpty() || "all".equals(d) || d.equals(device);
    }

    /** 100091: the settings for this device type as data [{key, value}]. */
    private ApiReply config(ApiRequest req) {
        String device = deviceType(req);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.config) {
            JsonObject o = e.getAsJsonObject();
            if (forDevice(o, device)) {
                JsonObject kv = new JsonObject();
                kv.addProperty("key", Store.str(o, "key"));
                kv.addProperty("value", Store.str(o, "value"));
                out.add(kv);
            }
        }
        return ApiReply.ok("查询成功", out);
    }

    private static List<JsonObject> current(JsonArray items, String device) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (forDevice(o, device) && Store.inWindow(o) && !"0".equals(Store.str(o, "status"))) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingInt(o -> o.has("sort") ? o.get("sort").getAsInt() : 0));
        return list;
    }

    /** 100085: splash ads running today; code 50011 when there are none (the app clears its copy). */
    private ApiReply splash(ApiRequest req) {
        JsonArray out = new JsonArray();
        for (JsonObject o : current(store.splash, deviceType(req))) {
            JsonObject ad = new JsonObject();
            ad.addProperty("title", Store.str(o, "title"));
            ad.addProperty("image_url", Store.str(o, "image_url"));
            ad.addProperty("menu_key", Store.str(o, "menu_key"));
            ad.addProperty("redirect_url", Store.str(o, "redirect_url"));
            ad.addProperty("sort", Store.str(o, "sort"));
            out.add(ad);
        }
        if (out.size() == 0) {
            return ApiReply.fail(50011, "暂无闪屏广告");
        }
        return ApiReply.ok("查询成功", out);
    }

    /** Compares dotted version numbers: 1.0.10 > 1.0.9. Non-numeric parts compare as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 100033: the newest release for this device type. force is "1" when the release says so or
     * when the caller's Client-Version is below the release's minVersion.
     */
    private ApiReply version(ApiRequest req) {
        String device = req.header("Device-Type").isEmpty() ? "1" : req.header("Device-Type");
        JsonObject latest = null;
        for (JsonElement e : store.versions) {
            JsonObject o = e.getAsJsonObject();
            if (forDevice(o, device) && Store.inWindow(o)
                    && (latest == null || compareVersions(Store.str(o, "versionNum"), Store.str(latest, "versionNum")) > 0)) {
                latest = o;
            }
        }
        if (latest == null) {
            return ApiReply.fail("暂无版本信息");
        }
        String client = req.header("Client-Version");
        String force = "1".equals(Store.str(latest, "force")) ? "1" : "0";
        String min = Store.str(latest, "minVersion");
        if (!client.isEmpty() && !min.isEmpty() && compareVersions(client, min) < 0) {
            force = "1";
        }
        String url = Store.BASE + "/download/" + Store.str(latest, "apk");
        JsonObject data = new JsonObject();
        data.addProperty("versionNum", Store.str(latest, "versionNum"));
        data.addProperty("versionName", Store.str(latest, "versionName"));
        data.addProperty("upgradeHints", Store.str(latest, "upgradeHints"));
        data.addProperty("force", force);
        data.addProperty("downloadUrl", url);
        data.addProperty("url", url);
        data.addProperty("releaseDate", Store.str(latest, "startDate"));
        return ApiReply.ok("查询成功", data);
    }

    /** 100003: banners running today, in sort order. */
    private ApiReply banners(ApiRequest req) {
        JsonArray out = new JsonArray();
        for (JsonObject o : current(store.banners, deviceType(req))) {
            JsonObject b = new JsonObject();
            b.addProperty("title", Store.str(o, "title"));
            b.addProperty("image_url", Store.str(o, "image_url"));
            b.addProperty("redirect_url", Store.str(o, "redirect_url"));
            b.addProperty("menu_key", Store.str(o, "menu_key"));
            b.addProperty("sort", o.has("sort") ? o.get("sort").getAsInt() : 0);
            out.add(b);
        }
        return ApiReply.ok("查询成功", out);
    }

    /**
     * 100004 / 100076: one catalog's items, newest first, filtered by sourceType and by a
     * sourceLabel/keyword text, paged by pageNo/pageSize (page info under "page").
     */
    private ApiReply news(ApiRequest req) {
        String alias = req.param("catalogAlias");
        if (alias.isEmpty()) {
            alias = "ha_xinwen";
        }
        JsonObject catalog = store.news.has(alias) ? store.news.getAsJsonObject(alias) : null;
        if (catalog == null) {
            return ApiReply.fail("栏目不存在");
        }
        String type = req.param("sourceType");
        String word = req.param("sourceLabel");
        if (word.isEmpty()) {
            word = req.param("keyword");
        }
        String w = word.toLowerCase(Locale.ROOT);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            if (!type.isEmpty() && !Store.str(o, "sourceType").isEmpty() && !type.equals(Store.str(o, "sourceType"))) {
                continue;
            }
            if (!w.isEmpty() && !(Store.str(o, "title") + " " + Store.str(o, "sourceLabel")).toLowerCase(Locale.ROOT).contains(w)) {
                continue;
            }
            items.add(o);
        }
        items.sort((a, b) -> Long.compare(Store.time(Store.str(b, "createTime")), Store.time(Store.str(a, "createTime"))));
        int pageSize = Math.max(1, Math.min(100, req.intParam("pageSize", 10)));
        int total = items.size();
        int totalPages = Math.max(1, (total + pageSize - 1) / pageSize);
        int pageNo = Math.max(1, req.intParam("pageNo", 1));
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(total, pageNo * pageSize); i++) {
            JsonObject o = items.get(i);
            JsonObject n = new JsonObject();
            String id = Store.str(o, "id");
            n.addProperty("id", id);
            n.addProperty("title", Store.str(o, "title"));
            n.addProperty("sourceLabel", Store.str(o, "sourceLabel"));
            n.addProperty("createTime", Store.str(o, "createTime"));
            n.addProperty("sourceType", Store.str(o, "sourceType"));
            String url = Store.str(o, "url");
            n.addProperty("url", url.isEmpty() ? Store.BASE + "/h5/news/" + id + ".html" : url);
            n.addProperty("androidImg", Store.str(o, "androidImg"));
            n.addProperty("imageUrl", Store.str(o, "androidImg"));
            n.addProperty("key", Store.str(o, "key"));
            out.add(n);
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", total);
        page.addProperty("totalPages", totalPages);
        return ApiReply.ok("查询成功", out).with("page", page);
    }

    /** 100014: the share text for a share_key. */
    private ApiReply share(ApiRequest req) {
        String key = req.param("share_key");
        if (!store.share.has(key)) {
            return ApiReply.fail("未找到分享内容");
        }
        JsonObject s = store.share.getAsJsonObject(key).deepCopy();
        s.addProperty("share_key", key);
        return ApiReply.ok("查询成功", s);
    }
}
