/*
 * Shows and hides the soft keyboard through InputMethodManager. Hiding acts only when the input
 * method is active and the activity has a focused view, whose window token names the window.
 * HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
 */
package com.ixlavik.intelligenceportal.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UtilSoftKeyBoard {

	// 第一种隐藏键盘方式
	public static void hideSoftKeyBoard(Activity mActivity) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && (mActivity.getCurrentFocus() != null)) {
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void showSoftKeyBoard(Activity mActivity, EditText edt) {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edt, 0);
	}

}
