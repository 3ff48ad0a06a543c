package text;

import android.graphics.Color;
import android.view.Window;

/**
 * The system bar style of the settings screen on ROM 15: bars without the system's contrast scrim
 * and a transparent navigation bar, so the page colour shows behind both.
 */
public abstract class StatusBarStyle {
    /** Needs Android 10 (Q) or later. */
    public static void applyStatusBarStyle(Window window) {
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
