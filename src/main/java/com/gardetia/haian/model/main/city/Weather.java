/*
 * Holds an air quality value and a nested temperature object, all kept as strings. Temp is a
 * non-static inner class, so building one outside needs weather.new Temp(). Day and night
 * temperatures are text, so any numeric use needs parsing by the caller.
 */
package com.gardetia.haian.model.main.city;

public class Weather {

    private String aqi;
    private Temp temperature;

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public Temp getTemperature() {
        return temperature;
    }

    public void setTemperature(Temp temperature) {
        this.temperature = temperature;
    }

    public class Temp {
        private String code;
        private String dayTemper;
        private String nightTemper;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDayTemper() {
            return dayTemper;
        }

        public void setDayTemper(String dayTemper) {
            this.dayTemper = dayTemper;
        }

        public String getNightTemper() {
            return nightTemper;
        }

        public void setNightTemper(String nightTemper) {
            this.nightTemper = nightTemper;
        }
    }
}
