/*
 * Labels the active connection through the deprecated NetworkInfo API. A missing context, service
 * or permission gives "unknown", and no connected network gives "none". Otherwise the connection
 * type decides the label.
 */
package com.pelrovo.agent.android.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrovo.agent.android.PelroVoAgent;

/**
 * Names the current connection: "wifi", the mobile network subtype (such as "LTE"), "ethernet",
 * "none", or "unknown" before the agent started.
 */
public class NetworkStatusUtil {

    @SuppressWarnings("deprecation")
    public static String collectNetworkStatus() {
        Context context = PelroVoAgent.getContext();
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "unknown";
        }
        NetworkInfo info;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // ACCESS_NETWORK_STATE not granted.
            return "unknown";
        }
        // A network that exists but is still connecting counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI:
            return "wifi";
        case ConnectivityManager.TYPE_ETHERNET:
            return "ethernet";
        case ConnectivityManager.TYPE_MOBILE:
            String subtype = info.getSubtypeName();
            // A mobile link reports its radio subtype, so LTE gives "LTE"; a null or empty subtype
            // name falls back to "mobile".
            return subtype == null || subtype.length() == 0 ? "mobile" : subtype;
        default:
            // Any other type, such as Bluetooth or VPN, reports the platform's own type name.
            return info.getTypeName();
        }
    }
}
