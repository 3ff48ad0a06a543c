package logging;

/**
 * Logs an error with the exception that caused it.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(String message, Exception e) {
        BeanStringBuilder.logError(message, e);
    }

    public static void logException(String message, Exception e) {
        logError(message, e);
    }
}
