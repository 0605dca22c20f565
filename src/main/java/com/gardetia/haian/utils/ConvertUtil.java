/*
 * Parses strings into float, double or int, returning the caller's default for null, empty or
 * unparsable input instead of throwing.
 */
package com.gardetia.haian.utils;

import android.text.TextUtils;

public class ConvertUtil {
	
	public static float convertToFloat(String str,float defaultval){
		if(TextUtils.isEmpty(str)){
			return defaultval;
		}
		float result = defaultval;
		try {
			result = Float.parseFloat(str);
		} catch (Exception e) {

		}
		return result;
	}

	
	public static double convertToDouble(String str,double defaultval){
		if(TextUtils.isEmpty(str)){
			return defaultval;
		}
		double result = defaultval;
		try {
			result = Double.parseDouble(str);
		} catch (Exception e) {

		}
		return result;
	}
	
	public static int convertToInt(String str,int defaultval){
		if(TextUtils.isEmpty(str)){
			return defaultval;
		}
		int result = defaultval;
		// parseInt rejects decimals, so "3.5" yields defaultval, as does a number beyond int
		// range.
		try {
			result = Integer.parseInt(str);
		} catch (Exception e) {

		}
		return result;
	}
	
}
