package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Weather (data/weather.json): air quality (100042), current observation (100043), the next 24
 * hours (100044) and 7 days (100045). The observing station is the one nearest the request's
 * lat/lon (100044: the station named by obtid). The data file holds the month's normal highs
 * and lows, the city forecast per day from today (weather codes, deviation from the normal,
 * wind, rain, AQI) and per station its offsets; the hour values are worked out from it for the
 * time asked: temperatures follow a daily curve with the low at 05:00 and the high at 14:00, day
 * codes hold 06:00-18:00, night codes the rest, rain turns to snow on days that stay cold.
 * Warnings are sent while their time window is open, for their area or the whole city.
 */
final class WeatherHandlers {
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final JsonObject weather;
    private final List<JsonObject> stations = new ArrayList<>();
    private final List<JsonObject> days = new ArrayList<>();

    WeatherHandlers(Store store) throws IOException {
        weather = store.load("weather.json").getAsJsonObject();
        for (JsonElement e : weather.getAsJsonArray("stations")) {
            stations.add(e.getAsJsonObject());
        }
        for (JsonElement e : weather.getAsJsonArray("days")) {
            days.add(e.getAsJsonObject());
        }
    }

    void register(Map<Integer, Handler> table) {
        table.put(100042, this::aqi);
        table.put(100043, this::live);
        table.put(100044, this::hours);
        table.put(100045, this::sevenDays);
    }

    // ----- the model -----

    /** The station nearest lat/lon; the first (city) station when no position is given. */
    private JsonObject nearest(ApiRequest req) {
        double[] at = PlaceHandlers.position(req.param("lat"), req.param("lon"));
        if (at == null) {
            at = PlaceHandlers.position(req.param("latitude"), req.param("longitude"));
        }
        JsonObject best = stations.get(0);
        if (at != null) {
            double bestD = Double.MAX_VALUE;
            for (JsonObject s : stations) {
                double d = PlaceHandlers.distance(at, PlaceHandlers.position(s));
                if (d < bestD) {
                    bestD = d;
                    best = s;
                }
            }
        }
        return best;
    }

    private JsonObject station(String obtid) {
        for (JsonObject s : stations) {
            if (Store.str(s, "obtid").equals(obtid)) {
                return s;
            }
        }
        return null;
    }

    private JsonObject day(int index) {
        return days.get(Math.max(0, Math.min(days.size() - 1, index)));
    }

