package com.ixlavik.intelligenceportal.model.my.socialInsurance;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 社保 (taskId 22 reply body); rows are kept per user. The five insurance items are not
 * columns, they are saved as SocialItem rows.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "SocialInsuranceMain")
public class SocialInsuranceMain
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    private SocialItem pension;

    private SocialItem medical;

    private SocialItem unemployment;

    private SocialItem injury;

    private SocialItem bear;

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public SocialItem getPension()
    {
        return pension;
    }

    public SocialItem getMedical()
    {
        return medical;
    }

    public SocialItem getUnemployment()
    {
        return unemployment;
    }

    public SocialItem getInjury()
    {
        return injury;
    }

    public SocialItem getBear()
    {
        return bear;
    }
}
