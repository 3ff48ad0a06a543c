/*
 * Keeps one process-wide manager that turns an effect state into a cached render resource and
 * renderer for the home wallpaper, plus a transformed lock wallpaper. Each effect is a bit pair in
 * that state, read through CompatUtils.isBitPairSet. prepareRes is the main path: it picks a
 * resource type from the state and loads the original home bitmap through getOriginalPaper, cache
 * file first and then WallpaperManager. It then either builds a new resource and renderer or
 * reprocesses the cached one. The stored state comes from WelravexProvider, keyed by user id and
 * deform type, and getCurRender, updateRes and enableLightPaper fall back to it. Screen sides are
 * static and shared by every crop, and bitmap writes and texture preparation run on TaskExecutor,
 * so callers get bitmaps before cache files exist.
 */
package welravex.task;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import androidx.appcompat.widget.MergedRoles;

import ai.AiUtil;

import app.compat.CompatUtils;
import app.jobs.TaskExecutor;
import app.lockwallpaper.BitmapUtils;
import app.weather.CustomRes;
import app.weather.WeatherRenderGroup;
import app.weather.WeatherRenderer;
import app.wallpaper2.LightRenderer;
import app.wallpaper2.LightResource;

import com.vivo.common.utils.VivoWallpaperManager;
import com.vivo.welravex.WelravexProvider;
import com.vivo.welravex.WallpaperWelravexApplication;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import desktop.DesktopRender;
import desktop.DesktopRes;

import render.BaseRender;
import render.RenderGroup;
import render.RenderLayer;
import render.RenderResource;
import render.TextureBitmap;

import ui.wallpaper.WallpaperImageProcessor;

public final class ResourcesManager {
    /**
     * Key into resCache; -1 until prepareRes picks a type from 0 to 4.
     */
    public int curResType = -1;
    /**
     * Effect state last passed to prepareRes as nextState; updateRes, updateLockRes and
     * enableLightPaper read it.
     */
    public int curState = -1;
    /**
     * Disk cache of original wallpapers: its data field is the directory path and lockFor(key)
     * gives the monitor guarding each file name.
     */
    public final MergedRoles fileCache;
    /**
     * Created anew by each waitForCompleted call; volatile so the thread that counts it down sees
     * the latch just installed.
     */
    public volatile CountDownLatch latch;
    public volatile String pendingTag;
    /**
     * Static and filled by updateScreenMetrics from the real display size, so they do not depend
     * on orientation: for 1080x2400 or 2400x1080 the short side is 1080 and the long side 2400.
     * Every center and offset crop here targets short x long.
     */
    public static int screenShortSide = 0;
    public static int screenLongSide = 0;
    /**
     * Horizontal offset used to crop wide wallpapers, read once from preferences in the
     * constructor; 0 when never stored.
     */
    public float screenRatio;
    public int userId = -1;
    public int density = 0;
    public static volatile ResourcesManager instance;
    /**
     * Set as a side effect of getOriginalPaper for the home wallpaper.
     */
    public boolean isWideScreen = false;
    public BaseRender curRender;
    public BaseRender nextRender;
    /**
     * Resources indexed by curResType, so each type is built once and reused until
     * updateScreenMetrics clears the map.
     */
    public final SparseArray resCache;
    public volatile boolean busy = false;

    /**
     * Returns -1 when the reflective call fails; that value then becomes part of every cache key
     * and provider key built from userId.
     */
    public static int getCurUserId() {
        int myUserId = -1;
        try {
            // UserHandle.myUserId() is hidden, so it is reached by reflection
            Method myUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId", new Class[0]);
            myUserIdMethod.setAccessible(true);
            // Invoking on null works because myUserId is static; the Integer result is unboxed.
            myUserId = (Integer) myUserIdMethod.invoke(null, new Object[0]);
        } catch (NoSuchMethodException e) {
            BitmapUtils.logError("ResourcesManager", "getCurUserId e = " + e);
        } catch (IllegalAccessException e2) {
            BitmapUtils.logError("ResourcesManager", "getCurUserId e = " + e2);
        } catch (InvocationTargetException e3) {
            BitmapUtils.logError("ResourcesManager", "getCurUserId e = " + e3);
        }
        StringBuilder formatBuilder = new StringBuilder("userId:");
        formatBuilder.append(myUserId);
        BitmapUtils.logDebug("ResourcesManager", formatBuilder.toString());
        return myUserId;
    }

