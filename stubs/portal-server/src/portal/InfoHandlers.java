package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Information screens: schools (data/schools.json: types 100046, by type 100050, search
 * 100048), medicines of the insurance catalogue (data/drugs.json: popular searches 100080,
 * search 100079) and insurance-listed medical institutions (data/institutions.json: filter
 * choices 100103, search 100069). Popular searches count what users search for.
 */
final class InfoHandlers {
    private static final int POPULAR_COUNT = 8;

    private final JsonObject schools;
    private final List<JsonObject> drugs = new ArrayList<>();
    private final List<JsonObject> institutions = new ArrayList<>();
    /** search word -> times searched with a result (seeded from the data file). */
    private final Map<String, Integer> drugSearches = new HashMap<>();

    InfoHandlers(Store store) throws IOException {
        schools = store.load("schools.json").getAsJsonObject();
        JsonObject d = store.load("drugs.json").getAsJsonObject();
        for (JsonElement e : d.getAsJsonArray("drugs")) {
            drugs.add(e.getAsJsonObject());
        }
        JsonObject seed = d.getAsJsonObject("searches");
        for (String k : seed.keySet()) {
            drugSearches.put(k, seed.get(k).getAsInt());
        }
        for (JsonElement e : store.load("institutions.json").getAsJsonArray()) {
            institutions.add(e.getAsJsonObject());
        }
    }

    void register(Map<Integer, Handler> table) {
        table.put(100046, this::schoolTypes);
        table.put(100050, this::schoolsByType);
        table.put(100048, this::searchSchools);
        table.put(100080, this::popularDrugs);
        table.put(100079, this::searchDrugs);
        table.put(100103, this::institutionOptions);
        table.put(100069, this::searchInstitutions);
    }

    private static boolean contains(String text, String word) {
        return text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    // ----- schools -----

    private static JsonObject school(JsonObject o) {
        JsonObject s = new JsonObject();
        for (String f : new String[]{"schoolName", "address", "phone", "schoolRunByName", "linkMan", "introduction", "webSite"}) {
            s.addProperty(f, Store.str(o, f));
        }
        return s;
    }

    /** 100046: the school types in order. */
    private ApiReply schoolTypes(ApiRequest req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : schools.getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("schoolTypeName", Store.str(t, "schoolTypeName"));
            o.addProperty("serialNumber", Store.str(t, "serialNumber"));
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("schoolTypeList", out);
        return ApiReply.ok("查询成功", data);
    }

    /** 100050: the schools of one type (serialNumber). */
    private ApiReply schoolsByType(ApiRequest req) {
        String serial = req.param("serialNumber");
        boolean known = false;
        for (JsonElement e : schools.getAsJsonArray("types")) {
            known |= Store.str(e.getAsJsonObject(), "serialNumber").equals(serial);
        }
        if (!known) {
            return ApiReply.fail("学校类别不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : schools.getAsJsonArray("schools")) {
            JsonObject o = e.getAsJsonObject();
            if (serial.equals(Store.str(o, "serialNumber"))) {
                out.add(school(o));
            }
        }
        JsonObject data = new JsonObject();
        data.add("schoolList", out);
        return ApiReply.ok("查询成功", data);
    }

    /** 100048: schools whose name (or address) holds schoolName; nothing for an empty text. */
    private ApiReply searchSchools(ApiRequest req) {
        String word = req.param("schoolName");
        JsonArray out = new JsonArray();
        if (!word.isEmpty()) {
            for (JsonElement e : schools.getAsJsonArray("schools")) {
                JsonObject o = e.getAsJsonObject();
                if (contains(Store.str(o, "schoolName"), word) || contains(Store.str(o, "address"), word)) {
                    out.add(school(o));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("schoolList", out);
        return ApiReply.ok(out.size() == 0 ? "未找到相关学校" : "查询成功", data);
    }

    // ----- medicines -----

    /** 100080: the most searched medicine words. */
    private ApiReply popularDrugs(ApiRequest req) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(drugSearches.entrySet());
        list.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(POPULAR_COUNT, list.size()); i++) {
            out.add(list.get(i).getKey());
        }
        JsonObject data = new JsonObject();
        data.add("popularSearch", out);
        return ApiReply.ok("查询成功", data);
    }

    private static JsonObject drug(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String f : new String[]{"id", "name", "unit", "standard", "flag", "level", "type", "catalogNo", "commonName"}) {
            d.addProperty(f, Store.str(o, f));
        }
        return d;
    }

    /**
     * 100079: catalogue medicines whose name or common name holds drugName, paged. A first-page
     * search that finds something counts toward the popular searches.
     */
    private ApiReply searchDrugs(ApiRequest req) {
        String word = req.param("drugName");
        List<JsonObject> found = new ArrayList<>();
        if (!word.isEmpty()) {
            for (JsonObject o : drugs) {
                if (contains(Store.str(o, "name"), word) || contains(Store.str(o, "commonName"), word)) {
                    found.add(o);
                }
            }
        }
        Paging p = Paging.of(req, 20, found.size());
        if (!found.isEmpty() && p.pageNo == 1) {
            drugSearches.merge(word, 1, Integer::sum);
        }
        JsonObject list = new JsonObject();
        list.addProperty("totalPages", Math.max(1, p.totalPages));
        list.addProperty("totalCount", found.size());
        list.addProperty("pageNo", p.pageNo);
        list.add("processDrugList", p.slice(found, InfoHandlers::drug));
        JsonObject data = new JsonObject();
        data.add("drugList", list);
        return ApiReply.ok(found.isEmpty() ? "未找到相关药品" : "查询成功", data);
    }

    // ----- medical institutions -----

    private JsonArray distinct(String field) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonObject o : institutions) {
            if (!Store.str(o, field).isEmpty()) {
                values.add(Store.str(o, field));
            }
        }
        JsonArray out = new JsonArray();
        values.forEach(out::add);
        return out;
    }

