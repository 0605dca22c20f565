/*
 * Acts as the entry activity: on creation it opens the loading action and forwards lifecycle calls
 * to a static ActivityMethod hook. When it receives a "Control|Init" notification, it checks for
 * an app update, fetches menu data unless debug or native mode is set, and then runs initSuccess
 * or initFailure. Success records first-start favorites in shared preferences, closes the loading
 * screen and opens the plugin UI. Failure shows an exit dialog that ends the process.
 */
package com.melvitix.core.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.entity.ActionItem;
import com.melvitix.core.receiver.HomeKeyEventReceiver;
import com.melvitix.core.update.UpdateUtil;
import com.melvitix.core.util.ActivityUtil;
import com.melvitix.core.util.AlertUtil;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.MenuDataUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.util.PhotoUtil;

/**
 * @ClassName: ActionControl
 * @Description: Activity集中控制类
 */
public class ActionControl extends BaseActivity {

	private HomeKeyEventReceiver receiver = new HomeKeyEventReceiver();
	/**
	 * Static, so one hook is shared by every instance; setActivityMethod replaces any earlier
	 * hook.
	 */
	private static ActivityMethod activityMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// A launcher MAIN intent arriving when this is not the task root means the app is already
		// running, so this duplicate copy finishes instead of starting a second loading flow.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		// Type "F" skips the login gate in Controller.startAction, so loading opens even before
		// login.
		Controller.startAction(ActionControl.this, "F",
				Constant.ACTION_LOADING_START, "", null);
		
		PhotoUtil.getInstance().clearImageCache(this);
		
		if (activityMethod != null) {
			activityMethod.onCreate(savedInstanceState);
		}
	}

	public void init() {
		UpdateUtil.getInstance().checkAppUpdate(ActivityUtil.getTopActivity(), Constant.Ip + "ClientVersionQry.do",
				new UpdateUtil.CheckUpdateCallBack() {
					
					@Override
					public void onSuccess(String message) {
						// In debug or native mode the menu request is skipped and initialisation
						// completes right after the update check.
						if(Constant.isDebug){
							initSuccess();
						}else if(Constant.isNative){
							initSuccess();
						}else{
							// The menu data is stored in MenuDataUtil before initSuccess runs,
							// because initSuccess reads the first-favorite list from it.
							NetWorkUtil.getInstance(baseAt).requestPost(Constant.Ip + "GetMenuData.do", 110,
									Constant.menuDataParams, new NetWorkUtil.ResultCallBack() {

										@Override
										public void onSuccess(Object obj) {
											// A null result counts as a load failure, not a
											// success.
											if (obj != null) {
												String result = obj.toString();
												MenuDataUtil.getInstance().setMenuData(result);
												initSuccess();
											} else {
												initFailure("数据加载失败！");
											}
										}

										@Override
										public void onError(Object obj) {
											if (obj != null) {
												obj.toString();
											}
											// The error object is ignored and a fixed network
											// message is shown.
											initFailure("网络异常，请检查网络！");
										}
									});		
						}
						
					}
					
					@Override
					public void onFaild(String content) {
						// "EXIT" from the update check closes the loading screen and kills the
						// process instead of showing the failure dialog.
						if("EXIT".equals(content)){
							Controller.sendNotification(ActionControl.this, "Loading|Finish", "", new ObserverCallback() {
								
								@Override
								public void setResult(Object result) {
									FinishActivity();
									android.os.Process.killProcess(android.os.Process.myPid());
									
								}
							});
							return;
						}
						initFailure(content);
					}
				});
		

	}

	public void initSuccess() {
		//首次安装存入常用功能
		boolean isFirstStart = sharedPreUtil.getState("is_not_first_start");
		// This block runs only while the "is_not_first_start" flag is unset, and the flag is set
		// first, so the favorites are seeded once.
		if(!isFirstStart){
			sharedPreUtil.setState("is_not_first_start", true);
			// Each favorite gets a true flag under its menu id and an order number. If "index"
			// holds 0 and the favorites are A then B, A_index becomes 1, B_index becomes 2, and
			// index ends at 2.
			for(ActionItem item : MenuDataUtil.getInstance().getFirstFavoriteList(baseAt)){
				sharedPreUtil.setState(item.getMenuId(), true);
				int index = sharedPreUtil.getInt("index");
				sharedPreUtil.setInt(item.getMenuId() + "_index", ++index);
				sharedPreUtil.setInt("index", index);
			}
		}
		
		
		// The plugin UI starts only from this callback, so it depends on an observer of
		// "Loading|Finish" calling setResult.
		Controller.sendNotification(ActionControl.this, "Loading|Finish", "", new ObserverCallback() {

			@Override
			public void setResult(Object result) {
				Controller.startAction(baseAt, "F",
						Constant.PLUGIN_UI_START, "", null);
			}
		});
		
	}

	public void initFailure(String message) {

		// Positive closes the loading screen and ends the process; negative does nothing and
		// leaves the dialog's outcome to AlertUtil.
		AlertUtil.ShowHintDialog(ActivityUtil.getTopActivity(), "退出", "提示",
				message, new AlertUtil.AlertCallBack() {

					@Override
					public void onPositive() {
						Controller.sendNotification(ActionControl.this, "Loading|Finish", "", new ObserverCallback() {
							
							@Override
							public void setResult(Object result) {
								FinishActivity();
								android.os.Process.killProcess(android.os.Process.myPid());
								
							}
						});
					}

					@Override
					public void onNegative() {

					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityMethod != null) {
			activityMethod.onDestroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (activityMethod != null) {
			activityMethod.onResume();
		}

	}

	@Override
	public void noticeReceiver(BaseActivity activity, String noticeId,
			String params, ObserverCallback callback) {
		if ("Control|Exit".equals(noticeId)) {
			FinishActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if ("Control|Init".equals(noticeId)) {
			if(Constant.isDebug){
				// In debug mode the update check and network are skipped; initSuccess runs after
				// 1000 ms on the looper of the thread that received the notice.
				new Handler().postDelayed(new Runnable(){
					public void run() {
						initSuccess();
					}
				}, 1000);
			}else{
				init();
			}
			
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (activityMethod != null) {
			activityMethod.onPause();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (activityMethod != null) {
			activityMethod.onStop();
		}
	}

	/**
	 * Passing null stops lifecycle forwarding.
	 */
	public static void setActivityMethod(ActivityMethod method) {
		ActionControl.activityMethod = method;
	}

	public interface ActivityMethod {

		public void onCreate(Bundle savedInstanceState);

		public void onDestroy();

		public void onResume();

		public void onStop();

		public void onPause();
	}
}