    /**
     * Order matters: updateScreenMetrics clears resCache, so the map must already exist when it
     * runs.
     */
    public ResourcesManager() {
        this.resCache = new SparseArray<>();
        this.curRender = null;
        this.nextRender = null;
        this.busy = false;
        this.fileCache = new MergedRoles(WallpaperWelravexApplication.instance);
        this.userId = getCurUserId();
        updateScreenMetrics();
        // Reads the default preferences file named after the package; mode 0 is private.
        SharedPreferences prefs = WallpaperWelravexApplication.instance.getSharedPreferences(WallpaperWelravexApplication.instance.getPackageName() + "_preferences", 0);
        this.screenRatio = prefs.getFloat("screen_ratio", 0.0f);
        this.density = WallpaperWelravexApplication.instance.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Double-checked locking: the volatile instance field makes the fully built object visible to
     * threads that skip the synchronized block.
     */
    public static ResourcesManager getInstance() {
        if (instance == null) {
            synchronized (ResourcesManager.class) {
                if (instance == null) {
                    instance = new ResourcesManager();
                }
            }
        }
        return instance;
    }

    public void updateScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) WallpaperWelravexApplication.instance.getSystemService("window")).getDefaultDisplay().getRealMetrics(metrics);
        screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // The resource in use is reset before the whole cache is dropped, so the next prepareRes
        // builds fresh resources against the new sides.
        RenderResource curRes = (RenderResource) this.resCache.get(this.curResType);
        if (curRes != null) {
            curRes.onReset();
        }
        this.resCache.clear();
    }

    /**
     * Returns false only when both the desktop setting and the running live wallpaper service name
     * contain this package name; a missing setting, a missing WallpaperInfo or a foreign service
     * all give true.
     */
    public static boolean isDesktopChanged() {
        boolean changed = true;
        String desktopRes = Settings.System.getString(WallpaperWelravexApplication.instance.getContentResolver(), "desktop_wallpaper_res");
        if (desktopRes != null && desktopRes.contains(WallpaperWelravexApplication.instance.getPackageName())) {
            WallpaperInfo info = WallpaperManager.getInstance(WallpaperWelravexApplication.instance).getWallpaperInfo();
            if (info != null) {
                String name = info.getServiceName();
                BitmapUtils.logDebug("ResourcesManager", "isDesktopChanged name = " + name);
                if (name != null && name.contains(WallpaperWelravexApplication.instance.getPackageName())) {
                    changed = false;
                }
            } else {
                BitmapUtils.logDebug("ResourcesManager", "isDesktopChanged  info = null");
            }
        }
        StringBuilder formatBuilder = new StringBuilder("isDesktopChanged res = ");
        formatBuilder.append(changed);
        formatBuilder.append(" resdesktop_res = ");
        formatBuilder.append(desktopRes);
        BitmapUtils.logDebug("ResourcesManager", formatBuilder.toString());
        return changed;
    }

    public static boolean isWideScreenBitmap(Bitmap bitmap) {
        // Wide means at least 1.5 times the short side: with a short side of 1080 a bitmap needs a
        // width of 1620 or more; null is never wide.
        return bitmap != null && bitmap.getWidth() >= screenShortSide * 1.5;
    }

    public void cacheBitmap(Bitmap bitmap, int flag) {
        BitmapUtils.logDebug("ResourcesManager", "[cacheBitmap] flag=" + flag);
        // The mutable copy lets the caller keep using its bitmap while the background task writes
        // the copy.
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        TaskExecutor.getInstance().submit(new BitmapCacheTask(this, flag, copy), null);
    }

    public boolean enableLightPaper() {
        StringBuilder formatBuilder = new StringBuilder("enableLightPaper  mCurState = ");
        formatBuilder.append(CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, this.curState));
        BitmapUtils.logDebug("ResourcesManager", formatBuilder.toString());
        // True only when the stored state is not exactly 4 and the current state has the pair at 4
        // set; getLastState may query the provider, so this call does I/O.
        return 4 != getLastState() && CompatUtils.isBitPairSet(this.curState, 4L);
    }

    /**
     * Flag 1 is the home wallpaper, any other value the lock one. Example: user 0 with deform type
     * 2 and flag 1 gives wallpaper_system_original_0_2.
     */
    public String getOriginalKey(int flag) {
        if (flag == 1) {
            return "wallpaper_system_original_" + getCurKey();
        }
        return "wallpaper_lock_original_" + getCurKey();
    }

    public String getCurKey() {
        // The deform type defaults to 0 when the global setting is absent, giving keys such as
        // 10_0 for user 10.
        int type = Settings.Global.getInt(WallpaperWelravexApplication.instance.getContentResolver(), "current_deform_type", 0);
        String key = this.userId + "_" + type;
        BitmapUtils.logDebug("ResourcesManager", "getCurKey = " + key);
        return key;
    }

    /**
     * Returns 0 when the desktop is not this wallpaper, when the provider has no row for the
     * current key, or when the query throws; otherwise it returns the stored state column.
     */
    public int getLastState() {
        int lastState = 0;
        if (isDesktopChanged()) {
            BitmapUtils.logDebug("ResourcesManager", "getLastState isDesktopChanged lastState = " + CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, 0));
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = WallpaperWelravexApplication.instance.getContentResolver().query(WelravexProvider.CONTENT_URI, new String[]{"state"}, "_id =?", new String[]{getCurKey()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                lastState = cursor.getInt(0);
                BitmapUtils.logDebug("ResourcesManager", "getLastState from cursor");
            }
        } catch (Exception e) {
            BitmapUtils.logError("ResourcesManager", "getLastState e = " + e);
        } finally {
            // The cursor is closed even when the query or the read throws.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    BitmapUtils.logWarnWithException("Utils", "fail to close", e);
                }
            }
        }
        StringBuilder formatBuilder = new StringBuilder("getLastState lastState = ");
        formatBuilder.append(CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, lastState));
        BitmapUtils.logDebug("ResourcesManager", formatBuilder.toString());
        return lastState;
    }

    /**
     * Flag 1 reads the home wallpaper, any other flag the lock one; lastState is only logged and
     * nextState decides the wide crop. Returns null when no source yields a bitmap.
     */
    public Bitmap getOriginalPaper(int flag, int lastState, int nextState) {
        Bitmap originalBitmap;
        StringBuilder logBuilder = new StringBuilder("[getOriginalPaper] flag=");
        logBuilder.append(flag);
        logBuilder.append(", lastState=");
        logBuilder.append(CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, lastState));
        logBuilder.append(", curState=");
        logBuilder.append(CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, nextState));
        BitmapUtils.logDebug("ResourcesManager", logBuilder.toString());
        if (flag == 1) {
            originalBitmap = null;
            // The cache file is read only while this package is still the desktop wallpaper;
            // otherwise the live system wallpaper is used.
            if (!isDesktopChanged()) {
                // Read the original wallpaper cached for the current user and deform type
                String key = getOriginalKey(flag);
                MergedRoles cache = this.fileCache;
                if ((String) cache.data != null && key != null) {
                    Object lock = cache.lockFor(key);
                    // getCacheFile takes the same per-key monitor, so the two do not look at the
                    // same file at once.
                    synchronized (lock) {
                        File file = new File((String) cache.data, key);
                        if (file.exists()) {
                            FileInputStream stream = null;
                            try {
                                stream = new FileInputStream(file);
                                // Decodes from the descriptor of the open stream; any failure
                                // leaves originalBitmap null and falls through to
                                // WallpaperManager.
                                originalBitmap = BitmapFactory.decodeFileDescriptor(stream.getFD());
                                BitmapUtils.logDebug("ImageCache", "getCacheImage key = " + key);
                            } catch (Exception e) {
                                BitmapUtils.logError("ImageCache", "getCacheImage key=" + key + " ex:" + e);
                            } finally {
                                CompatUtils.closeQuietly(stream);
                            }
                        }
                    }
                } else {
                    BitmapUtils.logError("ImageCache", "getCacheImage params null, mPath = " + (String) cache.data + " key = " + key);
                }
                BitmapUtils.logDebug("ResourcesManager", "[getOriginalPaper] from cache ");
            }
            if (originalBitmap == null) {
                Drawable drawable = WallpaperManager.getInstance(WallpaperWelravexApplication.instance).getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap wallpaperBitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
                        // Copied so the crop and cache work on a mutable bitmap separate from the
                        // one held by the drawable.
                        Bitmap fetchedBitmap = wallpaperBitmap.copy(wallpaperBitmap.getConfig(), true);
                        isWideScreen = isWideScreenBitmap(fetchedBitmap);
                        StringBuilder sizeLogBuilder = new StringBuilder("[getOriginalPaper] ");
                        sizeLogBuilder.append(fetchedBitmap.getWidth());
                        sizeLogBuilder.append("x");
                        sizeLogBuilder.append(fetchedBitmap.getHeight());
                        sizeLogBuilder.append(", isWideScreenPaper=");
                        sizeLogBuilder.append(isWideScreen);
                        BitmapUtils.logInfo("ResourcesManager", sizeLogBuilder.toString());
                        // Narrow wallpapers are center cropped to short x long before caching, so
                        // the cache file already matches the screen; wide ones are stored whole so
                        // the offset crop can be redone later.
                        originalBitmap = isWideScreen ? fetchedBitmap : BitmapUtils.cropCenterBitmap(fetchedBitmap, screenShortSide, screenLongSide, true);
                        cacheBitmap(originalBitmap, flag);
                    } else {
                        BitmapUtils.logDebug("ResourcesManager", "[getOriginalPaper] wallpaperManager SYSTEM is null or recycle");
                    }
                }
                // Cleared whenever no cached file was read and WallpaperManager was consulted.
                WallpaperImageProcessor.labelCenter = null;
            }
            // Recomputed on the final bitmap, which may come from the cache file. A wide bitmap is
            // cropped by screenRatio only when nextState has the pair at 4 set and is otherwise
            // returned whole; a narrow one is center cropped.
            isWideScreen = isWideScreenBitmap(originalBitmap);
            if (isWideScreen) {
                if (CompatUtils.isBitPairSet(nextState, 4L)) {
                    originalBitmap = BitmapUtils.cropByOffsetRatio(originalBitmap, screenShortSide, screenLongSide, this.screenRatio, true);
                }
            } else {
                originalBitmap = BitmapUtils.cropCenterBitmap(originalBitmap, screenShortSide, screenLongSide, true);
            }
        } else {
            int userId = this.userId;
            // User 0 reads lockscreen, other users lockscreen_u plus the id, e.g. lockscreen_u10
            // for user 10.
            originalBitmap = BitmapFactory.decodeFile(userId == 0 ? "/data/bbkcore/lockscreen" : "/data/bbkcore/lockscreen_u" + userId);
            if (originalBitmap == null) {
                BitmapUtils.logDebug("ResourcesManager", "[getOriginalPaper] LOCK from VivoWallpaperManager ");
                Drawable wpmDrawable = VivoWallpaperManager.getInstance(WallpaperWelravexApplication.instance).getDefaultLockscreenDrawable();
                if (wpmDrawable instanceof BitmapDrawable) {
                    Bitmap lockBitmap = ((BitmapDrawable) wpmDrawable).getBitmap();
                    if (lockBitmap != null && !lockBitmap.isRecycled()) {
                        originalBitmap = lockBitmap.copy(lockBitmap.getConfig(), true);
                    }
                }
            }
            // In this branch the bitmap is center cropped, never offset cropped, and then written
            // back through saveLockBitmapLocal.
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap = BitmapUtils.cropCenterBitmap(originalBitmap, screenShortSide, screenLongSide, true);
                saveLockBitmapLocal(originalBitmap, flag);
            } else {
                BitmapUtils.logDebug("ResourcesManager", "[getOriginalPaper] wallpaperManager LOCK is null or recycle");
            }
        }
        if (originalBitmap == null) {
            BitmapUtils.logError("ResourcesManager", "[getOriginalPaper] error, bitmap is null!!!");
        }
        return originalBitmap;
    }

    /**
     * Submits two background jobs: a BitmapCacheTask built with bitmap-then-flag arguments on one
     * copy, then cacheBitmap, which makes its own copy for a flag-then-bitmap task.
     */
    private void saveLockBitmapLocal(Bitmap bitmap, int flag) {
        BitmapUtils.logDebug("ResourcesManager", "[saveLockBitmapLocal] flag=" + flag);
        Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        TaskExecutor.getInstance().submit(new BitmapCacheTask(this, copy, flag), null);
        cacheBitmap(bitmap, flag);
    }

    /**
     * Returns the cached original file for the flag, or null when it does not exist yet, for
     * example while a write queued by cacheBitmap is still pending.
     */
    public File getCacheFile(int flag) {
        String key = getOriginalKey(flag);
        MergedRoles cache = this.fileCache;
        Object lock = cache.lockFor(key);
        File cacheFile;
        synchronized (lock) {
            cacheFile = new File((String) cache.data, key);
            if (!cacheFile.exists()) {
                cacheFile = null;
            }
        }
        return cacheFile;
    }

    /**
     * Handles the lock wallpaper only when a resource exists, nextState is non-zero and its pair
     * at 4 is clear. Returns true once a transformed lock bitmap has been queued for saving, false
     * otherwise.
     */
    public boolean handleLock(RenderResource res, int lastState, int nextState) {
        StringBuilder formatBuilder = new StringBuilder("handleLock res = ");
        formatBuilder.append(res);
        formatBuilder.append(", lastState = ");
        formatBuilder.append(CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, lastState));
        formatBuilder.append(", curState = ");
        formatBuilder.append(CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, nextState));
        BitmapUtils.logDebug("ResourcesManager", formatBuilder.toString());
        if (res != null && !CompatUtils.isBitPairSet(nextState, 4L) && nextState != 0) {
            Bitmap lockBitmap = getOriginalPaper(2, lastState, nextState);
            if (CompatUtils.isBitPairSet(nextState, 6L) && lockBitmap != null && !lockBitmap.isRecycled()) {
                // With pair 6 set, the AI helper gets the untransformed lock bitmap before the
                // transform runs.
                AiUtil.getInstance().setLockWallpaper(lockBitmap);
            }
            if (lockBitmap != null && !lockBitmap.isRecycled()) {
                Bitmap bitmap = res.transformBitmap(lockBitmap, lastState, nextState);
                // A copy is saved so the async writer does not share the transformed bitmap.
                BitmapUtils.saveWallpaperAsync(null, bitmap.copy(bitmap.getConfig(), true), null);
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: the resource is loaded for the current user before it processes the home
     * bitmap, and the lock wallpaper is handled afterwards with the same resource. Returns the
     * processed home bitmap, not the lock one.
     */
    public Bitmap applyResource(RenderResource res, Bitmap bitmap, int lastState, int nextState, boolean rotating) {
        res.load(WallpaperWelravexApplication.instance, this.userId);
        Bitmap processed = res.processBitmap(bitmap, lastState, nextState, rotating, false);
        handleLock(res, lastState, nextState);
        return processed;
    }

    /**
     * Returns the home bitmap as processed by the chosen resource, or null when no original home
     * wallpaper can be read; curState and curResType are updated even on that null path.
     */
    public Bitmap prepareRes(int lastState, int nextState, boolean rotating) {
        StringBuilder formatBuilder = new StringBuilder("[prepareRes] start  lastState=");
        formatBuilder.append(CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, lastState));
        formatBuilder.append(", curState=");
        formatBuilder.append(CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, nextState));
        BitmapUtils.logDebug("ResourcesManager", formatBuilder.toString());
        this.curState = nextState;
        boolean lock = CompatUtils.isBitPairSet(nextState, 2L);
        boolean hasLight = CompatUtils.isBitPairSet(nextState, 0L);
        boolean weather = CompatUtils.isBitPairSet(nextState, 4L);
        boolean custom = CompatUtils.isBitPairSet(nextState, 6L);
        boolean ai = CompatUtils.isBitPairSet(nextState, 8L);
        // The type is chosen by priority: pairs 6 and 4 together give 4, pair 6 alone 3, pair 4
        // alone 2, any of pairs 2, 0 or 8 gives 1, and none gives 0. Example: a state with pairs 4
        // and 8 set maps to 2, because pair 4 is checked before pair 8.
        if (custom && weather) {
            this.curResType = 4;
        } else if (custom) {
            this.curResType = 3;
        } else if (weather) {
            this.curResType = 2;
        } else if (lock || hasLight || ai) {
            this.curResType = 1;
        } else {
            this.curResType = 0;
        }
        Bitmap bitmap = getOriginalPaper(1, lastState, nextState);
        if (bitmap == null) {
            BitmapUtils.logError("ResourcesManager", "bitmap is NULL");
            return null;
        }
        // The AI helper receives the home bitmap before any resource processes it.
        if (CompatUtils.isBitPairSet(nextState, 4L) || CompatUtils.isBitPairSet(nextState, 6L)) {
            AiUtil.getInstance().setHomeWallpaper(bitmap);
        }
        RenderResource curRes = (RenderResource) this.resCache.get(this.curResType);
        StringBuilder curResLogBuilder = new StringBuilder("prepareRes curRes = ");
        curResLogBuilder.append(curRes);
        curResLogBuilder.append(",mCurResType = ");
        curResLogBuilder.append(this.curResType);
        BitmapUtils.logDebug("ResourcesManager", curResLogBuilder.toString());
        // No resource of this type is cached yet, so it is built here along with its renderer.
        if (curRes == null) {
            switch (this.curResType) {
                case 0:
                    // Type 0 builds no resource. When the previous state had pair 4 or 6, the home
                    // bitmap is handed to the current renderer as the texture for a transition to
                    // no next renderer.
                    if (CompatUtils.isBitPairSet(lastState, 4L) || CompatUtils.isBitPairSet(lastState, 6L)) {
                        TextureBitmap nextTextureBitmap = null;
                        if (!bitmap.isRecycled()) {
                            // A wide bitmap is cropped by screenRatio unless the previous state
                            // had pair 6; this crop passes false where getOriginalPaper passes
                            // true.
                            Bitmap nextBitmap = isWideScreenBitmap(bitmap) && !CompatUtils.isBitPairSet(lastState, 6L) ? BitmapUtils.cropByOffsetRatio(bitmap, screenShortSide, screenLongSide, this.screenRatio, false) : bitmap;
                            nextTextureBitmap = new TextureBitmap(nextBitmap);
                        }
                        if (this.curRender != null) {
                            this.curRender.setNextRender(null, nextTextureBitmap);
                        }
                    }
                    break;
                case 1:
                    DesktopRes desktopRes = new DesktopRes();
                    bitmap = applyResource(desktopRes, bitmap, lastState, nextState, rotating);
                    this.resCache.put(this.curResType, desktopRes);
                    // Coming from a state without pairs 4 and 6, the desktop renderer replaces the
                    // current one at once; otherwise it is queued through setNextRender so
                    // switchRender can swap it in later.
                    if (!CompatUtils.isBitPairSet(lastState, 4L) && !CompatUtils.isBitPairSet(lastState, 6L)) {
                        this.curRender = new DesktopRender(this, desktopRes, WallpaperWelravexApplication.instance);
                        break;
                    } else {
                        DesktopRender render = new DesktopRender(this, desktopRes, WallpaperWelravexApplication.instance);
                        TextureBitmap nextTextureBitmap = null;
                        if (!(bitmap == null || bitmap.isRecycled())) {
                            // The texture gets its own copy, or an offset crop for a wide bitmap
                            // when the previous state lacked pair 6, so it never shares the bitmap
                            // returned to the caller.
                            Bitmap nextBitmap = isWideScreenBitmap(bitmap) ? CompatUtils.isBitPairSet(lastState, 6L) ? bitmap.copy(bitmap.getConfig(), true) : BitmapUtils.cropByOffsetRatio(bitmap, screenShortSide, screenLongSide, this.screenRatio, false) : bitmap.copy(bitmap.getConfig(), true);
                            nextTextureBitmap = new TextureBitmap(nextBitmap);
                        }
                        this.curRender.setNextRender(render, nextTextureBitmap);
                        break;
                    }
                case 2:
                    LightResource lightResource = new LightResource();
                    // Path indices start at -1 and the face point at the origin before the
                    // resource is loaded.
                    lightResource.curPathIndex = -1;
                    lightResource.nextPathIndex = -1;
                    lightResource.facePoint = new PointF();
                    bitmap = applyResource(lightResource, bitmap, lastState, nextState, rotating);
                    this.resCache.put(this.curResType, lightResource);
                    BaseRender lightRenderer = new LightRenderer(this, lightResource, WallpaperWelravexApplication.instance);
                    // This renderer replaces curRender directly, without a transition.
                    lightRenderer.renderState = 2;
                    BitmapUtils.logDebug("LightRender", "BaseRender LightRender = " + lightRenderer.state2);
                    this.curRender = lightRenderer;
                    break;
                case 3:
                    CustomRes customRes = new CustomRes();
                    bitmap = applyResource(customRes, bitmap, lastState, nextState, rotating);
                    this.resCache.put(this.curResType, customRes);
                    BaseRender weatherRender = this.curRender;
                    // A running WeatherRenderer is kept, and only its resource and weather group
                    // are swapped; each replaced resource is released after the new one is
                    // installed.
                    if (weatherRender != null && weatherRender instanceof WeatherRenderer) {
                        // Reuse the running renderer and swap in the new resource
                        WeatherRenderer renderer = (WeatherRenderer) weatherRender;
                        RenderResource oldRes = renderer.resource;
                        renderer.resource = customRes;
                        if (oldRes != null) {
                            oldRes.releaseResources();
                        }
                        RenderGroup group = renderer.weatherGroup;
                        if (group != null) {
                            // Animations are reset and cleared before the group takes the new
                            // resource, then every group is re-initialised against the new state.
                            group.resetAnimations();
                            group.animations.clear();
                            RenderGroup weatherGroup = renderer.weatherGroup;
                            RenderResource oldGroupRes = weatherGroup.resource;
                            weatherGroup.resource = customRes;
                            if (oldGroupRes != null) {
                                oldGroupRes.releaseResources();
                            }
                            for (int i4 = 0; i4 < renderer.groups.size(); i4++) {
                                ((RenderGroup) renderer.groups.valueAt(i4)).onInit();
                            }
                        } else {
                            // Without a weather group, one is created and registered under its
                            // key.
                            WeatherRenderGroup newGroup = new WeatherRenderGroup(renderer.resource, renderer.context);
                            renderer.weatherGroup = newGroup;
                            renderer.groups.put(newGroup.key, newGroup);
                        }
                        // Ensures a render layer exists for the weather group key in both cases.
                        if ((RenderLayer) renderer.layers.get(renderer.weatherGroup.key) == null) {
                            RenderLayer layer = new RenderLayer();
                            renderer.layers.put(renderer.weatherGroup.key, layer);
                        }
                    } else {
                        // Any other renderer is released before it is replaced by a fresh
                        // WeatherRenderer in state 3.
                        if (weatherRender != null) {
                            weatherRender.release();
                        }
                        WeatherRenderer renderer = new WeatherRenderer(this, customRes, WallpaperWelravexApplication.instance);
                        renderer.visible = true;
                        renderer.reloadPending = false;
                        renderer.pendingDayNight = false;
                        renderer.pendingSunny = false;
                        renderer.skipCount = 0;
                        renderer.renderState = 3;
                        renderer.state2 = 3;
                        this.curRender = renderer;
                    }
                    break;
            }
        } else {
            // Cached resource path: both entries of the shift array are 4, so this only tests
            // whether lastState has both bits of the pair at 4 set. Example: for lastState 0x30,
            // (0x30 >> 4) & 3 = 3.
            boolean hasLastService = false;
            for (int shift : new int[]{4, 4}) {
                if (((lastState >> shift) & 3) == 3) {
                    hasLastService = true;
                }
            }
            // When that pair was set and the state changes, the current renderer is moved to
            // render state 3 before reprocessing.
            if (hasLastService && (nextState != lastState)) {
                if (this.curRender != null) {
                    this.curRender.setRenderState(3);
                }
            }
            bitmap = curRes.processBitmap(bitmap, lastState, nextState, rotating, false);
            // Texture preparation runs in the background, so the returned bitmap may be ready
            // before the renderer's textures are.
            TaskExecutor.getInstance().submit(new PrepareTexturesTask(this, curRes, lastState, nextState), null);
        }
        return bitmap;
    }

    /**
     * Builds the renderer lazily from the stored state. State 0 schedules a ClearPaperTask, and
     * this method leaves curRender null on that path; any other state runs prepareRes with that
     * state as both last and next.
     */
    public BaseRender getCurRender() {
        StringBuilder formatBuilder = new StringBuilder("[prepareRes] mCurRender=");
        formatBuilder.append(this.curRender);
        BitmapUtils.logDebug("ResourcesManager", formatBuilder.toString());
        if (this.curRender == null) {
            int state = getLastState();
            if (state == 0) {
                BitmapUtils.logDebug("ResourcesManager", "[clearPaperState] in");
                TaskExecutor.getInstance().submit(new ClearPaperTask(this), null);
            } else {
                prepareRes(state, state, false);
            }
        }
        return this.curRender;
    }

    /**
     * Requires a current renderer; the value returned by switchToNextRender becomes curRender.
     */
    public void switchRender() {
        BitmapUtils.logDebug("ResourcesManager", "switchRender");
        this.curRender = this.curRender.switchToNextRender();
    }

    /**
     * Reloads the lock wallpaper and runs the cached resource's lock transform with curState as
     * both states; no transform runs when no resource of curResType is cached.
     */
    public void updateLockRes() {
        StringBuilder formatBuilder = new StringBuilder("[updateLockRes] mCurState=");
        formatBuilder.append(CompatUtils.getEffectDescription(WallpaperWelravexApplication.instance, this.curState));
        BitmapUtils.logDebug("ResourcesManager", formatBuilder.toString());
        int state = this.curState;
        Bitmap bitmap = getOriginalPaper(2, state, state);
        if (bitmap == null) {
            BitmapUtils.logError("ResourcesManager", "bitmap is NULL");
        } else {
            RenderResource curRes = (RenderResource) this.resCache.get(this.curResType);
            if (curRes != null) {
                curRes.transformBitmap(bitmap, this.curState, this.curState);
            }
        }
    }

    /**
     * Re-reads the home wallpaper and reprocesses it with the cached resource, passing true as the
     * last argument where prepareRes passes false. When no resource is cached, prepareRes runs
     * first with the stored state; it reads the wallpaper again and may change curState and
     * curResType before the second lookup.
     */
    public void updateRes() {
        BitmapUtils.logDebug("ResourcesManager", "updateRes next = true");
        int curState = this.curState;
        Bitmap bitmap = getOriginalPaper(1, curState, curState);
        if (bitmap == null) {
            BitmapUtils.logError("ResourcesManager", "bitmap is NULL");
        } else {
            if (((RenderResource) this.resCache.get(this.curResType)) == null) {
                int state = getLastState();
                prepareRes(state, state, false);
            }
            RenderResource curRes = (RenderResource) this.resCache.get(this.curResType);
            if (curRes != null) {
                curRes.processBitmap(bitmap, this.curState, this.curState, false, true);
            }
        }
    }

    /**
     * Blocks the caller for up to 2 seconds until another thread counts down the latch stored in
     * the field. A timeout or an interrupt is only logged, and the method returns either way. A
     * countdown issued before this call reaches the previous latch, not this one.
     */
    public void waitForCompleted() {
        BitmapUtils.logDebug("ResourcesManager", "waitingCompleted ");
        this.latch = new CountDownLatch(1);
        try {
            BitmapUtils.logDebug("ResourcesManager", "waitingCompleted await res = " + this.latch.await(2L, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            BitmapUtils.logError("ResourcesManager", "waitingCompleted e = " + e);
        }
    }
}
