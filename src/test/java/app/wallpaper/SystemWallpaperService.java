package app.wallpaper;

import android.app.IWallpaperManager;
import android.app.WallpaperManager;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the system wallpaper service's image read. Robolectric keeps the bitmap set with
 * WallpaperManager.setBitmap/setStream and serves it as getWallpaperFile, but leaves
 * getDrawable (which the app reads the home wallpaper with) answering null, because the
 * framework reads it through the wallpaper service's getWallpaperWithFeature. Installed, that
 * call answers with the stored wallpaper file (and isWallpaperSupported as Robolectric does);
 * every other call goes to the service there was, if any.
 */
public final class SystemWallpaperService {
    private SystemWallpaperService() {
    }

    public static void install(Context context) {
        WallpaperManager.getInstance(context);
        Object globals = ReflectionHelpers.getStaticField(WallpaperManager.class, "sGlobals");
        IWallpaperManager service = ReflectionHelpers.getField(globals, "mService");
        if (service != null && Proxy.isProxyClass(service.getClass())
                && Proxy.getInvocationHandler(service) instanceof Handler) {
            return;
        }
        IWallpaperManager stand = (IWallpaperManager) Proxy.newProxyInstance(IWallpaperManager.class.getClassLoader(),
                new Class<?>[]{IWallpaperManager.class}, new Handler(service));
        ReflectionHelpers.setField(globals, "mService", stand);
    }

    private static final class Handler implements java.lang.reflect.InvocationHandler {
        private final IWallpaperManager service;

        Handler(IWallpaperManager service) {
            this.service = service;
        }

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
            WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
            if (method.getName().equals("getWallpaperWithFeature")) {
                // (callingPkg, featureId, callback, which, outParams, userId, getCropped)
                return manager.getWallpaperFile((Integer) args[3]);
            }
            if (method.getName().equals("isWallpaperSupported")) {
                return manager.isWallpaperSupported();
            }
            if (service != null) {
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) {
                return false;
            }
            if (type.isPrimitive() && type != void.class) {
                return type == long.class ? 0L : type == float.class ? 0f : type == double.class ? 0d : 0;
            }
            return null;
        }
    }
}
