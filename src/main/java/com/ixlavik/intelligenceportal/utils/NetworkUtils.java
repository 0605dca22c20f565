/*
 * Answers whether a connected network exists and shows a matching toast after a failed request. It
 * also clears cookies from both the WebView cookie store and the default java.net cookie handler.
 * isNetworkAvailable is the single check behind checkNetwork and the choice of error message.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.widget.Toast;

import java.net.CookieHandler;

/**
 * 网络状态判断、网络错误提示、清除Cookie
 */
public class NetworkUtils {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 发请求前检查网络，可用时返回true
	 */
	public static boolean checkNetwork(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * 请求失败时的提示：无网络时提示检查网络，否则提示稍后重试
	 */
	public static void showNetWorkError(Context context) {
		if (context == null) {
			return;
		}
		// With a network present, the failure is put on the server; otherwise the user is told to
		// check the connection.
		if (isNetworkAvailable(context)) {
			Toast.makeText(context, "服务器连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 清除WebView和HTTP连接保存的Cookie
	 */
	public static void clearCookies() {
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			// Passing null means no callback for when removal finishes, and flush writes the
			// cookie state to persistent storage.
			cookieManager.removeAllCookies(null);
			cookieManager.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		CookieHandler handler = CookieHandler.getDefault();
		// The default handler may be null or some other type; only a java.net.CookieManager has
		// its store cleared.
		if (handler instanceof java.net.CookieManager) {
			((java.net.CookieManager) handler).getCookieStore().removeAll();
		}
	}
}
