package com.ixlavik.intelligenceportal.model.newmy;

/**
 * 个人信息 (legacy reply body, taskId 2983). The handlers read no field of it.
 */
public class NewPersonInfo
{
}
