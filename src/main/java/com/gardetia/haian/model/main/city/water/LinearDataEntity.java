package com.gardetia.haian.model.main.city.water;

/**
 * One day of the blood pressure / blood sugar line chart: the low and the high reading of that
 * date. A reading of 0 or less is not drawn.
 */
public class LinearDataEntity
{
    private String date;

    private double lowValue;

    private double heighValue;

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public double getLowValue()
    {
        return lowValue;
    }

    public void setLowValue(double lowValue)
    {
        this.lowValue = lowValue;
    }

    public double getHeighValue()
    {
        return heighValue;
    }

    public void setHeighValue(double heighValue)
    {
        this.heighValue = heighValue;
    }
}
