package com.ixlavik.intelligenceportal.model.city.plug;

/**
 * Reply body type of the plug-in version query (taskId 512). The handlers read no field of it.
 */
public class PlugVersionList
{
}
