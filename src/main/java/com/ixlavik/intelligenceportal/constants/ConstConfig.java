/*
 * Holds the shared names and in-memory state for the configuration sync. Key strings serve as
 * request parameters, reply fields and DataDictionary keys. A lazily created singleton carries the
 * guide, plug and version data filled by ConfigMethod.parseConfig. Getters reparse the raw JSON
 * text that ConfigMethod.saveConfig stored.
 */
package com.ixlavik.intelligenceportal.constants;

import android.content.Context;

import com.ixlavik.intelligenceportal.model.city.config.GuideConfig;
import com.ixlavik.intelligenceportal.model.city.config.PlugConfig;
import com.ixlavik.intelligenceportal.model.city.config.VersionCt;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstConfig {
    
    /**
     * Each update id name is used three ways: as the request parameter, as the reply field, and as
     * the DataDictionary key for the last value seen.
     */
    public static final String ConfigUpId="configUpId";
    public static final String GuideUpId="guideUpId";
    public static final String VersionUpId="versionUpId";
    public static final String PlugUpId="plugUpId";
    
    public static final String CityUpdateId="cityUpdateId";
    public static final String MyUpdateId="myUpdateId";
    
    public static final String templateVer="templateVer";
    public static final String templateData="templateData";
    
    /**
     * 菜单一级类型 0-城市 1-我的 2-更多
     */
    public static final String MenuType_CITY="0";
    public static final String MenuType_MY="1";
    public static final String MenuType_MORE="2";
    
    public List<GuideConfig> guideList = new ArrayList<GuideConfig>();// 引导图信息
    public List<PlugConfig> plugList = new ArrayList<PlugConfig>();// 插件版本
    public VersionCt mVersionCt = new VersionCt();// 版本更新
    
    private static ConstConfig mConstConfig;

    /**
     * Creates the instance on first use; ConfigMethod changes its lists in place rather than
     * reassigning them.
     */
    public static ConstConfig getInstance() {
        if (mConstConfig == null) {
            mConstConfig = new ConstConfig();
        }
        return mConstConfig;
    }
    
    /**
     * Parses the stored ConfigList text. If it is not valid JSON, the exception is printed and
     * null is returned, which loadConfigList treats as nothing to load.
     */
    public JSONArray getConfigList(Context context) {
        JSONArray ConfigList=null;
        try {
             ConfigList = new JSONArray(DataDictionary.newInstance(context).getDataDictionary("ConfigList"));
             
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ConfigList;
    }
    
    /**
     * Returns the stored text unparsed, the form that loadGuideList takes.
     */
    public String getGuideList(Context context) {
        return DataDictionary.newInstance(context).getDataDictionary("guideList");
    }
    
    public JSONObject getVersionCt(Context context) {
        JSONObject versionCt=null;
        try {
            versionCt = new JSONObject(DataDictionary.newInstance(context).getDataDictionary("versionCt"));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCt;
    }
    
    /**
     * Works like getConfigList for the stored plugList, but any exception yields null;
     * loadPlugList given null ends with an empty versionMap.
     */
    public JSONArray getPlugList(Context context) {
        JSONArray ConfigList=null;
        try {
            ConfigList = new JSONArray(DataDictionary.newInstance(context).getDataDictionary("plugList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ConfigList;
    }

}
