/*
 * Extends CacheableEntity to wrap a list of WaterFee entries. The element type is the WaterFee
 * named by its full package path, a different class from the WaterFee declared beside this file,
 * so instances of the local class do not fit this list.
 */
package com.gardetia.haian.model.main.city.water;

import com.ixlavik.intelligenceportal.model.CacheableEntity;

import java.util.ArrayList;

public class WaterDetailList extends CacheableEntity
{
    private ArrayList<com.ixlavik.intelligenceportal.model.family.fee.water.WaterFee> waterDetails;

    public ArrayList<com.ixlavik.intelligenceportal.model.family.fee.water.WaterFee> getWaterDetails()
    {
        return waterDetails;
    }

    public void setWaterDetails(ArrayList<com.ixlavik.intelligenceportal.model.family.fee.water.WaterFee> waterDetails)
    {
        this.waterDetails = waterDetails;
    }
}
