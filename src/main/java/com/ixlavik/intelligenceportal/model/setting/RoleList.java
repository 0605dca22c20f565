package com.ixlavik.intelligenceportal.model.setting;

/**
 * 角色列表 (legacy reply body, taskId 2622). The handlers read no field of it.
 */
public class RoleList
{
}
