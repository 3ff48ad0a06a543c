/*
 * Caches the running device's Android API level once, when the class loads.
 */
package app.lockwallpaper;

import android.os.Build;

public abstract class BuildInfo {
    public static final int sdkInt = Build.VERSION.SDK_INT;
}
