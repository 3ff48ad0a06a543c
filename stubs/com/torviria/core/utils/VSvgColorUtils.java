// Stands in for the vendor UI core's vector recolouring (com.torviria.core.utils.VSvgColorUtils):
// sets the fill (type 1) or stroke (type 2) colour of named paths of a (animated) vector drawable
// through the framework's path lookup; drawables without it are left as they are.
package com.torviria.core.utils;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import java.lang.reflect.Field;
import java.util.Map;

public final class VSvgColorUtils {
    private VSvgColorUtils() {
    }

    public static void updateAnimVectorDrawableColorByPathName(Drawable drawable, Map<String, Integer> colors, int type) {
        VectorDrawable vector = null;
        if (drawable instanceof VectorDrawable) {
            vector = (VectorDrawable) drawable;
        } else if (drawable instanceof AnimatedVectorDrawable) {
            try {
                Field stateField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
                stateField.setAccessible(true);
                Object state = stateField.get(drawable);
                Field vectorField = state.getClass().getDeclaredField("mVectorDrawable");
                vectorField.setAccessible(true);
                vector = (VectorDrawable) vectorField.get(state);
            } catch (Throwable e) {
                VLogUtils.e("VSvgColorUtils", "no vector inside " + drawable + ": " + e);
            }
        }
        if (vector == null || colors == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : colors.entrySet()) {
            Object target = VReflectionUtils.invokeMethod(vector, "getTargetByName",
                    new Class[]{String.class}, new Object[]{entry.getKey()});
            VReflectionUtils.invokeMethod(target, type == 2 ? "setStrokeColor" : "setFillColor",
                    new Class[]{int.class}, new Object[]{entry.getValue()});
        }
        drawable.invalidateSelf();
    }
}
