/*
 * Thin static wrapper over android.util.Log that builds the tag and passes each message through
 * String.valueOf, so a null message is logged as the text "null" and Log never receives a null
 * message.
 */
package com.vivo.aisdk.support;

import android.util.Log;

/**
 * SDK log: messages without a tag go under "AISdk", tagged ones under "AISdk-<tag>".
 */
public class LogUtils {
    private static final String TAG = "AISdk";

    private LogUtils() {
    }

    /**
     * A null tag falls back to the bare prefix, so d(null, m) logs under "AISdk", and a tag "CV"
     * gives "AISdk-CV".
     */
    private static String tag(String tag) {
        return tag == null ? TAG : TAG + "-" + tag;
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    /**
     * The throwable goes on to Log, so its stack trace is printed under the same prefixed tag as
     * the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }
}
