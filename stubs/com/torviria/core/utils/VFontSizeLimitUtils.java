// Stands in for the vendor UI core's font-size limiter (com.torviria.core.utils.VFontSizeLimitUtils):
// the system font scale levels 1..7, and text capped at the scale of a given level.
package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public final class VFontSizeLimitUtils {
    private static final float[] SYS_LEVEL = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.7f};
    /** Per view: its size before shrinking and the size set. */
    private static final Map<TextView, float[]> SHRUNK = new WeakHashMap<>();

    private VFontSizeLimitUtils() {
    }

    /** Font scale of each level; level n is at index n - 1. */
    public static float[] getSysLevel() {
        return SYS_LEVEL.clone();
    }

    private static float fontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /** True when the current font scale is at or above the given level. */
    public static boolean isMaxDisplay(Context context, int level) {
        return context != null && level >= 1 && level <= SYS_LEVEL.length
                && fontScale(context) >= SYS_LEVEL[level - 1];
    }

    /**
     * Shrinks the text so it shows no larger than at the given level's font scale. Calling it
     * again starts from the size the view had before the first shrink.
     */
    public static void resetFontsizeIfneeded(Context context, TextView view, int level) {
        if (context == null || view == null || level < 1 || level > SYS_LEVEL.length) {
            return;
        }
        float[] sizes = SHRUNK.get(view);
        float original = sizes != null && sizes[1] == view.getTextSize() ? sizes[0] : view.getTextSize();
        float scale = fontScale(context);
        float limit = SYS_LEVEL[level - 1];
        float size = scale > limit ? original / scale * limit : original;
        if (size != view.getTextSize()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        SHRUNK.put(view, new float[]{original, view.getTextSize()});
    }
}
