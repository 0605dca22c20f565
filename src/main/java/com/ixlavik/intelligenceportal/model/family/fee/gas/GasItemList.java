package com.ixlavik.intelligenceportal.model.family.fee.gas;

/**
 * 燃气账单列表 (legacy reply body, taskId 156). The handlers read no field of it.
 */
public class GasItemList
{
}
