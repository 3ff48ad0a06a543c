// Stands in for the vendor UI core's global-theme helper (com.torviria.core.utils.VGlobalThemeUtils):
// a global theme counts as applied when the vendor resource package "vivo" is present; themed
// resources are looked up by name and fall back to the widget's own resource.
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VGlobalThemeUtils {
    private VGlobalThemeUtils() {
    }

    public static boolean isApplyGlobalTheme(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getResourcesForApplication("vivo");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The id of the named resource, 0 when it does not exist. */
    public static int getGlobalIdentifier(Context context, String name, String type, String pkg) {
        return VResUtils.getIdentifier(context, name, type, pkg);
    }

    /** A themed colour of the vendor package, or defRes. */
    public static int getGlobalIdentifier(Context context, int defRes, boolean applyTheme, String name) {
        return getGlobalIdentifier(context, defRes, applyTheme, name, "color", "vivo");
    }

    /** The named resource when the theme applies and has it, otherwise defRes. */
    public static int getGlobalIdentifier(Context context, int defRes, boolean applyTheme, String name, String type, String pkg) {
        if (!applyTheme) {
            return defRes;
        }
        int id = getGlobalIdentifier(context, name, type, pkg);
        return VResUtils.isAvailableResId(id) ? id : defRes;
    }
}
