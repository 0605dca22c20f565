/*
 * Turns weather codes into Chinese weather names, drawable ids for small icons, large icons and
 * posters, and turns an air quality index into a color resource. Each code lookup rebuilds its
 * table on every call, turns the argument into text with "" + st so that null becomes "null" and
 * just misses, and returns a fixed fallback when the key is absent. The 24-hour icon and
 * large-icon lookups ask getCurrentTime whether the hour is at night and then swap in night
 * artwork for a few codes. Callers share one instance through getInstance.
 */
package com.ixlavik.intelligenceportal.utils;

import com.ixlavik.intelligenceportal.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 转换天气工具类 包括天气模式转换，转换显示图标，转换背景图标
 */
public class WeatherChanger {
    /**
     * Holds the name table built by the most recent change call; every other lookup declares its
     * own local map under the same name, so this field is not read outside change.
     */
    private Map map;
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static WeatherChanger weatherChanger;

    /**
     * Maps a two-character code, or a three-character code whose first character is dropped, to a
     * Chinese name. For example, "07" and "d07" both give 小雨, while "7" gives 未知天气.
     */
    public String change(String st) {
        map = new HashMap();
        map.put("00", "晴");
        map.put("01", "多云");
        map.put("02", "阴");
        map.put("03", "阵雨");
        map.put("04", "雷阵雨");
        map.put("05", "雷阵雨伴有冰雹");
        map.put("06", "雨夹雪");
        map.put("07", "小雨");
        map.put("08", "中雨");
        map.put("09", "大雨");
        map.put("10", "暴雨");
        map.put("11", "大暴雨");
        map.put("12", "特大暴雨");
        map.put("13", "阵雪");
        map.put("14", "小雪");
        map.put("15", "中雪");
        map.put("16", "大雪");
        map.put("17", "暴雪");
        map.put("18", "雾");
        map.put("19", "冻雨");
        map.put("20", "沙尘暴");
        map.put("21", "小到中雨");
        map.put("22", "中到大雨");
        map.put("23", "大到暴雨");
        map.put("24", "暴雨到大暴雨");
        map.put("25", "大暴雨到特大暴雨");
        map.put("26", "小到中雪");
        map.put("27", "中到大雪");
        map.put("28", "大到暴雪");
        map.put("29", "浮尘");
        map.put("30", "扬沙");
        map.put("31", "强沙尘暴");
        map.put("32", "雨");
        map.put("33", "雪");
        // 53 霾
        // 99 无
        map.put("53", "霾");
        map.put("99", "无");
        // Concatenating with "" means a null argument becomes the four-character text "null". It
        // is neither stripped nor found, so the call returns 未知天气 instead of throwing.
        String ss = "" + st;
        // Holds the lookup key; it stays equal to the input unless the length check below shortens
        // it.
        String sss = "" + ss;
        // 三位代码去掉首字符（如昼夜前缀）后再查找
        if (ss.length() == 3) {
            // Any first character is dropped, not only a day or night letter, so "x01" also yields
            // 多云 and "n99" yields 无.
            sss = ss.substring(1);
        }
        if (map.containsKey(sss)) {
            return (String) map.get(sss);
        } else {
            // Codes missing from the table, such as "34" or a four-character string, end here.
            return "未知天气";
        }

    }


    /**
     * 单例方法
     *
     * @return
     */
    public static WeatherChanger getInstance() {
        if (weatherChanger == null) {
            weatherChanger = new WeatherChanger();
        }
        return weatherChanger;
    }

