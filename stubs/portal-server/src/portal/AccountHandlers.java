package portal;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Accounts and sessions: login and token refresh (100002, 100100), user info (100009), the
 * multi-login check (100102), logout (100083), account cancellation (100090), gesture settings
 * (100015, 100016), password check and change (100024, 100011), phone change (100022) and the
 * avatar upload (100026).
 */
final class AccountHandlers {
    private final Store store;

    AccountHandlers(Store store) {
        this.store = store;
    }

    void register(Map<Integer, Handler> table) {
        table.put(100002, this::login);
        table.put(100100, this::refresh);
        table.put(100009, this::userInfo);
        table.put(100102, this::checkRegistId);
        table.put(100083, this::logout);
        table.put(100090, this::cancelAccount);
        table.put(100015, this::gestureFlag);
        table.put(100016, this::gesture);
        table.put(100024, this::checkPassword);
        table.put(100011, this::changePassword);
        table.put(100022, this::changeMobile);
        table.put(100026, this::avatar);
    }

    private JsonObject tokenBody(Store.Session s, Store.User u) {
        JsonObject body = new JsonObject();
        body.addProperty("openid", s.openid);
        body.addProperty("accessToken", s.accessToken);
        body.addProperty("refreshToken", s.refreshToken);
        body.addProperty("tokenType", "bearer");
        body.addProperty("expire", String.valueOf((s.expiresAt - System.currentTimeMillis()) / 1000));
        body.addProperty("userId", u.id);
        body.addProperty("gestureCipher", u.gestureCipher);
        body.addProperty("gestureEnabled", u.gestureEnabled ? "true" : "false");
        body.addProperty("name", Store.str(u.profile, "name"));
        body.addProperty("phone", u.phone);
        return body;
    }

    /** 100002: password login against the stored accounts; a new session each time. */
    private ApiReply login(ApiRequest req) {
        if (!"password".equals(req.param("grant_type"))) {
            return ApiReply.fail("不支持的授权方式");
        }
        String username = req.param("username");
        String password = req.param("password");
        if (username.isEmpty()) {
            return ApiReply.fail("请输入账号");
        }
        if (password.isEmpty()) {
            return ApiReply.fail("请输入密码");
        }
        Store.User u = store.userByLogin(username);
        if (u == null || !Store.passwordMatches(u, password)) {
            return ApiReply.fail("账号或密码错误");
        }
        Store.Session s = store.newSession(u, req.header("Device-Id"), req.param("registId"));
        JsonObject body = tokenBody(s, u);
        return ApiReply.ok("登录成功", body).with("body", body);
    }

    /** 100100: a new access token for a refresh token. */
    private ApiReply refresh(ApiRequest req) {
        Store.Session s = store.sessionByToken(req.param("refresh_token"));
        if (s == null || !s.refreshToken.equals(req.param("refresh_token"))) {
            return ApiReply.notLoggedIn();
        }
        s.accessToken = store.token();
        s.expiresAt = System.currentTimeMillis() + Store.ACCESS_TTL_MS;
        Store.User u = store.userById(s.userId);
        JsonObject body = tokenBody(s, u);
        return ApiReply.ok("刷新成功", body).with("body", body);
    }

    private JsonObject profile(Store.User u) {
        JsonObject p = u.profile.deepCopy();
        p.addProperty("id", u.id);
        p.addProperty("phone", u.phone);
        p.addProperty("gestureEnabled", u.gestureEnabled ? "true" : "false");
        return p;
    }

    /** 100009: the profile of the user the token belongs to. */
    private ApiReply userInfo(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        JsonObject p = profile(u);
        return ApiReply.ok("查询成功", p).with("body", p);
    }

    /**
     * 100102: result -1 when this session has ended, or when the same user has logged in later
     * on another device; otherwise 0.
     */
    private ApiReply checkRegistId(ApiRequest req) {
        String openid = req.param("openid").isEmpty() ? req.bearer() : req.param("openid");
        Store.Session mine = store.sessionByToken(openid);
        String userId = req.param("userId");
        if (mine == null) {
            return ApiReply.ok("", null).with("result", -1)
                    .with("message", "您的登录已失效，请重新登录");
        }
        if (!userId.isEmpty() && !userId.equals(mine.userId)) {
            return ApiReply.ok("", null).with("result", -1)
                    .with("message", "登录信息不一致，请重新登录");
        }
        Store.Session latest = store.latestSession(mine.userId);
        if (latest != null && latest != mine && latest.createdAt > mine.createdAt
                && !latest.deviceId.equals(mine.deviceId)) {
            return ApiReply.ok("", null).with("result", -1)
                    .with("message", "您的账号已在其他设备登录，如非本人操作，请及时修改密码");
        }
        return ApiReply.ok("", null).with("result", 0).with("message", "");
    }

