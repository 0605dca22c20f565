/*
 * Wraps the list of blood donation points; the getter returns the list itself, null if never
 * filled.
 */
package com.ixlavik.intelligenceportal.model.city.blood;

import java.util.List;

/**
 * 献血点列表 (taskId 1000005 reply body).
 */
public class BloodPointerList
{
    private List<BloodBcpEntity> bloodBcpEntityList;

    public List<BloodBcpEntity> getBloodBcpEntityList()
    {
        return bloodBcpEntityList;
    }
}
