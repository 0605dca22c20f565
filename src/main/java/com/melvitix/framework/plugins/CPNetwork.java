/*
 * Bridges calls from the web page to HTTP requests, answering each one through the entity's
 * callback. Each public method reads "Url" and a nested "Params" JSON value from the entity's
 * params. It then issues a GET, a JSON-body POST, a form POST, an image download or an image
 * upload through the NetWorkUtil instance for the web view's activity. Every reply, whether
 * success or error, is wrapped by initResult into a JSON text with a status (200 on success, 0 on
 * error) and a data field. GET, form POST and download first flatten the parameters into a string
 * map with JsonToMap.
 */
package com.melvitix.framework.plugins;

import android.graphics.Bitmap;

import com.melvitix.core.util.FormatTools;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.web.CSIIPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CPNetwork extends CSIIPlugin {
    public static String ClassName = "";
    private static final String TAG = "CPNetwork";

    /**
     * Issues a GET to Url with Params flattened by JsonToMap; an absent or empty Params leaves
     * params null, which JsonToMap turns into an empty map.
     */
    public void RequestGetForString(final PluginEntity entity) {
        String url = "";
        JSONObject params = null;
        try {
            JSONObject jsonObject = new JSONObject(entity.getParams()
                    .toString());
            // optString yields "" when Url is missing, so the request then goes out with an empty
            // url.
            url = jsonObject.optString("Url");
            String paramsTemp = jsonObject.optString("Params");
            // optString returns the value's text whether Params was sent as a JSON string or as a
            // nested object, so both forms are parsed; for example
            // {"Url":"u","Params":"{\"a\":1}"} gives params {"a":1}.
            if (!"".equals(paramsTemp)) {
                params = new JSONObject(paramsTemp);
            }
            LogUtil.d(TAG,
                    "RequestGetForString:params:" + params);
        } catch (JSONException e) {
            LogUtil.e(TAG,
                    "RequestPostForString:参数格式错误！"
                    + entity.getParams().toString());
            LogUtil.e(TAG, e.getMessage());
        }

        NetWorkUtil.getInstance(entity.getWebView().getActivity())
                .requestGet(url, 4, JsonToMap(params),
                 new NetWorkUtil.ResultCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        // The success payload is cast to String and wrapped with status 200.
                        entity.getCallback().callback(
                                initResult(200, (String) obj));
                    }

                    @Override
                    public void onError(Object obj) {
                        // A null error payload is replaced by a fixed message, so the page always
                        // receives some data text.
                        if (null != obj) {
                            entity.getCallback().callback(
                                    initResult(0, (String) obj));
                        } else {
                            entity.getCallback().callback(
                                    initResult(0, "请求失败!"));
                        }
                    }
                });
    }

    /**
     * Posts Params as raw JSON body text rather than as a map, sending "{}" when Params is absent
     * or unparsable.
     */
    public void RequestPostForString(final PluginEntity entity) {
        String url = "";
        JSONObject paramJsonObject = null;
        try {
            JSONObject jsonObject = new JSONObject(entity.getParams()
                    .toString());
            url = jsonObject.optString("Url");
            String params = jsonObject.optString("Params");
            if (!"".equals(params)) {
                paramJsonObject = new JSONObject(params);
            }
            LogUtil.d(TAG,
                    "RequestPostForString:params:" + paramJsonObject);
        } catch (JSONException e) {
            LogUtil.e(TAG,
                    "RequestPostForString:参数格式错误！"
                    + entity.getParams().toString());
            LogUtil.e(TAG, e.getMessage());
        }
        NetWorkUtil.getInstance(entity.getWebView().getActivity())
                .requestPost(url, 3,
                        null != paramJsonObject ? paramJsonObject.toString() : "{}",
                        new NetWorkUtil.ResultCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        // An entity may carry no callback; the result is then dropped silently.
                        if (null != entity.getCallback()) {
                            entity.getCallback().callback(
                                    initResult(200, (String) obj));
                        }
                    }

                    @Override
                    public void onError(Object obj) {
                        if (null != entity.getCallback()) {
                            if (null != obj) {
                                entity.getCallback().callback(
                                        initResult(0, (String) obj));
                            } else {
                                entity.getCallback().callback(
                                        initResult(0, "请求失败!"));
                            }
                        }
                    }
                });
    }

    /**
     * Parses exactly as RequestPostForString but passes JsonToMap's map to requestPost, so the
     * fields go out as form pairs instead of a JSON body.
     */
    public void RequestPostFormForString(final PluginEntity entity) {
        String url = "";
        JSONObject params = null;
        try {
            JSONObject jsonObject = new JSONObject(entity.getParams()
                    .toString());
            url = jsonObject.optString("Url");
            String paramsTemp = jsonObject.optString("Params");
            if (!"".equals(paramsTemp)) {
                params = new JSONObject(paramsTemp);
            }
            LogUtil.d(TAG,
                    "RequestPostForString:params:" + params);
        } catch (JSONException e) {
            LogUtil.e(TAG,
                    "RequestPostForString:参数格式错误！"
                    + entity.getParams().toString());
            LogUtil.e(TAG, e.getMessage());
        }
        NetWorkUtil.getInstance(entity.getWebView().getActivity())
                .requestPost(url, 3, JsonToMap(params),
                 new NetWorkUtil.ResultCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        if (null != entity.getCallback()) {
                            entity.getCallback().callback(
                                    initResult(200, (String) obj));
                        }
                    }

                    @Override
                    public void onError(Object obj) {
                        if (null != entity.getCallback()) {
                            if (null != obj) {
                                entity.getCallback().callback(
                                        initResult(0, (String) obj));
                            } else {
                                entity.getCallback().callback(
                                        initResult(0, "请求失败!"));
                            }
                        }
                    }
                });
    }

    /**
     * Downloads an image and returns it to the page as the string produced by
     * FormatTools.bitmaptoString.
     */
    public void RequestImageForDownload(final PluginEntity entity) {
        String url = "";
        JSONObject params = null;
        try {
            JSONObject jsonObject = new JSONObject(entity.getParams()
                    .toString());
            url = jsonObject.optString("Url");
            String paramsTemp = jsonObject.optString("Params");
            if (!"".equals(paramsTemp)) {
                params = new JSONObject(paramsTemp);
            }
            LogUtil.d(TAG,
                    "RequestImageForDownload:params:" + params);
        } catch (JSONException e) {
            LogUtil.e(TAG,
                    "RequestPostForString:参数格式错误！"
                    + entity.getParams().toString());
            LogUtil.e(TAG, e.getMessage());
        }
        NetWorkUtil.getInstance(entity.getWebView().getActivity())
                .requestImageDownload(url, 5, JsonToMap(params),
                 new NetWorkUtil.ResultCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        // Only a Bitmap payload produces a success callback; any other or null
                        // payload returns without calling back.
                        if (obj != null && obj instanceof Bitmap) {
                            Bitmap bitmap1 = (Bitmap) obj;
                            String img = FormatTools.getInstance()
                                    .bitmaptoString(bitmap1);
                            if (null != entity.getCallback()) {
                                entity.getCallback().callback(
                                        initResult(200,
                                                img));
                            }
                        }
                    }

                    @Override
                    public void onError(Object obj) {
                        if (null != entity.getCallback()) {
                            entity.getCallback().callback(
                                    initResult(0, null != obj ? (String) obj : "请求失败!"));
                        }
                    }
                });
    }

    /**
     * Sends the same JSON body as RequestPostForString, differing only in the request-type
     * argument passed to requestPost.
     */
    public void RequestImageForUpload(final PluginEntity entity) {
        String url = "";
        JSONObject params = null;
        try {
            JSONObject jsonObject = new JSONObject(entity.getParams()
                    .toString());
            url = jsonObject.optString("Url");
            String paramsTemp = jsonObject.optString("Params");
            if (!"".equals(paramsTemp)) {
                params = new JSONObject(paramsTemp);
            }
            LogUtil.d(TAG,
                    "RequestImageForUpload:params:" + params);
        } catch (JSONException e) {
            LogUtil.e(TAG,
                    "RequestPostForString:参数格式错误！"
                    + entity.getParams().toString());
            LogUtil.e(TAG, e.getMessage());
        }
        NetWorkUtil.getInstance(entity.getWebView().getActivity())
                .requestPost(url, 6,
                        null != params ? params.toString() : "{}",
                 new NetWorkUtil.ResultCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        if (null != entity.getCallback()) {
                            entity.getCallback().callback(
                                    initResult(200, (String) obj));
                        }
                    }

                    @Override
                    public void onError(Object obj) {
                        if (null != entity.getCallback()) {
                            entity.getCallback().callback(
                                    initResult(0, null != obj ? (String) obj : "请求失败!"));
                        }
                    }
                });
    }

    /**
     * Copies each top-level key with String.valueOf of its value, so numbers and nested JSON
     * become text: {"a":1,"b":{"c":2}} gives a="1", b="{\"c\":2}". A null input yields an empty
     * map, and any exception during copying is logged and yields null instead of a partial map.
     */
    private Map<String, String> JsonToMap(JSONObject jsonObject) {
        Map<String, String> data = new HashMap<String, String>();
        if (null == jsonObject) {
            return data;
        }
        try {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                data.put(key, String.valueOf(jsonObject.get(key)));
            }
        } catch (Exception e) {
            LogUtil.e(TAG,
                    "Josn转Map失败！json：" + jsonObject.toString());
            LogUtil.e(TAG, e.getMessage());
            data = null;
        }
        return data;
    }

    /**
     * Builds the reply sent to the page. If obj parses as a JSON object it is nested as data,
     * otherwise the raw text is stored: initResult(200,"{\"x\":1}") gives
     * {"status":200,"data":{"x":1}}, while initResult(0,"timeout") gives
     * {"status":0,"data":"timeout"}.
     */
    private String initResult(int status, String obj) {
        JSONObject jO = new JSONObject();
        JSONObject nJo = null;
        // b records whether obj was a valid JSON object, choosing below between nesting it and
        // storing the string.
        boolean b = true;
        try {
            nJo = new JSONObject(obj);
        } catch (JSONException e) {
            b = false;
        }
        try {
            jO.put("status", status);

            if (b) {
                jO.put("data", nJo);
            } else {
                jO.put("data", obj);
            }

        } catch (JSONException e) {
        }
        return jO.toString();
    }
}
