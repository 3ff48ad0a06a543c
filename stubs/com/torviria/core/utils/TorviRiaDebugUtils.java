// Stands in for the vendor UI core's debug helper (com.torviria.core.utils.TorviRiaDebugUtils):
// reports which widget library version a view was built from.
package com.torviria.core.utils;

import android.view.View;

public final class TorviRiaDebugUtils {
    private TorviRiaDebugUtils() {
    }

    public static void setTorviRiaDebugUtils(View view, String version) {
        if (VLogUtils.sIsDebugOn && view != null) {
            VLogUtils.d("TorviRiaDebugUtils", view.getClass().getSimpleName() + " version " + version);
        }
    }
}
