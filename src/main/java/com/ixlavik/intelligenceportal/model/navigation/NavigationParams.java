/*
 * Holds navigation settings (frequency, timeout in seconds, key, url) and reports navigation
 * events to the page in a WebView by loading javascript: URLs that call mynjNaviStart,
 * mynjNaviStop, mynjNaviQuery and mynjNaviShow. Instance notify methods find the view through the
 * WebViewStack given to setStack. Static callbacks take the view directly and read the key from
 * the application-wide NavigationParams held by IpApplication. startNavigationNotify runs once per
 * instance and starts the clock that isTimeOut measures.
 */
package com.ixlavik.intelligenceportal.model.navigation;

import android.webkit.WebView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.WebViewStack;

public class NavigationParams {
	public static final int DEFAULT_FREQUENCY = 5;
	// 5分钟超时
	public static final int DEFAULT_TIMEOUT = 300;
	private int frequency;
	/**
	 * Seconds: isTimeOut multiplies it by 1000, so 300 means 300000 ms.
	 */
	private int timeout;
	private String key;
	private String url;
	/**
	 * Stays -1 until startNavigationNotify runs; in that state the elapsed time exceeds the
	 * current epoch millis, so isTimeOut reports true for any ordinary timeout.
	 */
	private long lastNavigationSuccessTime = -1L;
	/**
	 * Only set, never cleared, in this class, so startNavigationNotify acts once per instance.
	 */
	private boolean isStartNavigationNotified = false;
	private long lastGPSSuccessTime;
	/**
	 * While null, or while it yields no active view, the instance notify methods send nothing to
	 * the page.
	 */
	private WebViewStack mStack;

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 定位成功，记录时间
	 */
	public void gpsSuccess() {
		this.lastGPSSuccessTime = System.currentTimeMillis();
	}

	public WebViewStack getStack() {
		return mStack;
	}

	public void setStack(WebViewStack stack) {
		this.mStack = stack;
	}

	/**
	 * 检测导航状态response 参数：success、fail
	 */
	public static void naviQueryCallback(WebView view) {

		if (view == null) {  
			return;
		}

		// With params present and key "abc", the page runs mynjNaviQuery('0','success','abc');
		// without params, it runs mynjNaviQuery('1','fail','').
		if (IpApplication.getInstance().getNavigationParams() != null) {
			view.loadUrl("javascript:mynjNaviQuery(" + "'0'" + "," + "'success'"
					+ "," +"'" +IpApplication.getInstance().getNavigationParams().getKey() + "'"+ ")");
		} else {
			view.loadUrl("javascript:mynjNaviQuery(" + "'" + "1" + "'" + ","
					+ "'" +  "fail" + "'" + "," + "'"
					+  "" + "'" + ")");
		}
	}

	/**
	 * android 通知h5 导航环境初始化状态
	 */
	public void startNavigationNotify() {
		if (isStartNavigationNotified) {
			return;
		}
		if (mStack != null) {
			WebView view = mStack.getActivie();
			if (view != null) {
				naviStartCallback(view, "0", "success", key);
			}
		}
		// The time and flag are set whether or not a view was found, so the timeout clock starts
		// even when the page was not told.
		lastNavigationSuccessTime = System.currentTimeMillis();
		isStartNavigationNotified = true;
	}

	/**
	 * android 通知h5 终止H5导航
	 */
	public void stopNavigationNotify() {
		if (mStack != null) {
			WebView view = mStack.getActivie();
			if (view != null) {
				naviStopCallback(view);
			}
		}
	}

	public static void naviStartCallback(WebView view, String resultCode, String msg, String key) {
		IpApplication.getInstance().getNavigationParams();
		System.out.println("----navigation--start----" + "resultCode:" +resultCode + "msg:" + msg + "key:" +key);
		// view must be non-null here, since this method does not check it; resultCode "0", msg
		// "success" and key "k" load javascript:mynjNaviStart('0','success','k').
		view.loadUrl("javascript:mynjNaviStart(" + "'" + resultCode + "'" + "," + "'" + msg + "'" + "," +"'" + key +"'"+ ")");

	}

	public static void naviStopCallback(WebView view) {
		if (view == null) {
			return;
		}

		// Both branches send '0' and 'success'; they differ only in passing the application-wide
		// key or an empty string.
		if (IpApplication.getInstance().getNavigationParams() != null) {
			view.loadUrl("javascript:mynjNaviStop(" + "'0'" + "," + "'success'"
					+ "," + "'" + IpApplication.getInstance().getNavigationParams().getKey() + "'"+")");
		} else {
			view.loadUrl("javascript:mynjNaviStop(" + "'" + "0" + "'" + ","
					+ "'" + "success" + "'" + "," + "'"
					+  ""+ "')");
		}
	}

	/**
	 * H5 显示导航图 流量信息回调
	 * 
	 * @param resultCode
	 * @param msg
	 * @param key
	 * @param data1
	 *            paramArray 是Json数组，例： [{"traffic":"1700","totalLength":"41000","passedLength":"16400","passedTime":"496","remainDistance":"24600","electriccTraffic":"225","electriccCamera":"1","burningTruck":"5","cameraDsc":[{}]}]
	 *            traffic:拥堵状态 totalLength:总长度（单位m） passedLength:已走距离（单位m） passedTime 已走时间（单位s）remainDistance 剩余距离（单位m）electriccTraffic 电子眼距离 electriccCamera ：摄像头个数
	 *            burningTruck ：沿路整车个数 arr:包括：收费站、学校、限速类型
	 */
	public void gpsUploadSuccessNotify(String resultCode, String msg, String key, String data1, String data2, String data3) {
		if (mStack != null) {
			WebView view = mStack.getActivie();
			if (view != null) {
				this.naviGPSUploadSuccessCallback(view, resultCode, msg, key, data1, data2, data3);
			}
		}
	}

	public void naviGPSUploadSuccessCallback(WebView view, String resultCode, String msg, String key, String data1, String data2, String data3) {

		IpApplication app = IpApplication.getInstance();
		NavigationParams params = app.getNavigationParams();
		// The page is called only while the application holds navigation params; otherwise the
		// update is dropped.
		if (params != null) {
			view.loadUrl("javascript:mynjNaviShow(" + "'" + resultCode + "'" + "," + "'" + msg + "'" + "," + "'" + key + "'" + "," + "'" + data1 + "'" + "," + "'" + data2 + "'" + "," + "'" + data3 + "'" + ")");
		}
	}

	public boolean isTimeOut() {
		long current = System.currentTimeMillis();
		// The comparison is strict: with timeout 300, 300000 ms elapsed gives false and 300001 ms
		// gives true.
		boolean result = (current - lastNavigationSuccessTime) > (this.timeout * 1000);
		System.out.println("----navigation---isTimeOut--" + (current - lastNavigationSuccessTime) + "||" + result);
		return result;
	}

	@Override
	public String toString() {
		// Builds frequency=5&timeout=300&key=k&url=u style text with values appended as-is, so a
		// null prints as "null".
		StringBuilder sb = new StringBuilder();
		sb.append("frequency=");
		sb.append(frequency);
		sb.append("&timeout=");
		sb.append(timeout);
		sb.append("&key=");
		sb.append(key);
		sb.append("&url=");
		sb.append(url);
		return sb.toString();
	}

}