    /** 100103: the choices of the three filters, as they occur among the institutions. */
    private ApiReply institutionOptions(ApiRequest req) {
        JsonObject data = new JsonObject();
        data.add("areaList", distinct("townArea"));
        data.add("medicalLevelList", distinct("insuranceLevel"));
        data.add("institutionalLevelList", distinct("instType"));
        return ApiReply.ok("查询成功", data);
    }

    private static JsonObject institution(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String f : new String[]{"id", "hospitalCode", "hospitalName", "instName", "name", "level",
                "hospitalCreditLevel", "hospitalPriceLevel", "hospitalType", "instType", "insuranceLevel",
                "legalRepresent", "legalRepresentTelNo", "tryFlag", "townArea", "address"}) {
            d.addProperty(f, Store.str(o, f));
        }
        return d;
    }

    /**
     * 100069: institutions matching queryParam (name or code) and the chosen town, insurance
     * level and category ("" = any), paged.
     */
    private ApiReply searchInstitutions(ApiRequest req) {
        String word = req.param("queryParam");
        String town = req.param("townArea");
        String level = req.param("medicalLevel");
        String category = req.param("institutionsCategory");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : institutions) {
            if (!word.isEmpty() && !contains(Store.str(o, "hospitalName"), word) && !contains(Store.str(o, "instName"), word)
                    && !contains(Store.str(o, "hospitalCode"), word)) {
                continue;
            }
            if (!town.isEmpty() && !town.equals(Store.str(o, "townArea"))
                    || !level.isEmpty() && !level.equals(Store.str(o, "insuranceLevel"))
                    || !category.isEmpty() && !category.equals(Store.str(o, "instType"))) {
                continue;
            }
            found.add(o);
        }
        Paging p = Paging.of(req, 20, found.size());
        JsonObject inst = new JsonObject();
        inst.addProperty("totalPages", Math.max(1, p.totalPages));
        inst.addProperty("totalCount", found.size());
        inst.addProperty("pageNo", p.pageNo);
        inst.add("processInstituteList", p.slice(found, InfoHandlers::institution));
        JsonObject data = new JsonObject();
        data.add("medicalInstitute", inst);
        return ApiReply.ok(found.isEmpty() ? "未找到相关机构" : "查询成功", data);
    }
}
