package logging;

import android.util.Log;

/**
 * The debug log that the tree calls as debug.DebugLog; enabled is the switch read as
 * debug.DebugLog.enabled.
 */
public final class DebugLog {
    public static boolean enabled = Log.isLoggable("WD_Debug", Log.DEBUG);

    private DebugLog() {
    }

    public static void log(String tag, String message) {
        Logger.log(tag, message);
    }
}
