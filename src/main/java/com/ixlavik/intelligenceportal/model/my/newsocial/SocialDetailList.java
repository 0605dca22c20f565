package com.ixlavik.intelligenceportal.model.my.newsocial;

/**
 * 社保明细列表 (legacy reply body, taskId 2703). The handlers read no field of it.
 */
public class SocialDetailList
{
}
