package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The "my" tab: the app's usage log upload (100082) and the login history read back from it
 * (100099), the request to change one's registered department (100108) and the small texts
 * beside the "my" rows (100010). The log starts from data/applogs.json.
 */
final class MyHandlers {
    /** Log events that are logins into the app. */
    private static final Set<String> LOGIN_EVENTS = Set.of("loginSuccess", "autoLogin");
    private static final int MAX_UPLOAD = 500;

    private final Store store;
    private final MessageHandlers messages;
    private final List<JsonObject> logs = new ArrayList<>();
    /** userId -> when the pending department change was asked for. */
    private final Map<String, String> departmentRequests = new HashMap<>();

    MyHandlers(Store store, MessageHandlers messages) throws IOException {
        this.store = store;
        this.messages = messages;
        for (JsonElement e : store.load("applogs.json").getAsJsonArray()) {
            logs.add(e.getAsJsonObject());
        }
    }

    void register(Map<Integer, Handler> table) {
        table.put(100082, this::saveLog);
        table.put(100099, this::loginHistory);
        table.put(100108, this::modifyDepartment);
        table.put(100010, this::homeInfo);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The device model the request names: the envelope header's deviceModel, else Device-Model. */
    private static String deviceModel(ApiRequest req) {
        String m = req.envelopeHeader == null ? "" : Store.str(req.envelopeHeader, "deviceModel");
        if (m.isEmpty()) {
            m = req.header("Device-Model");
        }
        return m.isEmpty() ? "未知设备" : m;
    }

    private static String deviceId(ApiRequest req) {
        String d = req.envelopeHeader == null ? "" : Store.str(req.envelopeHeader, "devId");
        return d.isEmpty() ? req.header("Device-Id") : d;
    }

    /**
     * 100082: stores the uploaded records (logList: event, moduleKey, message, userId, time). A
     * record without a user belongs to the caller's account when logged in; records without an
     * event or with an unreadable time are skipped.
     */
    private ApiReply saveLog(ApiRequest req) {
        if (req.param("logList").isEmpty()) {
            return ApiReply.fail("日志内容为空");
        }
        JsonArray list;
        try {
            JsonElement parsed = JsonParser.parseString(req.param("logList"));
            list = parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            list = null;
        }
        if (list == null) {
            return ApiReply.fail("日志格式错误");
        }
        if (list.size() == 0) {
            return ApiReply.fail("日志内容为空");
        }
        if (list.size() > MAX_UPLOAD) {
            return ApiReply.fail("单次上传不能超过" + MAX_UPLOAD + "条");
        }
        Store.User u = store.currentUser(req);
        String model = deviceModel(req);
        String devId = deviceId(req);
        int saved = 0;
        for (JsonElement e : list) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject r = e.getAsJsonObject();
            String event = Store.str(r, "event");
            String time = Store.str(r, "time");
            if (event.isEmpty() || Store.time(time) == 0) {
                continue;
            }
            String userId = Store.str(r, "userId");
            if (userId.isEmpty() && u != null) {
                userId = u.id;
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("event", event);
            rec.addProperty("moduleKey", Store.str(r, "moduleKey"));
            rec.addProperty("message", Store.str(r, "message"));
            rec.addProperty("userId", userId);
            rec.addProperty("time", time);
            rec.addProperty("devModel", model);
            rec.addProperty("devId", devId);
            rec.addProperty("receivedAt", now());
            logs.add(rec);
            saved++;
            if (!Store.str(r, "moduleKey").isEmpty() && "moduleIn".equals(event)) {
                store.moduleHits.merge(Store.str(r, "moduleKey"), 1, Integer::sum);
            }
        }
        if (saved == 0) {
            return ApiReply.fail("日志格式错误");
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", saved);
        return ApiReply.ok("上传成功", data);
    }

    /** 100099: the caller's logins (from the log), newest first, paged. */
    private ApiReply loginHistory(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.fail("登录已失效，请重新登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : logs) {
            if (u.id.equals(Store.str(r, "userId")) && LOGIN_EVENTS.contains(Store.str(r, "event"))) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> Long.compare(Store.time(Store.str(b, "time")), Store.time(Store.str(a, "time"))));
        Paging p = Paging.of(req, 10, mine.size());
        JsonObject data = new JsonObject();
        data.add("logList", p.slice(mine, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("devModel", Store.str(r, "devModel"));
            o.addProperty("operateTime", Store.str(r, "time"));
            o.addProperty("event", Store.str(r, "event"));
            return o;
        }));
        return ApiReply.ok(mine.isEmpty() ? "暂无登录记录" : "查询成功", data).with("page", p.info("totalPages", false));
    }

    /**
     * 100108: asks for the registered department to be changed. One pending request per
     * account; a second one is refused until the first is dealt with.
     */
    private ApiReply modifyDepartment(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        String userId = req.param("userId");
        if (!userId.isEmpty() && !userId.equals(u.id)) {
            return ApiReply.fail("用户信息不一致");
        }
        if (departmentRequests.containsKey(u.id)) {
            return ApiReply.fail("您已于" + departmentRequests.get(u.id) + "提交修改申请，请等待审核");
        }
        departmentRequests.put(u.id, now());
        JsonObject data = new JsonObject();
        data.addProperty("userId", u.id);
        data.addProperty("department", Store.str(u.profile, "department"));
        data.addProperty("departmentName", Store.str(u.profile, "departmentName"));
        data.addProperty("applyTime", departmentRequests.get(u.id));
        data.addProperty("state", "0");
        return ApiReply.ok("修改申请已提交，请等待工作人员审核", data);
    }

    /**
     * 100010: the texts shown beside the "my" rows, by module key: unread messages beside the
     * message centre, the gesture setting beside settings. Empty for a guest.
     */
    private ApiReply homeInfo(ApiRequest req) {
        Store.User u = store.currentUser(req);
        JsonObject data = new JsonObject();
        if (u != null) {
            int unread = messages.unread(u.id);
            data.addProperty("ha_home_xxzx", unread > 0 ? unread + "条未读" : "");
            data.addProperty("ha_home_sz", u.gestureEnabled ? "手势密码已开启" : "");
        }
        return ApiReply.ok("查询成功", data);
    }
}
