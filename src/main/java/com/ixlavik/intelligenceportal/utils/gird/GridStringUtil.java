/*
 * String checks and formatting, plus two methods that pick the Intent to launch after login.
 * setIntent and setIntentPre share one decision: read the isGrid setting, default it to "1" unless
 * isFirstAllow is "2", then branch on isRegister, isGrid, isLogin, the per-user stored
 * gridpassword and the real-name state. They differ only in destination: setIntent leads to
 * NewMainActivity or VerifyTypeActivity, and setIntentPre leads to LoginActivity or
 * GridInputActivity.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.activities.LoginActivity;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;

public class GridStringUtil {
	/**
	 * @category 非空验证
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str) {
		// Whitespace-only text counts as empty, but the text "null" counts as non-empty, unlike in
		// isEmpty.
		if (str == null || "".equals(str.trim())) {
			return false;
		}
		return true;
	}

	/**
	 * @category 空验证
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// The text "null" counts as empty after trimming, so " null " gives true here and also
		// true from isNotEmpty.
		if (str == null || "".equals(str.trim()) || "null".equals(str.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * @category 字符串格式化
	 * @param pattern
	 * @param arguments
	 * @return
	 */
	public static String format(String pattern, Object... arguments) {
		// Replaces every {n} with argument n, e.g. format("{0}-{1}", "a", 2) gives "a-2";
		// placeholders with no argument stay in the text, and a null argument throws on toString.
		int count = 0;
		for (Object argument : arguments) {
			pattern = pattern.replace("{" + count + "}", argument.toString());
			count++;
		}
		return pattern;
	}

	public static Intent setIntent(Context currentContext,
			String isFirstAllow, boolean isLogin, String typeid,
			boolean isRegister) {

		String grid = (String) SettingSharedPreferUtil.getParam(
				currentContext, "String", "isGrid");
		// An unset isGrid is stored as "1" unless isFirstAllow is "2".
		if (!"2".equals(isFirstAllow) && SettingSharedPreferUtil.isNull(grid)) {
			SettingSharedPreferUtil.setParam(currentContext, "isGrid", "1");
			grid = "1";
		}

		Intent intent;

		// Registration takes precedence over the gesture setting.
		if (isRegister) {
			IpApplication.isRegister = isRegister;
			intent = new Intent(currentContext, NewMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (grid.equals("1")) {
			if (isLogin) {
				// Pattern storage is per user: the preferences file name ends with the session
				// login name, and an empty or "null" pattern sends the user to GridInputActivity.
				SharedPreferences setting_date = currentContext
						.getSharedPreferences(
								"setting_date_"
										+ IpApplication.getInstance()
												.getSessionLoginName(),
								Activity.MODE_PRIVATE);
				String gridpassword = setting_date.getString("gridpassword", ""); // 获取手势密码是否存在

				if (isEmpty(gridpassword)) { // 用户未绘制手势密码
					intent = new Intent(currentContext, GridInputActivity.class);
				} else { // 已绘制进入首页
					intent = new Intent(currentContext, NewMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			} else {
				// Not logged in: real-name state "2" leads to the main screen; any other state
				// leads to the verification-type chooser.
				if (IpApplication.getInstance().getRealNameState().equals("2")) { // 已实名认证
					intent = new Intent(currentContext, NewMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				} else { // 进入验证方式选择界面
					intent = new Intent(currentContext,
							VerifyTypeActivity.class);

				}

			}
		} else {
			// With the gesture setting other than "1", the main screen opens without
			// FLAG_ACTIVITY_NEW_TASK.
			intent = new Intent(currentContext, NewMainActivity.class);
		}

		return intent;
	}

	/**
	 * @category 统一判断 从登陆页进入首页方案
	 * @param currentContext
	 * @param isFirstAllow
	 * @param isLogin
	 * @param typeid
	 * @param isRegister
	 * @return
	 */
	public static Intent setIntentPre(Context currentContext,
			String isFirstAllow, boolean isLogin, String typeid,
			boolean isRegister) {

		String grid = (String) SettingSharedPreferUtil.getParam(
				currentContext, "String", "isGrid");
		if (!"2".equals(isFirstAllow) && SettingSharedPreferUtil.isNull(grid)) {
			SettingSharedPreferUtil.setParam(currentContext, "isGrid", "1");
			grid = "1";
		}
		Intent intent;
		if (isRegister) {
			IpApplication.isRegister = isRegister;
			intent = new Intent(currentContext, NewMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (grid.equals("1")) {
			if (isLogin) {
				SharedPreferences setting_date = currentContext
						.getSharedPreferences(
								"setting_date_"
										+ IpApplication.getInstance()
												.getSessionLoginName(),
								Activity.MODE_PRIVATE);
				String gridpassword = setting_date.getString("gridpassword", ""); // 获取手势密码是否存在

				// A stored pattern here leads to LoginActivity rather than the main screen.
				if (isEmpty(gridpassword)) { // 用户未绘制手势密码
					intent = new Intent(currentContext, GridInputActivity.class);
				} else { // 已绘制进入登录页
					intent = new Intent(currentContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			} else {
				if (IpApplication.getInstance().getRealNameState().equals("2")) { // 已实名认证
					intent = new Intent(currentContext, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else { // 进入手势密码界面
					// Unlike setIntent, a user without real-name state "2" goes to the gesture
					// screen, not the verification-type chooser.
					intent = new Intent(currentContext, GridInputActivity.class);

				}

			}
		} else {
			intent = new Intent(currentContext, LoginActivity.class);
		}

		return intent;

	}

}
