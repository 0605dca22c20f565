/*
 * Holds one electric fee record as nine String fields. getPowerFeeDouble is the only member that
 * does more than store or return a value: it turns the powerFee text into a number.
 */
package com.ixlavik.intelligenceportal.model.family.fee.electric;

public class PowerDetailItem
{

    private String zhh;

    private String dz;

    private String dfny;

    private String dl;

    private String df;

    private String jfrq;

    private String jfzt;

    private String createtime;

    private String powerFee;

    public String getZhh()
    {
        return zhh;
    }

    public void setZhh(String zhh)
    {
        this.zhh = zhh;
    }

    public String getDz()
    {
        return dz;
    }

    public void setDz(String dz)
    {
        this.dz = dz;
    }

    public String getDfny()
    {
        return dfny;
    }

    public void setDfny(String dfny)
    {
        this.dfny = dfny;
    }

    public String getDl()
    {
        return dl;
    }

    public void setDl(String dl)
    {
        this.dl = dl;
    }

    public String getDf()
    {
        return df;
    }

    public void setDf(String df)
    {
        this.df = df;
    }

    public String getJfrq()
    {
        return jfrq;
    }

    public void setJfrq(String jfrq)
    {
        this.jfrq = jfrq;
    }

    public String getJfzt()
    {
        return jfzt;
    }

    public void setJfzt(String jfzt)
    {
        this.jfzt = jfzt;
    }

    public String getCreatetime()
    {
        return createtime;
    }

    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }

    /**
     * Double.parseDouble reads powerFee, trimming surrounding whitespace, so " 12.5 " gives 12.5.
     * A null value or non-numeric text throws, and the exception is caught and printed. The result
     * is then 0.0, so a missing fee and a real zero fee cannot be told apart. Callers that sum
     * fees will count unparseable records as zero.
     */
    public double getPowerFeeDouble()
    {
        try
        {
            return Double.parseDouble(powerFee);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0.0;
    }

    public String getPowerFee()
    {
        return powerFee;
    }

    public void setPowerFee(String powerFee)
    {
        this.powerFee = powerFee;
    }
}
