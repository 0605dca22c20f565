package com.blueware.com.google.gson;

/**
 * A JSON value of the agent's harvest data; toString gives compact JSON text.
 */
public abstract class JsonElement {

    abstract com.google.gson.JsonElement toGson();

    @Override
    public String toString() {
        return toGson().toString();
    }
}
