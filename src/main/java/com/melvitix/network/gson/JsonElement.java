/*
 * Wraps a Gson JsonElement, forwarding type checks and toString to it. JsonParser and JsonObject
 * create instances through the package-private constructor.
 */
package com.melvitix.network.gson;

/**
 * JSON 值（对象、数组或基本值），由 JsonParser 解析得到
 */
public class JsonElement {

    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    public boolean isJsonObject() {
        return element.isJsonObject();
    }

    /**
     * 不是 JSON 对象时抛出 IllegalStateException
     */
    public JsonObject getAsJsonObject() {
        // Each call makes a new wrapper around the same Gson object, so changes through it show in
        // this element.
        return new JsonObject(element.getAsJsonObject());
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
