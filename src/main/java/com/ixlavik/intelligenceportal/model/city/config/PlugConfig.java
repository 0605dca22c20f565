/*
 * Bean for one plug-in entry with every value stored as a string. PlugVersion has the same fields
 * but keeps curVersion as an int.
 */
package com.ixlavik.intelligenceportal.model.city.config;

/**
 * One entry of the plugList: the newest version of a plug-in and where to download it.
 */
public class PlugConfig
{
    /**
     * Text, so comparing versions needs parsing first: as strings "10" sorts before "9".
     */
    private String curVersion;

    /**
     * The download address is returned exactly as set; nothing here checks or changes it.
     */
    private String downloadpath;

    private String remark;

    private String versionName;

    /**
     * Names the plug-in this entry belongs to, so entries can be matched to plug-ins.
     */
    private String versionPlug;

    public String getCurVersion()
    {
        return curVersion;
    }

    public void setCurVersion(String curVersion)
    {
        this.curVersion = curVersion;
    }

    public String getDownloadpath()
    {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath)
    {
        this.downloadpath = downloadpath;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    public String getVersionPlug()
    {
        return versionPlug;
    }

    public void setVersionPlug(String versionPlug)
    {
        this.versionPlug = versionPlug;
    }
}
