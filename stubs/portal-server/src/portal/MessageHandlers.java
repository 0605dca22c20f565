package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Push messages (data/messages.json): a logged-in user's inbox (100096), the guest list (100095),
 * the public notices of type 4 and 5 (100106), marking read (100092 online, 100097 offline) and
 * the unread count (100093). A message goes "to" everyone ("all") or to one user id; types 4 and
 * 5 are public notices and stay out of the inbox. A message whose pushTime lies ahead is not
 * sent yet. Read states are kept per user: "0" offline unread, "1" online unread, "2" read (the
 * data file's "unread" map gives the starting state, otherwise a message counts as read).
 */
final class MessageHandlers {
    private static final Set<String> NOTICE_TYPES = Set.of("4", "5");

    private final Store store;
    private final List<JsonObject> messages = new ArrayList<>();
    /** userId -> msgId -> state, for the messages a user has read since the start. */
    private final Map<String, Map<String, String>> states = new HashMap<>();

    MessageHandlers(Store store) throws IOException {
        this.store = store;
        for (JsonElement e : store.load("messages.json").getAsJsonArray()) {
            messages.add(e.getAsJsonObject());
        }
        messages.sort((a, b) -> Long.compare(Store.time(Store.str(b, "pushTime")), Store.time(Store.str(a, "pushTime"))));
    }

    void register(Map<Integer, Handler> table) {
        table.put(100095, this::guestList);
        table.put(100096, this::inbox);
        table.put(100106, this::notices);
        table.put(100092, this::markOnlineRead);
        table.put(100097, this::markOfflineRead);
        table.put(100093, this::unreadCount);
    }

    // ----- state -----

    private static boolean sent(JsonObject m) {
        return Store.time(Store.str(m, "pushTime")) <= System.currentTimeMillis();
    }

    private String state(String userId, JsonObject m) {
        Map<String, String> mine = states.get(userId);
        String msgId = Store.str(m, "msgId");
        if (mine != null && mine.containsKey(msgId)) {
            return mine.get(msgId);
        }
        JsonObject unread = m.has("unread") ? m.getAsJsonObject("unread") : null;
        String s = Store.str(unread, userId);
        return s.isEmpty() ? "2" : s;
    }

    private void setState(String userId, JsonObject m, String state) {
        states.computeIfAbsent(userId, k -> new HashMap<>()).put(Store.str(m, "msgId"), state);
    }

    /** The messages sent to this user (or to everyone when userId is null), newest first. */
    private List<JsonObject> inboxOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : messages) {
            String to = Store.str(m, "to");
            if (sent(m) && !NOTICE_TYPES.contains(Store.str(m, "msgType"))
                    && ("all".equals(to) || (userId != null && to.equals(userId)))) {
                out.add(m);
            }
        }
        return out;
    }

    /** How many messages of the user's inbox are unread (state "0" or "1"). */
    int unread(String userId) {
        int n = 0;
        for (JsonObject m : inboxOf(userId)) {
            if (!"2".equals(state(userId, m))) {
                n++;
            }
        }
        return n;
    }

    /** A message as the app's MsgInfo reads it; id is the user's record of it. */
    private JsonObject item(JsonObject m, String userId) {
        JsonObject o = new JsonObject();
        String msgId = Store.str(m, "msgId");
        o.addProperty("id", userId == null ? msgId : userId + "-" + msgId);
        o.addProperty("msgId", msgId);
        o.addProperty("title", Store.str(m, "title"));
        o.addProperty("context", Store.str(m, "context"));
        o.addProperty("pushTime", Store.str(m, "pushTime"));
        o.addProperty("msgType", Store.str(m, "msgType"));
        o.addProperty("msgStatus", userId == null ? "2" : state(userId, m));
        o.addProperty("moudleKey", Store.str(m, "moudleKey"));
        o.addProperty("url", Store.str(m, "url"));
        return o;
    }

    /**
     * The caller by token. A userId parameter, when sent, must name the same account. Null when
     * there is no live session.
     */
    private Store.User caller(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null || u.cancelled) {
            return null;
        }
        return u;
    }

    private static boolean otherUser(ApiRequest req, Store.User u) {
        String userId = req.param("userId");
        return !userId.isEmpty() && !userId.equals(u.id);
    }

    private ApiReply page(ApiRequest req, List<JsonObject> list, String listName, String userId) {
        Paging p = Paging.of(req, 20, list.size());
        JsonObject data = new JsonObject();
        data.add(listName, p.slice(list, m -> item(m, userId)));
        data.addProperty("totalCount", list.size());
        return ApiReply.ok(list.isEmpty() ? "暂无消息" : "查询成功", data).with("page", p.info("totlePage", true));
    }

    // ----- handlers -----

    /** 100095: the messages everyone gets, for a guest (no read states). */
    private ApiReply guestList(ApiRequest req) {
        return page(req, inboxOf(null), "allMsgList", null);
    }

    /** 100096: the logged-in user's messages (to everyone and to the user), with read states. */
    private ApiReply inbox(ApiRequest req) {
        Store.User u = caller(req);
        if (u == null) {
            return ApiReply.fail("登录已失效，请重新登录");
        }
        if (otherUser(req, u)) {
            return ApiReply.fail("用户信息不一致");
        }
        return page(req, inboxOf(u.id), "readMsgList", u.id);
    }

    /** 100106: the public notices of one type ("4" app matters, "5" life notices). */
    private ApiReply notices(ApiRequest req) {
        String type = req.param("msgType");
        if (!NOTICE_TYPES.contains(type)) {
            return ApiReply.fail("消息类型不正确");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (sent(m) && type.equals(Store.str(m, "msgType"))) {
                list.add(m);
            }
        }
        return page(req, list, "allMsgList", null);
    }

    private JsonObject countData(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("unreaMsgCount", unread(userId));
        return data;
    }

    /**
     * 100092: marks an online message read, named by msgId; without msgId, every unread message
     * of the module moudleKey.
     */
    private ApiReply markOnlineRead(ApiRequest req) {
        Store.User u = caller(req);
        if (u == null) {
            return ApiReply.fail("登录已失效，请重新登录");
        }
        if (otherUser(req, u)) {
            return ApiReply.fail("用户信息不一致");
        }
        String msgId = req.param("msgId");
        String module = req.param("moudleKey");
        if (msgId.isEmpty() && module.isEmpty()) {
            return ApiReply.fail("缺少消息标识");
        }
        int found = 0;
        for (JsonObject m : inboxOf(u.id)) {
            boolean match = msgId.isEmpty() ? module.equals(Store.str(m, "moudleKey")) : msgId.equals(Store.str(m, "msgId"));
            if (match) {
                found++;
                if (!"2".equals(state(u.id, m))) {
                    setState(u.id, m, "2");
                }
            }
        }
        if (found == 0) {
            return ApiReply.fail("消息不存在");
        }
        return ApiReply.ok("更新成功", countData(u.id));
    }

    /** 100097: marks offline messages read, named by the user's record ids (msgIds, comma list). */
    private ApiReply markOfflineRead(ApiRequest req) {
        Store.User u = caller(req);
        if (u == null) {
            return ApiReply.fail("登录已失效，请重新登录");
        }
        if (otherUser(req, u)) {
            return ApiReply.fail("用户信息不一致");
        }
        List<String> ids = new ArrayList<>();
        for (String s : req.param("msgIds").split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(s.trim());
            }
        }
        if (ids.isEmpty()) {
            return ApiReply.fail("缺少消息标识");
        }
        int found = 0;
        for (JsonObject m : inboxOf(u.id)) {
            if (ids.contains(u.id + "-" + Store.str(m, "msgId"))) {
                found++;
                if (!"2".equals(state(u.id, m))) {
                    setState(u.id, m, "2");
                }
            }
        }
        if (found == 0) {
            return ApiReply.fail("消息不存在");
        }
        return ApiReply.ok("更新成功", countData(u.id));
    }

    /** 100093: how many of the user's messages are unread. */
    private ApiReply unreadCount(ApiRequest req) {
        Store.User u = caller(req);
        if (u == null) {
            return ApiReply.fail("登录已失效，请重新登录");
        }
        if (otherUser(req, u)) {
            return ApiReply.fail("用户信息不一致");
        }
        return ApiReply.ok("查询成功", countData(u.id));
    }
}