    private static double num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    /** The city's high ("tempMax") or low ("tempMin") of day d from today: the month's normal plus the day's deviation. */
    private double cityTemp(int d, String which) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, d);
        JsonObject normal = weather.getAsJsonArray("climate").get(c.get(Calendar.MONTH)).getAsJsonObject();
        return num(normal, which) + num(day(d), which + "Delta");
    }

    /** Temperature at hour h (may run past 24 or below 0) of day d, for a station. */
    private double temperature(JsonObject station, int d, double h) {
        while (h >= 24) {
            h -= 24;
            d++;
        }
        while (h < 0) {
            h += 24;
            d--;
        }
        double lowToday = cityTemp(d, "tempMin");
        double highToday = cityTemp(d, "tempMax");
        double t;
        if (h >= 5 && h <= 14) {
            t = lowToday + (highToday - lowToday) * (1 - Math.cos(Math.PI * (h - 5) / 9)) / 2;
        } else if (h > 14) {
            double lowNext = cityTemp(d + 1, "tempMin");
            t = highToday + (lowNext - highToday) * (1 - Math.cos(Math.PI * (h - 14) / 15)) / 2;
        } else {
            double highBefore = cityTemp(d - 1, "tempMax");
            t = highBefore + (lowToday - highBefore) * (1 - Math.cos(Math.PI * (h + 10) / 15)) / 2;
        }
        return t + num(station, "tempOffset");
    }

    private static boolean daytime(int hour) {
        return hour >= 6 && hour < 18;
    }

    /** Rain becomes snow on a day whose high stays at 2 degrees or below. */
    private String withSnow(int d, String code) {
        if (cityTemp(d, "tempMax") > 2) {
            return code;
        }
        switch (code) {
            case "03": return "13";
            case "07": return "14";
            case "08": return "15";
            case "09": return "16";
            case "10": return "17";
            default: return code;
        }
    }

    /** The day code of day d, its night code from 18:00 until 06:00 the next morning. */
    private String code(int d, int hour) {
        if (hour < 6) {
            return withSnow(d - 1, Store.str(day(d - 1), "nightCode"));
        }
        return withSnow(d, Store.str(day(d), daytime(hour) ? "code" : "nightCode"));
    }

    private int windLevel(JsonObject station, int d, int hour) {
        int base = (int) num(day(d), "windLevel") + (int) num(station, "windOffset");
        return Math.max(0, base + (hour >= 12 && hour < 18 ? 1 : 0));
    }

    /** The app's weather names for the two-digit codes (as WeatherChanger names them). */
    private String codeName(String code) {
        JsonObject names = weather.getAsJsonObject("codeNames");
        return names.has(code) ? names.get(code).getAsString() : "未知天气";
    }

    /** The background code (bg01..bg09) for a weather code at this hour. */
    private static String background(String code, int hour) {
        int c;
        try {
            c = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return "bg02";
        }
        if (c == 0) {
            return daytime(hour) ? "bg02" : "bg01";
        }
        if (c == 1) {
            return "bg03";
        }
        if (c == 2) {
            return "bg04";
        }
        if (c == 18) {
            return "bg08";
        }
        if (c == 53) {
            return "bg07";
        }
        if (c == 20 || (c >= 29 && c <= 31)) {
            return "bg09";
        }
        if (c == 6 || (c >= 13 && c <= 17) || (c >= 26 && c <= 28) || c == 33) {
            return "bg06";
        }
        return "bg05";
    }

    private int aqiValue(JsonObject station, int d, int hour) {
        double v = num(day(d), "aqi") + num(station, "aqiOffset");
        if (hour >= 7 && hour <= 9 || hour >= 17 && hour <= 19) {
            v += 12; // rush hours
        } else if (hour >= 1 && hour <= 5) {
            v -= 8;
        }
        return (int) Math.max(5, Math.round(v));
    }

    private static JsonObject result(JsonObject sysdata) {
        JsonObject result = new JsonObject();
        result.addProperty("type", 1);
        result.add("sysdata", sysdata);
        JsonObject body = new JsonObject();
        body.add("result", result);
        return body;
    }

    private static String fmt(String pattern, Calendar c) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        return f.format(c.getTime());
    }

    // ----- handlers -----

    /** 100042: the air quality index at the station nearest lat/lon. */
    private ApiReply aqi(ApiRequest req) {
        JsonObject s = nearest(req);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int v = aqiValue(s, 0, hour);
        JsonObject aqi = new JsonObject();
        aqi.addProperty("stationName", Store.str(s, "aqiStation"));
        aqi.addProperty("aqi", String.valueOf(v));
        aqi.addProperty("level", v <= 50 ? "优" : v <= 100 ? "良" : v <= 150 ? "轻度污染" : v <= 200 ? "中度污染" : "重度污染");
        aqi.addProperty("pubTime", fmt("yyyy-MM-dd HH:00:00", Calendar.getInstance()));
        JsonObject sysdata = new JsonObject();
        sysdata.add("aqi", aqi);
        return ApiReply.ok("查询成功", result(sysdata));
    }

    /** 100043: the observation now at the station nearest lat/lon, its warnings and water level. */
    private ApiReply live(ApiRequest req) {
        JsonObject s = nearest(req);
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        double h = hour + now.get(Calendar.MINUTE) / 60.0;
        double t = temperature(s, 0, h);
        double high = cityTemp(0, "tempMax") + num(s, "tempOffset");
        JsonObject aws = new JsonObject();
        aws.addProperty("obtid", Store.str(s, "obtid"));
        aws.addProperty("stationName", Store.str(s, "name"));
        aws.addProperty("t", String.valueOf(Math.round(t)));
        long humidity = Math.max(20, Math.min(100, Math.round(num(day(0), "humidity") + num(s, "humidityOffset") + (high - t) * 2.5)));
        aws.addProperty("humidity", humidity + "%");
        aws.addProperty("ws", windLevel(s, 0, hour) + "级");
        aws.addProperty("wd", Store.str(day(0), "windDir"));
        double rain = num(day(0), "rain") * Math.min(1, h / 24.0);
        aws.addProperty("hour24r", String.format(Locale.ROOT, "%.1fmm", rain));
        String code = code(0, hour);
        double vis = num(s, "vis") * (background(code, hour).equals("bg05") || "18".equals(code) || "53".equals(code) ? 0.4 : 1);
        aws.addProperty("vis", String.format(Locale.ROOT, "%.1fkm", vis));
        aws.addProperty("obsTime", fmt("yyyy-MM-dd HH:mm:00", now));

        JsonArray warnings = new JsonArray();
        long nowMs = System.currentTimeMillis();
        for (JsonElement e : weather.getAsJsonArray("warnings")) {
            JsonObject w = e.getAsJsonObject();
            String area = Store.str(w, "area");
            boolean here = area.isEmpty() || "全市".equals(area) || area.equals(Store.str(s, "name"));
            if (here && Store.time(Store.str(w, "start")) <= nowMs && nowMs <= Store.time(Store.str(w, "end"))) {
                JsonObject o = new JsonObject();
                o.addProperty("ISSUECONTENT", Store.str(w, "ISSUECONTENT"));
                o.addProperty("DEFENSEGUIDE", Store.str(w, "DEFENSEGUIDE"));
                o.addProperty("SIGNALTYPE", Store.str(w, "SIGNALTYPE"));
                o.addProperty("SIGNALLEVEL", Store.str(w, "SIGNALLEVEL"));
                warnings.add(o);
            }
        }
        JsonObject sysdata = new JsonObject();
        sysdata.add("aws", aws);
        sysdata.add("warnList", warnings);
        sysdata.addProperty("bg", background(code, hour));
        JsonObject ws = s.has("waterStation") && s.get("waterStation").isJsonObject() ? s.getAsJsonObject("waterStation") : null;
        if (ws == null) {
            sysdata.add("waterStation", JsonNull.INSTANCE);
        } else {
            // the level rises with the day's rain
            double level = num(ws, "baseWater") + num(day(0), "rain") * 0.01 * Math.min(1, h / 24.0);
            JsonObject water = new JsonObject();
            water.addProperty("stationName", Store.str(ws, "stationName"));
            water.addProperty("nowWater", String.format(Locale.ROOT, "%.2fm", level));
            sysdata.add("waterStation", water);
        }
        return ApiReply.ok("查询成功", result(sysdata));
    }

    /** 100044: the next 24 hours from the coming full hour at the station obtid. */
    private ApiReply hours(ApiRequest req) {
        JsonObject s = station(req.param("obtid"));
        if (s == null) {
            return ApiReply.fail("观测站不存在");
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar today = (Calendar) c.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        JsonArray data = new JsonArray();
        for (int i = 1; i <= 24; i++) {
            Calendar at = (Calendar) c.clone();
            at.add(Calendar.HOUR_OF_DAY, i);
            int d = (int) Math.round((startOfDay(at).getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
            int hour = at.get(Calendar.HOUR_OF_DAY);
            String code = code(d, hour);
            JsonObject o = new JsonObject();
            o.addProperty("BJ_DATETIME", fmt("yyyy-MM-dd HH:mm:ss", at));
            o.addProperty("T", String.valueOf(Math.round(temperature(s, d, hour))));
            o.addProperty("Ws", windLevel(s, d, hour) + "级");
            o.addProperty("WhetherCode", code);
            o.addProperty("WhetherName", codeName(code));
            data.add(o);
        }
        JsonObject forecast = new JsonObject();
        forecast.addProperty("obtid", Store.str(s, "obtid"));
        forecast.add("data", data);
        JsonObject sysdata = new JsonObject();
        sysdata.add("forecast24Hour", forecast);
        return ApiReply.ok("查询成功", result(sysdata));
    }

    private static Calendar startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d;
    }

    /** 100045: today and the 6 days after it, for the station nearest lat/lon (else the city). */
    private ApiReply sevenDays(ApiRequest req) {
        JsonObject s = nearest(req);
        Calendar now = Calendar.getInstance();
        // forecasts are issued at 05:00, 11:00 and 17:00
        Calendar issued = startOfDay(now);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        issued.set(Calendar.HOUR_OF_DAY, hour >= 17 ? 17 : hour >= 11 ? 11 : hour >= 5 ? 5 : 17);
        if (hour < 5) {
            issued.add(Calendar.DAY_OF_MONTH, -1);
        }
        String lastDateTime = fmt("yyyy-MM-dd HH:mm:ss", issued);
        double off = num(s, "tempOffset");
        JsonArray data = new JsonArray();
        for (int i = 0; i < 7; i++) {
            Calendar d = startOfDay(now);
            d.add(Calendar.DAY_OF_MONTH, i);
            JsonObject day = day(i);
            String dayCode = withSnow(i, Store.str(day, "code"));
            String nightCode = withSnow(i, Store.str(day, "nightCode"));
            String dayName = codeName(dayCode);
            String nightName = codeName(nightCode);
            JsonObject o = new JsonObject();
            o.addProperty("AreaID", Store.str(s, "obtid"));
            o.addProperty("Year", fmt("yyyy", d));
            o.addProperty("Month", fmt("MM", d));
            o.addProperty("Day", fmt("dd", d));
            o.addProperty("weekday", WEEKDAYS[d.get(Calendar.DAY_OF_WEEK) - 1]);
            o.addProperty("monthday", fmt("MM/dd", d));
            o.addProperty("startdate", fmt("yyyy-MM-dd", d));
            o.addProperty("enddate", fmt("yyyy-MM-dd", d));
            o.addProperty("startforetime", lastDateTime);
            o.addProperty("WeatherICON", dayCode);
            o.addProperty("WeatherNICON", nightCode);
            o.addProperty("Weather", dayName.equals(nightName) ? dayName : dayName + "转" + nightName);
            o.addProperty("WindA", Store.str(day, "windDir"));
            o.addProperty("WindB", Store.str(day, "windDir"));
            int wind = windLevel(s, i, 12);
            o.addProperty("Wind", Math.max(0, wind - 1) + "-" + wind + "级");
            o.addProperty("TempMax", String.valueOf(Math.round(cityTemp(i, "tempMax") + off)));
            o.addProperty("TempMin", String.valueOf(Math.round(cityTemp(i, "tempMin") + off)));
            o.addProperty("LastDateTime", lastDateTime);
            o.addProperty("vc_times", "1");
            data.add(o);
        }
        JsonObject next = new JsonObject();
        next.addProperty("stationName", Store.str(s, "name"));
        next.add("data", data);
        JsonObject sysdata = new JsonObject();
        sysdata.add("next7day", next);
        return ApiReply.ok("查询成功", result(sysdata));
    }
}
