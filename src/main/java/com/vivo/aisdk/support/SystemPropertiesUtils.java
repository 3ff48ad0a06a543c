package com.vivo.aisdk.support;

import java.lang.reflect.Method;

/**
 * Reads device system properties (android.os.SystemProperties is hidden, so it is reached by
 * reflection). An unset or empty property, or a failed lookup, gives the default.
 */
public class SystemPropertiesUtils {
    private SystemPropertiesUtils() {
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (Exception e) {
            LogUtils.w("getSystemProperty " + key + " error " + e);
            return defaultValue;
        }
    }
}