    /**
     * Expects the full three-character key with a d or n prefix. The drawable names drop the
     * leading zero, so "d07" gives w_d7 and "n00" gives w_n0. A bare "07" has no entry and falls
     * to w_unknow, and code 99 has no icon in either half.
     */
    public int getNewWeatherImgId(String st) {
        Map map = new HashMap();
        map.put("d00", R.drawable.w_d0);
        map.put("d01", R.drawable.w_d1);
        map.put("d02", R.drawable.w_d2);
        map.put("d03", R.drawable.w_d3);
        map.put("d04", R.drawable.w_d4);
        map.put("d05", R.drawable.w_d5);
        map.put("d06", R.drawable.w_d6);
        map.put("d07", R.drawable.w_d7);
        map.put("d08", R.drawable.w_d8);
        map.put("d09", R.drawable.w_d9);
        map.put("d10", R.drawable.w_d10);
        map.put("d11", R.drawable.w_d11);
        map.put("d12", R.drawable.w_d12);
        map.put("d13", R.drawable.w_d13);
        map.put("d14", R.drawable.w_d14);
        map.put("d15", R.drawable.w_d15);
        map.put("d16", R.drawable.w_d16);
        map.put("d17", R.drawable.w_d17);
        map.put("d18", R.drawable.w_d18);
        map.put("d19", R.drawable.w_d19);
        map.put("d20", R.drawable.w_d20);
        map.put("d21", R.drawable.w_d21);
        map.put("d22", R.drawable.w_d22);
        map.put("d23", R.drawable.w_d23);
        map.put("d24", R.drawable.w_d24);
        map.put("d25", R.drawable.w_d25);
        map.put("d26", R.drawable.w_d26);
        map.put("d27", R.drawable.w_d27);
        map.put("d28", R.drawable.w_d28);
        map.put("d29", R.drawable.w_d29);
        map.put("d30", R.drawable.w_d30);
        map.put("d31", R.drawable.w_d31);
        map.put("d32", R.drawable.w_d32);
        map.put("d33", R.drawable.w_d33);
        map.put("d53", R.drawable.w_d53);
        map.put("n00", R.drawable.w_n0);
        map.put("n01", R.drawable.w_n1);
        map.put("n02", R.drawable.w_n2);
        map.put("n03", R.drawable.w_n3);
        map.put("n04", R.drawable.w_n4);
        map.put("n05", R.drawable.w_n5);
        map.put("n06", R.drawable.w_n6);
        map.put("n07", R.drawable.w_n7);
        map.put("n08", R.drawable.w_n8);
        map.put("n09", R.drawable.w_n9);
        map.put("n10", R.drawable.w_n10);
        map.put("n11", R.drawable.w_n11);
        map.put("n12", R.drawable.w_n12);
        map.put("n13", R.drawable.w_n13);
        map.put("n14", R.drawable.w_n14);
        map.put("n15", R.drawable.w_n15);
        map.put("n16", R.drawable.w_n16);
        map.put("n17", R.drawable.w_n17);
        map.put("n18", R.drawable.w_n18);
        map.put("n19", R.drawable.w_n19);
        map.put("n20", R.drawable.w_n20);
        map.put("n21", R.drawable.w_n21);
        map.put("n22", R.drawable.w_n22);
        map.put("n23", R.drawable.w_n23);
        map.put("n24", R.drawable.w_n24);
        map.put("n25", R.drawable.w_n25);
        map.put("n26", R.drawable.w_n26);
        map.put("n27", R.drawable.w_n27);
        map.put("n28", R.drawable.w_n28);
        map.put("n29", R.drawable.w_n29);
        map.put("n30", R.drawable.w_n30);
        map.put("n31", R.drawable.w_n31);
        map.put("n32", R.drawable.w_n32);
        map.put("n33", R.drawable.w_n33);
        map.put("n53", R.drawable.w_n53);

        String ss = "" + st;
        // The key is matched exactly, with no trimming or case folding, so "D07" also returns
        // w_unknow.
        if (map.containsKey(ss)) {
            return (int) map.get(ss);
        } else {
            return R.drawable.w_unknow;
        }
    }

