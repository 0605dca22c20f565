package com.ixlavik.intelligenceportal.model.my.score;

/**
 * 积分查询 (legacy reply body, taskId 4114). The handlers read no field of it.
 */
public class QueryScore
{
}
