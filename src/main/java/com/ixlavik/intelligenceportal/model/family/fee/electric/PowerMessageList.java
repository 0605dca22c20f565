package com.ixlavik.intelligenceportal.model.family.fee.electric;

/**
 * 电费消息列表 (legacy reply body, taskId 2924). The handlers read no field of it.
 */
public class PowerMessageList
{
}
