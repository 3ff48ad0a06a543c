// Stands in for the vendor UI core's blur-material helper (com.torviria.core.utils.VBlurUtils): the
// app-wide switch for blurred bars, and a view's material strength shown as its background alpha.
package com.torviria.core.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class VBlurUtils {
    private static boolean sGlobalBlurEnabled;

    private VBlurUtils() {
    }

    public static boolean getGlobalBlurEnabled() {
        return sGlobalBlurEnabled;
    }

    public static void setGlobalViewBlurEnabled(boolean enabled) {
        sGlobalBlurEnabled = enabled;
    }

    /** alpha 0..1 of the view's material (its background). */
    public static void setMaterialAlpha(View view, float alpha) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
        view.invalidate();
    }

    public static void setMaterialForceUpdateBg(View view, boolean force) {
        if (view != null && force) {
            view.invalidate();
        }
    }

    /** Views of one group share one material in the system compositor; here each view draws its own. */
    public static void setMaterialGroupId(View view, int groupId) {
        if (view != null) {
            view.invalidate();
        }
    }
}
