/*
 * Sends each request on a shared cached thread pool. The form body is POSTed, the reply text is
 * parsed, a refusing ReturnCode becomes an error message, and the text is converted to the type
 * the callback declares. deliver then hands the outcome back on the main thread through
 * mainHandler. That is also the only thread that touches the loading counter and the dialog.
 * Transport failures, HTTP statuses other than 200 and unparseable replies are each mapped to a
 * fixed message.
 */
package com.melvitix.mobile.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.melvitix.jsnx.user.client.config.AppConfig;
import com.melvitix.mobile.http.HttpCallback;
import com.melvitix.mobile.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * RequestClient over HTTP: POSTs the parameters as a form (UTF-8) to AppConfig.SERVER_URL +
 * action and reads a JSON object back. The server refuses a request by answering with a
 * "ReturnCode" other than "000000" and the reason in "ReturnMsg"; any other reply is a success
 * and goes to onSuccess whole. Callbacks run on the main thread, and not at all once the page is
 * finishing.
 */
public class HttpRequestClient implements RequestClient {

    private static final String TAG = "HttpRequestClient";
    /**
     * 30,000 ms, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final String SUCCESS_CODE = "000000";
    /**
     * Static, so all clients share it; threads are created as requests need them.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog loadingDialog;
    /**
     * Counts the requests in flight that asked for the dialog; it is only changed inside
     * main-thread runnables.
     */
    private int loadingCount = 0;

    public HttpRequestClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void request(String action, Map<String, String> params, RequestCallback<?> callback) {
        request(action, params, callback, true);
    }

    @Override
    public void post(String action, Map<String, String> params, HttpCallback<?> callback) {
        request(action, params, callback, true);
    }

    @Override
    public void request(final String action, final Map<String, String> params, final RequestCallback<?> callback,
            final boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // An action that starts with "http" is used as the full URL. Any other action is appended
        // to the server address, e.g. "QryCusMsg.do" becomes SERVER_URL + "QryCusMsg.do".
        final String url = action.startsWith("http") ? action : AppConfig.SERVER_URL + action;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                Object result = null;
                try {
                    String text = send(url, params);
                    LogUtil.debug(TAG, action + " <- " + text);
                    // nextValue may return a JSONObject, a JSONArray or a plain value, and only an
                    // object is checked for ReturnCode. Empty reply text throws JSONException and
                    // ends up as the format error.
                    Object reply = new JSONTokener(text).nextValue();
                    if (reply instanceof JSONObject) {
                        JSONObject json = (JSONObject) reply;
                        // A reply without a ReturnCode defaults to the success code, so it counts
                        // as a success.
                        String code = json.optString("ReturnCode", SUCCESS_CODE);
                        if (!SUCCESS_CODE.equals(code)) {
                            String message = json.optString("ReturnMsg");
                            // For example, ReturnCode "100001" with no ReturnMsg gives the error
                            // "请求失败(100001)".
                            error = message.length() == 0 ? "请求失败(" + code + ")" : message;
                        }
                    }
                    if (error == null) {
                        // When there is no callback, the reply is converted as String.
                        result = convert(text, reply, callback == null ? String.class : callback.getType());
                    }
                } catch (IOException e) {
                    LogUtil.log(TAG, action + " failed: " + e.getMessage());
                    error = "网络异常，请检查网络！";
                } catch (JSONException e) {
                    LogUtil.log(TAG, action + " reply is not json: " + e.getMessage());
                    error = "数据格式错误！";
                }
                // Posted for success and for both caught failures alike, so every shown dialog
                // gets its matching hide.
                deliver(callback, result, error, showLoading);
            }
        });
    }

    /**
     * For JSONObject or JSONArray the parsed reply must be of that kind. Otherwise the
     * JSONException thrown here is caught by the caller and reported as the format error. Any
     * other type receives the raw text.
     */
    private static Object convert(String text, Object reply, Type type) throws JSONException {
        if (type == JSONObject.class) {
            if (reply instanceof JSONObject) {
                return reply;
            }
            throw new JSONException("reply is not a JSON object");
        }
        if (type == JSONArray.class) {
            if (reply instanceof JSONArray) {
                return reply;
            }
            throw new JSONException("reply is not a JSON array");
        }
        return text;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void deliver(final RequestCallback callback, final Object result, final String error,
            final boolean showLoading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The hide runs before the finishing check, so the counter still drops when the
                // page is gone.
                if (showLoading) {
                    hideLoading();
                }
                // When the page is finishing, neither onSuccess nor onFailure is called.
                if (callback == null || activity.isFinishing()) {
                    return;
                }
                if (error != null) {
                    callback.onFailure(activity, error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static String send(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream os = connection.getOutputStream();
            os.write(encode(params).getBytes(StandardCharsets.UTF_8));
            // The body stream is closed before the response code is read.
            os.close();
            int code = connection.getResponseCode();
            // Any status other than 200 (e.g. 500) becomes an IOException, which the caller
            // reports as the network error.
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
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs after success and after failure alike.
            connection.disconnect();
        }
    }

    /**
     * Builds key=value pairs joined by '&', each side URL-encoded as UTF-8. A null value becomes
     * empty, e.g. {a=1, b=null} gives "a=1&b=". Pair order follows the map's iteration order.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private void showLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The count is incremented before the finishing check, so the matching hideLoading
                // still balances it even when no dialog is shown.
                loadingCount++;
                if (activity.isFinishing()) {
                    return;
                }
                // One dialog per client, created on first use and reused afterwards.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(activity);
                    loadingDialog.setMessage("加载中...");
                    loadingDialog.setIndeterminate(true);
                    loadingDialog.setCancelable(false);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    private void hideLoading() {
        // Never drops below zero. The dialog closes only when the last outstanding request ends:
        // two requests bring the count to 2, the first finishing leaves 1 with the dialog still
        // up, and the second brings it to 0 and dismisses it.
        loadingCount = Math.max(0, loadingCount - 1);
        if (loadingCount == 0 && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
