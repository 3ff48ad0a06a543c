package logging;

/**
 * The append-and-log helper that the tree calls as logging., util. and compat.LogHelper.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        BeanStringBuilder.appendAndLog(sb, value, tag);
    }

    public static void appendIntAndLog(StringBuilder sb, int value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logException(String message, Exception e) {
        BeanStringBuilder.logError(message, e);
    }
}
