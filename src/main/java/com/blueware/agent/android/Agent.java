/*
 * Collects device locale facts and the app's version name into two small immutable holders. Device
 * information comes from the JVM's default locale. Application information comes from the package
 * manager through the context BlueWare returns, and falls back to an empty version when the
 * context, the package info or its version name is missing.
 */
package com.blueware.agent.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Facts about the device and the application that go with the harvest data.
 */
public class Agent {

    public static DeviceInformation getDeviceInformation() {
        Locale locale = Locale.getDefault();
        // The display country is localized to the default locale, e.g. "Germany" in English. The
        // region is the ISO code, e.g. "DE", or empty when the locale has no country.
        return new DeviceInformation(locale.getDisplayCountry(), locale.getCountry());
    }

    /**
     * The application's version name, or "" before the agent started.
     */
    public static ApplicationInformation getApplicationInformation() {
        Context context = BlueWare.getApplicationContext();
        String version = "";
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = "";
            }
        }
        return new ApplicationInformation(version);
    }

    public static class DeviceInformation {
        private final String countryName;
        private final String regionName;

        DeviceInformation(String countryName, String regionName) {
            this.countryName = countryName;
            this.regionName = regionName;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getRegionName() {
            return regionName;
        }
    }

    public static class ApplicationInformation {
        private final String appVersion;

        ApplicationInformation(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }
    }
}
