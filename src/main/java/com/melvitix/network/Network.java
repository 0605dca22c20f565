/*
 * Wraps a shared HTTP client manager behind one lazily created instance that builds GET, form
 * POST, JSON POST, stream, bitmap and multipart upload requests. Each map-based request method
 * follows the same path. A null parameter map becomes an empty one, and the fixed parameters from
 * setFixedRequestParams are merged in. The URL and parameters are logged, RequestUtil turns them
 * and the shared header map into a Request, and OkHttpClientManager runs it either asynchronously
 * with a callback or synchronously with a return value. The header and fixed-parameter maps are
 * instance state read on every call, so setHeaders and setFixedRequestParams affect all requests
 * built after them. Certificate, cookie, timeout and cancellation calls go straight to the manager
 * singleton, which holds that state.
 */
package com.melvitix.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvitix.network.gson.JsonObject;
import com.melvitix.network.gson.JsonParser;
import com.melvitix.network.okhttp.OkLog;
import com.melvitix.network.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultBitmapCallback;
import com.melvitix.network.okhttp.callback.ResultCallback;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.melvitix.network.okhttp.util.RequestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Network {
    /**
     * Sent with every request built here. getInstance fills it with three defaults, and setHeaders
     * swaps in the caller's own map object, not a copy of it.
     */
    private Map<String, String> httpHeaders;              //请求头集合
    /**
     * Merged into the parameters of every request. Entries with null values are skipped, and a
     * null or empty map means nothing is added.
     */
    private Map<String, String> requestParams;          //公共请求参数集合

    private static final String TAG = "Network";
    /**
     * Once getInstance has run, this instance is returned by every later getInstance call. The
     * public constructor can still create separate instances that do not share its headers or
     * parameters.
     */
    private static Network network;

    /**
     * Creates the instance on the first call and installs the default headers; later calls return
     * the same object. The constructor does not store the context, so the argument has no effect
     * on the instance.
     */
    public static Network getInstance(Context context) {
        if (network == null) {
            network = new Network(context);

            Map<String, String> headers = new HashMap<>();
            headers.put("Accept-Language", "zh-CN,zh;q=0.8");
            headers.put("Accept", "text/xml,application/json");
            headers.put("Connection", "Keep-Alive");

            // setHeaders adopts this new map and discards the constructor's empty one, so a later
            // setHeaders call replaces these defaults wholesale rather than adding to them.
            network.setHeaders(headers);
            return network;
        }
        return network;
    }


    /**
     * @param context
     * @desc 构造方法
     */
    public Network(Context context) {
        // Both maps start empty, so a directly constructed instance sends no default headers and
        // no fixed parameters until the setters are called.
        httpHeaders = new HashMap<>();
        requestParams = new HashMap<>();
    }


    /**
     * Asynchronous GET: after the merge, the request is queued with executeAsyn and nothing is
     * returned; the outcome is left to the manager and callback.
     */
    public void requestGetAsyn(String url, Object tag, Map<String, String> params, ResultCallback callback) {

        // A null map is replaced so the merge has somewhere to write. A non-null map is written
        // into directly, so the caller's own map holds the fixed parameters after the call.
        if (params == null) {
            params = new HashMap<>();
        }

        // Fixed parameters win over caller values with the same key because put overwrites. For
        // example, caller {page=1, token=a} with fixed {token=b, lang=null} becomes {page=1,
        // token=b}, and the null lang is skipped.
        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestGetAsyn---url:" + url);
        OkLog.d(TAG, "requestGetAsyn---params:" + params);

        // The GET builder receives the merged map and the shared header map; where the parameters
        // end up in the request is decided inside that builder.
        Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);

        OkLog.d(TAG, "requestGetSync--request---headers:" + request.headers().toString());

        OkHttpClientManager.getInstance().executeAsyn(request, callback);
    }

    /**
     * Form-style POST with the same null handling and fixed-parameter merge as the GET variant;
     * the merged map is handed to the POST builder instead.
     */
    public void requestPostAsyn(String url, Object tag, Map<String, String> params, ResultCallback callback) {

        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestPostAsyn---url:" + url);
        OkLog.d(TAG, "requestPostAsyn---params:" + params);

        Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);

        // Logs the shared header map itself rather than the built request's headers, as the other
        // methods do.
        OkLog.d(TAG, "requestPostAsyn--request---headers:" + httpHeaders.toString());

        OkHttpClientManager.getInstance().executeAsyn(request, callback);
    }

    /**
     * JSON POST. params must be the text of a JSON object, or null or empty for {}. Text whose top
     * level is not an object makes getAsJsonObject fail before any request is built.
     */
    public void requestPostAsyn(String url, Object tag, String params, ResultCallback callback) {
        JsonObject jsonParams;
        // Null and empty text both yield an empty object, so the body then carries only the fixed
        // parameters.
        if (params == null || "".equals(params)) {
            jsonParams = new JsonObject();
        } else {
            JsonParser parser = new JsonParser();
            jsonParams = parser.parse(params).getAsJsonObject();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    // Fixed values are added as JSON strings and replace a same-named key, so a
                    // body of {"id":5} with fixed {id=7} is sent as {"id":"7"}.
                    jsonParams.addProperty(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestPostAsyn---url:" + url);
        OkLog.d(TAG, "requestPostAsyn---params:" + jsonParams);

        // The object is serialized back to text, so this overload hands the POST builder a String
        // body rather than a map.
        Request request = RequestUtil.getInstance().getRequestForPost(url, tag, jsonParams.toString(), httpHeaders);

        OkLog.d(TAG, "requestPostAsyn--request---headers:" + httpHeaders.toString());

        OkHttpClientManager.getInstance().executeAsyn(request, callback);
    }

    /**
     * Blocking GET whose response executeSync converts to tClass. An IOException is logged and
     * swallowed, so a null result means either a failed call or a null conversion.
     */
    public <T> T requestGetSync(String url, Object tag, Map<String, String> params, Class<T> tClass) {

        T result = null;

        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestGetSync---url:" + url);
        OkLog.d(TAG, "requestGetSync---params:" + params);

        try {
            Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);

            OkLog.d(TAG, "requestGetSync--request---headers:" + request.headers().toString());

            result = OkHttpClientManager.getInstance().executeSync(request, tClass);
        } catch (IOException e) {
            OkLog.e(TAG, "requestGetSync---IOException:" + e.getMessage());
        }

        return result;
    }

    /**
     * Blocking form POST converted to tClass. It uses the same merge as requestGetSync and returns
     * null on IOException in the same way.
     */
    public <T> T requestPostSync(String url, Object tag, Map<String, String> params, Class<T> tClass) {
        T result = null;
        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestPostSync---url:" + url);
        OkLog.d(TAG, "requestPostSync---params:" + params);

        try {
            Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);

            OkLog.d(TAG, "requestPostSync--request---headers:" + request.headers().toString());

            result = OkHttpClientManager.getInstance().executeSync(request, tClass);
        } catch (IOException e) {
            OkLog.e(TAG, "requestPostSync---IOException:" + e.getMessage());
        }

        return result;
    }

    /**
     * Blocking form POST that returns whatever the single-argument executeSync produces as a
     * String, or null if an IOException was thrown.
     */
    public String requestPostSync(String url, Object tag, Map<String, String> params) {
        String result = null;
        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestPostSync---url:" + url);
        OkLog.d(TAG, "requestPostSync---params:" + params);

        try {
            Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);

            OkLog.d(TAG, "requestPostSync--request---headers:" + request.headers().toString());

            result = OkHttpClientManager.getInstance().executeSync(request);
        } catch (IOException e) {
            OkLog.e(TAG, "requestPostSync---IOException:" + e.getMessage());
        }

        return result;
    }


    /**
     * Asynchronous GET whose body is delivered as a stream. The anonymous callback below forwards
     * errors and the stream unchanged, and reposts progress through the manager's delivery.
     */
    public void requestGetStreamAsyn(String url, Object tag, Map<String, String> params, final ResultStreamCallback callback) {

        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestGetStreamAsyn---url:" + url);
        OkLog.d(TAG, "requestGetStreamAsyn---params:" + params);
        OkLog.d(TAG, "requestGetStreamAsyn---httpHeaders:" + httpHeaders);

        Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);
        OkLog.d(TAG, "requestGetStreamAsyn--request---headers:" + request.headers().toString());
        // The manager only sees this wrapper and reaches the caller's callback through it. onError
        // and onResponse are forwarded inline, on whatever thread the manager calls the wrapper
        // on.
        OkHttpClientManager.getInstance().executeStreamAsyn(request, new ResultStreamCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request, e);
            }

            @Override
            public void onResponse(InputStream is) {
                callback.onResponse(is);
            }

            @Override
            public void downloadProgress(final float progress, final boolean isDownloadFinish) {
                // The base implementation runs first with the same values. The pair is then posted
                // to the delivery as a task that calls the caller's downloadProgress, so progress
                // is the one event not forwarded inline.
                super.downloadProgress(progress, isDownloadFinish);
                OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadProgress(progress, isDownloadFinish);
                    }
                });
            }
        });
    }

    /**
     * POST counterpart of requestGetStreamAsyn, with the same forwarding wrapper and progress
     * reposting.
     */
    public void requestPostStreamAsyn(String url, Object tag, Map<String, String> params, final ResultStreamCallback callback) {

        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestPostStreamAsyn---url:" + url);
        OkLog.d(TAG, "requestPostStreamAsyn---params:" + params);

        Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);
        OkLog.d(TAG, "requestPostStreamAsyn--request---headers:" + request.headers().toString());
        OkHttpClientManager.getInstance().executeStreamAsyn(request, new ResultStreamCallback() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request, e);
            }

            @Override
            public void onResponse(InputStream is) {
                callback.onResponse(is);
            }

            @Override
            public void downloadProgress(final float progress, final boolean isDownloadFinish) {
                super.downloadProgress(progress, isDownloadFinish);
                OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadProgress(progress, isDownloadFinish);
                    }
                });
            }
        });
    }

    /**
     * Blocking GET that returns the body stream from executeStreamSync, which also receives
     * callback. On IOException it logs, reports to callback and returns null, so callback is
     * dereferenced on that path.
     */
    public InputStream requestGetStreamSync(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
        InputStream is = null;
        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestGetStreamSync---url:" + url);
        OkLog.d(TAG, "requestGetStreamSync---params:" + params);

        try {
            Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);

            OkLog.d(TAG, "requestGetStreamSync--request---headers:" + request.headers().toString());

            is = OkHttpClientManager.getInstance().executeStreamSync(request, callback);

        } catch (IOException e) {
            OkLog.e(TAG, "requestGetStreamSync---IOException:" + e.getMessage());
            // The request variable is scoped to the try block, so onError receives null in its
            // place.
            callback.onError(null, e);
        }
        return is;
    }


    /**
     * Blocking POST that returns the body stream. On IOException it only logs and returns null;
     * unlike requestGetStreamSync, it does not call callback.onError.
     */
    public InputStream requestPostStreamSync(String url, Object tag, Map<String, String> params, ResultStreamCallback callback) {
        InputStream is = null;
        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestPostStreamSync---url:" + url);
        OkLog.d(TAG, "requestPostStreamSync---params:" + params);

        try {
            Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);

            OkLog.d(TAG, "requestPostStreamSync--request---headers:" + request.headers().toString());

            is = OkHttpClientManager.getInstance().executeStreamSync(request, callback);

        } catch (IOException e) {
            OkLog.e(TAG, "requestPostStreamSync---IOException:" + e.getMessage());
        }
        return is;
    }

    /**
     * Asynchronous GET decoded into a Bitmap. The stream arrives in the wrapper and is decoded
     * there, then the result and onAfter are posted to the caller through the delivery.
     */
    public void requestGetBitmapAsyn(String url, Object tag, Map<String, String> params, final ResultBitmapCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestGetBitmapAsyn---url:" + url);
        OkLog.d(TAG, "requestGetBitmapAsyn---params:" + params);
        OkLog.d(TAG, "requestGetBitmapAsyn---httpHeaders:" + httpHeaders);

        Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);
        OkLog.d(TAG, "requestGetBitmapAsyn--request---headers:" + request.headers().toString());
        OkHttpClientManager.getInstance().executeStreamAsyn(request, new ResultStreamCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Errors are logged and forwarded directly, without posting and without a
                // following onAfter.
                OkLog.e(TAG, "requestGetBitmapAsyn--onError----e:" + e.getMessage());
                callback.onError(request, e);
            }

            @Override
            public void onResponse(final InputStream response) {

                OkLog.d(TAG, "requestGetBitmapAsyn--onResponse---response:" + response);

                // A null stream still completes the caller with onResponse(null) followed by
                // onAfter, so both branches end with the same pair of calls.
                if (response != null) {
                    // Decoding runs in the wrapper before posting, so only the finished Bitmap is
                    // handed to the delivery. BitmapFactory returns null for data it cannot
                    // decode, and that null also reaches onResponse.
                    final Bitmap bitmap = BitmapFactory.decodeStream(response);
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(bitmap);
                            // onAfter is queued in the same task right after onResponse, so in
                            // this branch it always follows the result.
                            callback.onAfter();
                        }
                    });
                } else {
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(null);
                            callback.onAfter();
                        }
                    });
                }
            }

            @Override
            public void downloadProgress(final float progress, final boolean isDownloadFinish) {
                super.downloadProgress(progress, isDownloadFinish);
                OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadProgress(progress, isDownloadFinish);
                    }
                });
            }
        });
    }

    /**
     * POST counterpart of requestGetBitmapAsyn, with identical decoding, null-stream handling and
     * posting of onResponse, onAfter and progress.
     */
    public void requestPostBitmapAsyn(String url, Object tag, Map<String, String> params, final ResultBitmapCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestPostBitmapAsyn---url:" + url);
        OkLog.d(TAG, "requestPostBitmapAsyn---params:" + params);

        Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);
        OkLog.d(TAG, "requestPostBitmapAsyn--request---headers:" + request.headers().toString());
        OkHttpClientManager.getInstance().executeStreamAsyn(request, new ResultStreamCallback() {
            @Override
            public void onError(Request request, Exception e) {
                OkLog.e(TAG, "requestPostBitmapAsyn--onError----e:" + e.getMessage());
                callback.onError(request, e);
            }

            @Override
            public void onResponse(final InputStream response) {
                OkLog.d(TAG, "requestPostBitmapAsyn--onResponse---response:" + response);
                if (response != null) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(response);
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(bitmap);
                            callback.onAfter();
                        }
                    });
                } else {
                    OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(null);
                            callback.onAfter();
                        }
                    });
                }
            }

            @Override
            public void downloadProgress(final float progress, final boolean isDownloadFinish) {
                super.downloadProgress(progress, isDownloadFinish);
                OkHttpClientManager.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadProgress(progress, isDownloadFinish);
                    }
                });
            }
        });
    }

    /**
     * Blocking GET decoded into a Bitmap. It returns null on an IOException, on a null stream, or
     * on data BitmapFactory cannot decode.
     */
    public Bitmap requestGetBitmapSync(String url, Object tag, Map<String, String> params) {
        Bitmap bitmap = null;
        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestGetBitmapSync---url:" + url);
        OkLog.d(TAG, "requestGetBitmapSync---params:" + params);

        try {
            Request request = RequestUtil.getInstance().getRequestForGet(url, tag, params, httpHeaders);

            OkLog.d(TAG, "requestGetBitmapSync--request---headers:" + request.headers().toString());
            // No stream callback is supplied here, so null is passed and the stream is read only
            // by decodeStream below.
            InputStream is = OkHttpClientManager.getInstance().executeStreamSync(request, null);

            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            OkLog.e(TAG, "requestGetBitmapSync---IOException:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Blocking POST decoded into a Bitmap, with the same three null outcomes as
     * requestGetBitmapSync. Its log lines reuse the requestPostStreamSync label.
     */
    public Bitmap requestPostBitmapSync(String url, Object tag, Map<String, String> params) {
        Bitmap bitmap = null;
        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestPostStreamSync---url:" + url);
        OkLog.d(TAG, "requestPostStreamSync---params:" + params);

        try {
            Request request = RequestUtil.getInstance().getRequestForPost(url, tag, params, httpHeaders);

            OkLog.d(TAG, "requestPostStreamSync--request---headers:" + request.headers().toString());

            InputStream is = OkHttpClientManager.getInstance().executeStreamSync(request, null);

            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
            }

        } catch (IOException e) {
            OkLog.e(TAG, "requestPostStreamSync---IOException:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Multipart upload. The merged text parameters and fileParams go to the upload builder, which
     * also receives callback, and the same callback is then handed to executeAsyn for the result.
     */
    public void requestUploadFile(String url, Object tag, Map<String, String> params, Map<String, File> fileParams, ResultCallback callback) {

        if (params == null) {
            params = new HashMap<>();
        }

        if (requestParams != null && !requestParams.isEmpty()) {
            Iterator<String> iteratorReqParams = requestParams.keySet().iterator();
            while (iteratorReqParams.hasNext()) {
                String key = iteratorReqParams.next();
                if (requestParams.get(key) != null) {
                    params.put(key, requestParams.get(key));
                }
            }
        }

        OkLog.d(TAG, "requestUploadFile---url:" + url);
        OkLog.d(TAG, "requestUploadFile---params:" + params);

        Request request = RequestUtil.getInstance().getRequestForUpload(url, tag, params, httpHeaders, fileParams,callback);

        OkLog.d(TAG, "requestUploadFile--request---headers:" + request.headers().toString());

        OkHttpClientManager.getInstance().executeAsyn(request, callback);
    }

    /**
     * Clears OkLog's static debug flag, which affects every user of that logger; this class offers
     * no call to set it back.
     */
    public void cancelLog(){
        OkLog.IsDebug=false;
    }

    /**
     * The tag argument of each request method above is the value handed to cancelTag here, so
     * requests built with one shared tag object are cancelled by one call.
     */
    public void cancelRequest(Object tag) {
        OkHttpClientManager.getInstance().cancelTag(tag);
    }

    public void setHeaders(Map<String, String> headers) {
        // Empties the old map before dropping it. The new map is kept by reference and replaces
        // the defaults from getInstance entirely, so later edits the caller makes to it change the
        // headers of later requests.
        httpHeaders.clear();
        httpHeaders = headers;
    }

    /**
     * Kept by reference, so later edits by the caller show up in later requests. Null is accepted
     * because each request method checks for null before merging.
     */
    public void setFixedRequestParams(Map<String, String> tempRequestParams) {
        requestParams = tempRequestParams;
    }


    /**
     * 单向验证，祗验证服务端
     *
     * @param certificates 服务端的证书列表
     */
    public void AuthenticationOneway(InputStream... certificates) {
        // One-way mode: only the server certificates are given, with null for the key store stream
        // and empty strings for the password and client.
        OkHttpClientManager.getInstance().setCertificates(certificates, null, "", "");
    }

    /**
     * 双向验证，既验证服务端又验证客户端
     */
    public void AuthenticationBothway(InputStream bksFile, InputStream[] certificates, String password,String client) {
        // Two-way mode also passes the client key store stream together with its password and the
        // client value.
        OkHttpClientManager.getInstance().setCertificates(certificates, bksFile, password, client);
    }

    public void AuthenticationBothwayForPKCS12(InputStream bksFile, InputStream[] certificates, String password,String client){
        // The static format is set before setCertificates runs. Nothing in this class resets it,
        // so it stays PKCS12 for later AuthenticationBothway calls as well.
        OkHttpClientManager.cerFormat = "PKCS12";
        OkHttpClientManager.getInstance().setCertificates(certificates, bksFile, password, client);
    }

    /**
     * This and the calls below are pass-throughs to the manager singleton, which holds the
     * certificate, fingerprint, hostname verifier, cookie and timeout state; this class keeps none
     * of it.
     */
    public List<X509Certificate> getX509Certificates(){
        return OkHttpClientManager.getInstance().getCertificates();
    }

    public List<String> getFingerprints(){
        return OkHttpClientManager.getInstance().getFingerprints();
    }

    public void closeHostnameVerifier(){
        OkHttpClientManager.getInstance().closeHostnameVerifier();
    }

    public void clearCookies(){
        OkHttpClientManager.getInstance().clearCookies();
    }

    public void setTimeOut(long timeout){
        // The timeout value is passed unchanged; any unit or conversion is applied by the manager.
        OkHttpClientManager.getInstance().setTimeOut(timeout);
    }

    public String getCookie(){
        // Reads the manager's static cookie field directly instead of going through getInstance.
        return OkHttpClientManager.cookie;
    }
}
