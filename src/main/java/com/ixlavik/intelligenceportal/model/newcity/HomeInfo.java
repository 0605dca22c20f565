package com.ixlavik.intelligenceportal.model.newcity;

/**
 * 城市首页信息 (legacy reply body, taskId 2982). The handlers read no field of it.
 */
public class HomeInfo
{
}
