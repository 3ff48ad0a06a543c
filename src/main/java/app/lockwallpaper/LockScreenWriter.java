/*
 * Writes wallpaper bitmaps to per-user PNG files as a bitmap task, building the lock-screen image
 * from one of three paths. execute first saves the light image as livewallpaper.png. It then
 * either layers the light image with three decoded resources (light paper enabled), layers the
 * weather image with four cloud drawables (state 6 newly reached), or saves the weather image
 * unchanged. Afterwards it recycles both input bitmaps and runs the completion callback, so no
 * caller may draw from them once execute has returned.
 */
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

public final class LockScreenWriter implements BitmapTask {
    /**
     * Source of livewallpaper.png and the centred layer of the light composite; recycled at the
     * end of execute.
     */
    public final Bitmap lightBitmap;
    /**
     * The DeformTask given to the constructor, run as the last step of execute.
     */
    public final Runnable onComplete;
    /**
     * Source of the weather composite or, on the fallback path, of livewallpaper_lock.png; also
     * recycled by execute.
     */
    public final Bitmap weatherBitmap;

    /**
     * Keeps the bitmap references as given, so the task takes over their lifetime: execute
     * recycles them.
     */
    public LockScreenWriter(Bitmap lightImage, Bitmap weatherImage, DeformTask deformTask) {
        this.lightBitmap = lightImage;
        this.weatherBitmap = weatherImage;
        this.onComplete = deformTask;
    }

