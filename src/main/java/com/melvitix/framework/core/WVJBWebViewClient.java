/*
 * Connects a CSIIWebView page with native code by exchanging JSON messages through injected
 * JavaScript and a custom URL scheme. Outgoing messages from send and callHandler are held in a
 * startup queue until the first onPageFinished, then each one is escaped and passed to
 * WebViewJavascriptBridge._handleMessageFromObjC. Incoming traffic is signalled by a wvjbscheme
 * URL; the page queue is then fetched with _fetchQueue and each message is routed by responseId to
 * a pending native callback, or else to a named or default handler. A built-in "PluginHandler"
 * registers plugins into a pool of at most six, and each plugin handler Base64-decodes its request
 * and forwards Command and Params to the plugin's exec. The same client can also restrict
 * navigations and subresource requests to listed hosts, serve cached or app-supplied responses,
 * and send tel: and browser: links to other activities.
 */
package com.melvitix.framework.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.ClientCertRequest;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvitix.framework.cache.CacheUtil;
import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.intf.PluginInterface;
import com.melvitix.framework.util.BridgeUtil;
import com.melvitix.framework.util.PluginUtil;
import com.melvitix.framework.util.WebLog;
import com.melvitix.framework.util.WebUtil;
import com.melvitix.framework.web.CSIIWebView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 与JS交互桥接类 <br>
 * 
 */
public class WVJBWebViewClient extends WebViewClient
{
    /**
     * Log tag used by every WebLog call in this class.
     */
    private static final String kTag = "WebBridge-WVJBWebViewClient";

    /**
     * Scheme the page script navigates to when it signals the bridge; shouldOverrideUrlLoading
     * consumes every URL starting with it and never loads one.
     */
    private static final String kCustomProtocolScheme = "wvjbscheme";

    /**
     * Marker that must appear inside a scheme URL before the page queue is fetched; scheme URLs
     * without it are swallowed and nothing else happens.
     */
    private static final String kQueueHasMessage = "__WVJB_QUEUE_MESSAGE__";

    private int appLevel = 19;

    /**
     * Non-null means messages are still being buffered. onPageFinished dispatches its contents and
     * sets it to null, after which queueMessage dispatches at once; nothing recreates it, so only
     * the first finished page drains a buffer.
     */
    private ArrayList<WVJBMessage> startupMessageQueue = null;

    /**
     * Pending native callbacks, keyed by the "objc_cb_N" ids from sendData or, on old SDKs, by the
     * function name parsed from the fetch script. The synchronized wrapper makes each single put,
     * get and remove atomic.
     */
    private Map<String, WVJBResponseCallback> responseCallbacks = null;

    /**
     * Handlers the page can address by name; registerHandler replaces an entry with the same name,
     * and plugin eviction removes entries.
     */
    private Map<String, WVJBHandler> messageHandlers = null;

    /**
     * Used for incoming messages that carry no handlerName.
     */
    private WVJBHandler messageHandler;

    /**
     * Source of callback ids; it is only incremented inside synchronized sendData, so ids from one
     * client do not repeat.
     */
    private long uniqueId = 0;

    /**
     * Also supplies the hosting activity for intents and cache lookups, and the error page URL.
     */
    protected CSIIWebView webView;

    /**
     * Gets onSuccess from onPageFinished unless an error was flagged, and onFailure from
     * onReceivedError.
     */
    private OnLoadUrlFinishListener listener;

    /** 用于域名校验的域名列表，与加载URL的host进行比较 */
    private List<String> realmList = new ArrayList<String>();

    /** 客户端证书 **/
    private X509Certificate[] mCertificates;

    /** 私钥 **/
    private PrivateKey mPrivateKey;

    /** 用于验证加载的URL是否与Realm相符 **/
    private boolean isRealmCheck = false;

    /** 用于处理是否允许从本地加载缓存 **/
    private boolean isAllowNativeCache = false;

    /** 用于标识出错状态，若出错，不再执行onSuccess方法 **/
    private boolean isLoadError = false;

    /**
     * Uses the default logging handler as the fallback for messages without a handler name.
     */
    public WVJBWebViewClient(CSIIWebView webView)
    {
        this(webView, null);
    }

