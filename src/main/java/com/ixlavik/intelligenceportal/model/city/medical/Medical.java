/*
 * Holds the list of medical examination records; getMedis returns that list directly and may be
 * null.
 */
package com.ixlavik.intelligenceportal.model.city.medical;

import java.util.List;

/**
 * 体检查询 (taskId 33 reply body).
 */
public class Medical
{
    private List<MedicalEntity> medis;

    public List<MedicalEntity> getMedis()
    {
        return medis;
    }
}
