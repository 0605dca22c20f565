/*
 * Wraps the homes list; getHomes returns the field itself, which is null when it was never filled.
 */
package com.ixlavik.intelligenceportal.model.family;

import java.util.List;

/**
 * 家庭列表 (taskId 4 reply body).
 */
public class HomeListEntity
{
    private List<HomeEntity> homes;

    public List<HomeEntity> getHomes()
    {
        return homes;
    }
}