    /**
     * 获取未来24小时天气图标
     *
     * @param st
     * @return
     */
    public int getNewWeather24ImgId(String st, String currentHour) {
        // Bare two-digit codes get day icons. Range codes reuse the single-level icons, so 21
        // gives w_d7 and 26 gives w_d14, and 32, 33 and 53 all share w_d2. Keys with an n prefix
        // go straight to their night icons and skip the hour check's overrides.
        Map map = new HashMap();
        // 晴
        map.put("00", R.drawable.w_d0);
        // 多云
        map.put("01", R.drawable.w_d1);
        // 阴
        map.put("02", R.drawable.w_d2);
        // 阵雨
        map.put("03", R.drawable.w_d3);
        // 雷阵雨
        map.put("04", R.drawable.w_d4);
        // 雷阵雨伴有冰雹
        map.put("05", R.drawable.w_d5);
        // 雨夹雪
        map.put("06", R.drawable.w_d6);
        // 小雨
        map.put("07", R.drawable.w_d7);
        // 中雨
        map.put("08", R.drawable.w_d8);
        // 大雨
        map.put("09", R.drawable.w_d9);
        // 暴雨
        map.put("10", R.drawable.w_d10);
        // 大暴雨
        map.put("11", R.drawable.w_d11);
        // 特大暴雨
        map.put("12", R.drawable.w_d12);
        // 阵雪
        map.put("13", R.drawable.w_d13);
        // 小雪
        map.put("14", R.drawable.w_d14);
        // 中雪
        map.put("15", R.drawable.w_d15);
        // 大雪
        map.put("16", R.drawable.w_d16);
        // 暴雪
        map.put("17", R.drawable.w_d17);
        // 雾
        map.put("18", R.drawable.w_d18);
        // 冻雨
        map.put("19", R.drawable.w_d19);
        // 沙尘暴
        map.put("20", R.drawable.w_d20);
        // 小到中雨
        map.put("21", R.drawable.w_d7);
        // 中到大雨
        map.put("22", R.drawable.w_d8);
        // 大到暴雨
        map.put("23", R.drawable.w_d9);
        // 暴雨到大暴雨
        map.put("24", R.drawable.w_d10);
        // 大暴雨到特大暴雨
        map.put("25", R.drawable.w_d11);
        // 小到中雪
        map.put("26", R.drawable.w_d14);
        // 中到大雪
        map.put("27", R.drawable.w_d15);
        // 大到暴雪
        map.put("28", R.drawable.w_d16);
        // 浮尘
        map.put("29", R.drawable.w_d29);
        // 扬沙
        map.put("30", R.drawable.w_d30);
        // 强沙尘暴
        map.put("31", R.drawable.w_d31);
        // 雨
        map.put("32", R.drawable.w_d2);
        // 雪
        map.put("33", R.drawable.w_d2);
        // 霾
        map.put("53", R.drawable.w_d2);
        
        
        map.put("n00", R.drawable.w_n0);
        map.put("n01", R.drawable.w_n1);
        map.put("n02", R.drawable.w_n2);
        map.put("n03", R.drawable.w_n3);
        map.put("n04", R.drawable.w_n4);
        map.put("n05", R.drawable.w_n5);
        map.put("n06", R.drawable.w_n6);
        map.put("n07", R.drawable.w_n7);
        map.put("n08", R.drawable.w_n8);
        map.put("n09", R.drawable.w_n9);
        map.put("n10", R.drawable.w_n10);
        map.put("n11", R.drawable.w_n11);
        map.put("n12", R.drawable.w_n12);
        map.put("n13", R.drawable.w_n13);
        map.put("n14", R.drawable.w_n14);
        map.put("n15", R.drawable.w_n15);
        map.put("n16", R.drawable.w_n16);
        map.put("n17", R.drawable.w_n17);
        map.put("n18", R.drawable.w_n18);
        map.put("n19", R.drawable.w_n19);
        map.put("n20", R.drawable.w_n20);
        map.put("n21", R.drawable.w_n21);
        map.put("n22", R.drawable.w_n22);
        map.put("n23", R.drawable.w_n23);
        map.put("n24", R.drawable.w_n24);
        map.put("n25", R.drawable.w_n25);
        map.put("n26", R.drawable.w_n26);
        map.put("n27", R.drawable.w_n27);
        map.put("n28", R.drawable.w_n28);
        map.put("n29", R.drawable.w_n29);
        map.put("n30", R.drawable.w_n30);
        map.put("n31", R.drawable.w_n31);
        map.put("n32", R.drawable.w_n32);
        map.put("n33", R.drawable.w_n33);
        map.put("n53", R.drawable.w_n53);
        String ss = "" + st;
        // currentHour is parsed only after the code is found. An unknown code therefore never
        // reaches the parse, while a known code with a non-numeric hour throws
        // NumberFormatException.
        if (map.containsKey(ss)) {
        	// 夜间部分天气使用夜晚图标
        	if(getCurrentTime(currentHour)){
            	// Only 00, 01, 03 and 13 have night replacements here. For example, ("01", "20")
            	// gives w_n1, ("01", "12") gives w_d1, and ("07", "20") still gives the day icon
            	// w_d7.
            	if("00".equals(ss)){
            		return  R.drawable.w_n0;
            	}else if("01".equals(ss)){
            		return R.drawable.w_n1;
            	}else if("03".equals(ss)){
            		return R.drawable.w_n3;
            	}else if("13".equals(ss)){
            		return R.drawable.w_n13;
            	}
            }
            return (int) map.get(ss);
        } else {
            // Unknown codes fall back to the overcast day icon rather than w_unknow, unlike
            // getNewWeatherImgId.
            return R.drawable.w_d2;
        }
    }

