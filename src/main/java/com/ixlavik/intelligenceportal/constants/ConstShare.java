/*
 * Lists fixed string identifiers for share entries and recommended services, grouped by service
 * area. The class has no state or behaviour, so its values matter only where other code compares
 * against them. Changing a string value changes the identifier itself, while renaming a field does
 * not.
 */
package com.ixlavik.intelligenceportal.constants;

/**
 * 清单分享、推荐生活唯一标识类
 * 
 */
public class ConstShare {
	/**应用分享**/
	public static final String KEY_CSTQ = "cstq";
	/**
	 * Every value in this block is a short lowercase ASCII token, so the comparisons can be done
	 * without encoding concerns.
	 */
	public static final String KEY_CSZXC = "cszxc";
	public static final String KEY_CSIYTX = "csiytx";
	public static final String KEY_CSSFZCX = "cssfzcx";
	public static final String KEY_CSBMTSWEB = "csbmtsweb";
	public static final String KEY_CSHC = "cshc";
	public static final String KEY_CSHBCX = "cshbcx";
	public static final String KEY_CSYBYP = "csybyp";
	public static final String KEY_CSXXUE = "csxxue";
	public static final String KEY_CSXJBG = "csxjbg";
	public static final String KEY_CS = "cs";
	public static final String KEY_CSTMCX = "cstmcx";
	public static final String KEY_CSGYNJ = "csgynj";
	public static final  String KEY_YUYIN = "yuyin";
	public static final String KEY_WALLET = "qianbao";
	public static final String KEY_UNICOM_BILL = "unicombill";
	public static final String KEY_WOJZCX = "wojzcx";
	public static final String KEY_YOGCGJK = "yogcgjk";
	public static final String KEY_WOYANGLAOBX = "woyaonglaobx";
	public static final String KEY_WOSBCX = "wosbcx";
	//代缴（天然气，水费，电费）
	public static final String KEY_JIAJJYL = "jiajjyl";
	public static final String KEY_JIARQFCX = "jiarqfcx";
	public static final String KEY_JIASFCX = "jiasfcx";
	public static final String KEY_JIADFCX = "jiadfcx";
	//看病就医
	public static final String KEY_YILIAOBX = "woyiliaobx";
	public static final String KEY_WOCLWZ = "woclwz";
	public static final String KEY_WOSMYX = "wosmyx";
	//公积金
	public static final String KEY_WOGJJ = "wogjj";
	/**
	 * The detail keys reuse the base key of their service plus a "_detail" suffix; for example,
	 * jiadf becomes jiadf_detail.
	 */
	public static final String KEY_JIADF_DETAIL = "jiadf_detail";
	public static final String KEY_JIASF_DETAIL = "jiasf_detail";
	public static final String KEY_JIARQ_DETAIL = "jiarq_detail";
	public static final String KEY_WOGJJ_DETAIL = "wogjj_detail";
	//预约挂号
	public static final String KEY_YYGHNEW_CG = "yyghnew_cg";
	public static final String KEY_YYGHNEW = "yyghnew";
	public static final String KEY_IOS_PARK = "ios_park";

	/**
	 * These two identifiers use camel case, unlike the lowercase tokens above, so a case-sensitive
	 * match must use them exactly as written.
	 */
	public static final String KEY_Epay = "epay";
	public static final String KEY_EpayActivity="epayActivity";

}
