package com.ixlavik.intelligenceportal.model.city;

/**
 * 体检报告明细 (legacy reply body, taskId 2946). The handlers read no field of it.
 */
public class DocReportDetailList
{
}
