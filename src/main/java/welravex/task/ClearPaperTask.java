/*
 * Resets the wallpaper state on a task thread. It posts event 2 on the Bus, waits on the manager,
 * then sets the desktop file with the application instance for values 2 and then 1, in that order.
 */
package welravex.task;

import app.jobs.BitmapTask;
import app.jobs.TaskContext;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.Bus;
import app.wallpaper.WelravexController;

import com.vivo.welravex.WallpaperWelravexApplication;

public final class ClearPaperTask implements BitmapTask {
    public final ResourcesManager manager;

    public ClearPaperTask(ResourcesManager m) {
        manager = m;
    }

    @Override
    public Object execute(final TaskContext jc) {
        final ResourcesManager manager = this.manager;
        BitmapUtils.logDebug("ResourcesManager", "[clearPaperState] start");
        final WallpaperWelravexApplication ctx = WallpaperWelravexApplication.instance;
        BitmapUtils.logDebug("WelravexController", "setDefaultPaper: start ");
        Bus.post(2);
        // Both setDesktopFile calls start only after this call returns.
        manager.waitForCompleted();
        WelravexController.setDesktopFile(ctx, manager, 2);
        WelravexController.setDesktopFile(ctx, manager, 1);
        BitmapUtils.logDebug("ResourcesManager", "[clearPaperState] end");
        return null;
    }
}