    @Override
    public final Object execute(TaskContext context) {
        ResourcesManager manager = ResourcesManager.getInstance();
        manager.getClass();
        int userId = ResourcesManager.getCurUserId();
        Bitmap lightImage = this.lightBitmap;
        // Saved before any branch, so livewallpaper.png is written whichever lock path runs below.
        BitmapUtils.saveBitmapToFile(lightImage, userId, "livewallpaper.png");
        ResourcesManager stateManager = ResourcesManager.getInstance();
        stateManager.getClass();
        int lockUserId = ResourcesManager.getCurUserId();
        // Light paper is tested first and wins over the weather-state check.
        boolean lightPaper = stateManager.enableLightPaper();
        Bitmap weatherImage = this.weatherBitmap;
        if (lightPaper) {
            // With light paper enabled but no light image, no lock file is written at all.
            if (lightImage != null) {
                BitmapUtils.logDebug("WriteBitmapUtil", "mergeLightBitmap..w:" + lightImage.getWidth() + ", h:" + lightImage.getHeight());
                try {
                    TripleIntHolder lightRes = LayoutConstants.settings;
                    Resources resources = WallpaperWelravexApplication.instance.getResources();
                    // ARGB_8888 at sample size 1 decodes at full resolution with alpha; the same
                    // options serve all three decodes.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inSampleSize = 1;
                    Bitmap secondaryBitmap = BitmapFactory.decodeResource(resources, lightRes.secondary, options);
                    Bitmap primaryBitmap = BitmapFactory.decodeResource(resources, lightRes.primary, options);
                    Bitmap tertiaryBitmap = BitmapFactory.decodeResource(resources, lightRes.tertiary, options);
                    // Portrait screen: the short side is the width and the long side the height.
                    Rect screenRect = new Rect(0, 0, ResourcesManager.screenShortSide, ResourcesManager.screenLongSide);
                    int width = screenRect.width();
                    int height = screenRect.height();
                    lightImage.getWidth();
                    lightImage.getHeight();
                    float screenWidth = width;
                    float screenHeight = height;
                    // Centred lockSizeW by lockSizeH box, widened 10 px to the left and 10 px
                    // downward. For a 1080x2400 screen and a 900x1600 lock size this gives left
                    // 80, top 400, right 990, bottom 2010.
                    RectF paperDstRect = new RectF((screenWidth - LightResource.lockSizeW) / 2.0f - 10.0f, (screenHeight - LightResource.lockSizeH) / 2.0f, (screenWidth + LightResource.lockSizeW) / 2.0f, (screenHeight + LightResource.lockSizeH) / 2.0f + 10.0f);
                    BitmapUtils.logDebug("WriteBitmapUtil", "paperDstRect:" + paperDstRect);
                    // The source rect comes from LayoutConstants.bounds rather than the light
                    // image size; 4.5f is also passed for the tertiary layer.
                    BitmapEntity lightEntity = new BitmapEntity(lightImage, CompatUtils.toRect(LayoutConstants.bounds), CompatUtils.toRect(paperDstRect), 255, 4.5f);
                    BitmapEntity secondaryEntity = null;
                    if (secondaryBitmap != null) {
                        // Centre-crops the secondary bitmap to the screen's aspect, with the float
                        // edges truncated to ints.
                        RectF secondaryCrop = CompatUtils.computeCenterCropRect(width, height, secondaryBitmap.getWidth(), secondaryBitmap.getHeight());
                        secondaryEntity = new BitmapEntity(secondaryBitmap, new Rect((int) secondaryCrop.left, (int) secondaryCrop.top, (int) secondaryCrop.right, (int) secondaryCrop.bottom), screenRect, 255, 0.0f);
                    }
                    BitmapEntity primaryEntity = null;
                    if (primaryBitmap != null) {
                        primaryEntity = new BitmapEntity(primaryBitmap, CompatUtils.toRect(CompatUtils.computeCenterCropRect(width, height, primaryBitmap.getWidth(), primaryBitmap.getHeight())), screenRect, 255, 0.0f);
                    }
                    // The zero sizes for a missing bitmap are never used, since the crop below
                    // only runs for a decoded bitmap.
                    int tertiaryWidth = tertiaryBitmap != null ? tertiaryBitmap.getWidth() : 0;
                    int tertiaryHeight = tertiaryBitmap != null ? tertiaryBitmap.getHeight() : 0;
                    // Same centred box as paperDstRect without the 10 px margins, truncated to
                    // ints; for the example above, 90, 400, 990, 2000.
                    Rect lockRect = new Rect((int) ((screenWidth - LightResource.lockSizeW) / 2.0f), (int) ((screenHeight - LightResource.lockSizeH) / 2.0f), (int) ((screenWidth + LightResource.lockSizeW) / 2.0f), (int) ((screenHeight + LightResource.lockSizeH) / 2.0f));
                    BitmapEntity tertiaryEntity = null;
                    if (tertiaryBitmap != null) {
                        RectF tertiaryCrop = CompatUtils.computeCenterCropRect(width, height, tertiaryWidth, tertiaryHeight);
                        tertiaryEntity = new BitmapEntity(tertiaryBitmap, new Rect((int) tertiaryCrop.left, (int) tertiaryCrop.top, (int) tertiaryCrop.right, (int) tertiaryCrop.bottom), lockRect, 255, 4.5f);
                    }
                    // Entries for resources that failed to decode stay in the list as null and are
                    // handed to mergeBitmaps as they are.
                    BitmapUtils.saveBitmapToFile(BitmapUtils.mergeBitmaps(Arrays.asList(lightEntity, primaryEntity, secondaryEntity, tertiaryEntity)), lockUserId, "livewallpaper_lock.png");
                } catch (Exception e) {
                    BitmapUtils.logError("WriteBitmapUtil", "mergeLightBitmap..not lightRes:" + e);
                }
            }
        } else if (6 != stateManager.getLastState() && CompatUtils.isBitPairSet(stateManager.curState, 6L)) {
            // A null weather image here leaves no lock file written.
            if (weatherImage != null) {
                BitmapUtils.logDebug("WriteBitmapUtil", "mergeLightBitmap..w:" + weatherImage.getWidth() + ", h:" + weatherImage.getHeight());
                try {
                    Resources resources = WallpaperWelravexApplication.instance.getResources();
                    Bitmap cloud1Bitmap = BitmapFactory.decodeResource(resources, R.drawable.cloudy_cloud1_mid);
                    Bitmap cloud2Bitmap = BitmapFactory.decodeResource(resources, R.drawable.cloudy_cloud2_mid);
                    Bitmap cloud4Bitmap = BitmapFactory.decodeResource(resources, R.drawable.cloudy_cloud4_mid);
                    Bitmap cloud5Bitmap = BitmapFactory.decodeResource(resources, R.drawable.cloudy_cloud5_mid);
                    Rect screenRect = new Rect(0, 0, ResourcesManager.screenShortSide, ResourcesManager.screenLongSide);
                    int width = screenRect.width();
                    int height = screenRect.height();
                    // The whole weather image is mapped onto the whole screen.
                    Rect weatherSrcRect = new Rect(0, 0, weatherImage.getWidth(), weatherImage.getHeight());
                    BitmapUtils.logDebug("WriteBitmapUtil", "paperDstRect:" + new Rect(0, 0, width, height));
                    BitmapEntity weatherEntity = new BitmapEntity(weatherImage, weatherSrcRect, screenRect, 255, 0.0f);
                    boolean isDayTime = WeatherUtils.getInstance(WallpaperWelravexApplication.instance).isDayTime(System.currentTimeMillis());
                    WeatherUtils.getInstance(WallpaperWelravexApplication.instance).getClass();
                    int screenHeightStyle = WeatherUtils.sScreenMaxSize;
                    float cloudAlphaRatio = 0.4f;
                    // By day the ratio becomes 0.9 for every style except 2, which keeps 0.4.
                    if (isDayTime) {
                        if (screenHeightStyle == 0 || screenHeightStyle == 3 || screenHeightStyle != 2) {
                            cloudAlphaRatio = 0.9f;
                        }
                    } else if (screenHeightStyle != 0 && screenHeightStyle != 3 && screenHeightStyle == 2) {
                        cloudAlphaRatio = 0.2f;
                    }
                    // Truncating gives 229 for 0.9, 102 for 0.4 and 51 for 0.2.
                    int cloudAlpha = (int) (cloudAlphaRatio * 255.0f);
                    BitmapUtils.logDebug("WriteBitmapUtil", "cloudAlpha: " + cloudAlpha);
                    int cloud1Width = cloud1Bitmap != null ? cloud1Bitmap.getWidth() : 0;
                    int cloud1Height = cloud1Bitmap != null ? cloud1Bitmap.getHeight() : 0;
                    // The cloud source starts this far into the bitmap; if dipToPx gives 519 px
                    // for 173 dp on a 1080 px screen, the strip is x 519 to min(1599,
                    // cloud1Width).
                    int cloud1OffsetX = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 173.0f);
                    int cloud1OffsetY = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 20.0f);
                    // When the bitmap ends before offset plus screen width, the source strip is
                    // narrower than the full-width destination.
                    int cloud1Right = Math.min(cloud1OffsetX + width, cloud1Width);
                    Rect cloud1Src = new Rect(cloud1OffsetX, 0, cloud1Right, cloud1Height);
                    // Drawn 20 dp below the top of the screen, keeping the bitmap's own height.
                    Rect cloud1Dst = new Rect(0, cloud1OffsetY, width, cloud1Height + cloud1OffsetY);
                    // A cloud that failed to decode becomes a null entry rather than stopping the
                    // merge.
                    BitmapEntity cloud1Entity = cloud1Bitmap != null ? new BitmapEntity(cloud1Bitmap, cloud1Src, cloud1Dst, cloudAlpha, 0.0f) : null;
                    int cloud2Width = cloud2Bitmap != null ? cloud2Bitmap.getWidth() : 0;
                    int cloud2Height = cloud2Bitmap != null ? cloud2Bitmap.getHeight() : 0;
                    int cloud2OffsetX = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 391.0f);
                    int cloud2Right = Math.min(cloud2OffsetX + width, cloud2Width);
                    Rect cloud2Src = new Rect(cloud2OffsetX, 0, cloud2Right, cloud2Height);
                    // Clouds 2 and 4 sit at the top edge with no vertical offset.
                    Rect cloud2Dst = new Rect(0, 0, width, cloud2Height);
                    BitmapEntity cloud2Entity = cloud2Bitmap != null ? new BitmapEntity(cloud2Bitmap, cloud2Src, cloud2Dst, cloudAlpha, 0.0f) : null;
                    int cloud4Width = cloud4Bitmap != null ? cloud4Bitmap.getWidth() : 0;
                    int cloud4Height = cloud4Bitmap != null ? cloud4Bitmap.getHeight() : 0;
                    int cloud4OffsetX = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 120.0f);
                    int cloud4Right = Math.min(cloud4OffsetX + width, cloud4Width);
                    Rect cloud4Src = new Rect(cloud4OffsetX, 0, cloud4Right, cloud4Height);
                    Rect cloud4Dst = new Rect(0, 0, width, cloud4Height);
                    BitmapEntity cloud4Entity = cloud4Bitmap != null ? new BitmapEntity(cloud4Bitmap, cloud4Src, cloud4Dst, cloudAlpha, 0.0f) : null;
                    int cloud5Width = cloud5Bitmap != null ? cloud5Bitmap.getWidth() : 0;
                    int cloud5Height = cloud5Bitmap != null ? cloud5Bitmap.getHeight() : 0;
                    int cloud5OffsetX = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 400.0f);
                    int cloud5OffsetY = WeatherUtils.dipToPx(WallpaperWelravexApplication.instance, 83.0f);
                    int cloud5Right = Math.min(cloud5OffsetX + width, cloud5Width);
                    Rect cloud5Src = new Rect(cloud5OffsetX, 0, cloud5Right, cloud5Height);
                    // Cloud 5 is the only other layer pushed down, by 83 dp.
                    Rect cloud5Dst = new Rect(0, cloud5OffsetY, width, cloud5Height + cloud5OffsetY);
                    BitmapEntity cloud5Entity = cloud5Bitmap != null ? new BitmapEntity(cloud5Bitmap, cloud5Src, cloud5Dst, cloudAlpha, 0.0f) : null;
                    // The list order is weather image first, then clouds 1, 2, 4 and 5.
                    BitmapUtils.saveBitmapToFile(BitmapUtils.mergeBitmaps(Arrays.asList(weatherEntity, cloud1Entity, cloud2Entity, cloud4Entity, cloud5Entity)), lockUserId, "livewallpaper_lock.png");
                } catch (Exception e) {
                    BitmapUtils.logError("WriteBitmapUtil", "mergeWeatherBitmap..not weatherRes: " + e.getMessage());
                }
            }
        } else {
            // Fallback whenever light paper is off and the weather condition fails, including when
            // the last state already was 6.
            BitmapUtils.saveBitmapToFile(weatherImage, lockUserId, "livewallpaper_lock.png");
        }
        // Reached after every path, including caught exceptions, so the bitmaps are freed only
        // once both files have been attempted.
        if (lightImage != null && !lightImage.isRecycled()) {
            lightImage.recycle();
        }
        if (weatherImage != null && !weatherImage.isRecycled()) {
            weatherImage.recycle();
        }
        // Runs after recycling, so the callback must not draw from either input bitmap; the task's
        // result is always null.
        Runnable completion = this.onComplete;
        if (completion != null) {
            completion.run();
        }
        return null;
    }
}
