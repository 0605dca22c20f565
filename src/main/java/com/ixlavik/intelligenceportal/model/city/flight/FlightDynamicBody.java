package com.ixlavik.intelligenceportal.model.city.flight;

/**
 * 航班动态 (legacy reply body, taskId 4098). The handlers read no field of it.
 */
public class FlightDynamicBody
{
}
