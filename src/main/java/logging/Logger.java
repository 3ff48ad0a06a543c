package logging;

import android.util.Log;

/**
 * The debug log that the tree calls as logging.Logger and log.Logger.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
