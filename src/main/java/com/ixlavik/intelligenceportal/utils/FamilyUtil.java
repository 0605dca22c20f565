/*
 * Keeps the signed-in family's account details in static fields, and a few per-instance fields on
 * a lazily created shared instance. Alongside that it offers stateless helpers: masking strings by
 * length, distance and coordinate parsing, fixed utility-company lists, QR parameter checks,
 * status and fee code lookups, and coloured spans built from marker-delimited tip text.
 * shouldHideString accepts exactly the lengths that getHideString masks through replaceStr.
 * parseNewTipInfo and parseTipInfo differ only in the colour resources they use. Callers set the
 * static state and read it back later; nothing here stores it anywhere else.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.amap.api.maps.model.LatLng;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity.WebParam;
import com.ixlavik.intelligenceportal.model.family.CompanyEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FamilyUtil {
	public static final String SAMPLE_ACCOUNT = "3201111123476464";
	private static boolean familyInfoChanged;
	private static FamilyUtil familyutil = null;
	public static final String SAMPLE_FAMILYID = "EAA585B0A3A5156DE040650A0E025C67";
	private static String account;
	private static String password;
	private static String accountId;
	private static String infoSource;
	private static String familyAddress;
	/**
	 * familyId, type and healthMemberCount are instance fields, so they are shared only through
	 * the object from getInstance, while the fields above are static and shared without it.
	 */
	private String familyId;
	private int type;
	private int healthMemberCount = 0 ;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FamilyUtil getInstance() {
		if (familyutil == null) {
			familyutil = new FamilyUtil();
		}
		
		return familyutil;
		
	}

	public static String getAccount() {
		return FamilyUtil.account;
	}
    public int getHealthMemberCount(){
    	return healthMemberCount ;
    }
    public void setHealthMemberCount(int healthMemberCount){
    	this.healthMemberCount = healthMemberCount;
    }
	public static void setAccount(String account) {
		FamilyUtil.account = account;
	}

	public static String getPassword() {
		return FamilyUtil.password;
	}

	public static void setPassword(String password) {
		FamilyUtil.password = password;
	}

	public static String getAccountId() {
		return FamilyUtil.accountId;
	}

	public static void setAccountId(String accountId) {
		FamilyUtil.accountId = accountId;
	}

	public static String getInfoSource() {
		return FamilyUtil.infoSource;
	}

	public static void setInfoSource(String infoSource) {
		FamilyUtil.infoSource = infoSource;
	}

	public static String getFamilyAddress() {
		return FamilyUtil.familyAddress;
	}

	public static void setFamilyAddress(String familyAddress) {
		FamilyUtil.familyAddress = familyAddress;
	}

	/**
	 * Replaces the inclusive index range begin..end with one copy of argu per position. For
	 * example, ("abcdefghijk", "*", 3, 8) keeps "abc", adds six stars for indexes 3 to 8, then
	 * keeps "jk" from index 9, giving "abc******jk".
	 */
	public static String replaceStr(String origin, String argu, int begin,
			int end) {
		String result = "";
		int length = origin.length();
		// Out-of-range indexes are clamped to the string length so substring does not throw.
		if (length < begin) {
			begin = length;
		}
		if (length < end) {
			end = length;
		}
		result += origin.substring(0, begin);
		for (int i = begin; i <= end; i++) {
			result += argu;
		}
		// The tail is appended only when characters remain after end.
		if (end + 1 < length) {
			result += origin.substring(end + 1, length);
		}

		return result;
	}

	/**
	 * Lengths 18, 15 and 11 each get a fixed masked window: 8–16, 6–13 and 3–8. Any other length
	 * returns an empty string. A null str throws, so check with shouldHideString first.
	 */
	public static String getHideString(String str) {
		if (str.length() == 18) {
			return replaceStr(str, "*", 8, 16);
		} else if (str.length() == 15) {
			return replaceStr(str, "*", 6, 13);
		} else if (str.length() == 11) {
			return replaceStr(str, "*", 3, 8);
		} else {
			return "";
		}
	}

	/**
	 * Returns true only for non-null strings of the three lengths getHideString masks.
	 */
	public static boolean shouldHideString(String str) {

		if (str != null && (str.length() == 18 || str.length() == 15
				|| str.length() == 11)) {

			return true;
		} else {
			return false;
		}
	}

	public static double GAS_Latitude = 32.078545;
	public static double GAS_Longitude = 118.790883;
	public static double WATER_Latitude = 32.046575;
	public static double WATER_Longitude = 118.807764;
	public static final String Famliy_Latitude = "Latitude";
	public static final String Famliy_Longitude = "Longitude";
	public static String WATER_PHONE = "025-96055";
	public static String GAS_PHONE = "025-96889688";
	public static final String GAS_INITDATE = "";
	public static final String WATER_COMPANYNAME = "海安水务集团有限公司";
	public static final String WATER_OPER = "water_oper";
	public static String WATER_ADDRESS = "中山东路460号";
	public static String GAS_ADDRESS = "中央路214号";
	public static final String Water_ADD = "water_add";
	public static final String Water_EDIT = "water_edit";
	public static final String REPLACE = "*";
	public static final String ISPASSWORDCHANGED = "ispasswordchanged";
	/**
	 * RAD is π/180 for converting degrees to radians, and EARTH_RADIUS is in metres, which puts
	 * getDistance's result in metres.
	 */
	private static final double EARTH_RADIUS = 6378137;
	private static final double PI = 3.14159265;
	private static final double RAD = 0.017453292519943295;
	
	/**
	 * 计算两点间的距离（米）
	 */
	public static double getDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double radLat1 = lat1 * RAD;
		double radLat2 = lat2 * RAD;
		double a = radLat1 - radLat2;
		double b = (lon1 - lon2) * RAD;
		// Haversine formula: the central angle between the two points, later multiplied by
		// EARTH_RADIUS to give an arc length.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS * 10000;
		s = Math.round(s) / 10000L;
		return s;
	}
	
	//过滤坐标   
	public static LatLng filterGeoPoint(String o,LatLng location){
		if("315".equals(o))return location;
		return new LatLng(32.047999, 118.790610);
	}
	/*
	 获取经纬度
	 */
	public static LatLng getLatLng(String str){
		 
	    // Null, empty, one-character or comma-free input returns null. Non-numeric parts make
	    // Double.parseDouble throw NumberFormatException.
	    if(str==null||str.equals("")||str.length()==1||str.indexOf(",")==-1){
	    	return null;
	    }
		  String[] get_latlngArr = str.split(",");
		  double latitude = Double.parseDouble(get_latlngArr[0]);
		  double longitude = Double.parseDouble(get_latlngArr[1]);
		
		return new LatLng(latitude, longitude);
	}

	public static final String MAX_DATE = "2019-10-10 00:00:00";
	public static final String MAX_DAY = "2022-08-13";
	
	public static String WATER_PHONE_GAOCHUN = "57312544";
	public static String WATER_ADDRESS_GAOCHUN = "高淳区镇北路27号";
	public static double WATER_Latitude_GAOCHUN = 31.329731;
	public static double WATER_Longitude_GAOCHUN = 118.874236;
	
	public static String GAS_PHONE_GAOCHUN = "025-57326971";
	public static String GAS_ADDRESS_GAOCHUN = "高淳区宝塔路117号";
	public static double GAS_Latitude_GAOCHUN = 32.078545;
	public static double GAS_Longitude_GAOCHUN = 118.790883;

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static boolean isFamilyInfoChanged() {
		return familyInfoChanged;
	}

	public static void setFamilyInfoChanged(boolean familyInfoChanged) {
		FamilyUtil.familyInfoChanged = familyInfoChanged;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	/**
	 * Each call builds a new list, so callers may change it without affecting later calls.
	 */
	public static List<CompanyEntity> getWaterCompanyList(){
		
		List<CompanyEntity> waterCompanyList = new ArrayList<CompanyEntity>();
		waterCompanyList.add(new CompanyEntity("00001","南京市自来水公司"));
		waterCompanyList.add(new CompanyEntity("00023","南京市江宁区自来水公司"));
		return waterCompanyList;
	}
	
	
	public static List<CompanyEntity> getGasCompanyList(){
		
		List<CompanyEntity> gasCompanyList = new ArrayList<CompanyEntity>();
		gasCompanyList.add(new CompanyEntity("05601","南京港华燃气有限公司"));
		gasCompanyList.add(new CompanyEntity("07802","南京北江燃气有限公司"));
		return gasCompanyList;
	}
	
	public static List<CompanyEntity> getElecCompnayList(){
		
		List<CompanyEntity> elecCompanyList = new ArrayList<CompanyEntity>();
		elecCompanyList.add(new CompanyEntity("00001","南京电力公司"));
		return elecCompanyList;
	}

	//判断字符串是否为URL
	public static boolean isUrl(String string){
		Pattern pattern = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
		Matcher matcher = pattern.matcher(string);
 		if(matcher.matches()){
			return true;
		}else{
			return false;
		}
	}
	// 获取qid 的参数值
	public static String getQrid(String result) {
		ArrayList<WebParam> paramList = MoudleWebActivity.parasParams(result);
		WebParam webParam = MoudleWebActivity.getParam(paramList, "qid");
		String paramValue = "";
		if (webParam != null) {
			paramValue = webParam.getValue();
		}
		return paramValue;
	}
	
	//电子众能码格式判断
	public static boolean isZnmhQrCode(String result){
		ArrayList<WebParam> paramList = MoudleWebActivity.parasParams(result);
		if (MoudleWebActivity.getParam(paramList, "qid") == null) {
			return false;
		}
		if (MoudleWebActivity.getParam(paramList, "qt") == null) {
			return false;
		}
		if (MoudleWebActivity.getParam(paramList, "ts") == null) {
			return false;
		}
		if (MoudleWebActivity.getParam(paramList, "met") == null) {
			return false;
		}
		if (MoudleWebActivity.getParam(paramList, "uid") == null) {
			return false;
		}
		if (MoudleWebActivity.getParam(paramList, "in") == null) {
			return false;
		}

		return true;
	}

	/**
	 * The literal text "null" counts as null too.
	 */
	public static boolean isStrNull(String value){
		if(value == null || "".equals(value) || "null".equals(value)){
			return true;
		}
		return false;
	}

	/**
	 * Maps codes "01" to "05" to their labels. Any other code, including null, gives an empty
	 * string.
	 */
	public static String getPowerStatus(String status){
		String statusMsg = "";
		if("01".equals(status)){
			statusMsg = "欠费";
		}else if("02".equals(status)){
			statusMsg = "部分结清";
		}else if("03".equals(status)){
			statusMsg = "全部结清";
		}else if("04".equals(status)){
			statusMsg = "坏账核销";
		}else if("05".equals(status)){
			statusMsg = "差错";
		}
		return statusMsg;
	}

	private static int powerMsgUnreadCount = 0;
	/**
	 * Unparsable input, such as null or non-numeric text, resets the count to 0 rather than
	 * keeping the previous value.
	 */
	public static void setPowerMsgUnreadCount(String unreadCount){
		try{
			powerMsgUnreadCount = Integer.parseInt(unreadCount);
		}catch (Exception e){
			e.printStackTrace();
			powerMsgUnreadCount = 0;
		}
	}

	public static int getPowerMsgUnreadCount(){
		return powerMsgUnreadCount;
	}

	/**
	 * Returns 0 on failure, so a real "0" cannot be told apart from bad input; use isDouble for
	 * that.
	 */
	public static double parseDouble(String value){
		double v = 0.0;
		try{
			v = Double.parseDouble(value);
		}catch (Exception e){
			e.printStackTrace();
			v = 0;
		}
		return  v;
	}

	/**
	 * The text between the first two markers gets the highlight colour, and the text before and
	 * after gets the detail colour, with the markers removed. For example, "Due #12.5# yuan"
	 * becomes "Due 12.5 yuan" with "12.5" highlighted.
	 */
	public static SpannableStringBuilder parseNewTipInfo(Context context, String str) {

		int detailTextColor = context.getResources().getColor(R.color.newmy_orange);
		String keyWord = "\\#";
		// '#' takes precedence over '$', which takes precedence over '*'. The marker chosen also
		// sets the highlight colour.
		if (str.contains("#")) {
			detailTextColor = context.getResources().getColor(R.color.newmy_orange);
		}else if (str.contains("$")){
			detailTextColor = context.getResources().getColor(R.color.reservation_red);
			keyWord = "\\$";
		}else if (str.contains("*")){
			detailTextColor = context.getResources().getColor(R.color.reservation_lightgreen);
			keyWord = "\\*";
		}

		// The marker is escaped because '$' and '*' are regex metacharacters in split. The -1
		// limit keeps trailing empty pieces, so "abc#12#" still yields three parts.
		String[] temp = str.split(keyWord, -1);

		// Fewer than two markers means there is no highlighted part, so the whole string gets the
		// detail colour unchanged.
		if (temp.length < 3) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					str);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.newmy_detailcolor));
			builder.setSpan(colorSpan, 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			return builder;
		}
		// Only the first three pieces are kept, so any text after a third marker is dropped.
		String string = temp[0] + temp[1] + temp[2];
		SpannableStringBuilder builder = new SpannableStringBuilder(
				string);
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(
				context.getResources().getColor(R.color.newmy_detailcolor));
		builder.setSpan(blackSpan, 0, temp[0].length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		ForegroundColorSpan detailSpan = new ForegroundColorSpan(
				detailTextColor);
		builder.setSpan(detailSpan, temp[0].length(),
				temp[0].length() + temp[1].length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		builder.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(R.color.newmy_detailcolor)),
				temp[0].length() + temp[1].length(),
				temp[0].length() + temp[1].length() + temp[2].length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);


		return builder;
	}

	/**
	 * Same parsing as parseNewTipInfo, but with mecolor as the '#' highlight and my_gray for the
	 * surrounding text.
	 */
	public static SpannableStringBuilder parseTipInfo(Context context, String str) {

		int detailTextColor = context.getResources().getColor(R.color.mecolor);
		String keyWord = "\\#";
		if (str.contains("#")) {
			detailTextColor = context.getResources().getColor(R.color.mecolor);
		}else if (str.contains("$")){
			detailTextColor = context.getResources().getColor(R.color.reservation_red);
			keyWord = "\\$";
		}else if (str.contains("*")){
			detailTextColor = context.getResources().getColor(R.color.reservation_lightgreen);
			keyWord = "\\*";
		}

		String[] temp = str.split(keyWord, -1);

		if (temp.length < 3) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					str);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.my_gray));
			builder.setSpan(colorSpan, 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			return builder;
		}
		String string = temp[0] + temp[1] + temp[2];
		SpannableStringBuilder builder = new SpannableStringBuilder(
				string);
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(
				context.getResources().getColor(R.color.my_gray));
		builder.setSpan(blackSpan, 0, temp[0].length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		ForegroundColorSpan detailSpan = new ForegroundColorSpan(
				detailTextColor);
		builder.setSpan(detailSpan, temp[0].length(),
				temp[0].length() + temp[1].length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		builder.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(R.color.my_gray)),
				temp[0].length() + temp[1].length(),
				temp[0].length() + temp[1].length() + temp[2].length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);


		return builder;
	}

	/**
	 * Any parse failure, including null input, returns false.
	 */
	public static boolean isDouble(String value){
		try{
			Double.parseDouble(value);
		}catch (Exception e){
			return false;
		}
		return true;
	}

	/**
	 * Colours the text between the first pair of "##" markers orange after removing every "##".
	 * For example, "Pay ##30## now" becomes "Pay 30 now" with "30" in orange.
	 */
	public static SpannableString getSpannableString(Context context, String str){
		if(str == null){
			return null;
		}

		// This split has no limit, so trailing empty pieces are dropped. The span offsets assume
		// that "##" does not occur inside the leading text.
		String[] temp = str.split("##");
		str = str.replaceAll("##","");

		SpannableString spannableString = new SpannableString(str);
		// With no "##" the array has a single element, so reading temp[1] throws. The catch then
		// returns the string with only the first span applied.
		try {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.newmy_detailcolor));
			spannableString.setSpan(colorSpan, 0, temp[0].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.newmy_orange));
			spannableString.setSpan(colorSpan1, temp[0].length(), temp[0].length() + temp[1].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.newmy_detailcolor));
			spannableString.setSpan(colorSpan2, temp[0].length() + temp[1].length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		}catch(Exception e){
			e.printStackTrace();
		}


		return spannableString;
	}


	//获取缴费类型 参数说明:01、水费 02、电费 03、燃气费
	public static String getFeeType(int type){
		String feeType = "";
		switch (type){
			case 1:
				feeType = "SF";
				break;
			case 2:
				feeType = "DF";
				break;
			case 3:
				feeType = "RQ";
				break;
			default:
				break;
		}
		return feeType;
	}

	
}
