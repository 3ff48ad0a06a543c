/*
 * Builds a ResponsiveState for an activity or bare context from the display, the window
 * configuration and the multi-window status. calculateResponsiveState first picks a window mode
 * flag. That flag is freeform from the windowing mode on SDK above 34, or portrait or landscape
 * full screen outside multi-window. Otherwise a reflective freeform probe runs, followed by a
 * width or height percentage bucket. A layout value then follows from the device type string,
 * which getDeviceType resolves once and caches. Reflected Field and Method handles are cached in
 * static fields shared by the state and window-configuration helpers.
 */
package app.responsive.grid;

import android.app.Activity;
import android.app.WindowConfiguration;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.torviria.widget.responsive.ResponsiveState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.compat.CompatUtils;
import vivo.util.VLog;

/**
 * 计算当前界面的响应式状态
 */
public abstract class ResponsiveCalculate {


    /**
     * Set after the first lookup, including when the result fell back to phone, so later calls
     * skip reflection entirely.
     */
    public static boolean deviceTypeResolved;
    public static String deviceType = "phone";

    // 缓存反射字段
    public static Field windowConfigurationField;
    /**
     * Found on the runtime class of the first windowConfiguration object read, and reused for
     * later calls.
     */
    public static Method windowingModeMethod;


    // 模式类型
    private static final int FULLSCREEN_MODE = 1;       // 全屏
    /**
     * FREEFORM_MODE is counted by isFlagValid together with the bucket values 2, 4, 8, 32, 64 and
     * 128; FULLSCREEN_MODE and 16 are not.
     */
    private static final int FREEFORM_MODE = 256;       // 自由窗口模式


