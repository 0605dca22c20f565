/*
 * Holds one day's forecast record as plain String fields. Each field is read and written through
 * its own getter and setter, with no conversion or validation. Every field stays null until its
 * setter is called. Values such as TempMin, TempMax, Year and Month are kept as text, so a caller
 * that needs numbers must parse them itself. The class keeps no other state, and none of its
 * methods depend on one another.
 */
package com.gardetia.haian.model.main.city.weather;

public class SevenDaysBean {
    /**
     * Field names keep their mixed upper and lower case. Setters such as setAreaID take a
     * lower-case parameter and assign the field without this., which works only because the two
     * names differ in case.
     */
    private String AreaID;

    public String getMonthday() {
        return monthday;
    }

    /**
     * The parameter has exactly the field's name, so this. is required here; without it the
     * assignment would only overwrite the parameter and the field would stay null.
     */
    public void setMonthday(String monthday) {
        this.monthday = monthday;
    }

    private String monthday;

    public String getWindB() {
        return WindB;
    }

    public void setWindB(String windB) {
        WindB = windB;
    }

    private String WindB;
    /**
     * Day, Month and Year are three separate strings next to monthday and weekday; nothing here
     * keeps them consistent with one another.
     */
    private String Day;

    public String getWind() {
        return Wind;
    }

    public void setWind(String wind) {
        Wind = wind;
    }

    private String Wind;
    private String vc_times;
    private String Year;

    public String getWindA() {
        return WindA;
    }

    public void setWindA(String windA) {
        WindA = windA;
    }

    private String WindA;
    private String enddate;
    private String WeatherICON;

    public String getWeatherNICON() {
        return WeatherNICON;
    }

    public void setWeatherNICON(String weatherNICON) {
        WeatherNICON = weatherNICON;
    }

    private String WeatherNICON;

    /**
     * Minimum and maximum temperatures are independent strings; nothing here checks that TempMin
     * is not above TempMax or that either is numeric.
     */
    public String getTempMin() {
        return TempMin;
    }

    public void setTempMin(String tempMin) {
        TempMin = tempMin;
    }

    private String TempMin;
    private String startdate;
    private String LastDateTime;
    private String Weather;

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    private String weekday;
    private String Month;
    private String startforetime;

    public String getTempMax() {
        return TempMax;
    }

    public void setTempMax(String tempMax) {
        TempMax = tempMax;
    }

    private String TempMax;

    public String getLastDateTime() {
        return LastDateTime;
    }

    public void setLastDateTime(String lastDateTime) {
        LastDateTime = lastDateTime;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getWeather() {
        return Weather;
    }

    public void setWeather(String weather) {
        Weather = weather;
    }

    public String getVc_times() {
        return vc_times;
    }

    public void setVc_times(String vc_times) {
        this.vc_times = vc_times;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getStartforetime() {
        return startforetime;
    }

    public void setStartforetime(String startforetime) {
        this.startforetime = startforetime;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getWeatherICON() {
        return WeatherICON;
    }

    public void setWeatherICON(String weatherICON) {
        WeatherICON = weatherICON;
    }
}
