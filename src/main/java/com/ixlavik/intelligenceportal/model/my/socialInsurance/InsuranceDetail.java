package com.ixlavik.intelligenceportal.model.my.socialInsurance;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 社保明细 (taskId 23 reply body); rows are kept per user. input and output are saved in
 * their own tables.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "InsuranceDetail")
public class InsuranceDetail
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    private List<InsuranceInput> input;

    private List<InsuranceOutput> output;

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public List<InsuranceInput> getInput()
    {
        return input;
    }

    public List<InsuranceOutput> getOutput()
    {
        return output;
    }
}
