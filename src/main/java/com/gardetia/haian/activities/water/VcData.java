/*
 * Builds month grids of CalendarInfo cells for a calendar view, with lunar dates from
 * LunarCalendar and Chinese weekday labels. A lazily created shared instance uses static today
 * fields, refreshed on each getInstance call, and static cur fields that hold the month being
 * browsed. getPreList and getNextList move that month and rebuild the grid, while showPreList and
 * showNextList build a neighbouring month without moving it. calendar does the work: it pads the
 * month with closing days of the previous month so rows start on Sunday, adds days of the next
 * month at the end, and stores the result in list_info.
 */
package com.gardetia.haian.activities.water;

import com.gardetia.haian.model.main.city.water.CalendarInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 日历数据
 */
public class VcData {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static VcData vcData;
    /**
     * Refreshed from the clock on every getInstance call; todayWeek runs from 0 for Sunday to 6
     * for Saturday.
     */
    private static int todayYear;
    private static int todayMonth;
    private static int todayDay;
    private static int todayWeek;
    /**
     * The browsed month, 1-based, set to today only when the instance is first built and changed
     * afterwards by the navigation methods.
     */
    public static int curYear;
    public static int curMonth;
    public static int curDay;
    private String isToday;
    public List<CalendarInfo> list_info;
    /**
     * Filled by calendar with the day counts of the shown month and of the month before it.
     */
    public int curDaysNum;
    public int preDaysNum;
    /**
     * Weekday of the first and last day of the shown month as returned by getDayOfWeek, so 7 means
     * Sunday.
     */
    public int curFirstWeek;

    public int curLastWeek;

    /**
     * The today fields update on every call, so a date change is picked up, while the cur fields
     * are seeded only on first creation, so later calls keep the browsed month.
     */
    public static VcData getInstance() {
        Calendar c = Calendar.getInstance();
        todayYear = c.get(Calendar.YEAR);
        todayMonth = (c.get(Calendar.MONTH) + 1);
        todayDay = c.get(Calendar.DAY_OF_MONTH);
        todayWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (vcData == null) {
            vcData = new VcData();
            setCurYear(todayYear);
            setCurMonth(todayMonth);
            setCurDay(todayDay);
        }
        return vcData;
    }

