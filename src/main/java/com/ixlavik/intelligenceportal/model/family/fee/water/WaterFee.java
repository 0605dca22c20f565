package com.ixlavik.intelligenceportal.model.family.fee.water;

/**
 * One water bill in a WaterDetailList (taskId 513). Same fields as the bill model of the water
 * screens, so Gson fills it from the same JSON keys.
 */
public class WaterFee extends com.gardetia.haian.model.main.city.water.WaterFee
{
    private static final long serialVersionUID = 1L;
}
