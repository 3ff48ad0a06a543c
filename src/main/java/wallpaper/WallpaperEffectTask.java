/*
 * Background task that toggles one wallpaper effect in a packed state word and applies the result.
 * The word is read from the owner's ResourcesManager, and each effect is a two-bit pair starting
 * at the selected bit offset. The new word is reported to the callback, passed to
 * WelravexController.applyDeform, mirrored into two system settings and saved through
 * WelravexProvider, and then the unused render caches are released. While a toggle is applied,
 * owner.targetState holds the new word. When another package's live wallpaper is active, no state
 * change is made and the stored state is reported back.
 */
package wallpaper;

import app.wallpaper.WelravexCallback;
import app.wallpaper.WelravexController;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import app.lockwallpaper.BitmapUtils;

import app.jobs.BitmapTask;
import app.jobs.TaskContext;

import app.compat.CompatUtils;
import welravex.task.ResourcesManager;
import render.BaseRender;
import render.RenderResource;

import com.vivo.welravex.WelravexProvider;
import com.vivo.welravex.WallpaperWelravexApplication;

public final class WallpaperEffectTask implements BitmapTask {
    public final WelravexCallback callback;
    /**
     * When it differs from the current value, it is written to the ResourcesManager and saved
     * under screen_ratio in preferences.
     */
    public final float screenRatio;
    /**
     * Only its absolute value is used, as the bit offset of the effect's pair.
     */
    public final int selection;
    public final WallpaperWelravex owner;

    public WallpaperEffectTask(WallpaperWelravex owner, int select, float screenRatio, WelravexCallback callback) {
        this.owner = owner;
        this.selection = select;
        this.screenRatio = screenRatio;
        this.callback = callback;
    }

