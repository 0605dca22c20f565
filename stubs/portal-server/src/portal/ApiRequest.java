package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request as the portal reads it: the query, a form body, a multipart body (its files kept as
 * uploads) or the app's JSON envelope {"header": JSON text, "body": AES(JSON)}, all merged into
 * one parameter map.
 */
final class ApiRequest {
    /** One uploaded file part. */
    static final class Upload {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    final String path;
    final Headers headers;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Upload> uploads = new ArrayList<>();
    /** The envelope's header object, or null when the request carried no envelope. */
    JsonObject envelopeHeader;
    /** True when an envelope arrived but its body could not be decrypted. */
    boolean badEnvelope;
    int code;

    private ApiRequest(String method, String path, Headers headers) {
        this.method = method;
        this.path = path;
        this.headers = headers;
    }

    static ApiRequest parse(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : decode(uri.getRawPath());
        ApiRequest req = new ApiRequest(ex.getRequestMethod().toUpperCase(Locale.ROOT), path, ex.getRequestHeaders());
        parseQuery(uri.getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            req.parseBody(body);
        }
        return req;
    }

    /** Builds a request directly, for callers inside the server. */
    static ApiRequest of(String method, String path, Headers headers, Map<String, String> params) {
        ApiRequest req = new ApiRequest(method, path, headers == null ? new Headers() : headers);
        if (params != null) {
            req.params.putAll(params);
        }
        return req;
    }

    private void parseBody(byte[] body) {
        String type = headers.getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            String boundary = boundaryOf(type);
            if (boundary != null) {
                parseMultipart(body, boundary);
                return;
            }
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                if (json.has("header") && json.has("body")) {
                    readEnvelope(json);
                } else {
                    putJson(json, params);
                }
                return;
            } catch (RuntimeException e) {
                // not JSON after all: fall through to form pairs
            }
        }
        parseQuery(text, params);
    }

    private void readEnvelope(JsonObject json) {
        JsonElement h = json.get("header");
        try {
            if (h.isJsonPrimitive()) {
                envelopeHeader = JsonParser.parseString(h.getAsString()).getAsJsonObject();
            } else if (h.isJsonObject()) {
                envelopeHeader = h.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            envelopeHeader = new JsonObject();
        }
        if (envelopeHeader == null) {
            envelopeHeader = new JsonObject();
        }
        JsonElement b = json.get("body");
        String plain = b.isJsonPrimitive() ? Aes.decrypt(b.getAsString()) : null;
        if (plain == null) {
            badEnvelope = true;
            return;
        }
        try {
            JsonElement inner = JsonParser.parseString(plain);
            if (inner.isJsonObject()) {
                putJson(inner.getAsJsonObject(), params);
            }
        } catch (RuntimeException e) {
            badEnvelope = true;
        }
    }

    private static void putJson(JsonObject json, Map<String, String> into) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) {
                into.put(e.getKey(), "");
            } else if (v.isJsonPrimitive()) {
                into.put(e.getKey(), v.getAsString());
            } else {
                into.put(e.getKey(), v.toString());
            }
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            // skip the line break after the delimiter
            if (start < body.length && body[start] == '\r') {
                start++;
            }
            if (start < body.length && body[start] == '\n') {
                start++;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // the CRLF before the next delimiter belongs to it
            if (end - 1 >= start && body[end - 1] == '\n') {
                end--;
            }
            if (end - 1 >= start && body[end - 1] == '\r') {
                end--;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, sep, start);
        if (split < 0 || split > end) {
            return;
        }
        String head = new String(body, start, split - start, StandardCharsets.UTF_8);
        byte[] content = new byte[end - (split + 4)];
        System.arraycopy(body, split + 4, content, 0, content.length);
        String name = null;
        String fileName = null;
        String type = "application/octet-stream";
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (fileName != null) {
            uploads.add(new Upload(name, fileName, type, content));
        } else if (name != null) {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String header, String key) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A parameter value, "" when absent. */
    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    boolean has(String name) {
        return !param(name).isEmpty();
    }

    String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? "" : v.trim();
    }

    /** The token after "Bearer" in the Authorization header (the app sends its openid there). */
    String bearer() {
        String auth = header("Authorization");
        if (auth.regionMatches(true, 0, "Bearer", 0, 6)) {
            return auth.substring(6).trim();
        }
        return auth;
    }

    /** The user id the envelope header carries (AES-encrypted by the app), or "". */
    String envelopeUserId() {
        if (envelopeHeader == null || !envelopeHeader.has("userId") || envelopeHeader.get("userId").isJsonNull()) {
            return "";
        }
        String enc = envelopeHeader.get("userId").getAsString();
        String plain = Aes.decrypt(enc);
        return plain == null ? "" : plain.trim();
    }

    int intParam(String name, int dflt) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
