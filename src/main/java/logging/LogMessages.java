package logging;

/**
 * Builds "text value text" messages and logs them with a last value appended.
 */
public final class LogMessages {
    private LogMessages() {
    }

    public static StringBuilder buildMessage(String text, Object value, String text2) {
        return BeanStringBuilder.concat(text, value, text2);
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        BeanStringBuilder.appendAndLog(sb, value, tag);
    }
}
