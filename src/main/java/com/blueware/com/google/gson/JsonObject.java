/*
 * Holds named wrapper elements in insertion order and turns them into a Gson JsonObject when
 * serialized. Adding a name that is already present replaces its value but keeps its first
 * position.
 */
package com.blueware.com.google.gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object of the agent's harvest data; members keep the order they were added in.
 */
public class JsonObject extends JsonElement {

    private final Map<String, JsonElement> members = new LinkedHashMap<String, JsonElement>();

    public void add(String property, JsonElement value) {
        members.put(property, value);
    }

    public void addProperty(String property, String value) {
        // A null string is stored as "" by JsonPrimitive, not as JSON null.
        members.put(property, new JsonPrimitive(value));
    }

    public void addProperty(String property, Number value) {
        members.put(property, new JsonPrimitive(value));
    }

    public void addProperty(String property, Boolean value) {
        members.put(property, new JsonPrimitive(value));
    }

    @Override
    com.google.gson.JsonElement toGson() {
        com.google.gson.JsonObject object = new com.google.gson.JsonObject();
        for (Map.Entry<String, JsonElement> member : members.entrySet()) {
            // A null value, which only add can store, is written as JSON null.
            object.add(member.getKey(),
                    member.getValue() == null ? com.google.gson.JsonNull.INSTANCE : member.getValue().toGson());
        }
        return object;
    }
}
