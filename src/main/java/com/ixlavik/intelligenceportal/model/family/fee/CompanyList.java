package com.ixlavik.intelligenceportal.model.family.fee;

/**
 * 缴费单位列表 (legacy reply body, taskId 2938). The handlers read no field of it.
 */
public class CompanyList
{
}
