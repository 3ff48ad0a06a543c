package welravex.task;

import app.jobs.BitmapTask;
import app.jobs.TaskContext;
import app.lockwallpaper.BitmapUtils;

import render.RenderResource;

public final class PrepareTexturesTask implements BitmapTask {

    public final ResourcesManager manager;
    public final RenderResource textures;
    public final int width, height;

    public PrepareTexturesTask(ResourcesManager m, RenderResource r, int width, int height) {
        manager = m;
        textures = r;
        this.width = width;
        this.height = height;
    }

    @Override
    public Object execute(final TaskContext jc) {
        // The log lines bracket handleLock, which runs synchronously on this task's thread with
        // the last and next state that prepareRes passes in as width and height.
        BitmapUtils.logDebug("ResourcesManager", "prepare lock textures <<<");
        manager.handleLock(textures, width, height);
        BitmapUtils.logDebug("ResourcesManager", "prepare lock textures >>>");
        // Always null. The task has no result.
        return null;
    }
}
