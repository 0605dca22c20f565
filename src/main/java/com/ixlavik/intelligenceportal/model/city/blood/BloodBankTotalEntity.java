package com.ixlavik.intelligenceportal.model.city.blood;

/**
 * 血库库存汇总 (legacy reply body, taskId 1000004). The handlers read no field of it.
 */
public class BloodBankTotalEntity
{
}
