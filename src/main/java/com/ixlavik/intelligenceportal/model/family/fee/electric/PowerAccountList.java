package com.ixlavik.intelligenceportal.model.family.fee.electric;

/**
 * 电费户号列表 (legacy reply body, taskId 2928). The handlers read no field of it.
 */
public class PowerAccountList
{
}
