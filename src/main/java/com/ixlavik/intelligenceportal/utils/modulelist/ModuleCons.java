/*
 * Holds the category names a module entry can carry in its CLASSID; ModuleSort compares entries
 * against MODULE_CITY when building the city lists.
 */
package com.ixlavik.intelligenceportal.utils.modulelist;

/** 模块常量 **/
public class ModuleCons {

	public static final String MODULE_FIRST = "一级界面";//一级界面

	public static final String MODULE_CITY = "城市";//城市

	public static final String MODULE_FAMILY = "家园";//家园
	
	public static final String MODULE_REGISTER = "注册";//注册
	
	public static final String MODULE_MY = "我的";//我的
	
	public static final String MODULE_SETTING = "设置";//设置
	
	public static final String MODULE_EXIT = "退出";//退出
	
	public static final String MODULE_TOOL = "工具";
	
	public static final String MODULE_PAYMENT= "缴费服务";
}
