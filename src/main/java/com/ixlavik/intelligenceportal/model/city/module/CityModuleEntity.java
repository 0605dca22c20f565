/*
 * Getter/setter bean for one city module entry. Every value is a string, including the type flag,
 * so callers compare it with "1" or "2" as text.
 */
package com.ixlavik.intelligenceportal.model.city.module;

/**
 * One module of the legacy module list (taskId 2623). Gson fills the fields from the upper-case
 * JSON keys of the same names.
 */
public class CityModuleEntity
{
    /**
     * Gson matches JSON keys to field names by default, so renaming these upper-case fields stops
     * them from being filled.
     */
    private String KEY;//模块key

    private String VALUE;//模块名称

    private String CLASSID;//模块分类

    private String CITYCLASSID;//城市分类

    /**
     * Text, not a number: a check like equals("1") works, but an integer comparison does not.
     */
    private String MOUDLETYPE;//模块类型，"1"本地，"2"网页

    private String MOUDLEURL;//模块链接

    private String MOUDLEPIC;//模块图标

    public String getKEY()
    {
        return KEY;
    }

    public void setKEY(String kEY)
    {
        // The parameter differs from the field only in letter case, so this assignment writes the
        // field without needing "this".
        KEY = kEY;
    }

    public String getVALUE()
    {
        return VALUE;
    }

    public void setVALUE(String vALUE)
    {
        VALUE = vALUE;
    }

    public String getCLASSID()
    {
        return CLASSID;
    }

    public void setCLASSID(String cLASSID)
    {
        CLASSID = cLASSID;
    }

    public String getCITYCLASSID()
    {
        return CITYCLASSID;
    }

    public void setCITYCLASSID(String cITYCLASSID)
    {
        CITYCLASSID = cITYCLASSID;
    }

    public String getMOUDLETYPE()
    {
        return MOUDLETYPE;
    }

    public void setMOUDLETYPE(String mOUDLETYPE)
    {
        MOUDLETYPE = mOUDLETYPE;
    }

    public String getMOUDLEURL()
    {
        return MOUDLEURL;
    }

    public void setMOUDLEURL(String mOUDLEURL)
    {
        MOUDLEURL = mOUDLEURL;
    }

    public String getMOUDLEPIC()
    {
        return MOUDLEPIC;
    }

    public void setMOUDLEPIC(String mOUDLEPIC)
    {
        MOUDLEPIC = mOUDLEPIC;
    }
}
