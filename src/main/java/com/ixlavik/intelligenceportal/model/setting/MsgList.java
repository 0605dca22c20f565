package com.ixlavik.intelligenceportal.model.setting;

/**
 * 消息列表 (legacy reply body, taskId 2624). The handlers read no field of it.
 */
public class MsgList
{
}
