// Stands in for the vendor UI core's log helper (com.torviria.core.utils.VLogUtils): a thin wrapper
// over android.util.Log with the debug switch the widgets test before building log text.
package com.torviria.core.utils;

import android.util.Log;

public final class VLogUtils {
    private static final String DEFAULT_TAG = "VLogUtils";

    /** True when the "VLogUtils" tag is loggable at DEBUG (setprop log.tag.VLogUtils D). */
    public static boolean sIsDebugOn = Log.isLoggable(DEFAULT_TAG, Log.DEBUG);

    private VLogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
