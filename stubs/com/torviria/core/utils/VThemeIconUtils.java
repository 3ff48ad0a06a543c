// Stands in for the vendor UI core's system-colour helper (com.torviria.core.utils.VThemeIconUtils).
// The system palette is the platform's dynamic colour palette (system_accent1/2/3 and system_neutral
// shades, Android 12 and later); without it the widgets keep their default colours. Theme colours
// named by key are looked up as colour resources of the app (the key with '.' replaced by '_').
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;

import androidx.core.graphics.ColorUtils;

public final class VThemeIconUtils {
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 2;
    public static final int MY_INDEX_10 = 10;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_80 = 80;

    /** Receives the system colours from setSystemColorOS4. */
    public interface ISystemColorRom14 {
        void setViewDefaultColor();

        default void setSystemColorRom13AndLess(float romVersion) {
        }

        default void setSystemColorNightModeRom14(int[] colors) {
        }

        default void setSystemColorByDayModeRom14(int[] colors) {
        }

        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }
    }

    /** Palette entries: 0..2 light, lighter, main accent; 3..6 accent shades; 7..10 secondary and
     * tertiary accents; 11 light neutral; 12 gray. */
    private static final String[] PALETTE = {
            "system_accent1_100", "system_accent1_200", "system_accent1_600", "system_accent1_400",
            "system_accent1_300", "system_accent1_700", "system_accent1_800", "system_accent2_200",
            "system_accent2_600", "system_accent3_200", "system_accent3_600", "system_neutral1_100",
            "system_neutral2_500"};

    private VThemeIconUtils() {
    }

    public static boolean getFollowSystemColor() {
        return true;
    }

    public static boolean getFollowSystemFillet() {
        return true;
    }

    private static int systemColor(String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return 0;
        }
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "color", "android");
        return id == 0 ? 0 : res.getColor(id, null);
    }

    /** The system palette (13 entries), or null when the platform has none. */
    private static int[] getSystemPalette() {
        int[] colors = new int[PALETTE.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = systemColor(PALETTE[i]);
            if (colors[i] == 0) {
                return null;
            }
        }
        return colors;
    }

    /** 1 when a system palette exists, -1 otherwise. */
    public static int getSystemColorMode() {
        return getSystemPalette() == null ? -1 : 1;
    }

    /** The system's main accent colour, -1 when there is none. */
    public static int getSystemPrimaryColor() {
        int[] palette = getSystemPalette();
        return palette == null ? -1 : palette[2];
    }

    /** 0 small, 1 medium, 2 large, 3 extra large corners, from the system's screen-corner radius. */
    public static int getSystemFilletLevel() {
        int fillet = com.vivo.framework.themeicon.ThemeIconManager.getInstance().getSystemFillet();
        if (fillet < 0) {
            return 1;
        }
        float dp = VPixelUtils.px2dp(fillet);
        if (dp <= 6) {
            return 0;
        } else if (dp <= 14) {
            return 1;
        } else if (dp <= 20) {
            return 2;
        }
        return 3;
    }

    /**
     * Corner radius in px for a widget style: 100 cards and large buttons, 102 stroke buttons,
     * 103 extra-large buttons. Following the system, small system corners give 4 dp.
     */
    public static int getFilletByStyle(Context context, int style, boolean followSystem) {
        if (followSystem && getSystemFilletLevel() == 0) {
            return VPixelUtils.dp2Px(4);
        }
        switch (style) {
            case 102:
                return VPixelUtils.dp2Px(8);
            case 103:
                return VPixelUtils.dp2Px(17);
            default:
                return VPixelUtils.dp2Px(12);
        }
    }

    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A palette without colour (a monochrome system theme). */
    public static boolean isBlackSystemColor(int[] colors) {
        if (colors == null || colors.length < 3) {
            return false;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(colors[2], hsv);
        return hsv[1] < 0.05f;
    }

    /** The colour with its HSL lightness mirrored, as the night theme shows it. */
    public static int changeToNightModeColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] = 1f - hsl[2];
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color));
    }

    /** A dynamic colour of the given type at the given tone (10 dark .. 90 light); 0 when absent. */
    public static int getMyDynamicColorByType(Context context, int type, int tone) {
        int shade = Math.max(0, Math.min(1000, (100 - tone) * 10));
        String family = type == MY_NEUTRAL ? "system_neutral1_" : "system_accent1_";
        return systemColor(family + shade);
    }

    /** The app's colour resource named by key ('.' read as '_'), or def. */
    public static int getThemeColor(Context context, String key, int def) {
        if (context == null || key == null) {
            return def;
        }
        int id = context.getResources().getIdentifier(key.replace('.', '_'), "color", context.getPackageName());
        return id == 0 ? def : context.getResources().getColor(id, context.getTheme());
    }

    /** The theme's accent colour (android:colorAccent). */
    public static int getThemeMainColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, Color.parseColor("#579CF8"));
        } finally {
            a.recycle();
        }
    }

    public static void setSystemColorOS4(Context context, boolean followSystem, ISystemColorRom14 callback) {
        setSystemColorOS4(context, followSystem, callback, 1);
    }

    /**
     * Hands the system colours to the callback: the default colours when not following or when
     * there is no palette (or at night with followNight 0), the palette for ROM 14 and later, the
     * ROM version below that.
     */
    public static void setSystemColorOS4(Context context, boolean followSystem, ISystemColorRom14 callback, int followNight) {
        if (callback == null) {
            return;
        }
        int[] palette = getSystemPalette();
        boolean night = isNightMode(context);
        if (!followSystem || palette == null || (night && followNight == 0)) {
            callback.setViewDefaultColor();
            return;
        }
        float rom = VRomVersionUtils.getMergedRomVersion(context);
        if (!VRomVersionUtils.isOS4_0(rom)) {
            callback.setSystemColorRom13AndLess(rom);
        } else if (night) {
            callback.setSystemColorNightModeRom14(palette);
        } else {
            callback.setSystemColorByDayModeRom14(palette);
        }
    }
}
