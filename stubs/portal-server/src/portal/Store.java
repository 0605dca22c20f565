package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The portal's state: read from the data files at start, then changed in memory by what users
 * do (logins, registrations, settings, saved services, QR logins, uploads). Callers hold the
 * store's lock while they work (PortalServer serialises API calls on it).
 */
final class Store {
    /** The address the app's URLs name; the proxy setting brings them to this server. */
    static final String BASE = "http://app.portal.example";

    /** Life of an access token; a refresh (100100) gives a new one. */
    static final long ACCESS_TTL_MS = 2L * 3600 * 1000;
    /** Life of a session (its refresh token). */
    static final long SESSION_TTL_MS = 7L * 24 * 3600 * 1000;
    static final long SMS_TTL_MS = 5L * 60 * 1000;

    static final class User {
        String id;
        String username;
        String phone;
        String passwordMd5;
        JsonObject profile;
        String gestureCipher = "";
        boolean gestureEnabled;
        boolean cancelled;
        String commonMenus = "";
        String homeLayout = "";
    }

    static final class Session {
        String openid;
        String accessToken;
        String refreshToken;
        String userId;
        String deviceId;
        String registId;
        long createdAt;
        /** The access token's end: later requests of the session get TOKEN_EXPIRED until a refresh. */
        long expiresAt;
        /** The session's end (refresh token). */
        long refreshExpiresAt;

        boolean accessExpired() {
            return expiresAt < System.currentTimeMillis();
        }
    }

    static final class Sms {
        String mobile;
        String code;
        String use;
        long sentAt;
        boolean used;
        boolean verified;
        int failures;
    }

    static final class Registration {
        String id;
        String name;
        String idcard;
        String phone;
        String channel;
        boolean identityChecked;
        boolean smsVerified;
        String certifyId = "";
        String photoId = "";
        boolean done;
    }

    static final class QrLogin {
        String uuid;
        String type;
        String state = "waiting";
        String userId = "";
        long createdAt;
    }

    static final class StoredFile {
        String id;
        String name;
        String contentType;
        byte[] bytes;
        String ownerId;
    }

    final Path dataDir;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong seq = new AtomicLong(20000);

    // data read at start
    final JsonArray config;
    final JsonArray splash;
    final JsonArray versions;
    final JsonArray banners;
    final JsonObject news;
    final JsonObject share;
    final JsonObject menu;
    final JsonObject template;
    final JsonObject images;
    final JsonObject pages;
    final JsonArray identities;

