/*
 * Static helpers for two outside components. startNightPearl sends an explicit service intent with
 * msg 4 and the given state when the NIGHT_PEARL feature is supported. queryYuetuOpened reads
 * magazine_open from the provider at magazineUri into yuetuOpened, and enableMagazine then loads a
 * class from that package and calls its enable method by reflection. queryYuetuOpened must run
 * before enableMagazine, which does nothing while the flag is false. Failures are logged, not
 * thrown.
 */
package app.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.FtFeature;

import java.lang.reflect.Method;

import app.lockwallpaper.BitmapUtils;

public abstract class VivoLockSetter {

    // NightPearl Strings
    static final String NIGHT_PEARL = "vivo.software.nightpearl";
    static final String DAEMONSERVICE = "com.vivo.daemonService";
    static final String NIGHTPEARLSERVICE = "com.vivo.services.nightpearl.NightPearlListenerService";

    // Yuetu Constant & Strings
    static final String YUETU_PACKAGENAME = "com.vivo.magazine";
    static final String YUETU_CLASSNAME = "com.vivo.magazine.sdk.utils.ThemeOutHelper";
    static final String YUETU_ENABLE = "enableMagazine";
    public static final Uri magazineUri = new Uri.Builder().scheme("content")
                                            .authority(YUETU_PACKAGENAME).appendPath("t_magazine_state").build();

    /**
     * Only written by queryYuetuOpened and read by enableMagazine; stays false until a query
     * succeeds.
     */
    public static boolean yuetuOpened = false;

    /**
     *   Service NightPearl Logic
     */
    public static void startNightPearl(Context context, int state) {
        // Without the feature flag no intent is sent and the state is dropped.
        boolean isSupportNightPearl = FtFeature.isFeatureSupport(NIGHT_PEARL);
        BitmapUtils.logDebug("VivoLockSetter", "[isSupportNightPearl] " + isSupportNightPearl);

    if (isSupportNightPearl) {
        try {
            BitmapUtils.logDebug("VivoLockSetter", "[startNightPearlService] msg=4 state=" + state);
            Intent intent = new Intent();
            // Explicit component, so the intent goes only to the named service class in the
            // DAEMONSERVICE package.
            intent.setComponent(new ComponentName(DAEMONSERVICE, NIGHTPEARLSERVICE));
            intent.putExtra("msg", 4);
            intent.putExtra("state", state);
            // Any exception from startService is caught and logged, so callers never see it.
            context.startService(intent);
        } catch (Exception e) {
            BitmapUtils.logError("VivoLockSetter", "[startNightPearlService]" + e);
        }
      }
    }

    /**
     *   Service Yuetu Logic
     */

    public static void queryYuetuOpened(Context context) {
        Cursor cursor = null;
        // Defaults to false, so an empty cursor or a failed query also leaves yuetuOpened false.
        boolean isOpened = false;
        try {
            cursor = context.getContentResolver().query(magazineUri, new String[]{"magazine_open"},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Boolean.valueOf is true only for the text "true" in any case; null or any other
                // value gives false.
                isOpened = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("magazine_open")));
            } else {
                BitmapUtils.logWarn("VivoLockSetter", "[isYuetuOpened] cursor is null!");
            }
            BitmapUtils.logDebug("VivoLockSetter", "[isYuetuOpened] isOpened=" + isOpened);
        } catch (Exception e) {
            BitmapUtils.logErrorWithException("VivoLockSetter", "[isYuetuOpened]", e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        yuetuOpened = isOpened;
    }

    public static void enableMagazine(Context context) {
        if (!yuetuOpened) {
            BitmapUtils.logWarn("VivoLockSetter", "[enableMagazine] Yuetu is not Opened.");
        } else {
            BitmapUtils.logDebug("VivoLockSetter", "[enableMagazine] start.");
            try {
                // Classes are loaded through the other package's class loader, so YUETU_CLASSNAME
                // resolves against that package's code.
                final Context createPackageContext = context.createPackageContext(YUETU_PACKAGENAME, 3);
                final Class<?> loadClass = createPackageContext.getClassLoader().loadClass(YUETU_CLASSNAME);
                // newInstance needs an accessible no-argument constructor; otherwise the exception
                // lands in the catch below.
                final Object instance = loadClass.newInstance();
                final Method method = loadClass.getMethod(YUETU_ENABLE, Context.class);
                // getMethod throws when the method is absent, which also goes to the catch rather
                // than skipping the call.
                if (method != null) {
                    method.invoke(instance, createPackageContext);
                }
                BitmapUtils.logDebug("VivoLockSetter", "[enableMagazine] end.");
            } catch (Exception e) {
                BitmapUtils.logErrorWithException("VivoLockSetter", "[enableMagazine]", e);
            }
        }
    }
}
