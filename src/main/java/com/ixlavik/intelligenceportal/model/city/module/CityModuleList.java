/*
 * Holds a list of city module entities with two String values, menuVersion and assortment, stored
 * next to it. Every member is a plain field with a getter and setter, and no checks or copies are
 * made.
 */
package com.ixlavik.intelligenceportal.model.city.module;

import java.util.List;

public class CityModuleList
{
    private List<CityModuleEntity> moduleList;

    private String menuVersion;

    private String assortment;

    public List<CityModuleEntity> getModuleList()
    {
        return moduleList;
    }

    public void setModuleList(List<CityModuleEntity> moduleList)
    {
        this.moduleList = moduleList;
    }

    public String getMenuVersion()
    {
        return menuVersion;
    }

    public void setMenuVersion(String menuVersion)
    {
        this.menuVersion = menuVersion;
    }

    public String getAssortment()
    {
        return assortment;
    }

    public void setAssortment(String assortment)
    {
        this.assortment = assortment;
    }
}
