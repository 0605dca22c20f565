/*
 * Holds the static versionMap of server plugin versions, keyed by plugin tag, which
 * InstallPlugUtil reads to decide on updates and download URLs. An instance also keeps an
 * activity, fragment, HTTP manager and progress dialog, plus a handler that turns message codes
 * into progress updates and toasts.
 */
package com.ixlavik.intelligenceportal.utils.plug;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.model.city.plug.PlugVersion;
import com.ixlavik.intelligenceportal.net.HttpManger;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理类
 */
public class PlugUtil {
	
	private BaseFragment baseFragment;
	
	
	/**
	 * Static and shared by all instances. In setPlug a missing tag means an uninstalled plugin
	 * shows 暂无数据.
	 */
	public static Map<String, PlugVersion> versionMap = new HashMap<String, PlugVersion>();

	public ProgressDialog m_pDialog;

	private Activity mActivity;

	private HttpManger httpManger;

	public PlugUtil() {

	}

	public PlugUtil(Activity activity, BaseFragment fragment, HttpManger httpManger) {
		this.mActivity = activity;
		this.httpManger = httpManger;
		this.baseFragment = fragment;
	}

	/**
	 * Codes 1 to 3 use m_pDialog, so it must be assigned before such messages arrive. Code 1 sets
	 * arg1 directly as the progress value.
	 */
	private Handler cityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				m_pDialog.setProgress(msg.arg1);
				break;
			case 2:
				m_pDialog.dismiss();
				break;

			case 3:
				m_pDialog.dismiss();
				Toast.makeText(mActivity, "插件安装失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(mActivity, "插件更新成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(mActivity, "插件安装成功", Toast.LENGTH_SHORT).show();
				break;

			case 6:
				Toast.makeText(mActivity, "插件安装失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
