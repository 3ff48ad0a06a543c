/*
 * Reads device facts. The ROM version string from FtBuild is cached in a static field once it is
 * non-empty. That string is compared as a number to tell whether the ROM is at least 15 or 15.2. A
 * secure setting tells whether gesture navigation is on. Failures fall back to false or to version
 * "0.0".
 */
package app.lockwallpaper;

import android.content.Context;
import android.os.FtBuild;
import android.provider.Settings;
import android.text.TextUtils;

public abstract class DeviceUtils {
    public static String osVersion = "";

    public static String getOsVersion() {
        // Only an empty cached value triggers a read. A failed read stores "0.0" and is never
        // retried, while a null or empty result is read again on the next call.
        if (TextUtils.isEmpty(osVersion)) {
            try {
                osVersion = FtBuild.getOsVersion();
            } catch (Exception e) {
                BitmapUtils.logError("DeviceUtils", "getOsVersion(), error: " + e);
                osVersion = "0.0";
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getOsVersion(): ");
        sb.append(osVersion);
        BitmapUtils.logInfo("DeviceUtils", sb.toString());
        return osVersion;
    }

    public static boolean isRom15() {
        try {
            // "15.1" parses to 15.1 and returns true. A string with two dots, such as "15.0.1",
            // makes valueOf throw, and the catch returns false.
            if (Float.valueOf(getOsVersion()).floatValue() < 15.0f) {
                return false;
            }
            return true;
        } catch (Exception e) {
            BitmapUtils.logError("DeviceUtils", "isRom15(), error = " + e);
            return false;
        }
    }

    /**
     * ROM 15.2 or later, read like isRom15.
     */
    public static boolean isRom152() {
        try {
            // "15.2" parses to the same float as 15.2f, so that exact version passes.
            return Float.valueOf(getOsVersion()).floatValue() >= 15.2f;
        } catch (Exception e) {
            BitmapUtils.logError("DeviceUtils", "isRom152(), error = " + e);
            return false;
        }
    }

    public static boolean isGestureNavigationOn(Context context) {
        BitmapUtils.logError("DeviceUtils", "style number: " + Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0));
        // Any nonzero value counts as on; a missing setting reads as 0. The setting is queried a
        // second time here, after the log line.
        if (Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0) {
            return true;
        }
        return false;
    }
}
