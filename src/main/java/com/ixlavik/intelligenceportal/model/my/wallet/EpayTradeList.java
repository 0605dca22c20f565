package com.ixlavik.intelligenceportal.model.my.wallet;

/**
 * 翼支付交易列表 (legacy reply body, taskId 2952/2960). The handlers read no field of it.
 */
public class EpayTradeList
{
}
