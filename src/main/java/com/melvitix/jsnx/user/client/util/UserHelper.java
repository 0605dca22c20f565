package com.melvitix.jsnx.user.client.util;

import android.app.Activity;

/**
 * The signed-in wallet user as a page sees it: the token the flow was opened with.
 */
public class UserHelper {

    private final Activity activity;

    public UserHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The "Token" extra the page was opened with, or null.
     */
    public String getToken() {
        return activity.getIntent() == null ? null : activity.getIntent().getStringExtra("Token");
    }
}