    public static ResponsiveState calculateResponsiveState(Activity activity) {

        Point windowSize = new Point();       //当前Window显示区域的大小
        Point rawDisplaySize = new Point();   //实际显示区域大小
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  //getDefaultDisplay拿到的是全量的物理屏幕信息，并不是相对于当前Activity而言的屏幕信息
        display.getSize(windowSize);
        display.getRealSize(rawDisplaySize);

        // Stays 0 when the window configuration cannot be read or the app targets SDK 35 or
        // higher; the state then takes windowSize.x as its width.
        int realWidth = 0;   //真实展示宽
        WindowConfiguration winConfig = getWindowConfiguration(activity.getResources().getConfiguration());
        if (winConfig != null) {
            ApplicationInfo info = activity.getApplicationContext().getApplicationInfo();
            //targetSdkVersion 35 及以上不使用窗口配置宽度
            if (info.targetSdkVersion < 35) {
                Rect bounds = winConfig.getBounds();
                realWidth = bounds.width();
            }

        }
        // Raw rotation of the default display, passed to the state without adjustment.
        int rotation = display.getRotation();
        int mode = FULLSCREEN_MODE;

        //判断是否为freeform模式
        boolean isFreeformMode = false;
        // The windowing mode is read only on SDK above 34, and only the one value compared below
        // sets isFreeformMode; any reflection failure leaves it false and falls through to the
        // multi-window checks.
        if (Build.VERSION.SDK_INT > 34) {
            Configuration config = activity.getResources().getConfiguration();
            try {
                // Shares this cached field with getWindowConfiguration, so whichever runs first
                // performs the lookup.
                if (windowConfigurationField == null) {
                    windowConfigurationField = Configuration.class.getField("windowConfiguration");
                }
                windowConfigurationField.setAccessible(true);
                Object windowConfig = windowConfigurationField.get(config);
                // 获取当前窗口的模式
                if (windowingModeMethod == null) {
                    windowingModeMethod = windowConfig.getClass().getMethod("getWindowingMode");
                }
                int mode2 = (int) windowingModeMethod.invoke(windowConfig);
                CompatUtils.logResponsive("ResponsiveCalculate", "isWindowInFreeFormByTaskInfo, windowingMode: " + mode2);
                if (mode2 == 106) {
                    isFreeformMode = true;
                }
            } catch (Exception ignore) {
            }
        }
        int currentVersion = Build.VERSION.SDK_INT;

        if (isFreeformMode) {
            mode = FREEFORM_MODE;
        } else if (!activity.isInMultiWindowMode()) {//判断是否初始化成分屏模式
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mode = FULLSCREEN_MODE;
            } else {
                mode = 16; // 横屏全屏
            }
        } else {
            boolean isWindowFreeform = false;
            // The freeform probe depends on SDK level: from R a window callback is queried, from P
            // an activity method, and below P a stack id, each through reflection.
            if (currentVersion >= Build.VERSION_CODES.R) {
                Window window = activity.getWindow();
                try {
                    Class<? extends Window> clazz = window.getClass();
                    Class<?> superclass = clazz.getSuperclass();
                    Method callbackMethod = null;
                    if (superclass != null) {
                        // Only methods declared directly on the window's superclass are searched,
                        // and the last one with a matching name wins.
                        for (Method declaredMethod : clazz.getSuperclass().getDeclaredMethods()) {
                            if (declaredMethod != null) {
                                if ("getWindowControllerCallback".equals(declaredMethod.getName())) {
                                    callbackMethod = declaredMethod;
                                }
                            }
                        }
                    }

                    // Without the callback method the window is treated as not freeform and the
                    // size buckets below decide.
                    if (callbackMethod == null) {
                        CompatUtils.logResponsiveError("<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
                    } else {
                        Object callback = callbackMethod.invoke(window);
                        if (callback != null) {
                            Method freeformMethod = null;
                            // Walks up the callback's class hierarchy until some class declares
                            // the method or the hierarchy ends.
                            for (Class<?> callbackClzz = callback.getClass(); callbackClzz != null && freeformMethod == null; callbackClzz = callbackClzz.getSuperclass()) {
                                for (Method declaredMethod : callbackClzz.getDeclaredMethods()) {
                                    if (declaredMethod != null) {
                                        if ("isInVivoFreeformMode".equals(declaredMethod.getName())) {
                                            freeformMethod = declaredMethod;
                                        }
                                    }
                                }
                            }
                            if (freeformMethod != null) {
                                isWindowFreeform = (boolean) freeformMethod.invoke(callback);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any reflection failure is logged and leaves isWindowFreeform false.
                    VLog.e("ResponsiveDebug/ResponsiveCalculate", "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
                }
            } else if (currentVersion >= Build.VERSION_CODES.P) {
                // invokeActivityMethod yields null on failure, which keeps isWindowFreeform false.
                Object object = invokeActivityMethod("isInVivoFreeformMode", activity);
                if (object != null) {
                    isWindowFreeform = (boolean) object;
                }
            } else {
                Object object = invokeActivityMethod("getWindowStackId", activity);
                // A null result or any id other than 2 counts as not freeform.
                isWindowFreeform = object != null && (int) object == 2;
            }
            if (isWindowFreeform) {
                mode = FREEFORM_MODE;
            } else {
                // 计算屏幕高度
                Rect absRect = new Rect();

                Point realSize = new Point();

                display.getRealSize(realSize);
                absRect.set(0, 0, realSize.x, realSize.y);

                Point displaySize = new Point();
                display.getSize(displaySize);
                Rect displayRect = new Rect();
                displayRect.set(0, 0, displaySize.x, displaySize.y);

                // 获取窗口以及全屏高度
                int mAbsHeight = absRect.height();
                int mAbsWidth = absRect.width();
                int windowHeight = activity.getResources().getDisplayMetrics().heightPixels;
                int windowWidth = activity.getResources().getDisplayMetrics().widthPixels;

                VLog.i("ResponsiveDebug/ResponsiveCalculate", "calculateResponsiveState mAbsHeight:" + mAbsHeight +
                        " ,mAbsWidth:" + mAbsWidth +
                        " ,windowHeight: " + windowHeight +
                        " ,windowWidth: " + windowWidth +
                        " ,displayHeight: " + displayRect.height() +
                        " ,displayWidth: " + displayRect.width() + " , responsive_5.1.0.5");

                boolean isFreeFormFlag = false;  // 标记是否是自由窗口模式

                // The freeform setting is consulted only when the window is smaller than the
                // display in both directions; a read failure keeps the flag false.
                if (windowWidth < mAbsWidth && windowHeight < mAbsHeight) {
                    try {
                        isFreeFormFlag = Settings.System.getInt(activity.getContentResolver(), "smartmultiwindow_freeform", 0) == 1;
                    } catch (Exception ignored) {
                    }
                }
                if (isFreeFormFlag) {
                    mode = FREEFORM_MODE;
                } else if (windowWidth != mAbsWidth && !(windowWidth >= 0.95 * mAbsWidth)) {
                    // 宽度未占满，按宽度比例区分
                    float percentage = (float) windowWidth / (float) mAbsWidth * 100;
                    if (percentage > 20 && percentage <= 40) {
                        mode = 128;
                    } else if (percentage > 40 && percentage <= 55) {
                        mode = 64;
                    } else if (percentage > 55 && percentage < 80) {
                        mode = 32;
                    } else if (activity.isInMultiWindowMode()){
                        mode = 64;
                    }else {
                        mode = FULLSCREEN_MODE;
                    }
                } else {
                    // 宽度占满，按高度比例区分
                    float percentage = (float) windowHeight / (float) mAbsHeight * 100;
                    if (percentage > 20 && percentage <= 40) {
                        mode = 8;
                    } else if (percentage > 40 && percentage <= 55) {
                        mode = 4;
                    } else if (percentage > 55 && percentage < 80) {
                        mode = 2;
                    } else if (activity.isInMultiWindowMode()){
                        mode = 4;
                    }else {
                        mode = FULLSCREEN_MODE;
                    }
                }


            }
        }

        ResponsiveState state = new ResponsiveState();
        state.b(display);                      // 绑定当前 Display
        state.c(rotation);                     //这里需要的rotation为原始的
        state.d(mode);
        state.e(realWidth == 0 ? windowSize.x : realWidth);  //优先使用窗口配置宽度
        int layout = 1;


        // 是否为分屏或自由窗口模式
        boolean realWindowMode = isFlagValid(mode);


        // Device types other than flip, foldable and tablet keep layout 1, as does a foldable
        // whose configuration is null or whose long flag is undefined.
        switch (getDeviceType()) {
            case "flip":
                layout = 16;
                break;
            case "foldable":
                Configuration config1 = activity.getResources().getConfiguration();
                if (config1 != null) {
                    int screenLong = config1.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
                    if (!realWindowMode) {
                        if (screenLong == Configuration.SCREENLAYOUT_LONG_YES) {
                            layout = 4;
                        } else if (screenLong == Configuration.SCREENLAYOUT_LONG_NO) {
                            layout = 8;
                        } else {
                            layout = 1;
                        }
                    } else {   // 分屏以及自由窗口按屏幕比例区分
                        // isFolderByDisplay returns false below R, so these windows then get 8.
                        layout = isFolderByDisplay(activity) ? 4 : 8;
                    }
                }
                break;
            case "tablet":
                layout = 2;
                break;
        }


        state.a(layout);
        return state;
    }

    /**
     * Reads the system property first and falls back to the device info class only when the
     * property is empty or unreadable; if both are empty the type becomes phone.
     */
    public static String getDeviceType() {
        if (!deviceTypeResolved) {
            String dt = "";
            try {
                Class<?> aClass = Class.forName("android.os.SystemProperties");
                Method method = aClass.getDeclaredMethod("get", String.class);
                dt = (String) method.invoke(aClass, "ro.vivo.device.type");
            } catch (Throwable e) {
            }
            deviceType = dt;
            if (TextUtils.isEmpty(dt)) {
                dt = "";
                try {
                    Class<?> aClass2 = Class.forName("android.util.FtDeviceInfo");
                    Method deviceType = aClass2.getDeclaredMethod("getDeviceType");
                    // The fallback calls an instance method, so an object is created through the
                    // class's no-argument constructor.
                    Object object = aClass2.newInstance();
                    dt = (String) deviceType.invoke(object);
                } catch (Throwable e) {
                }
                deviceType = dt;
            }
            if (TextUtils.isEmpty(deviceType)) {
                deviceType = "phone";
            }
            deviceTypeResolved = true;
        }
        return deviceType;
    }

    /**
     * Maps 0 and 2 to 1, and every other value, including negatives, to 2.
     */
    public static int getScreenType(int w) {
        switch (w) {
            case 0:
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Returns null for a null activity; ResponsiveStateManager passes such a null on when no
     * listener is bound.
     */
    public static ResponsiveState createState(Activity activity) {
        if (activity != null) {
            return calculateResponsiveState(activity);
        }
        return null;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found and delegates to createState with
     * it; otherwise it builds a reduced state from the default display alone, and a null context
     * gives null.
     */
    public static ResponsiveState createStateFromContext(Context context) {
        Activity activity = null;
        if (context != null) {
            Context tempContext = context;
            while (tempContext instanceof ContextWrapper) {
                if (tempContext instanceof Activity) {
                    activity = (Activity) tempContext;
                    break;
                }
                tempContext = ((ContextWrapper) tempContext).getBaseContext();
            }
            if (activity != null) {
                return createState(activity);
            } else {
                Point point = new Point();
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                display.getSize(point);
                display.getRealSize(new Point());
                int rotation = display.getRotation();
                ResponsiveState state = new ResponsiveState();
                state.f = display;
                state.g = rotation;
                state.a = 0;
                // Unlike calculateResponsiveState, a foldable here uses only the aspect-ratio
                // test, since no configuration or window mode is consulted, and an unknown type
                // reaches layout 1 through default.
                int layout = 0;
                switch (getDeviceType()) {
                    case "flip":
                        layout = 16;
                        break;
                    case "foldable":
                        layout = isFolderByDisplay(context) ? 4 : 8;
                        break;
                    case "tablet":
                        layout = 2;
                        break;
                    case "phone":
                    default:
                        layout = 1;
                        break;
                }
                state.b = layout;
                // Width comes from the default display's getSize, never from a window
                // configuration.
                state.e(point.x);
                return state;
            }
        }
        return null;
    }

    // 通过反射读取 Configuration 的 windowConfiguration 字段
    public static WindowConfiguration getWindowConfiguration(Configuration config) {
        // Returns null on any reflection failure or when the field holds something other than a
        // WindowConfiguration, which makes calculateResponsiveState fall back to the display
        // width.
        try {
            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration.class.getField("windowConfiguration");
            }
            windowConfigurationField.setAccessible(true);
            Object windowConfig = windowConfigurationField.get(config);
            if (windowConfig instanceof WindowConfiguration) {
                return (WindowConfiguration) windowConfig;
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Looks up a public no-argument method on Activity by name and calls it on the given object; a
     * missing method or a failing call yields null.
     */
    public static Object invokeActivityMethod(String methodName, Object activity) {
        Object result = null;
        try {
            Class<?> activityClass = Class.forName("android.app.Activity");
            Method method = activityClass.getMethod(methodName);
            if (method != null) {
                method.setAccessible(true);
                result = method.invoke(activity);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        return result;
    }

    /**
     * Uses the maximum window bounds, so the answer does not depend on the current window size.
     * Below R, or on any error, it returns false.
     */
    public static boolean isFolderByDisplay(Context context) {
        boolean isOutScreen = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowMetrics windowMetrics = wm.getMaximumWindowMetrics();       // 获取最大Metrics
                Rect maxbounds = windowMetrics.getBounds();

                int width = maxbounds.width();
                int height = maxbounds.height();

                // Long side over short side must exceed 1.67: bounds of 1080 by 2400 px give about
                // 2.22 and return true, while 1916 by 2160 give about 1.13 and return false.
                float ratio = (height > width) ? ((float) height) / ((float) width) : ((float) width) / ((float) height);
                if (ratio > 1.67f) {
                    isOutScreen = true;
                }
            } catch (Throwable e) {
                CompatUtils.logResponsiveError("isFolderByDisplay error : " + e.getMessage());
            }
        }
        return isOutScreen;
    }

    /**
     * True for the percentage-bucket modes from multi-window and for FREEFORM_MODE;
     * FULLSCREEN_MODE, 16 and unknown values give false.
     */
    public static boolean isFlagValid(int flag) {
        return flag == 2 || flag == 4 || flag == 8 || flag == 32 || flag == 64 || flag == 128
                || flag == FREEFORM_MODE;
    }



}
