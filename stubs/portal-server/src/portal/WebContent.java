package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Everything the portal serves besides the API: pictures (/static/img/), uploaded files
 * (/uploads/), the app package (/download/), web pages (data/pages.json, /h5/module/KEY.html for
 * web modules, /h5/news/ID.html, /h5/qr/show.html), the web side of QR login
 * (/qrcode-server/qrcode/create and /status, /qrcode/confirm.html) and the SMS outbox
 * (/stub/sms?mobile=...), which stands in for the phone's inbox.
 */
final class WebContent {
    /** A finished non-API answer. */
    static final class Content {
        final int status;
        final String type;
        final byte[] bytes;

        Content(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final Store store;
    private final Map<String, byte[]> imageCache = new HashMap<>();

    WebContent(Store store) {
        this.store = store;
    }

    static String storeUpload(Store store, ApiRequest.Upload up, String owner) {
        Store.StoredFile f = new Store.StoredFile();
        f.id = "F" + store.nextId();
        f.name = up.fileName;
        f.contentType = up.contentType == null || up.contentType.isEmpty() ? "image/jpeg" : up.contentType;
        f.bytes = up.bytes;
        f.ownerId = owner;
        store.files.put(f.id, f);
        return Store.BASE + "/uploads/" + f.id + ".jpg";
    }

    /** The answer for a non-API path, or null when there is none. */
    Content serve(String path, Map<String, String> query) throws IOException {
        if (path.startsWith("/static/img/")) {
            return image(path.substring("/static/img/".length()));
        }
        if (path.startsWith("/uploads/")) {
            String id = path.substring("/uploads/".length()).replaceFirst("\\.[^.]*$", "");
            Store.StoredFile f = store.files.get(id);
            return f == null ? null : new Content(200, f.contentType, f.bytes);
        }
        if (path.startsWith("/download/")) {
            return download(path.substring("/download/".length()));
        }
        if (path.startsWith("/h5/module/")) {
            String key = path.substring("/h5/module/".length()).replaceFirst("\\.html$", "");
            JsonObject m = store.module(key);
            return m == null ? null : html(Store.str(m, "menuName"), "<p>" + esc(Store.str(m, "menuDesc")) + "</p>");
        }
        if (path.startsWith("/h5/news/")) {
            return newsPage(path.substring("/h5/news/".length()).replaceFirst("\\.html$", ""));
        }
        if (path.equals("/h5/qr/show.html")) {
            Store.User u = store.userById(query.getOrDefault("qid", ""));
            return u == null ? null : html("我的二维码", "<p>" + esc(Store.str(u.profile, "name"))
                    + "</p><p>出示此码办理业务</p>");
        }
        if (path.equals("/qrcode-server/qrcode/create")) {
            return qrCreate(query.getOrDefault("type", "login"));
        }
        if (path.equals("/qrcode-server/qrcode/status")) {
            return qrStatus(query.getOrDefault("uuid", ""));
        }
        if (path.equals("/qrcode/confirm.html")) {
            return qrConfirmPage(query.getOrDefault("qrcode", ""), query.getOrDefault("token", ""));
        }
        if (path.equals("/stub/sms")) {
            String mobile = query.getOrDefault("mobile", "");
            JsonArray out = new JsonArray();
            for (JsonObject o : store.sentSms) {
                if (mobile.isEmpty() || mobile.equals(Store.str(o, "mobile"))) {
                    out.add(o);
                }
            }
            return json(out);
        }
        if (store.pages.has(path)) {
            JsonObject p = store.pages.getAsJsonObject(path);
            return html(Store.str(p, "title"), Store.str(p, "content"));
        }
        return null;
    }

    private Content image(String name) {
        byte[] png = imageCache.get(name);
        if (png == null) {
            if (!store.images.has(name)) {
                return null;
            }
            JsonObject spec = store.images.getAsJsonObject(name);
            int w = spec.has("width") ? spec.get("width").getAsInt() : 96;
            int h = spec.has("height") ? spec.get("height").getAsInt() : 96;
            png = Images.png(w, h, Images.parseColor(Store.str(spec, "color")), Store.str(spec, "style"));
            imageCache.put(name, png);
        }
        return new Content(200, "image/png", png);
    }

    private Content download(String name) throws IOException {
        for (JsonElement e : store.versions) {
            JsonObject v = e.getAsJsonObject();
            if (name.equals(Store.str(v, "apk"))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("META-INF/RELEASE.txt"));
                    zip.write(("我的海安 " + Store.str(v, "versionName") + "\n" + Store.str(v, "upgradeHints") + "\n")
                            .getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return new Content(200, "application/vnd.android.package-archive", out.toByteArray());
            }
        }
        return null;
    }

    private Content newsPage(String id) {
        for (String alias : store.news.keySet()) {
            for (JsonElement e : store.news.getAsJsonObject(alias).getAsJsonArray("items")) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(Store.str(o, "id"))) {
                    return html(Store.str(o, "title"), "<p class=\"meta\">" + esc(Store.str(o, "createTime"))
                            + "</p><p>" + esc(Store.str(o, "content")) + "</p>");
                }
            }
        }
        return null;
    }

