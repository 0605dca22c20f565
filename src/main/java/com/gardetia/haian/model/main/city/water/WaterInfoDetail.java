/*
 * Wraps a single WaterInfo reference, which stays null until setWaterInfo is called, and has no
 * other state.
 */
package com.gardetia.haian.model.main.city.water;

import com.ixlavik.intelligenceportal.model.family.fee.water.WaterInfo;

public class WaterInfoDetail
{
    private WaterInfo waterInfo;

    public WaterInfo getWaterInfo()
    {
        return waterInfo;
    }

    public void setWaterInfo(WaterInfo waterInfo)
    {
        this.waterInfo = waterInfo;
    }
}
