/*
 * Holds one provident-fund detail row as ORMLite columns: the owning user, amount, balance,
 * business info and type, two dates, and the unit with its unit account, each through plain
 * accessors. Every value is a String, so the getters return exactly what was stored and nothing
 * here converts, parses or checks it.
 */
package com.ixlavik.intelligenceportal.model.my.gongjijin;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条公积金明细. Every column is text; saveFundEntity stores the values AES-encrypted.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "GongjijinDetailItem")
public class GongjijinDetailItem
{
    /**
     * ORMLite assigns this key on insert and it stays 0 on a new object until then; setID lets
     * code point an object at an existing row before an update or delete.
     */
    @DatabaseField(generatedId = true)
    private int ID;

    /**
     * The class has only a setter for the owning user, so the column is written here and not read
     * back through this class.
     */
    @DatabaseField
    private String _user;

    /**
     * Amount is text, so any arithmetic on it needs parsing by the caller.
     */
    @DatabaseField
    private String amount;

    /**
     * Balance is text as well and is stored as given, with no link to amount checked here.
     */
    @DatabaseField
    private String balance;

    @DatabaseField
    private String bizInfo;

    @DatabaseField
    private String bizType;

    /**
     * Both date fields are plain strings; no format is enforced, so comparing or sorting them is
     * up to callers.
     */
    @DatabaseField
    private String createDate;

    @DatabaseField
    private String transactionDate;

    @DatabaseField
    private String unit;

    @DatabaseField
    private String unitAccount;

    public int getID()
    {
        return ID;
    }

    public void setID(int iD)
    {
        this.ID = iD;
    }

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public String getBizInfo()
    {
        return bizInfo;
    }

    public void setBizInfo(String bizInfo)
    {
        this.bizInfo = bizInfo;
    }

    public String getBizType()
    {
        return bizType;
    }

    public void setBizType(String bizType)
    {
        this.bizType = bizType;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getTransactionDate()
    {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate)
    {
        this.transactionDate = transactionDate;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getUnitAccount()
    {
        return unitAccount;
    }

    public void setUnitAccount(String unitAccount)
    {
        this.unitAccount = unitAccount;
    }
}
