/*
 * Sends HTTP requests through HttpURLConnection. The three text requests wrap their work as a Call
 * and hand it to executeText. executeText runs it on a shared cached thread pool, decodes the
 * reply as UTF-8 and posts onSuccess or onError to the main thread. Image download follows the
 * same path but decodes a Bitmap. All requests go through open, which sets timeouts and headers;
 * all but the stream download also go through execute, which writes any body, treats every status
 * except 200 as failure and buffers the whole reply. requestStreamSync instead runs on the
 * caller's thread and reports progress while it reads.
 */
package com.melvitix.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.melvitix.network.okhttp.callback.ResultStreamCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 框架网络请求：异步请求在后台线程执行，结果在主线程回调 ResultCallBack；
 * requestStreamSync 在调用线程同步下载。tag 为请求标识，仅用于日志。
 */
public class NetWorkUtil {

    private static final String TAG = "NetWorkUtil";
    /**
     * Used as both connect and read timeout. The read timeout bounds each wait for data, not the
     * whole transfer.
     */
    private static final int TIMEOUT = 30 * 1000;

    private static NetWorkUtil instance;

    /**
     * Bound to the main looper, so every ResultCallBack method runs on the UI thread whichever
     * pool thread finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests are not
     * capped.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 请求结果回调
     */
    public interface ResultCallBack {
        /** 成功：字符串请求为响应文本，图片请求为 Bitmap */
        void onSuccess(Object data);

        /** 失败：错误说明 */
        void onError(Object data);
    }

    private NetWorkUtil() {
    }

    public static synchronized NetWorkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetWorkUtil();
        }
        return instance;
    }

    /**
     * POST JSON（Content-Type: application/json）
     */
    public void requestPost(final String url, final int tag, final String jsonParams,
                            final ResultCallBack callBack) {
        executeText(tag, callBack, new Call() {
            @Override
            public byte[] run() throws IOException {
                // A null JSON body is sent as "{}".
                return execute(url, "POST", "application/json;charset=UTF-8",
                        jsonParams == null ? "{}" : jsonParams);
            }
        });
    }

    /**
     * POST 表单（application/x-www-form-urlencoded）
     */
    public void requestPost(final String url, final int tag, final Map<String, String> params,
                            final ResultCallBack callBack) {
        executeText(tag, callBack, new Call() {
            @Override
            public byte[] run() throws IOException {
                // encode of a null or empty map yields "", which still goes out as an empty POST
                // body.
                return execute(url, "POST", "application/x-www-form-urlencoded", encode(params));
            }
        });
    }

    /**
     * GET，参数拼接在地址后
     */
    public void requestGet(final String url, final int tag, final Map<String, String> params,
                           final ResultCallBack callBack) {
        executeText(tag, callBack, new Call() {
            @Override
            public byte[] run() throws IOException {
                // A null body means execute never opens an output stream, so the request stays a
                // plain GET.
                return execute(withQuery(url, params), "GET", null, null);
            }
        });
    }

    /**
     * GET 下载图片，成功时回调 Bitmap
     */
    public void requestImageDownload(final String url, final int tag, final Map<String, String> params,
                                     final ResultCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = execute(withQuery(url, params), "GET", null, null);
                    // An empty or non-image reply makes decodeByteArray return null, which is
                    // reported as "图片解析失败!" instead of a success.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        postError(callBack, "图片解析失败!");
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "request " + tag + " failed: " + e.getMessage());
                    postError(callBack, "请求失败!");
                }
            }
        });
    }

    /**
     * 同步GET下载（须在后台线程调用），下载过程中回调进度，完成后返回内容的数据流；失败时回调 onError 并返回null
     */
    public InputStream requestStreamSync(String url, int tag, Map<String, String> params,
                                         ResultStreamCallback callback) {
        // Declared outside the try so the finally block can disconnect even when the request
        // fails.
        HttpURLConnection connection = null;
        try {
            connection = open(withQuery(url, params), "GET", null);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length. Progress is then skipped during the loop
            // and reported once at the end.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long read = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                read += len;
                if (callback != null && total > 0) {
                    // For example, with total 20000 the first 8192-byte read reports 0.4096 and
                    // false; the read that reaches 20000 reports 1.0 and true. Math.min caps the
                    // value at 1 if more bytes arrive than declared.
                    callback.downloadProgress(Math.min(1f, read / (float) total), read >= total);
                }
            }
            in.close();
            // An unknown length still gets one final report of 1 and true, so callers always see
            // completion on success.
            if (callback != null && total <= 0) {
                callback.downloadProgress(1f, true);
            }
            // The whole body is held in memory. The callback and the caller each get their own
            // stream over the same bytes, so reading one does not drain the other.
            byte[] data = out.toByteArray();
            if (callback != null) {
                callback.onResponse(new ByteArrayInputStream(data));
            }
            return new ByteArrayInputStream(data);
        } catch (Exception e) {
            LogUtil.e(TAG, "request " + tag + " failed: " + e.getMessage());
            if (callback != null) {
                // The first argument is passed as null. Errors here reach the callback on the
                // calling thread, not through the main handler.
                callback.onError(null, e);
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Lets the three text requests share the thread hop, the UTF-8 decoding and the error handling
     * of executeText.
     */
    private interface Call {
        byte[] run() throws IOException;
    }

    private void executeText(final int tag, final ResultCallBack callBack, final Call call) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply is decoded as UTF-8 whatever charset the server declares.
                    final String text = new String(call.run(), StandardCharsets.UTF_8);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(text);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "request " + tag + " failed: " + e.getMessage());
                    postError(callBack, "请求失败!");
                }
            }
        });
    }

    /**
     * Posting keeps onError on the main thread, matching where onSuccess runs.
     */
    private void postError(final ResultCallBack callBack, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(message);
            }
        });
    }

    private static HttpURLConnection open(String url, String method, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Sent on every request, including image and stream downloads.
        connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        return connection;
    }

    /**
     * Any status other than 200 throws. For example, a 404 becomes IOException "HTTP 404", which
     * the async callers report as "请求失败!".
     */
    private static byte[] execute(String url, String method, String contentType, String body) throws IOException {
        HttpURLConnection connection = open(url, method, contentType);
        try {
            if (body != null) {
                // Must be set before getOutputStream. Only requests with a non-null body reach
                // this.
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                // For example, {a: "1 2", b: null} gives "a=1+2&b=", because URLEncoder turns a
                // space into '+' and a null value is sent as empty. Pairs follow the map's
                // iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                // Adds '&' only between pairs, so there is no trailing separator.
                if (it.hasNext()) {
                    sb.append('&');
                }
            }
        }
        return sb.toString();
    }

    private static String withQuery(String url, Map<String, String> params) throws IOException {
        String query = encode(params);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
