// Stands in for the vendor UI core's string helper (com.torviria.core.utils.VStringUtils).
package com.torviria.core.utils;

import android.text.TextUtils;

public final class VStringUtils {
    private VStringUtils() {
    }

    /** Empty for null, "" and the text "null" that String.valueOf gives for a null reference. */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    public static boolean hasNumber(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean safeUnboxBoolean(Object value, boolean def) {
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static String getObjectSimpleName(Object o) {
        return o == null ? "null" : o.getClass().getSimpleName();
    }
}
