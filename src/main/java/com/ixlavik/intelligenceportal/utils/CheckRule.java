/*
 * Checks user input: that a text field is not blank, and the format of phone numbers, email
 * addresses and identity card numbers. Every string check trims the value first and returns false
 * for null. Identity numbers are matched by length, 18 or 15 digits, and their embedded birth date
 * is validated against the calendar and today's date.
 */
package com.ixlavik.intelligenceportal.utils;

import android.widget.EditText;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 输入校验：手机号、邮箱、身份证号等
 */
public class CheckRule {

	private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern MAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private static final Pattern SFZ_18 = Pattern.compile("^\\d{17}[\\dXx]$");

	private static final Pattern SFZ_15 = Pattern.compile("^\\d{15}$");

	/** 18位身份证前17位的加权因子 */
	private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/** 加权和除以11的余数对应的校验码 */
	private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 输入框有内容（去掉首尾空格后不为空）时返回true
	 */
	public static boolean checkEditNull(EditText editText) {
		if (editText == null || editText.getText() == null) {
			return false;
		}
		return editText.getText().toString().trim().length() > 0;
	}

	/**
	 * 大陆手机号：1开头，第二位3-9，共11位数字
	 */
	public static boolean checkTel(String tel) {
		return tel != null && TEL.matcher(tel.trim()).matches();
	}

	/**
	 * 邮箱格式
	 */
	public static boolean checkMail(String mail) {
		return mail != null && MAIL.matcher(mail.trim()).matches();
	}

	/**
	 * 身份证号：18位的校验出生日期和末位校验码，15位的校验出生日期
	 */
	public static boolean checkShenfenzheng(String idNumber) {
		if (idNumber == null) {
			return false;
		}
		String id = idNumber.trim();
		if (SFZ_18.matcher(id).matches()) {
			if (!checkBirthday(id.substring(6, 10), id.substring(10, 12), id.substring(12, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Only the first 17 characters are weighted, and the regex guarantees they are
				// digits.
				sum += (id.charAt(i) - '0') * WEIGHT[i];
			}
			// The remainder from 0 to 10 indexes the check table. For example, a remainder of 2
			// requires 'X', and a lowercase 'x' is accepted through toUpperCase.
			return Character.toUpperCase(id.charAt(17)) == CHECK_CODE[sum % 11];
		} else if (SFZ_15.matcher(id).matches()) {
			// A 15-digit number has a two-digit year, which is read as 19xx, and the date starts
			// at index 6.
			return checkBirthday("19" + id.substring(6, 8), id.substring(8, 10), id.substring(10, 12));
		}
		return false;
	}

	/**
	 * 身份证号末位的小写x转为大写X，并去掉首尾空格
	 */
	public static String sfzToX(String idNumber) {
		if (idNumber == null) {
			return null;
		}
		String id = idNumber.trim();
		if (id.endsWith("x")) {
			id = id.substring(0, id.length() - 1) + "X";
		}
		return id;
	}

	private static boolean checkBirthday(String year, String month, String day) {
		int y = Integer.parseInt(year);
		int m = Integer.parseInt(month);
		int d = Integer.parseInt(day);
		// The regexes guarantee digits, so the parses cannot fail. Years before 1900, months
		// outside 1 to 12 and day 0 are rejected here.
		if (y < 1900 || m < 1 || m > 12 || d < 1) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(y, m - 1, 1);
		// The month's real length handles February and leap years. For example, 1999-02-29 fails
		// because February 1999 has 28 days.
		if (d > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		calendar.set(Calendar.DAY_OF_MONTH, d);
		// clear() zeroes the time fields, so the date is at midnight. Today's date passes and any
		// later date fails.
		return !calendar.after(Calendar.getInstance());
	}
}
