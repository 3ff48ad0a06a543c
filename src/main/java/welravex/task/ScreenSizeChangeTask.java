/*
 * Runs one of two screen jobs chosen by mode. Mode 0 reapplies the deform with the manager's last
 * state and false. Any other mode refreshes resources through updateRes, guarded by the manager's
 * busy flag.
 */
package welravex.task;

import app.jobs.BitmapTask;
import app.jobs.TaskContext;
import app.lockwallpaper.BitmapUtils;
import app.wallpaper.WelravexController;

import com.vivo.welravex.WallpaperWelravexApplication;

public final class ScreenSizeChangeTask implements BitmapTask {
    public final ResourcesManager manager;

    /**
     * <p></p>
     * 模式
     * <p></p>
     */
    public final int mode;

    /**
     * <p></p>
     * 尺寸改变
     * <p></p>
     */
    private static final int SCREEN_SIZE_CHANGE = 0;

    public ScreenSizeChangeTask(final ResourcesManager manager, final int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final Object execute(final TaskContext jc) {
        // The task context is ignored; the work is done in the no-argument execute.
        return execute();
    }

    public Void execute() {
        switch (mode) {
            case SCREEN_SIZE_CHANGE:
                BitmapUtils.logDebug("ResourcesManager", "doScreenSizeChangeAction <<<");
                final ResourcesManager manager = this.manager;
                // The last state is passed for both state arguments of applyDeform.
                final int heartAfterState = manager.getLastState();
                WelravexController.applyDeform(WallpaperWelravexApplication.instance, manager, heartAfterState, heartAfterState, false);
                BitmapUtils.logDebug("ResourcesManager", "doScreenSizeChangeAction >>>");
                return null;
            default:
                // When busy is already set, the update is skipped rather than queued. The finally
                // block clears busy even if updateRes throws.
                if (!this.manager.busy) {
                    try {
                        this.manager.busy = true;
                        this.manager.updateRes();
                    } finally {
                        this.manager.busy = false;
                    }
                }
                return null;
        }
    }
}