    /**
     * JavaScript is enabled here because every message in either direction runs through page
     * script; the maps must exist before registerPluginManager adds the first handler.
     */
    public WVJBWebViewClient(CSIIWebView webView, WVJBHandler handler)
    {
        this.webView = webView;
        // 支持JS
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.responseCallbacks = Collections.synchronizedMap(new HashMap<String, WVJBResponseCallback>());
        this.messageHandlers = new HashMap<String, WVJBHandler>();
        this.startupMessageQueue = new ArrayList<WVJBMessage>();
        if (handler != null)
        {
            this.messageHandler = handler;
        }
        else
        {
            // Default fallback only logs the data and replies with a fixed text, so a page that
            // asks for a reply always gets one.
            this.messageHandler = new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback)
                {
                    if (data != null)
                    {
                        WebLog.d(kTag, "receive message from js!   data:" + data.toString());
                    }
                    if (callback != null)
                    {
                        callback.callback("callback from client！");
                    }
                }
            };
        }
        registerPluginManager();
        // The plugin pool starts empty; addPluginPool creates the list on the first registration.
        plugins = null;
    }

    /**
     * Read on every onPageFinished and onReceivedError, so it should be set before the page loads.
     */
    public void setLoadUrlFinishListener(OnLoadUrlFinishListener listener)
    {
        this.listener = listener;
    }

    /** 注册插件管理 */
    private void registerPluginManager()
    {
        // Expects data to be JSON text with a PluginName; replies "true" after registering or
        // "false" when the text is not JSON. Null data returns without calling back, so the page
        // then gets no reply.
        registerHandler("PluginHandler", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback)
            {
                if (data == null)
                {
                    return;
                }
                try
                {
                    JSONObject obj = new JSONObject(data.toString());
                    // optString gives an empty string when the key is missing.
                    String pluginName = obj.optString(StrPluginName);
                    // 注册插件
                    WebLog.d(kTag, "registerPluginManager----注册插件--pluginName：" + pluginName);
                    WVJBPluginEntity WvjPlugin = new WVJBPluginEntity();
                    WvjPlugin.setPluginName(pluginName);
                    // The instance is created from the class name mapped to the plugin name and
                    // may be null; the plugin handler checks for that before each exec.
                    WvjPlugin.setPlugin(PluginUtil.getInstance().getPluginInstance(webView,
                            PluginUtil.getInstance().getClassName(pluginName)));
                    addPluginPool(WvjPlugin);
                    if (callback != null)
                    {
                        // "true" is sent even when the name was already registered or the instance
                        // could not be created.
                        callback.callback("true");
                    }
                }
                catch (JSONException jsonexc)
                {
                    WebLog.e(kTag, "data from js is not json!");
                    if (callback != null)
                    {
                        callback.callback("false");
                    }
                }
            }
        });
    }

    /** 加入插件池，超过上限时移除最早注册的插件 */
    private void addPluginPool(WVJBPluginEntity WvjPlugin)
    {
        // Created lazily because the constructor leaves the pool null.
        if (plugins == null)
        {
            plugins = new ArrayList<WVJBPluginEntity>();
        }
        // Any name already in messageHandlers is skipped, including user handlers and
        // "PluginHandler", so a repeated registration keeps the first instance and its pool
        // position.
        if (checkHandler(WvjPlugin.getPluginName()))
        {
            return;
        }
        // The pool is first in, first out: with six plugins held, a seventh evicts index 0 and
        // unregisters its handler, so later page calls to it are only logged as unregistered until
        // it is registered again.
        if (plugins.size() >= PluginsLimit)
        {
            unRegisterHandler(plugins.get(0).getPluginName());
            plugins.remove(0);
        }
        plugins.add(WvjPlugin);
        // Each handler captures its own entity, so the plugin instance is fixed per name until
        // that name is evicted.
        registerHandler(WvjPlugin.getPluginName(), new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback)
            {
                // Null or empty requests are dropped without calling back.
                if (data == null || "".equals(data.toString()))
                {
                    WebLog.e(kTag, "registerHandler--request--data为空！");
                    return;
                }
                try
                {
                    String _json;
                    try
                    {
                        // The request is Base64 text wrapping a JSON object; a decode failure ends
                        // the request without a reply.
                        _json = WebUtil.getInstance().Base64Decode(data.toString());
                    }
                    catch (Exception e)
                    {
                        WebLog.e(kTag, "registerHandler--request--" + e.getMessage());
                        WebLog.e(kTag, "registerHandler--request--data:" + data);
                        return;
                    }
                    JSONObject obj = new JSONObject(_json);
                    String command = obj.optString(StrCommand);
                    // optString returns a nested object or array as its JSON text, so plugins
                    // always receive Params as a string.
                    String Params = obj.optString(StrParams);
                    WebLog.d(kTag, "registerHandler--request--PluginName:" + WvjPlugin.getPluginName() + ";data:" + obj.toString()
                            + ";callback:" + callback);
                    // The class name is looked up again on each call instead of being stored on
                    // the entity.
                    String className = PluginUtil.getInstance().getClassName(WvjPlugin.getPluginName());
                    if (WvjPlugin.getPlugin() != null)
                    {
                        WvjPlugin.getPlugin().exec(className, command, Params, callback);
                    }
                    else
                    {
                        WebLog.e(kTag, "插件对象创建失败，请确认插件路径配置正确！");
                    }
                }
                catch (JSONException jsonexc)
                {
                    WebLog.e(kTag, "registerHandler--request--data from js is not json!");
                    WebLog.e(kTag, "registerHandler--request--data:" + data);
                }
            }
        });
    }

    /**
     * Keys of the decoded plugin request object.
     */
    private static final String StrCommand = "Command";

    private static final String StrParams = "Params";

    /**
     * Key of the plugin name in a "PluginHandler" request.
     */
    private static final String StrPluginName = "PluginName";

    private static final String StrPluginHandler = "PluginHandler";

    private List<WVJBPluginEntity> plugins;

    /**
     * Most plugins held at once; addPluginPool evicts the oldest when this is reached.
     */
    private static final int PluginsLimit = 6;

    /**
     * One bridge message: requests use data, callbackId and handlerName, and replies use
     * responseId and responseData. Null fields are left out of the JSON form.
     */
    private class WVJBMessage
    {
        Object data = null;

        String callbackId = null;

        String handlerName = null;

        String responseId = null;

        Object responseData = null;
    }

    /**
     * callback is null when the sender expects no reply, so implementations must check it before
     * use.
     */
    public interface WVJBHandler
    {
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * Receives the script result; on the evaluateJavascript path, a quoted string result arrives
     * with its quotes and backslashes removed.
     */
    public interface JavascriptCallback
    {
        void onReceiveValue(String value);
    }

    /*
     * *************************** JS call OC **********************************
     */
    /** Js调用Java方法的封装 */
    public class WVJBPluginEntity
    {
        /**
         * Used both as the handler key and to look up the plugin class name.
         */
        String pluginName = "";

        /**
         * Stays null when PluginUtil could not create the plugin.
         */
        PluginInterface plugin = null;

        public String getPluginName()
        {
            return pluginName;
        }

        public void setPluginName(String pluginName)
        {
            this.pluginName = pluginName;
        }

        public PluginInterface getPlugin()
        {
            return plugin;
        }

        public void setPlugin(PluginInterface plugin)
        {
            this.plugin = plugin;
        }
    }

    /**
     * Without a handler name the message goes to the page's default handler.
     */
    public void send(Object data)
    {
        send(data, null);
    }

    public void send(Object data, WVJBResponseCallback responseCallback)
    {
        sendData(data, responseCallback, null);
    }

    public void callHandler(String handlerName)
    {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data)
    {
        callHandler(handlerName, data, null);
    }

    /**
     * Data or a handler name must be given; sendData drops messages that have neither.
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback)
    {
        sendData(data, responseCallback, handlerName);
    }

    /**
     * A null or empty name, or a null handler, is ignored.
     */
    public void registerHandler(String handlerName, WVJBHandler handler)
    {
        if (handlerName == null || handlerName.length() == 0 || handler == null)
        {
            return;
        }
        messageHandlers.put(handlerName, handler);
    }

    public void unRegisterHandler(String handlerName)
    {
        if (handlerName == null || handlerName.length() == 0)
        {
            return;
        }
        messageHandlers.remove(handlerName);
    }

    /**
     * addPluginPool uses this as its "already registered" test, and it covers all handlers, not
     * only plugins.
     */
    public boolean checkHandler(String handlerName)
    {
        if (handlerName == null || handlerName.length() == 0)
        {
            return false;
        }
        return messageHandlers.containsKey(handlerName);
    }

    /**
     * Synchronized with queueMessage and the drain in onPageFinished, so id allocation and the
     * buffer-or-dispatch choice stay consistent. Example: the first send with a callback gets
     * "objc_cb_1", the next "objc_cb_2", and the page echoes that id back as responseId.
     */
    private synchronized void sendData(Object data, WVJBResponseCallback responseCallback, String handlerName)
    {
        if (data == null && (handlerName == null || handlerName.length() == 0))
        {
            return;
        }
        WVJBMessage message = new WVJBMessage();
        if (data != null)
        {
            message.data = data;
        }
        if (responseCallback != null)
        {
            String callbackId = "objc_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, responseCallback);
            message.callbackId = callbackId;
        }
        if (handlerName != null)
        {
            message.handlerName = handlerName;
        }
        queueMessage(message);
    }

    /**
     * The null test and the add run under the lock that onPageFinished holds while draining, so a
     * message is either drained with the buffer or dispatched directly.
     */
    private synchronized void queueMessage(WVJBMessage message)
    {
        if (startupMessageQueue != null)
        {
            startupMessageQueue.add(message);
        }
        else
        {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(WVJBMessage message)
    {
        // Escapes the JSON so it can sit inside a single-quoted JS string literal. Backslashes go
        // first, or the backslashes added for quotes would be doubled again; for example the text
        // it's becomes it\'s.
        String messageJSON = message2JSONObject(message).toString();
        final String msgString = messageJSON.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"").replaceAll("\'", "\\\\\'")
                .replaceAll("\n", "\\\\\n").replaceAll("\r", "\\\\\r").replaceAll("\f", "\\\\\f");

        WebLog.d(kTag, "dispatchMessage:" + msgString);

        // evaluateJavascript and loadUrl must run on the UI thread, so calls from other threads
        // are posted to the view's queue.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            executeJavascript("WebViewJavascriptBridge._handleMessageFromObjC('" + msgString + "');");
        }
        else
        {
            // 非主线程时切换到主线程执行
            webView.post(new Runnable() {
                @Override
                public void run()
                {
                    executeJavascript("WebViewJavascriptBridge._handleMessageFromObjC('" + msgString + "');");
                }
            });
        }
    }

    /**
     * On a JSONException the partly filled object is still returned.
     */
    private JSONObject message2JSONObject(WVJBMessage message)
    {
        JSONObject jo = new JSONObject();
        try
        {
            if (message.callbackId != null)
            {
                jo.put("callbackId", message.callbackId);
            }
            if (message.data != null)
            {
                jo.put("data", message.data);
            }
            if (message.handlerName != null)
            {
                jo.put("handlerName", message.handlerName);
            }
            if (message.responseId != null)
            {
                jo.put("responseId", message.responseId);
            }
            if (message.responseData != null)
            {
                jo.put("responseData", message.responseData);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * data and responseData keep whatever JSON type the page sent (string, number, object or
     * array).
     */
    private WVJBMessage JSONObject2WVJBMessage(JSONObject jo)
    {
        WVJBMessage message = new WVJBMessage();
        try
        {
            if (jo.has("callbackId"))
            {
                message.callbackId = jo.getString("callbackId");
            }
            if (jo.has("data"))
            {
                message.data = jo.get("data");
            }
            if (jo.has("handlerName"))
            {
                message.handlerName = jo.getString("handlerName");
            }
            if (jo.has("responseId"))
            {
                message.responseId = jo.getString("responseId");
            }
            if (jo.has("responseData"))
            {
                message.responseData = jo.get("responseData");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Runs when the page signals pending messages; the queue text arrives later in the callback,
     * and null or empty text is ignored.
     */
    private void flushMessageQueue()
    {
        executeJavascript("WebViewJavascriptBridge._fetchQueue()", new JavascriptCallback() {
            @Override
            public void onReceiveValue(String messageQueueString)
            {
                WebLog.d(kTag, "js message:" + messageQueueString);
                if (messageQueueString == null || messageQueueString.length() == 0)
                {
                    return;
                }
                processQueueMessage(messageQueueString);
            }
        });
    }

    private void processQueueMessage(String messageQueueString)
    {
        WebLog.d(kTag, "processQueueMessage:" + messageQueueString);
        // The fetched queue can arrive as an escaped string holding object strings; it is
        // flattened into a plain JSON array before parsing.
        String convertedString = convertStandardJSONString(messageQueueString);
        try
        {
            JSONArray messages = new JSONArray(convertedString);
            for (int i = 0; i < messages.length(); i++)
            {
                JSONObject jo = messages.getJSONObject(i);
                WVJBMessage message = JSONObject2WVJBMessage(jo);
                // A responseId marks a reply to one of this client's sendData calls; removing the
                // callback makes it one-shot, and a reply with null responseData consumes it
                // without calling it.
                if (message.responseId != null)
                {
                    WVJBResponseCallback responseCallback = responseCallbacks.remove(message.responseId);
                    if (responseCallback != null)
                    {
                        WebLog.d(kTag, "jsplugin return data:" + message.responseData);
                        if (message.responseData != null)
                        {
                            // Reply data from the page is Base64-encoded and is decoded before it
                            // reaches the native callback.
                            responseCallback.callback(WebUtil.getInstance().Base64Decode(message.responseData.toString()));
                        }
                    }
                }
                else
                {
                    WVJBResponseCallback responseCallback = null;
                    // When the page wants a reply, the handler receives a callback that queues a
                    // response message carrying the page's callbackId as responseId.
                    if (message.callbackId != null)
                    {
                        final String callbackId = message.callbackId;
                        responseCallback = new WVJBResponseCallback() {
                            @Override
                            public void callback(Object responseData)
                            {
                                WVJBMessage msg = new WVJBMessage();
                                msg.responseId = callbackId;
                                msg.responseData = responseData;
                                queueMessage(msg);
                            }
                        };
                    }
                    // Named messages go only to that name's handler; an unknown name is logged,
                    // not sent to the fallback.
                    WVJBHandler handler;
                    if (message.handlerName != null)
                    {
                        handler = messageHandlers.get(message.handlerName);
                    }
                    else
                    {
                        handler = messageHandler;
                    }
                    if (handler != null)
                    {
                        handler.request(message.data, responseCallback);
                    }
                    else
                    {
                        WebLog.d(kTag, " plugin has not been registered！plugin name：" + message.handlerName);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // A parse error stops the loop, and messages before the bad entry have already been
            // handled.
            e.printStackTrace();
        }
    }

    /**
     * Caps logged text at 500 characters; an 800-character value logs its first 500 followed by "
     * [...]".
     */
    void log(String action, Object json)
    {
        String jsonString = String.valueOf(json);
        if (jsonString.length() > 500)
        {
            WebLog.d(kTag, action + ": " + jsonString.substring(0, 500) + " [...]");
        }
        else
        {
            WebLog.d(kTag, action + ": " + jsonString);
        }
    }

    /**
     * 执行js bridge脚本
     * 
     * @param jsBridgeScript
     */
    public void executeJavascript(String jsBridgeScript)
    {
        executeJavascript(jsBridgeScript, null);
    }

    /**
     * On the evaluateJavascript path the result comes from the engine; on the loadUrl path it can
     * only come back later through a return URL.
     */
    public void executeJavascript(final String jsBridgeScript, final JavascriptCallback callBack)
    {
        WebLog.d(kTag, "androidSDK:" + Build.VERSION.SDK_INT);
        // 在4.4及以上使用evaluateJavaScript方法
        if (Build.VERSION.SDK_INT >= appLevel)
        {
            webView.evaluateJavascript(jsBridgeScript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s)
                {
                    if (callBack != null)
                    {
                        String result = s;
                        // A string result arrives as a quoted, escaped literal: "[{\"a\":1}]"
                        // becomes [{"a":1}], because the outer quotes are cut and every backslash
                        // is removed.
                        if (s != null && s.startsWith("\"") && s.endsWith("\""))
                        {
                            result = result.substring(1, result.length() - 1).replaceAll("\\\\", "");
                        }
                        callBack.onReceiveValue(result);
                    }
                }
            });
        }
        else
        {
            // loadUrl returns nothing, so the callback is stored under the function name parsed
            // from the _fetchQueue script, whatever script is run; handlerReturnData later finds
            // it by the name in a return URL.
            if (callBack != null)
            {
                // WEBVIEJAVAScriptBridge.js 的_fetchQueue()函数
                String oldFormat = "javascript:WebViewJavascriptBridge._fetchQueue();";
                String calllbackFunc = BridgeUtil.parseFunctionName(oldFormat);
                responseCallbacks.put(calllbackFunc, new WVJBResponseCallback() {
                    @Override
                    public void callback(Object responseData)
                    {
                        if (responseData != null)
                        {
                            callBack.onReceiveValue(responseData.toString());
                        }
                    }
                });
                // Both branches load the same script; they differ only in the stored callback.
                webView.loadUrl("javascript:" + jsBridgeScript);
            }
            else
            {
                webView.loadUrl("javascript:" + jsBridgeScript);
            }
        }
    }

    /**
     * Reflection handles cached after the first successful lookup in
     * stringByEvaluatingJavaScriptFromString.
     */
    private Object browserFrame;

    private Method methodCallJavascript;

    /**
     * Reaches the internal browser frame by reflection: from SDK 16 through mProvider and then
     * mWebViewCore, before that through mWebViewCore directly. Any failure, such as a missing
     * field, is logged and gives null; a null result from the call comes back as "null".
     */
    private String stringByEvaluatingJavaScriptFromString(String script)
    {
        try
        {
            if (browserFrame == null || methodCallJavascript == null)
            {
                Object webViewCore;
                Field fieldWebViewCore;
                if (Build.VERSION.SDK_INT >= 16)
                {
                    Field f = WebView.class.getDeclaredField("mProvider");
                    f.setAccessible(true);
                    Object webViewClassicObj = f.get(webView);
                    fieldWebViewCore = webViewClassicObj.getClass().getDeclaredField("mWebViewCore");
                    fieldWebViewCore.setAccessible(true);
                    webViewCore = fieldWebViewCore.get(webViewClassicObj);
                }
                else
                {
                    fieldWebViewCore = WebView.class.getDeclaredField("mWebViewCore");
                    fieldWebViewCore.setAccessible(true);
                    webViewCore = fieldWebViewCore.get(webView);
                }
                Field f = webViewCore.getClass().getDeclaredField("mBrowserFrame");
                f.setAccessible(true);
                browserFrame = f.get(webViewCore);

                methodCallJavascript = browserFrame.getClass().getDeclaredMethod("stringByEvaluatingJavaScriptFromString",
                        String.class);
            }
            methodCallJavascript.setAccessible(true);
            return String.valueOf(methodCallJavascript.invoke(browserFrame, script));
        }
        catch (Exception e)
        {
            WebLog.e(kTag, e.getMessage());
            WebLog.e(kTag, e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Return URLs carry a function name and Base64 data; the matching callback gets the decoded
     * data and is then removed, and unknown names are ignored.
     */
    private void handlerReturnData(String url)
    {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        WVJBResponseCallback function = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (function != null)
        {
            function.callback(WebUtil.getInstance().Base64Decode(data));
            responseCallbacks.remove(functionName);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // Image loading is unblocked on every finished page.
        view.getSettings().setBlockNetworkImage(false);
        if (listener != null && !isLoadError)
        {
            listener.onSuccess();
        }
        // 检查message是否有需要发送至js
        synchronized (this)
        {
            // Drained under the same lock as queueMessage, then nulled, so later messages skip the
            // buffer and go straight to dispatch.
            if (startupMessageQueue != null)
            {
                for (int i = 0; i < startupMessageQueue.size(); i++)
                {
                    dispatchMessage(startupMessageQueue.get(i));
                }
                startupMessageQueue = null;
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        WebLog.d(kTag, "shouldOverrideUrlLoading-----" + url);
        // 校验Realm（桥接消息校验当前页面的host）
        if (isRealmCheck && !url.startsWith("tel:") && !url.startsWith("browser:"))
        {
            // Scheme URLs carry no real host, so the host of the current page is checked instead;
            // tel: and browser: links are not checked at all.
            String checkUrl = url.startsWith(kCustomProtocolScheme) ? view.getUrl() : url;
            if (!isRealmHost(checkUrl))
            {
                WebLog.e(kTag, "shouldOverrideUrlLoading:url host与初始url host不一致，终止加载流程！");
                // Returning true stops the navigation.
                return true;
            }
        }
        // Return URLs are only processed below appLevel, where results arrive this way, but they
        // are consumed on every SDK.
        if (url.startsWith(kCustomProtocolScheme + "://return/"))
        {
            if (Build.VERSION.SDK_INT < appLevel)
            {
                handlerReturnData(url);
            }
            return true;
        }
        else if (url.startsWith(kCustomProtocolScheme))
        {
            // The marker cannot be at index 0 because the URL starts with the scheme, so > 0 works
            // as a contains test.
            if (url.indexOf(kQueueHasMessage) > 0)
            {
                flushMessageQueue();
            }
            return true;
        }
        else if (url.startsWith("tel:"))
        {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            webView.getActivity().startActivity(intent);
            return true;
        }
        else if (url.startsWith("browser:"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only the prefix is removed, and the rest of the URL is opened by whatever app
            // handles ACTION_VIEW.
            intent.setData(Uri.parse(url.replace("browser:", "")));
            webView.getActivity().startActivity(intent);
            return true;
        }
        // Other URLs load in this same view rather than leaving it to the system.
        view.loadUrl(url);
        return true;
    }

    /**
     * Hosts must match exactly, so a subdomain of a listed host fails. Null, or text that URL
     * cannot parse, also gives false.
     */
    private boolean isRealmHost(String url)
    {
        if (url == null)
        {
            return false;
        }
        try
        {
            URL aUrl = new URL(url);
            for (String auth : realmList)
            {
                if (auth.equals(aUrl.getHost()))
                {
                    WebLog.d(kTag, "shouldOverrideUrlLoading:auth host:" + auth + "----url host:" + aUrl.getHost());
                    return true;
                }
            }
        }
        catch (MalformedURLException e)
        {
            WebLog.e(kTag, e.getMessage());
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        WebLog.d(kTag, "isAllowNativeCache：" + isAllowNativeCache + ",shouldInterceptRequest--url：" + url);
        // 校验Realm
        if (isRealmCheck)
        {
            // Same exact-host test as isRealmHost; a blocked request gets an empty text/plain body
            // instead of the real resource. A URL that java.net.URL cannot parse is only logged
            // and passes.
            boolean success = false;
            try
            {
                URL aUrl = new URL(url);
                for (String auth : realmList)
                {
                    if (auth.equals(aUrl.getHost()))
                    {
                        WebLog.d(kTag, "shouldOverrideUrlLoading:auth host:" + auth + "----url host:" + aUrl.getHost());
                        success = true;
                    }
                }
                if (!success)
                {
                    WebLog.e(kTag, "shouldOverrideUrlLoading:url host与初始url host不一致，终止加载流程！");
                    return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
                }
            }
            catch (MalformedURLException e)
            {
                WebLog.e(kTag, e.getMessage());
            }
        }
        String exName = "";
        // 取文件扩展名
        int index = url.lastIndexOf(".");
        if (index != -1)
        {
            exName = url.substring(index);
        }
        // contains("http") also matches https URLs; a cache miss falls through to the app
        // intercept.
        if (isAllowNativeCache && url.contains("http"))
        {
            // 读取缓存
            InputStream is = CacheUtil.getInstance().getNativeCacheFile(webView.getActivity().getApplicationContext(), url);
            if (is != null)
            {
                WebLog.d(kTag, "return new WebResourceResponse");
                return new WebResourceResponse(WebUtil.getInstance().getMimeType(exName), "UTF-8", is);
            }
        }
        // Consulted only when no cached stream was returned; null means the default loading goes
        // ahead.
        if (httpRequestIntercept != null)
        {
            InputStream responseInputStream = httpRequestIntercept.getHttpResourceSync(url);
            if (responseInputStream != null)
            {
                return new WebResourceResponse(WebUtil.getInstance().getMimeType(exName), "UTF-8", responseInputStream);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Reads a PKCS12 store from the classpath and uses only its first alias. If that entry holds
     * no private key, both fields stay null; any failure is logged.
     */
    private void loadCertificateAndPrivateKey()
    {
        try
        {
            // 加载证书与私钥
            InputStream in = getClass().getResourceAsStream("/assets/cert.pfx");
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, "password".toCharArray());
            /** * 只取第一个Alias */
            String k = keyStore.aliases().nextElement();
            Key key = keyStore.getKey(k, "password".toCharArray());
            if (key instanceof PrivateKey)
            {
                mPrivateKey = (PrivateKey) key;
                Certificate certificate = keyStore.getCertificate(k);
                mCertificates = new X509Certificate[1];
                mCertificates[0] = (X509Certificate) certificate;
            }
            in.close();
        }
        catch (Exception e)
        {
            WebLog.e(kTag, e.getMessage());
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
    {
        super.onReceivedClientCertRequest(view, request);
    }

    /**
     * The flag is set before onFailure so that the onPageFinished that follows skips onSuccess.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // 处理加载异常信息
        WebLog.e(kTag, "onReceivedError----description:" + description + "---errorCode:" + errorCode);
        isLoadError = true;
        if (listener != null)
        {
            listener.onFailure();
        }
        String errorDesc = "未知错误!";
        // The mapped text is only logged, and codes not listed keep the generic message.
        switch (errorCode)
        {
        case WebViewClient.ERROR_AUTHENTICATION:
            errorDesc = "用户认证失败!";
            break;
        case WebViewClient.ERROR_PROXY_AUTHENTICATION:
            errorDesc = "用户代理验证失败!";
            break;
        case WebViewClient.ERROR_CONNECT:
            errorDesc = "连接服务器失败!";
            break;
        case WebViewClient.ERROR_TIMEOUT:
            errorDesc = "网络连接超时!";
            break;
        case WebViewClient.ERROR_BAD_URL:
            errorDesc = "URL 格式错误!";
            break;
        case WebViewClient.ERROR_HOST_LOOKUP:
            errorDesc = "服务器绑定或代理失败!";
            break;
        default:
            break;
        }
        WebLog.d(kTag, errorDesc);
        // When an error page is configured, it replaces the failed page in the same view.
        if (webView.getErrorUrl() != null && !"".equals(webView.getErrorUrl()))
        {
            view.loadUrl(webView.getErrorUrl());
        }
    }

    /**
     * Removes every backslash, then the quotes around embedded objects. Example: ["{\"a\":1}"]
     * becomes ["{"a":1}"], then [{"a":1}].
     */
    public String convertStandardJSONString(String dataString)
    {
        return dataString.replace("\\", "").replace("\"{", "{").replace("}\",", "},").replace("}\"", "}");
    }

    /**
     * 设置是否允许从本地加载缓存数据
     * <dt>请在页面加载前调用此方法</dt>
     * 
     * @param isAllowNativeCache
     */
    public void setAllowNativeCache(boolean isAllowNativeCache)
    {
        // Read on each intercepted request, so a change during a load affects only later requests.
        this.isAllowNativeCache = isAllowNativeCache;
    }

    public boolean isAllowNativeCache()
    {
        return this.isAllowNativeCache;
    }

    /**
     * Optional; asked in shouldInterceptRequest only after the native cache misses.
     */
    private HttpRequestIntercept httpRequestIntercept;

    public void setHttpRequestIntercept(HttpRequestIntercept intercept)
    {
        this.httpRequestIntercept = intercept;
    }

    /**
     * 响应拦截回调
     * <dt>此回调只在同步方法中调用（即shouldInterceptRequest(WebView view, String url)）</dt>
     * <dt>如果返回null则代表App不进行拦截处理</dt>
     */
    public interface HttpRequestIntercept
    {
        /**
         * 获取网络资源回调
         * 
         * @param url
         * @return 返回网络资源流
         */
        public InputStream getHttpResourceSync(String url);
    }

    /***
     * 设置需要进行域名校验的域名，一般指请求时初始的URL地址的host
     * 
     * @param realmURL
     */
    public void setRealmName(String realmURL)
    {
        // Each call adds another allowed host and nothing removes one. Entries are compared by
        // exact equality with URL hosts, so a full URL passed here never matches.
        this.realmList.add(realmURL);
    }

    /** 设置是否进行域名校验，默认为false(不校验) **/
    public void setRealmCheck(boolean isRealmCheck)
    {
        // When enabled, the check covers both navigations and subresource requests.
        this.isRealmCheck = isRealmCheck;
    }
}
