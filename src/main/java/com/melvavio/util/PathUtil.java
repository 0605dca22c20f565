/*
 * Turns a "##"-separated string into a path by joining the parts with the platform file separator:
 * "a##b##c" gives "a/b/c" on Unix.
 */
package com.melvavio.util;

import java.io.File;

/**
 * 将以"##"分隔的路径转换成目录结构
 */
public class PathUtil {

	public static String returnPath(String path) {
		
		String fileSeparator =  File.separator;
		String[] paths = path.split("##");
		StringBuffer sb = new StringBuffer();
	
		for(int i=0; i < paths.length; i++){
			
			if(i==paths.length-1){
				sb.append(paths[i]);
			}else{
				sb.append(paths[i]+fileSeparator);
			}
			
		}
		
		return sb.toString();
	}
}
