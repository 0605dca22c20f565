/*
 * Shows short and long toasts with a rounded black background and white text, and opens dialogs
 * through WidgetManager's shared instance. Each dialog method wraps the caller's AlertCallBack in
 * an onAlertClickListener that forwards the button presses, so a null callback is allowed and the
 * presses are dropped.
 */
package com.melvitix.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.framework.callback.onAlertClickListener;
import com.melvitix.framework.manager.WidgetManager;

/**
 * 提示框工具类
 */
public class AlertUtil {

	public static void ToastMessageShort(Context context,String message){
		ToastMessage(context, message, Toast.LENGTH_SHORT);
	}
	
	public static void ToastMessageLong(Context context,String message){
		ToastMessage(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * Builds a new TextView as the toast's custom view on each call, and places the toast at the
	 * bottom centre, offset 80 px upward.
	 */
	private static void ToastMessage(Context context,String message,int duration){
		TextView textView=new TextView(context);
		textView.setText(message);
		textView.setBackgroundDrawable(getFilletDrawable(context, Color.BLACK, 5, 5));
		textView.setTextColor(Color.WHITE);
		
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 80);
		toast.setDuration(duration);
		toast.setView(textView);
		toast.show();	
	}
	
	/**
	 * Fills in default right and left button labels and a default title, then delegates to the
	 * full form.
	 */
	public static void ShowAlertDialog(Activity activity,String message,final AlertCallBack callback){
		ShowAlertDialog(activity, "确定", "取消", "温馨提示", message, callback);
	}
	
	public static void ShowAlertDialog(Activity activity,final String btRight,final String btLeft,final String title,
			final String message,final AlertCallBack callback){
		
		WidgetManager.getInstance().showAlertDialog(activity, title, message, btRight, btLeft,true,new onAlertClickListener() {
			
			@Override
			public void onPositive() {
				if(callback!=null)
					callback.onPositive();
			}
			
			@Override
			public void onNegative() {
				if(callback!=null)
					callback.onNegative();
			}
		});
	}


	public static void ShowHintDialog(Activity activity,String message,final AlertCallBack callback){
		ShowHintDialog(activity, "确定", "温馨提示", message, callback);
	}
	
	public static void ShowHintDialog(Activity activity,final String btRight,final String title,
			final String message,final AlertCallBack callback){

		// Same as the two-button form, except that the left label is empty and the flag passed is
		// false instead of true.
		WidgetManager.getInstance().showAlertDialog(activity, title, message, btRight, "",false,new onAlertClickListener() {

			@Override
			public void onPositive() {
				if(callback!=null)
					callback.onPositive();
			}

			@Override
			public void onNegative() {
				if(callback!=null)
					callback.onNegative();
			}
		});
	}

	/**
	 * The top-left and top-right corners get radius and the bottom-right and bottom-left corners
	 * get strokeRadius, both converted from dp; the border is 1 px wide.
	 */
	@SuppressWarnings("deprecation")
	private static GradientDrawable getFilletDrawable(Context context, int color, float radius,float strokeRadius) {
		GradientDrawable mGradient = new GradientDrawable();
		mGradient.setColor(color);
		float value = dip2px(context,radius);
		float mstrokeRadius = dip2px(context,strokeRadius);
		mGradient.setCornerRadii(new float[] { value, value, value, value,mstrokeRadius,mstrokeRadius,mstrokeRadius,mstrokeRadius });
		mGradient.setStroke(1, Color.parseColor("#2E3135"));
		return mGradient;
	}

	private static int dip2px(Context context,float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 gives
		// 7.5 + 0.5 = 8, and at density 2.0 gives 10.5, which truncates to 10.
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * Both dialog forms forward to this interface, calling onNegative whenever the manager's
	 * listener reports a negative press.
	 */
	public interface AlertCallBack{
		public void onPositive();
		public void onNegative();
	}
}
