package com.blueware.agent.android;

import android.content.Context;

import com.pelrovo.agent.android.PelroVoAgent;

/**
 * The agent as seen from the web-view extension; its context is the one PelroVoAgent.start gave.
 */
public class BlueWare {

    public static Context getApplicationContext() {
        return PelroVoAgent.getContext();
    }
}
