package com.ixlavik.intelligenceportal.model.my.fund;

/**
 * 公积金汇总 (legacy reply body, taskId 1501). The handlers read no field of it.
 */
public class NewFundTotalEntity
{
}
