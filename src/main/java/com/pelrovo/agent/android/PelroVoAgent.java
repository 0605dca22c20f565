package com.pelrovo.agent.android;

import android.content.Context;

/**
 * Entry of the performance agent. The agent collects nothing until start has given it the
 * application context.
 */
public class PelroVoAgent {

    private static volatile Context context;

    public static void start(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext();
        }
    }

    /**
     * The application context, or null before start.
     */
    public static Context getContext() {
        return context;
    }
}
