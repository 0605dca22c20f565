/*
 * Reads the map returned by authV2 into resultStatus, result and memo. It then scans the
 * &-separated key=value pairs of result to pull out result_code, stripping quotes from values when
 * asked.
 */
package com.gardetia.haian.activities.register;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权（AuthTask.authV2）的返回结果。resultStatus为"9000"且result_code为"200"时授权成功。
 */
public class AuthResult {

	private String resultStatus;
	private String result;
	private String memo;
	private String resultCode;

	/**
	 * @param rawResult      authV2返回的Map（resultStatus、result、memo）
	 * @param removeBrackets 是否去掉result中各值两端的引号
	 */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		// A null map leaves every field null.
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
		if (TextUtils.isEmpty(result)) {
			return;
		}
		// result形如 success=true&result_code=200&auth_code=xxx&user_id=xxx
		for (String pair : result.split("&")) {
			int index = pair.indexOf('=');
			// Pairs with no '=' or with an empty key, such as flag or =x, are skipped.
			if (index <= 0) {
				continue;
			}
			String key = pair.substring(0, index);
			// Only the first '=' splits a pair, so a=b=c gives the value b=c. A repeated
			// result_code keeps the last one.
			String value = pair.substring(index + 1);
			if (removeBrackets) {
				value = removeBrackets(value);
			}
			if ("result_code".equals(key)) {
				resultCode = value;
			}
		}
	}

	private String removeBrackets(String value) {
		// At most one double quote is removed from each end, so a value written as "200" in quotes
		// becomes 200.
		if (value.startsWith("\"")) {
			value = value.substring(1);
		}
		if (value.endsWith("\"")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	public String getResultCode() {
		return resultCode;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
