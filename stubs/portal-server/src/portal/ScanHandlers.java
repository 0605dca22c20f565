package portal;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * QR login from the app's scanner (100034 scan, 100035 confirm, 100036 cancel). The codes come
 * from the web login page's side of this server (/qrcode-server/qrcode/create, see WebContent),
 * which then polls /qrcode-server/qrcode/status for the outcome.
 */
final class ScanHandlers {
    static final long QR_TTL_MS = 5L * 60 * 1000;

    private final Store store;

    ScanHandlers(Store store) {
        this.store = store;
    }

    void register(Map<Integer, Handler> table) {
        table.put(100034, this::scan);
        table.put(100035, this::confirm);
        table.put(100036, this::cancel);
    }

    static Store.QrLogin create(Store store, String type) {
        Store.QrLogin q = new Store.QrLogin();
        q.uuid = store.token();
        q.type = type == null || type.isEmpty() ? "login" : type;
        q.createdAt = System.currentTimeMillis();
        store.qrLogins.put(q.uuid, q);
        return q;
    }

    private Store.QrLogin live(String uuid) {
        Store.QrLogin q = store.qrLogins.get(uuid);
        if (q == null) {
            return null;
        }
        if (System.currentTimeMillis() - q.createdAt > QR_TTL_MS && !"confirmed".equals(q.state)) {
            q.state = "expired";
        }
        return q;
    }

    private static ApiReply answer(boolean result, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("result", result);
        return ApiReply.ok(message, body);
    }

    /** 100034: true when the code is waiting for a phone; it is then marked scanned. */
    private ApiReply scan(ApiRequest req) {
        Store.QrLogin q = live(req.param("uuid"));
        if (q == null || "expired".equals(q.state)) {
            return answer(false, "二维码已失效，请刷新后重试");
        }
        if (!"waiting".equals(q.state) && !"scanned".equals(q.state)) {
            return answer(false, "二维码已使用，请刷新后重试");
        }
        q.state = "scanned";
        return answer(true, "请确认是否登录");
    }

    /** 100035: logs the web page in as the scanning user. */
    private ApiReply confirm(ApiRequest req) {
        Store.QrLogin q = live(req.param("uuid"));
        if (q == null || !"scanned".equals(q.state)) {
            return answer(false, q != null && "expired".equals(q.state) ? "二维码已失效，请刷新后重试" : "请先扫描二维码");
        }
        String userId = req.param("userId");
        if (userId.isEmpty()) {
            userId = req.envelopeUserId();
        }
        Store.User u = store.userById(userId);
        if (u == null || u.cancelled) {
            return answer(false, "请先登录");
        }
        q.state = "confirmed";
        q.userId = u.id;
        return answer(true, "登录成功");
    }

    /** 100036: the user declined; the web page sees "cancelled". */
    private ApiReply cancel(ApiRequest req) {
        Store.QrLogin q = live(req.param("uuid"));
        if (q == null) {
            return answer(false, "二维码已失效");
        }
        if (!"confirmed".equals(q.state)) {
            q.state = "cancelled";
        }
        return answer(true, "已取消登录");
    }
}
