package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Home modules: the menu (100031), the home template (100032), a user's common services
 * (100117 read, 100118 save), the home layout upload (100101), and service search (100086
 * popular, 100087 by name).
 */
final class MenuHandlers {
    static final int MAX_COMMON = 7;

    private final Store store;

    MenuHandlers(Store store) {
        this.store = store;
    }

    void register(Map<Integer, Handler> table) {
        table.put(100031, this::menu);
        table.put(100032, this::template);
        table.put(100117, this::queryCommon);
        table.put(100118, this::saveCommon);
        table.put(100101, this::saveLayout);
        table.put(100086, this::popular);
        table.put(100087, this::search);
    }

    /** 100031: every open module; a web module's address arrives AES-encrypted. */
    private ApiReply menu(ApiRequest req) {
        JsonArray list = new JsonArray();
        for (JsonObject m : store.modules()) {
            list.add(store.moduleEntity(m));
        }
        JsonObject data = new JsonObject();
        data.addProperty("menuVersion", Store.str(store.menu, "menuVersion"));
        data.add("menuList", list);
        return ApiReply.ok("查询成功", data);
    }

    /**
     * 100032: the template as a JSON text under "value"; when the caller already holds this
     * templateVersion, value is empty and it keeps its copy.
     */
    private ApiReply template(ApiRequest req) {
        String version = Store.str(store.template, "templateVersion");
        JsonObject value = store.template.getAsJsonObject("value");
        // a user who saved a home layout (100101) gets it as citygrid, under a version of its own
        Store.User u = userOf(req);
        if (u != null && !u.homeLayout.isEmpty()) {
            value = value.deepCopy();
            value.add("citygrid", JsonParser.parseString(u.homeLayout));
            version = version + "-" + Store.md5(u.homeLayout).substring(0, 8);
        }
        JsonObject data = new JsonObject();
        data.addProperty("templateVersion", version);
        if (version.equals(req.param("templateVersion"))) {
            data.addProperty("value", "");
            return ApiReply.ok("模板已是最新", data);
        }
        data.addProperty("value", value.toString());
        return ApiReply.ok("查询成功", data);
    }

    private Store.User userOf(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            u = store.userById(req.param("userId"));
        }
        if (u == null) {
            u = store.userById(req.envelopeUserId());
        }
        return u == null || u.cancelled ? null : u;
    }

    /**
     * 100117: the user's saved common services as "key,key,..."; the template's
     * defaultCommonMenus for guests and for users who saved none (the home grid reads only this).
     */
    private ApiReply queryCommon(ApiRequest req) {
        Store.User u = userOf(req);
        JsonObject data = new JsonObject();
        data.addProperty("userId", u == null ? "" : u.id);
        boolean own = u != null && !u.commonMenus.isEmpty();
        data.addProperty("templateInfo", own ? u.commonMenus : Store.str(store.template, "defaultCommonMenus"));
        data.addProperty("isDefault", own ? "0" : "1");
        return ApiReply.ok("查询成功", data);
    }

    /** 100118: saves the logged-in user's common services (known keys, at most 7, no repeats). */
    private ApiReply saveCommon(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        String userId = req.param("userId");
        if (!userId.isEmpty() && !userId.equals(u.id)) {
            return ApiReply.fail("用户信息不一致");
        }
        Set<String> keys = new LinkedHashSet<>();
        for (String k : req.param("templateInfo").split(",")) {
            String key = k.trim();
            if (key.isEmpty()) {
                continue;
            }
            if (store.module(key) == null) {
                return ApiReply.fail("服务不存在或已下线");
            }
            keys.add(key);
        }
        if (keys.size() > MAX_COMMON) {
            return ApiReply.fail("最多添加" + MAX_COMMON + "个服务");
        }
        u.commonMenus = String.join(",", keys);
        JsonObject data = new JsonObject();
        data.addProperty("templateInfo", u.commonMenus);
        return ApiReply.ok("保存成功", data);
    }

    /** 100101: saves the user's home layout (the grouped JSON array the edit screen uploads). */
    private ApiReply saveLayout(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        JsonElement layout;
        try {
            layout = JsonParser.parseString(req.param("templateInfo"));
        } catch (RuntimeException e) {
            return ApiReply.fail("模板格式错误");
        }
        if (!layout.isJsonArray()) {
            return ApiReply.fail("模板格式错误");
        }
        u.homeLayout = layout.toString();
        JsonObject data = new JsonObject();
        data.addProperty("flag", 1);
        return ApiReply.ok("保存成功", data);
    }

    /** 100086: the most used services (by hits: seeded from the menu data, raised by searches). */
    private ApiReply popular(ApiRequest req) {
        List<JsonObject> mods = new ArrayList<>(store.modules());
        mods.removeIf(m -> store.moduleHits.getOrDefault(Store.str(m, "menuCode"), 0) <= 0);
        mods.sort((a, b) -> Integer.compare(store.moduleHits.getOrDefault(Store.str(b, "menuCode"), 0),
                store.moduleHits.getOrDefault(Store.str(a, "menuCode"), 0)));
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(8, mods.size()); i++) {
            out.add(store.moduleEntity(mods.get(i)));
        }
        JsonObject body = new JsonObject();
        body.add("haAppMenuPopulars", out);
        return ApiReply.ok("查询成功", body);
    }

    /**
     * 100087: services whose name or keywords contain the search text. A search that finds
     * exactly one service counts as a use of it.
     */
    private ApiReply search(ApiRequest req) {
        String key = req.param("searchKey").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        String only = null;
        if (!key.isEmpty()) {
            for (JsonObject m : store.modules()) {
                String text = (Store.str(m, "menuName") + " " + Store.str(m, "keywords")).toLowerCase(Locale.ROOT);
                if (text.contains(key)) {
                    out.add(store.moduleEntity(m));
                    only = Store.str(m, "menuCode");
                }
            }
        }
        if (out.size() == 1) {
            store.moduleHits.merge(only, 1, Integer::sum);
        }
        JsonObject body = new JsonObject();
        body.add("haAppMenus", out);
        return ApiReply.ok(out.size() == 0 ? "未找到相关服务" : "查询成功", body);
    }
}
