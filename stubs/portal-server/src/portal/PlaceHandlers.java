package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Map screens (data/places.json): parking (100088, older 100037), toilets (100084, older
 * 100041), tax offices (100089, older 100040), Wi-Fi spots (100098), businesses (100039, filters
 * 100077, search 100078), gymnasiums (100038), care homes (100081) and ticket outlets (100068).
 * Points go out as the app's CommonBean reads them. When the request carries a position, each
 * point gets its distance in metres and the list comes nearest first, cut to "range" metres when
 * one is given; without a position the data order stays and no distance is sent.
 */
final class PlaceHandlers {
    /** The fields of the app's CommonBean; other data fields stay on the server. */
    private static final String[] FIELDS = {
            "name", "address", "latitude", "longitude", "tel", "openTime", "remark", "carseatsum",
            "contact", "charge", "aboveSpace", "underSpace", "type", "content", "qualification",
            "reputation", "operatingProject", "businessScope", "jurisdiction"};

    private final JsonObject places;

    PlaceHandlers(Store store) throws IOException {
        places = store.load("places.json").getAsJsonObject();
    }

    void register(Map<Integer, Handler> table) {
        table.put(100088, req -> nearby(req, "parking", "allParking"));
        table.put(100037, req -> nearby(req, "parking", "allParking"));
        table.put(100084, req -> nearby(req, "toilets", "allWc"));
        table.put(100041, req -> nearby(req, "toilets", "allWc"));
        table.put(100089, req -> nearby(req, "taxOffices", "allTaxRun"));
        table.put(100040, req -> nearby(req, "taxOffices", "allTaxRun"));
        table.put(100098, req -> nearby(req, "wifi", "allWifiLocation"));
        table.put(100039, req -> nearby(req, "businesses", "allBusinessMan"));
        table.put(100038, req -> nearby(req, "gymnasiums", "allSportsPark"));
        table.put(100081, req -> nearby(req, "careHomes", "allPension"));
        table.put(100068, this::tickets);
        table.put(100077, this::filters);
        table.put(100078, this::searchBusiness);
    }

    // ----- positions -----

