package com.ixlavik.intelligenceportal.model.family.fee.electric;

/**
 * 电费明细列表 (legacy reply body, taskId 2922/2923/2937). The handlers read no field of it.
 */
public class PowerDetailList
{
}