    /**
     * 获取天气名称
     *
     * @param st
     * @return
     */
    public String getWetherName(String st) {
        // Takes the nine background codes bg01 to bg09. bg01 and bg02 both give 晴, and any other
        // input, null included, also gives 晴.
        Map map = new HashMap();
        // 晴
        map.put("bg01", "晴");
        // 晴
        map.put("bg02", "晴");
        // 多云
        map.put("bg03", "多云");
        // 阴
        map.put("bg04", "阴");
        // 雨
        map.put("bg05", "雨");
        // 雪
        map.put("bg06", "雪");
        // 霾
        map.put("bg07", "霾");
        // 雾
        map.put("bg08", "雾");
        // 风
        map.put("bg09", "风");
        String ss = "" + st;
        if (map.containsKey(ss)) {
            return (String) map.get(ss);
        } else {
            return "晴";
        }
    }

    /**
     * 获取大图标
     *
     * @param st 获取天气码
     * @return
     */
    public int getBigImgIdNew(String st) {
        // bg01 gives the night clear-sky large icon and bg02 the day one. Haze and wind use b_dm
        // and b_df, and an unknown code falls back to the day clear-sky icon.
        Map map = new HashMap();
        map.put("bg01", R.drawable.b_n0);
        map.put("bg02", R.drawable.b_d0);
        map.put("bg03", R.drawable.b_d1);
        map.put("bg04", R.drawable.b_d2);
        map.put("bg05", R.drawable.b_d7);
        map.put("bg06", R.drawable.b_d6);
        map.put("bg07", R.drawable.b_dm);
        map.put("bg08", R.drawable.b_d18);
        map.put("bg09", R.drawable.b_df);

        String ss = "" + st;
        if (map.containsKey(ss)) {
            return (int) map.get(ss);
        } else {
            return R.drawable.b_d0;
        }
    }

    /**
     * 返回天气图片id
     *
     * @param st
     * @return
     */
    public int getBigImgId(String st) {
        // Takes bare two-digit codes only. Several heavy-rain and heavy-snow levels collapse onto
        // shared images, for example 09 to 12 and 22 to 25 all give b_d10. Codes 33, 53, 99 and
        // any prefixed code fall to the b_d2 fallback.
        Map map = new HashMap();
        // 晴
        map.put("00", R.drawable.b_d0);
        // 多云
        map.put("01", R.drawable.b_d1);
        // 阴
        map.put("02", R.drawable.b_d2);
        // 阵雨
        map.put("03", R.drawable.b_d3);
        // 雷阵雨
        map.put("04", R.drawable.b_d4);
        // 雷阵雨伴有冰雹
        map.put("05", R.drawable.b_d5);
        // 雨夹雪
        map.put("06", R.drawable.b_d6);
        // 小雨
        map.put("07", R.drawable.b_d7);
        // 中雨
        map.put("08", R.drawable.b_d8);
        // 大雨
        map.put("09", R.drawable.b_d10);
        // 暴雨
        map.put("10", R.drawable.b_d10);
        // 大暴雨
        map.put("11", R.drawable.b_d10);
        // 特大暴雨
        map.put("12", R.drawable.b_d10);
        // 阵雪
        map.put("13", R.drawable.b_d16);
        // 小雪
        map.put("14", R.drawable.b_d14);
        // 中雪
        map.put("15", R.drawable.b_d17);
        // 大雪
        map.put("16", R.drawable.b_d9);
        // 暴雪
        map.put("17", R.drawable.b_d9);
        // 雾
        map.put("18", R.drawable.b_d18);
        // 冻雨
        map.put("19", R.drawable.b_d19);
        // 沙尘暴
        map.put("20", R.drawable.b_d13);
        // 小到中雨
        map.put("21", R.drawable.b_d8);
        // 中到大雨
        map.put("22", R.drawable.b_d10);
        // 大到暴雨
        map.put("23", R.drawable.b_d10);
        // 暴雨到大暴雨
        map.put("24", R.drawable.b_d10);
        // 大暴雨到特大暴雨
        map.put("25", R.drawable.b_d10);
        // 小到中雪
        map.put("26", R.drawable.b_d17);
        // 中到大雪
        map.put("27", R.drawable.b_d9);
        // 大到暴雪
        map.put("28", R.drawable.b_d9);
        // 浮尘
        map.put("29", R.drawable.b_d11);
        // 扬沙
        map.put("30", R.drawable.b_d15);
        // 强沙尘暴
        map.put("31", R.drawable.b_d12);
        // 雨
        map.put("32", R.drawable.b_d2);

        String ss = "" + st;
        if (map.containsKey(ss)) {
        	
        	// The hour comes from the device clock in the default time zone, not from a caller
        	// argument. "HH" yields 00 to 23, which is parsed to an int and turned back into text,
        	// so "07" becomes "7" before getCurrentTime parses it again.
        	int currentTime = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
            // Night overrides here cover 00, 01, 03 and 16, not 13 as in the 24-hour lookup. At
            // 22:00, "16" gives b_n16; at 10:00 it gives b_d9.
            if(getCurrentTime(currentTime+"")){
            	if("00".equals(ss)){
            		return  R.drawable.b_n0;
            	}else if("01".equals(ss)){
            		return R.drawable.b_n1;
            	}else if("03".equals(ss)){
            		return R.drawable.b_n3;
            	}else if("16".equals(ss)){
            		return R.drawable.b_n16;
            	}
            }
            // The cast unboxes the Integer stored in the raw map; this is reached only after
            // containsKey succeeds, so the value is never null.
            return (int) map.get(ss);
        } else {
            return R.drawable.b_d2;
        }
    }

