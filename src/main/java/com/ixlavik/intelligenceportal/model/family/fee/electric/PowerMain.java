/*
 * Holds a summary electric fee record and extends CacheableEntity. All values arrive as Strings.
 * Two getters return numbers instead: getTotalCount parses its value locally, while
 * getPowerFeeDouble delegates to FamilyUtil.parseDouble.
 */
package com.ixlavik.intelligenceportal.model.family.fee.electric;

import com.ixlavik.intelligenceportal.model.CacheableEntity;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;

public class PowerMain extends CacheableEntity
{
    private String status;

    private String busitime;

    private String busiid;

    private String createtime;

    private String powerFee;

    private String totalCount;

    private String dfny;

    private String df;

    private String zhh;

    public String getDfny()
    {
        return dfny;
    }

    public void setDfny(String dfny)
    {
        this.dfny = dfny;
    }

    public String getDf()
    {
        return df;
    }

    public void setDf(String df)
    {
        this.df = df;
    }

    public String getZhh()
    {
        return zhh;
    }

    public void setZhh(String zhh)
    {
        this.zhh = zhh;
    }

    /**
     * The setter takes a String but this getter returns an int from Integer.parseInt. For example,
     * "7" gives 7. Null, "7.0", text outside the int range, or non-digit text all throw; the
     * exception is printed and 0 is returned.
     */
    public int getTotalCount()
    {
        try
        {
            return Integer.parseInt(totalCount);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public void setTotalCount(String totalCount)
    {
        this.totalCount = totalCount;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getBusitime()
    {
        return busitime;
    }

    public void setBusitime(String busitime)
    {
        this.busitime = busitime;
    }

    public String getBusiid()
    {
        return busiid;
    }

    public void setBusiid(String busiid)
    {
        this.busiid = busiid;
    }

    public String getCreatetime()
    {
        return createtime;
    }

    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }

    public String getPowerFee()
    {
        return powerFee;
    }

    public void setPowerFee(String powerFee)
    {
        this.powerFee = powerFee;
    }

    /**
     * Unlike PowerDetailItem, this parsing is left to FamilyUtil.parseDouble.
     */
    public double getPowerFeeDouble()
    {
        return FamilyUtil.parseDouble(powerFee);
    }

}
