/*
 * Wraps a Gson primitive built from the given string, number or boolean and returns it as is when
 * serialized.
 */
package com.blueware.com.google.gson;

/**
 * A JSON string, number or boolean.
 */
public class JsonPrimitive extends JsonElement {

    private final com.google.gson.JsonPrimitive primitive;

    public JsonPrimitive(String value) {
        // A null string is stored as "", so it serializes as an empty string rather than null.
        primitive = new com.google.gson.JsonPrimitive(value == null ? "" : value);
    }

    public JsonPrimitive(Number value) {
        primitive = new com.google.gson.JsonPrimitive(value);
    }

    public JsonPrimitive(Boolean value) {
        primitive = new com.google.gson.JsonPrimitive(value);
    }

    @Override
    com.google.gson.JsonElement toGson() {
        return primitive;
    }

    public String getAsString() {
        return primitive.getAsString();
    }
}
