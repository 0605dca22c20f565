package com.ixlavik.intelligenceportal.model.family;

/**
 * A fee company (water, gas or electricity): its code and name.
 */
public class CompanyEntity
{
    private String companyCode;

    private String companyName;

    public CompanyEntity(String companyCode, String companyName)
    {
        this.companyCode = companyCode;
        this.companyName = companyName;
    }
}
