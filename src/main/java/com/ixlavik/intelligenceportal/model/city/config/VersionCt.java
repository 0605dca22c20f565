package com.ixlavik.intelligenceportal.model.city.config;

/**
 * The versionCt section of the config reply: the newest app version, its download path, the
 * update notes and whether the update is forced.
 */
public class VersionCt
{
    private String curVersion;

    private String downloadpath;

    private String remark;

    private String upgradeFlag;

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

    public String getUpgradeFlag()
    {
        return upgradeFlag;
    }

    public void setUpgradeFlag(String upgradeFlag)
    {
        this.upgradeFlag = upgradeFlag;
    }
}
