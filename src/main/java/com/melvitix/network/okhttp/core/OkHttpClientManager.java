/*
 * Holds one shared OkHttpClient, created lazily by getInstance, and runs requests on it.
 * Asynchronous calls run on OkHttp's worker threads and hand results to the main thread through
 * mDelivery; sync calls return on the caller's thread. convert turns response text into the
 * callback's type, using Gson unless the type is String or Object. A network interceptor copies
 * each non-empty Set-Cookie into the static cookie field, while the CookieManager keeps cookies
 * for later requests. setCertificates, closeHostnameVerifier and setTimeOut change the shared
 * client, so they affect calls created after them.
 */
package com.melvitix.network.okhttp.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.melvitix.network.okhttp.OkLog;
import com.melvitix.network.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultCallback;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * 管理唯一的 OkHttpClient：执行请求、在主线程分发结果、保存会话 Cookie、配置证书校验与超时
 */
public class OkHttpClientManager {

    private static final String TAG = "OkHttpClientManager";
    /**
     * 30 seconds, applied to connect, read and write in the constructor until setTimeOut changes
     * them.
     */
    private static final long DEFAULT_TIMEOUT = 30 * 1000;

    /** 客户端证书库格式：默认 BKS，双向验证使用 PKCS12 证书时为 "PKCS12" */
    public static String cerFormat = "BKS";

    /** 服务端最近一次下发的 Set-Cookie */
    public static String cookie = "";

