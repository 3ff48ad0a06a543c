package com.vivo.aisdk.support;

import app.lockwallpaper.SystemProperties;

import java.util.Locale;

/**
 * Region of the device for the cloud calls.
 */
public class HttpParamsUtils {
    private HttpParamsUtils() {
    }

    /**
     * An overseas build says so in its product property.
     */
    public static boolean isOverseas() {
        return "yes".equalsIgnoreCase(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }

    /**
     * The country of the default locale, upper case; null when it names none.
     */
    public static String getCountryISO() {
        String region = Locale.getDefault().getCountry();
        return region == null || region.isEmpty() ? null : region.toUpperCase(Locale.ROOT);
    }
}
