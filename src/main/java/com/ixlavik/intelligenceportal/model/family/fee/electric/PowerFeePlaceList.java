package com.ixlavik.intelligenceportal.model.family.fee.electric;

/**
 * 电费缴费网点列表 (legacy reply body, taskId 2940). The handlers read no field of it.
 */
public class PowerFeePlaceList
{
}
