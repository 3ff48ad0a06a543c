// Stands in for the vendor UI core's colour helper (com.torviria.core.utils.VColorUtils).
package com.torviria.core.utils;

import android.graphics.Color;

public final class VColorUtils {
    private VColorUtils() {
    }

    /** Rec.601 luma of the colour, 0..255. */
    public static float getColorGray(int color) {
        return Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f;
    }
}