    /**
     * 根据天气代码获取一个海报图资源id
     *
     * @param st
     * @return
     */
    public int getBigBgNew(String st) {
        // Every listed code and the fallback resolve to bg_d0, so the result is the same for any
        // input. The table only fixes which codes count as known.
        Map map = new HashMap();
        // 晴
        map.put("bg01", R.drawable.bg_d0);
        // 晴
        map.put("bg02", R.drawable.bg_d0);
        // 多云
        map.put("bg03", R.drawable.bg_d0);
        // 阴
        map.put("bg04", R.drawable.bg_d0);
        // 雨
        map.put("bg05", R.drawable.bg_d0);
        // 雪
        map.put("bg06", R.drawable.bg_d0);
        // 霾
        map.put("bg07", R.drawable.bg_d0);
        // 雾
        map.put("bg08", R.drawable.bg_d0);
        // 风
        map.put("bg09", R.drawable.bg_d0);

        String ss = "" + st;
        if (map.containsKey(ss)) {
            return (int) map.get(ss);
        } else {
            return R.drawable.bg_d0;
        }
    }

	/**
	 * 判断小时数是否属于夜晚（0-6点或18-24点）
	 * 
	 * @param formatTime
	 * @return
	 */
	private boolean getCurrentTime(String formatTime) {
		// True for hours 0 to 5 and 18 to 23. Hour 6 through 17 gives false, and so do negative
		// values or values of 24 and above. Text that is not an integer throws
		// NumberFormatException to the caller.
		boolean currentTime = false;
		int time = Integer.parseInt(formatTime);
		// The upper bounds are exclusive: 6 gives false, 17 gives false and 18 gives true.
		if ( (time >= 0 && time < 6) || (time >= 18 && time < 24)) {
			currentTime = true;
		}

		return currentTime;
	}


    /**
     * 获取空气质量对应的 背景色
     *
     * @param v
     * @return
     */
    public int getAQIColorResource(int v) {

        // Each band includes its upper edge: 50 picks color one, 51 color two, 300 color five and
        // 301 color six. A value of zero or below matches no band and gets weather_aqi_1.
        if (0 < v && v <= 50) {
            return R.color.air_color_one;

        } else if (50 < v && v <= 100) {
            return R.color.air_color_two;
        } else if (100 < v && v <= 150) {
            return R.color.air_color_three;
        } else if (150 < v && v <= 200) {
            return R.color.air_color_four;
        } else if (200 < v && v <= 300) {
            return R.color.air_color_five;
        } else if (300 < v) {
            return R.color.air_color_six;
        } else
            return R.color.weather_aqi_1;
    }


}
