package com.ixlavik.intelligenceportal.model.family.fee;

import java.io.Serializable;

/**
 * 缴费单位 (companyList of 100074): the id sent as companyId when an account is bound, and the
 * name shown. Passed between the bind screen and the company picker as the "company" extra.
 */
public class CompanyItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
