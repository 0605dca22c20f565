/*
 * Keeps a stack of WebViews that share one parent container and its layout params, so each new
 * page opens in a fresh view on top of the previous one. The view passed to the constructor is the
 * bottom of the stack, and its parent and layout params are captured there, so it must already be
 * attached to a ViewGroup. push creates, configures and adds a new view and makes it active.
 * popView, stackBack and historyBack destroy views from the top until a visible one is reached.
 * Registered JavaScript objects are attached natively on API 17 and above. Below that, a generated
 * javascript: script defines window objects whose methods call prompt() with a header plus JSON,
 * and onJsPrompt turns those calls into reflective Java calls.
 */
package com.ixlavik.intelligenceportal.utils;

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
import android.webkit.WebSettings;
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

public class WebViewStack {

	// 当前可以点击的点,放在这里如果不准确就把他和Webview一起包装
	private float currentPressX = -1;
	private float currentPressY = -1;

	private static final boolean DEBUG = true;

	/**
	 * Prefix that marks a prompt() message as a bridge call rather than a real prompt;
	 * handleJsInterface strips it before parsing the remaining JSON.
	 */
	private static final String MSG_PROMPT_HEADER = "MyApp:";
	/**
	 * The three JSON keys written by createJsMethod and read back by handleJsInterface, so both
	 * sides must use the same constants.
	 */
	private static final String KEY_INTERFACE_NAME = "obj";
	private static final String KEY_FUNCTION_NAME = "func";
	private static final String KEY_ARG_ARRAY = "args";
	private static final String VAR_ARG_PREFIX = "arg";
	/**
	 * The view that loads, resumes and receives listeners; push and popView keep it equal to the
	 * top of viewStack.
	 */
	private WebView active;
	private ViewGroup.LayoutParams params;
	private ViewGroup content;
	private WebViewClient client;
	/**
	 * Registered bridge objects by JavaScript name; used for native registration, script
	 * generation and reflective dispatch.
	 */
	private Map<String, Object> javaScriptInterfaces = new HashMap<String, Object>();

	/**
	 * Stack size at which pushNewUrl stops creating views and reuses the active one; -1 means no
	 * limit.
	 */
	private int maxDepth = -1;
	/**
	 * Object method names that are never exposed to or invoked from JavaScript.
	 */
	private static final String[] mFilterMethods = { "getClass", "hashCode", "notify", "notifyAll", "equals", "toString", "wait" };
	private HashMap<Object, String> titleMap = new HashMap<Object, String>();
	private Stack<WebView> viewStack;
	private OnReceiveTitleListener receiveTitleListener;
	private View.OnLongClickListener longClickListener;

	/**
	 * The object is always recorded for later views and the prompt bridge; on API 17 and above it
	 * is also attached at once to the active view only.
	 */
	public void addJavascriptInterface(Object object, String name) {
		javaScriptInterfaces.put(name, object);
		if (hasJellyBeanMR1()) {
			if (active != null)
				active.addJavascriptInterface(object, name);
		}
	}

