package com.gardetia.haian.model.main.city.water;

/**
 * One point of a water, electricity or gas chart: the period label drawn under it and the value
 * (amount in 元) that sets its height.
 */
public class GrapDataEntity
{
    private String date;

    private double value;

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }
}
