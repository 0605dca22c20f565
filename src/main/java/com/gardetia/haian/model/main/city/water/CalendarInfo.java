package com.gardetia.haian.model.main.city.water;

/**
 * One cell of the month grid VcData builds: the Gregorian date, flags ("1" = yes, "0" = no) and
 * the texts shown in the cell (星期X and the lunar date).
 */
public class CalendarInfo
{
    private String year;

    private String month;

    private String day;

    /** "1" when the cell is today */
    private String isToday;

    /** "1" when the cell is the chosen day */
    private String isSelect;

    /** "1" when the day carries a note / event */
    private String isMark;

    /** "1" when the day belongs to the month shown, "0" for the neighbouring months' days */
    private String isCurMonth;

    /** 星期X */
    private String week;

    /** 农历 */
    private String lunar;

    public CalendarInfo(String year, String month, String day, String isToday, String isSelect,
            String isMark, String isCurMonth, String week, String lunar)
    {
        this.year = year;
        this.month = month;
        this.day = day;
        this.isToday = isToday;
        this.isSelect = isSelect;
        this.isMark = isMark;
        this.isCurMonth = isCurMonth;
        this.week = week;
        this.lunar = lunar;
    }

    public String getYear()
    {
        return year;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    public String getMonth()
    {
        return month;
    }

    public void setMonth(String month)
    {
        this.month = month;
    }

    public String getDay()
    {
        return day;
    }

    public void setDay(String day)
    {
        this.day = day;
    }

    public String getIsToday()
    {
        return isToday;
    }

    public void setIsToday(String isToday)
    {
        this.isToday = isToday;
    }

    public String getIsSelect()
    {
        return isSelect;
    }

    public void setIsSelect(String isSelect)
    {
        this.isSelect = isSelect;
    }

    public String getIsMark()
    {
        return isMark;
    }

    public void setIsMark(String isMark)
    {
        this.isMark = isMark;
    }

    public String getIsCurMonth()
    {
        return isCurMonth;
    }

    public void setIsCurMonth(String isCurMonth)
    {
        this.isCurMonth = isCurMonth;
    }

    public String getWeek()
    {
        return week;
    }

    public void setWeek(String week)
    {
        this.week = week;
    }

    public String getLunar()
    {
        return lunar;
    }

    public void setLunar(String lunar)
    {
        this.lunar = lunar;
    }
}
