// Stand-in for the XXPermissions library (com.hjq.permissions), which Maven Central does not serve.
package com.hjq.permissions;

import android.Manifest;

/**
 * Permission names and groups the app asks for.
 */
public final class Permission {

    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    private Permission() {
    }

    public static final class Group {

        public static final String[] STORAGE = new String[]{
                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

        public static final String[] LOCATION = new String[]{
                ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

        private Group() {
        }
    }
}
