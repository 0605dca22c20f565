/*
 * Holds a list of bike station entities and merges count data from a second list of the same type
 * into it by matching station id. attachCountInfo overwrites the two count fields of every entity
 * in this list and consumes the matched entries of the other list.
 */
package com.ixlavik.intelligenceportal.model.city.bike;

import java.util.List;

/**
 * 租赁信息租赁点
 */
public class BikeStationList
{
    private List<BikeStationEntity> bicycleEntities;

    public List<BikeStationEntity> getBicycleEntities()
    {
        return bicycleEntities;
    }

    public void setBicycleEntities(List<BikeStationEntity> bicycleEntities)
    {
        this.bicycleEntities = bicycleEntities;
    }

    /**
     * Each entity here gets its counts reset to "0", then a linear search looks for an entry in
     * bikeStationRent with the same id text. The first match supplies both counts. If either list
     * is null or empty the method returns before any reset, so existing counts stay as they were.
     */
    public void attachCountInfo(BikeStationList bikeStationRent)
    {
        if (bicycleEntities == null || bicycleEntities.size() == 0)
        {
            return;
        }
        List<BikeStationEntity> counts = bikeStationRent.getBicycleEntities();
        if (counts == null || counts == null || counts.size() == 0)
        {
            return;
        }
        for (int i = 0; i < bicycleEntities.size(); i++)
        {
            // Reset first, so a station with no matching id ends with "0" counts rather than stale
            // values.
            bicycleEntities.get(i).setArailableCount("0");
            bicycleEntities.get(i).setVacanciesCount("0");
            // Ids are compared as text, so a null id becomes "null" and matches only another null
            // id.
            String name = bicycleEntities.get(i).getId() + "";
            for (int j = 0; j < counts.size(); j++)
            {
                String n = counts.get(j).getId() + "";
                if (name.equals(n))
                {
                    bicycleEntities.get(i).setArailableCount(counts.get(j).getArailableCount() + "");
                    bicycleEntities.get(i).setVacanciesCount(counts.get(j).getVacanciesCount() + "");
                    // Removing the match shortens later searches and means a repeated id here gets
                    // the next matching entry, or "0" if there is none. The caller's list must
                    // therefore be mutable, and it is changed by this call.
                    counts.remove(j);
                    break;
                }
            }
        }
    }
}
