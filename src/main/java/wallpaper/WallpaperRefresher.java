package wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import ai.AiUtil;
import app.compat.CompatUtils;
import app.jobs.TaskExecutor;
import app.lockwallpaper.BitmapUtils;
import welravex.task.ResourcesManager;

/**
 * Keeps the AI classification in step with the user's wallpaper: when another wallpaper than this
 * app's live one is set, the new home and lock originals are fed to AiUtil again, as
 * BitmapReleaseTask does when the service is bound.
 */
public final class WallpaperRefresher extends BroadcastReceiver {
    public static WallpaperRefresher receiver;

    /**
     * Registers the receiver once per process, on the application context.
     */
    public static synchronized void init(Context context) {
        if (receiver == null) {
            receiver = new WallpaperRefresher();
            CompatUtils.registerReceiverCompat(context.getApplicationContext(), receiver,
                    new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
            BitmapUtils.logDebug("WallpaperRefresher", "init");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BitmapUtils.logDebug("WallpaperRefresher", "[onReceive] action=" + intent.getAction());
        if (!ResourcesManager.isDesktopChanged()) {
            return;
        }
        TaskExecutor.getInstance().submit(taskContext -> {
            ResourcesManager resources = ResourcesManager.getInstance();
            Bitmap desktop = resources.getOriginalPaper(1, 0, 0);
            if (desktop != null) {
                AiUtil.getInstance().setHomeWallpaper(desktop);
            }
            Bitmap lockscreen = resources.getOriginalPaper(2, 0, 0);
            if (lockscreen != null) {
                AiUtil.getInstance().setLockWallpaper(lockscreen);
            }
            return null;
        }, null);
    }
}
