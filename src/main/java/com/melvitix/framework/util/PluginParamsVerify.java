/*
 * Checks that a plugin call has what it needs and logs an error through WebLog when it does not.
 * isEntityNULL returns true for a null entity or one with neither a WebView nor an Activity.
 * isActivityInterface returns whether the activity's class implements ActivityInterface.
 */
package com.melvitix.framework.util;

import android.app.Activity;

import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.ActivityInterface;

public class PluginParamsVerify {
	
 
 
	public static boolean isEntityNULL(String pluginName, PluginEntity entity){
		
		if(entity==null){
			log(pluginName , "entity为空，无法执行插件方法！");
			return true;
		}
		
		// An entity that holds either one of the two objects passes.
		if(null==entity.getWebView() && null==entity.getActivity()){
			log(pluginName , "entity-webview和activity对象为空，无法执行插件方法！");
			return true;
		}
		
		return false;
	}
	
	public static boolean isActivityInterface(String pluginName, Activity activity){
		// The activity must not be null, since getClass is called on it directly.
		if(ActivityInterface.class.isAssignableFrom(activity.getClass()))
			return true;
		
		log(pluginName ,"ActivityInterface接口转换失败，activity未实现ActivityInterface接口！");

		return false;
		
	}
	
	private static void log(String pluginName, String msg){
		WebLog.e(pluginName, "Exception:" + msg);
	}
}
