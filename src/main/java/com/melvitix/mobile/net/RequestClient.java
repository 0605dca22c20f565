package com.melvitix.mobile.net;

import com.melvitix.mobile.http.HttpCallback;

import java.util.Map;

/**
 * Sends requests to the bank server: action names such as "QryCusMsg.do" are resolved against
 * the server address.
 */
public interface RequestClient {

    /**
     * Sends action with params, showing the loading dialog meanwhile.
     */
    void request(String action, Map<String, String> params, RequestCallback<?> callback);

    /**
     * Sends action with params; showLoading decides whether the loading dialog shows meanwhile.
     */
    void request(String action, Map<String, String> params, RequestCallback<?> callback, boolean showLoading);

    /**
     * Same as request with the loading dialog.
     */
    void post(String action, Map<String, String> params, HttpCallback<?> callback);
}