    /** 100083: ends the session the token names (the app sends its access token as refresh_token). */
    private ApiReply logout(ApiRequest req) {
        Store.Session s = store.sessionByToken(req.param("refresh_token"));
        if (s == null) {
            s = store.session(req);
        }
        if (s != null) {
            store.sessions.remove(s.openid);
        }
        return ApiReply.ok("退出成功", null);
    }

    /** 100090: cancels the caller's own account; it can no longer log in. */
    private ApiReply cancelAccount(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        String userId = req.param("userId");
        if (!userId.isEmpty() && !userId.equals(u.id)) {
            return ApiReply.fail("只能注销本人账号");
        }
        u.cancelled = true;
        store.endSessions(u.id);
        return ApiReply.ok("账号已注销", null);
    }

    /** 100015: turns gesture unlock on ("1") or off ("0"). */
    private ApiReply gestureFlag(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        String flag = req.param("gestureFlag");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return ApiReply.fail("参数错误");
        }
        if ("1".equals(flag) && u.gestureCipher.isEmpty()) {
            return ApiReply.fail("请先设置手势密码");
        }
        u.gestureEnabled = "1".equals(flag);
        JsonObject data = new JsonObject();
        data.addProperty("gestureEnabled", u.gestureEnabled ? "true" : "false");
        return ApiReply.ok(u.gestureEnabled ? "手势密码已开启" : "手势密码已关闭", data);
    }

    /** 100016: stores a gesture pattern ("0,4,8,..."; at least 4 points, none twice). */
    private ApiReply gesture(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        String g = req.param("gesture");
        String[] points = g.isEmpty() ? new String[0] : g.split(",");
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (String p : points) {
            if (!p.trim().matches("[0-8]") || !seen.add(p.trim())) {
                return ApiReply.fail("手势密码格式不正确");
            }
        }
        if (points.length < 4) {
            return ApiReply.fail("手势密码至少连接4个点");
        }
        u.gestureCipher = g;
        return ApiReply.ok("设置成功", null);
    }

    /** 100024: checks the caller's password (sent as MD5). */
    private ApiReply checkPassword(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        if (!Store.passwordMatches(u, req.param("password"))) {
            return ApiReply.fail("密码错误");
        }
        JsonObject body = new JsonObject();
        body.addProperty("token", store.token());
        body.addProperty("userId", u.id);
        return ApiReply.ok("验证成功", body).with("body", body);
    }

    /** 100011: changes the password after checking the old one. */
    private ApiReply changePassword(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        if (!Store.passwordMatches(u, req.param("oldPwd"))) {
            return ApiReply.fail("原密码错误");
        }
        String newPwd = req.param("newPwd");
        if (newPwd.isEmpty()) {
            return ApiReply.fail("请输入新密码");
        }
        if (Store.passwordMatches(u, newPwd)) {
            return ApiReply.fail("新密码不能与原密码相同");
        }
        Store.setPassword(u, newPwd);
        return ApiReply.ok("密码修改成功", null);
    }

    /** 100022: moves the account to a new phone number proven by an SMS code. */
    private ApiReply changeMobile(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        String newMobile = req.param("newMobile");
        if (!Store.validPhone(newMobile)) {
            return ApiReply.fail("请输入正确的手机号码");
        }
        if (!req.param("oldMobile").isEmpty() && !req.param("oldMobile").equals(u.phone)) {
            return ApiReply.fail("原手机号不正确");
        }
        if (newMobile.equals(u.phone)) {
            return ApiReply.fail("新手机号与原手机号相同");
        }
        Store.User other = store.userByLogin(newMobile);
        if (other != null && other != u) {
            return ApiReply.fail("该手机号已被注册");
        }
        String err = store.checkSms(newMobile, req.param("code"));
        if (err != null) {
            return ApiReply.fail(err);
        }
        if (u.username.equals(u.phone)) {
            u.username = newMobile;
        }
        u.phone = newMobile;
        u.profile.addProperty("phone", newMobile);
        return ApiReply.ok("手机号修改成功，请重新登录", null);
    }

    /** 100026: stores the uploaded picture as the caller's avatar; body is its address. */
    private ApiReply avatar(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        if (req.uploads.isEmpty() || req.uploads.get(0).bytes.length == 0) {
            return ApiReply.fail("请选择头像图片");
        }
        String url = WebContent.storeUpload(store, req.uploads.get(0), u.id);
        u.profile.addProperty("avatar", url);
        return ApiReply.ok("头像上传成功", new JsonPrimitive(url)).with("body", url);
    }
}
