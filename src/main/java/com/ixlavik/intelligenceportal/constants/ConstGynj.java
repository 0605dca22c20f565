/*
 * Constants for the photo feature: integer codes for upload and image-detail results and for
 * picture screens, and URL strings. The type= query pieces are appended to page addresses, and the
 * share and mine addresses end with a parameter that the caller completes with an id.
 */
package com.ixlavik.intelligenceportal.constants;

/**
 * Codes 1 to 6 come in success and failure pairs, and 10 to 12 name the picture page, picture info
 * and picture fetch; no two codes share a value.
 */
public class ConstGynj {

	// 上传图片成功
	public static final int UPLOAD_GYNJ_PIC_SUCCESS = 1;
	// 上传图片失败
	public static final int UPLOAD_GYNJ_PIC_FAil = 2;
	// 上传信息成功
	public static final int UPLOAD_GYNJ_Info_SUCCESS = 3;
	// 上传信息失败
	public static final int UPLOAD_GYNJ_Info_FAIL = 4;

	// 获取图片详情成功
	public static final int GET_IMAGE_INFO_SUCCESS = 5;
	// 获取图片详情失败
	public static final int GET_IMAGE_INFO_FAIL = 6;
	
	// 获取分享图片url
	public static final String GYNJ_SHARE_PIC_URL="http://ids.portal.example:8081/hotline/PhotoAppInterface?id=";
	// 主页-打开活动
	public static final String TYPE_HOME="type=home";
	// 我的-打开活动
	public static final String TYPE_MINE="type=mine";
	// 搜索-打开活动
	public static final String TYPE_SEARCH="type=search";
	// 查看大图-打开活动
	public static final String TYPE_JPG="type=jpg";
	// 查看列表-打开活动
	public static final String TYPE_LIST="type=list";
	
	// 跳转主页
	public static final String GYNJ_HOME_WEB_URL="http://www.portal.example/city/lightcity/index_8269.html?"+TYPE_HOME;
	// 我的详情页
	public static final String GYNJ_MINE_WEB_URL="http://ids.portal.example:8081/hotline/photoApp/myPhoto.jsp?"+TYPE_MINE+"&userId=";
	// 搜索加载网页
	public static final String GYNJ_SEARCH_WEB_URL="http://ids.portal.example:8081/hotline/photoApp/searchResult.jsp?"+TYPE_SEARCH;
	
	// 图片信息
	public static final int GYNJ_INFO = 11;
	// 图片
	public static final int GET_IMAGE = 12;
	
	// 进入图片页面
	public static final int GYNJ_PIC = 10;
}
