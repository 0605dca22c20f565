package com.melvitix.jsnx.user.client.callback;

import org.json.JSONObject;

/**
 * Told the server's reply once a picked image was uploaded.
 */
public interface UploadCallback {
    void onResult(JSONObject result);
}
