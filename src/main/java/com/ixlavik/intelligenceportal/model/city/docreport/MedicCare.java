package com.ixlavik.intelligenceportal.model.city.docreport;

/**
 * 医保信息 (legacy reply body, taskId 306). The handlers read no field of it.
 */
public class MedicCare
{
}
