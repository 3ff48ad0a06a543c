/*
 * Task that reads the original wallpaper bitmaps from the owner's ResourcesManager and passes them
 * to AiUtil. A first argument of 1 gives the home wallpaper and 2 gives the lock wallpaper, then
 * the task returns null.
 */
package wallpaper;

import android.graphics.Bitmap;

import ai.AiUtil;

import app.jobs.BitmapTask;
import app.jobs.TaskContext;

import welravex.task.ResourcesManager;

public final class BitmapReleaseTask implements BitmapTask {
    public final WallpaperWelravex source;
    public final int kind;

    public BitmapReleaseTask(WallpaperWelravex source_) {
        source = source_; kind = 0;
    }

    @Override
    public final Object execute(TaskContext context) {
        ResourcesManager resources = source.resources;
        // kind is always 0 here, so both mode arguments are 0. A null bitmap skips only that
        // wallpaper.
        int specialMode = kind;
        Bitmap desktop = resources.getOriginalPaper(1, specialMode, specialMode);
        if (desktop != null) {
            AiUtil.getInstance().setHomeWallpaper(desktop);
        }

        Bitmap lockscreen = resources.getOriginalPaper(2, specialMode, specialMode);
        if (lockscreen != null) {
            AiUtil.getInstance().setLockWallpaper(lockscreen);
        }

        return null;
    }
}
