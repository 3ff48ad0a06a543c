package ai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the part of the system wallpaper service that hands out the current static
 * wallpaper: WallpaperManager.getDrawable() asks IWallpaperManager.getWallpaperWithFeature for
 * the wallpaper file, which Robolectric's service leaves unanswered. install() puts a service in
 * front of Robolectric's that answers it with the bitmap set through WallpaperManager.setBitmap
 * (as PNG) and passes every other call on.
 */
public final class WallpaperHost {
    private WallpaperHost() {
    }

    public static void install(Application app) throws Exception {
        WallpaperManager manager = WallpaperManager.getInstance(app);
        Field globalsField = WallpaperManager.class.getDeclaredField("sGlobals");
        globalsField.setAccessible(true);
        Object globals = globalsField.get(null);
        Field serviceField = globals.getClass().getDeclaredField("mService");
        serviceField.setAccessible(true);
        Object robolectric = serviceField.get(globals);
        Class<?> type = Class.forName("android.app.IWallpaperManager");
        if (Proxy.isProxyClass(robolectric.getClass()) && Proxy.getInvocationHandler(robolectric) instanceof Host) {
            return;
        }
        Object service = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new Host(app, manager, robolectric));
        globalsField.set(null, null);
        Method init = WallpaperManager.class.getDeclaredMethod("initGlobals", type, Looper.class);
        init.setAccessible(true);
        init.invoke(null, service, Looper.getMainLooper());
    }

    /**
     * Tells WallpaperManager that the wallpaper changed, as the system does after a set, so its
     * cached bitmap is read again.
     */
    public static void notifyChanged() throws Exception {
        Field globalsField = WallpaperManager.class.getDeclaredField("sGlobals");
        globalsField.setAccessible(true);
        Object globals = globalsField.get(null);
        Method forget = globals.getClass().getDeclaredMethod("forgetLoadedWallpaper");
        forget.setAccessible(true);
        forget.invoke(globals);
    }

    private static final class Host implements java.lang.reflect.InvocationHandler {
        private final Application app;
        private final WallpaperManager manager;
        private final Object next;

        Host(Application app, WallpaperManager manager, Object next) {
            this.app = app;
            this.manager = manager;
            this.next = next;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            switch (method.getName()) {
                case "isWallpaperSupported":
                    return true;
                case "getWallpaperWithFeature":
                    return file((Integer) args[3]);
                default:
                    try {
                        return method.invoke(next, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
            }
        }

        private ParcelFileDescriptor file(int which) throws Exception {
            Bitmap bitmap = shadowOf(manager).getBitmap(which);
            if (bitmap == null) {
                return null;
            }
            File file = new File(app.getCacheDir(), "system_wallpaper_" + which + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
