package com.gardetia.haian.model.main.city.water;

/**
 * One air-quality reading of a year's series (GraphicsEntity.setData keys the series by name).
 */
public class Aqi4Year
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
