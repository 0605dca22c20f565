/*
 * Parses JSON text with Gson and wraps the result. When the top level is an object it returns a
 * JsonObject, so callers can cast without rewrapping.
 */
package com.melvitix.network.gson;

/**
 * 把 JSON 文本解析为 JsonElement；文本不是合法 JSON 时抛出 com.google.gson.JsonParseException
 */
public class JsonParser {

    public JsonElement parse(String json) {
        com.google.gson.JsonElement element = com.google.gson.JsonParser.parseString(json);
        if (element.isJsonObject()) {
            return new JsonObject(element.getAsJsonObject());
        }
        return new JsonElement(element);
    }
}