    /** A position given as two numbers; null when absent, unreadable, out of range or 0,0. */
    static double[] position(String lat, String lon) {
        try {
            double a = Double.parseDouble(lat.trim());
            double o = Double.parseDouble(lon.trim());
            if (Double.isNaN(a) || Double.isNaN(o) || Math.abs(a) > 90 || Math.abs(o) > 180 || (a == 0 && o == 0)) {
                return null;
            }
            return new double[]{a, o};
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    static double[] position(JsonObject o) {
        return position(Store.str(o, "latitude"), Store.str(o, "longitude"));
    }

    /** Great-circle distance in metres. */
    static double distance(double[] a, double[] b) {
        double r = 6371008.8;
        double p1 = Math.toRadians(a[0]);
        double p2 = Math.toRadians(b[0]);
        double dp = p2 - p1;
        double dl = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private List<JsonObject> category(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : places.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A point as CommonBean reads it: known fields as strings, image always an array. */
    private static JsonObject point(JsonObject o, Double distance) {
        JsonObject p = new JsonObject();
        for (String f : FIELDS) {
            if (o.has(f) && !o.get(f).isJsonNull()) {
                p.addProperty(f, Store.str(o, f));
            }
        }
        JsonArray images = new JsonArray();
        if (o.has("image") && o.get("image").isJsonArray()) {
            for (JsonElement i : o.getAsJsonArray("image")) {
                images.add(i.getAsString());
            }
        }
        p.add("image", images);
        if (distance != null) {
            p.addProperty("distance", Math.round(distance));
        }
        return p;
    }

    /**
     * The points, with distances from the request's position (nearest first, within rangeMetres
     * when above 0), or in data order when there is no position.
     */
    private static JsonArray arrange(List<JsonObject> list, double[] from, double rangeMetres,
                                     Comparator<JsonObject> order) {
        List<Object[]> rows = new ArrayList<>();
        for (JsonObject o : list) {
            double[] at = position(o);
            Double d = from == null || at == null ? null : distance(from, at);
            if (d != null && rangeMetres > 0 && d > rangeMetres) {
                continue;
            }
            rows.add(new Object[]{o, d});
        }
        if (order != null) {
            rows.sort((x, y) -> order.compare((JsonObject) x[0], (JsonObject) y[0]));
        } else if (from != null) {
            rows.sort(Comparator.comparingDouble(x -> x[1] == null ? Double.MAX_VALUE : (Double) x[1]));
        }
        JsonArray out = new JsonArray();
        for (Object[] r : rows) {
            out.add(point((JsonObject) r[0], (Double) r[1]));
        }
        return out;
    }

    private static double range(ApiRequest req) {
        try {
            return req.has("range") ? Double.parseDouble(req.param("range")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ----- handlers -----

    /** Points of one kind near the request's latitude/longitude. */
    private ApiReply nearby(ApiRequest req, String kind, String listName) {
        double[] from = position(req.param("latitude"), req.param("longitude"));
        JsonArray out = arrange(category(kind), from, range(req), null);
        JsonObject data = new JsonObject();
        data.add(listName, out);
        return ApiReply.ok(out.size() == 0 ? "附近暂无数据" : "查询成功", data);
    }

    /** 100068: ticket outlets of one type ("type": 1 bus, 2 train, 3 air; empty = all). */
    private ApiReply tickets(ApiRequest req) {
        String type = req.param("type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : category("ticketOutlets")) {
            if (type.isEmpty() || type.equals(Store.str(o, "ticketType"))) {
                list.add(o);
            }
        }
        double[] from = position(req.param("latitude"), req.param("longitude"));
        JsonObject data = new JsonObject();
        data.add("ticketList", arrange(list, from, range(req), null));
        return ApiReply.ok("查询成功", data);
    }

    /** 100077: the business search tabs, each a title and its choices {name, type}. */
    private ApiReply filters(ApiRequest req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : places.getAsJsonArray("businessFilters")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject tab = new JsonObject();
            tab.addProperty("title", Store.str(f, "title"));
            JsonArray choices = new JsonArray();
            for (JsonElement c : f.getAsJsonArray("filter")) {
                JsonObject choice = new JsonObject();
                choice.addProperty("name", Store.str(c.getAsJsonObject(), "name"));
                choice.addProperty("type", Store.str(c.getAsJsonObject(), "type"));
                choices.add(choice);
            }
            tab.add("filter", choices);
            out.add(tab);
        }
        JsonObject data = new JsonObject();
        data.add("allFilter", out);
        return ApiReply.ok("查询成功", data);
    }

    private static double reputation(JsonObject o) {
        try {
            return Double.parseDouble(Store.str(o, "reputation"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 100078: businesses whose name, trade, scope or address holds searchKey, narrowed by the
     * choice made in each tab ("type": one value per tab of 100077, "" = no choice). A tab's
     * "field" says what its value means: category, minReputation or sort (distance, reputation).
     */
    private ApiReply searchBusiness(ApiRequest req) {
        JsonArray tabs = places.getAsJsonArray("businessFilters");
        List<String> chosen = new ArrayList<>();
        String raw = req.param("type");
        if (!raw.isEmpty()) {
            try {
                JsonElement t = JsonParser.parseString(raw);
                if (t.isJsonArray()) {
                    for (JsonElement v : t.getAsJsonArray()) {
                        chosen.add(v.isJsonNull() ? "" : v.getAsString());
                    }
                } else {
                    chosen.add(t.getAsString());
                }
            } catch (RuntimeException e) {
                chosen.add(raw);
            }
        }
        String category = "";
        double minReputation = 0;
        String sort = "";
        for (int i = 0; i < Math.min(chosen.size(), tabs.size()); i++) {
            String value = chosen.get(i).trim();
            if (value.isEmpty()) {
                continue;
            }
            String field = Store.str(tabs.get(i).getAsJsonObject(), "field");
            if ("category".equals(field)) {
                category = value;
            } else if ("minReputation".equals(field)) {
                try {
                    minReputation = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    return ApiReply.fail("筛选条件不正确");
                }
            } else if ("sort".equals(field)) {
                sort = value;
            }
        }
        String key = req.param("searchKey").toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : category("businesses")) {
            if (!category.isEmpty() && !category.equals(Store.str(o, "category"))) {
                continue;
            }
            if (reputation(o) < minReputation) {
                continue;
            }
            String text = (Store.str(o, "name") + " " + Store.str(o, "type") + " " + Store.str(o, "content") + " "
                    + Store.str(o, "address")).toLowerCase(Locale.ROOT);
            if (!key.isEmpty() && !text.contains(key)) {
                continue;
            }
            list.add(o);
        }
        double[] from = position(req.param("latitude"), req.param("longitude"));
        Comparator<JsonObject> order = null;
        if ("reputation".equals(sort)) {
            order = (a, b) -> Double.compare(reputation(b), reputation(a));
        }
        JsonObject data = new JsonObject();
        JsonArray out = arrange(list, from, 0, order);
        data.add("allBusinessMan", out);
        return ApiReply.ok(out.size() == 0 ? "未找到相关商家" : "查询成功", data);
    }
}
