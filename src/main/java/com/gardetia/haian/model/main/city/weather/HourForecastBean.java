package com.gardetia.haian.model.main.city.weather;

/**
 * One hour of the 24-hour forecast ("forecast24Hour.data", code 100044). Gson fills it, so the
 * field names are the JSON keys: BJ_DATETIME is "yyyy-MM-dd HH:mm:ss" Beijing time, T the
 * temperature as an integer string, Ws the wind force such as "3级", WhetherCode the weather code
 * and WhetherName its name.
 */
public class HourForecastBean {
    private String BJ_DATETIME;
    private String T;
    private String Ws;
    private String WhetherCode;
    private String WhetherName;

    public String getBJ_DATETIME() {
        return BJ_DATETIME;
    }

    public void setBJ_DATETIME(String BJ_DATETIME) {
        this.BJ_DATETIME = BJ_DATETIME;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public String getWs() {
        return Ws;
    }

    public void setWs(String ws) {
        Ws = ws;
    }

    public String getWhetherCode() {
        return WhetherCode;
    }

    public void setWhetherCode(String whetherCode) {
        WhetherCode = whetherCode;
    }

    public String getWhetherName() {
        return WhetherName;
    }

    public void setWhetherName(String whetherName) {
        WhetherName = whetherName;
    }
}
