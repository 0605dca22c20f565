package com.ixlavik.intelligenceportal.model.my.wallet;

/**
 * 翼支付用户 (legacy reply body, taskId 2947). The handlers read no field of it.
 */
public class EpayUser
{
}
