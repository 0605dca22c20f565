package com.ixlavik.intelligenceportal.model.family.fee.gas;

/**
 * 燃气账户列表 (legacy reply body, taskId 151). The handlers read no field of it.
 */
public class GasInfoList
{
}