    // state
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, List<Sms>> sms = new HashMap<>();
    final Map<String, Registration> registrations = new HashMap<>();
    final Map<String, QrLogin> qrLogins = new HashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    final Map<String, Integer> moduleHits = new HashMap<>();
    final List<JsonObject> sentSms = new ArrayList<>();

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        config = load("config.json").getAsJsonArray();
        splash = load("splash.json").getAsJsonArray();
        versions = load("version.json").getAsJsonArray();
        banners = load("banners.json").getAsJsonArray();
        news = load("news.json").getAsJsonObject();
        share = load("share.json").getAsJsonObject();
        menu = load("menu.json").getAsJsonObject();
        template = load("template.json").getAsJsonObject();
        images = load("images.json").getAsJsonObject();
        pages = load("pages.json").getAsJsonObject();
        identities = load("identities.json").getAsJsonArray();
        for (JsonElement e : load("users.json").getAsJsonArray()) {
            addUser(e.getAsJsonObject());
        }
        for (JsonElement e : menu.getAsJsonArray("menuList")) {
            JsonObject m = e.getAsJsonObject();
            moduleHits.put(str(m, "menuCode"), m.has("hits") ? m.get("hits").getAsInt() : 0);
        }
    }

    /** Finds the data folder: -Dportal.data, else stubs/portal-server/data from here or above. */
    static Path findDataDir() {
        String prop = System.getProperty("portal.data");
        if (prop != null && !prop.isEmpty()) {
            return Paths.get(prop);
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path p = dir.resolve("stubs/portal-server/data");
            if (Files.isDirectory(p)) {
                return p;
            }
            if (dir.getFileName() != null && dir.getFileName().toString().equals("portal-server")
                    && Files.isDirectory(dir.resolve("data"))) {
                return dir.resolve("data");
            }
            dir = dir.getParent();
        }
        throw new IllegalStateException("portal data folder not found (set -Dportal.data)");
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(BASE|date|datetime)(?::([+-]?\\d+))?}");

    /**
     * Reads one data file. ${BASE} becomes the app's host address; ${date:N} and ${datetime:N}
     * become today plus N days ("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss").
     */
    JsonElement load(String name) throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String rep;
            if ("BASE".equals(m.group(1))) {
                rep = BASE;
            } else {
                int days = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                Date d = new Date(System.currentTimeMillis() + days * 86400000L);
                rep = new SimpleDateFormat("date".equals(m.group(1)) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss",
                        Locale.ROOT).format(d);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return JsonParser.parseString(sb.toString());
    }

    // ----- users and sessions -----

    User addUser(JsonObject json) {
        User u = new User();
        u.id = str(json, "id");
        u.username = str(json, "username");
        u.phone = str(json, "phone");
        u.passwordMd5 = md5(str(json, "password"));
        u.gestureCipher = str(json, "gestureCipher");
        u.gestureEnabled = "true".equals(str(json, "gestureEnabled"));
        u.commonMenus = str(json, "commonMenus");
        JsonObject profile = json.deepCopy();
        for (String k : new String[]{"password", "gestureCipher", "gestureEnabled", "commonMenus", "username"}) {
            profile.remove(k);
        }
        u.profile = profile;
        users.put(u.id, u);
        return u;
    }

    User userById(String id) {
        return id == null ? null : users.get(id);
    }

    /** A live account by login name or phone number. */
    User userByLogin(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (!u.cancelled && (login.equals(u.username) || login.equals(u.phone))) {
                return u;
            }
        }
        return null;
    }

    /** The password may arrive as typed or as its MD5 (the app sends both forms). */
    static boolean passwordMatches(User u, String given) {
        if (given == null || given.isEmpty()) {
            return false;
        }
        return given.equalsIgnoreCase(u.passwordMd5) || md5(given).equalsIgnoreCase(u.passwordMd5);
    }

    /** Stores a new password given as MD5 (32 hex) or as plain text. */
    static void setPassword(User u, String given) {
        u.passwordMd5 = given.matches("(?i)[0-9a-f]{32}") ? given.toLowerCase(Locale.ROOT) : md5(given);
    }

    Session newSession(User u, String deviceId, String registId) {
        Session s = new Session();
        s.openid = token();
        s.accessToken = token();
        s.refreshToken = token();
        s.userId = u.id;
        s.deviceId = deviceId == null ? "" : deviceId;
        s.registId = registId == null ? "" : registId;
        s.createdAt = System.currentTimeMillis();
        s.expiresAt = s.createdAt + ACCESS_TTL_MS;
        s.refreshExpiresAt = s.createdAt + SESSION_TTL_MS;
        sessions.put(s.openid, s);
        return s;
    }

    private Session live(Session s) {
        if (s == null || s.refreshExpiresAt < System.currentTimeMillis()) {
            return null;
        }
        User u = users.get(s.userId);
        return u == null || u.cancelled ? null : s;
    }

    /** The live session a token names (its openid, access token or refresh token), even when its access token has expired. */
    Session sessionByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Session s = sessions.get(token);
        if (s == null) {
            for (Session c : sessions.values()) {
                if (token.equals(c.accessToken) || token.equals(c.refreshToken)) {
                    s = c;
                    break;
                }
            }
        }
        return live(s);
    }

    /**
     * The caller's session: "Bearer  "+openid in the Authorization header (how RestClient sends
     * it), else an openid, accessToken or access_token parameter.
     */
    Session session(ApiRequest req) {
        Session s = namedSession(req);
        return s == null || s.accessExpired() ? null : s;
    }

    /** The live session the request names, whether or not its access token has expired. */
    Session namedSession(ApiRequest req) {
        Session s = sessionByToken(req.bearer());
        for (String p : new String[]{"openid", "accessToken", "access_token"}) {
            if (s == null) {
                s = sessionByToken(req.param(p));
            }
        }
        return s;
    }

    /** Ends the access tokens of a user's sessions (what the passing of ACCESS_TTL_MS does); the refresh tokens stay valid. */
    void expireAccessTokens(String userId) {
        for (Session s : sessions.values()) {
            if (userId.equals(s.userId)) {
                s.expiresAt = System.currentTimeMillis() - 1;
            }
        }
    }

    User currentUser(ApiRequest req) {
        Session s = session(req);
        return s == null ? null : users.get(s.userId);
    }

    /** The most recent live session of a user. */
    Session latestSession(String userId) {
        Session best = null;
        for (Session s : sessions.values()) {
            if (userId.equals(s.userId) && live(s) != null && (best == null || s.createdAt > best.createdAt)) {
                best = s;
            }
        }
        return best;
    }

    void endSessions(String userId) {
        sessions.values().removeIf(s -> userId.equals(s.userId));
    }

    // ----- SMS codes -----

    Sms sendSms(String mobile, String use) {
        Sms s = new Sms();
        s.mobile = mobile;
        s.use = use == null ? "" : use;
        s.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        s.sentAt = System.currentTimeMillis();
        sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(s);
        JsonObject rec = new JsonObject();
        rec.addProperty("mobile", mobile);
        rec.addProperty("code", s.code);
        rec.addProperty("use", s.use);
        rec.addProperty("text", "【我的海安】您的验证码为" + s.code + "，用于" + s.use + "，5分钟内有效。");
        rec.addProperty("sentAt", s.sentAt);
        sentSms.add(rec);
        return s;
    }

    Sms lastSms(String mobile) {
        List<Sms> list = sms.get(mobile);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Checks and uses up the latest code sent to a number. */
    String checkSms(String mobile, String code) {
        Sms s = lastSms(mobile);
        if (s == null) {
            return "请先获取验证码";
        }
        if (s.used || System.currentTimeMillis() - s.sentAt > SMS_TTL_MS) {
            return "验证码已失效，请重新获取";
        }
        if (!s.code.equals(code)) {
            if (++s.failures >= 5) {
                s.used = true;
                return "验证码错误次数过多，请重新获取";
            }
            return "验证码不正确";
        }
        s.used = true;
        s.verified = true;
        return null;
    }

    /** True when the latest code to this number was verified in the last 30 minutes. */
    boolean smsVerified(String mobile) {
        Sms s = lastSms(mobile);
        return s != null && s.verified && System.currentTimeMillis() - s.sentAt < 30L * 60 * 1000;
    }

    // ----- identities (the real-name registry the verification channels check against) -----

    JsonObject identity(String name, String idcard, String phone) {
        for (JsonElement e : identities) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "name").equals(name) && str(o, "idcard").equalsIgnoreCase(idcard)
                    && (phone == null || str(o, "phone").equals(phone))) {
                return o;
            }
        }
        return null;
    }

    // ----- menu -----

    List<JsonObject> modules() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : menu.getAsJsonArray("menuList")) {
            JsonObject m = e.getAsJsonObject();
            if (!"0".equals(str(m, "status"))) {
                out.add(m);
            }
        }
        return out;
    }

    JsonObject module(String key) {
        for (JsonObject m : modules()) {
            if (str(m, "menuCode").equals(key)) {
                return m;
            }
        }
        return null;
    }

    /**
     * A module as the app's ZjsyCityModuleEntity reads it. A web module's (menuType "0")
     * address travels AES-encrypted with the wire key, as the app decrypts it.
     */
    JsonObject moduleEntity(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(m, "id"));
        o.addProperty("menuCode", str(m, "menuCode"));
        o.addProperty("menuName", str(m, "menuName"));
        o.addProperty("menuType", str(m, "menuType"));
        String href = str(m, "menuHref");
        o.addProperty("menuHref", "0".equals(str(m, "menuType")) && !href.isEmpty() ? Aes.encrypt(href) : href);
        o.addProperty("androidIcon", str(m, "androidIcon"));
        o.addProperty("androidNav", str(m, "androidNav"));
        o.addProperty("isPassword", str(m, "isPassword").isEmpty() ? "0" : str(m, "isPassword"));
        o.addProperty("classify", str(m, "classify"));
        o.addProperty("menuDesc", str(m, "menuDesc"));
        return o;
    }

    // ----- helpers -----

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    String nextId() {
        return String.valueOf(seq.incrementAndGet());
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** An 18-digit resident ID number with a correct check character. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" to millis; 0 when empty or unreadable. */
    static long time(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String f : formats) {
            try {
                return new SimpleDateFormat(f, Locale.ROOT).parse(s).getTime();
            } catch (Exception e) {
                // next format
            }
        }
        return 0;
    }

    /** True when now lies in [startDate, endDate] (either may be empty; endDate counts whole). */
    static boolean inWindow(JsonObject o) {
        long now = System.currentTimeMillis();
        long start = time(str(o, "startDate"));
        long end = time(str(o, "endDate"));
        if (end > 0 && str(o, "endDate").length() == 10) {
            end += 86400000L - 1;
        }
        return (start == 0 || now >= start) && (end == 0 || now <= end);
    }
}
