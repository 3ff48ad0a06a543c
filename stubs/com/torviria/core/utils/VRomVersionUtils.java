// Stands in for the vendor UI core's ROM version helper (com.torviria.core.utils.VRomVersionUtils):
// the ROM version comes from the framework build information (android.os.FtBuild); OS 4.0 is ROM 14
// and OS 5.0 is ROM 15.
package com.torviria.core.utils;

import android.content.Context;
import android.os.FtBuild;

public final class VRomVersionUtils {
    private VRomVersionUtils() {
    }

    public static float getCurrentRomVersion() {
        return FtBuild.getRomVersion();
    }

    public static float getMergedRomVersion(Context context) {
        return getCurrentRomVersion();
    }

    public static boolean isOS4_0(float romVersion) {
        return romVersion >= 14.0f;
    }

    public static boolean isRomLessThanOS5_0(float romVersion) {
        return romVersion < 15.0f;
    }
}
