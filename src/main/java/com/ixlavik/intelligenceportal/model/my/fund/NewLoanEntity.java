package com.ixlavik.intelligenceportal.model.my.fund;

/**
 * 公积金贷款信息 (legacy reply body, taskId 1503/1504). The handlers read no field of it.
 */
public class NewLoanEntity
{
}
