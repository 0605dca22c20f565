package com.pelrovo.agent.android.core.utils;

/**
 * Names the agent's preference file, one per application package.
 */
public class PreferenceHelper {

    private static final String PREFIX = "com.pelrovo.agent.android.";

    public static String getPreferenceFileName(String packageName) {
        return PREFIX + packageName;
    }
}
