package com.melvitix.framework.util;

/**
 * Parses the URLs the JavaScript bridge uses on WebViews without evaluateJavascript, where the
 * page returns values by loading wvjbscheme://return/FUNCTION/DATA.
 */
public class BridgeUtil {

	public static final String SCHEME = "wvjbscheme://";
	public static final String RETURN_DATA = SCHEME + "return/";
	public static final String JS_FETCH_QUEUE_PREFIX = "javascript:WebViewJavascriptBridge.";

	/**
	 * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
	 */
	public static String parseFunctionName(String jsUrl) {
		return jsUrl.replace(JS_FETCH_QUEUE_PREFIX, "").replaceAll("\\(.*\\);?", "");
	}

	/**
	 * "wvjbscheme://return/_fetchQueue/abc" gives "_fetchQueue"; null when there is no function
	 * part.
	 */
	public static String getFunctionFromReturnUrl(String url) {
		String temp = url.replace(RETURN_DATA, "");
		String[] functionAndData = temp.split("/");
		if (functionAndData.length >= 1 && functionAndData[0].length() > 0) {
			return functionAndData[0];
		}
		return null;
	}

	/**
	 * Everything after the function part: "wvjbscheme://return/_fetchQueue/abc/d" gives "abc/d";
	 * null when there is none.
	 */
	public static String getDataFromReturnUrl(String url) {
		String temp = url.replace(RETURN_DATA, "");
		int index = temp.indexOf('/');
		if (index < 0 || index == temp.length() - 1) {
			return null;
		}
		return temp.substring(index + 1);
	}
}
