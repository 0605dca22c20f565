package com.blueware.agent.android.harvest.type;

import com.blueware.com.google.gson.JsonArray;

/**
 * Harvest data that is sent as a JSON array.
 */
public abstract class HarvestableArray {

    public abstract JsonArray asJsonArray();

    public String toJsonString() {
        return asJsonArray().toString();
    }
}
