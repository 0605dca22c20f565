/*
 * Holds one flight record in eleven String fields, filled through setters and read back through
 * getters without any parsing. The only getter that changes its value is getHangkonggongsi, which
 * trims a fixed suffix from the stored text.
 */
package com.ixlavik.intelligenceportal.model.city.flight;

public class Flights
{
    private String biangengqifei;

    private String biangenjiangluo;

    private String hangkonggongsi;

    private String hangbanhao;

    private String jihuajiangluo;

    private String jihuaqifei;

    private String mudizhan;

    private String shifazhan;

    private String shijijiangluo;

    private String shijiqifei;

    private String zhuangtai;

    public String getBiangengqifei()
    {
        return biangengqifei;
    }

    public void setBiangengqifei(String biangengqifei)
    {
        this.biangengqifei = biangengqifei;
    }

    public String getBiangenjiangluo()
    {
        return biangenjiangluo;
    }

    public void setBiangenjiangluo(String biangenjiangluo)
    {
        this.biangenjiangluo = biangenjiangluo;
    }

    /**
     * The suffix "航空" is removed only when it ends the stored text. For example, a six-character
     * value ending in it returns its first four characters, and a value equal to "航空" returns "".
     * A null value, or one where the suffix appears elsewhere, is returned unchanged. The setter
     * keeps the untrimmed text, so repeated reads always trim from the same original.
     */
    public String getHangkonggongsi()
    {
        if (hangkonggongsi != null && hangkonggongsi.endsWith("航空"))
        {
            return hangkonggongsi.substring(0, hangkonggongsi.length() - 2);
        }
        return hangkonggongsi;
    }

    public void setHangkonggongsi(String hangkonggongsi)
    {
        this.hangkonggongsi = hangkonggongsi;
    }

    public String getZhuangtai()
    {
        return zhuangtai;
    }

    public void setZhuangtai(String zhuangtai)
    {
        this.zhuangtai = zhuangtai;
    }

    public String getHangbanhao()
    {
        return hangbanhao;
    }

    public void setHangbanhao(String hangbanhao)
    {
        this.hangbanhao = hangbanhao;
    }

    public String getJihuajiangluo()
    {
        return jihuajiangluo;
    }

    public void setJihuajiangluo(String jihuajiangluo)
    {
        this.jihuajiangluo = jihuajiangluo;
    }

    public String getJihuaqifei()
    {
        return jihuaqifei;
    }

    public void setJihuaqifei(String jihuaqifei)
    {
        this.jihuaqifei = jihuaqifei;
    }

    public String getMudizhan()
    {
        return mudizhan;
    }

    public void setMudizhan(String mudizhan)
    {
        this.mudizhan = mudizhan;
    }

    public String getShifazhan()
    {
        return shifazhan;
    }

    public void setShifazhan(String shifazhan)
    {
        this.shifazhan = shifazhan;
    }

    public String getShijijiangluo()
    {
        return shijijiangluo;
    }

    public void setShijijiangluo(String shijijiangluo)
    {
        this.shijijiangluo = shijijiangluo;
    }

    public String getShijiqifei()
    {
        return shijiqifei;
    }

    public void setShijiqifei(String shijiqifei)
    {
        this.shijiqifei = shijiqifei;
    }
}