	/**
	 * Acts only on API 11 through 16, removing the named built-in interface; returns whether it
	 * did so.
	 */
	private boolean removeSearchBoxImpl(WebView webView) {
		if (hasHoneycomb() && !hasJellyBeanMR1()) {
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

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	/**
	 * Hides the active view while a new page loads; onPageFinished and onReceivedError make it
	 * visible again, and popView uses that visibility to decide where to stop.
	 */
	public void onNewUrl(WebView webView, String url) {
		if (active != null)
			active.setVisibility(View.INVISIBLE);
	}

	public void onPageFinished(WebView webView, String url) {
		if (active != null)
			active.setVisibility(View.VISIBLE);
	}

	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		if (active != null)
			active.setVisibility(View.VISIBLE);
	}

	/**
	 * Default download handling passes the URL to an ACTION_VIEW intent on the active view's
	 * context; any exception, such as no app handling the URL, is swallowed.
	 */
	private DownloadListener mDownLoadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				active.getContext().startActivity(intent);
			} catch (Exception ex) {
			}
		}
	};

	public DownloadListener getmDownLoadListener() {
		return mDownLoadListener;
	}

	public void setmDownLoadListener(DownloadListener mDownLoadListener) {
		this.mDownLoadListener = mDownLoadListener;
	}

	public WebView getActivie() {
		return active;
	}

	/**
	 * Pops and destroys views until the new top is visible or only one remains, resuming each new
	 * top. Example: bottom A visible, B still hidden by onNewUrl, C on top gives C destroyed, B
	 * destroyed because it is invisible, and A returned. With one view the loop is skipped and the
	 * current view is shown and returned.
	 */
	public WebView popView() {
		while (viewStack.size() > 1) {
			WebView wv = viewStack.pop();
			destroryWebView(wv);
			active = viewStack.get(viewStack.size() - 1);
			active.onResume();
			if (active.getVisibility() == WebView.VISIBLE) {
				break;
			}
		}
		active.setVisibility(View.VISIBLE);
		return active;
	}

	public WebViewStack(WebView webView, WebViewClient cli) {
		super();
		viewStack = new Stack<WebView>();
		// Parent and params are read here and reused for every view created later.
		this.params = webView.getLayoutParams();
		this.content = (ViewGroup) webView.getParent();
		this.client = cli;
		viewStack.push(webView);
		this.active = webView;
		removeSearchBoxImpl(webView);
	}

	/**
	 * Applies the shared client, settings, download listener, bridge objects, chrome client and
	 * listeners to a new view. It is called for views made by createNewWebView, not for the
	 * constructor's view.
	 */
	public void initWebViewSettings(WebView webView) {
		webView.setWebViewClient(client);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setSupportZoom(true);// 支持缩放功能
		webView.getSettings().setBuiltInZoomControls(true);// 显示原始大小的操作系统默认缩放控制
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webView.setDownloadListener(mDownLoadListener);
		// Native registration only happens on API 17 and above; older levels rely on the injected
		// prompt script instead.
		for (String key : javaScriptInterfaces.keySet()) {
			Object object = javaScriptInterfaces.get(key);
			if (hasJellyBeanMR1()) {
				webView.addJavascriptInterface(object, key);
			}
		}
		webView.setWebChromeClient(new MyWebChromeClient());
		if (longClickListener != null) {
			webView.setOnLongClickListener(longClickListener);
		}
		// Records press coordinates for getCurrentPressX/Y and returns false so the WebView still
		// handles every touch itself.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					currentPressX = event.getX();
					currentPressY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					currentPressX = event.getX();
					currentPressY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					currentPressX = -1;
					currentPressY = -1;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					currentPressX = -1;
					currentPressY = -1;
					break;
				default:
					break;
				}
				return false;
			}
		});

	}

	/**
	 * The new view goes at the end of the container, so it draws above earlier views. It gets a
	 * copy of the original layout params.
	 */
	public WebView createNewWebView() {
		WebView result = new WebView(content.getContext());
		initWebViewSettings(result);
		content.addView(result, new ViewGroup.LayoutParams(params));
		return result;
	}

	/**
	 * Runs the normal push, then overrides the zoom settings that initWebViewSettings turned on.
	 */
	public WebView push(String url, boolean scalable) {
		WebView re = push(url);
		re.getSettings().setSupportZoom(scalable);
		re.getSettings().setBuiltInZoomControls(scalable);
		return re;
	}

	/**
	 * Pauses the old top before creating its replacement, so only the active view keeps running.
	 * Unlike pushNewUrl, this does not hide the new view.
	 */
	public WebView push(String url) {
		if (!viewStack.isEmpty()) {
			WebView wv = viewStack.get(viewStack.size() - 1);
			wv.onPause();
		}
		WebView result = createNewWebView();
		removeSearchBoxImpl(result);
		result.loadUrl(url);
		viewStack.push(result);
		this.active = result;
		return result;
	}

	/**
	 * Example with maxDepth 3: stack sizes 1 and 2 push a new hidden view, and at size 3 the URL
	 * loads into the active view instead.
	 */
	public WebView pushNewUrl(String url) {
		if (isInDepth()) {
			active.loadUrl(url);
			return active;
		} else {
			WebView result = push(url);
			onNewUrl(result, url);
			return result;
		}
	}

	private boolean isInDepth() {
		// The -1 check keeps the default setting from ever limiting depth.
		return viewStack.size() >= maxDepth && maxDepth != -1;
	}

	public boolean canStackBack() {
		return (viewStack.size() > 1);
	}

	/**
	 * Destroys each view in the stack, including the constructor's view.
	 */
	public void destroy() {
		for (WebView wv : viewStack) {
			destroryWebView(wv);
		}
	}

	/**
	 * Stops, hides, detaches and then destroys the view; any failure is printed and not rethrown.
	 */
	private void destroryWebView(WebView webView) {
		try {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
			content.removeView(webView);
			webView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a single view it returns that view unchanged; with more it returns whatever popView
	 * leaves on top. It returns null only for an empty stack.
	 */
	public WebView stackBack() {
		WebView result = null;
		if (viewStack.size() >= 1) {
			result = viewStack.get(viewStack.size() - 1);
			if (viewStack.size() > 1) {
				result = popView();
			}
		}
		return result;
	}

	/**
	 * True when a view can be popped, or when the only view has its own page history to go back
	 * through.
	 */
	public boolean canHistoryBack() {
		if (viewStack.size() > 1) {
			return true;
		} else {
			WebView wv = viewStack.get(viewStack.size() - 1);
			if (wv.canGoBack()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Page history in the top view is used first; a view is popped only when that history is
	 * exhausted.
	 */
	public WebView historyBack() {
		WebView result = null;
		if (viewStack.size() >= 1) {
			result = viewStack.get(viewStack.size() - 1);

			if (result.canGoBack()) {
				result.goBack();
			} else {
				if (viewStack.size() > 1) {
					result = popView();
				}
			}
		}
		return result;
	}

	/**
	 * @return the currentPressX
	 */
	public float getCurrentPressX() {
		return currentPressX;
	}

	/**
	 * @return the currentPressY
	 */
	public float getCurrentPressY() {
		return currentPressY;
	}

	public String getHtmlTitle(WebView view) {
		if (titleMap.containsKey(view.hashCode() + view.getUrl())) {
			return titleMap.get(view.hashCode() + view.getUrl());
		}
		return "";

	}

	public View.OnLongClickListener getLongClickListener() {
		return longClickListener;
	}

	/**
	 * Applies to the active view now and to views created later; views already lower in the stack
	 * keep their previous listener.
	 */
	public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
		if (getActivie() != null) {
			getActivie().setOnLongClickListener(longClickListener);
		}
	}

	public OnReceiveTitleListener getReceiveTitleListener() {
		return receiveTitleListener;
	}

	public void setOnReceiveTitleListener(OnReceiveTitleListener listener) {
		this.receiveTitleListener = listener;
	}

	public class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants geolocation to every requesting origin without asking, and the false argument
			// means the grant is not retained.
			callback.invoke(origin, true, false);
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

		/**
		 * The result is confirmed as soon as the dialog is shown, so the page's script continues
		 * without waiting for the button. The key listener consumes every key, and the dialog
		 * cannot be cancelled.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
					return true;
				}
			});
			// 禁止响应按back键的事件
			b.setCancelable(false);
			b.create().show();
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

		/**
		 * Settles the result as confirmed on the positive button and as cancelled on the neutral
		 * button or on cancellation. Every key event is consumed by the key listener.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});

			b.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});

			b.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
					return true;
				}
			});
			b.create().show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

			// Bridge messages are answered without any UI; any other prompt falls through to an
			// editable dialog seeded with the default value.
			if (handleJsInterface(view, url, message, defaultValue, result)) {
				return true;
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
				b.setTitle("对话框").setMessage(message);
				final EditText et = new EditText(view.getContext());
				et.setSingleLine();
				et.setText(defaultValue);
				b.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm(et.getText().toString());
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});

				b.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
						return true;
					}
				});
				b.create().show();
				return true;
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Re-injects the bridge script on every progress update below API 17. The script skips
			// names already defined on window, so repeated injection only logs.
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

			super.onReceivedTitle(view, title);
		}

		@Override
		public void onRequestFocus(WebView view) {
			super.onRequestFocus(view);
		}

	}

	/**
	 * Returns false only when the header is missing. Otherwise it always returns true, and the
	 * result is settled either inside invokeJSInterfaceMethod or by cancel after a parse failure.
	 * Example: 'MyApp:{"obj":"bridge","func":"show","args":[1,"a"]}' calls show with Integer 1 and
	 * "a".
	 */
	private boolean handleJsInterface(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (!message.startsWith(MSG_PROMPT_HEADER)) {
			return false;
		}

		String jsonStr = message.substring(MSG_PROMPT_HEADER.length());
		try {
			JSONObject jsonRoot = new JSONObject(jsonStr);
			String interfaceName = jsonRoot.getString(KEY_INTERFACE_NAME);
			String methodName = jsonRoot.getString(KEY_FUNCTION_NAME);
			JSONArray argsJsonArray = jsonRoot.getJSONArray(KEY_ARG_ARRAY);
			Object[] args = null;
			if (argsJsonArray != null) {
				int size = argsJsonArray.length();
				// An empty args array leaves args null, so the lookup below finds a no-argument
				// method.
				if (size > 0) {
					args = new Object[size];
					for (int i = 0; i < size; i++) {
						args[i] = argsJsonArray.get(i);
					}
				}
			}

			invokeJSInterfaceMethod(result, interfaceName, methodName, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.cancel();
		return true;
	}

	/**
	 * Looks up the public method whose parameter types match the mapped JSON values, then answers
	 * the prompt with its result. Example: args [1, true, 2.5] map to (int, boolean, String), and
	 * 2.5 is turned into "2.5". An unknown interface, a missing or unexported method, or a thrown
	 * exception cancels the result.
	 */
	private boolean invokeJSInterfaceMethod(JsPromptResult result, String interfaceName, String methodName, Object[] args) {
		boolean succeed = false;
		Object interfaceObj = this.javaScriptInterfaces.get(interfaceName);
		if (interfaceObj == null) {
			result.cancel();
			return false;
		}
		Class<?> interfaceCls = interfaceObj.getClass();
		int size = 0;

		if (args != null) {
			size = args.length;
		}

		Class<?>[] parameterTypes = null;
		if (size > 0) {
			parameterTypes = new Class[size];
			for (int i = 0; i < size; i++) {
				parameterTypes[i] = getClassFromJsonObject(args[i]);
				if (parameterTypes[i] == String.class && !(args[i] instanceof String)) {
					args[i] = String.valueOf(args[i]);
				}
			}
		}

		try {
			// 反射
			Method method = interfaceCls.getMethod(methodName, parameterTypes);
			if (isExportedMethod(method)) {
				Object ret = method.invoke(interfaceObj, args);
				// A void method gives null from invoke, so the prompt receives "".
				boolean isVoid = ret == null || ret.getClass() == void.class;
				result.confirm(isVoid ? "" : ret.toString());
				succeed = true;
			}
		} catch (NoSuchMethodException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		if (!succeed) {
			result.cancel();
		}
		return succeed;
	}

	private boolean isExportedMethod(Method method) {
		if (filterMethods(method.getName())) {
			return false;
		}
		return !hasJellyBeanMR1() || method.isAnnotationPresent(JavascriptInterface.class);
	}

	/**
	 * Only Integer and Boolean map to primitive types. Doubles, Longs, nested JSON and
	 * JSONObject.NULL all map to String, so Java methods must accept String for those values.
	 */
	private Class<?> getClassFromJsonObject(Object jsonObj) {
		Class<?> cls = jsonObj.getClass();
		if (cls == Integer.class) {
			cls = int.class;
		} else if (cls == Boolean.class) {
			cls = boolean.class;
		} else {
			cls = String.class;
		}
		return cls;
	}

	/**
	 * Below API 17 only; the script is generated once and cached, then the same text is loaded
	 * into whichever view is passed in.
	 */
	public void injectJavascriptInterfaces(WebView view) {
		if (!hasJellyBeanMR1()) {// only needed below Android 4.2
			if (TextUtils.isEmpty(mJsStringCache)) {
				mJsStringCache = genJavascriptInterfacesString();
			}
			view.loadUrl(mJsStringCache);
		}
	}

	// support android 4.2-
	private String mJsStringCache = null;

	/**
	 * Uses the same cache as the public overload but loads into the active view, on every API
	 * level.
	 */
	private void injectJavascriptInterfaces() {

		// Reuse the cached script, or build it first if there is none
		if (DEBUG) {
			System.out.println("--injectJavaScriptInterfaces---" + mJsStringCache);
		}

		if (!TextUtils.isEmpty(mJsStringCache)) {
			loadJavascriptInterfaces();
			return;
		}
		if (DEBUG) {
			System.out.println("--injectJavaScriptInterfaces1---" + mJsStringCache);
		}

		mJsStringCache = genJavascriptInterfacesString();
		loadJavascriptInterfaces();
	}

	private void loadJavascriptInterfaces() {
		// 注入js接口
		active.loadUrl(mJsStringCache);
	}

	/**
	 * Returns null when nothing is registered. Otherwise it wraps each interface's definition in
	 * one immediately invoked function inside a javascript: URL. An exception part-way through is
	 * printed, and the text built so far is still closed and returned.
	 */
	private String genJavascriptInterfacesString() {

		if (javaScriptInterfaces.size() == 0) {
			mJsStringCache = null;
			return null;
		}
		Iterator<Map.Entry<String, Object>> it = javaScriptInterfaces.entrySet().iterator();
		StringBuilder result = new StringBuilder();
		result.append("javascript:(function JsAddJavascriptInterface_(){");
		try {
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				createJsMethod(entry.getKey(), entry.getValue(), result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		result.append("})()");
		return result.toString();
	}

	/**
	 * Exact, case-sensitive match against mFilterMethods.
	 */
	private boolean filterMethods(String name) {
		for (String filter : mFilterMethods) {
			if (filter.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 反射
	 * 
	 * @param interfaceName
	 * @param obj
	 * @param result
	 */
	private void createJsMethod(final String interfaceName, final Object obj, final StringBuilder result) {
		// Example for interface "bridge" with String echo(String): emits bridge={
		// echo:function(arg0) { return
		// prompt('MyApp:'+JSON.stringify({obj:'bridge',func:'echo',args:[arg0]})); }, } inside a
		// typeof guard.
		if (TextUtils.isEmpty(interfaceName) || obj == null || result == null) {
			return;
		}
		Class<? extends Object> clsType = obj.getClass();
		result.append("if(typeof(window.").append(interfaceName).append(")!='undefined'){").append("    console.log('window." + interfaceName + "_js_interface_name is exist!!');")
				.append("}else {").append("    window.").append(interfaceName).append("={");
		// getMethods includes inherited public methods, which is why Object's are filtered.
		// Overloads share one JavaScript key, so the last one emitted wins.
		for (final Method method : clsType.getMethods()) {
			final String methodName = method.getName();
			// Methods listed in mFilterMethods are not exported to JS
			if (filterMethods(methodName)) {
				continue;
			}
			result.append("        ").append(methodName).append(":function(");
			// Only the parameter count is used; the Java-side types are resolved later from the
			// JSON values.
			int argSize = method.getParameterTypes().length;

			for (int i = 0; i < argSize - 1; i++) {
				result.append(VAR_ARG_PREFIX).append(i).append(",");
			}
			if (argSize > 0) {
				result.append(VAR_ARG_PREFIX).append(argSize - 1);
			}

			result.append(") {");
			// Methods that return a value return the prompt's answer string to the page; void
			// methods just call prompt.
			if (method.getReturnType() != void.class) {
				result.append("            return ").append("prompt('").append(MSG_PROMPT_HEADER).append("'+");
			} else {
				result.append("            prompt('").append(MSG_PROMPT_HEADER).append("'+");
			}

			result.append("JSON.stringify({").append(KEY_INTERFACE_NAME).append(":'").append(interfaceName).append("',").append(KEY_FUNCTION_NAME).append(":'").append(methodName).append("',")
					.append(KEY_ARG_ARRAY).append(":[");

			if (argSize > 0) {
				for (int i = 0; i < argSize - 1; i++) {
					result.append(VAR_ARG_PREFIX).append(i).append(",");
				}
				result.append(VAR_ARG_PREFIX).append(argSize - 1);
			}

			result.append("]})");

			result.append(");");
			result.append("        }, ");
		}
		result.append("    };").append("}");
	}

	public static interface OnReceiveTitleListener {
		void onReceiveTitle(WebView view, String title);
	}
}
