package logging;

import android.util.Log;

import java.util.Objects;

/**
 * The small string and log helpers that the tree calls under several package names
 * (util., text., bean., strings., stringutil., common., app.util., app.bean., app.logging.):
 * one class for all of them.
 */
public final class BeanStringBuilder {
    private BeanStringBuilder() {
    }

    /** Appends the value to the message and logs it under the tag. */
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        Log.d(tag, sb.toString());
    }

    public static void logWithValue(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logFormat(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static String concat(String text, Object value) {
        return text + value;
    }

    public static StringBuilder concat(String text, Object value, String text2) {
        return new StringBuilder(text).append(value).append(text2);
    }

    public static StringBuilder concat(String text, Object value, String text2, Object value2, String text3) {
        return concat(text, value, text2).append(value2).append(text3);
    }

    public static StringBuilder builderOf(String text, String value, String text2) {
        return new StringBuilder(text).append(value).append(text2);
    }

    public static void logError(String message, Exception e) {
        Log.e("WD_Log", message, e);
    }

    /** Throws NullPointerException when the value is null. */
    public static void appendValue(Object value) {
        Objects.requireNonNull(value);
    }
}
