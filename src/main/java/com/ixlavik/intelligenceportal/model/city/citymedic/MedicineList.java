package com.ixlavik.intelligenceportal.model.city.citymedic;

/**
 * 公立医院列表 (legacy reply body, taskId 152). The handlers read no field of it.
 */
public class MedicineList
{
}
