/*
 * Keeps a stack of WebViews layered in the parent ViewGroup of the first view. push loads a URL in
 * a new WebView added on top of that view with the same layout params. popView destroys views from
 * the top until a visible one shows, and maxDepth can make pushNewUrl reuse the active view
 * instead of adding one. Java objects are exposed to page scripts: on API 17+ through
 * WebView.addJavascriptInterface, and below that through an injected javascript: URL whose window
 * stubs call prompt() with a "MyApp:"-prefixed JSON payload. MyWebChromeClient.onJsPrompt hands
 * that payload to handleJsInterface, which finds and invokes the method by reflection. viewStack,
 * active, javaScriptInterfaces, mJsStringCache and titleMap are shared by all these paths.
 */
package com.gardetia.haian.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支持WebView堆栈浏览
 */

public class WebViewStack {
    /**
     * Names inherited from Object; filterMethods checks this list both when generating JS stubs
     * and when dispatching a prompt call, so none of these names gets a stub or is invoked.
     */
    private static final String[] mFilterMethods = new String[]{
            "getClass",
            "hashCode",
            "notify",
            "notifyAll",
            "equals",
            "toString",
            "wait",
    };

    /**
     * Bottom element is the view given to the constructor and the top is the latest push; popView
     * never removes the bottom one, and only destroy() empties the stack.
     */
    private Stack<WebView> viewStack;
    /**
     * Layout params of the first view, copied for every new WebView so each pushed view takes the
     * same place in content.
     */
    private ViewGroup.LayoutParams params;
    /**
     * Parent of the first view; every pushed WebView is added to it and removed from it, so the
     * constructor's view must already be attached to a ViewGroup.
     */
    private ViewGroup content;
    /**
     * Normally the top of viewStack; updated by push and popView.
     */
    private WebView active;
    private WebViewClient client;
    private View.OnLongClickListener longClickListener;
    private OnReceiveTitleListener receiveTitleListener;
    /**
     * -1 on both axes means no touch is in progress; the touch listener set in initWebViewSettings
     * keeps these current.
     */
    private float currentPressX = -1;
    private float currentPressY = -1;

    /**
     * Marks a prompt() message as a bridge call; generated stubs prepend it and handleJsInterface
     * strips it, while messages without it get the normal prompt dialog.
     */
    private static final String MSG_PROMPT_HEADER = "MyApp:";

    /**
     * This key and the next two form the bridge payload {obj, func, args}; createJsMethod writes
     * them and handleJsInterface reads them, so both must use the same names.
     */
    private static final String KEY_INTERFACE_NAME = "obj";

    private static final String KEY_FUNCTION_NAME = "func";

    private static final String KEY_ARG_ARRAY = "args";

    /**
     * Stub parameter names: a two-parameter method becomes function(arg0,arg1).
     */
    private static final String VAR_ARG_PREFIX = "arg";

    private static final boolean DEBUG = true;

    /**
     * -1 means unlimited; see isInDepth for how other values are treated.
     */
    private int maxDepth;
    /**
     * Bridge objects keyed by their JavaScript name; read by initWebViewSettings,
     * genJavascriptInterfacesString and invokeJSInterfaceMethod.
     */
    private Map<String, Object> javaScriptInterfaces = new HashMap<String, Object>();
    private HashMap<Object, String> titleMap = new HashMap<Object, String>();

    /**
     * The given view becomes the permanent bottom of the stack; it does not go through
     * initWebViewSettings, so its client and settings stay as the caller set them.
     */
    public WebViewStack(WebView view, WebViewClient wvClient) {
        super();
        maxDepth = -1;
        viewStack = new Stack<WebView>();
        params = view.getLayoutParams();
        content = (ViewGroup) view.getParent();
        client = wvClient;
        // 将主页面压入堆栈
        viewStack.push(view);
        active = view;
        // 移除searchBox接口
        removeSearchBoxImpl(view);
    }

    /**
     * Clearing mJsStringCache makes the next injection regenerate stubs that include the new name.
     * On API 17+ the object is also added to the active view at once; views created later get
     * every registered object from initWebViewSettings.
     */
    public void addJavascriptInterface(Object object, String name) {
        javaScriptInterfaces.put(name, object);
        mJsStringCache = null;
        if (hasJellyBeanMR1() && getActivie() != null) {
            getActivie().addJavascriptInterface(object, name);
        }
    }

