package com.gardetia.haian.model.main.city.water;

import java.io.Serializable;

/**
 * One water account as the water server lists it (cardList of 100070), and one month of its bill
 * history (waterHistory of 100071). Every value is kept as the server's String; status "0" means
 * the month is unpaid. Passed between the water screens as the "info" extra.
 */
public class WaterInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** 户号 */
    private String cardNo;

    /** 用户地址 */
    private String address;

    /** 水费（元） */
    private String waterPay;

    /** 供水公司 */
    private String companyName;

    /** 抄表年月 */
    private String yearDate;

    /** 用水量（立方米） */
    private String chargeWater;

    /** 滞纳金 / 欠费 */
    private String penalty;

    /** 缴费状态，"0" 未缴 */
    private String status;

    public String getCardNo()
    {
        return cardNo;
    }

    public void setCardNo(String cardNo)
    {
        this.cardNo = cardNo;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getWaterPay()
    {
        return waterPay;
    }

    public void setWaterPay(String waterPay)
    {
        this.waterPay = waterPay;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public String getYearDate()
    {
        return yearDate;
    }

    public void setYearDate(String yearDate)
    {
        this.yearDate = yearDate;
    }

    public String getChargeWater()
    {
        return chargeWater;
    }

    public void setChargeWater(String chargeWater)
    {
        this.chargeWater = chargeWater;
    }

    public String getPenalty()
    {
        return penalty;
    }

    public void setPenalty(String penalty)
    {
        this.penalty = penalty;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
