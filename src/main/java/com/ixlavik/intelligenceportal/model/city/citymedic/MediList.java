package com.ixlavik.intelligenceportal.model.city.citymedic;

/**
 * 智能体检列表 (legacy reply body, taskId 153). The handlers read no field of it.
 */
public class MediList
{
}
