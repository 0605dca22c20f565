/*
 * Wraps a Gson JsonObject. Members are added and read through the Gson object held in the
 * inherited element field, which object() casts back.
 */
package com.melvitix.network.gson;

/**
 * JSON 对象，toString 得到紧凑的 JSON 文本
 */
public class JsonObject extends JsonElement {

    public JsonObject() {
        this(new com.google.gson.JsonObject());
    }

    JsonObject(com.google.gson.JsonObject object) {
        super(object);
    }

    /**
     * The cast holds because both constructors pass a Gson JsonObject to super.
     */
    private com.google.gson.JsonObject object() {
        return (com.google.gson.JsonObject) element;
    }

    public void addProperty(String property, String value) {
        object().addProperty(property, value);
    }

    public void addProperty(String property, Number value) {
        object().addProperty(property, value);
    }

    public void addProperty(String property, Boolean value) {
        object().addProperty(property, value);
    }

    public boolean has(String memberName) {
        return object().has(memberName);
    }

    /**
     * 成员的文本值；成员不存在或为 null 时返回 null
     */
    public String getAsString(String memberName) {
        com.google.gson.JsonElement member = object().get(memberName);
        if (member == null || member.isJsonNull()) {
            return null;
        }
        // Primitives give their plain text: the number 12 gives "12", and the string "a" gives a
        // without quotes. Arrays and objects give their JSON text instead.
        return member.isJsonPrimitive() ? member.getAsString() : member.toString();
    }

    @Override
    public JsonObject getAsJsonObject() {
        // This is already an object, so no new wrapper is made.
        return this;
    }
}
