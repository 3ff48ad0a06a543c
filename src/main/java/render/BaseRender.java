/*
 * Base for wallpaper renderers that keep render groups and optional layers in sparse arrays and
 * drive them together. Each call to render, resize, change state, reset or release walks every
 * group and every layer. A group is drawn through the layer stored under the group's key when one
 * exists, and otherwise draws itself. A renderer can name a successor that switchToNextRender
 * hands back, and uploadTextures pushes not-yet-uploaded bitmaps from the shared resource to the
 * canvas.
 */
package render;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;
import app.wallpaper.WelravexController;
import app.wallpaper.VivoLockSetter;

import com.vivo.common.utils.VivoWallpaperManager;
import com.vivo.welravex.WallpaperWelravexApplication;

import welravex.task.ResourcesManager;

import desktop.DesktopRender;


public abstract class BaseRender {
    /**
     * Successor returned by switchToNextRender; while it is null, this renderer stays current.
     */
    public BaseRender nextRender;
    public RenderResource resource;
    public final Context context;
    public final ResourcesManager resources;
    /**
     * Groups are keyed by an int, and each group's own key field, not its key here, selects its
     * layer in layers.
     */
    public final SparseArray<RenderGroup> groups = new SparseArray<>();
    public final SparseArray<RenderLayer> layers = new SparseArray<>();
    public int state2;
    /**
     * Starts at 3 and holds the last state after setRenderState's lock-screen checks.
     */
    public int renderState;

    public BaseRender(ResourcesManager resources, RenderResource resource, WallpaperWelravexApplication application) {
        this.context = application;
        this.renderState = 3;
        this.resources = resources;
        this.resource = resource;
        // reset() runs inside this constructor, so a subclass override executes before the
        // subclass constructor body has assigned its own fields.
        this.reset();
    }

    public abstract void reset();

    /**
     * Calls prepare on every animation of every group, then reset on every layer. Unlike release,
     * it keeps both collections.
     */
    public final void reset2() {
        RenderGroup renderGroup;
        for(int i = 0; i < this.groups.size(); ++i) {
            renderGroup = groups.valueAt(i);
            renderGroup.resetAnimations();
        }

        RenderLayer renderLayer;
        for(int i = 0; i < this.layers.size(); ++i) {
            renderLayer = this.layers.valueAt(i);
            renderLayer.reset();
        }
    }

    /**
     * Unlocked maps straight to state 3. Locked asks for state 1, which setRenderState still
     * raises to 3 when any of its lock checks holds.
     */
    public void onVisible(boolean isUnLock) {
        BitmapUtils.logDebug("BaseRender", "[onVisible] isUnLock = " + isUnLock);
        if (isUnLock){
            setRenderState(3);
        } else {
            setRenderState(1);
        }
    }

    /**
     * Groups release their animations before the array is cleared; layers are only reset and then
     * dropped.
     */
    public void release() {
        int i;
        for(i = 0; i < this.groups.size(); ++i) {
            RenderGroup renderGroup = this.groups.valueAt(i);
            renderGroup.release();
        }

        this.groups.clear();

        for(i = 0; i < this.layers.size(); ++i) {
            RenderLayer renderLayer = this.layers.valueAt(i);
            renderLayer.reset();
        }
        this.layers.clear();
    }

    public boolean renderAll(Canvas2 canvas, long time) {
        int i = 0;

        boolean rendered;
        // Uses |= so every group is drawn even after one reports true; the result is true if any
        // group or layer drew.
        for(rendered = false; i < this.groups.size(); ++i) {
            RenderGroup group = this.groups.valueAt(i);
            RenderLayer layer = this.layers.get(group.key);
            if (layer != null) {
                rendered |= layer.render(canvas, group, time);
            } else {
                rendered |= group.renderGroup(canvas, time);
            }
        }
        return rendered;
    }

    /**
     * Unlike renderAll, this looks the group up by its sparse-array key and then finds the layer
     * by the group's key field. An unknown key returns false.
     */
    public final boolean renderGroup(int key, long time, Canvas2 canvas2) {
        BitmapUtils.logDebug("BaseRender", "[renderGroupByKey]");
        RenderGroup group = this.groups.get(key);
        boolean rendered = false;
        if (group != null) {
            RenderLayer layer = this.layers.get(group.key);
            if (layer != null) {
                rendered = layer.render(canvas2, group, time);
            } else {
                rendered = group.renderGroup(canvas2, time);
            }
        }
        return rendered;
    }

    /**
     * Stores the successor without switching to it; the caller picks it up later through
     * switchToNextRender.
     */
    public void setNextRender(DesktopRender nextRender, TextureBitmap texture) {
        this.nextRender = nextRender;
        BitmapUtils.logDebug("BaseRender", "setNextRender baseRender = " + nextRender);
    }

    /**
     * Groups pass the size on to every animation's viewport, and layers record it.
     */
    public final void resize(int width, int height) {
        for(int i = 0; i < this.groups.size(); ++i) {
            RenderGroup group = this.groups.valueAt(i);
            group.setSize(width, height);
        }

        for(int i = 0; i < this.layers.size(); ++i) {
            RenderLayer layer = this.layers.valueAt(i);
            layer.onSizeChanged(width, height);
        }
    }



