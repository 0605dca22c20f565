/*
 * Maps a fund account record to the ORMLite table "FundNewInfoEntity". Every column is a String,
 * including balance, proportion, payment and dates, so any arithmetic or date handling is left to
 * callers. Rows are tied to a user by the _user column next to a generated id. fundList and
 * serialVersionUID are not columns: the list is filled in memory only, and the static constant is
 * only exposed through getSerialversionuid.
 */
package com.ixlavik.intelligenceportal.model.my.gongjijin;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "FundNewInfoEntity")
public class FundNewInfoEntity
{

    /**
     * Static fields are not mapped by ORMLite, so this value has no column; it is only returned by
     * getSerialversionuid.
     */
    private static final long serialVersionUID = 5927893386617619L;

    /**
     * The id is generated on insert, so an object that was never saved keeps 0 here.
     */
    @DatabaseField(generatedId = true)
    private int ID;

    /**
     * Queries filter by this column to load the rows belonging to one user.
     */
    @DatabaseField
    private String _user;

    public String get_user()
    {
        return _user;
    }

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public int getID()
    {
        return ID;
    }

    public void setID(int iD)
    {
        ID = iD;
    }

    @DatabaseField
    private String userName;

    @DatabaseField
    private String gender;

    @DatabaseField
    private String fundId;

    @DatabaseField
    private String idNumber;

    @DatabaseField
    private String addr;

    @DatabaseField
    private String bindingId;

    /**
     * Kept as text, exactly as received, so parsing and formatting are up to whoever displays or
     * compares it.
     */
    @DatabaseField
    private String currentBalance;

    @DatabaseField
    private String status;

    @DatabaseField
    private String proportion;

    @DatabaseField
    private String createDate;

    @DatabaseField
    private String payment;

    @DatabaseField
    private String lastPaymentDate;

    @DatabaseField
    private String iscurr;

    private List<GongjijinDetailItem> fundList;

    /**
     * Stored as an ordinary String column with no conversion in this class.
     */
    @DatabaseField
    private String password;

    /**
     * returnflag and returnMsg are saved as columns along with the account data, so a cached row
     * keeps the last values received for them.
     */
    @DatabaseField
    private String returnflag;

    @DatabaseField
    private String returnMsg;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public String getFundId()
    {
        return fundId;
    }

    public void setFundId(String fundId)
    {
        this.fundId = fundId;
    }

    public String getIdNumber()
    {
        return idNumber;
    }

    public void setIdNumber(String idNumber)
    {
        this.idNumber = idNumber;
    }

    public String getAddr()
    {
        return addr;
    }

    public void setAddr(String addr)
    {
        this.addr = addr;
    }

    public String getBindingId()
    {
        return bindingId;
    }

    public void setBindingId(String bindingId)
    {
        this.bindingId = bindingId;
    }

    public String getCurrentBalance()
    {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance)
    {
        this.currentBalance = currentBalance;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getProportion()
    {
        return proportion;
    }

    public void setProportion(String proportion)
    {
        this.proportion = proportion;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getPayment()
    {
        return payment;
    }

    public void setPayment(String payment)
    {
        this.payment = payment;
    }

    public String getLastPaymentDate()
    {
        return lastPaymentDate;
    }

    public void setLastPaymentDate(String lastPaymentDate)
    {
        this.lastPaymentDate = lastPaymentDate;
    }

    public String getIscurr()
    {
        return iscurr;
    }

    public void setIscurr(String iscurr)
    {
        this.iscurr = iscurr;
    }

    public List<GongjijinDetailItem> getFundList()
    {
        return fundList;
    }

    public void setFundList(List<GongjijinDetailItem> fundList)
    {
        this.fundList = fundList;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getReturnflag()
    {
        return returnflag;
    }

    public void setReturnflag(String returnflag)
    {
        this.returnflag = returnflag;
    }

    public String getReturnMsg()
    {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg)
    {
        this.returnMsg = returnMsg;
    }

    /**
     * Returns the constant above, since ORMLite ignores static fields.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

}
