package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

/**
 * One page of a list: pageNo (from 1) and pageSize from the request, the items of that page and
 * the page count. A page past the end is empty.
 */
final class Paging {
    final int pageNo;
    final int pageSize;
    final int total;
    final int totalPages;

    private Paging(int pageNo, int pageSize, int total) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.total = total;
        this.totalPages = (total + pageSize - 1) / pageSize;
    }

    /** Reads pageNo/pageSize (default 1 and dflt, size cut to 1..100) for a list of total items. */
    static Paging of(ApiRequest req, int dflt, int total) {
        int size = Math.max(1, Math.min(100, req.intParam("pageSize", dflt)));
        int no = Math.max(1, req.intParam("pageNo", 1));
        return new Paging(no, size, total);
    }

    /** The items of this page, each as the mapper shapes it. */
    JsonArray slice(List<JsonObject> items, Function<JsonObject, JsonObject> mapper) {
        JsonArray out = new JsonArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < Math.min(total, from + pageSize); i++) {
            out.add(mapper.apply(items.get(i)));
        }
        return out;
    }

    /** The page object, with the page count under the given name ("totalPages", "totlePage"). */
    JsonObject info(String countName, boolean atLeastOne) {
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", total);
        page.addProperty(countName, atLeastOne ? Math.max(1, totalPages) : totalPages);
        return page;
    }
}