    /**
     * Builds the grid for month m of year y; d is not read. Cells are added in this order: leading
     * days, the month's days, trailing days up to Saturday, then one more week when there are
     * fewer than 42 cells. Example: a 30-day month starting on Wednesday gives curFirstWeek 3 and
     * curLastWeek 4, so 3 + 30 + 2 = 35 cells, then 7 more for 42.
     */
    public List<CalendarInfo> calendar(int y, int m, int d) {
        int pm;
        int nm;
        int py, ny;
        isToday = "0";
        curDaysNum = getMonthTotalDays(y, m);
        pm = m - 1;
        nm = m + 1;
        // January takes its leading days from December of the previous year.
        if (pm == 0) {
            py = y - 1;
            pm = 12;
            preDaysNum = getMonthTotalDays(py, pm);
        } else {
            py = y;
            preDaysNum = getMonthTotalDays(py, pm);
        }

        // December's trailing days come from January of the next year.
        if (m == 12) {
            nm = 1;
            ny = y + 1;
        } else {
            ny = y;
        }
        curFirstWeek = getDayOfWeek(String.valueOf(y), String.valueOf(m), "1");
        curLastWeek = getDayOfWeek(String.valueOf(y), String.valueOf(m),
                String.valueOf(curDaysNum));
        list_info = new ArrayList<CalendarInfo>();

        // A Sunday start (7) needs no leading days because rows begin on Sunday; otherwise
        // curFirstWeek days are taken, ending at preDaysNum, e.g. a Wednesday start after a 31-day
        // month adds 29, 30 and 31.
        if(curFirstWeek !=7){
            for (int i =curFirstWeek; i>0; i--) {
                isToday = "0";
                LunarCalendar calendar = LunarCalendar.getInstance();
                String str = calendar.getLunarDate(py, pm, preDaysNum - i + 1, false,false);
                // The seventh argument is 1 for cells in the shown month and 0 for padding cells.
                CalendarInfo calendarInfo = new CalendarInfo(String.valueOf(py),
                        String.valueOf(pm), String.valueOf(preDaysNum - i + 1),
                        isToday, "0","0", "0", "星期"
                        + getWeekByDay(getDayOfWeek(String.valueOf(py),
                        String.valueOf(pm),
                        String.valueOf(preDaysNum - i + 1))), str);
                list_info.add(calendarInfo);
            }
        }

        for (int i = 1; i <= curDaysNum; i++) {
            // Only the cell matching today's year, month and day gets isToday set to 1.
            if ((i == todayDay) && (y == todayYear) && m == todayMonth) {
                isToday = "1";
            } else {
                isToday = "0";
            }
            LunarCalendar calendar = LunarCalendar.getInstance();
            String str = calendar.getLunarDate(y, m, i, false,false);
            CalendarInfo calendarInfo = new CalendarInfo(String.valueOf(y),
                    String.valueOf(m), String.valueOf(i), isToday,"0", "0", "1", "星期"
                    + getWeekByDay(getDayOfWeek(String.valueOf(y),
                    String.valueOf(m), String.valueOf(i))), str);
            list_info.add(calendarInfo);
        }

        // Fills up to Saturday: a month ending on Saturday (6) adds none, and one ending on Sunday
        // (7 % 7 = 0) adds six.
        for (int i = 1; i <= 6 - (curLastWeek % 7); i++) {
            isToday = "0";
            LunarCalendar calendar = LunarCalendar.getInstance();
            String str = calendar.getLunarDate(ny, nm, i, false,false);
            CalendarInfo calendarInfo = new CalendarInfo(String.valueOf(ny),
                    String.valueOf(nm), String.valueOf(i), isToday,
                    "0", "0", "0", "星期"
                    + getWeekByDay(getDayOfWeek(String.valueOf(ny),
                    String.valueOf(nm), String.valueOf(i))), str);
            list_info.add(calendarInfo);
        }
        // A 35-cell grid grows to 42, while a 28-cell month (28 days starting on Sunday) grows
        // only to 35; day numbers continue after the trailing days, e.g. from 3 when two were
        // added.
        if(list_info.size()<42){
            for (int i = 1; i <= 7; i++) {
                isToday = "0";
                LunarCalendar calendar = LunarCalendar.getInstance();
                String str = calendar.getLunarDate(ny, nm, 6 - (curLastWeek % 7)+i, false,false);
                CalendarInfo calendarInfo = new CalendarInfo(String.valueOf(ny),
                        String.valueOf(nm), String.valueOf(6 - (curLastWeek % 7)+i), isToday,
                        "0", "0", "0", "星期"
                        + getWeekByDay(getDayOfWeek(String.valueOf(ny),
                        String.valueOf(nm), String.valueOf(6 - (curLastWeek % 7)+i))), str);
                list_info.add(calendarInfo);
            }
        }


        return list_info;
    }

