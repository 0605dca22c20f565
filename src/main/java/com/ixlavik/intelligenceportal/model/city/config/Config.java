package com.ixlavik.intelligenceportal.model.city.config;

/**
 * One server setting of the ConfigList: a key and its value.
 */
public class Config
{
    private String key;

    private String value;

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