    /**
     * Created on the first getInstance call, under that method's lock.
     */
    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient;
    private final CookieManager cookieManager;
    private final Handler mDelivery;
    private final Gson mGson;
    /**
     * Filled by setCertificates in the order of the given streams, with nulls skipped.
     * fingerprints holds the matching SHA-1 text at each index.
     */
    private final List<X509Certificate> certificates = new ArrayList<X509Certificate>();
    private final List<String> fingerprints = new ArrayList<String>();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // ACCEPT_ALL stores every cookie the server sends. The null store selects the default
        // in-memory store, so cookies last only as long as this process.
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        mOkHttpClient.setCookieHandler(cookieManager);
        mOkHttpClient.setConnectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        // As a network interceptor it sees each response that comes over the network, including
        // redirects, so cookie holds the latest non-empty Set-Cookie. Only a single header value
        // is kept when a response carries several.
        mOkHttpClient.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                String setCookie = response.header("Set-Cookie");
                if (setCookie != null && setCookie.length() > 0) {
                    cookie = setCookie;
                }
                return response;
            }
        });
        // Bound to the main looper, so every Runnable posted here runs on the UI thread whichever
        // thread posts it.
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Synchronized so that threads calling at once all get the same instance.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** 主线程 Handler，结果经它分发 */
    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * 异步请求：onBefore、onResponse/onError、onAfter 都在主线程回调
     */
    public void executeAsyn(final Request request, final ResultCallback callback) {
        // callback may be null; the request still runs and its body is read and logged, but
        // nothing is delivered. onBefore is posted before enqueue, so on the main looper it runs
        // ahead of any result posted later.
        final ResultCallback resCallBack = callback;
        if (resCallBack != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    resCallBack.onBefore(request);
                }
            });
        }
        // These methods run on OkHttp's dispatcher threads, not the main thread.
        mOkHttpClient.newCall(request.getOkRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request okRequest, IOException e) {
                OkLog.e(TAG, "executeAsyn---onFailure:" + e.getMessage());
                sendFailedCallback(request, e, resCallBack);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx status becomes an IOException such as "HTTP 404" and goes to
                    // onError. The body is closed first so the connection is released.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        sendFailedCallback(request, new IOException("HTTP " + response.code()), resCallBack);
                        return;
                    }
                    // string() reads the whole body into memory and closes it.
                    String text = response.body().string();
                    OkLog.d(TAG, "executeAsyn---response:" + text);
                    if (resCallBack == null) {
                        return;
                    }
                    // Parsing runs here on the worker thread. A Gson exception lands in the catch
                    // below and becomes onError. With type User and text {"name":"a"} the result
                    // is a User; with type String the text passes unchanged.
                    Object result = convert(text, resCallBack.getType());
                    sendSuccessCallback(result, resCallBack);
                } catch (Exception e) {
                    sendFailedCallback(request, e, resCallBack);
                }
            }
        });
    }

    /**
     * 同步请求（须在后台线程调用），String.class 得到响应文本，其他类型由 Gson 解析
     */
    @SuppressWarnings("unchecked")
    public <T> T executeSync(Request request, Class<T> tClass) throws IOException {
        String text = executeSync(request);
        if (text == null) {
            return null;
        }
        // The unchecked cast relies on convert returning the text for String.class and a
        // Gson-built tClass object otherwise.
        return (T) convert(text, tClass);
    }

    /**
     * 同步请求，返回响应文本；HTTP 状态非 2xx 时抛出 IOException
     */
    public String executeSync(Request request) throws IOException {
        // execute blocks the calling thread until the response arrives or a timeout fires. On
        // Android's main thread it throws NetworkOnMainThreadException.
        Response response = mOkHttpClient.newCall(request.getOkRequest()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }
        return response.body().string();
    }

    /**
     * 异步下载：在工作线程读完响应并回调 downloadProgress，随后在工作线程以数据流回调 onResponse；
     * onError 在主线程回调
     */
    public void executeStreamAsyn(final Request request, final ResultStreamCallback callback) {
        // Unlike executeAsyn there is no onBefore or onAfter, and callback may be null. Every
        // error goes through postStreamError to the main thread.
        mOkHttpClient.newCall(request.getOkRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request okRequest, final IOException e) {
                OkLog.e(TAG, "executeStreamAsyn---onFailure:" + e.getMessage());
                postStreamError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        postStreamError(request, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    // The whole body is buffered before onResponse, so the stream given to the
                    // callback is a ByteArrayInputStream independent of the connection. readBody's
                    // progress calls also run on this worker thread.
                    InputStream is = readBody(response.body(), callback);
                    if (callback != null) {
                        // Called directly on the worker thread, so any UI work must be moved to
                        // the main thread by the callback itself.
                        callback.onResponse(is);
                    }
                } catch (IOException e) {
                    postStreamError(request, e, callback);
                }
            }
        });
    }

    /**
     * 同步下载（须在后台线程调用），下载过程中回调进度，返回响应内容的数据流
     */
    public InputStream executeStreamSync(Request request, ResultStreamCallback callback) throws IOException {
        // Same status rule as executeSync. Progress callbacks run on the calling thread.
        Response response = mOkHttpClient.newCall(request.getOkRequest()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }
        return readBody(response.body(), callback);
    }

    /**
     * Copies the body into a byte array and reports progress after each chunk when the length is
     * known. With a total of 20000 and reads of 8192, 8192 and 3616 bytes, progress is about 0.41,
     * 0.82, then 1.0 with done true. When contentLength is -1 or 0, no chunk progress is sent and
     * a single (1, true) follows the loop.
     */
    private InputStream readBody(ResponseBody body, ResultStreamCallback callback) throws IOException {
        long total = body.contentLength();
        InputStream in = body.byteStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            long read = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                read += len;
                if (callback != null && total > 0) {
                    callback.downloadProgress(Math.min(1f, read / (float) total), read >= total);
                }
            }
        } finally {
            // The network stream is closed even if a read throws. The byte array output needs no
            // closing.
            in.close();
        }
        if (callback != null && total <= 0) {
            callback.downloadProgress(1f, true);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    private Object convert(String text, Type type) {
        // A null, String or Object type returns the raw text. Anything else, including a
        // ParameterizedType such as List<User>, goes through Gson.
        if (type == null || type == String.class || type == Object.class) {
            return text;
        }
        return mGson.fromJson(text, type);
    }

    private void postStreamError(final Request request, final Exception e, final ResultStreamCallback callback) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * onError and onAfter are posted in one Runnable, so onAfter follows onError directly on the
     * main thread. A null callback means nothing is posted.
     */
    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessCallback(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
                callback.onAfter();
            }
        });
    }

    /** 取消 tag 标记的所有请求 */
    public void cancelTag(Object tag) {
        // Cancels calls whose request carries this tag, which RequestUtil sets through
        // builder.tag.
        mOkHttpClient.cancel(tag);
    }

    /**
     * 配置 HTTPS 证书校验
     *
     * @param certificates 信任的服务端证书（X.509），为空时使用系统信任的证书
     * @param bksFile      客户端证书库（格式见 cerFormat），为null时不做客户端验证
     * @param password     客户端证书库密码
     * @param client       客户端证书在证书库中的别名，为空时使用证书库中全部证书
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile, String password, String client) {
        // Builds a new SSLContext from scratch and installs its socket factory on the shared
        // client, replacing any earlier one. Every stream passed in is closed in finally, whether
        // setup succeeds or not. On failure both stored lists are emptied and an
        // IllegalStateException wraps the cause. The previous socket factory then stays on the
        // client, because it is replaced only as the last step.
        try {
            TrustManagerFactory trustManagerFactory = null;
            this.certificates.clear();
            this.fingerprints.clear();
            // With no server certificates trustManagerFactory stays null. SSLContext.init then
            // uses the platform's default trust managers.
            if (certificates != null && certificates.length > 0) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store, so only the given certificates are trusted.
                trustStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    if (certificate == null) {
                        continue;
                    }
                    // A stream that does not hold an X.509 certificate throws here and fails the
                    // whole setup.
                    X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(certificate);
                    // Aliases are "0", "1" and so on, counted over non-null streams only, so each
                    // certificate gets a distinct alias.
                    trustStore.setCertificateEntry(Integer.toString(index++), cert);
                    this.certificates.add(cert);
                    this.fingerprints.add(fingerprint(cert));
                }
                trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(trustStore);
            }

            KeyManagerFactory keyManagerFactory = null;
            if (bksFile != null) {
                // A null password becomes an empty char array. The same array opens the store,
                // each key and the key manager.
                char[] pass = password == null ? new char[0] : password.toCharArray();
                KeyStore keyStore = KeyStore.getInstance(cerFormat);
                keyStore.load(bksFile, pass);
                // When client names a key entry, a new store holding just that key and its chain
                // replaces the loaded one, so only that key can be offered in the handshake. A
                // missing alias, or one that is not a key entry, leaves the full store in use.
                if (client != null && client.length() > 0 && keyStore.isKeyEntry(client)) {
                    KeyStore single = KeyStore.getInstance(cerFormat);
                    single.load(null, pass);
                    single.setKeyEntry(client, keyStore.getKey(client, pass), pass, keyStore.getCertificateChain(client));
                    keyStore = single;
                }
                keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keyStore, pass);
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered. The null third
            // argument selects the default random source.
            sslContext.init(keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(),
                    trustManagerFactory == null ? null : trustManagerFactory.getTrustManagers(), null);
            mOkHttpClient.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            OkLog.e(TAG, "setCertificates---" + e.getMessage());
            this.certificates.clear();
            this.fingerprints.clear();
            throw new IllegalStateException("setCertificates failed", e);
        } finally {
            // Reached after the stores have read the streams, so the streams passed to this method
            // are closed on return.
            if (certificates != null) {
                for (InputStream certificate : certificates) {
                    closeQuietly(certificate);
                }
            }
            closeQuietly(bksFile);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Takes SHA-1 over the certificate's encoding and formats it as uppercase two-digit hex pairs
     * joined by colons. A 20-byte digest gives 59 characters: 40 hex digits and 19 colons.
     */
    private static String fingerprint(Certificate certificate) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // & 0xff maps negative bytes to 0..255, so -1 prints FF rather than FFFFFFFF.
            sb.append(String.format("%02X", digest[i] & 0xff));
        }
        return sb.toString();
    }

    /** setCertificates 载入的服务端证书 */
    public List<X509Certificate> getCertificates() {
        // Read-only views of the live lists, so a later setCertificates call changes what a held
        // view shows.
        return Collections.unmodifiableList(certificates);
    }

    /** 服务端证书的 SHA-1 指纹（XX:XX:...） */
    public List<String> getFingerprints() {
        return Collections.unmodifiableList(fingerprints);
    }

    /**
     * 关闭主机名校验：任何主机名都接受
     */
    public void closeHostnameVerifier() {
        // Replaces the hostname check with one that returns true for every host. It stays in place
        // for later calls on the shared client.
        mOkHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }

    /**
     * Empties both the CookieManager's store and the static cookie text. Later requests carry no
     * earlier cookies until the server sets new ones.
     */
    public void clearCookies() {
        cookieManager.getCookieStore().removeAll();
        cookie = "";
    }

    /** 连接、读、写超时（毫秒） */
    public void setTimeOut(long timeout) {
        // The same value is used for all three, and it applies to calls created after this point.
        mOkHttpClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
    }
}
