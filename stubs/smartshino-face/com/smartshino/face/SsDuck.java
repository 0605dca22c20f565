// Stand-in for the SmartShino face engine (com.smartshino.face), a native library that Maven
// Central does not serve. Only its start-up is called: getInstance binds the engine to the app.
package com.smartshino.face;

import android.content.Context;

/**
 * The face engine, one per process.
 */
public class SsDuck {

    private static SsDuck instance;

    private final Context context;

    private SsDuck(Context context) {
        this.context = context;
    }

    public static synchronized SsDuck getInstance(Context context) {
        if (instance == null) {
            instance = new SsDuck(context.getApplicationContext());
        }
        return instance;
    }
}
