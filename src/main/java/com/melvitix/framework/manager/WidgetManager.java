/*
 * Shows the app's dialogs: an alert dialog, an action-sheet list and a date picker. The alert is
 * guarded so that it is not shown on an activity that is finishing or, where the platform can
 * tell, already destroyed. Failures while the alert is built or shown are logged instead of
 * thrown, while the list and date picker calls let exceptions reach the caller. The date picker
 * sends the chosen date string on to the given callback.
 */
package com.melvitix.framework.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.melvitix.framework.callback.CallBackString;
import com.melvitix.framework.callback.onAlertClickListener;
import com.melvitix.framework.util.WebLog;
import com.melvitix.framework.view.CSIIActionSheetDialog;
import com.melvitix.framework.view.CSIIAlertDialog;
import com.melvitix.framework.widget.datepicker.DatePickerDialog;

public class WidgetManager
{
	private static final String TAG = "WidgetManager";

	/**
	 * Created lazily by the first getInstance call.
	 */
	private static WidgetManager csiiWidget;


	public static WidgetManager getInstance()
	{
		if (csiiWidget == null)
		{
			csiiWidget = new WidgetManager();
		}
		return csiiWidget;
	}

	
	public void showAlertDialog(Context context, String title, String message, String leftButton, String rightButton,
			Boolean cancelable, onAlertClickListener onClick){
		WebLog.d(TAG, "showAlertDialog");
		try {
			if(context instanceof Activity){
				// Activity.isDestroyed exists only from API 17, so older devices check isFinishing
				// alone.
				if(Build.VERSION.SDK_INT >= 17) {
					//如果activity没有被销毁或没有执行finish()，则显示对话框
					if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
						Dialog dialog1 =
								CSIIAlertDialog.createAlertDialog(context, title, message, leftButton, rightButton, cancelable, onClick);
						dialog1.show();
					}
				}else{
					//如果activity没有执行finish()，则显示对话框
					if(!((Activity) context).isFinishing()) {
						Dialog dialog2 =
								CSIIAlertDialog.createAlertDialog(context, title, message, leftButton, rightButton, cancelable, onClick);
						dialog2.show();
					}
				}
			} else{
				// A non-Activity context gets no lifecycle check, and the dialog is shown
				// directly.
				Dialog dialog3 =
						CSIIAlertDialog.createAlertDialog(context, title, message, leftButton, rightButton, cancelable, onClick);
				dialog3.show();
			}
		}catch (Exception e){
			WebLog.e(TAG,e.getMessage());
		}
	}
	/**
	 * There is no lifecycle check or try block here, so an exception from building or showing the
	 * sheet reaches the caller.
	 */
	public void showListDialog(Context context, String[] items, CSIIActionSheetDialog.ItemsClickListener listener){
		new CSIIActionSheetDialog(context)
		.addSheetItems(items,listener).show();
	}
	public void showDatePicker(Context context, String date, final CallBackString callback){
		// The picked date is passed through unchanged to callback.onResult, so callback must not
		// be null.
		new DatePickerDialog(context).builder(date, new DatePickerDialog.DateCallBack(){

			@Override
			public void onDate(String date) {
				callback.onResult(date);
			}
		});
	}
}
