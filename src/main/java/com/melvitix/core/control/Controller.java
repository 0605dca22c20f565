/*
 * Static hub for the app's control flow. sendNotification passes a notice to every observer in a
 * lazily created ControlObservable. sendCommand calls a PluginManager handler. startAction may
 * show login first, then displayAction parses the id: "module_Name" opens ActionActivity with a
 * built fragment class name, and "plugin/method" goes to sendCommand.
 */
package com.melvitix.core.control;

import android.content.Intent;
import android.os.Bundle;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.IntentCallBack;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.interf.ControlObserver;
import com.melvitix.core.interf.Observable;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.LogUtil;
import com.melvitix.framework.callback.PluginCallBack;
import com.melvitix.framework.manager.PluginManager;

/**
 * 
 * @ClassName: Controller
 * @Description: 集中控制类
 */
public class Controller {

	/**
	 * 包命
	 */
	private static final String PackageName = "com.action.";
	/**
	 * 被观察者列表
	 */
	private static ControlObservable observable;

	
	/**
	 * With no observer ever registered this does nothing, and the callback is never called.
	 */
	public static void sendNotification(BaseActivity activity, String noticeId, String params, ObserverCallback callback) {
		if (observable != null) {
			LogUtil.d("Controller", "发送消息：指令：" + noticeId);
			observable.execute(activity, noticeId, params, callback);
		}
	}
	
	public static void sendCommand(BaseActivity activity, String handlerName, String command, String params, final ObserverCallback callback) {
		PluginManager.getInstance().callHandler(activity, handlerName,
				command, params, new PluginCallBack() {

					@Override
					public void onResult(Object result) {
						// A success result reaches the callback here; a plugin error is passed on
						// in onField.
						if(callback != null){
							callback.setResult(result);
						}

					}

					@Override
					public void onField(String errorMsg) {
						// The error text reaches the same setResult as a success result, so
						// callers can tell them apart only by the value.
						LogUtil.e("Controller", "sendCommand error: " + errorMsg);
						if(callback != null){
							callback.setResult(errorMsg);
						}
					}
				});
	}


	/**
	 * 
	 * @Title: startAction 
	 * @Description: 启动子业务 
	 * @param activity
	 * @param ActionDisplayId
	 * @param Params
	 * @param type
	 */
	@SuppressWarnings("unused")
	public static void startAction(final BaseActivity activity, final String type,
			final String ActionDisplayId, final String Params, final ObserverCallback callBack) {
		if (activity == null) {
			LogUtil.d("Controller", "startAction---activity为空");
			return;
		}
		LogUtil.d("Controller", "startAction---ActionDisplayId:" + ActionDisplayId);
		// Unless logged in or type is "F", the login action is shown first. The requested action
		// runs only if Constant.isLogin is true afterwards; otherwise it is dropped and callBack
		// is never called.
		if (!Constant.isLogin && !"F".equals(type)) {
			displayAction(activity, Constant.ACTION_AUTH_LOGIN, "", new ObserverCallback() {

				@Override
				public void setResult(Object result) {
					if(Constant.isLogin){
						displayAction(activity, ActionDisplayId, Params, callBack);
					}
					
					
				}
			});
		}else{
			displayAction(activity, ActionDisplayId, Params, callBack);
		}
		
		

	}
	
	/**
	 * 展示业务
	 * @param ActionDisplayId 模块ID
	 * @param Params 参数
	 */
	private static void displayAction(final BaseActivity activity, String actionDisplayId, final String Params, final ObserverCallback callBack){
		if (activity == null) {
			LogUtil.d("displayAction", "displayAction---activity为空");
			return;
		}
		String ActionDisplayId = actionDisplayId;
		LogUtil.d("displayAction", "ActionDisplayId----" + ActionDisplayId);
		// "_" is tested before "/", so an id holding both takes the fragment path. For example,
		// "Home_Main" becomes "com.action.home.MainFragment": the first part is lower-cased and
		// the second part is kept as is.
		if(ActionDisplayId.contains("_")){
			String[] info = ActionDisplayId.split("_");
			// Exactly two parts are required. "a_b_c" splits into three parts, and "a_" splits
			// into one because String.split drops trailing empty strings; both are logged as
			// malformed.
			if (info != null && info.length == 2) {
				String ClassName = PackageName + info[0].toLowerCase() + "."
						+ info[1] + "Fragment";
				LogUtil.d("Controller", "ClassName:" + ClassName);
				LogUtil.d("Controller", "Params:" + Params);
				Bundle bundle = new Bundle();
				bundle.putString("key_fragment_classname", ClassName);
				bundle.putString("key_fragment_params", Params);
				if(callBack != null){
					activity.startAcForResult(ActionActivity.class, bundle, new IntentCallBack() {
						
						@Override
						public void onIntent(Intent intent) {
							// The result is "" when no intent or extras come back, and null when
							// the extras lack key_act_result.
							String result = "";
							if(intent != null && intent.getExtras() != null){
								result = intent.getExtras().getString("key_act_result");
							}
							callBack.setResult(result);
						}
					});
				}else{
					activity.StartActivity(ActionActivity.class, bundle);
				}
			} else {
				LogUtil.e("Controller", "startAction:ActionDisplayId格式不正确--------" + ActionDisplayId);
			}
		}else if(ActionDisplayId.contains("/")){
			// For example, "Camera/take" calls handler "Camera" with command "take", passing
			// Params and callBack through.
			String[] info = ActionDisplayId.split("/");
			if (info != null && info.length == 2) {
				LogUtil.d("Controller", "插件名：" + info[0] + "---方法名：" + info[1]);
				sendCommand(activity, info[0], info[1], Params, callBack);
			} else {
				LogUtil.e("Controller", "startAction:ActionDisplayId格式不正确--------" + ActionDisplayId);
			}
		}else{
			LogUtil.e("Controller", "startAction:ActionDisplayId格式不正确--------" + ActionDisplayId);
		}
	}


	/**
	 * 注册被观察者
	 * 
	 * @param observer
	 */
	public static void registerObserver(ControlObserver observer) {
		// Created on first registration and shared by all callers for the life of the process.
		if (observable == null) {
			observable = new ControlObservable();
		}
		observable.registerObserver(observer);
	}

	/**
	 * 反注册观察者
	 * 
	 * @param observer
	 */
	public static void unregisterObserver(ControlObserver observer) {
		if (observable == null) {
			return;
		}
		observable.unregisterObserver(observer);
	}

	/**
	 * 反注册所有观察者
	 */
	public static void unregisterAll() {
		if (observable == null) {
			return;
		}
		observable.unregisterAll();
	}

	/**
	 * 被观察者列表 实现类
	 * 
	 */
	static class ControlObservable extends Observable<ControlObserver> {

		public void execute(BaseActivity activity, String noticeId, String params, final ObserverCallback callback){

			// Every observer receives the same callback, so callback may be called by several
			// observers or by none. The loop runs while holding the lock on the inherited observer
			// list.
			synchronized (mObservers) {
		    	for(int i = 0; i < mObservers.size(); i++){
					mObservers.get(i).execute(activity, noticeId, params, callback);
				}
			}
		}
	}

}
