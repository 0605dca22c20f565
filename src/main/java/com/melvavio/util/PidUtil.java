/*
 * Converts a 15-character ID number to 18 characters by inserting "19" after the first six
 * characters and appending a check character taken from a weighted digit sum modulo 11. Input of
 * any other length is returned unchanged apart from uppercasing.
 */
package com.melvavio.util;

/**
 * 身份证号码15->18位转换
 */
public class PidUtil {

	/**
	 * 15位身份证号码转换成18位
	 */
	public static String convertPid(String pid) {
		
		String convertPid = "";
		if(pid.length() == 15){
			//获取相加后的和x % 11
			String x18 = pid.substring(0,6);
			String x2 = pid.substring(6,15);
			String strCombone15 = x18+"19"+x2;
			// ss holds the current digit and j its 1-based position; each of the 17 positions gets
			// its own weight in the switch below.
			int ss = 0;
			int j = 0;
			//获取总数
			int xResult = 0;
			for(int i = 0; i < strCombone15.length(); i++){
				j++;
				ss = strCombone15.charAt(i)-'0';
				switch (j){
				case 1 : 
					xResult += ss * 7;
					break;
				case 2 : 
					xResult += ss * 9;
					break;
				case 3 : 
					xResult += ss * 10;
					break;
				case 4 : 
					xResult += ss * 5;
					break;
				case 5 : 
					xResult += ss * 8;
					break;
				case 6 : 
					xResult += ss * 4;
					break;
				case 7 : 
					xResult += ss * 2;
					break;
				case 8 : 
					xResult += ss * 1;
					break;
				case 9 : 
					xResult += ss * 6;
					break;
				case 10 : 
					xResult += ss * 3;
					break;
				case 11 : 
					xResult += ss * 7;
					break;
				case 12 : 
					xResult += ss * 9;
					break;
				case 13 : 
					xResult += ss * 10;
					break;
				case 14 : 
					xResult += ss * 5;
					break;
				case 15 : 
					xResult += ss * 8;
					break;
				case 16 : 
					xResult += ss * 4;
					break;
				case 17 : 
					xResult += ss * 2;
					break;
				}
			}
			// The remainder, 0 to 10, picks the check character: for example, 2 gives "X" and 0
			// gives "1".
			xResult = xResult % 11;
			String strNoOne = "";
			switch (xResult){
			case 3 : 
				strNoOne = "9";
				break;
			case 8 : 
				strNoOne = "4";
				break;
			case 1 : 
				strNoOne = "0";
				break;
			case 9 : 
				strNoOne = "3";
				break;
			case 4 : 
				strNoOne = "8";
				break;
			case 10 : 
				strNoOne = "2";
				break;
			case 5 : 
				strNoOne = "7";
				break;
			case 0 : 
				strNoOne = "1";
				break;
			case 6 : 
				strNoOne = "6";
				break;
			case 2 : 
				strNoOne = "X";
				break;
			case 7 : 
				strNoOne = "5";
				break;		
			}
			convertPid = strCombone15+strNoOne;
		}else{
			convertPid = pid;
		}
		// Uppercasing only changes letters in the input, such as a trailing lowercase x on an
		// 18-character number that is passed through.
		return convertPid.toUpperCase();
	}
	
	/**
	 * Sample run with an 18-character input, which takes the pass-through branch.
	 */
	public static void main(String args[]){
		
		System.out.println(PidUtil.convertPid("11010119900101123X")); 
	}
	
	
}
