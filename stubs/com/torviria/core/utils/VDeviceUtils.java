// Stands in for the vendor UI core's device helper (com.torviria.core.utils.VDeviceUtils): a
// device counts as a pad when the system reports device type "tablet".
package com.torviria.core.utils;

import android.os.SystemProperties;

public final class VDeviceUtils {
    private VDeviceUtils() {
    }

    public static boolean isPad() {
        return "tablet".equals(SystemProperties.get("ro.vivo.device.type", ""));
    }
}
