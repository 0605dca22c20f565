/*
 * Holds one chart bar: a date label, a value and an int type code matched against the TYPE_
 * constants.
 */
package com.gardetia.haian.model.main.city.water;

/**
 * One bar of the BMI / body temperature chart. dataType picks the colours: 0 BMI, 1 体温.
 */
public class BlockDataEntity
{
    public static final int TYPE_BMI = 0;
    public static final int TYPE_TEMPERATURE = 1;

    private String date;

    private double value;

    /**
     * An int field defaults to 0, so an entity whose type is never set counts as TYPE_BMI.
     */
    private int dataType;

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

    public int getDataType()
    {
        return dataType;
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }
}
