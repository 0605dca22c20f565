package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's portal backend (http://app.portal.example/...), on 127.0.0.1. It takes
 * requests as a proxy sees them (absolute URI in the request line) or as plain paths, finds the
 * request code by path (Routes, copied from HttpManager), parses query, form, multipart or the
 * app's AES envelope, lets the code's handler answer from the data files and the in-memory state
 * (Store), shapes the answer by the code's layout (Layout) and sends it AES-encrypted with the
 * app's wire key, as RestClient decrypts every reply. Other paths serve pictures, pages, uploads
 * and the app package (WebContent).
 */
public final class PortalServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final WebContent web;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    /** Codes answered whatever the state of the caller's access token: login, token refresh, logout. */
    private static final java.util.Set<Integer> TOKENLESS = java.util.Set.of(100002, 100100, 100083);
    private volatile boolean verbose;

    private PortalServer(int port, Path dataDir) throws IOException {
        store = new Store(dataDir);
        web = new WebContent(store);
        new StartHandlers(store).register(handlers);
        new AccountHandlers(store).register(handlers);
        new RegisterHandlers(store).register(handlers);
        new MenuHandlers(store).register(handlers);
        new ScanHandlers(store).register(handlers);
        MessageHandlers messages = new MessageHandlers(store);
        messages.register(handlers);
        new MyHandlers(store, messages).register(handlers);
        new PlaceHandlers(store).register(handlers);
        new WeatherHandlers(store).register(handlers);
        new InfoHandlers(store).register(handlers);
        // further areas (health, reservation, water, ...): one XxxHandlers(store).register(handlers) line each
        new HealthHandlers(store).register(handlers);
        new AppointmentHandlers(store).register(handlers);
        new WaterHandlers(store).register(handlers);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Starts a server on a free port with the data files found from the working folder. */
    public static PortalServer start() throws IOException {
        return start(0);
    }

    /** Starts a server on this port (0 = a free one). */
    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port, Store.findDataDir());
    }

    /** Starts a server on this port with the data files in dataDir. */
    public static PortalServer start(int port, Path dataDir) throws IOException {
        return new PortalServer(port, dataDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The direct address of this server, e.g. http://127.0.0.1:PORT. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Prints one line per request to standard output. */
    public PortalServer setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    /** The latest SMS code sent to a phone number, or null (the test's view of the phone's inbox). */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            Store.Sms s = store.lastSms(mobile);
            return s == null ? null : s.code;
        }
    }

    /**
     * Ends the access tokens of this user's sessions, as the passing of their lifetime (2 hours)
     * does; the sessions' refresh tokens stay valid.
     */
    public void expireAccessTokens(String userId) {
        synchronized (store) {
            store.expireAccessTokens(userId);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            ApiRequest req = ApiRequest.parse(ex);
            byte[] out;
            String type;
            int status = 200;
            synchronized (store) {
                Integer code = Routes.resolve(req.path, req.method, req.params);
                if (code != null) {
                    req.code = code;
                    ApiReply reply = answer(req);
                    String json = reply.render(Layout.forCode(code)).toString();
                    if (verbose) {
                        System.out.println("[portal] " + req.method + " " + req.path + " -> " + code + " "
                                + (reply.ok ? "ok" : "fail") + " " + reply.message);
                    }
                    out = Aes.encrypt(json).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain;charset=UTF-8";
                } else {
                    WebContent.Content c = web.serve(req.path, req.params);
                    if (verbose) {
                        System.out.println("[portal] " + req.method + " " + req.path + " -> "
                                + (c == null ? "404" : String.valueOf(c.status)));
                    }
                    if (c == null) {
                        status = 404;
                        type = "text/plain;charset=UTF-8";
                        out = "Not Found".getBytes(StandardCharsets.UTF_8);
                    } else {
                        status = c.status;
                        type = c.type;
                        out = c.bytes;
                    }
                }
            }
            send(ex, status, type, out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", "Server Error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private ApiReply answer(ApiRequest req) {
        if (req.badEnvelope) {
            return ApiReply.fail("请求数据解密失败");
        }
        Handler h = handlers.get(req.code);
        if (h == null) {
            return ApiReply.fail(ApiReply.NOT_OPEN, "该服务暂未开放");
        }
        if (!TOKENLESS.contains(req.code)) {
            Store.Session named = store.namedSession(req);
            if (named != null && named.accessExpired()) {
                return ApiReply.tokenExpired();
            }
        }
        try {
            return h.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            return ApiReply.fail("服务器繁忙，请稍后再试");
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Runs the server on the port given as the first argument (default 0 = a free port). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        PortalServer s = start(port).setVerbose(true);
        System.out.println("portal server listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }
}
