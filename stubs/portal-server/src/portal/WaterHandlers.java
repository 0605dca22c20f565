package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Water bills (data/water.json): the water companies (100074), the cards bound to an ID number
 * (100070), binding a card (100073) and unbinding it (100075), a card's current bill (100072) and
 * its bill history (100071).
 * <p>
 * A card belongs to one company and is registered to one holder; binding needs the company, the
 * card number and the holder's name to agree. Bills are monthly ("monthsAgo" 1 = last month):
 * the fee is the water used times the company's price, an unpaid bill adds a late fee of
 * lateFeeRate of its fee per month overdue, and the arrears are the unpaid fees and late fees
 * together. A caller works only with their own ID number.
 */
final class WaterHandlers {
    private final Store store;
    private final List<JsonObject> companies = new ArrayList<>();
    private final List<JsonObject> cards = new ArrayList<>();
    private final BigDecimal lateFeeRate;
    /** ID number -> bound card numbers, in binding order. */
    private final Map<String, List<String>> bindings = new LinkedHashMap<>();

    WaterHandlers(Store store) throws IOException {
        this.store = store;
        JsonObject data = store.load("water.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("companies")) {
            companies.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("cards")) {
            cards.add(e.getAsJsonObject());
        }
        lateFeeRate = new BigDecimal(Store.str(data, "lateFeeRate").isEmpty() ? "0" : Store.str(data, "lateFeeRate"));
        JsonObject b = data.getAsJsonObject("bindings");
        for (String idCard : b.keySet()) {
            List<String> list = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray(idCard)) {
                list.add(e.getAsString());
            }
            bindings.put(idCard.toUpperCase(Locale.ROOT), list);
        }
    }

    void register(Map<Integer, Handler> table) {
        table.put(100074, this::companyList);
        table.put(100070, this::cardList);
        table.put(100073, this::bind);
        table.put(100075, this::unbind);
        table.put(100072, this::waterInfo);
        table.put(100071, this::history);
    }

    // ----- lookups -----

    private JsonObject company(String id) {
        for (JsonObject c : companies) {
            if (Store.str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject card(String cardNo) {
        for (JsonObject c : cards) {
            if (Store.str(c, "cardNo").equals(cardNo)) {
                return c;
            }
        }
        return null;
    }

    private List<String> boundTo(String idCard) {
        return bindings.computeIfAbsent(idCard.toUpperCase(Locale.ROOT), k -> new ArrayList<>());
    }

    /** The refusal when the caller is not logged in or idCard is not their own ID number; else null. */
    private ApiReply notOwn(ApiRequest req) {
        Store.User u = store.currentUser(req);
        if (u == null) {
            return ApiReply.notLoggedIn();
        }
        if (req.param("idCard").isEmpty() || !req.param("idCard").equalsIgnoreCase(Store.str(u.profile, "idcard"))) {
            return ApiReply.fail("身份证号与登录用户不符");
        }
        return null;
    }

    /** The card when it is bound to the caller's own ID number; null otherwise. */
    private JsonObject callersCard(ApiRequest req, String cardNo) {
        Store.User u = store.currentUser(req);
        if (u == null || !boundTo(Store.str(u.profile, "idcard")).contains(cardNo)) {
            return null;
        }
        return card(cardNo);
    }

    // ----- bills -----

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "yyyy-MM" of the month that lies monthsAgo before this one. */
    private static String month(int monthsAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsAgo);
        return new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(c.getTime());
    }

    /** The card's bills, newest first: yearDate, chargeWater, waterPay, penalty (late fee), status. */
    private List<JsonObject> bills(JsonObject card) {
        BigDecimal price = money(Store.str(company(Store.str(card, "companyId")), "price"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : card.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            int monthsAgo = b.get("monthsAgo").getAsInt();
            boolean paid = b.get("paid").getAsBoolean();
            BigDecimal fee = money(Store.str(b, "chargeWater")).multiply(price).setScale(2, RoundingMode.HALF_UP);
            BigDecimal late = paid ? BigDecimal.ZERO
                    : fee.multiply(lateFeeRate).multiply(BigDecimal.valueOf(Math.max(0, monthsAgo - 1)))
                    .setScale(2, RoundingMode.HALF_UP);
            JsonObject o = new JsonObject();
            o.addProperty("monthsAgo", monthsAgo);
            o.addProperty("yearDate", month(monthsAgo));
            o.addProperty("chargeWater", Store.str(b, "chargeWater"));
            o.addProperty("waterPay", text(fee));
            o.addProperty("penalty", text(late));
            o.addProperty("status", paid ? "1" : "0");
            out.add(o);
        }
        out.sort((a, b) -> Integer.compare(a.get("monthsAgo").getAsInt(), b.get("monthsAgo").getAsInt()));
        for (JsonObject o : out) {
            o.remove("monthsAgo");
        }
        return out;
    }

    /** The unpaid fees and their late fees together. */
    private BigDecimal arrears(JsonObject card) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject b : bills(card)) {
            if ("0".equals(Store.str(b, "status"))) {
                sum = sum.add(money(Store.str(b, "waterPay"))).add(money(Store.str(b, "penalty")));
            }
        }
        return sum;
    }

    // ----- handlers -----

    /** 100074: the water companies a card can be bound with. */
    private ApiReply companyList(ApiRequest req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : companies) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(c, "id"));
            o.addProperty("name", Store.str(c, "name"));
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("companyList", out);
        return ApiReply.ok("查询成功", data);
    }

    /**
     * 100070: the cards bound to the caller's ID number, in binding order, each with its address,
     * company and the arrears as the list shows them ("欠费金额：##amount##元").
     */
    private ApiReply cardList(ApiRequest req) {
        ApiReply refused = notOwn(req);
        if (refused != null) {
            return refused;
        }
        JsonArray out = new JsonArray();
        for (String cardNo : boundTo(req.param("idCard"))) {
            JsonObject c = card(cardNo);
            if (c == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("cardNo", cardNo);
            o.addProperty("address", Store.str(c, "address"));
            o.addProperty("waterPay", "欠费金额：##" + text(arrears(c)) + "##元");
            o.addProperty("companyName", Store.str(company(Store.str(c, "companyId")), "name"));
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("cardList", out);
        return ApiReply.ok("查询成功", data);
    }

    private static ApiReply addResult(String status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.add("addResult", r);
        return ApiReply.ok(message, data);
    }

    /**
     * 100073: binds a card to the caller's ID number. addResult status "0" when bound; "1" with
     * the reason when the company is unknown, the company has no such card, the holder's name
     * does not match, or the card is already bound.
     */
    private ApiReply bind(ApiRequest req) {
        ApiReply refused = notOwn(req);
        if (refused != null) {
            return refused;
        }
        JsonObject company = company(req.param("companyId"));
        if (company == null) {
            return addResult("1", "请选择供水公司");
        }
        String cardNo = req.param("cardNo");
        JsonObject c = card(cardNo);
        if (c == null || !Store.str(c, "companyId").equals(Store.str(company, "id"))) {
            return addResult("1", "户号不存在，请核对后重新输入");
        }
        if (!Store.str(c, "name").equals(req.param("name"))) {
            return addResult("1", "户名与户号不符");
        }
        List<String> bound = boundTo(req.param("idCard"));
        if (bound.contains(cardNo)) {
            return addResult("1", "该户号已绑定");
        }
        bound.add(cardNo);
        return addResult("0", "绑定成功");
    }

    /** 100075: unbinds one of the caller's cards (idCard, cardNo). */
    private ApiReply unbind(ApiRequest req) {
        ApiReply refused = notOwn(req);
        if (refused != null) {
            return refused;
        }
        if (!boundTo(req.param("idCard")).remove(req.param("cardNo"))) {
            return ApiReply.fail("该户号未绑定");
        }
        return ApiReply.ok("解绑成功", new JsonObject());
    }

    /**
     * 100072: the card's latest bill (month, water used, fee), its arrears as "penalty", and the
     * company's name, phone and address.
     */
    private ApiReply waterInfo(ApiRequest req) {
        JsonObject c = callersCard(req, req.param("cardNo"));
        if (c == null) {
            return store.currentUser(req) == null ? ApiReply.notLoggedIn() : ApiReply.fail("该户号未绑定");
        }
        JsonObject company = company(Store.str(c, "companyId"));
        List<JsonObject> bills = bills(c);
        JsonObject latest = bills.isEmpty() ? new JsonObject() : bills.get(0);
        JsonObject info = new JsonObject();
        info.addProperty("cardNo", Store.str(c, "cardNo"));
        info.addProperty("address", Store.str(c, "address"));
        info.addProperty("yearDate", Store.str(latest, "yearDate"));
        info.addProperty("chargeWater", Store.str(latest, "chargeWater"));
        info.addProperty("waterPay", bills.isEmpty() ? "0.00" : Store.str(latest, "waterPay"));
        info.addProperty("penalty", text(arrears(c)));
        info.addProperty("companyTel", Store.str(company, "tel"));
        info.addProperty("companyAddress", Store.str(company, "address"));
        info.addProperty("companyName", Store.str(company, "name"));
        JsonObject data = new JsonObject();
        data.add("waterInfo", info);
        return ApiReply.ok("查询成功", data);
    }

    /** 100071: the card's bills, newest first. */
    private ApiReply history(ApiRequest req) {
        JsonObject c = callersCard(req, req.param("cardNo"));
        if (c == null) {
            return store.currentUser(req) == null ? ApiReply.notLoggedIn() : ApiReply.fail("该户号未绑定");
        }
        JsonArray out = new JsonArray();
        bills(c).forEach(out::add);
        JsonObject data = new JsonObject();
        data.add("waterHistory", out);
        return ApiReply.ok("查询成功", data);
    }
}
