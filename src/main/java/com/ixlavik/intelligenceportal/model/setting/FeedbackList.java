package com.ixlavik.intelligenceportal.model.setting;

/**
 * 意见反馈列表 (legacy reply body, taskId 2048). The handlers read no field of it.
 */
public class FeedbackList
{
}
