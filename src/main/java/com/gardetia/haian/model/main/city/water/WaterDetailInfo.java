package com.gardetia.haian.model.main.city.water;

/**
 * The current bill of one water account (waterInfo of 100072): the account fields of WaterInfo
 * plus the supplying company's telephone and address.
 */
public class WaterDetailInfo extends WaterInfo
{
    private static final long serialVersionUID = 1L;

    /** 供水公司电话 */
    private String companyTel;

    /** 供水公司地址 */
    private String companyAddress;

    public String getCompanyTel()
    {
        return companyTel;
    }

    public void setCompanyTel(String companyTel)
    {
        this.companyTel = companyTel;
    }

    public String getCompanyAddress()
    {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress)
    {
        this.companyAddress = companyAddress;
    }
}
