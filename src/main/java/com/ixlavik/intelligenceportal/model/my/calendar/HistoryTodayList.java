package com.ixlavik.intelligenceportal.model.my.calendar;

/**
 * 历史上的今天 (legacy reply body, taskId 1000008). The handlers read no field of it.
 */
public class HistoryTodayList
{
}
