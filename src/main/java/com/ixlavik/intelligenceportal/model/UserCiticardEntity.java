/*
 * Exposes only the user name; there is no setter or constructor for it.
 */
package com.ixlavik.intelligenceportal.model;

/**
 * 市民卡用户信息 (taskId 1000003 reply body).
 */
public class UserCiticardEntity
{
    private String userName;

    public String getUserName()
    {
        return userName;
    }
}
