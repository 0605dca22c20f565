/*
 * Extends CacheableEntity to hold a family id together with a list of WaterInfo entries. The
 * setter keeps the passed ArrayList reference, so later changes to that list made through either
 * side are visible to both.
 */
package com.gardetia.haian.model.main.city.water;

import com.ixlavik.intelligenceportal.model.CacheableEntity;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterInfo;

import java.util.ArrayList;

public class WaterAccountList extends CacheableEntity
{
    private String familyId;

    private ArrayList<WaterInfo> details;

    public ArrayList<WaterInfo> getDetails()
    {
        return details;
    }

    public void setDetails(ArrayList<WaterInfo> details)
    {
        this.details = details;
    }

    public String getFamilyId()
    {
        return familyId;
    }

    public void setFamilyId(String familyId)
    {
        this.familyId = familyId;
    }
}
