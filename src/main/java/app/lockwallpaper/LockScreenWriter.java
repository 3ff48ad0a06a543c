package app.lockwallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vivo.welravex.R;
import com.vivo.welravex.WallpaperWelravexApplication;

import java.util.Arrays;

import app.compat.CompatUtils;
import app.jobs.BitmapTask;
import app.jobs.TaskContext;
import app.wallpaper.DeformTask;
import app.wallpaper2.LayoutConstants;
import app.wallpaper2.LightResource;
import app.wallpaper2.TripleIntHolder;
import welravex.task.ResourcesManager;
import render.BitmapEntity;

/**
 * Task that writes the current user's wallpaper files: the light bitmap goes to livewallpaper.png,
 * and a lock-screen image goes to livewallpaper_lock.png. Both input bitmaps are recycled when the
 * task ends, so callers must not draw them afterwards.
 */
public final class LockScreenWriter implements BitmapTask {
    public final Bitmap lightBitmap;
    public final Runnable onComplete;
    public final Bitmap weatherBitmap;

    /**
     * The first bitmap is the light image and the second is the weather image. The deform task is
     * only kept to be run once the files are written.
     */
    public LockScreenWriter(Bitmap bitmap, Bitmap bitmap2, DeformTask deformTask) {
        this.lightBitmap = bitmap;
        this.weatherBitmap = bitmap2;
        this.onComplete = deformTask;
    }

