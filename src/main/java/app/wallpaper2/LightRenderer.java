/*
 * Draws a light wallpaper from two group and animation pairs built in reset, picking the pair each
 * frame from the inherited render state. onVisible requests a resource refresh when one is needed,
 * then sets state 1 on lock or 3 on unlock. renderAll draws the matching group and moves state 2
 * or 3 to 4 once that group finishes. setNextRender rotates texture slots so that slot 1 holds the
 * newest bitmap and slot 4 the one before it.
 */
package app.wallpaper2;

import android.util.SparseArray;

import app.compat.CompatUtils;
import app.jobs.TaskExecutor;
import app.lockwallpaper.BitmapUtils;
import animation.PaperScaleAnim;
import animation.ScaleAnim;
import render.Canvas2;
import com.vivo.welravex.WallpaperWelravexApplication;
import welravex.task.ResourcesManager;
import welravex.task.ScreenSizeChangeTask;
import desktop.DesktopRender;
import caldalin.LightLockUnlockAnim;
import caldalin.LightLockUnlockGroup;
import caldalin.LightSwitchAnim;
import caldalin.LightSwitchBGGroup;
import render.BaseRender;
import render.RenderGroup;
import render.RenderResource;
import render.TextureBitmap;

public final class LightRenderer
extends BaseRender {
    public LightRenderer(ResourcesManager resourcesManager, RenderResource renderResource, WallpaperWelravexApplication wallpaperWelravexApplication) {
        super(resourcesManager, renderResource, wallpaperWelravexApplication);
    }

    @Override
    public final void reset() {
        // Keys 200 and 201 must match the keys renderAll passes to renderGroup.
        RenderGroup lockGroup = new LightLockUnlockGroup(this.resource);
        lockGroup.key = 200;
        LightLockUnlockAnim lockAnim = new LightLockUnlockAnim();
        lockAnim.effect = new ScaleAnim();
        // Each group and its animation are stored under the same key, in groups and in layers
        // respectively.
        this.groups.put(lockGroup.key, lockGroup);
        this.layers.put(lockGroup.key, lockAnim);
        RenderGroup switchGroup = new LightSwitchBGGroup(this.resource);
        switchGroup.key = 201;
        LightSwitchAnim switchAnim = new LightSwitchAnim();
        switchAnim.primaryAnim = new PaperScaleAnim(3);
        switchAnim.secondaryAnim = new PaperScaleAnim(6);
        this.groups.put(switchGroup.key, switchGroup);
        this.layers.put(switchGroup.key, switchAnim);
    }

    @Override
    public final void onVisible(boolean isUnlock) {
        boolean needUpdate = this.resource.shouldUpload();
        BitmapUtils.logDebug("LightRender", "[onVisible] isUnLock = " + isUnlock + ", needUpdate = " + needUpdate + ", mRenderState = " + CompatUtils.getStateName(this.renderState));
        if (needUpdate) {
            ResourcesManager resourcesManager = this.resources;
            BitmapUtils.logDebug("ResourcesManager", "updateInstantly");
            // While the manager is busy, the refresh request is only logged and dropped, not
            // queued.
            if (resourcesManager.busy) {
                BitmapUtils.logDebug("ResourcesManager", "updateLightInstantly doing");
            } else {
                TaskExecutor.getInstance().submit(new ScreenSizeChangeTask(resourcesManager, 1), null);
            }
        }
        if (isUnlock) {
            int state = this.renderState;
            // On unlock, states 2 and 4 are left as they are; any other state becomes 3.
            if (state != 4 && state != 2) {
                this.setRenderState(3);
            }
        } else {
            this.setRenderState(1);
        }
    }

    @Override
    public final boolean renderAll(Canvas2 canvas2, long time) {
        BitmapUtils.logDebug("LightRender", "[renderGroup] mRenderState = ".concat(CompatUtils.getStateName(this.renderState)));
        int lastRenderState = this.renderState;
        boolean needMore = true;
        // States 1 and 2 draw group 200, and states 3, 4, 5 and 6 draw group 201; any other state
        // draws nothing and returns false.
        if (lastRenderState != 1 && lastRenderState != 2) {
            if (lastRenderState != 3 && lastRenderState != 5 && lastRenderState != 6 && lastRenderState != 4) {
                needMore = false;
            } else {
                needMore = this.renderGroup(201, time, canvas2);
                // Group 201 finishing only promotes state 3 to 4; in states 4, 5 and 6 the false
                // result is returned unchanged.
                if (!needMore && this.renderState == 3) {
                    this.setRenderState(4);
                }
            }
        } else {
            boolean rendered = this.renderGroup(200, time, canvas2);
            // When group 200 finishes in state 2, the state becomes 4 but needMore stays true, so
            // another frame is requested and it draws group 201; in state 1, the false result is
            // returned as is.
            if (!rendered && this.renderState == 2) {
                this.setRenderState(4);
            } else {
                needMore = rendered;
            }
        }
        BitmapUtils.logDebug("LightRender", "[renderGroup] mRenderState = " + CompatUtils.getStateName(this.renderState) + ", lastRenderState = " + CompatUtils.getStateName(lastRenderState));
        BitmapUtils.logDebug("LightRender", "[renderGroup] needMore = " + needMore);
        return needMore;
    }

    @Override
    public final void setNextRender(DesktopRender desktopRender, TextureBitmap textureBitmap) {
        super.setNextRender(desktopRender, textureBitmap);
        SparseArray textures = this.resource.textures;
        // The bitmap in slot 4 is released before slot 1 overwrites it; otherwise that texture
        // would lose its last reference unreleased.
        TextureBitmap renderLayer = (TextureBitmap)textures.get(4);
        if (renderLayer != null) {
            renderLayer.release();
        }
        textures.put(4, (TextureBitmap)textures.get(1));
        // Slot 1 now holds the new bitmap and slot 4 the one it replaced; if slot 1 was empty,
        // slot 4 becomes null.
        textures.put(1, textureBitmap);
    }
}
