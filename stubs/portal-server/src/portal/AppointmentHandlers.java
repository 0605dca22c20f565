package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hospital appointments (data/appointments.json): hospitals (100061), a hospital's sections by
 * class (100060) and its page with doctors and section notes (100062), the bookable time slots
 * of a section (100066), booking (100067), cancelling (100056) and a patient's bookings split
 * into waiting and history (100058); and each user's patients (list 100064, add 100057, change
 * 100059, delete 100055).
 * <p>
 * A section holds clinics on its weekdays (1 = Monday), with fixed slots of a given number of
 * places; the bookable days run from tomorrow for "days" days. A slot's remaining places are its
 * places less the bookings in it that are not cancelled, so a booking takes one and a
 * cancellation gives it back. Bookings are stored with the account that made them.
 */
final class AppointmentHandlers {
    private static final String[] WEEKDAYS = {"", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final Store store;
    private final List<JsonObject> hospitals = new ArrayList<>();
    private final int days;
    /** userId -> patients (ID, NAME, ID_CARD, MOBILE, sex). */
    private final Map<String, List<JsonObject>> patients = new LinkedHashMap<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private int codeSeq = 10000;

    AppointmentHandlers(Store store) throws IOException {
        this.store = store;
        JsonObject data = store.load("appointments.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("hospitals")) {
            hospitals.add(e.getAsJsonObject());
        }
        days = data.has("days") ? data.get("days").getAsInt() : 7;
        JsonObject p = data.getAsJsonObject("patients");
        for (String userId : p.keySet()) {
            for (JsonElement e : p.getAsJsonArray(userId)) {
                JsonObject o = e.getAsJsonObject();
                addPatient(userId, Store.str(o, "NAME"), Store.str(o, "MOBILE"), Store.str(o, "ID_CARD"));
            }
        }
        for (JsonElement e : data.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject h = hospital(Store.str(b, "hospitalId"));
            JsonObject s = section(h, Store.str(b, "sectionId"));
            if (h != null && s != null) {
                bookings.add(booking(Store.str(b, "owner"), h, s, Store.str(b, "patientCard"), Store.str(b, "patientName"),
                        Store.str(b, "startTime"), Store.str(b, "endTime"), Store.str(b, "codeImg"), Store.str(b, "isCancel")));
            }
        }
    }

    void register(Map<Integer, Handler> table) {
        table.put(100061, this::hospitalList);
        table.put(100060, this::sectionInfo);
        table.put(100062, this::hospitalInfo);
        table.put(100066, this::timeInfo);
        table.put(100067, this::book);
        table.put(100056, this::cancel);
        table.put(100058, this::appointmentList);
        table.put(100064, this::patientList);
        table.put(100057, this::insertPatient);
        table.put(100059, this::updatePatient);
        table.put(100055, this::deletePatient);
    }

    // ----- hospitals and sections -----

    private JsonObject hospital(String id) {
        for (JsonObject h : hospitals) {
            if (Store.str(h, "HOSPITAL_ID").equals(id)) {
                return h;
            }
        }
        return null;
    }

    private static List<JsonObject> sections(JsonObject h) {
        List<JsonObject> out = new ArrayList<>();
        if (h != null) {
            for (JsonElement c : h.getAsJsonArray("sections")) {
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("section")) {
                    out.add(s.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static JsonObject section(JsonObject h, String id) {
        for (JsonObject s : sections(h)) {
            if (Store.str(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** 100061: every hospital with its position, picture path, phones and notes. */
    private ApiReply hospitalList(ApiRequest req) {
        JsonArray out = new JsonArray();
        for (JsonObject h : hospitals) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"HOSPITAL_ID", "HOSPITAL_NAME", "HOSPITAL_ADDRESS", "HOSPITAL_LAT", "HOSPITAL_LON",
                    "HOSPITAL_PIC", "HOSPITAL_MOBILE", "HOSPITAL_REMARK"}) {
                o.addProperty(f, Store.str(h, f));
            }
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("hospitalList", out);
        return ApiReply.ok("查询成功", data);
    }

    /** 100060: the hospital's sections grouped by class, each with id, name and fee. */
    private ApiReply sectionInfo(ApiRequest req) {
        JsonObject h = hospital(req.param("hospitalId"));
        if (h == null) {
            return ApiReply.fail("医院不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement c : h.getAsJsonArray("sections")) {
            JsonObject group = new JsonObject();
            group.addProperty("classify", Store.str(c.getAsJsonObject(), "classify"));
            JsonArray list = new JsonArray();
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("section")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(s, "id"));
                o.addProperty("name", Store.str(s, "name"));
                o.addProperty("price", Store.str(s, "price"));
                list.add(o);
            }
            group.add("section", list);
            out.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("sectionInfo", out);
        return ApiReply.ok("查询成功", data);
    }

    /** 100062: phones, address, notes, doctors and every section's note and phone. */
    private ApiReply hospitalInfo(ApiRequest req) {
        JsonObject h = hospital(req.param("hospitalId"));
        if (h == null) {
            return ApiReply.fail("医院不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("HOSPITAL_MOBILE", Store.str(h, "HOSPITAL_MOBILE"));
        info.addProperty("HOSPITAL_ADDRESS", Store.str(h, "HOSPITAL_ADDRESS"));
        info.addProperty("HOSPITAL_REMARK", Store.str(h, "HOSPITAL_REMARK"));
        JsonArray doctors = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String f : new String[]{"DOCTOR_NAME", "DOCTOR_APTITUDE", "DOCTOR_TITLE", "DOCTOR_GOOD", "DOCTOR_PIC",
                    "CLINIC_TIME", "CLINIC_ADDRESS"}) {
                o.addProperty(f, Store.str(d, f));
            }
            doctors.add(o);
        }
        info.add("DOCTOR_LIST", doctors);
        JsonArray notes = new JsonArray();
        for (JsonObject s : sections(h)) {
            JsonObject o = new JsonObject();
            o.addProperty("SECTION_NAME", Store.str(s, "name"));
            o.addProperty("SECTION_REMARK", Store.str(s, "remark"));
            o.addProperty("SECTION_MOBILE", Store.str(s, "mobile"));
            notes.add(o);
        }
        info.add("SECTION_LIST", notes);
        JsonObject data = new JsonObject();
        data.add("hospitalInfo", info);
        return ApiReply.ok("查询成功", data);
    }

    // ----- time slots -----

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
    }

    private static SimpleDateFormat timeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
    }

    /** Monday 1 .. Sunday 7. */
    private static int weekday(Calendar c) {
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SUNDAY ? 7 : d - 1;
    }

    private static boolean opensOn(JsonObject section, int weekday) {
        for (JsonElement e : section.getAsJsonArray("weekdays")) {
            if (e.getAsInt() == weekday) {
                return true;
            }
        }
        return false;
    }

    /** The bookable days: tomorrow and the following days, "days" in all. */
    private List<Calendar> bookableDays() {
        List<Calendar> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (int i = 1; i <= days; i++) {
            Calendar d = (Calendar) c.clone();
            d.add(Calendar.DAY_OF_MONTH, i);
            out.add(d);
        }
        return out;
    }

    /** The places left in one slot: its places less the bookings in it that stand. */
    private int surplus(String hospitalId, String sectionId, String startTime, int places) {
        int taken = 0;
        for (JsonObject b : bookings) {
            if (Store.str(b, "hospitalId").equals(hospitalId) && Store.str(b, "sectionId").equals(sectionId)
                    && Store.str(b, "startTime").equals(startTime) && !"1".equals(Store.str(b, "isCancel"))) {
                taken++;
            }
        }
        return Math.max(0, places - taken);
    }

    /** 100066: for each bookable clinic day, its slots with the places left. */
    private ApiReply timeInfo(ApiRequest req) {
        String hospitalId = req.param("hospitalId");
        JsonObject s = section(hospital(hospitalId), req.param("sectionId"));
        if (s == null) {
            return ApiReply.fail("科室不存在");
        }
        JsonArray out = new JsonArray();
        for (Calendar day : bookableDays()) {
            int wd = weekday(day);
            if (!opensOn(s, wd)) {
                continue;
            }
            String date = dayFormat().format(day.getTime());
            JsonArray times = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("slots")) {
                JsonArray slot = e.getAsJsonArray();
                JsonObject t = new JsonObject();
                t.addProperty("startTime", slot.get(0).getAsString());
                t.addProperty("endTime", slot.get(1).getAsString());
                t.addProperty("surplusNumber", String.valueOf(
                        surplus(hospitalId, Store.str(s, "id"), date + " " + slot.get(0).getAsString(), slot.get(2).getAsInt())));
                times.add(t);
            }
            JsonObject o = new JsonObject();
            o.addProperty("dateInfo", date);
            o.addProperty("weekDay", WEEKDAYS[wd]);
            o.add("timeList", times);
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("timeInfo", out);
        return ApiReply.ok("查询成功", data);
    }

    /** The slot of a section that starts and ends at these "yyyy-MM-dd HH:mm" times, or null. */
    private JsonArray slotOf(JsonObject s, String startTime, String endTime) {
        if (startTime.length() != 16 || endTime.length() != 16
                || !startTime.substring(0, 10).equals(endTime.substring(0, 10))) {
            return null;
        }
        for (JsonElement e : s.getAsJsonArray("slots")) {
            JsonArray slot = e.getAsJsonArray();
            if (startTime.substring(11).equals(slot.get(0).getAsString())
                    && endTime.substring(11).equals(slot.get(1).getAsString())) {
                return slot;
            }
        }
        return null;
    }

    // ----- bookings -----

    private JsonObject booking(String owner, JsonObject h, JsonObject s, String patientCard, String patientName,
                               String startTime, String endTime, String code, String isCancel) {
        JsonObject b = new JsonObject();
        b.addProperty("owner", owner);
        b.addProperty("hospitalId", Store.str(h, "HOSPITAL_ID"));
        b.addProperty("hospital", Store.str(h, "HOSPITAL_NAME"));
        b.addProperty("hospitalPic", Store.str(h, "HOSPITAL_PIC"));
        b.addProperty("sectionId", Store.str(s, "id"));
        b.addProperty("section", Store.str(s, "name"));
        b.addProperty("startTime", startTime);
        b.addProperty("endTime", endTime);
        b.addProperty("patientCard", patientCard);
        b.addProperty("patientName", patientName);
        b.addProperty("price", Store.str(s, "price"));
        b.addProperty("codeImg", code);
        b.addProperty("isCancel", "1".equals(isCancel) ? "1" : "0");
        return b;
    }

    /** A booking as the app reads it (without the owner). */
    private static JsonObject shown(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("owner");
        return o;
    }

    private static long millis(String time) {
        try {
            return timeFormat().parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static ApiReply result(String result, String message, JsonElement booking) {
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        if (booking != null) {
            data.add("data", booking);
        }
        return ApiReply.ok(message, data);
    }

    /**
     * 100067: books a place in a slot for one of the caller's patients. Refused (result "0" with
     * the reason) for an unknown section or slot, a day outside the bookable days, a patient the
     * caller has not added, a slot with no places left, or a second booking of the same patient in
     * the same section on the same day.
     */
    private ApiReply book(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        JsonObject h = hospital(req.param("hospitalId"));
        JsonObject s = section(h, req.param("sectionId"));
        if (s == null) {
            return result("0", "科室不存在", null);
        }
        String start = req.param("startTime");
        String end = req.param("endTime");
        JsonArray slot = slotOf(s, start, end);
        if (slot == null) {
            return result("0", "该时段不可预约", null);
        }
        boolean bookable = false;
        for (Calendar day : bookableDays()) {
            if (dayFormat().format(day.getTime()).equals(start.substring(0, 10))) {
                bookable = opensOn(s, weekday(day));
            }
        }
        if (!bookable) {
            return result("0", "该日期不在可预约范围内", null);
        }
        JsonObject patient = patientByCard(u.id, req.param("patientCard"));
        if (patient == null) {
            return result("0", "请先添加并选择就诊人", null);
        }
        String card = Store.str(patient, "ID_CARD");
        for (JsonObject b : bookings) {
            if (Store.str(b, "patientCard").equalsIgnoreCase(card) && Store.str(b, "hospitalId").equals(Store.str(h, "HOSPITAL_ID"))
                    && Store.str(b, "sectionId").equals(Store.str(s, "id"))
                    && Store.str(b, "startTime").startsWith(start.substring(0, 10)) && !"1".equals(Store.str(b, "isCancel"))) {
                return result("0", "该就诊人当天已预约该科室", null);
            }
        }
        if (surplus(Store.str(h, "HOSPITAL_ID"), Store.str(s, "id"), start, slot.get(2).getAsInt()) <= 0) {
            return result("0", "该时段号源已约满", null);
        }
        String code = "HA" + start.substring(2, 10).replace("-", "") + (++codeSeq);
        JsonObject b = booking(u.id, h, s, card, Store.str(patient, "NAME"), start, end, code, "0");
        bookings.add(b);
        return result("1", "预约成功", shown(b));
    }

    /**
     * 100056: cancels the caller's standing booking of this patient in this section and slot,
     * which frees its place. Refused once the slot has begun or when no such booking stands.
     */
    private ApiReply cancel(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        for (JsonObject b : bookings) {
            if (Store.str(b, "owner").equals(u.id) && Store.str(b, "hospitalId").equals(req.param("hospitalId"))
                    && Store.str(b, "sectionId").equals(req.param("sectionId"))
                    && Store.str(b, "patientCard").equalsIgnoreCase(req.param("patientCard"))
                    && Store.str(b, "startTime").equals(req.param("startTime"))
                    && !"1".equals(Store.str(b, "isCancel"))) {
                if (millis(Store.str(b, "startTime")) <= System.currentTimeMillis()) {
                    return result("0", "就诊时间已到，不能取消", null);
                }
                b.addProperty("isCancel", "1");
                return result("1", "取消成功", null);
            }
        }
        return result("0", "未找到该预约", null);
    }

    /**
     * 100058: the caller's bookings for one patient card: "waitList" holds those that stand and
     * have not ended, soonest first; "hirstoyList" (so spelt) the ended or cancelled ones, latest
     * first.
     */
    private ApiReply appointmentList(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        String card = req.param("patientCard");
        long now = System.currentTimeMillis();
        List<JsonObject> wait = new ArrayList<>();
        List<JsonObject> history = new ArrayList<>();
        for (JsonObject b : bookings) {
            if (!Store.str(b, "owner").equals(u.id) || !Store.str(b, "patientCard").equalsIgnoreCase(card)) {
                continue;
            }
            if (!"1".equals(Store.str(b, "isCancel")) && millis(Store.str(b, "endTime")) > now) {
                wait.add(b);
            } else {
                history.add(b);
            }
        }
        Comparator<JsonObject> byStart = Comparator.comparing(b -> Store.str(b, "startTime"));
        wait.sort(byStart);
        history.sort(byStart.reversed());
        JsonArray w = new JsonArray();
        wait.forEach(b -> w.add(shown(b)));
        JsonArray hs = new JsonArray();
        history.forEach(b -> hs.add(shown(b)));
        JsonObject lists = new JsonObject();
        lists.add("waitList", w);
        lists.add("hirstoyList", hs);
        JsonObject list = new JsonObject();
        list.add("data", lists);
        JsonObject data = new JsonObject();
        data.add("appointmentList", list);
        return ApiReply.ok("查询成功", data);
    }

    // ----- patients -----

    private List<JsonObject> patientsOf(String userId) {
        return patients.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private JsonObject patientByCard(String userId, String card) {
        for (JsonObject p : patientsOf(userId)) {
            if (Store.str(p, "ID_CARD").equalsIgnoreCase(card)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject patientById(String userId, String id) {
        for (JsonObject p : patientsOf(userId)) {
            if (Store.str(p, "ID").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject addPatient(String userId, String name, String mobile, String card) {
        JsonObject p = new JsonObject();
        p.addProperty("ID", store.nextId());
        fill(p, name, mobile, card);
        patientsOf(userId).add(p);
        return p;
    }

    private static void fill(JsonObject p, String name, String mobile, String card) {
        p.addProperty("NAME", name);
        p.addProperty("ID_CARD", card.toUpperCase(Locale.ROOT));
        p.addProperty("MOBILE", mobile);
        String sex = HealthHandlers.sexOf(card);
        p.addProperty("sex", "男".equals(sex) ? "1" : "女".equals(sex) ? "0" : "");
    }

    /** An 18-digit ID number with its check character, or a 15-digit one. */
    private static boolean validCard(String card) {
        return Store.validIdCard(card) || card.matches("\\d{15}");
    }

    /** Why these patient details are refused, or null when they are acceptable. */
    private String invalid(String userId, String name, String mobile, String card, JsonObject self) {
        if (name.isEmpty()) {
            return "姓名不能为空";
        }
        if (!Store.validPhone(mobile)) {
            return "手机号码格式不正确";
        }
        if (!validCard(card)) {
            return "身份证号码不正确";
        }
        JsonObject same = patientByCard(userId, card);
        if (same != null && same != self) {
            return "该就诊人已添加";
        }
        return null;
    }

    /** 100064: the caller's patients in the order added. */
    private ApiReply patientList(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : patientsOf(u.id)) {
            out.add(p.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("personInfoList", out);
        return ApiReply.ok("查询成功", data);
    }

    /** 100057: adds a patient (name, mobile, idCard); sex follows the ID number. */
    private ApiReply insertPatient(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        String why = invalid(u.id, req.param("name"), req.param("mobile"), req.param("idCard"), null);
        if (why != null) {
            return ApiReply.fail(why);
        }
        addPatient(u.id, req.param("name"), req.param("mobile"), req.param("idCard"));
        return ApiReply.ok("添加成功", new JsonObject());
    }

    /** 100059: changes one of the caller's patients (id, name, mobile, idCard). */
    private ApiReply updatePatient(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        JsonObject p = patientById(u.id, req.param("id"));
        if (p == null) {
            return ApiReply.fail("就诊人不存在");
        }
        String why = invalid(u.id, req.param("name"), req.param("mobile"), req.param("idCard"), p);
        if (why != null) {
            return ApiReply.fail(why);
        }
        fill(p, req.param("name"), req.param("mobile"), req.param("idCard"));
        return ApiReply.ok("修改成功", new JsonObject());
    }

    /** 100055: removes one of the caller's patients (id). */
    private ApiReply deletePatient(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        JsonObject p = patientById(u.id, req.param("id"));
        if (p == null) {
            return ApiReply.fail("就诊人不存在");
        }
        patientsOf(u.id).remove(p);
        return ApiReply.ok("删除成功", new JsonObject());
    }
}