    @Override
    public final Object execute(TaskContext context) {
        WallpaperWelravex owner = this.owner;
        int selection = this.selection;
        float screenRatio = this.screenRatio;
        WelravexCallback callback = this.callback;

        // Throws NullPointerException at once if owner is null.
        owner.getClass();
        BitmapUtils.logDebug("WelravexImpl", "setWallPaperEffect <<<");
        // Clearing the owner's last reported state lets the next notifyCallback send even if that
        // state equals the one sent before.
        owner.lastState = -1;

        ResourcesManager resources = owner.resources;
        int lastState = resources.getLastState();
        int index = Math.abs(selection);

        WallpaperManager wpm = WallpaperManager.getInstance(owner.context);
        WallpaperInfo wpi = wpm.getWallpaperInfo();
        String packageName;
        // A live wallpaper service whose name lacks this app's package name is left alone; only
        // index 8 still clears active.
        if (wpi != null && (packageName = wpi.getServiceName()) != null
                && !packageName.contains(owner.context.getPackageName())) {
            BitmapUtils.logError("WelravexImpl", "handleDeformAction unSupport error!!!, ServiceName = ".concat(packageName));
            if (8 == index) {
                owner.active = false;
            }
        } else {
            // Two state bits per effect, starting at the selected bit index
            int bits = lastState >> index & 3;
            int newState;
            // A pair value of 0 flips to 3 and selects, and 3 flips to 0 and deselects; 1 or 2
            // leaves the state as is. Example: lastState 0x0C with selection 4 gives bits 0, so
            // the pair becomes 3 and newState starts as 0x30.
            if (bits == 0 || bits == 3) {
                int revBits;
                boolean selectFlag;
                if (bits == 0) {
                    revBits = 3; selectFlag = true;
                } else {
                    revBits = 0; selectFlag = false;
                }
                // newState starts with only the flipped pair, and each branch below copies back
                // the pairs it keeps, so an index not handled below, such as an odd one, keeps no
                // other bits.
                newState = revBits << index;
                // Offsets 0, 2 and 8 keep every other pair in bits 0 to 9 unchanged.
                if (index == 0) {
                    newState |= lastState & 0x300;
                    newState |= lastState & 0xc;
                    newState |= lastState & 0x30;
                    newState |= lastState & 0xc0;
                } else if (index != 2) {
                    if (index == 4) {
                        newState |= lastState & 0x300;
                        newState |= lastState & 3;
                        newState |= lastState & 0xc;
                        // Pairs 4 and 6 are linked: pair 6 stays 1 if it was 1, otherwise it
                        // becomes 2 when pair 4 is selected and 0 when deselected. Continuing the
                        // example, 0x30 | 0x0C | 0x80 gives newState 0xBC.
                        int depthBits = (lastState >> 6) & 3;
                        if (depthBits == 1) {
                            newState |= 0x40;
                        } else if (selectFlag) {
                            newState |= 0x80;
                        }
                    } else if (index == 6) {
                        newState |= lastState & 0x300;
                        newState |= lastState & 3;
                        newState |= lastState & 0xc;
                        // Mirror of the offset 4 case: selecting pair 6 sets pair 4 to 2 unless it
                        // was 1, and deselecting clears it unless it was 1.
                        int scrollBits = (lastState >> 4) & 3;
                        if (scrollBits == 1) {
                            newState |= 0x10;
                        } else if (selectFlag) {
                            newState |= 0x20;
                        }
                    } else if (index == 8) {
                        newState |= lastState & 3;
                        newState |= lastState & 0xc;
                        newState |= lastState & 0x30;
                        newState |= lastState & 0xc0;
                    }
                } else {
                    newState |= lastState & 0x300;
                    newState |= lastState & 3;
                    newState |= lastState & 0x30;
                    newState |= lastState & 0xc0;
                }

                BitmapUtils.logDebug(
                        "WelravexImpl", "handleDeformAction lastState = " + lastState
                                + " curState = " + newState
                                + " select = " + selection
                                + " screenRatio = " + screenRatio
                );

                // Holds the state being applied; reset to -1 once the caches have been released.
                owner.targetState = newState;
                // Reports the planned state before it is applied; since lastState was cleared
                // above, this sends whenever a callback is given.
                owner.notifyCallback(newState, callback);
                ResourcesManager ratioResources = owner.resources;
                // Exact float comparison: any difference updates the field and persists it to the
                // preferences file named after the package plus _preferences, opened in private
                // mode.
                if (ratioResources.screenRatio != screenRatio) {
                    ratioResources.screenRatio = screenRatio;
                    Context ctx = WallpaperWelravexApplication.instance;
                    SharedPreferences preferences = ctx.getSharedPreferences(
                                        ctx.getPackageName() + "_preferences", 0);
                    SharedPreferences.Editor edit =preferences.edit();
                    edit.putFloat("screen_ratio", screenRatio);
                    edit.apply();
                }
                // applyDeform gets both the old and new words. A false result rolls newState back
                // to lastState, so the settings, the provider row and the final callback below
                // describe the old state.
                boolean change = WelravexController.applyDeform(owner.context, owner.resources, lastState, newState, true);
                // Index 8 clears active whether or not the deform took effect.
                if (8 == index) {
                    owner.active = false;
                }

                if (!change) {
                    newState = lastState;
                }

                // desktopFlag takes precedence over lockFlag: both settings get LIGHT, else
                // WEATHER, else NONE, with pair offsets 4 and 6 passed to CompatUtils.
                boolean desktopFlag = CompatUtils.isBitPairSet(newState, 4L);
                boolean lockFlag = CompatUtils.isBitPairSet(newState, 6L);
                ContentResolver cr = owner.context.getContentResolver();
                if (desktopFlag) {
                    Settings.System.putString(cr, "desktop_wallpaper", "LIGHT");
                    Settings.System.putString(cr, "lockscreen_wallpaper", "LIGHT");
                } else if (lockFlag) {
                    Settings.System.putString(cr, "desktop_wallpaper", "WEATHER");
                    Settings.System.putString(cr, "lockscreen_wallpaper", "WEATHER");
                } else {
                    Settings.System.putString(cr, "desktop_wallpaper", "NONE");
                    Settings.System.putString(cr, "lockscreen_wallpaper", "NONE");
                }
                ResourcesManager stateResources = owner.resources;
                stateResources.getClass();
                // The row pairs the state with the current key from ResourcesManager. A failed
                // insert is only logged, so the cache release below still runs.
                ContentValues cv = new ContentValues(2);
                cv.put("state", Integer.valueOf(newState));
                cv.put("_id", stateResources.getCurKey());
                try {
                    Uri uri = WallpaperWelravexApplication.instance.getContentResolver()
                            .insert(WelravexProvider.CONTENT_URI, cv);
                    BitmapUtils.logDebug(
                            "ResourcesManager",
                            "saveNotify state = " + CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, newState)
                            + " uri = " + uri
                    );
                } catch (Exception e) {
                    BitmapUtils.logError("ResourcesManager", "saveNotify e = " + e);
                }

                // Release the cached resources of every type but the current one
                ResourcesManager cacheResources = owner.resources;
                int resType = 0;
                // Walks resource types 0 through 4, removing each cached RenderResource other than
                // curResType from the SparseArray before releasing it. After type 4 it releases
                // nextRender, and curRender only when the current type is 0, nulling each renderer
                // it releases.
                while (true) {
                    SparseArray resCache = cacheResources.resCache;
                    if (resType <= 4) {
                        if (resType != cacheResources.curResType) {
                            RenderResource renderResource = (RenderResource) resCache.get(resType);
                            if (renderResource != null) {
                                resCache.remove(resType);
                                renderResource.releaseResources();
                            }
                        }
                        resType++;
                    } else {
                        BitmapUtils.logDebug("ResourcesManager", "releaseLastRes size = " + resCache.size());
                        BaseRender nextRender = cacheResources.nextRender;
                        if (nextRender != null) {
                            nextRender.release();
                            cacheResources.nextRender = null;
                        }
                        if (cacheResources.curResType == 0) {
                            BaseRender curRender = cacheResources.curRender;
                            if (curRender != null) {
                                curRender.release();
                                cacheResources.curRender = null;
                            }
                        }

                        owner.targetState = -1;
                        break;
                    }
                }
            } else {
                // A pair of 1 or 2 is not flipped, so the state is kept and only reported.
                newState = lastState;
            }
            BitmapUtils.logDebug("WelravexImpl", "handleDeformAction newState = " + newState + " lastState = " + lastState);
            lastState = newState;
        }
        // Reports the final state. This is skipped when it equals the planned state already sent,
        // so a second callback goes out only after a rollback or on the unchanged paths.
        owner.notifyCallback(lastState, callback);
        BitmapUtils.logDebug("WelravexImpl", "setWallPaperEffect>>> new state = " + lastState);
        BitmapUtils.logWallpaperEffectTime(false);
        return null;
    }
}
