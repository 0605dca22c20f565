package com.ixlavik.intelligenceportal.model.my.wallet;

/**
 * 钱包活动列表 (legacy reply body, taskId 2956). The handlers read no field of it.
 */
public class ActivityOneList
{
}
