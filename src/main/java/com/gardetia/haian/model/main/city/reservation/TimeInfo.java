/*
 * Holds one bookable slot of a day together with that day's full slot list, all values as Strings.
 * The top-level startTime, endTime and surplusNumber repeat fields of Time, and nothing ties them
 * to an entry of timeList, so keeping them in step is up to whoever fills the object. Unlike
 * ResSuccessInfo and SectionInfo, neither TimeInfo nor Time implements Serializable.
 */
package com.gardetia.haian.model.main.city.reservation;

import java.util.List;

/**
 * 一个可预约时段 (100066): the day (dateInfo "yyyy-MM-dd", weekDay) with one of its slots
 * (startTime / endTime "HH:mm", surplusNumber the places left, an integer string). timeList keeps
 * the day's whole parsed slot list.
 */
public class TimeInfo {
    private String dateInfo;
    private String weekDay;
    private String startTime;
    private String endTime;
    private String surplusNumber;
    /**
     * Stores the caller's list reference, not a copy, so several TimeInfo objects for the same day
     * can share one list.
     */
    private List<Time> timeList;

    public String getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSurplusNumber() {
        return surplusNumber;
    }

    public void setSurplusNumber(String surplusNumber) {
        this.surplusNumber = surplusNumber;
    }

    public List<Time> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<Time> timeList) {
        this.timeList = timeList;
    }

    /** One entry of timeList as the server sends it */
    public static class Time {
        private String startTime;
        private String endTime;
        private String surplusNumber;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getSurplusNumber() {
            return surplusNumber;
        }

        public void setSurplusNumber(String surplusNumber) {
            this.surplusNumber = surplusNumber;
        }
    }
}
