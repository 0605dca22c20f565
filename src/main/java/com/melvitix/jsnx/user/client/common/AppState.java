package com.melvitix.jsnx.user.client.common;

/**
 * Flags that pages of a flow leave for each other.
 */
public class AppState {

    /** Set when wallet opening ended, so the ID page closes itself on its next resume. */
    public static boolean finishIdAuth = false;
}
