package com.melvitix.mobile.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Data shared by all pages of a flow. Parameters passed when opening a page are merged in, so a
 * later page finds what earlier pages passed on.
 */
public class GlobalData {

    private static final Map<String, Object> data = new HashMap<String, Object>();

    /**
     * The live map: changes to it are seen by every page.
     */
    public static Map<String, Object> getData() {
        return data;
    }

    public static void clear() {
        data.clear();
    }
}
