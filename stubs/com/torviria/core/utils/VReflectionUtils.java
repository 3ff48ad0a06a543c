// Stands in for the vendor UI core's reflection helper (com.torviria.core.utils.VReflectionUtils):
// calls vendor-only methods by name and fails silently where a device lacks them.
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.os.SystemProperties;
import android.view.View;

import java.lang.reflect.Method;

public final class VReflectionUtils {
    private VReflectionUtils() {
    }

    /** Calls a method, hidden ones included, by name; null when the object lacks it or the call throws. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        try {
            Method method = null;
            for (Class<?> c = target.getClass(); c != null && method == null; c = c.getSuperclass()) {
                try {
                    method = c.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (method == null) {
                return null;
            }
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Throwable e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VReflectionUtils", "invokeMethod " + name + " failed: " + e);
            }
            return null;
        }
    }

    /** Overseas builds report "yes" in ro.vivo.product.overseas. */
    public static boolean isOverSeas() {
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }

    public static void setNightMode(View view, int mode) {
        invokeMethod(view, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }

    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }
}