    /**
     * 取指定日期前一天的 Calendar.DAY_OF_WEEK 值，即 1 表示周一，7 表示周日
     */
    public static int getDayOfWeek(String year, String month, String day) {
        // Relies on Calendar's default leniency: day 0 rolls back to the last day of the previous
        // month, so the first of a month still works.
        GregorianCalendar d = (GregorianCalendar) Calendar.getInstance();
        d.set(Calendar.YEAR, Integer.valueOf(year));
        d.set(Calendar.MONTH, Integer.valueOf(month) - 1);
        d.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day) - 1);
        return d.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 解析 yyyy-MM-dd 格式的日期，取其前一天的 Calendar.DAY_OF_WEEK 值，即 1 表示周一，7 表示周日
     */
    public static int getDayOfWeek(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar cal = (GregorianCalendar) Calendar.getInstance();
        // Date counts years from 1900 and months from 0, and the 0-based month already matches
        // Calendar.MONTH.
        cal.set(Calendar.YEAR, Integer.valueOf(d.getYear()) + 1900);
        cal.set(Calendar.MONTH, Integer.valueOf(d.getMonth()));
        cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(d.getDate()) - 1);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取某年某个月有多少天。 月份从1--12
     */
    public static int getMonthTotalDays(int year, int month) {
        // Returns 0 for a month outside 1 to 12.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                // Gregorian leap rule: 2024 gives 29, 1900 gives 28 and 2000 gives 29.
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    return 29;
                } else {
                    return 28;
                }
            default:
                return 0;
        }
    }

    /**
     * Rebuilds the grid for the given date and returns the same list that calendar stored.
     */
    public List<CalendarInfo> getList_info(int year, int month, int date) {
        calendar(year, month, date);
        return list_info;
    }

    /**
     * Moves the browsed year and month back to today's; curDay is left unchanged.
     */
    public List<CalendarInfo> getTodayList() {
        setCurYear(todayYear);
        setCurMonth(todayMonth);
        return calendar(todayYear, todayMonth, todayDay);
    }

    /**
     * Steps the browsed month back, wrapping from January to December of the previous year, and
     * builds that grid.
     */
    public List<CalendarInfo> getPreList() {
        if (curMonth == 1) {
            setCurMonth(12);
            setCurYear(curYear - 1);
        } else {
            setCurMonth(curMonth - 1);
        }
        return calendar(curYear, curMonth, 1);
    }

    /**
     * Steps the browsed month forward, wrapping from December to January of the next year.
     */
    public List<CalendarInfo> getNextList() {
        if (curMonth == 12) {
            setCurMonth(1);
            setCurYear(curYear + 1);
        } else {
            setCurMonth(curMonth + 1);
        }
        return calendar(curYear, curMonth, 1);
    }

    /**
     * Builds the previous month's grid without changing curYear or curMonth.
     */
    public List<CalendarInfo> showPreList() {
        int month;
        int year;
        if (curMonth == 1) {
            month = 12;
            year = curYear - 1;
        } else {
            month = curMonth - 1;
            year = curYear;
        }
        return calendar(year, month, 1);
    }

    public List<CalendarInfo> showNextList() {
        int month;
        int year;
        if (curMonth == 12) {
            month = 1;
            year = curYear + 1;
        } else {
            month = curMonth + 1;
            year = curYear;
        }
        return calendar(year, month, 1);
    }

    public int getTodayYear() {
        return todayYear;
    }

    /**
     * Writes the shared static field, which the next getInstance call overwrites with the clock's
     * value.
     */
    public void setTodayYear(int todayYear) {
        this.todayYear = todayYear;
    }

    public int getTodayMonth() {
        return todayMonth;
    }

    public void setTodayMonth(int todayMonth) {
        this.todayMonth = todayMonth;
    }

    public int getTodayDay() {
        return todayDay;
    }

    public void setTodayDay(int todayDay) {
        this.todayDay = todayDay;
    }

    public int getTodayWeek() {
        return todayWeek;
    }

    public void setTodayWeek(int todayWeek) {
        this.todayWeek = todayWeek;
    }


    public int getCurYear() {
        return curYear;
    }

    public static void setCurYear(int curYear) {
        VcData.curYear = curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public static void setCurMonth(int curMonth) {
        VcData.curMonth = curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public static void setCurDay(int curDay) {
        VcData.curDay = curDay;
    }


    /**
     * Maps getDayOfWeek results to Chinese weekday characters; 7, which getDayOfWeek returns for
     * Sunday, falls to the default and keeps 日, as 0 does.
     */
    public String getWeekByDay(int week_num) {
        String week = "日";
        switch (week_num) {
            case 1:
                week = "一";
                break;
            case 2:
                week = "二";
                break;
            case 3:
                week = "三";
                break;
            case 4:
                week = "四";
                break;
            case 5:
                week = "五";
                break;
            case 6:
                week = "六";
                break;
            case 0:
                week = "日";
                break;
            default:
                break;
        }
        return week;
    }
}
