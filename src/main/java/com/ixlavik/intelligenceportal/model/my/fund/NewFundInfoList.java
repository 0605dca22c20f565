package com.ixlavik.intelligenceportal.model.my.fund;

/**
 * 公积金账户列表 (legacy reply body, taskId 1500). The handlers read no field of it.
 */
public class NewFundInfoList
{
}
