/*
 * Bundles what a plugin call needs: its parameters, a response callback, the web view, the
 * activity and the activity's ActivityInterface. Setting the web view also sets the activity when
 * the view has one, and setting the activity also sets actInterface when that activity implements
 * ActivityInterface.
 */
package com.melvitix.framework.entity;

import android.app.Activity;

import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.util.WebLog;
import com.melvitix.framework.web.CSIIWebView;

/**
 * 插件传参实体类
 */
public class PluginEntity {
	
	/**
	 * getParams returns "" whenever this is null, so readers never see null.
	 */
	private Object params = "";
	
	private WVJBResponseCallback callback = null;
	
	private CSIIWebView webView = null;
	
	private Activity activity = null;
	
	private ActivityInterface actInterface = null;
	
	public Object getParams() {
		return params==null?"":params;
	}
	public void setParams(Object params) {
		this.params = params;
	}
	public WVJBResponseCallback getCallback() {
		return callback;
	}
	public void setCallback(WVJBResponseCallback callback) {
		this.callback = callback;
	}
	public CSIIWebView getWebView() {
		return webView;
	}
	public void setWebView(CSIIWebView webView) {
		this.webView = webView;
		// The activity is only replaced when the view has one; a null view leaves the current
		// activity as it is.
		if(webView!=null && webView.getActivity() != null){
			setActivity(webView.getActivity());
		}
	}
	public Activity getActivity() {
		return activity;
	}
	/**
	 * activity must not be null, since its class is inspected; when it does not implement the
	 * interface, actInterface keeps whatever value it had before.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		if(ActivityInterface.class.isAssignableFrom(activity.getClass())){
			this.setActInterface((ActivityInterface)activity);
		}else{
			WebLog.d("PluginEntity", "ActivityInterface接口转换失败，activity未实现ActivityInterface接口！");
		}
	}
	public ActivityInterface getActInterface() {
		return actInterface;
	}
	public void setActInterface(ActivityInterface actInterface) {
		this.actInterface = actInterface;
	}
	
}
