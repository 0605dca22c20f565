/*
 * Compares dotted numeric version strings, returning 1, -1 or 0. Segments are compared as integers
 * in order, then extra segments of the longer string count only if one is above zero.
 */
package com.gardetia.haian.utils;

/**
  * 版本号比较
 */
public class VersionCompareUtil {

	/**
	 * Non-numeric segments throw NumberFormatException; e.g. "1.10" vs "1.9" gives 1, "1.2" vs
	 * "1.2.0" gives 0.
	 */
	public static int compareVersion(String version1, String version2) {
		if (version1.equals(version2)) {
			return 0;
		}
		
		String[] version1_array = version1.split("\\.");
		String[] version2_array = version2.split("\\.");
		
		int index = 0;
		
		int minLen = Math.min(version1_array.length, version2_array.length);
		
		int diff = 0;
		
		while (index < minLen
				&& (diff = Integer.parseInt(version1_array[index])
						- Integer.parseInt(version2_array[index])) == 0) {
			index++;
		}
		
		// 如果已经分出大小
		if (diff != 0) {
			return (diff > 0) ? 1 : -1;
		}else{	// 前面几位相同，则看剩余各位中是否有大于0的值

			// Both arrays end at index or beyond, so only the longer one's loop runs.
			int len = index;
			
			for (; len < version1_array.length; len++) {
				if (Integer.parseInt(version1_array[len]) > 0) {
					
					return 1;
				}
			}
			
			for (; index < version2_array.length; index++) {
				if (Integer.parseInt(version2_array[index]) > 0) {
					
					return -1;
				}
			}
			
			return 0;
			
		}
		
	}
}
