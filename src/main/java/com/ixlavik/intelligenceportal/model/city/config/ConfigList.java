package com.ixlavik.intelligenceportal.model.city.config;

import java.util.List;

/**
 * Reply body of the config query (taskId 308): every server setting.
 */
public class ConfigList
{
    private List<Config> allConfig;

    public List<Config> getAllConfig()
    {
        return allConfig;
    }

    public void setAllConfig(List<Config> allConfig)
    {
        this.allConfig = allConfig;
    }
}
