package com.ixlavik.intelligenceportal.model.family.fee.water;

/**
 * A water account with its current bill, as the older water lists (taskId 509) and detail
 * (taskId 2944) carry it. Same fields as the bill model of the water screens, so Gson fills it
 * from the same JSON keys.
 */
public class WaterInfo extends com.gardetia.haian.model.main.city.water.WaterDetailInfo
{
    private static final long serialVersionUID = 1L;
}
