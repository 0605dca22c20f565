package com.ixlavik.intelligenceportal.model.family.fee.gas;

/**
 * 燃气户号信息 (legacy reply body, taskId 32). The handlers read no field of it.
 */
public class AccountMes
{
}
