package com.ixlavik.intelligenceportal.model.my.fund;

/**
 * 公积金账户信息 (legacy reply body, taskId 1502). The handlers read no field of it.
 */
public class NewFundNewInfoEntity
{
}