    private Content qrCreate(String type) {
        Store.QrLogin q = ScanHandlers.create(store, type);
        JsonObject code = new JsonObject();
        if ("myha".equals(q.type)) {
            code.addProperty("q", q.uuid);
            code.addProperty("t", String.valueOf(q.createdAt));
            code.addProperty("s", "myha");
        } else {
            code.addProperty("scanType", "0");
            code.addProperty("uuid", q.uuid);
            code.addProperty("qrcodeType", q.type);
        }
        JsonObject out = new JsonObject();
        out.addProperty("uuid", q.uuid);
        out.addProperty("qrcode", code.toString());
        out.addProperty("expiresIn", ScanHandlers.QR_TTL_MS / 1000);
        return json(out);
    }

    private Content qrStatus(String uuid) {
        Store.QrLogin q = store.qrLogins.get(uuid);
        if (q == null) {
            return null;
        }
        if (System.currentTimeMillis() - q.createdAt > ScanHandlers.QR_TTL_MS && !"confirmed".equals(q.state)) {
            q.state = "expired";
        }
        JsonObject out = new JsonObject();
        out.addProperty("uuid", q.uuid);
        out.addProperty("state", q.state);
        Store.User u = store.userById(q.userId);
        out.addProperty("userId", q.userId);
        out.addProperty("userName", u == null ? "" : Store.str(u.profile, "name"));
        return json(out);
    }

    /** The page the config "scan_qrcode" names: a {q,t,s:"myha"} code confirmed with the user's token. */
    private Content qrConfirmPage(String qrcode, String token) {
        Store.Session s = store.sessionByToken(token);
        if (s == null) {
            return html("扫码登录", "<p>登录已失效，请重新登录后再扫码。</p>");
        }
        String q = "";
        try {
            JsonObject code = JsonParser.parseString(qrcode).getAsJsonObject();
            q = Store.str(code, "q");
        } catch (RuntimeException e) {
            // unreadable code: answered below
        }
        Store.QrLogin login = store.qrLogins.get(q);
        if (login == null || "expired".equals(login.state)
                || System.currentTimeMillis() - login.createdAt > ScanHandlers.QR_TTL_MS) {
            return html("扫码登录", "<p>二维码已失效，请刷新网页后重新扫码。</p>");
        }
        login.state = "confirmed";
        login.userId = s.userId;
        Store.User u = store.userById(s.userId);
        return html("扫码登录", "<p>" + esc(Store.str(u.profile, "name")) + "，您已在网页端登录成功。</p>");
    }

    private Content json(JsonElement e) {
        return new Content(200, "application/json;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Content html(String title, String bodyHtml) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>"
                + bodyHtml + "</body></html>";
        return new Content(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
