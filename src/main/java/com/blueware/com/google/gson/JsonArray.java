/*
 * Keeps wrapper elements in insertion order and turns them into a Gson JsonArray only when
 * serialized, so toString shows the elements present at that moment.
 */
package com.blueware.com.google.gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array of the agent's harvest data.
 */
public class JsonArray extends JsonElement {

    private final List<JsonElement> elements = new ArrayList<JsonElement>();

    public void add(JsonElement element) {
        elements.add(element);
    }

    public int size() {
        return elements.size();
    }

    public JsonElement get(int index) {
        return elements.get(index);
    }

    @Override
    com.google.gson.JsonElement toGson() {
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        for (JsonElement element : elements) {
            // A null element is written as JSON null rather than failing.
            array.add(element == null ? com.google.gson.JsonNull.INSTANCE : element.toGson());
        }
        return array;
    }
}
