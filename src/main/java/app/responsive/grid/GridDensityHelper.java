/*
 * Converts dp values to whole pixels, preferring the device's initial display density over the
 * current system density. The initial density is read through reflection on the window manager
 * service, and the reflected class, both methods and the resulting density are kept in static
 * fields. Later calls then reuse them instead of repeating the lookup.
 */
package app.responsive.grid;

import android.content.res.Resources;
import android.view.Display;
import android.view.View;

import app.compat.CompatUtils;
import app.widget.ViewToggleListener;

import java.lang.reflect.Method;

/**
 * 屏幕密度缩放辅助类
 */
public final class GridDensityHelper implements ViewToggleListener {
    /**
     * 默认屏幕密度，未初始化为-1
     */
    public static int defaultDisplayDensity = -1;

    public static volatile GridDensityHelper instance;

    /*
     * 反射获取默认屏幕密度
     */
    public static Class windowManagerGlobalClass;
    public static Method getWmServiceMethod;
    public static Method displayDensityMethod;

    /**
     * Example: with an initial density of 480 the scale is 480 / 160 = 3.0, so 16 dp gives
     * Math.round(48.0) = 48 px, even if the current system density has been changed.
     */
    public static int dpToPx(float dp) {
        float currentDensity = Resources.getSystem().getDisplayMetrics().density;
        int defaultDisplayDensity = GridDensityHelper.defaultDisplayDensity;

        if (defaultDisplayDensity == -1) {  // 若缓存未获取过
            int result = -1;
            try { // 通过反射获取屏幕密度
                if (windowManagerGlobalClass == null) {
                    windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                }
                if (getWmServiceMethod == null) {
                    getWmServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService");
                }

                getWmServiceMethod.setAccessible(true);
                Object iWms = getWmServiceMethod.invoke(windowManagerGlobalClass);

                if (displayDensityMethod == null) {
                    // Looked up on the runtime class of the returned service object, and reused
                    // once found.
                    displayDensityMethod = iWms.getClass().getMethod("getInitialDisplayDensity", int.class);
                }

                displayDensityMethod.setAccessible(true);
                result = (int) displayDensityMethod.invoke(iWms, Display.DEFAULT_DISPLAY);
                CompatUtils.logResponsive("GridSystemFactory", "getDefaultDisplayDensity sucess , value : " + result + ", density : " + Resources.getSystem().getDisplayMetrics().density);
            } catch (Throwable e) {
                CompatUtils.logResponsive("GridSystemFactory", "getDefaultDisplayDensity error , " + e.getMessage());
            }
            // A failed lookup stores -1 again, so the reflection is retried on the next call
            // rather than remembered as a failure.
            GridDensityHelper.defaultDisplayDensity = result;
        }

        int defaultDisplayDensity2 = GridDensityHelper.defaultDisplayDensity;

        // A density below 160 is ignored, and the current system density read above is kept as the
        // scale.
        if (defaultDisplayDensity2 != -1 && defaultDisplayDensity2 >= 160.0F) { // 获取到默认屏幕密度时优先采用
            currentDensity = defaultDisplayDensity2 / 160.0F;
        }

        return Math.round(dp * currentDensity);
    }

    @Override
    public void onViewToggled(View view, boolean enabled) {

    }
}
