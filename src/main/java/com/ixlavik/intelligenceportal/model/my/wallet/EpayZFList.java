package com.ixlavik.intelligenceportal.model.my.wallet;

/**
 * 翼支付账户列表 (legacy reply body, taskId 2949). The handlers read no field of it.
 */
public class EpayZFList
{
}