    /**
     * Always returns null. Light paper takes priority over the weather merge, and any other state
     * saves the weather bitmap unchanged.
     */
    @Override
    public final Object execute(TaskContext context) {
        ResourcesManager instance = ResourcesManager.getInstance();
        instance.getClass();
        int userId = ResourcesManager.getCurUserId();
        Bitmap bitmap = this.lightBitmap;
        // Written before any branch, so the home file is saved whatever path the lock image takes.
        BitmapUtils.saveBitmapToFile(bitmap, userId, "livewallpaper.png");
        ResourcesManager instance2 = ResourcesManager.getInstance();
        instance2.getClass();
        int userId2 = ResourcesManager.getCurUserId();
        boolean lightPaper = instance2.enableLightPaper();
        Bitmap bitmap3 = this.weatherBitmap;
        // A null light bitmap in this branch writes no lock file at all.
        if (lightPaper) {
            if (bitmap != null) {
                BitmapUtils.logDebug("WriteBitmapUtil", "mergeLightBitmap..w:" + bitmap.getWidth() + ", h:" + bitmap.getHeight());
                try {
                    TripleIntHolder lightRes = LayoutConstants.settings;
                    Resources resources = WallpaperWelravexApplication.instance.getResources();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inSampleSize = 1;
                    Bitmap decodeResource2 = BitmapFactory.decodeResource(resources, lightRes.secondary, options);
                    Bitmap decodeResource3 = BitmapFactory.decodeResource(resources, lightRes.primary, options);
                    Bitmap decodeResource = BitmapFactory.decodeResource(resources, lightRes.tertiary, options);
                    // Portrait screen bounds: the short side is the width and the long side is the
                    // height.
                    Rect rect = new Rect(0, 0, ResourcesManager.screenShortSide, ResourcesManager.screenLongSide);
                    int width = rect.width();
                    int height = rect.height();
                    bitmap.getWidth();
                    bitmap.getHeight();
                    float f = width;
                    float f2 = height;
                    // This is lockRect padded by 10px on the left and bottom only. For example,
                    // with a 1080 width and a lockSizeW of 600, the left edge is (1080 - 600) / 2
                    // - 10 = 230, where lockRect's is 240.
                    RectF rectF = new RectF((f - LightResource.lockSizeW) / 2.0f - 10.0f, (f2 - LightResource.lockSizeH) / 2.0f, (f + LightResource.lockSizeW) / 2.0f, (f2 + LightResource.lockSizeH) / 2.0f + 10.0f);
                    BitmapUtils.logDebug("WriteBitmapUtil", "paperDstRect:" + rectF);
                    BitmapEntity bitmapEntity = new BitmapEntity(bitmap, CompatUtils.toRect(LayoutConstants.bounds), CompatUtils.toRect(rectF), 255, 4.5f);
                    BitmapEntity bitmapEntity2 = null;
                    if (decodeResource2 != null) {
                        // A centre crop of the decoded resource, so it fills the whole screen
                        // rect.
                        RectF computeCenterCropRect = CompatUtils.computeCenterCropRect(width, height, decodeResource2.getWidth(), decodeResource2.getHeight());
                        bitmapEntity2 = new BitmapEntity(decodeResource2, new Rect((int) computeCenterCropRect.left, (int) computeCenterCropRect.top, (int) computeCenterCropRect.right, (int) computeCenterCropRect.bottom), rect, 255, 0.0f);
                    }
                    BitmapEntity bitmapEntity3 = null;
                    if (decodeResource3 != null) {
                        bitmapEntity3 = new BitmapEntity(decodeResource3, CompatUtils.toRect(CompatUtils.computeCenterCropRect(width, height, decodeResource3.getWidth(), decodeResource3.getHeight())), rect, 255, 0.0f);
                    }
                    int width3 = decodeResource != null ? decodeResource.getWidth() : 0;
                    int height3 = decodeResource != null ? decodeResource.getHeight() : 0;
                    // Same centring as the light image's rect but without the padding, truncated
                    // to whole pixels.
                    Rect lockRect = new Rect((int) ((f - LightResource.lockSizeW) / 2.0f), (int) ((f2 - LightResource.lockSizeH) / 2.0f), (int) ((f + LightResource.lockSizeW) / 2.0f), (int) ((f2 + LightResource.lockSizeH) / 2.0f));
                    BitmapEntity bitmapEntity4 = null;
                    if (decodeResource != null) {
                        RectF computeCenterCropRect2 = CompatUtils.computeCenterCropRect(width, height, width3, height3);
                        bitmapEntity4 = new BitmapEntity(decodeResource, new Rect((int) computeCenterCropRect2.left, (int) computeCenterCropRect2.top, (int) computeCenterCropRect2.right, (int) computeCenterCropRect2.bottom), lockRect, 255, 4.5f);
                    }
                    // Listed as light image, primary, secondary, tertiary. This is not the decode
                    // order. A resource that failed to decode leaves a null slot.
                    BitmapUtils.saveBitmapToFile(BitmapUtils.mergeBitmaps(Arrays.asList(bitmapEntity, bitmapEntity3, bitmapEntity2, bitmapEntity4)), userId2, "livewallpaper_lock.png");
                } catch (Exception e) {
                    BitmapUtils.logError("WriteBitmapUtil", "mergeLightBitmap..not lightRes:" + e);
                }
            }
        } else if (6 != instance2.getLastState() && CompatUtils.isBitPairSet(instance2.curState, 6L)) {
            if (bitmap3 != null) {
                BitmapUtils.logDebug("WriteBitmapUtil", "mergeLightBitmap..w:" + bitmap3.getWidth() + ", h:" + bitmap3.getHeight());
                try {
                    Resources resources = WallpaperWelravexApplication.instance.getResources();
                    Bitmap decodeResource4 = BitmapFactory.decodeResource(resources, R.drawable.cloudy_cloud1_mid);
                    Bitmap decodeResource5 = BitmapFactory.decodeResource(resources, R.drawable.cloudy_cloud2_mid);
                    Bitmap decodeResource6 = BitmapFactory.decodeResource(resources, R.drawable.cloudy_cloud4_mid);
                    Bitmap decodeResource7 = BitmapFactory.decodeResource(resources, R.drawable.cloudy_cloud5_mid);
                    Rect rect2 = new Rect(0, 0, ResourcesManager.screenShortSide, ResourcesManager.screenLongSide);
                    int width = rect2.width();
                    int height = rect2.height();
                    Rect rect4 = new Rect(0, 0, bitmap3.getWidth(), bitmap3.getHeight());
                    BitmapUtils.logDebug("WriteBitmapUtil", "paperDstRect:" + new Rect(0, 0, width, height));
                    BitmapEntity bitmapEntity5 = new BitmapEntity(bitmap3, rect4, rect2, 255, 0.0f);
                    boolean isDayTime = WeatherUtils.getInstance(WallpaperWelravexApplication.instance).isDayTime(System.currentTimeMillis());
                    WeatherUtils.getInstance(WallpaperWelravexApplication.instance).getClass();
                    int screenHeightStyle = WeatherUtils.sScreenMaxSize;
                    // Day gives 0.9 unless screenHeightStyle is 2, which keeps 0.4. Night gives
                    // 0.2 only for style 2, otherwise 0.4.
                    float f3 = 0.4f;
                    if (isDayTime) {
                        if (screenHeightStyle == 0 || screenHeightStyle == 3 || screenHeightStyle != 2) {
                            f3 = 0.9f;
                        }
                    } else if (screenHeightStyle != 0 && screenHeightStyle != 3 && screenHeightStyle == 2) {
                        f3 = 0.2f;
                    }
                    // Truncated to an int: 0.9 gives 229, 0.4 gives 102, 0.2 gives 51.
                    int i3 = (int) (f3 * 255.0f);
                    BitmapUtils.logDebug("WriteBitmapUtil", "cloudAlpha: " + i3);
                    int width4 = decodeResource4 != null ? decodeResource4.getWidth() : 0;
                    int height4 = decodeResource4 != null ? decodeResource4.getHeight() : 0;
                    int dip2px = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 173.0f);
                    int dip2px2 = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 20.0f);
                    // The source strip starts at a fixed dp offset into the cloud bitmap and is
                    // one screen wide, clipped to the bitmap's width.
                    int min = Math.min(dip2px + width, width4);
                    Rect rect5 = new Rect(dip2px, 0, min, height4);
                    // Full screen width, moved down 20dp, with the bitmap's own height.
                    Rect rect6 = new Rect(0, dip2px2, width, height4 + dip2px2);
                    BitmapEntity bitmapEntity6 = decodeResource4 != null ? new BitmapEntity(decodeResource4, rect5, rect6, i3, 0.0f) : null;
                    int width5 = decodeResource5 != null ? decodeResource5.getWidth() : 0;
                    int height5 = decodeResource5 != null ? decodeResource5.getHeight() : 0;
                    int dip2px3 = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 391.0f);
                    int min2 = Math.min(dip2px3 + width, width5);
                    Rect rect7 = new Rect(dip2px3, 0, min2, height5);
                    Rect rect8 = new Rect(0, 0, width, height5);
                    BitmapEntity bitmapEntity7 = decodeResource5 != null ? new BitmapEntity(decodeResource5, rect7, rect8, i3, 0.0f) : null;
                    int width6 = decodeResource6 != null ? decodeResource6.getWidth() : 0;
                    int height6 = decodeResource6 != null ? decodeResource6.getHeight() : 0;
                    int dip2px4 = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 120.0f);
                    int min3 = Math.min(dip2px4 + width, width6);
                    Rect rect9 = new Rect(dip2px4, 0, min3, height6);
                    Rect rect10 = new Rect(0, 0, width, height6);
                    BitmapEntity bitmapEntity8 = decodeResource6 != null ? new BitmapEntity(decodeResource6, rect9, rect10, i3, 0.0f) : null;
                    int width7 = decodeResource7 != null ? decodeResource7.getWidth() : 0;
                    int height7 = decodeResource7 != null ? decodeResource7.getHeight() : 0;
                    int dip2px6 = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 400.0f);
                    int dip2px5 = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 83.0f);
                    int min4 = Math.min(dip2px6 + width, width7);
                    Rect rect11 = new Rect(dip2px6, 0, min4, height7);
                    Rect rect12 = new Rect(0, dip2px5, width, height7 + dip2px5);
                    BitmapEntity bitmapEntity9 = decodeResource7 != null ? new BitmapEntity(decodeResource7, rect11, rect12, i3, 0.0f) : null;
                    // The weather bitmap comes first, then the four cloud layers, all at the same
                    // alpha.
                    BitmapUtils.saveBitmapToFile(BitmapUtils.mergeBitmaps(Arrays.asList(bitmapEntity5, bitmapEntity6, bitmapEntity7, bitmapEntity8, bitmapEntity9)), userId2, "livewallpaper_lock.png");
                } catch (Exception e) {
                    BitmapUtils.logError("WriteBitmapUtil", "mergeWeatherBitmap..not weatherRes: " + e.getMessage());
                }
            }
        } else {
            // The weather bitmap is saved unchanged here, with no null check.
            BitmapUtils.saveBitmapToFile(bitmap3, userId2, "livewallpaper_lock.png");
        }
        // Recycled on every path. The fields still refer to the recycled bitmaps afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (bitmap3 != null && !bitmap3.isRecycled()) {
            bitmap3.recycle();
        }
        // Runs only after the file writes, including when a merge has failed.
        Runnable runnable = this.onComplete;
        if (runnable != null) {
            runnable.run();
        }
        return null;
    }
}
