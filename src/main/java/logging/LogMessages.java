package logging;

import android.util.Log;

/**
 * Builds "text value text" messages and logs them with a last value appended.
 */
public final class LogMessages {
    private LogMessages() {
    }

    public static StringBuilder buildMessage(String text, Object value, String text2) {
        return new StringBuilder(text).append(value).append(text2);
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        Log.d(tag, sb.toString());
    }
}