    /**
     * Returns true only when the removal ran, which is on API 11 through 16.
     */
    private boolean removeSearchBoxImpl(WebView webView) {
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            // 移除JsInterface, 避免安全漏洞风险
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }

    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    /**
     * 设定堆栈的最大深度，主要是为了提高单个WebView的负载
     *
     * @param maxDepth -1：不限，0:无效，>0:有效值
     */
    public void setMaxDepth(int maxDepth) {
        // Read only by isInDepth during pushNewUrl; lowering it does not remove views already on
        // the stack.
        this.maxDepth = maxDepth;
    }

    public void onNewUrl(WebView view, String url) {
        // Only hides the view; it stays invisible until onPageFinished or onReceivedError is
        // called for it.
        if (getActivie() != null)
            getActivie().setVisibility(View.INVISIBLE);
    }

    public void onPageFinished(WebView view, String url) {
        if (getActivie() != null)
            getActivie().setVisibility(View.VISIBLE);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (getActivie() != null)
            getActivie().setVisibility(View.VISIBLE);
    }

    /**
     * Default handler: passes the download URL to an ACTION_VIEW intent so another app can take
     * it; any exception, such as no activity matching the intent, is swallowed.
     */
    private DownloadListener mDownLoadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivie().getContext().startActivity(intent);
            } catch (Exception e) {

            }
        }
    };

    public DownloadListener getmDownLoadListener() {
        return mDownLoadListener;
    }

    /**
     * Only WebViews set up by initWebViewSettings after this call get the new listener.
     */
    public void setmDownLoadListener(DownloadListener mDownLoadListener) {
        this.mDownLoadListener = mDownLoadListener;
    }

    /**
     * 获取活动页面
     */
    public WebView getActivie() {
        return active;
    }

    /**
     * 销毁最上层页面，同时显示下层页面(如果有)
     *
     * @return 返回当前显示的页面
     */
    public WebView popView() {
        // 逐个销毁上层页面，直到下层页面可见
        while (viewStack.size() > 1) {
            // Destroys the top view, makes the one below active and resumes it, and stops at the
            // first visible one, so views still hidden by onNewUrl are popped as well. With stack
            // [A, B visible, C invisible, D]: D is destroyed and C becomes active; C is invisible,
            // so it is destroyed too, and B ends the loop.
            destroryWebView(viewStack.pop());
            active = viewStack.get(viewStack.size() - 1);
            active.onResume();
            if (active.getVisibility() == View.VISIBLE) {
                break;
            }
        }
        // Forced visible also when the loop reached the bottom view while it was hidden, or did
        // not run because only one view was left.
        active.setVisibility(View.VISIBLE);
        return active;
    }

    /**
     * Applied to every view made by createNewWebView. Bridge objects are added natively only on
     * API 17+; older versions get them from the stubs MyWebChromeClient injects.
     */
    public void initWebViewSettings(WebView webView) {
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setDownloadListener(mDownLoadListener);
        // 添加监听
        for (String interfaceName : javaScriptInterfaces.keySet()) {
            Object obj = javaScriptInterfaces.get(interfaceName);
            if (hasJellyBeanMR1()) {
                webView.addJavascriptInterface(obj, interfaceName);
            }
        }
        webView.setWebChromeClient(new MyWebChromeClient());
        if (null != longClickListener) {
            webView.setOnLongClickListener(longClickListener);
        }
        // Records only the last touch coordinates for getCurrentPressX/Y; UP, CANCEL and OUTSIDE
        // reset them to -1.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        currentPressX = event.getX();
                        currentPressY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentPressX = event.getX();
                        currentPressY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        currentPressX = -1;
                        currentPressY = -1;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the WebView still scrolls, zooms
                // and handles clicks.
                return false;
            }
        });
    }

    public WebView createNewWebView() {
        // Uses the parent's context; addView appends it as the last child, so it is drawn over
        // earlier views, and the copied LayoutParams keep each view independent.
        WebView webView = new WebView(content.getContext());
        initWebViewSettings(webView);
        content.addView(webView, new ViewGroup.LayoutParams(params));
        return webView;
    }

    /**
     * 创建新WebView，显示在最上层
     *
     * @param zoomControllFlag 是否启用缩放控件的标记，true启用，false不启用
     */
    public WebView push(String url, boolean zoomControllFlag) {
        // These zoom settings override the true values initWebViewSettings just set.
        WebView wv = push(url);
        // 设置是否可缩放
        wv.getSettings().setSupportZoom(zoomControllFlag);
        // 设置是否显示缩放按钮
        wv.getSettings().setBuiltInZoomControls(zoomControllFlag);
        return wv;
    }

    /**
     * 创建新WebView，显示在最上层
     *
     * @param url 要加载的URL
     */
    public WebView push(String url) {
        WebView newWebView;

        // Pauses the view being covered; popView resumes it when it becomes the top again.
        if (!viewStack.isEmpty()) {
            viewStack.get(viewStack.size() - 1).onPause();
        }
        newWebView = createNewWebView();
        // 移除searchBox接口
        removeSearchBoxImpl(newWebView);
        // Loading starts before the view is pushed and made active, so callbacks for this first
        // load may arrive while it is already on the stack.
        newWebView.loadUrl(url);
        viewStack.push(newWebView);
        active = newWebView;
        return newWebView;
    }

    public WebView pushNewUrl(String newUrl) {
        WebView v = null;
        // At the depth limit the URL is loaded into the active view and no view is added or
        // hidden; otherwise a new view is pushed and hidden until its page finishes.
        if (isInDepth()) {
            v = getActivie();
            v.loadUrl(newUrl);
        } else {
            v = push(newUrl);
            onNewUrl(v, newUrl);
        }
        return v;
    }

    private boolean isInDepth() {
        int currentLevel = viewStack.size();
        // With maxDepth 3 and 3 views the active view is reused; with 0 (or any negative other
        // than -1) the size is always at least the limit, so pushNewUrl never adds a view.
        if (maxDepth != -1 && currentLevel >= maxDepth) {
            return true;
        }
        return false;
    }

    public boolean canStackBack() {
        // True while there is a layer above the bottom view; the bottom view is never popped.
        if (viewStack.size() > 1) {
            return true;
        }
        return false;
    }


    public void destroy() {
        // Destroys every view including the bottom one; afterwards the stack is empty, and
        // canHistoryBack, which indexes the top element, must not be called.
        while (!viewStack.isEmpty()) {
            destroryWebView(viewStack.pop());
        }
    }

    /**
     * 销毁实例
     */
    private void destroryWebView(WebView wv) {
        // Stops loading and detaches the view from content before destroy(); any exception is only
        // printed, so the caller still drops the view from the stack.
        try {
            wv.stopLoading();
            wv.setVisibility(View.GONE);
            content.removeView(wv);
            wv.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebView stackBack() {
        WebView showWevView = null;
        // Ignores in-page history: with one view it returns that view unchanged, otherwise it pops
        // through popView.
        if (viewStack.size() >= 1) {
            showWevView = viewStack.get(viewStack.size() - 1);
            //比1多的时候
            if (viewStack.size() > 1) {
                showWevView = popView();
            }
        }
        return showWevView;
    }

    /**
     * 判断是否能够实现后退，该方法是针对页面内的后退
     *
     * @return 可以回退时，返回true; 不可回退时，返回false
     */
    public boolean canHistoryBack() {
        // 只要之前堆栈中有页面，就可以实现页面间的退回
        if (viewStack.size() > 1) {
            // Another layer below can be shown by popping, whatever the top page's own history.
            return true;
        }

        // Reached only with one view left, so only that view's own history decides.
        WebView webView = viewStack.get(viewStack.size() - 1);
        if (webView.canGoBack()) {
            return true;
        }
        return false;
    }

    public WebView historyBack() {
        WebView showWevView = null;
        // In-page history comes first and a layer is popped only when the top view cannot go back.
        // If the top view went A→B, one call returns it to A and the next call pops it.
        if (viewStack.size() >= 1) {
            showWevView = viewStack.get(viewStack.size() - 1);
            if (showWevView.canGoBack()) {
                showWevView.goBack();
            } else if (viewStack.size() > 1) {
                showWevView = popView();
            }
        }
        return showWevView;
    }

    public float getCurrentPressX() {
        return currentPressX;
    }

    public float getCurrentPressY() {
        return currentPressY;
    }

    public String getHtmlTitle(android.webkit.WebView view) {
        // Uses the same hashCode+URL key as onReceivedTitle, so after the view moves to a URL
        // whose title hasn't arrived, this returns "".
        if (titleMap.containsKey(view.hashCode() + view.getUrl())) {
            return titleMap.get(view.hashCode() + view.getUrl());
        }
        return "";
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        // Applied to the active view now and to future views via initWebViewSettings; other views
        // already on the stack keep their old listener.
        this.longClickListener = longClickListener;
        if (null != getActivie()) {
            this.getActivie().setOnLongClickListener(longClickListener);
        }
    }

    public OnReceiveTitleListener getReceiveTitleListener() {
        return receiveTitleListener;
    }

    public void setOnReceiveTitleListener(OnReceiveTitleListener listener) {
        receiveTitleListener = listener;
    }

    public interface OnReceiveTitleListener {

        public void onReceiveTitle(WebView view, String title);
    }

    /**
     * One instance is set on each view in initWebViewSettings; besides dialogs it injects bridge
     * stubs and records titles.
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivie().getContext());
            // Allow grants and Cancel or dismissal deny, always with retain false, so the choice
            // is kept only for this request.
            builder.setTitle("对话框").setMessage(origin + " 请求获取位置信息").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    callback.invoke(origin, false, false);
                }
            });
            builder.create().show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // result.confirm() runs right after show(), so the script continues without waiting
            // for the user; cancelable is false and the key listener consumes every key, so only
            // the OK button closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                    return true;
                }
            });
            builder.setCancelable(false);
            builder.create().show();

            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // OK confirms and Cancel or dismissal cancels; the key listener consumes every key, so
            // Back does not dismiss it, and returning true means the app, not WebView, settles the
            // result.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    Log.v("onJsConfirm", "keyCode==" + keyCode + "event="
                            + event);
                    return true;
                }
            });
            builder.create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // 对于JsPrompt的消息进行拦截监听，如果符合JsInterface的接口命名规范，则进行解析处理
            if (handleJsInterface(view, url, message, defaultValue, result)) {
                return true;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("对话框").setMessage(message);
            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);
            // OK returns the edited text to the script and Cancel returns as cancelled; the key
            // listener consumes every key, including Back.
            builder.setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(input.getText().toString());
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    Log.v("onJsPrompt", "keyCode==" + keyCode + "event="
                            + event);
                    return true;
                }

            });
            builder.create().show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs on each progress update because a newly loaded document has no stub objects;
            // the generated code leaves an already defined window object untouched, so repeated
            // injection does not redefine it.
            injectJavascriptInterfaces(view);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (DEBUG) {
                System.out.println("---onreceivetitle-----" + view.hashCode() + title);
            }
            injectJavascriptInterfaces(view);
            // Stored under hashCode+URL so getHtmlTitle can find the title of whatever URL a given
            // view shows.
            titleMap.put(view.hashCode() + view.getUrl(), title);
            if (null != receiveTitleListener) {
                receiveTitleListener.onReceiveTitle(view, title);
            }

            super.onReceivedTitle(view, title);
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }

    }

    /**
     * JsPrompt拦截后的处理，按JsInterface方式进行接口调用
     */
    private boolean handleJsInterface(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // false makes onJsPrompt show the normal prompt dialog.
        if (!message.startsWith(MSG_PROMPT_HEADER)) {
            return false;
        }

        // A stub call such as MyApp:{"obj":"app","func":"add","args":[1,2]} leaves just the JSON
        // object text here.
        String jsonStr = message.substring(MSG_PROMPT_HEADER.length());

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String interfaceName = jsonObj.getString(KEY_INTERFACE_NAME);
            String functionName = jsonObj.getString(KEY_FUNCTION_NAME);
            // getJSONArray throws when "args" is missing, so a payload must carry an array; the
            // stubs always write one, possibly empty.
            JSONArray argsArray = jsonObj.getJSONArray(KEY_ARG_ARRAY);
            Object[] args = null;
            if (argsArray != null) {
                int count = argsArray.length();
                // An empty array leaves args null, so a method with no parameters is looked up.
                if (count > 0) {
                    args = new Object[count];
                    for (int i = 0; i < count; i++) {
                        // JSON null becomes Java null, which getClassFromJsonObject maps to
                        // String.
                        args[i] = argsArray.isNull(i) ? null : argsArray.get(i);
                    }
                }
            }

            // The called method settles result itself; its boolean is ignored and true is returned
            // in either case.
            invokeJSInterfaceMethod(result, interfaceName, functionName, args);
            return true;
        } catch (Exception e) {
            if (DEBUG)
                e.printStackTrace();
        }
        // 出错的情况下，同样要给JS一个返回值，否则持有JS线程的锁
        result.cancel();
        // Returning true after a parse error keeps onJsPrompt from showing the raw message as a
        // dialog.
        return true;
    }

    /**
     * 调用对应JS接口对象的方法
     */
    private boolean invokeJSInterfaceMethod(JsPromptResult result, String interfaceName
            , String functionName, Object[] args) {
        // Every path either confirms result with the method's return value or cancels it.
        boolean succeed = false;

        Object jsInterface = javaScriptInterfaces.get(interfaceName);
        if (jsInterface == null || functionName == null || filterMethods(functionName)) {
            result.cancel();
            return false;
        }

        // Types come from the runtime classes of the JSON values, so lookup needs an exact match:
        // args [3, "a"] give (int, String), and a Java method taking (long, String) is not found,
        // so the call is cancelled.
        Class[] parameterTypes = null;
        int parameterCount = args != null ? args.length : 0;
        if (parameterCount > 0) {
            parameterTypes = new Class[parameterCount];
            for (int i = 0; i < parameterCount; i++) {
                parameterTypes[i] = getClassFromJsonObject(args[i]);
            }
        }

        try {
            // getMethod finds only public methods, inherited ones included; null parameter types
            // mean no parameters.
            Method method = jsInterface.getClass().getMethod(functionName, parameterTypes);
            if (!isInvokableMethod(method)) {
                result.cancel();
                return false;
            }
            Object retValue = method.invoke(jsInterface, args);
            String ret = "";
            // Method.invoke returns null for void methods, so they and null results both confirm
            // with ""; other values are sent as toString(), e.g. Integer 5 becomes "5".
            if (null == retValue || retValue.getClass() == void.class) {
                ret = "";
            } else {
                ret = retValue.toString();
            }
            result.confirm(ret);
            succeed = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!succeed) {
            result.cancel();
        }
        return succeed;
    }

    /**
     * 判断方法是否允许通过JS接口调用
     */
    private boolean isInvokableMethod(Method method) {
        // Object's own methods are never invocable; on API 17+ the @JavascriptInterface annotation
        // is also required, and below that any other public method may be called.
        if (method.getDeclaringClass() == Object.class) {
            return false;
        }
        if (hasJellyBeanMR1()) {
            return method.isAnnotationPresent(JavascriptInterface.class);
        }
        return true;
    }

    /**
     * 根据传入的对象类型，获取对应的Class类型
     */
    private Class<?> getClassFromJsonObject(Object obj) {
        // null maps to String; Integer, Long, Double and Boolean map to their primitive types;
        // anything else, such as a String or nested JSON value, maps to String.
        if (obj == null) {
            return String.class;
        }
        Class<?> cls = obj.getClass();
        if (cls == Integer.class) {
            cls = int.class;
        } else if (cls == Long.class) {
            cls = long.class;
        } else if (cls == Double.class) {
            cls = double.class;
        } else if (cls == Boolean.class) {
            cls = boolean.class;
        } else {
            cls = String.class;
        }
        return cls;
    }

    /**
     * 在满足条件的情况下注入JS接口
     */
    public void injectJavascriptInterfaces(WebView v) {
        // Does nothing on API 17+, where objects are added natively; otherwise regenerates the
        // stub script whenever the cache is empty, e.g. after addJavascriptInterface cleared it,
        // and loads it into the given view.
        if (!hasJellyBeanMR1()) {
            if (TextUtils.isEmpty(mJsStringCache)) {
                mJsStringCache = genJavascriptInterfacesString();
            }
            v.loadUrl(mJsStringCache);
        }
    }

    /**
     * JS接口字符串缓存，不为空时表示已经生成
     */
    private String mJsStringCache = null;

    /**
     * 从缓存中加载js接口字符串
     */
    private void injectJavascriptInterfaces() {
        // Same cache-then-load steps, but always loads into the active view.
        System.out.println("--injectJavaScriptInterfaces---" + mJsStringCache);
        if (!TextUtils.isEmpty(mJsStringCache)) {
            loadJavascriptInterfaces();
        } else {
            System.out.println("--injectJavaScriptInterfaces1---" + mJsStringCache);
            mJsStringCache = genJavascriptInterfacesString();
            loadJavascriptInterfaces();
        }
    }

    private void loadJavascriptInterfaces() {
        getActivie().loadUrl(mJsStringCache);
    }

    private String genJavascriptInterfacesString() {
        // With no registered objects the cache is cleared and null returned.
        if (javaScriptInterfaces.size() == 0) {
            mJsStringCache = null;
            return null;
        }

        Iterator<java.util.Map.Entry<String, Object>> iterator = javaScriptInterfaces.entrySet().iterator();

        StringBuilder jsSb = new StringBuilder();
        // Wraps every object's definition in one immediately invoked function, so a single
        // javascript: URL defines them all; an exception stops the loop, and the text built so far
        // is still closed and returned.
        jsSb.append("javascript:(function JsAddJavascriptInterface_(){");
        try {
            while (iterator.hasNext()) {
                java.util.Map.Entry<String, Object> entry = iterator.next();
                createJsMethod(entry.getKey(), entry.getValue(), jsSb);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        jsSb.append("})()");
        return jsSb.toString();
    }

    /**
     * 构造JS接口方法字符串
     */
    private void createJsMethod(String interfaceName, Object addInterface, StringBuilder jsSb) {
        // Writes nothing for an empty name, a null object or a null builder.
        if (TextUtils.isEmpty(interfaceName) || addInterface == null || jsSb == null) {
            return;
        }

        Class<?> cls = addInterface.getClass();
        // Skips a name already defined on window and only logs a message to the console.
        jsSb.append("if(typeof(window.");
        jsSb.append(interfaceName);
        jsSb.append(")!='undefined'){");
        jsSb.append("    console.log('window.");
        jsSb.append(interfaceName);
        jsSb.append("_js_interface_name is exist!!');");
        jsSb.append("}else {");
        jsSb.append("    window.");
        jsSb.append(interfaceName);
        jsSb.append("={");

        // getMethods includes inherited public methods; for overloaded names each overload writes
        // the same key, and in a JavaScript object literal the last one wins.
        for (Method method : cls.getMethods()) {
            String methodName = method.getName();

            if (filterMethods(methodName)) {
                continue;
            }

            // For name "app" and int add(int,int) this writes: add:function(arg0,arg1) { return
            // prompt('MyApp:'+JSON.stringify({obj:'app',func:'add',args:[arg0,arg1]}));},
            jsSb.append("        ");
            jsSb.append(methodName);
            jsSb.append(":function(");

            Class<?>[] parameters = method.getParameterTypes();

            int parameterCount = parameters != null ? parameters.length : 0;
            if (parameterCount > 0) {
                int lastIndex = parameterCount - 1;
                for (int i = 0; i < lastIndex; i++) {
                    jsSb.append(VAR_ARG_PREFIX);
                    jsSb.append(i);
                    jsSb.append(",");
                }
                jsSb.append(VAR_ARG_PREFIX);
                jsSb.append(lastIndex);
            }

            jsSb.append(") {");
            // Non-void methods return prompt's value, so the script receives the Java result as a
            // string, or null when the call was cancelled.
            if (method.getReturnType() != void.class) {
                jsSb.append("            return ");
                jsSb.append("prompt('");
                jsSb.append(MSG_PROMPT_HEADER);
                jsSb.append("'+");
            } else {
                jsSb.append("            prompt('");
                jsSb.append(MSG_PROMPT_HEADER);
                jsSb.append("'+");
            }
            jsSb.append("JSON.stringify({");
            jsSb.append(KEY_INTERFACE_NAME);
            jsSb.append(":'");
            jsSb.append(interfaceName);
            jsSb.append("',");
            jsSb.append(KEY_FUNCTION_NAME);
            jsSb.append(":'");
            jsSb.append(methodName);
            jsSb.append("',");
            jsSb.append(KEY_ARG_ARRAY);
            jsSb.append(":[");

            if (parameterCount > 0) {
                int lastIndex = parameterCount - 1;
                for (int i = 0; i < lastIndex; i++) {
                    jsSb.append(VAR_ARG_PREFIX);
                    jsSb.append(i);
                    jsSb.append(",");
                }
                jsSb.append(VAR_ARG_PREFIX);
                jsSb.append(lastIndex);
            }

            jsSb.append("]})");
            jsSb.append(");");
            jsSb.append("        }, ");
        }
        jsSb.append("    };");
        jsSb.append("}");
    }

    /**
     * 过滤掉一些不必监听的方法
     *
     * @return 如果方法被过滤掉则返回true, 否则返回false
     */
    private boolean filterMethods(String methodName) {
        String[] filterList = mFilterMethods;
        // Exact, case-sensitive comparison against every entry; true means the name is excluded.
        for (String name : filterList) {
            if (name.equals(methodName)) {
                return true;
            }
        }
        return false;
    }
}
