package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * One answer to one request code: success or failure, the message the app shows, the data, and
 * any extra top-level fields a screen reads (for example "body" or "page"). {@link #render} shapes
 * it by the code's layout.
 */
final class ApiReply {
    /** Code-layout failure codes. */
    static final int FAIL = 10001;
    static final int NOT_LOGGED_IN = 10002;
    static final int NOT_OPEN = 10004;
    /**
     * The request's access token has expired (the session lives on): the app's TokenManger and the
     * legacy protocol's retStatus read 99 as "refresh the token (100100) and send again".
     */
    static final int TOKEN_EXPIRED = 99;

    final boolean ok;
    final String message;
    final JsonElement data;
    final JsonObject extra = new JsonObject();
    int failCode = FAIL;

    private ApiReply(boolean ok, String message, JsonElement data) {
        this.ok = ok;
        this.message = message == null ? "" : message;
        this.data = data == null ? JsonNull.INSTANCE : data;
    }

    static ApiReply ok(String message, JsonElement data) {
        return new ApiReply(true, message, data);
    }

    static ApiReply ok(JsonElement data) {
        return new ApiReply(true, "成功", data);
    }

    static ApiReply fail(String message) {
        return new ApiReply(false, message, null);
    }

    static ApiReply fail(int failCode, String message) {
        ApiReply r = new ApiReply(false, message, null);
        r.failCode = failCode;
        return r;
    }

    static ApiReply notLoggedIn() {
        return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
    }

    static ApiReply tokenExpired() {
        return fail(TOKEN_EXPIRED, "token已过期");
    }

    /** Adds a top-level field beside code/msg/data (ignored by the envelope layout). */
    ApiReply with(String name, JsonElement value) {
        extra.add(name, value == null ? JsonNull.INSTANCE : value);
        return this;
    }

    ApiReply with(String name, String value) {
        return with(name, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    ApiReply with(String name, Number value) {
        return with(name, new JsonPrimitive(value));
    }

    JsonObject render(Layout layout) {
        JsonObject out = new JsonObject();
        switch (layout) {
            case ENVELOPE: {
                JsonObject header = new JsonObject();
                header.addProperty("retStatus", ok ? "0" : failCode == TOKEN_EXPIRED ? "99" : "1");
                header.addProperty("retMessage", message);
                JsonObject body = data.isJsonObject() ? data.getAsJsonObject().deepCopy() : new JsonObject();
                if (!data.isJsonObject() && !data.isJsonNull()) {
                    body.add("data", data);
                }
                body.addProperty("message", message);
                for (String k : extra.keySet()) {
                    body.add(k, extra.get(k));
                }
                out.add("header", header);
                out.add("body", body);
                return out;
            }
            case RESULT:
                out.addProperty("result", ok ? "1" : "0");
                out.addProperty("message", message);
                out.add("data", data);
                break;
            case SUCCESS:
                out.addProperty("success", ok);
                out.addProperty("message", message);
                out.add("data", data);
                break;
            case ALWAYS:
                out.addProperty("code", ok ? 10000 : failCode);
                out.addProperty("message", message);
                out.add("data", data);
                break;
            default:
                out.addProperty("code", ok ? 10000 : failCode);
                out.addProperty("msg", message);
                out.add("data", data);
                break;
        }
        for (String k : extra.keySet()) {
            out.add(k, extra.get(k));
        }
        return out;
    }
}