    /**
     * States 1 and 2 become 3 when any of three checks holds: the magazine package is installed
     * with its alpha setting at 1, the welravex wallpaper is not on the lock screen, or a holiday
     * paper is set. Other states pass through unchanged.
     */
    public final void setRenderState(int renderState) {
        int state = renderState;
        if (renderState == 1 || renderState == 2) {
            Uri lockUri = VivoLockSetter.magazineUri;
            PackageManager packageManager = WallpaperWelravexApplication.instance.getPackageManager();
            boolean isYuetuInstalled;
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which is
                // how installation is detected here.
                packageManager.getPackageInfo("com.vivo.magazine", 1);
                isYuetuInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                BitmapUtils.logError("VivoLockSetter", "[isYuetuInstalled] yuetu not installed.");
                isYuetuInstalled = false;
            }
            BitmapUtils.logInfo("VivoLockSetter", "[isYuetuInstalled] isInstalled=" + isYuetuInstalled);
            boolean isLockValid;
            if (isYuetuInstalled) {
                // A missing setting defaults to 1 and so counts as valid.
                int lockValid = Settings.Global.getInt(this.context.getContentResolver(), "magazine_host_view_alpha_value", 1);
                BitmapUtils.logInfo("VivoLockSetter", "[isYuetuInLock] lockValid=" + lockValid);
                isLockValid = lockValid == 1;
            } else {
                isLockValid = false;
            }
            boolean isWelravexPaperInLock = WelravexController.isLockUsingLiveWallpaper(this.context);
            VivoWallpaperManager wallpaperManager = VivoWallpaperManager.getInstance(this.context);
            boolean liveWallpaper = wallpaperManager.isLiveWallpaper();
            int holidayPaperResId = wallpaperManager.getHolidayPaperResId(false);
            BitmapUtils.logDebug("WelravexController", "[isHolidayPaper] isLiveWallpaper=" + liveWallpaper + ", holidayPaperResId=" + holidayPaperResId);
            boolean isHolidayPaper = !liveWallpaper && holidayPaperResId != -1;
            BitmapUtils.logInfo("WelravexController", "[isLockInvalid] isLockValid=" + isLockValid + ", isWelravexPaperInLock=" + isWelravexPaperInLock + ", isHolidayPaper=" + isHolidayPaper);
            // Example: with state 2, the magazine package absent, the welravex wallpaper on the
            // lock screen and no holiday paper, this is false, so state 2 is kept.
            boolean isLockInvalid = isLockValid || !isWelravexPaperInLock || isHolidayPaper;
            if (isLockInvalid) {
                BitmapUtils.logDebug("BaseRender", "[setRenderState] isLockInvalid ");
                state = 3;
            }
        }
        BitmapUtils.logDebug("BaseRender", "[setRenderState] ".concat(CompatUtils.getStateName(state)));
        // The state is stored before it is pushed, so groups and layers receive the possibly
        // promoted value.
        this.renderState = state;

        int index;
        for(index = 0; index < this.groups.size(); ++index) {
            RenderGroup group = this.groups.valueAt(index);
            group.setRenderState(state);
        }

        for(index = 0; index < this.layers.size(); ++index) {
            RenderLayer layer = this.layers.valueAt(index);
            layer.setState(state);
        }
    }

    /**
     * Does not clear nextRender, so repeated calls keep returning the same successor.
     */
    public final BaseRender switchToNextRender() {
        BitmapUtils.logDebug("BaseRender", "switchToNextRender 1 mNextRender = " + nextRender);
        if (this.nextRender != null) {
            BitmapUtils.logDebug("BaseRender", "switchToNextRender");
            return nextRender;
        }
        return this;

    }

    /**
     * Feeds the same progress to every animation in every group. Returns true if any
     * updateProgress did, and no animation is skipped after a true.
     */
    public final boolean updateAnimations(float progess) {
        boolean update = false;

        for(int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
            RenderGroup group = this.groups.valueAt(groupIndex);
            boolean groupUpdated = false;
            int animationCount = 0;

            for(; animationCount < group.animations.size(); ++animationCount) {
                TextureAnimation animation = group.animations.valueAt(animationCount);
                groupUpdated |= animation.updateProgress(progess);
            }

            update |= groupUpdated;
        }
        return update;
    }

    // upload pending textures
    public final boolean uploadTextures(Canvas2 canvas) {
        boolean uploaded = false;
        SparseArray<TextureBitmap> textures = this.resource.textures;
        if (textures != null) {
            for(int i = 0; i < textures.size(); ++i) {
                TextureBitmap texture = textures.valueAt(i);
                // A textureId of 0 with a bitmap still attached marks a texture as pending. Null
                // entries and textures with a nonzero id are skipped.
                if (texture != null && texture.textureId == 0 && texture.bitmap != null) {
                    texture.upload(canvas);
                    BitmapUtils.logDebug("BaseRender", "uploadTexture succeed");
                    uploaded = true;
                }
            }
        }
        return uploaded;
    }
}
