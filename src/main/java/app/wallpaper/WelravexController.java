/*
 * Applies a deform state as the device wallpaper. applyDeform asks ResourcesManager for a bitmap.
 * When another wallpaper is current and the lock screen is the target, it installs this package's
 * live wallpaper service; when that service already runs, it posts Bus events, waits on the
 * manager and writes cached files through setDesktopFile. getKeyguardStyleId and
 * isLockUsingLiveWallpaper read settings and a keyguard content provider to choose the setStream
 * flags, and sendLiveWallpaperBroadcast announces the change after saves. allowFileWallpaper is
 * shared static state that setDesktopFile clears.
 */
package app.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.FtBuild;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.welravex.OriginalPaperService;
import com.vivo.framework.themeicon.ThemeIconManager;

import ai.AiUtil;
import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.Bus;
import app.util.AppUtils;
import welravex.task.ResourcesManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WelravexController {
    /**
     * Starts true; in this class it is only ever set to false, by setDesktopFile when it writes
     * the home wallpaper.
     */
    public static boolean allowFileWallpaper = true;

    /**
     * Returns the lock_screen_theme_id setting, replaced by the style_id from the keyguard
     * provider's JSON when the setting is non-negative and the provider returns a non-empty style.
     * Example: a setting of 3 with the style {"style_id":7} gives 7; a setting of -1 is returned
     * without any query.
     */
    public static int getKeyguardStyleId(Context context) {
        int styleId = CompatUtils.getSystemSettingInt(context, "lock_screen_theme_id", 0);
        if (styleId >= 0) {
            String keyguardStyle;
            Cursor cursor = null;
            keyguardStyle = null;
            if (context != null) {
                try {
                    Uri uri = Uri.parse("content://com.vivo.keyguard.keyguardstyle");
                    ContentResolver contentResolver = context.getContentResolver();
                    if (contentResolver == null) {
                        BitmapUtils.logWarn("WelravexController", "[getKeyguardStyle] ContentResolver is null.");
                    } else {
                        cursor = contentResolver.query(uri, null, null, null);
                        if (cursor != null) {
                            // The style is read from the cursor's extras, not its rows. If the
                            // extras are null, the exception is logged and keyguardStyle stays null.
                            keyguardStyle = cursor.getExtras().getString("keyguard_style");
                        } else {
                            BitmapUtils.logWarn("WelravexController", "[getKeyguardStyle] cursor is null.");
                        }
                    }
                } catch (Exception e) {
                    BitmapUtils.logErrorWithException("WelravexController", "[getKeyguardStyle]", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (!TextUtils.isEmpty(keyguardStyle)) {
                try {
                    // optInt yields 0 when the JSON has no style_id, so a style string without
                    // that key sets the result to 0; malformed JSON keeps the setting value.
                    styleId = new JSONObject(keyguardStyle).optInt("style_id");
                } catch (JSONException e2) {
                    BitmapUtils.logErrorWithException("WelravexController", "[getCurrentUnlockStyleId]", e2);
                }
            }
        }
        return styleId;
    }

    /**
     * Returns true only when a wallpaper was installed: the component call succeeded, or the
     * service was already running and the chosen path did not fail.
     */
    public static boolean applyDeform(Context context, ResourcesManager manager, int curState, int targetState, boolean forLockScreen) {
        AiUtil.getInstance().setNeedSetWallpaper(false, -1, -1, null);
        BitmapUtils.logDebug("WelravexController", "handleDeform: start ");
        boolean applied = false;
        // Records the current key as pending before prepareRes builds the bitmap for the move from
        // curState to targetState.
        manager.pendingTag = manager.getCurKey();
        Bitmap bitmap = manager.prepareRes(curState, targetState, forLockScreen);
        BitmapUtils.logDebug("WelravexController", "[setWallPaper] start ");
        // A null bitmap skips every step below, including enableMagazine, and the method returns
        // false.
        if (bitmap != null) {
            // Works on a mutable copy, because this copy is later saved, recycled or handed to
            // color picking.
            bitmap = bitmap.copy(bitmap.getConfig(), true);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            String serviceName;
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            // This branch runs when no live wallpaper is set or when its service is outside this
            // package.
            if (wallpaperInfo == null || (serviceName = wallpaperInfo.getServiceName()) == null || !serviceName.contains(context.getPackageName())) {
                int lockScreenThemeId;
                try {
                    // Secure.getInt without a default throws SettingNotFoundException when the
                    // value is absent; that is logged and the flow continues. Only the value 32 is
                    // copied to app storage, where setDesktopFile reads it.
                    int lockScreenWallpaperType = Settings.Secure.getInt(context.getContentResolver(), "unlock_wallpaper_type");
                    if (lockScreenWallpaperType == 32) {
                        AppUtils.saveInt(context, "unlock_wallpaper_type", lockScreenWallpaperType);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    BitmapUtils.logErrorWithException("WelravexController", "[getUnlockWallpaperType]", e);
                }
                // Only the lock-screen path installs the service; otherwise the bitmap is saved
                // with no follow-up task and applied stays false.
                if (forLockScreen) {
                    ComponentName componentName = new ComponentName(context, OriginalPaperService.class);
                    BitmapUtils.logDebug("WelravexController", "setLiveWallPaper <<<");
                    lockScreenThemeId = Settings.System.getInt(context.getContentResolver(), "lock_screen_theme_id", 0);
                    BitmapUtils.logDebug("WelravexController", "[checkLockLive] lockScreenThemeId=" + lockScreenThemeId);
                    // A negative theme id is replaced by 15: through the keyguard provider on ROM
                    // version 15 or later, otherwise directly in system settings.
                    if (lockScreenThemeId < 0) {
                        if (FtBuild.getRomVersion() >= 15.0f) {
                            try {
                                Uri uri = Uri.parse("content://com.vivo.keyguard.keyguardstyle");
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "keyguard_style_id");
                                bundle.putInt("keyguard_style_id", 15);
                                ContentUpdater.update(context.getContentResolver(), uri, new ContentValues(), bundle);
                            } catch (Exception e22) {
                                BitmapUtils.logErrorWithException("WelravexController", "[putKeyguardStyleId]", e22);
                            }
                        } else {
                            Settings.System.putInt(context.getContentResolver(), "lock_screen_theme_id", 15);
                        }
                    }
                    // A second copy is needed because bitmap goes to the async save, while this
                    // copy feeds color picking and is then recycled.
                    Bitmap colorBitmap = bitmap.copy(bitmap.getConfig(), true);
                    Object setLockLiveWallpaper = CompatUtils.invokeSetWallpaperComponent(WallpaperManager.getInstance(context), componentName);
                    BitmapUtils.logDebug("WelravexController", " setWallpaperComponent res = " + setLockLiveWallpaper);
                    // The component call returns an Object, and only Boolean.TRUE counts as
                    // success; on any other result nothing is saved and applied stays false.
                    if (setLockLiveWallpaper != null && setLockLiveWallpaper.equals(Boolean.TRUE)) {
                        BitmapUtils.saveWallpaperAsync(bitmap, null, new DeformTask(context, 1));
                        BitmapUtils.logDebug("WelravexController", "pickColorForSystem");
                        ThemeIconManager.getInstance().pickColorForSystem(colorBitmap);
                        colorBitmap.recycle();
                        // Marks the lock screen as live; isLockUsingLiveWallpaper later checks
                        // this setting for the value 1.
                        Settings.System.putInt(context.getContentResolver(), "vivo_type_lockscreen_wallpaper", 1);
                        applied = true;
                    }
                    BitmapUtils.logDebug("WelravexController", "setLiveWallPaper >>>");
                    // Waits on the manager whether or not the component was set.
                    manager.waitForCompleted();
                } else {
                    BitmapUtils.saveWallpaperAsync(bitmap, null, null);
                }
            } else {
                // Moving into a state whose bit pair 4 is set, from one where it is not set, posts
                // event 9.
                if (!CompatUtils.isBitPairSet(curState, 4) && CompatUtils.isBitPairSet(targetState, 4)) {
                    Bus.post(9);
                }
                applied = true;
                // Target 0 writes the cached files directly: the lock file first, only when the
                // lock screen also shows this live wallpaper, and then the home file, whose result
                // becomes the return value.
                if (targetState == 0) {
                    // Leaving a bit-pair-4 state first posts event 2 and waits for it.
                    if (CompatUtils.isBitPairSet(curState, 4)) {
                        Bus.post(2);
                        manager.waitForCompleted();
                    }
                    boolean isLockIsUsingLiveWallpaper = isLockUsingLiveWallpaper(context);
                    BitmapUtils.logDebug("WelravexController", "[setWallPaper] isWelravexPaperInLock=" + isLockIsUsingLiveWallpaper);
                    if (isLockIsUsingLiveWallpaper) {
                        // Flag 2 is WallpaperManager.FLAG_LOCK and flag 1 is FLAG_SYSTEM; the
                        // result of the lock write is ignored.
                        setDesktopFile(context, manager, 2);
                    }
                    applied = setDesktopFile(context, manager, 1);
                } else if (CompatUtils.isBitPairSet(curState, 4) && CompatUtils.isNormalState(targetState)) {
                    Bus.post(2);
                    manager.waitForCompleted();
                    manager.switchRender();
                    Bus.post(7);
                } else if (CompatUtils.isBitPairSet(curState, 6) && CompatUtils.isNormalState(targetState)) {
                    Bus.post(2);
                    manager.waitForCompleted();
                    manager.switchRender();
                    Bus.post(7);
                } else {
                    // Any other transition only posts event 1 and waits.
                    Bus.post(1);
                    manager.waitForCompleted();
                }
                BitmapUtils.logDebug("WelravexController", "pickColorForSystem");
                ThemeIconManager.getInstance().pickColorForSystem(bitmap);
                // A non-zero target saves the bitmap and broadcasts after the save through
                // DeformTask; target 0 has already written its files, so the bitmap is recycled
                // and the broadcast goes out at once.
                if (targetState != 0) {
                    BitmapUtils.saveWallpaperAsync(bitmap, null, new DeformTask(context, 0));
                } else {
                    bitmap.recycle();
                    sendLiveWallpaperBroadcast(context);
                }
            }
            BitmapUtils.logDebug("WelravexController", "notifyWallpaperColorChanged curState = " + CompatUtils.getEffectDescription(context, targetState));
            // Event 110 follows every non-zero target, on both branches.
            if (targetState != 0) {
                Bus.post(110);
            }
            VivoLockSetter.enableMagazine(context);
        }
        BitmapUtils.logDebug("WelravexController", "handleDeform: set wallpaper, res：" + applied);
        return applied;
    }

    /**
     * True only when the lock-screen type setting is 1 and the current live wallpaper's service
     * belongs to this package; a null context, or a failed settings read (treated as 0), gives
     * false.
     */
    public static boolean isLockUsingLiveWallpaper(Context context) {
        int lockWallpaperType;
        String serviceName;
        boolean isLockLive = false;
        if (context == null) {
            return false;
        }
        try {
            lockWallpaperType = CompatUtils.getSystemSettingInt(context, "vivo_type_lockscreen_wallpaper", -1);
            BitmapUtils.logDebug("WelravexController", "[isLockIsUsingLiveWallpaper] lockWallpaperInfo type=" + lockWallpaperType);
        } catch (Exception e) {
            BitmapUtils.logErrorWithException("WelravexController", "[isLockIsUsingLiveWallpaper] Can't get int from settings=vivo_type_lockscreen_wallpaper", e);
            lockWallpaperType = 0;
        }
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
        boolean isWelravexPaper = wallpaperInfo != null && (serviceName = wallpaperInfo.getServiceName()) != null && serviceName.contains(context.getPackageName());
        BitmapUtils.logDebug("WelravexController", "[isLockIsUsingLiveWallpaper] isWelravexPaper=" + isWelravexPaper);
        if (lockWallpaperType == 1 && isWelravexPaper) {
            isLockLive = true;
        }
        return isLockLive;
    }

    /**
     * Called directly by applyDeform for target 0, and through DeformTask after async saves.
     */
    public static void sendLiveWallpaperBroadcast(Context context) {
        BitmapUtils.logDebug("WelravexController", "sendBroadcast >>>");
        Intent intent = new Intent("com.vivo.action.livewallpaper.changed");
        // Receivers get lock=1 and welravex=true on every send.
        intent.putExtra("lock", 1);
        intent.putExtra("welravex", true);
        context.sendBroadcast(intent);
    }

    /**
     * Sets the home wallpaper (flag 1) or the lock wallpaper (flag 2) from the manager's cached
     * file for that flag; returns false when the file is missing or any step throws.
     */
    public static boolean setDesktopFile(Context context, ResourcesManager manager, int flag) {
        BitmapUtils.logDebug("WelravexController", "[setDeskTopFile] flag=" + flag);
        InputStream inputStream = null;
        boolean success = true;
        try {
            // For the home wallpaper, startNightPearl runs and allowFileWallpaper is cleared
            // before the file lookup, so both take effect even when the file is missing.
            if (flag == 1) {
                VivoLockSetter.startNightPearl(context, 1);
                allowFileWallpaper = false;
            }
            File file = manager.getCacheFile(flag);
            if (file != null) {
                BitmapUtils.logDebug("WelravexController", "[setDeskTopFile] file=" + file);
                inputStream = Files.newInputStream(file.toPath());
                int unlockWallpaperType = AppUtils.loadInt(context, "unlock_wallpaper_type", 0);
                String tag = "WelravexController";
                BitmapUtils.logDebug(tag, "[setDeskTopFile] unlockWallpaperType=" + unlockWallpaperType);
                // When the saved type is 32, bit 32 is added: always for home, and for lock unless
                // the keyguard style id is 21. Example: flag 2 with style 5 becomes 34.
                if (unlockWallpaperType == 32) {
                    if (flag == 1) {
                        flag |= 32;
                    } else if (flag == 2) {
                        int keyguardStyleId = getKeyguardStyleId(context);
                        BitmapUtils.logDebug(tag, "[setDeskTopFile] keyguardStyle=" + keyguardStyleId);
                        if (keyguardStyleId != 21) {
                            flag |= 32;
                        }
                    }
                }
                WallpaperManager.getInstance(context).setStream(inputStream, null, true, flag);
                // Only a home write whose flag stayed 1 records the desktop_wallpaper setting;
                // after the OR above the flag is 33 and this step is skipped.
                if (flag == 1) {
                    Settings.System.putString(context.getContentResolver(), "desktop_wallpaper", "vivo_welravex_desktop_filepath");
                }
            } else {
                BitmapUtils.logError("WelravexController", "[setDeskTopFile] file is null!!!");
                success = false;
            }
        } catch (Exception e3) {
            BitmapUtils.logErrorWithException("WelravexController", "[setDeskTopFile]", e3);
            return false;
        } finally {
            // Closes the stream on success, on a missing file and on an exception alike.
            CompatUtils.closeSafely(inputStream);
        }
        return success;
    }
}
