package com.gardetia.haian.activities.water;

/**
 * @ClassName: ConstWallet 
 * @Description: 常量类 
 */
public class ConstWallet {
	public static final String ACTIVITY_ONE="epay001";   //水费电子钱包
	public static final String ACTIVITY_TWO="epay002";  //水费缴费
	public static final String ACTIVITY_KEY="isArrears";  //是否欠费
	public static final String ACTIVITY_QIANFEI="0";  //未欠费
	public static final String ACTIVITY_BUQIANFEI="1";  //欠费
	/**
	 * Status codes are three-character strings, so compare them as text; "010" must keep its
	 * leading zero.
	 */
	public static final String ACTIVITY_TWO_STATUS_ONE="000"; //水费查询成功没有欠费金
	public static final String ACTIVITY_TWO_STATUS_TWO="001";//水费查询成功有欠费金
	public static final String ACTIVITY_TWO_STATUS_THREE="010";//水费查询失败
}
