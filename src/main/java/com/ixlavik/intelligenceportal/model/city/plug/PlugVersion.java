/*
 * Bean for one plug-in's newest version. curVersion is an int, so it can be compared with another
 * version number directly.
 */
package com.ixlavik.intelligenceportal.model.city.plug;

/**
 * The newest version of one plug-in, parsed by Gson from a plugList entry and kept in
 * PlugUtil.versionMap under versionPlug.
 */
public class PlugVersion
{
    /**
     * Stays 0 if the entry never sets it.
     */
    private int curVersion;

    private String downloadpath;

    private String remark;

    private String versionName;

    /**
     * This is the map key in PlugUtil.versionMap; changing it after the object has been stored
     * leaves the object under its old key.
     */
    private String versionPlug;

    public int getCurVersion()
    {
        return curVersion;
    }

    public void setCurVersion(int curVersion)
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
