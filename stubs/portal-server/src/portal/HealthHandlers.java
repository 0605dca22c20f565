package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Resident health records (data/health.json, by ID card number): the personal archive (100051),
 * physical examinations (100052), health assessments (100053) and chronic-disease follow-ups
 * (100054). A caller sees only the record of the ID number on their own profile. Sex comes from
 * the ID number, the body-mass index and its grade from height and weight, the next follow-up
 * date three months after each follow-up; lists come newest first.
 */
final class HealthHandlers {
    /** The archive's comma lists; an empty list goes out as "无". */
    private static final String[] HISTORIES = {
            "ALLERGY_HISTORY", "EXPOSE_HISTORY", "ILLNESS_HISTORY", "FAMILY_HISTORY",
            "HEREDOPATHIA_HISTORY", "DEFORMITY"};

    private final Store store;
    private final JsonObject records;

    HealthHandlers(Store store) throws IOException {
        this.store = store;
        records = store.load("health.json").getAsJsonObject();
    }

    void register(Map<Integer, Handler> table) {
        table.put(100051, this::recordInfo);
        table.put(100052, req -> list(req, "examinations", "examinationList", "HEALTH_DATE"));
        table.put(100053, req -> list(req, "assessments", "assessList", "HEALTH_DATE"));
        table.put(100054, req -> list(req, "follows", "followList", "FOLLOW_DATE"));
    }

    /** The caller's own ID number when idCard names it; otherwise the refusal to send. */
    private ApiReply refusal(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        String idCard = req.param("idCard");
        if (idCard.isEmpty()) {
            return ApiReply.fail("身份证号不能为空");
        }
        if (!idCard.equalsIgnoreCase(Store.str(u.profile, "idcard"))) {
            return ApiReply.fail("只能查询本人的健康档案");
        }
        return null;
    }

    private JsonObject recordOf(ApiRequest req) {
        String idCard = req.param("idCard").toUpperCase(Locale.ROOT);
        for (String k : records.keySet()) {
            if (k.equalsIgnoreCase(idCard)) {
                return records.getAsJsonObject(k);
            }
        }
        return null;
    }

    /** 100051: name, sex, blood type, payment and the six history lists as comma texts. */
    private ApiReply recordInfo(ApiRequest req) {
        ApiReply refused = refusal(req);
        if (refused != null) {
            return refused;
        }
        JsonObject rec = recordOf(req);
        if (rec == null || !rec.has("record")) {
            return ApiReply.fail("未查询到您的健康档案");
        }
        JsonObject r = rec.getAsJsonObject("record");
        JsonObject info = new JsonObject();
        info.addProperty("NAME", Store.str(r, "NAME"));
        info.addProperty("SEX", sexOf(req.param("idCard")));
        info.addProperty("BLOOD_TYPE", Store.str(r, "BLOOD_TYPE"));
        info.addProperty("PAYMENT", Store.str(r, "PAYMENT"));
        for (String h : HISTORIES) {
            List<String> items = new ArrayList<>();
            if (r.has(h) && r.get(h).isJsonArray()) {
                for (JsonElement e : r.getAsJsonArray(h)) {
                    if (!e.getAsString().trim().isEmpty()) {
                        items.add(e.getAsString().trim());
                    }
                }
            }
            info.addProperty(h, items.isEmpty() ? "无" : String.join(",", items));
        }
        JsonObject data = new JsonObject();
        data.add("recordInfo", info);
        return ApiReply.ok("查询成功", data);
    }

    /** 100052-100054: the record's entries of one kind, newest first, with the derived values. */
    private ApiReply list(ApiRequest req, String kind, String key, String dateField) {
        ApiReply refused = refusal(req);
        if (refused != null) {
            return refused;
        }
        JsonObject rec = recordOf(req);
        List<JsonObject> items = new ArrayList<>();
        if (rec != null && rec.has(kind)) {
            for (JsonElement e : rec.getAsJsonArray(kind)) {
                items.add(e.getAsJsonObject().deepCopy());
            }
        }
        items.sort(Comparator.comparing((JsonObject o) -> Store.str(o, dateField)).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : items) {
            if ("examinations".equals(kind)) {
                addBmi(o, o);
            } else if ("follows".equals(kind)) {
                JsonObject sign = o.has("SIGN") ? o.getAsJsonObject("SIGN") : new JsonObject();
                addBmi(sign, null);
                o.add("SIGN", sign);
                o.addProperty("NEXT_FOLLOW_DATE", plusMonths(Store.str(o, "FOLLOW_DATE"), 3));
            }
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add(key, out);
        return ApiReply.ok("查询成功", data);
    }

    /** Sex by the 17th character of an 18-digit (or the last of a 15-digit) ID number. */
    static String sexOf(String idCard) {
        String id = idCard == null ? "" : idCard.trim();
        char c = id.length() == 18 ? id.charAt(16) : id.length() == 15 ? id.charAt(14) : 'x';
        if (!Character.isDigit(c)) {
            return "";
        }
        return (c - '0') % 2 == 1 ? "男" : "女";
    }

    /**
     * Puts PHYSIQUE_INDEX (kg/m², one decimal) into o from its HEIGHT (cm) and WEIGHT (kg), and
     * the grade by the Chinese adult cut-offs into gradeTo when given; "" when either is missing.
     */
    private static void addBmi(JsonObject o, JsonObject gradeTo) {
        String bmi = "";
        String grade = "";
        try {
            double h = Double.parseDouble(Store.str(o, "HEIGHT")) / 100.0;
            double w = Double.parseDouble(Store.str(o, "WEIGHT"));
            if (h > 0 && w > 0) {
                double v = Math.round(w / (h * h) * 10) / 10.0;
                bmi = String.format(Locale.ROOT, "%.1f", v);
                grade = v < 18.5 ? "偏瘦" : v < 24 ? "正常" : v < 28 ? "超重" : "肥胖";
            }
        } catch (NumberFormatException e) {
            // no index without both measures
        }
        o.addProperty("PHYSIQUE_INDEX", bmi);
        if (gradeTo != null) {
            gradeTo.addProperty("PHYSIQUE_INDEX_INFO", grade);
        }
    }

    private static String plusMonths(String date, int months) {
        long t = Store.time(date);
        if (t == 0) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }
}
