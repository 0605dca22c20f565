package com.ixlavik.intelligenceportal.model.setting;

/**
 * 推荐用户列表 (legacy reply body, taskId 2625). The handlers read no field of it.
 */
public class UserTuijianList
{
}
