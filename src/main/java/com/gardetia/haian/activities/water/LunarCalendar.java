/*
 * Turns a Gregorian date into Chinese lunar text by reading the month, day and leap flag from
 * ICU's ChineseCalendar at noon China time. getLunarDate checks festivals first, then builds the
 * month name from MONTH_NAMES and the day name through getDayName. The single shared instance
 * holds no state.
 */
package com.gardetia.haian.activities.water;

import android.os.Build;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历转农历，供日历格子显示（VcData）。换算用系统的 ICU 中国历（Android 7.0 起才有）；更早的系统上
 * 返回空串，格子里不显示农历。
 */
public class LunarCalendar {

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九",
            "十", "冬", "腊"};
    /**
     * getDayName indexes DAY_TENS by day / 10 and DAY_UNITS by day % 10 - 1.
     */
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** 农历日期按中国时间换算 */
    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");

    private static LunarCalendar instance;

    public static synchronized LunarCalendar getInstance() {
        if (instance == null) {
            instance = new LunarCalendar();
        }
        return instance;
    }

    /**
     * 取公历 year-month-day（月份 1--12）的农历。
     *
     * @param isFull       true 返回“X月X”（如“正月初五”，闰月为“闰四月初五”）；false 只返回日（如“初五”），
     *                     初一返回月名（如“正月”）
     * @param showFestival true 时，逢农历节日（春节、元宵、端午、七夕、中秋、重阳、腊八、小年、除夕）返回节日名
     */
    public String getLunarDate(int year, int month, int day, boolean isFull, boolean showFestival) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        GregorianCalendar solar = new GregorianCalendar(CHINA);
        // clear() zeroes the fields that set() leaves out, such as milliseconds, so the instant is
        // exactly noon in the zone the lunar calendar reads.
        solar.clear();
        // Calendar accepts an out-of-range day and rolls it into the next month, as VcData's
        // trailing cells need.
        solar.set(year, month - 1, day, 12, 0, 0);

        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(
                android.icu.util.TimeZone.getTimeZone("GMT+08:00"));
        lunar.setTimeInMillis(solar.getTimeInMillis());
        // ICU months are zero-based, so adding 1 gives 1 to 12, which is one more than the index
        // into MONTH_NAMES.
        int lunarMonth = lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1;
        int lunarDay = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;

        // Festivals are matched only outside leap months, so the fifth day of a leap fifth month
        // reads 闰五月初五 or 初五, not 端午.
        if (showFestival && !leap) {
            String festival = getFestival(lunarMonth, lunarDay,
                    lunar.getActualMaximum(android.icu.util.ChineseCalendar.DAY_OF_MONTH));
            if (festival != null) {
                return festival;
            }
        }
        String monthName = (leap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
        if (isFull) {
            return monthName + getDayName(lunarDay);
        }
        // In short form the first day shows the month, such as 正月, and any other day shows the
        // day, such as 初五.
        return lunarDay == 1 ? monthName : getDayName(lunarDay);
    }

    /** 农历日的写法：初一……初十、十一……二十、廿一……三十 */
    public static String getDayName(int lunarDay) {
        // Days 10, 20 and 30 need their own names because day % 10 - 1 would be -1 for them.
        // Otherwise 15 gives 十 + 五 = 十五 and 23 gives 廿三.
        switch (lunarDay) {
            case 10:
                return "初十";
            case 20:
                return "二十";
            case 30:
                return "三十";
            default:
                return DAY_TENS[lunarDay / 10] + DAY_UNITS[lunarDay % 10 - 1];
        }
    }

    private static String getFestival(int lunarMonth, int lunarDay, int daysInMonth) {
        if (lunarMonth == 1 && lunarDay == 1) {
            return "春节";
        } else if (lunarMonth == 1 && lunarDay == 15) {
            return "元宵";
        } else if (lunarMonth == 5 && lunarDay == 5) {
            return "端午";
        } else if (lunarMonth == 7 && lunarDay == 7) {
            return "七夕";
        } else if (lunarMonth == 8 && lunarDay == 15) {
            return "中秋";
        } else if (lunarMonth == 9 && lunarDay == 9) {
            return "重阳";
        } else if (lunarMonth == 12 && lunarDay == 8) {
            return "腊八";
        } else if (lunarMonth == 12 && lunarDay == 23) {
            return "小年";
        } else if (lunarMonth == 12 && lunarDay == daysInMonth) {
            return "除夕";
        }
        return null;
    }
}
