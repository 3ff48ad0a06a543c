// Stands in for the vendor UI core's resource helper (com.torviria.core.utils.VResUtils): resource
// lookups that answer 0/null for the ids 0 and -1 the widgets use as "no resource".
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class VResUtils {
    private VResUtils() {
    }

    public static boolean isAvailableResId(int resId) {
        return resId != 0 && resId != -1;
    }

    public static int dp2Px(int dp) {
        return VPixelUtils.dp2Px(dp);
    }

    public static float px2Dp(int px) {
        return VPixelUtils.px2dp(px);
    }

    public static float px2Sp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getColor(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getColor(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e("VResUtils", "getColor not found: " + resId);
            return 0;
        }
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getResources().getColorStateList(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e("VResUtils", "getColorStateList not found: " + resId);
            return null;
        }
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e("VResUtils", "getDimensionPixelSize not found: " + resId);
            return 0;
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getResources().getDrawable(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e("VResUtils", "getDrawable not found: " + resId);
            return null;
        }
    }

    public static boolean getBoolean(Context context, int resId) {
        return context != null && isAvailableResId(resId) && context.getResources().getBoolean(resId);
    }

    public static int getInteger(Context context, int resId) {
        return context != null && isAvailableResId(resId) ? context.getResources().getInteger(resId) : 0;
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /** The entry name of the view's id, or its hex value when it has no name. */
    public static String getIdResNameByValue(View view) {
        if (view == null || view.getId() == View.NO_ID) {
            return "no-id";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return Integer.toHexString(view.getId());
        }
    }

    /** The colour with its alpha replaced, alpha 0..255. */
    public static int setAlphaComponent(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
