package com.gardetia.haian.activities.weather;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Layout of one hour in Today24HourView: its wind box, time label, wind force, temperature and
 * the curve point for it, and the weather icon (-1 when the icon repeats the one before).
 */
public class HourItem {
    public Rect windyBoxRect;
    public String time;
    public int windy;
    public int temperature;
    public Point tempPoint;
    public int res = -1;
    public String weather;
}
