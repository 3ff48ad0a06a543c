package logging;

import android.util.Log;

/**
 * Logs an error with the exception that caused it.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(String message, Exception e) {
        Log.e("WD_Log", message, e);
    }

    public static void logException(String message, Exception e) {
        logError(message, e);
    }
}
